/*
 * Fills target.recyclerView from the recycler_view view of source when constructed; unbind clears
 * that field and the target reference, so the binding keeps nothing afterwards.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

public class WidgetConfigFragment_ViewBinding<T extends WidgetConfigFragment> implements Unbinder {
  protected T target;

  public WidgetConfigFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.recyclerView = butterknife.a.b_2.b(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    target.recyclerView = null;
    target = null;
  }

}
