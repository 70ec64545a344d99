/*
 * Binds the recycler_view and text_view_placeholder views of WidgetsListFragment into its
 * mRecyclerView and mPlaceholderView fields. unbind clears both fields and the target.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

public class WidgetsListFragment_ViewBinding<T extends WidgetsListFragment> implements Unbinder {

    protected T target;

    public WidgetsListFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.mRecyclerView = butterknife.a.b_2.b(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mPlaceholderView = butterknife.a.b_2.b(view, R.id.text_view_placeholder, "field 'mPlaceholderView'", TextView.class);
    }

    @Override
    public void unbind() {
        target.mRecyclerView = null;
        target.mPlaceholderView = null;
        // target is cleared last because the two field writes above go through it.
        target = null;
    }

}
