/*
 * Connects IntroStepperFragment's stepper field to the view with id vertical_stepper in the given
 * layout. unbind clears that field and the target reference.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.customviews.CustomStepperLayout;

public class IntroStepperFragment_ViewBinding<T extends IntroStepperFragment> implements Unbinder {

    protected T target;

    public IntroStepperFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.stepperLayout = Utils.b(source, R.id.vertical_stepper, "field 'stepperLayout'", CustomStepperLayout.class);
    }

    @Override
    public void unbind() {
        // Clears the view first, then the target, so this binder keeps neither alive.
        target.stepperLayout = null;
        target = null;
    }
}
