/*
 * Lets the user edit one Widget read from the "widget_parcelled" extra. The rows are built from
 * the widget's fields and a preview Product, and taps on them lead to dialogs, pickers, other
 * screens and setters that change the widget. Changes that need runtime permissions go through
 * setCountType or setIncludeContacts, which request whatever is missing and finish the change in
 * the permission callback; if a source permission is denied, the count type falls back to
 * NotificationService. Many setters end with refreshAdapter or reloadPreview, which rebuild the
 * rows and compare them with the old list. Results of started screens come back under request
 * codes 10, 20, 70, 80 and 90, and u() writes the widget to WidgetRepository and refreshes
 * widgets.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.a.g.b_2;

import co.uk.dorvirex.notifyer.MainApplication;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.activities.GmailAccountsActivity;
import co.uk.dorvirex.notifyer.loaders.WidgetPreviewLoader;
import co.uk.dorvirex.notifyer.services.AccountsLoader;
import co.uk.dorvirex.notifyer.services.NotificationAccessHelper;
import co.uk.dorvirex.notifyer.services.PreviewRenderer;
import co.uk.dorvirex.notifyer.services.WidgetUpdater;
import co.uk.dorvirex.notifyer.data.AccountRepository;
import co.uk.dorvirex.notifyer.data.WidgetRepository;
import co.uk.dorvirex.notifyer.di.FragmentInjector;
import co.uk.dorvirex.notifyer.intents.IntentProvider;
import co.uk.dorvirex.notifyer.models.Category;
import co.uk.dorvirex.notifyer.models.DeviceAccount;
import co.uk.dorvirex.notifyer.models.GmailAccount;
import co.uk.dorvirex.notifyer.models.Product;
import co.uk.dorvirex.notifyer.models.Widget;
import co.uk.dorvirex.notifyer.models.Widget.WidgetSource;
import co.uk.dorvirex.notifyer.exceptions.WidgetException;
import co.uk.dorvirex.notifyer.dialogs.AccountDialog;
import co.uk.dorvirex.notifyer.dialogs.ChoiceDialog;
import co.uk.dorvirex.notifyer.dialogs.ErrorDialog;
import co.uk.dorvirex.notifyer.dialogs.InputDialog;
import co.uk.dorvirex.notifyer.utils.BundleUtils;
import co.uk.dorvirex.notifyer.utils.WidgetItemAnimator;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Implements the dialog listeners, so results from ErrorDialog, InputDialog, ChoiceDialog and
 * AccountDialog arrive here. widget and account are loaded in a(Bundle), and the handlers below
 * read and change them.
 */
