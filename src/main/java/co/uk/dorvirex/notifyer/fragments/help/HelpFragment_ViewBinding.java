/*
 * Looks up the view with id recycler_view in the given root and stores it in the fragment's
 * recyclerView field. unbind clears that field and then drops the fragment reference.
 */
package co.uk.dorvirex.notifyer.fragments.help;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
    protected T target;

    public HelpFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.recyclerView = butterknife.a.b_2.b(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        target.recyclerView = null;
        target = null;
    }
}
