/*
 * Drives the settings screen for one widget, chosen by the widget_id extra of the host activity's
 * intent. List clicks open dialogs, toggle options or start other activities, and the dialog
 * listener callbacks change the widget through the configurator and then redraw the list. When a
 * count source lacks a permission, a request is made with a numeric code, and
 * onRequestPermissionsResult replays the matching selection once it is granted. Activity results
 * and some granted Gmail requests are parked in fields and applied in onResume, and onStop saves
 * the widget to the store.
 */
package co.uk.dorvirex.notifyer_lib.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import co.uk.dorvirex.notifyer_lib.R;
import co.uk.dorvirex.notifyer_lib.activities.SelectThemeIconActivity;
import co.uk.dorvirex.notifyer_lib.di.ActivityComponentProvider;
import co.uk.dorvirex.notifyer_lib.dialogs.AccessibilityDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.AccountDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.CountBehaviourDialogFragment;
import co.uk.dorvirex.notifyer_lib.dialogs.CountBehaviourDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.EditTextDialogFragment;
import co.uk.dorvirex.notifyer_lib.dialogs.EditTextDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.GmailLabelsDialogFragment;
import co.uk.dorvirex.notifyer_lib.dialogs.GmailLabelsDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.NotificationServiceDialogListener;
import co.uk.dorvirex.notifyer_lib.dialogs.SelectIconDialogFragment;
import co.uk.dorvirex.notifyer_lib.dialogs.SelectIconDialogListener;
import co.uk.dorvirex.notifyer_lib.models.CountBehaviour;
import co.uk.dorvirex.notifyer_lib.models.Theme;
import co.uk.dorvirex.notifyer_lib.models.Widget;
import co.uk.dorvirex.notifyer_lib.services.CountBehaviourManager;
import co.uk.dorvirex.notifyer_lib.services.GmailAccountManager;
import co.uk.dorvirex.notifyer_lib.services.IntentProvider;
import co.uk.dorvirex.notifyer_lib.services.PermissionManager;
import co.uk.dorvirex.notifyer_lib.services.SettingsManager;
import co.uk.dorvirex.notifyer_lib.services.ThemeRepository;
import co.uk.dorvirex.notifyer_lib.services.WidgetConfigurator;
import co.uk.dorvirex.notifyer_lib.services.WidgetStore;
import lazy.LazyValue;

import java.util.List;

/**
 * Permission request codes: 10 and 20 for missed calls, 30 and 40 for SMS, 50 for Gmail, 60 for
 * the account chooser, 70 for labels and 80 for thumbnails. Activity request codes 20 (custom
 * icon), 30 (theme icon) and 90 (preview) are started here; code 10 is also handled on return.
 */
