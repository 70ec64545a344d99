/*
 * Runs a vertical setup stepper with four titled steps and a final confirm step. onCreateView
 * builds the stepper, marks steps done using the widget count and ProgressTracker flags, and opens
 * the first incomplete step. d(int) builds each step's content view with its click handlers.
 * e(int) records a step as completed. t() rechecks the widget count, syncs widgets and keeps the
 * add-widget step open until one exists. a() records the intro as finished, starts the next screen
 * unless this is a revisit, and finishes the activity.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.customviews.CustomStepperLayout;
import co.uk.dorvirex.notifyer.data.AccountRepository;
import co.uk.dorvirex.notifyer.data.WidgetRepository;
import co.uk.dorvirex.notifyer.dialogs.ImageDialog;
import co.uk.dorvirex.notifyer.helpers.WidgetHelper;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.navigation.IntentProvider;
import co.uk.dorvirex.notifyer.tracking.ProgressTracker;

public class IntroStepperFragment extends Fragment implements b.a.a.a_2 {

    WidgetHelper widgetHelper;
    ProgressTracker progressTracker;
    WidgetRepository widgetRepository;
    AccountRepository accountRepository;
    IntentProvider stepNavigator;
    @BindView(R.id.vertical_stepper)
    CustomStepperLayout stepperLayout;

    /**
     * Step indices used as switch case labels; the constant initialisers make them compile-time
     * constants. stepDone is the confirm step after the four titled steps.
     */
    private final int stepAddWidget = 0;
    private final int stepAlignIcons = 1;
    private final int stepPadding = 2;
    private final int stepNativeCounting = 3;
    private final int stepDone = 4;

    private LayoutInflater inflater;
    /**
     * Read from the "revisit" intent extra, defaulting to false; when true, a() closes without
     * starting the next screen.
     */
    private boolean revisiting;

    private final View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = stepNavigator.getFaqIntent();
            a(intent);
        }
    };

    private void setupStepper(LayoutInflater inflater) {
        stepperLayout.setConfirmContent(inflater.inflate(R.layout.step_complete, null));
        // Four titles, in the order of the step indices 0 to 3.
        String[] stepTitles = new String[] {
                "Add a Notifyer widget",
                "Align icons",
                "Widget padding",
                "Native counting"};
        String[] stepSubtitles = new String[] {
                null,
                "Optional",
                "Optional",
                "Optional"
        };
        int primary = ContextCompat.getColor(getActivity(), R.color.primary);
        int primaryDark = ContextCompat.getColor(getActivity(), R.color.primaryDark);
        b.a.a.b_2.a_2.a(stepperLayout, stepTitles, this, getActivity())
                .a(primary)
                .b(primaryDark)
                .a(false)
                .a();
        // The padding and native counting steps each get an extra FAQ button that opens the FAQ
        // intent.
        stepperLayout.addButton(stepPadding, R.string.faq, faqClickListener);
        stepperLayout.addButton(stepNativeCounting, R.string.faq, faqClickListener);
    }

    private void showFirstIncompleteStep() {
        // Go to the first uncompleted step
        for (int i = 0; i < 4; i++) {
            if (!stepperLayout.a(i)) {
                stepperLayout.a(i, true);
                return;
            }
        }

        // If all steps are complete the first incomplete step should be the complete step
        stepperLayout.a(stepDone, true);
    }

    private void showInfoDialog(int drawable) {
        ImageDialog dialog = ImageDialog.newInstance(drawable);
        dialog.a(n(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_stepper, container, false);
        ButterKnife.bind(this, view);
        setupStepper(inflater);

        // Detect completed steps
        if (widgetRepository.count() > 0) {
            stepperLayout.setStepAsCompleted(stepAddWidget);
        }

        if (progressTracker.isAlignIconsDone()) {
            stepperLayout.setStepAsCompleted(stepAlignIcons);
        }

        if (progressTracker.isPaddingDone()) {
            stepperLayout.setStepAsCompleted(stepPadding);
        }

        if (progressTracker.isNativeCountingDone()) {
            stepperLayout.setStepAsCompleted(stepNativeCounting);
        }

        showFirstIncompleteStep();

        return view;
    }

    @Override
    public void a() {
        // Mark the intro started as finished
        progressTracker.setIntroFinished();

        // If this isn't a revisit, start the next screen
        if (!revisiting) {
            a(stepNavigator.getStartIntent());
        }

        // End this
        getActivity().finish();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        ComponentInjector.get((Context) getActivity())
                .inject(this);
        inflater = LayoutInflater.from(getActivity());
        revisiting = getActivity().getIntent().getBooleanExtra("revisit", false);
    }

    @Override
    public View d(int stepNumber) {
        View v;

        // Views are inflated without a parent, so width and height are set explicitly before
        // returning.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (stepNumber) {
            case stepAddWidget:
                v = inflater.inflate(R.layout.step_add_widget, null, false);
                v.findViewById(R.id.image_view_add_widget).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(R.drawable.intro_add_widget);
                    }
                });
                v.findViewById(R.id.image_view_widget_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(R.drawable.intro_widget_list);
                    }
                });
                break;
            case stepAlignIcons:
                v = inflater.inflate(R.layout.step_align_icons, null, false);
                v.findViewById(R.id.floating_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The align icons screen is opened for the account that accountRepository
                        // currently returns.
                        Intent intent = stepNavigator.getAlignIconsIntent(accountRepository.getCurrent());
                        a(intent);
                    }
                });
                break;
            case stepPadding:
                v = inflater.inflate(R.layout.step_padding, null, false);
                v.findViewById(R.id.image_view_padding).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(R.drawable.intro_padding);
                    }
                });
                break;
            case stepNativeCounting:
                v = inflater.inflate(R.layout.step_native_counting, null, false);
                v.findViewById(R.id.image_view_native_counting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(R.drawable.intro_native_counting);
                    }
                });
                break;
            // The confirm step gets no content from here; its view is set in setupStepper, so any
            // other number throws.
            default:
                throw new IllegalStateException("No view for stepNumber: " + stepNumber);
        }

        v.setLayoutParams(layoutParams);

        return v;
    }

    @Override
    public void e(int stepNumber) {
        // Mark the step as completed
        switch (stepNumber) {
            case stepAddWidget:
                // Completion is detected in t()
                break;
            case stepAlignIcons:
                stepperLayout.setStepAsCompleted(stepAlignIcons);
                break;
            case stepPadding:
                progressTracker.setPaddingDone();
                stepperLayout.setStepAsCompleted(stepPadding);
                break;
            case stepNativeCounting:
                progressTracker.setNativeCountingDone();
                stepperLayout.setStepAsCompleted(stepNativeCounting);
                break;
            case stepDone:
                progressTracker.setStepsCompleted();
                break;
        }
    }

    @Override
    public void t() {
        super.t();

        // With widgets present they are synced each time. The stepper moves forward only when the
        // add-widget step was not already marked, so an open step the user is viewing is not
        // changed.
        if (widgetRepository.count() > 0) {
            widgetHelper.syncWidgets();

            // Mark the step as completed
            if (!stepperLayout.a(stepAddWidget)) {
                stepperLayout.setStepAsCompleted(stepAddWidget);
                // Go to the first step that can be done
                showFirstIncompleteStep();
            }
        } else {
            // Don't allow the user to move to the next step without adding a widget
            stepperLayout.a(stepAddWidget, null);
            stepperLayout.a(stepAddWidget, true);

            // The add-widget request is made only while progressTracker reports no widget added
            // before, so it is not repeated on each call while the count stays zero.
            if (!progressTracker.hasAddedWidget()) {
                widgetHelper.addWidget();
            }
        }
    }
}
