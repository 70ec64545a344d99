/*
 * Connects BadgeFreeFragment's four view fields to views in the given layout by resource id when
 * constructed. unbind clears those fields and drops the target, so the fragment holds no views
 * afterwards. The quoted field names are passed with each lookup alongside the id.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.uk.dorvirex.notifyer.R;

public class BadgeFreeFragment_ViewBinding<T extends BadgeFreeFragment> implements Unbinder {

    protected T target;

    public BadgeFreeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.colorsTextView = Utils.b(source, R.id.text_view_colors, "field 'colorsTextView'", TextView.class);
        target.cornerRadiusTextView = Utils.a(source, R.id.text_view_corner_radius, "field 'cornerRadiusTextView'", TextView.class);
        target.strokeTextView = Utils.a(source, R.id.text_view_stroke, "field 'strokeTextView'", TextView.class);
        target.chooseFileView = Utils.a(source, R.id.layout_badge_choose_file, "field 'chooseFileView'");
    }

    @Override
    public void unbind() {
        // Nulls each field, then the target reference, so this binder cannot reach the fragment
        // after unbinding.
        target.colorsTextView = null;
        target.cornerRadiusTextView = null;
        target.strokeTextView = null;
        target.chooseFileView = null;
        target = null;
    }
}