public class WidgetConfigureListFragment extends ListFragment implements
    AccessibilityDialogListener,
    SelectIconDialogListener,
    AccountDialogListener,
    CountBehaviourDialogListener,
    EditTextDialogListener,
    NotificationServiceDialogListener,
    GmailLabelsDialogListener {

    WidgetStore widgetStore;
    IntentProvider launcher;
    WidgetConfigurator configurator;
    ThemeRepository lookup;
    LazyValue accountProvider;
    SettingsManager settings;
    CountBehaviourManager countBehaviour;
    PermissionManager permissions;
    /**
     * Set when the Gmail permission asked for by chooseAccount (code 60) is granted; onResume then
     * opens the chooser and clears it.
     */
    private boolean pendingAccount = false;
    /**
     * Same as pendingAccount, but for the labels dialog (code 70).
     */
    private boolean pendingLabels = false;
    /**
     * Null when no widget matches the id; onStop checks for this before saving.
     */
    Widget widget;
    /**
     * Theme found for widget.themeId; its iconPacks feed the icon dialog and it is passed to the
     * preview.
     */
    Theme themeIcon;
    /**
     * Result of the custom icon activity (code 20), kept until onResume applies it.
     */
    private Intent lastActivityResult;
    /**
     * Result of the theme icon activity (code 30), carrying component_name and icon_res_name
     * extras.
     */
    private Intent iconResult;
    private WidgetConfigureListAdapter listAdapter;

    /**
     * Goes through the widget rather than the configurator, then redraws. Called by the thumbnail
     * rows and after the thumbnail permission (code 80) is granted.
     */
    private void setShowThumbnail(boolean show) {
        widget.setShowThumbnail(show, getChildFragmentManager());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other edits, which only notify, this first has the adapter reload its data; it is
     * used after each change of count behaviour.
     */
    final void refreshList() {
        listAdapter.reload();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * With the Gmail permission, the lazily obtained account manager runs the chooser; without it,
     * code 60 is requested, and a grant sets pendingAccount so the chooser opens in onResume.
     */
    private void chooseAccount() {
        if (permissions.hasGmailPermission()) {
            ((GmailAccountManager) accountProvider.get()).chooseAccount(new AccountSelectionCallback(this));
        } else {
            permissions.requestGmailPermission(this, 60);
        }
    }

    /**
     * Passes the widget's account name and current labels to the dialog. Without permission, code
     * 70 is requested and a grant defers the dialog to onResume.
     */
    private void chooseLabels() {
        if (permissions.hasGmailPermission()) {
            GmailLabelsDialogFragment.newInstance(widget.getAccountName(), widget.gmailLabels)
                    .show(getChildFragmentManager(), "gmail_labels_dialog");
        } else {
            permissions.requestGmailPermission(this, 70);
        }
    }

    /**
     * Run from onCreate on first creation only. It requests whatever the widget's current count
     * behaviour still lacks; behaviours with no case here request nothing.
     */
    private void checkRequiredPermissions() {
        // Thumbnails need their own permission on top of the one for the source
        boolean needsThumbnail = false;
        switch (widget.countBehaviour) {
            case SMS:
                boolean hasSms = permissions.hasSmsPermission();
                needsThumbnail = widget.isShowThumbnail() && !permissions.hasThumbnailPermission();
                // Example for an SMS widget showing thumbnails: SMS granted but thumbnails not
                // gives code 80, neither granted gives the combined code 40, and SMS missing with
                // thumbnails off or already granted gives 30. All granted requests nothing.
                if (hasSms && needsThumbnail) {
                    permissions.requestThumbnailPermission(this, 80);
                } else if (!hasSms && needsThumbnail) {
                    permissions.requestSmsAndThumbnailPermissions(this, 40);
                } else if (!hasSms) {
                    permissions.requestSmsPermission(this, 30);
                }
                break;
            case MissedCalls:
                boolean hasCallLog = permissions.hasMissedCallsPermission();
                needsThumbnail = widget.isShowThumbnail() && !permissions.hasThumbnailPermission();
                if (hasCallLog && needsThumbnail) {
                    permissions.requestThumbnailPermission(this, 80);
                } else if (!hasCallLog && needsThumbnail) {
                    permissions.requestMissedCallsAndThumbnailPermissions(this, 20);
                } else if (!hasCallLog) {
                    permissions.requestMissedCallsPermission(this, 10);
                }
                break;
            // This case and Accessibility use no request code, so onRequestPermissionsResult never
            // replays them.
            case NotificationService:
                if (!permissions.isNotificationServiceEnabled()) {
                    permissions.requestNotificationService(this);
                }
                break;
            case Accessibility:
                if (!permissions.isAccessibilityEnabled()) {
                    permissions.requestAccessibility(this);
                }
                break;
            case Gmail:
                if (!permissions.hasGmailPermission()) {
                    permissions.requestGmailPermission(this, 50);
                }
                break;
        }
    }

    @Override
    public void onMissedCallsSelected() {
        if (permissions.hasMissedCallsPermission()) {
            configurator.setCountBehaviour(widget, CountBehaviour.MissedCalls);
            refreshList();
        } else {
            permissions.requestMissedCallsPermission(this, 10);
        }
    }

    @Override
    public void onTextEntered(int requestCode, String input) {
        switch (requestCode) {
            case 10:
                widget.label = input;
                configurator.updateLabel(widget);
                listAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onAppSelected(ComponentName selectedApp) {
        Intent i = new Intent(getActivity(), SelectThemeIconActivity.class);
        i.putExtra("component_name", selectedApp.flattenToString());
        startActivityForResult(i, 30);
    }

    @Override
    public void onAccountSelected(String id) {
        widget.setAccountName(id);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLabelsSelected(List labelIds) {
        configurator.setGmailLabels(widget, labelIds);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAccessibilityEnabled(boolean enabled) {
        if (enabled) {
            configurator.setCountBehaviour(widget, CountBehaviour.Accessibility);
            refreshList();
        }
    }

    @Override
    public void onSmsSelected() {
        if (permissions.hasSmsPermission()) {
            configurator.setCountBehaviour(widget, CountBehaviour.SMS);
            refreshList();
        } else {
            permissions.requestSmsPermission(this, 30);
        }
    }

    @Override
    public void onNotificationServiceEnabled(boolean enabled) {
        if (enabled) {
            configurator.setCountBehaviour(widget, CountBehaviour.NotificationService);
            refreshList();
        }
    }

    @Override
    public void onGmailSelected() {
        if (permissions.hasGmailPermission()) {
            configurator.setCountBehaviour(widget, CountBehaviour.Gmail);
            if (widget.getAccountName().equals("unknown")) {
                ((GmailAccountManager) accountProvider.get()).loadDefaultAccount(widget, new DefaultAccountCallback(this));
            } else {
                refreshList();
            }
        } else {
            permissions.requestGmailPermission(this, 50);
        }
    }

    @Override
    public void onNotificationServiceSelected() {
        if (permissions.isNotificationServiceEnabled()) {
            configurator.setCountBehaviour(widget, CountBehaviour.NotificationService);
            refreshList();
        } else {
            permissions.requestNotificationService(this);
        }
    }

    @Override
    public void onAccessibilitySelected() {
        if(permissions.isAccessibilityEnabled()) {
            configurator.setCountBehaviour(widget, CountBehaviour.Accessibility);
            refreshList();
        } else {
            permissions.requestAccessibility(this);
        }
    }

    @Override
    public void onDefaultIconSelected() {
        configurator.resetIcon(widget);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomIconSelected() {
        Intent intent = launcher.getCustomIconIntent();
        startActivityForResult(intent, 20);
    }

    // Icon results are applied in onResume
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 20 and 30 keep the data only on RESULT_OK, so a cancelled pick leaves the icon as
        // it was.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                lastActivityResult = data;
            }
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                iconResult = data;
            }
        } else if (requestCode == 10) {
            // Passes the result code on as the host activity's own result.
            getActivity().setResult(resultCode);
            listAdapter.notifyDataSetChanged();
        } else if (requestCode == 90) {
            // Re-reads the theme for the widget's current themeId after the preview returns.
            themeIcon = lookup.find(widget.themeId);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityComponentProvider) getActivity()).getActivityComponent().inject(this);
        // A missing widget_id gives -1 here. onStart reads the same extra with a default of 0 and
        // finishes the activity when no widget is found, so nothing here reads a missing widget.
        widget = configurator.getWidget(getActivity().getIntent().getIntExtra("widget_id", -1));
        if (widget != null) themeIcon = lookup.find(widget.themeId);
        listAdapter = new WidgetConfigureListAdapter(this);
        // savedInstanceState is null only on first creation, so a recreated fragment does not ask
        // for permissions again.
        if (savedInstanceState == null && widget != null) {
            checkRequiredPermissions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_configuration, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are identified by the string form of the adapter item and matched against these
        // keys.
        String item = listAdapter.getItem(position).toString();
        if (item.equals("choose_icon")) {
            SelectIconDialogFragment.newInstance(themeIcon.iconPacks)
                    .show(getChildFragmentManager(), "select_icon_dialog");
        } else if (item.equals("icon_label")) {
            EditTextDialogFragment.newInstance(10, R.string.dialog_title_icon_label, R.string.dialog_hint_label, widget.label)
                    .show(getChildFragmentManager(), "edit_text_dialog");
        } else if (item.equals("account")) {
            chooseAccount();
        } else if (item.equals("labels")) {
            // The labels row acts only while its view is enabled.
            if (v.isEnabled()) {
                chooseLabels();
            }
        } else if (item.equals("count_behaviour")) {
            CountBehaviourDialogFragment.newInstance(widget.countBehaviour)
                    .show(getChildFragmentManager(), "count_behaviours_dialog");
        } else if (item.equals("show_thumbnail")) {
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            // The checkbox shows the current value, so the target is its opposite.
            boolean targetValue = !toggle.isChecked();
            // Turning thumbnails on without permission requests code 80 only when the
            // notifyer_plus resource is true; otherwise the value is set at once. A grant of 80
            // then sets it to true.
            if (targetValue && !permissions.hasThumbnailPermission() && getActivity().getResources()
                .getBoolean(R.bool.notifyer_plus)) {
                permissions.requestThumbnailPermission(this, 80);
            } else {
                setShowThumbnail(targetValue);
            }
        } else if (item.equals("show_notification_thumbnail")) {
            // Unlike show_thumbnail, this row sets the value with no permission check.
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            boolean targetValue = !toggle.isChecked();
            setShowThumbnail(targetValue);
        } else if (item.equals("click_to_notification")) {
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            boolean targetValue = !toggle.isChecked();
            // The box is ticked before the setter runs. If setClickToNotification returns false,
            // it is unticked, so turning the option on and getting false leaves it off.
            toggle.setChecked(targetValue);
            if (!widget.setClickToNotification(targetValue)) {
                toggle.setChecked(false);
            }
        } else if (item.equals("count_blank_notifications")) {
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            boolean targetValue = !toggle.isChecked();
            // This toggle and the next two update the checkbox by hand and do not notify the
            // adapter.
            toggle.setChecked(targetValue);
            widget.setCountBlankNotifications(targetValue);
        } else if (item.equals("ignore_duplicates")) {
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            boolean targetValue = !toggle.isChecked();
            toggle.setChecked(targetValue);
            widget.setIgnoreDuplicates(targetValue);
        } else if (item.equals("combine_notifications")) {
            CheckBox toggle = (CheckBox) v.findViewById(R.id.list_item_check_box);
            boolean targetValue = !toggle.isChecked();
            toggle.setChecked(targetValue);
            widget.setCombineNotifications(targetValue);
        } else if (item.equals("preview")) {
            Intent intent = launcher.getPreviewIntent(themeIcon);
            // Code 90 re-reads the theme on return.
            startActivityForResult(intent, 90);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The parameter named permissions hides the field, so the field is reached through this.
        // Nothing happens unless the request was granted.
        if (this.permissions.isGranted(grantResults)) {
            switch (requestCode) {
                case 10:
                    onMissedCallsSelected();
                    break;
                // The combined missed calls and thumbnail request replays only the missed calls
                // selection.
                case 20:
                    onMissedCallsSelected();
                    break;

                case 30:
                    onSmsSelected();
                    break;
                // Like 20, the combined request replays only the SMS selection.
                case 40:
                    onSmsSelected();
                    break;

                case 50:
                    onGmailSelected();
                    break;

                // The account chooser and labels dialog are not opened here; the flags make
                // onResume open them.
                case 60:
                    pendingAccount = true;
                    break;

                case 70:
                    pendingLabels = true;
                    break;

                case 80:
                    setShowThumbnail(true);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastActivityResult != null) {
            configurator.setCustomIcon(widget, lastActivityResult, getChildFragmentManager());
            listAdapter.notifyDataSetChanged();
            lastActivityResult = null;
        }
        if (iconResult != null) {
            String componentName = iconResult.getStringExtra("component_name");
            String iconResourceName = iconResult.getStringExtra("icon_res_name");
            // The flattened name sent by onAppSelected is turned back into a ComponentName.
            configurator.setThemeIcon(widget, ComponentName.unflattenFromString(componentName),
                iconResourceName, getChildFragmentManager());
            listAdapter.notifyDataSetChanged();
            iconResult = null;
        }
        if (pendingAccount) {
            chooseAccount();
            pendingAccount = false;
        }
        if (pendingLabels) {
            chooseLabels();
            pendingLabels = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The id is read again and looked up afresh. Finding no widget nulls the field, so onStop
        // will not save it.
        int widgetId = getActivity().getIntent().getIntExtra("widget_id", 0);
        if (configurator.getWidget(widgetId) == null) {
            widget = null;
            getActivity().finish();
        } else {
            // Takes the title from the widget loaded in onCreate, not from the lookup just made.
            getActivity().setTitle(widget.title);
        }
    }

    @Override
    public void onStop() {
        // Saves on every stop, so changes made through the widget's own setters, such as the
        // checkbox toggles, are kept when the screen is left.
        super.onStop();
        if (widget != null) {
            widgetStore.save(widget);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was built in onCreate and is only attached here, once the list view exists.
        setListAdapter(listAdapter);
        View floatingButton = view.findViewById(R.id.floating_button);
        floatingButton.setOnClickListener(new FloatingButtonClickListener(this));
    }
}