public class WidgetConfigFragment extends android.support.v4.b.m
        implements ErrorDialog.Listener, InputDialog.Listener, ChoiceDialog.Listener, AccountDialog.Listener {

    /**
     * Set by ButterKnife.bind in a(LayoutInflater, ...) through WidgetConfigFragment_ViewBinding,
     * and cleared again by its unbind.
     */
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * All injected by injectDependencies, which a(Bundle) calls first; none of them may be used
     * before that call.
     */
    @Inject AccountsLoader accountsLoader;
    @Inject WidgetPreviewLoader widgetPreviewLoader;
    @Inject IntentProvider intentFactory;
    @Inject NotificationAccessHelper notificationAccessHelper;
    @Inject WidgetUpdater widgetUpdater;
    @Inject AccountRepository accountRepository;
    @Inject PreviewRenderer previewRenderer;
    @Inject WidgetRepository widgetRepository;

    /**
     * Image chosen under request 10 and held until the storage permission callback (request 100)
     * applies it; it is cleared only after a successful apply.
     */
    private Uri pendingImageUri;
    /**
     * Set in the permission callback so that the next t() skips setCountType once; t() resets it.
     */
    private boolean permissionsRequested = false;

    /**
     * Both flags default to false, and in that state buildItems shows the banner on the icon row
     * and on the thumbnail row.
     */
    protected boolean iconSet = false;
    protected boolean thumbnailSupported = false;
    /**
     * The edited model shared by the handlers. It is set in a(Bundle), and t() nulls it when the
     * repository no longer holds it, which stops u() from saving it.
     */
    protected Widget widget;
    /**
     * Null until the preview load in a(View, Bundle) reports back; refreshAdapter and
     * isAdapterReady check for that.
     */
    protected ConfigAdapter adapter;
    /**
     * Looked up from widget.accountId in a(Bundle) and again after request 80. It is passed to the
     * save and edit intents and to the account dialog.
     */
    protected Category account;

    /**
     * Holds the settings rows: buildItems derives them from the outer widget, and updateItems
     * rebuilds them and compares them with the old list after a change. Its own widget field is
     * the preview Product, which is a different object from the outer Widget that shares the name.
     */
    class ConfigAdapter extends RecyclerView.a_2<ConfigAdapter.ConfigViewHolder> {

        private ArrayList<ConfigItem> items;
        private LayoutInflater inflater;
        private Product widget;

        ConfigAdapter(Product widget) {
            this.widget = widget;
            this.inflater = LayoutInflater.from(WidgetConfigFragment.this.k());
            this.items = buildItems();
        }

        /**
         * Row ids 10 to 80 serve both as viewType and as the switch keys in the click listeners
         * set up in b. Row 60 appears only without native counting and row 70 only for the Gmail
         * source. For example, a Gmail widget whose isNativeCounting() is true gets rows 10, 20,
         * 30, 40, 50, 70 and 80.
         */
        private ArrayList<ConfigItem> buildItems() {
            ArrayList<ConfigItem> items = new ArrayList<>();

            items.add(new ClickItem(10, WidgetConfigFragment.this.a(R.string.icon), null, !iconSet));
            items.add(new ClickItem(20, WidgetConfigFragment.this.a(R.string.label), WidgetConfigFragment.this.widget.label, false));
            items.add(new ToggleItem(30, WidgetConfigFragment.this.a(R.string.native_counting), getCountTypeSummary(), false, WidgetConfigFragment.this.widget.isNativeCounting()));
            items.add(new ToggleItem(40, WidgetConfigFragment.this.a(R.string.show_thumbnail), null, !thumbnailSupported, WidgetConfigFragment.this.widget.showThumbnail));
            items.add(new ToggleItem(50, WidgetConfigFragment.this.a(R.string.goto_notification), null, false, WidgetConfigFragment.this.widget.gotoNotification));
            if (!WidgetConfigFragment.this.widget.isNativeCounting())
                items.add(new ToggleItem(60, WidgetConfigFragment.this.a(R.string.combine_notifications), WidgetConfigFragment.this.a(R.string.combine_notifications_description), false, WidgetConfigFragment.this.widget.combineNotifications));
            if (WidgetConfigFragment.this.widget.countType == WidgetSource.Gmail)
                items.add(new ClickItem(70, WidgetConfigFragment.this.a(R.string.gmail_accounts_and_folders), null, false));
            items.add(new PreviewItem(80));

            return items;
        }

        /**
         * Subtitle of the native counting row. It is null for the two notification sources, so
         * ClickViewHolder.bind hides it. Any other enum value throws, so a new WidgetSource needs
         * a case here.
         */
        private String getCountTypeSummary() {
            String countTypeSummary = null;
            switch (WidgetConfigFragment.this.widget.countType) {
                case MissedCalls:
                    countTypeSummary = WidgetConfigFragment.this.a(R.string.count_type_summary_missed_calls);
                    break;
                case SMS:
                    countTypeSummary = WidgetConfigFragment.this.a(R.string.count_type_summary_sms);
                    break;
                case Gmail:
                    countTypeSummary = WidgetConfigFragment.this.a(R.string.count_type_summary_gmail);
                    break;
                case NotificationService:
                case NotificationReceiver:
                    break;
                default:
                    throw new RuntimeException("Count type not recognised.");
            }
            return countTypeSummary;
        }

        /**
         * Counts the current list, and follows items once updateItems replaces it.
         */
        @Override public int a() {
            return items.size();
        }

        /**
         * The layoutId passed in is the value c returns, so the layout resource id serves as the
         * row type. Each listener reads the holder's type at click time, as set by the last bind,
         * so a reused holder acts for the row it currently shows.
         */
        @Override public ConfigViewHolder b(ViewGroup parent, int layoutId) {
            View itemView = inflater.inflate(layoutId, parent, false);

            final ConfigViewHolder holder;
            switch (layoutId) {
                case R.layout.item_config_click:
                    holder = new ClickViewHolder(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            switch (holder.type) {
                                case 10:
                                    showAccountDialog();
                                    break;
                                case 20:
                                    showLabelDialog();
                                    break;
                                case 70:
                                    openGmailAccounts();
                                    break;
                            }
                        }
                    });
                    break;
                case R.layout.item_config_toggle:
                    final ToggleViewHolder toggleHolder = new ToggleViewHolder(itemView);
                    holder = toggleHolder;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // Flips the checkbox and copies the new state into the backing
                            // ToggleItem, so the old row already carries that state when the next
                            // updateItems compares it.
                            boolean checked = toggleHolder.toggle();
                            ((ToggleItem) items.get(toggleHolder.g())).checked = checked;
                            // Row 30 picks the source and row 40 toggles the thumbnail through
                            // setIncludeContacts. Rows 50 and 60 only set widget flags.
                            switch (toggleHolder.type) {
                                case 30:
                                    selectSource(checked);
                                    break;
                                case 40:
                                    setPendingFlag(checked);
                                    break;
                                case 50:
                                    setGotoNotificationFlagInternal(checked);
                                    break;
                                case 60:
                                    setCombineNotificationsInternal(checked);
                                    break;
                            }
                        }
                    });
                    break;
                case R.layout.item_config_preview:
                    holder = new PreviewViewHolder(itemView);
                    // Tapping the preview opens the edit screen for account under request 80.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            pickAccount();
                        }
                    });
                    break;
                default:
                    // Reached if a ConfigItem subclass sets a layoutId that is not handled above.
                    throw new RuntimeException("View type not recognised for config adapter.");
            }
            return holder;
        }

        /**
         * Returns the layout id, not viewType; see b.
         */
        @Override public int c(int position) {
            return items.get(position).layoutId;
        }

        @Override public void a(ConfigViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * Only replaces the preview Product; callers follow with refreshAdapter so the preview row
         * gets bound again.
         */
        void setWidget(Product widget) {
            this.widget = widget;
        }

        /**
         * type keeps the row id from the last bind, and the click listeners switch on it.
         */
        abstract class ConfigViewHolder extends RecyclerView.w {
            public int type;

            ConfigViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(ConfigItem item) {
                this.type = item.viewType;
            }
        }

        /**
         * viewType is the row id from buildItems. layoutId is set by each subclass constructor and
         * decides which holder b creates.
         */
        private abstract class ConfigItem {
            public final int viewType;
            int layoutId;

            ConfigItem(int viewType) {
                this.viewType = viewType;
            }
        }

        private class PreviewViewHolder extends ConfigViewHolder {
            private final ViewGroup container;

            PreviewViewHolder(View itemView) {
                super(itemView);
                container = (ViewGroup) itemView;
            }

            /**
             * Clears the container and adds the rendered view again on each bind, passing both the
             * outer Widget and the preview Product. PreviewItem keeps Object equality and
             * buildItems makes a new one each time, so every updateItems treats the preview row as
             * changed and binds it again.
             */
            @Override public void bind(ConfigItem item) {
                super.bind(item);
                container.removeAllViews();
                container.addView(previewRenderer.render(WidgetConfigFragment.this.widget, (ViewGroup) a, ConfigAdapter.this.widget));
            }
        }

        /**
         * Extends ClickViewHolder, so title, subtitle and banner are bound too; the toggle layout
         * needs the title, sub_title and check_box ids.
         */
        private class ToggleViewHolder extends ClickViewHolder {

            private final CheckBox checkBox;
            private ToggleItem toggleItem;

            ToggleViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            }

            /**
             * The checkbox follows the item's checked state; toggle() and the listener in b keep
             * the two in step.
             */
            public void bind(ConfigItem item) {
                super.bind(item);

                this.toggleItem = (ToggleItem) item;

                checkBox.setChecked(this.toggleItem.checked);
            }

            /**
             * Reads the checkbox rather than the item, flips it and returns the new state.
             */
            boolean toggle() {
                boolean newState = !checkBox.isChecked();
                checkBox.setChecked(newState);
                return newState;
            }
        }

        private class ClickViewHolder extends ConfigViewHolder {

            private final TextView titleView;
            private final TextView subtitleView;

            ClickViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.title);
                subtitleView = (TextView) itemView.findViewById(R.id.sub_title);
            }

            /**
             * Casts to ClickItem, which ToggleItem extends. A null subtitle hides the subtitle
             * view, and showBanner switches the background between bg_banner_plus and none. Both
             * branches set a value, so a reused view keeps nothing from its previous row.
             */
            @Override public void bind(ConfigItem item) {
                super.bind(item);

                ClickItem clickItem = (ClickItem) item;

                titleView.setText(clickItem.title);

                if (clickItem.subtitle == null) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setText(clickItem.subtitle);
                    subtitleView.setVisibility(View.VISIBLE);
                }

                if (clickItem.showBanner) {
                    a.setBackgroundResource(R.drawable.bg_banner_plus);
                } else {
                    a.setBackground(null);
                }
            }
        }

        private class PreviewItem extends ConfigItem {
            PreviewItem(int viewType) {
                super(viewType);
                this.layoutId = R.layout.item_config_preview;
            }
        }

        private class ToggleItem extends ClickItem {
            boolean checked;

            ToggleItem(int viewType, String title, String subtitle, boolean showBanner, boolean checked) {
                super(viewType, title, subtitle, showBanner);
                this.checked = checked;
                this.layoutId = R.layout.item_config_toggle;
            }

            /**
             * Adds checked to ClickItem's comparison, so flipping a toggle counts as a content
             * change in updateItems.
             */
            @Override public boolean equals(Object o) {
                ToggleItem that = (ToggleItem) o;
                return super.equals(o) && checked == that.checked;
            }
        }

        private class ClickItem extends ConfigItem {
            public final String title;
            public final String subtitle;
            public final boolean showBanner;

            ClickItem(int viewType, String title, String subtitle, boolean showBanner) {
                super(viewType);
                this.title = title;
                this.subtitle = subtitle;
                this.showBanner = showBanner;
                this.layoutId = R.layout.item_config_click;
            }

            /**
             * Compares title, subtitle and showBanner but not viewType; updateItems matches rows
             * by viewType in a separate check.
             */
            @Override public boolean equals(Object o) {
                ClickItem that = (ClickItem) o;
                return this.title == that.title &&
                        this.subtitle == that.subtitle &&
                        this.showBanner == that.showBanner;
            }
        }

        /**
         * Builds a new list from the current widget and compares it with the old one. The first
         * two-argument method pairs rows by viewType, and the second uses equals to decide whether
         * a pair's content changed. Example: turning on native counting drops row 60, so the old
         * row 60 has no partner, while row 30 pairs with itself.
         */
        void updateItems() {
            final ArrayList<ConfigItem> newItems = buildItems();

            android.support.v7.h.b_2.b_3 result =
                    android.support.v7.h.b_2.a(new android.support.v7.h.b_2.a_2() {
                        @Override public int a() {
                            return items.size();
                        }

                        @Override public int b() {
                            return newItems.size();
                        }

                        @Override public boolean a(int oldItemPosition, int newItemPosition) {
                            return items.get(oldItemPosition).viewType ==
                                    newItems.get(newItemPosition).viewType;
                        }

                        @Override public boolean b(int oldItemPosition, int newItemPosition) {
                            return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
                        }
                    });

            // items is replaced before result.a(this), so a() and c() already answer from the new
            // list during that call.
            items = newItems;
            result.a(this);
        }
    }

    /**
     * Does nothing until the preview load in a(View, Bundle) has created the adapter.
     */
    protected void refreshAdapter() {
        if (this.adapter != null)
            adapter.updateItems();
    }

    protected boolean isAdapterReady() {
        return adapter != null;
    }

    /**
     * Inflates fragment_widget_config and binds recyclerView; the adapter is attached later, in
     * a(View, Bundle). The floating button starts the save intent for account under request 90,
     * and a(int, int, Intent) handles its result.
     */
    @Override public View a(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_widget_config, container, false);

        ButterKnife.bind(this, root);

        ButterKnife.findById(root, R.id.floating_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        startActivityForResult(intentFactory.getSaveIntent(account), 90);
                    }
                });

        return root;
    }

    /**
     * Checks every permission without stopping early, so each denied one can show the Snackbar
     * when showWarning is set and a(permission) is false. Returns true for an empty array.
     */
    private boolean hasPermissions(String[] permissions, boolean showWarning) {
        boolean permitted = true;
        for (String permission : permissions) {
            if (android.support.v4.c.a_2.a(k(), permission) == PackageManager.PERMISSION_DENIED) {
                if (showWarning && !a(permission))
                    Snackbar.make(s(), R.string.user_denied_permission_message, Snackbar.LENGTH_LONG).a();
                permitted = false;
            }
        }
        return permitted;
    }

    /**
     * Confirmation runs saveWidget, which applies the default icon.
     */
    @Override public void onSettingsConfirmed() {
        saveWidget();
    }

    /**
     * Handles results by request code: 10 image picker, 20 icon picker, 90 save, 80 account edit,
     * 70 Gmail accounts; any other code is ignored.
     */
    @Override public void a(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK)
                    onImageSelected(data.getData());
                break;

            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    String appComponent = data.getStringExtra("themecomponentname");
                    String iconName = data.getStringExtra("iconresourcename");

                    setThemeIcon(appComponent, iconName);
                }
                break;

            case 90:
                k().setResult(resultCode);

                // A result code of 10 finishes; any other code keeps the screen open and rebuilds
                // the rows if the adapter exists.
                if (resultCode == 10)
                    k().finish();
                else if (isAdapterReady())
                    refreshAdapter();
                break;

            case 80:
                if (isAdapterReady()) {
                    // Runs whatever the resultCode is. It re-reads account by widget.accountId, so
                    // the rows and later intents use the edited account; it is skipped until the
                    // adapter exists.
                    account = accountRepository.find(widget.accountId);
                    refreshAdapter();
                }
                break;

            case 70:
                // Only an accepted result carries the selected accounts; back gives no data.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Same key that openGmailAccounts puts in the intent.
                    GmailAccount[] accounts = BundleUtils.getTypedArray(
                            extras, "co.uk.dorvirex.notifyer.selected_accounts", GmailAccount.class);
                    setSelectedAccounts(accounts);
                }
                break;
        }
    }

    /**
     * Id 30 is the one showLabelDialog gives the InputDialog.
     */
    @Override public void onTextInput(int id, String text) {
        switch (id) {
            case 30:
                setLabel(text);
                break;
        }
    }

    /**
     * Sets permissionsRequested so that t() does not call setCountType again on return.
     * grantResults is not read: hasPermissions checks each permission again and shows the Snackbar
     * for denials. For 40, 50 and 60 only the source permissions decide, so a READ_CONTACTS asked
     * for under the same code does not affect the choice; a denial falls back to
     * NotificationService.
     */
    @Override public void a(int requestCode, String[] permissions, int[] grantResults) {
        permissionsRequested = true;

        switch (requestCode) {
            case 60:
                if (hasPermissions(new String[]{"com.google.android.gm.permission.READ_CONTENT_PROVIDER",
                        "android.permission.GET_ACCOUNTS"}, true))
                    widget.countType = WidgetSource.Gmail;
                else
                    widget.countType = WidgetSource.NotificationService;
                reloadPreview();
                break;

            case 50:
                if (hasPermissions(new String[]{"android.permission.READ_SMS"}, true)) {
                    widget.countType = WidgetSource.SMS;
                } else {
                    widget.countType = WidgetSource.NotificationService;
                }
                reloadPreview();
                break;

            case 40:
                if (hasPermissions(new String[]{"android.permission.READ_CALL_LOG"}, true)) {
                    widget.countType = WidgetSource.MissedCalls;
                } else {
                    widget.countType = WidgetSource.NotificationService;
                }
                reloadPreview();
                break;

            case 100:
                // Applies the pending image only when storage access is granted; on denial
                // pendingImageUri stays set until another image is picked.
                if (hasPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, true) && pendingImageUri != null) {
                    widgetUpdater.setImageIcon(widget, pendingImageUri);
                    pendingImageUri = null;
                    refreshAdapter();
                }
                break;

            // Contacts request from setIncludeContacts: the preview reloads whether or not it was
            // granted.
            case 110:
                reloadPreview();
                break;
        }
    }

    @Override
    public void onThemeComponentSelected(ComponentName app) {
        // The result arrives as request 20 with the theme component and icon resource names.
        startActivityForResult(intentFactory.getIconPickerIntent(app), 20);
    }

    @Override
    public void onCountTypeSelected(WidgetSource countType) {
        // Goes through setCountType, so dialog choices get the same permission checks.
        setCountType(countType);
    }

    @Override public void onPermissionDialogDismissed(boolean requested) {
    }

    /**
     * Opened by row 10 with the account name; account is read without a null check, so it must be
     * non-null here.
     */
    private void showAccountDialog() {
        AccountDialog
                .newInstance(account.getName())
                .a(n(), null);
    }

    /**
     * Fills in the current label; the text comes back through onTextInput with id 30.
     */
    private void showLabelDialog() {
        InputDialog
                .newInstance(30, R.string.dialog_title_icon_label, R.string.dialog_hint_label, widget.label)
                .a(n(), null);
    }

    /**
     * Loads device accounts first, then starts GmailAccountsActivity with them and the widget's
     * current accounts under request 70. On error the stack trace is printed and no screen opens.
     */
    private void openGmailAccounts() {
        accountsLoader.loadDeviceAccounts()
                .a(new b_2<DeviceAccount[]>() {
                    @Override public void a(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void a_(DeviceAccount[] deviceGmailAccounts) {
                        Intent intent = new Intent(k(), GmailAccountsActivity.class);
                        intent.putExtra("co.uk.dorvirex.notifyer.device_accounts", deviceGmailAccounts);
                        intent.putExtra("co.uk.dorvirex.notifyer.selected_accounts", widget.getAccounts());
                        startActivityForResult(intent, 70);
                    }
                });
    }

    /**
     * Storage permission is requested before the URI is used; the icon is set in the callback for
     * request 100.
     */
    protected void onImageSelected(Uri data) {
        pendingImageUri = data;
        a(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 100);
    }

    private void pickAccount() {
        startActivityForResult(intentFactory.getEditIntent(account), 80);
    }

    protected void setThemeIcon(String appComponent, String iconName) {
        widgetUpdater.setThemeIcon(widget, appComponent, iconName);
        refreshAdapter();
    }

    /**
     * Asks only when hasAccess() is false and the tag lookup on n() for
     * "notificationaccesspermissiondialog" returns null.
     */
    private void requestNotificationAccess() {
        if (!notificationAccessHelper.hasAccess() && n().a("notificationaccesspermissiondialog") == null)
            notificationAccessHelper.requestAccess(this);
    }

    /**
     * Renders the preview again for the current widget, showing Product.empty() instead on
     * failure. Both callbacks use adapter without a null check, so callers rely on the adapter
     * having been created.
     */
    private void reloadPreview() {
        widgetPreviewLoader.load(widget)
                .a(new b_2<Product>() {
                    @Override public void a_(Product product) {
                        adapter.setWidget(product);
                        refreshAdapter();
                    }

                    @Override public void a(Throwable e) {
                        adapter.setWidget(Product.empty());
                        refreshAdapter();
                    }
                });
    }

    protected void setSelectedAccounts(GmailAccount[] accounts) {
        widget.setAccounts(accounts);
        reloadPreview();
    }

    /**
     * Row 30 handler: true takes the native type from getNativeCountType, false switches to
     * NotificationService, and both go through setCountType. A WidgetException shows its message
     * in an ErrorDialog.
     */
    private void selectSource(boolean useNotificationService) {
        try {
            if (useNotificationService) {
                setCountType(widgetUpdater.getNativeCountType(widget));
            } else {
                setCountType(WidgetSource.NotificationService);
            }
        } catch (WidgetException e) {
            ErrorDialog
                    .newInstance(e.getErrorMessage())
                    .a(n(), null);
        }
    }

    /**
     * Applies the default icon through widgetUpdater and rebuilds the rows; the widget itself is
     * written in u().
     */
    protected void saveWidget() {
        widgetUpdater.setDefaultIcon(widget);
        refreshAdapter();
    }

    @Override public void onImageRequested() {
        startActivityForResult(intentFactory.getImagePickerIntent(), 10);
    }

    /**
     * Row 40 handler; goes through setIncludeContacts.
     */
    private void setPendingFlag(boolean checked) {
        setIncludeContacts(checked);
    }

    private void setGotoNotificationFlagInternal(boolean checked) {
        setGotoNotificationFlag(checked);
    }

    private void setCombineNotificationsInternal(boolean checked) {
        setCombineNotificationsFlag(checked);
    }

    /**
     * Collects the permissions the chosen source lacks: READ_CALL_LOG for MissedCalls and READ_SMS
     * for SMS, each plus READ_CONTACTS when showThumbnail is set, and the Gmail content provider
     * permission and GET_ACCOUNTS for Gmail. The two notification sources need none and keep code
     * 0.
     */
    protected void setCountType(WidgetSource countType) {
        int permissionRequest = 0;

        ArrayList<String> missingPermissions = new ArrayList<>();

        switch (countType) {
            case MissedCalls:
                permissionRequest = 40;
                if (android.support.v4.c.a_2.a(k(), "android.permission.READ_CALL_LOG")
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add("android.permission.READ_CALL_LOG");
                }
                if (widget.showThumbnail) {
                    if (android.support.v4.c.a_2.a(k(), "android.permission.READ_CONTACTS")
                            != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add("android.permission.READ_CONTACTS");
                        permissionRequest = 40;
                    }
                }
                break;
            case SMS:
                permissionRequest = 50;
                if (android.support.v4.c.a_2.a(k(), "android.permission.READ_SMS")
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add("android.permission.READ_SMS");
                }
                if (widget.showThumbnail) {
                    if (android.support.v4.c.a_2.a(k(), "android.permission.READ_CONTACTS")
                            != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add("android.permission.READ_CONTACTS");
                        permissionRequest = 50;
                    }
                }
                break;
            case Gmail:
                permissionRequest = 60;
                if (android.support.v4.c.a_2.a(k(), "com.google.android.gm.permission.READ_CONTENT_PROVIDER")
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add("com.google.android.gm.permission.READ_CONTENT_PROVIDER");
                }
                if (android.support.v4.c.a_2.a(k(), "android.permission.GET_ACCOUNTS")
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add("android.permission.GET_ACCOUNTS");
                }
                break;
        }

        // If any permission is missing, the widget is left unchanged and the permission callback
        // sets countType. Example: SMS with showThumbnail set, READ_SMS granted and READ_CONTACTS
        // missing requests only READ_CONTACTS under 50; the callback then picks SMS because
        // READ_SMS is held.
        if (missingPermissions.size() > 0) {
            a(missingPermissions.toArray(new String[0]), permissionRequest);
        } else {
            // The preview reloads only on a real change, but notification access is checked on
            // each call, including calls from t().
            if (widget.countType != countType) {
                widget.countType = countType;
                reloadPreview();
            }
            requestNotificationAccess();
        }
    }

    /**
     * For MissedCalls and SMS, enabling the thumbnail requests READ_CONTACTS under 110 and
     * returns, and the callback reloads the preview; otherwise the preview reloads now. The flag
     * is stored before the request, whatever its outcome.
     */
    protected void setIncludeContacts(boolean enabled) {
        widget.showThumbnail = enabled;

        if (enabled) {
            if (widget.countType == WidgetSource.MissedCalls || widget.countType == WidgetSource.SMS) {
                a(new String[]{"android.permission.READ_CONTACTS"}, 110);
                return;
            }
        }

        reloadPreview();
    }

    /**
     * Must run before any injected field is used; a(Bundle) calls it first.
     */
    protected void injectDependencies() {
        FragmentInjector.from(k()).inject(this);
    }

    /**
     * Changes the label row's subtitle, so the rebuilt list shows that row as changed.
     */
    protected void setLabel(String text) {
        widget.label = text;

        refreshAdapter();
    }

    /**
     * Only the field changes, with no refresh; the checkbox already shows the state.
     */
    protected void setGotoNotificationFlag(boolean checked) {
        widget.gotoNotification = checked;
    }

    protected void setCombineNotificationsFlag(boolean checked) {
        widget.combineNotifications = checked;
    }

    /**
     * The adapter exists only after the preview load reports back. On success the recycler gets a
     * fixed size, an object built from com.c.a.b_2.a_2 passed to recyclerView.a, and
     * WidgetItemAnimator; on failure it gets only an adapter over Product.empty().
     */
    @Override public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        widgetPreviewLoader.load(widget)
                .a(new b_2<Product>() {
                    @Override public void a_(Product product) {
                        adapter = new ConfigAdapter(product);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.a(new com.c.a.b_2.a_2(k()).b());
                        recyclerView.setItemAnimator(new WidgetItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }

                    @Override public void a(Throwable e) {
                        adapter = new ConfigAdapter(Product.empty());
                        recyclerView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Injection comes first because accountRepository is used right after. widget is read from the
     * "widget_parcelled" extra and used without a null check, and account is looked up by its
     * accountId.
     */
    @Override public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        injectDependencies();

        widget = k().getIntent().getParcelableExtra("widget_parcelled");
        account = accountRepository.find(widget.accountId);
        k().setTitle(widget.title);
    }

    /**
     * A widget that is gone from the repository is nulled before finishing, so u() does not write
     * it back. Otherwise setCountType checks the current source again, so a permission revoked in
     * the meantime sends it through the permission flow again.
     */
    @Override public void t() {
        super.t();
        if (widgetRepository.find(widget.id) == null) {
            widget = null;
            k().finish();
        } else {
            if (permissionsRequested) {
                // Coming back from a permission request: skip re-checking the count type once
                permissionsRequested = false;
                refreshAdapter();
                requestNotificationAccess();
            } else {
                setCountType(widget.countType);
            }
        }
    }

    /**
     * Saves the widget and refreshes widgets on each call, unless t() has nulled it.
     */
    @Override public void u() {
        super.u();
        if (widget != null) {
            widgetRepository.save(widget);
            widgetUpdater.refreshWidgets();
        }
    }

    /**
     * Hands this fragment to the watcher from MainApplication.getWatcher.
     */
    @Override public void v() {
        super.v();
        MainApplication.getWatcher(k()).watch(this);
    }
}
