/*
 * Premium-gated badge editor for free users, built on BadgeFragment. refreshPremium asks
 * BillingManager for premium status. It stores the answer in premium and swaps the setting labels
 * between a plus banner and no background. A receiver for "actionpurchase" reruns that check, so
 * the look and the gating update after a purchase broadcast. While premium is false, chosen files
 * are held back and saving writes only the style. Home and back presses with pending colour,
 * radius or stroke edits save and then open the billing dialog instead of leaving.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.dialogs.BillingDialog;
import co.uk.dorvirex.notifyer.helpers.BillingManager;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.models.Badge;

public class BadgeFreeFragment extends BadgeFragment implements BillingDialog.BillingListener {

    /**
     * Read only by refreshPremium, which onViewCreated and the purchase receiver call, so it must
     * be set before either runs.
     */
    BillingManager billing;

    @BindView(R.id.text_view_colors)
    TextView colorsTextView;

    /**
     * May be null, unlike colorsTextView, so refreshPremium checks this view and strokeTextView
     * before changing their backgrounds.
     */
    @BindView(R.id.text_view_corner_radius)
    TextView cornerRadiusTextView;
    @BindView(R.id.text_view_stroke)
    TextView strokeTextView;

    @BindView(R.id.layout_badge_choose_file)
    View chooseFileView;

    /**
     * Reset to false at the start of each refresh, so until a result arrives, or if the query
     * fails, every gate treats the user as free.
     */
    private boolean premium = false;
    /**
     * Set by onFileChosen for a free user and consumed in t(), which then shows the billing dialog
     * once.
     */
    private boolean uriPending = false;

    /**
     * Registered on the activity in onViewCreated and unregistered in g(); each broadcast reruns
     * the premium query.
     */
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPremium();
        }
    };

    private void refreshPremium() {
        premium = false;
        billing.isPremium()
                .a(new c.a.g.b_2<Boolean>() {
                    @Override
                    public void a_(Boolean isPremium) {
                        premium = isPremium;

                        // Premium clears the banner backgrounds; otherwise all four labels get the
                        // same plus banner drawable to mark them as paid options.
                        if (isPremium) {
                            colorsTextView.setBackground(null);
                            chooseFileView.setBackground(null);
                            if (cornerRadiusTextView != null) {
                                cornerRadiusTextView.setBackground(null);
                            }
                            if (strokeTextView!= null) {
                                strokeTextView.setBackground(null);
                            }
                        } else {
                            int bgResId = R.drawable.bg_banner_plus_horizontal;
                            colorsTextView.setBackgroundResource(bgResId);
                            chooseFileView.setBackgroundResource(bgResId);
                            if (cornerRadiusTextView != null) {
                                cornerRadiusTextView.setBackgroundResource(bgResId);
                            }
                            if (strokeTextView != null) {
                                strokeTextView.setBackgroundResource(bgResId);
                            }
                        }
                    }

                    // Errors are ignored, so premium keeps the false set at the start of the
                    // refresh.
                    @Override
                    public void a(Throwable throwable) {
                    }
                });
    }

    private void showBillingDialog() {
        // The "billingfragment" tag check stops a second dialog from stacking when one is already
        // shown.
        if (n().a("billingfragment") == null) {
            BillingDialog.newInstance()
                    .a(n(), "billingfragment");
        }
    }

    private boolean needsUpgradePrompt() {
        // A premium user is never prompted; a free user is prompted only while some edit differs
        // from the saved badge.
        return hasUnsavedChanges() && !premium;
    }

    private boolean hasUnsavedChanges() {
        Badge badge = widget.getBadge();
        // Any one mismatch counts. For example, a saved cornerRadius of 8 with the seek bar at 12
        // returns true even when all colours match.
        return badge.backgroundColor != backgroundColor ||
               badge.textColor != textColor ||
               badge.strokeColor != strokeColor ||
               badge.cornerRadius != cornerRadiusSeekBar.getProgress() ||
               badge.strokeWidth != strokeSeekBar.getProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveRequested() {
        applyChanges();
    }

    @Override
    protected void onFileChosen(Uri fileUri) {
        // Free users never reach the parent's file handling; the choice is dropped and only the
        // flag is kept.
        if (premium) {
            super.onFileChosen(fileUri);
        } else {
            uriPending = true;
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before the first refresh, so a purchase broadcast that arrives
        // during the query still triggers a second check.
        getActivity().registerReceiver(purchaseReceiver, new IntentFilter("actionpurchase"));
        refreshPremium();
    }

    @Override
    public boolean a(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is consumed only when the upgrade prompt is due; otherwise it falls through
                // to the parent's handling.
                if (needsUpgradePrompt()) {
                    saveSettings();
                    result = true;
                    break;
                }
                // Falls through
            default:
                result = super.a(item);
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = super.onBackPressed();

        // The parent gets first say; the prompt is offered only when it did not consume the press.
        if (!result && needsUpgradePrompt()) {
            saveSettings();
            result = true;
        }

        return result;
    }

    @Override
    protected void saveSettings() {
        if (premium) {
            super.saveSettings();
        } else {
            // Only style is copied onto the stored badge, so colour, radius and stroke edits stay
            // unsaved. needsUpgradePrompt is then still true and the dialog opens.
            Badge badge = widget.getBadge();
            badge.style = style;
            repository.saveBadge(badge);

            if (needsUpgradePrompt()) {
                showBillingDialog();
            }
        }
    }

    @Override
    public void onBillingDismissed() {
    }

    @Override
    protected void registerBus() {
        ComponentInjector.get((Context) getActivity())
                .inject(this);
    }

    @Override
    public void g() {
        super.g();
        // Pairs with the registerReceiver in onViewCreated.
        getActivity().unregisterReceiver(purchaseReceiver);
    }

    @Override
    public void t() {
        super.t();

        // A file was chosen without premium, so offer the upgrade now
        if (uriPending) {
            // Cleared before showing so the same pending file does not reopen the dialog on the
            // next call.
            uriPending = false;
            showBillingDialog();
        }
    }
}
