package co.uk.dorvirex.notifyer.widgets.widgets.config;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.MainApplication;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.common.NoChangeItemAnimator;
import co.uk.dorvirex.notifyer.common.ui.EditTextDialog;
import co.uk.dorvirex.notifyer.dagger.ActivityComponentResolver;
import co.uk.dorvirex.notifyer.data.CategoryRepository;
import co.uk.dorvirex.notifyer.data.WidgetRepository;
import co.uk.dorvirex.notifyer.navigation.IntentFactory;
import co.uk.dorvirex.notifyer.notificationinfo.NotificationInfo;
import co.uk.dorvirex.notifyer.notificationinfo.NotificationInfoService;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailAccount;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailAccountsNotFoundException;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailPref;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailService;
import co.uk.dorvirex.notifyer.permissions.NotificationPermissionDialog;
import co.uk.dorvirex.notifyer.permissions.PermissionService;
import co.uk.dorvirex.notifyer.utils.ParcelableUtil;
import co.uk.dorvirex.notifyer.widgets.categories.Category;
import co.uk.dorvirex.notifyer.widgets.widgets.Widget;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetService;

import com.google.android.material.snackbar.Snackbar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

public class WidgetConfigFragment extends Fragment implements SelectIconDialog.Listener, EditTextDialog.Listener,
        NotificationPermissionDialog.Listener, AmbiguousCountBehaviourDialog.Listener {

    protected static final int REQUEST_CODE_BADGE = 80;
    private static final int REQUEST_CODE_COUNT_BEHAVIOUR_CALLS = 40;
    private static final int REQUEST_CODE_COUNT_BEHAVIOUR_GMAIL = 60;
    private static final int REQUEST_CODE_COUNT_BEHAVIOUR_SMS = 50;
    private static final int REQUEST_CODE_GALLERY = 10;
    private static final int REQUEST_CODE_GMAIL_ACOUNT_SELECTION = 70;
    private static final int REQUEST_CODE_LABEL = 30;
    private static final int REQUEST_CODE_PERMISSION_GALLERY_ICON = 100;
    private static final int REQUEST_CODE_PERMISSION_SHOW_THUMBNAIL = 110;
    protected static final int REQUEST_CODE_SETTINGS = 90;
    private static final int REQUEST_CODE_THEME = 20;
    protected ConfigAdapter adapter;
    protected Category category;
    @Inject
    CategoryRepository categoryRepository;
    @Inject
    GmailService gmailService;
    @Inject
    IntentFactory intentFactory;
    @Inject
    NotificationInfoService notificationInfoService;
    @Inject
    PermissionService permissionService;
    @Inject
    PreviewService previewService;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private boolean isPermissionResuming = false;
    private Uri tempGalleryIconUri;
    protected Widget widget;
    @Inject
    WidgetRepository widgetRepository;
    @Inject
    WidgetService widgetService;
    protected boolean hasThemesPurchase = false;
    protected boolean hasThumbnailsPurchase = false;

    protected void inject() {
        ActivityComponentResolver.get(getActivity()).inject(this);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();

        widget = getActivity().getIntent().getParcelableExtra("widget_parcelled");
        category = categoryRepository.get(widget.categoryId);
        getActivity().setTitle(widget.listName);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (widgetRepository.get(widget.id) == null) {// The widget no longer exists
            widget = null;
            requireActivity().finish();
            return;
        }

        if (isPermissionResuming) { // Resumed after a permission request
            isPermissionResuming = false;
            updateList();
            checkNotificationListenerPermission();
        } else {
            isPermissionResuming = false;
            setCountBehaviour(widget.countBehaviour);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (widget != null) {
            widgetRepository.update(widget);
            widgetService.load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getRefWatcher(requireActivity()).watch(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                setGalleryIcon(data.getData());
            }
        } else if (requestCode == REQUEST_CODE_THEME) {
            if (resultCode == Activity.RESULT_OK) {
                final String themeComponentName = data.getStringExtra("themecomponentname");
                final String resourceName = data.getStringExtra("iconresourcename");
                setThemeIcon(themeComponentName, resourceName);
            }
        } else if (requestCode == REQUEST_CODE_SETTINGS) {
            getActivity().setResult(resultCode);
            if (resultCode == 10) {
                getActivity().finish();
            } else if (isLoaded()) {
                updateList();
            }
        } else if (requestCode == REQUEST_CODE_BADGE) {
            if (isLoaded()) {
                category = categoryRepository.get(widget.categoryId);
                updateList();
            }
        } else if (requestCode == REQUEST_CODE_GMAIL_ACOUNT_SELECTION) {
            final GmailPref[] gmailPrefs = ParcelableUtil
                    .getTypedArray(data.getExtras(), "co.uk.dorvirex.notifyer.selected_accounts",
                            GmailPref.class);
            setGmailPrefs(gmailPrefs);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean permissionsGranted;
        isPermissionResuming = true;
        switch (requestCode) {
            case REQUEST_CODE_COUNT_BEHAVIOUR_CALLS:
                permissionsGranted = hasPermissions(
                        new String[]{Manifest.permission.READ_CALL_LOG}, true);
                if (permissionsGranted) {
                    widget.countBehaviour = Widget.ECountBehaviour.MissedCalls;
                    registerContentObservers();
                } else {
                    widget.countBehaviour = Widget.ECountBehaviour.NotificationService;
                }
                break;
            case REQUEST_CODE_COUNT_BEHAVIOUR_SMS:
                permissionsGranted = hasPermissions(new String[]{Manifest.permission.READ_SMS}, true);
                if (permissionsGranted) {
                    widget.countBehaviour = Widget.ECountBehaviour.SMS;
                    registerContentObservers();
                } else {
                    widget.countBehaviour = Widget.ECountBehaviour.NotificationService;
                }
                break;
            case REQUEST_CODE_COUNT_BEHAVIOUR_GMAIL:
                permissionsGranted = hasPermissions(
                        new String[]{"com.google.android.gm.permission.READ_CONTENT_PROVIDER",
                                Manifest.permission.GET_ACCOUNTS}, true);
                if (permissionsGranted) {
                    widget.countBehaviour = Widget.ECountBehaviour.Gmail;
                    registerContentObservers();
                } else {
                    widget.countBehaviour = Widget.ECountBehaviour.NotificationService;
                }
                break;
            case REQUEST_CODE_PERMISSION_GALLERY_ICON:
                permissionsGranted = hasPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, true);
                if (permissionsGranted && tempGalleryIconUri != null) {
                    widgetService.setGalleryIcon(widget, tempGalleryIconUri);
                    updateList();
                    tempGalleryIconUri = null;
                }
                break;
            default:
                //Do Nothing
        }
        loadNotificationInfo();
    }

    @Override
    public void selectIconDefault() {
        setIconDefault();
    }

    @Override
    public void selectIconGallery() {
        startActivityForResult(intentFactory.getImagePickerIntent(), REQUEST_CODE_GALLERY);
    }

    @Override
    public void selectIconTheme(@Nullable final ComponentName themeComponentName) {
        final Intent intent = intentFactory.getThemeActivityIntent(themeComponentName);
        startActivityForResult(intent, REQUEST_CODE_THEME);
    }

    @Override
    public void saveEditTextDialog(final int requestCode, final String text) {
        if (requestCode == REQUEST_CODE_LABEL) {
            setLabel(text);
        }
    }

    @Override
    public void onCountBehaviourClarified(Widget.ECountBehaviour countBehaviour) {
        setCountBehaviour(countBehaviour);
    }

    protected void setIconDefault() {
        widgetService.setDefaultIcon(widget);
        updateList();
    }

    protected void setGalleryIcon(final Uri galleryImageUri) {
        tempGalleryIconUri = galleryImageUri;
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_PERMISSION_GALLERY_ICON);
    }

    protected void setThemeIcon(final String themeComponentName, final String iconResourceName) {
        widgetService.setThemeIcon(widget, themeComponentName, iconResourceName);
        updateList();
    }

    protected void setLabel(final String label) {
        widget.label = label;
        updateList();
    }

    protected void setShowThumbnail(final boolean showThumbnail) {
        widget.showThumbnail = showThumbnail;
        if (showThumbnail && (widget.countBehaviour == Widget.ECountBehaviour.MissedCalls || widget.countBehaviour == Widget.ECountBehaviour.SMS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_PERMISSION_SHOW_THUMBNAIL);
        } else {
            loadNotificationInfo();
        }
    }

    protected void setGoToNotification(final boolean gotoNotification) {
        widget.gotoNotification = gotoNotification;
    }

    protected void setCombineNotifications(final boolean combineNotifications) {
        widget.combineNotifications = combineNotifications;
    }

    protected void setGmailPrefs(final GmailPref[] gmailPrefs) {
        widget.setGmailPrefs(gmailPrefs);
        loadNotificationInfo();
    }

    protected void setCountBehaviour(final Widget.ECountBehaviour countBehaviour) {
        String[] permissions;
        int requestCode = 0;
        ArrayList<String> neededPermissions;
        switch (countBehaviour) {
            case MissedCalls:
                requestCode = REQUEST_CODE_COUNT_BEHAVIOUR_CALLS;
                neededPermissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) !=
                        PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.READ_CALL_LOG);
                }
                if (widget.showThumbnail &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                                PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.READ_CONTACTS);
                }
                break;
            case SMS:
                requestCode = REQUEST_CODE_COUNT_BEHAVIOUR_SMS;
                neededPermissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.READ_SMS);
                }
                if (widget.showThumbnail &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                                PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.READ_CONTACTS);
                }
                break;
            case Gmail:
                requestCode = REQUEST_CODE_COUNT_BEHAVIOUR_GMAIL;
                neededPermissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(getActivity(), "com.google.android.gm.permission.READ_CONTENT_PROVIDER") !=
                        PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add("com.google.android.gm.permission.READ_CONTENT_PROVIDER");
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.GET_ACCOUNTS);
                }
                break;
            default:
                neededPermissions = new ArrayList<>();
        }
        permissions = neededPermissions.toArray(new String[neededPermissions.size()]);
        if (permissions.length > 0) {
            requestPermissions(permissions, requestCode);
        } else {
            if (widget.countBehaviour != countBehaviour) {
                widget.countBehaviour = countBehaviour;
                loadNotificationInfo();
            }

            checkNotificationListenerPermission();
        }
    }

    @Override
    public void onEnableNotificationListener(boolean allow) {
        // Ignore
    }

    private void iconItemClicked() {
        final SelectIconDialog selectIconDialog = SelectIconDialog
                .newInstance(category.getThemeComponentName());
        selectIconDialog.show(getChildFragmentManager(), null);
    }

    private void labelItemClicked() {
        final EditTextDialog editTextDialog = EditTextDialog
                .newInstance(REQUEST_CODE_LABEL, R.string.dialog_title_icon_label,
                        R.string.dialog_hint_label, widget.label);
        editTextDialog.show(getChildFragmentManager(), null);
    }

    private void nativeCountingItemToggled(final boolean checked) {
        try {
            if (checked) {
                final Widget.ECountBehaviour countBehaviour = widgetService.getNativeCountBehaviour(widget);
                setCountBehaviour(countBehaviour);
            } else {
                setCountBehaviour(Widget.ECountBehaviour.NotificationService);
            }
        } catch (AmbiguousCountBehaviourException e) {
            final AmbiguousCountBehaviourDialog dialog =
                    AmbiguousCountBehaviourDialog.newInstance(e.getCountBehaviour());
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private void showNotificationThumbnailItemToggled(final boolean checked) {
        setShowThumbnail(checked);
    }

    private void goToNotificationItemToggled(final boolean checked) {
        setGoToNotification(checked);
    }

    private void combineNotificationsItemToggled(final boolean checked) {
        setCombineNotifications(checked);
    }

    private void gmailFoldersItemClicked() {
        gmailService.getGmailAccounts().subscribe(new DisposableSingleObserver<GmailAccount[]>() {
            @Override
            public void onSuccess(final GmailAccount[] accounts) {
                final Intent intent = new Intent(getActivity(), GmailAccountsActivity.class);
                intent.putExtra("co.uk.dorvirex.notifyer.device_accounts", accounts);
                intent.putExtra("co.uk.dorvirex.notifyer.selected_accounts", widget.getGmailPrefs());
                startActivityForResult(intent, REQUEST_CODE_GMAIL_ACOUNT_SELECTION);
            }

            @Override
            public void onError(final Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void previewClicked() {
        final Intent intent = intentFactory.getBadgeActivityIntent(category);
        startActivityForResult(intent, REQUEST_CODE_BADGE);
    }

    protected boolean isLoaded() {
        return adapter != null;
    }

    protected void updateList() {
        adapter.reload();
    }

    private void loadNotificationInfo() {
        notificationInfoService.getNotificationInfo(widget)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<NotificationInfo>() {
                    @Override
                    public void onSuccess(final NotificationInfo notificationInfo) {
                        adapter.setNotificationInfo(notificationInfo);
                        updateList();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (e instanceof GmailAccountsNotFoundException) {
                            GmailAccountsNotFoundDialog.create().show(getChildFragmentManager(), null);
                            setCountBehaviour(Widget.ECountBehaviour.NotificationService);
                            loadNotificationInfo();
                        } else {
                            adapter.setNotificationInfo(NotificationInfo.empty());
                            updateList();
                        }
                    }
                });
    }

    private void checkNotificationListenerPermission() {
        if (!permissionService.hasNotificationListenerPermission() && getChildFragmentManager()
                .findFragmentByTag("notificationaccesspermissiondialog") == null) {
            permissionService.requestNotificationListenerPermission(this);
        }
    }

    private boolean hasPermissions(final String[] permissions, boolean showMessage) {
        boolean allGranted = true;
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                allGranted = false;

                if (showMessage && !shouldShowRequestPermissionRationale(permission)) {
                    Snackbar.make(getView(), R.string.user_denied_permission_message, Snackbar.LENGTH_LONG).show();
                }
            }
        }
        return allGranted;
    }

    private void registerContentObservers() {
        final Intent intent = new Intent("co.uk.dorvirex.notifyer.registercontentobservers");
        getActivity().sendBroadcast(intent);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_widget_config, container, false);
        ButterKnife.bind(this, view);

        final View fabButton = view.findViewById(R.id.floating_button);
        fabButton.setOnClickListener(v -> {
            final Intent intent = intentFactory.getSettingsActivityIntent(category);
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        });

        adapter = new ConfigAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity()).build());
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadNotificationInfo();
    }

    class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ItemHolder> {

        private static final int COMBINE_NOTIFICATIONS = 60;
        private static final int GMAIL_ACCOUNTS_AND_FOLDERS = 70;
        private static final int GOTO_NOTIFICATION = 50;
        private static final int ICON = 10;
        private static final int LABEL = 20;
        private static final int NATIVE_COUNTING = 30;
        private static final int PREVIEW = 80;
        private static final int SHOW_THUMBNAIL = 40;
        private NotificationInfo notificationInfo;
        private LayoutInflater layoutInflater = LayoutInflater.from(WidgetConfigFragment.this.getActivity());
        private ArrayList<Item> items = ConfigAdapter.this.getItems();

        @Override
        @NonNull
        public ItemHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final View itemView = layoutInflater.inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.item_config_click:
                    final ClickItemHolder itemHolder = new ClickItemHolder(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {

                        public void onClick(final View v) {
                            switch (itemHolder.type) {
                                case ICON:
                                    WidgetConfigFragment.this.iconItemClicked();
                                    break;
                                case LABEL:
                                    WidgetConfigFragment.this.labelItemClicked();
                                    break;
                                case GMAIL_ACCOUNTS_AND_FOLDERS:
                                    WidgetConfigFragment.this.gmailFoldersItemClicked();
                                    break;
                                default:
                                    //Do Nothing
                            }
                        }
                    });
                    return itemHolder;
                case R.layout.item_config_toggle:
                    final ToggleItemHolder toggleItemHolder = new ToggleItemHolder(itemView);
                    itemView.setOnClickListener(v -> {
                        final boolean selected = toggleItemHolder.toggle();
                        final ToggleItem toggleItem = (ToggleItem) items
                                .get(toggleItemHolder.getAdapterPosition());
                        toggleItem.selected = selected;
                        switch (toggleItemHolder.type) {
                            case NATIVE_COUNTING:
                                WidgetConfigFragment.this.nativeCountingItemToggled(selected);
                                break;
                            case SHOW_THUMBNAIL:
                                WidgetConfigFragment.this.showNotificationThumbnailItemToggled
                                        (selected);
                                break;
                            case GOTO_NOTIFICATION:
                                WidgetConfigFragment.this.goToNotificationItemToggled(selected);
                                break;
                            case COMBINE_NOTIFICATIONS:
                                WidgetConfigFragment.this.combineNotificationsItemToggled(selected);
                                break;
                            default:
                                //Do Nothing
                        }
                    });
                    return toggleItemHolder;
                case R.layout.item_config_preview:
                    final PreviewItemHolder previewItemHolder = new PreviewItemHolder(itemView);
                    itemView.setOnClickListener(v -> previewClicked());
                    return previewItemHolder;
                default:
                    throw new RuntimeException("View type not recognised for config adapter.");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return items.get(position).viewType;
        }

        void setNotificationInfo(final NotificationInfo notificationInfo) {
            this.notificationInfo = notificationInfo;
        }

        void reload() {
            final ArrayList<Item> newItems = getItems();
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
                    return items.get(oldItemPosition).type == newItems.get(newItemPosition).type;
                }

                @Override
                public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
                    return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
                }
            });
            items = newItems;
            result.dispatchUpdatesTo(this);
        }

        private ArrayList<Item> getItems() {
            final ArrayList<Item> items = new ArrayList<>();
            if (notificationInfo != null) {
                items.add(new ClickItem(ICON, WidgetConfigFragment.this.getString(R.string.icon),
                        null,
                        !hasThemesPurchase));
                items.add(new ClickItem(LABEL, WidgetConfigFragment.this.getString(R.string.label),
                        widget.label,
                        false));
                items.add(new ToggleItem(SHOW_THUMBNAIL,
                        WidgetConfigFragment.this.getString(R.string.show_thumbnail), null,
                        !hasThumbnailsPurchase, widget.showThumbnail));
                items.add(new ToggleItem(GOTO_NOTIFICATION,
                        WidgetConfigFragment.this.getString(R.string.goto_notification), null,
                        false,
                        widget.gotoNotification));
                if (widget.countBehaviour == Widget.ECountBehaviour.Gmail) {
                    items.add(new ClickItem(GMAIL_ACCOUNTS_AND_FOLDERS,
                            WidgetConfigFragment.this.getString(R.string.gmail_accounts_and_folders),
                            null, false));
                }
                items.add(new PreviewItem(PREVIEW));
            }
            return items;
        }

        private String getCountTypeSummary() {
            switch (widget.countBehaviour) {
                case MissedCalls:
                    return WidgetConfigFragment.this.getString(R.string.count_type_summary_missed_calls);
                case SMS:
                    return WidgetConfigFragment.this.getString(R.string.count_type_summary_sms);
                case Gmail:
                    return WidgetConfigFragment.this.getString(R.string.count_type_summary_gmail);
                case NotificationService:
                    return null;
                case NotificationReceiver:
                    return null;
                default:
                    throw new RuntimeException("Count type not recognised.");
            }
        }

        abstract class ItemHolder extends RecyclerView.ViewHolder {

            public int type;

            ItemHolder(View itemView) {
                super(itemView);
            }

            public void bind(final Item item) {
                this.type = item.type;
            }
        }

        private abstract class Item {
            public final int type;
            int viewType;

            Item(final int type) {
                this.type = type;
            }
        }

        private class ClickItem extends Item {

            public final String title;
            public final String subtitle;
            public final boolean requiresPurchase;

            ClickItem(final int type, final String title, final String subtitle,
                      final boolean requiresPurchase) {
                super(type);
                this.title = title;
                this.subtitle = subtitle;
                this.requiresPurchase = requiresPurchase;
                viewType = R.layout.item_config_click;
            }

            @Override
            public boolean equals(final Object obj) {
                final ClickItem clickItem = (ClickItem) obj;
                return title == clickItem.title && subtitle == clickItem.subtitle &&
                        requiresPurchase == clickItem.requiresPurchase;
            }
        }

        private class ToggleItem extends ClickItem {

            boolean selected;

            ToggleItem(final int type, final String title, final String subtitle,
                       final boolean requiresPurchase, final boolean selected) {
                super(type, title, subtitle, requiresPurchase);
                this.selected = selected;
                viewType = R.layout.item_config_toggle;
            }

            @Override
            public boolean equals(final Object obj) {
                final ToggleItem toggleItem = (ToggleItem) obj;
                return super.equals(obj) && selected == toggleItem.selected;
            }
        }

        private class PreviewItem extends Item {
            PreviewItem(final int type) {
                super(type);
                viewType = R.layout.item_config_preview;
            }
        }

        private class ClickItemHolder extends ItemHolder {

            private final TextView titleTextView;
            private final TextView subTitleTextView;

            ClickItemHolder(View itemView) {
                super(itemView);
                this.titleTextView = itemView.findViewById(R.id.title);
                this.subTitleTextView = itemView.findViewById(R.id.sub_title);
            }

            @Override
            public void bind(final Item item) {
                super.bind(item);
                final ClickItem clickItem = (ClickItem) item;
                titleTextView.setText(clickItem.title);

                if (clickItem.subtitle == null) {
                    subTitleTextView.setVisibility(View.GONE);
                } else {
                    subTitleTextView.setText(clickItem.subtitle);
                    subTitleTextView.setVisibility(View.VISIBLE);
                }

                if (clickItem.requiresPurchase) {
                    itemView.setBackgroundResource(R.drawable.bg_banner_plus);
                } else {
                    itemView.setBackground(null);
                }
            }
        }

        private class ToggleItemHolder extends ClickItemHolder {

            private final CheckBox checkBox;
            private ToggleItem toggleItem;

            ToggleItemHolder(final View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_box);
            }

            @Override
            public void bind(final Item item) {
                super.bind(item);
                toggleItem = (ToggleItem) item;
                checkBox.setChecked(toggleItem.selected);
            }

            boolean toggle() {
                final boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                return checked;
            }
        }

        private class PreviewItemHolder extends ItemHolder {

            private final ViewGroup viewGroup;

            PreviewItemHolder(final View itemView) {
                super(itemView);
                this.viewGroup = (ViewGroup) itemView;
            }

            @Override
            public void bind(final Item item) {
                super.bind(item);

                viewGroup.removeAllViews();
                final View previewView = previewService.getPreview(widget, (ViewGroup) itemView, notificationInfo);
                viewGroup.addView(previewView);
            }
        }
    }
}
