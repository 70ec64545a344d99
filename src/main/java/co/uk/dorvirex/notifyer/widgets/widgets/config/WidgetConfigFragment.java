/*
 * Lets the user edit the options of one home-screen widget, shown as a RecyclerView of rows: icon,
 * label, a thumbnail toggle, a go-to-notification toggle and a live preview. The `Options` object
 * comes from the hosting activity's intent. Every edit changes that shared object and then calls
 * `updateList`, which rebuilds the rows from it and diffs them against the old ones; `onPause`
 * writes the object to `WidgetRepository`. No rows appear until the view model's preview flow
 * delivers notification info. Icon pickers, category settings and the badge screen report back
 * through `onActivityResult`, matched by request code.
 */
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.categories.Category;
import app.notification.NotificationInfo;
import app.store.CategoryStore;
import app.store.WidgetRepository;
import app.styleable.ViewExtensionsKt;
import app.widget.Options;
import app.widget2.BadgeWidgetInflater;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.common.NoChangeItemAnimator;
import dialog.EditTextDialog;
import intents.AppIntents;
import permissions.PermissionService;
import widget.WidgetService;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

public class WidgetConfigFragment extends Fragment implements EditTextDialog.Listener {

    /**
     * Request codes tell apart the screens this fragment starts. The label code goes to
     * `EditTextDialog` and returns through `onTextEntered`; the gallery permission code returns
     * through `onRequestPermissionsResult`.
     */
    protected static final int REQUEST_CODE_BADGE = 80;
    private static final int REQUEST_CODE_GALLERY = 10;
    private static final int REQUEST_CODE_LABEL = 30;
    private static final int REQUEST_CODE_PERMISSION_GALLERY_ICON = 100;
    protected static final int REQUEST_CODE_SETTINGS = 90;
    private static final int REQUEST_CODE_THEME = 20;
    protected ConfigAdapter adapter;
    protected Category category;
    CategoryStore categoryStore;
    AppIntents intentFactory;
    WidgetConfigViewModel viewModel;
    PermissionService permissionService;
    BadgeWidgetInflater previewService;
    RecyclerView recyclerView;
    /**
     * Set by `onRequestPermissionsResult` so that the next `onResume` refreshes the rows and
     * rechecks notification access, instead of reapplying the count behaviour.
     */
    private boolean isPermissionResuming = false;
    /**
     * Holds a picked image between `setGalleryIcon` and the permission result. It is cleared only
     * once the icon has been applied.
     */
    private Uri tempGalleryIconUri;
    /**
     * The options being edited. `onResume` sets it to null when the widget no longer exists, and
     * `onPause` checks for that null before saving.
     */
    protected Options widget;
    WidgetRepository widgetRepository;
    WidgetService widgetService;
    /**
     * While these are false, `getItems` builds the icon row and the thumbnail row with
     * `requiresPurchase` true, which gives them the plus banner background.
     */
    protected boolean hasThemesPurchase = false;
    protected boolean hasThumbnailsPurchase = false;

    /**
     * Must run after `widget` is set, because the view-model parameters lambda reads
     * `widget.appWidgetId`.
     */
    protected void inject() {
        categoryStore = KoinJavaComponent.get(CategoryStore.class);
        intentFactory = KoinJavaComponent.get(AppIntents.class);
        permissionService = KoinJavaComponent.get(PermissionService.class);
        previewService = KoinJavaComponent.get(BadgeWidgetInflater.class);
        widgetRepository = KoinJavaComponent.get(WidgetRepository.class);
        widgetService = KoinJavaComponent.get(WidgetService.class);
        // The preview's notification count comes from the view model of this widget.
        viewModel = (WidgetConfigViewModel) GetViewModelKt.resolveViewModel(
                Reflection.getOrCreateKotlinClass(WidgetConfigViewModel.class), getViewModelStore(), null,
                getDefaultViewModelCreationExtras(), null, KoinJavaComponent.getKoin().getScopeRegistry().getRootScope(),
                () -> ParametersHolderKt.parametersOf(widget.appWidgetId));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before `inject()` and before the category lookup, since both depend on this
        // object's fields.
        widget = getActivity().getIntent().getParcelableExtra("widget_parcelled");
        inject();

        category = categoryStore.get(widget.categoryId);
        getActivity().setTitle(widget.title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting `widget` to null here makes the `onPause` that follows `finish()` skip the
        // write-back.
        if (widgetRepository.findById(widget.appWidgetId) == null) {// The widget no longer exists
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
            // With its current value, `setCountBehaviour` finds no change and skips the reload, so
            // this call in effect only rechecks notification-listener access.
            setCountBehaviour(widget.countBehaviour);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (widget != null) {
            // The home-screen widget follows the store, so it redraws with the saved options.
            widgetRepository.update(widget);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's URI does not go straight to the service; it passes through
                // the permission path in `setGalleryIcon`.
                setGalleryIcon(data.getData());
            }
        } else if (requestCode == REQUEST_CODE_THEME) {
            if (resultCode == Activity.RESULT_OK) {
                final String themeComponentName = data.getStringExtra("themecomponentname");
                final String resourceName = data.getStringExtra("iconresourcename");
                setThemeIcon(themeComponentName, resourceName);
            }
        } else if (requestCode == REQUEST_CODE_SETTINGS) {
            // The settings result is forwarded as the hosting activity's own result. A code of 10
            // also finishes it; otherwise rows reload only if the adapter exists, since
            // `updateList` dereferences it.
            getActivity().setResult(resultCode);
            if (resultCode == 10) {
                getActivity().finish();
            } else if (isLoaded()) {
                updateList();
            }
        } else if (requestCode == REQUEST_CODE_BADGE) {
            if (isLoaded()) {
                // The badge screen may have changed the category, so it is read from the store
                // again before the rows rebuild.
                category = categoryStore.get(widget.categoryId);
                updateList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean permissionsGranted;
        // Set for every request code, including the direct call from `setGalleryIcon`.
        isPermissionResuming = true;
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_GALLERY_ICON:
                // With `showMessage` true, a snackbar appears for each denied permission whose
                // rationale would not be shown.
                permissionsGranted = hasPermissions(PermissionService.galleryPermissions(), true);
                // Applies only if an image is still pending. The URI is kept when permission is
                // denied, and the next grant applies it.
                if (permissionsGranted && tempGalleryIconUri != null) {
                    widgetService.setGalleryIcon(widget, tempGalleryIconUri);
                    updateList();
                    tempGalleryIconUri = null;
                }
                break;
            default:
                //Do Nothing
        }
        // Runs whatever the request code; it redraws rows only once notification info has arrived.
        loadNotificationInfo();
    }

    public void selectIconDefault() {
        setIconDefault();
    }

    /**
     * The result comes back in `onActivityResult` under `REQUEST_CODE_GALLERY`.
     */
    public void selectIconGallery() {
        startActivityForResult(intentFactory.pickImageIntent(), REQUEST_CODE_GALLERY);
    }

    public void selectIconTheme(@Nullable final ComponentName themeComponentName) {
        final Intent intent = intentFactory.themeIconIntent(themeComponentName);
        startActivityForResult(intent, REQUEST_CODE_THEME);
    }

    @Override
    public void onTextEntered(final int requestCode, final String text) {
        if (requestCode == REQUEST_CODE_LABEL) {
            setLabel(text);
        }
    }

    protected void setIconDefault() {
        widgetService.setDefaultIcon(widget);
        updateList();
    }

    /**
     * When no gallery permissions are needed, the handler is called directly with empty arrays.
     * `hasPermissions` on an empty array returns true, so the icon is applied at once. This also
     * sets `isPermissionResuming`, so the next `onResume` takes the permission branch. Otherwise
     * the system request answers in `onRequestPermissionsResult`.
     */
    protected void setGalleryIcon(final Uri galleryImageUri) {
        tempGalleryIconUri = galleryImageUri;
        if (PermissionService.galleryPermissions().length == 0) {
            onRequestPermissionsResult(REQUEST_CODE_PERMISSION_GALLERY_ICON, new String[0], new int[0]);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_GALLERY_ICON);
        }
    }

    protected void setThemeIcon(final String themeComponentName, final String iconResourceName) {
        // `ComponentName.unflattenFromString` turns the flattened "package/class" string from the
        // theme picker back into a `ComponentName`.
        widgetService.setThemeIcon(widget, ComponentName.unflattenFromString(themeComponentName), iconResourceName);
        updateList();
    }

    protected void setLabel(final String label) {
        // Only the in-memory options change here; the store is written in `onPause`.
        widget.label = label;
        updateList();
    }

    protected void setShowThumbnail(final boolean showThumbnail) {
        widget.showThumbnail = showThumbnail;
        loadNotificationInfo();
    }

    protected void setGoToNotification(final boolean gotoNotification) {
        // No redraw is needed: the toggle row's click handler has already flipped its checkbox and
        // stored the new value in its item.
        widget.enabled = gotoNotification;
    }

    /**
     * Counting reads only notifications now, which need no runtime permission: only notification
     * access is checked.
     */
    protected void setCountBehaviour(final Options.CountBehaviour countBehaviour) {
        // Reloads only on an actual change. Notification access is checked on every call,
        // including the unchanged call from `onResume`.
        if (widget.countBehaviour != countBehaviour) {
            widget.countBehaviour = countBehaviour;
            loadNotificationInfo();
        }

        checkNotificationListenerPermission();
    }

    private void iconItemClicked() {
        // The dialog opens on the category's theme. Its choice comes back through the public
        // `selectIconDefault`, `selectIconGallery` or `selectIconTheme` methods.
        final ThemeIconDialogFragment selectIconDialog = ThemeIconDialogFragment
                .newInstance(category.getThemeComponentName());
        selectIconDialog.show(getChildFragmentManager(), null);
    }

    private void labelItemClicked() {
        // The current label pre-fills the dialog, and the entry returns through `onTextEntered`
        // with `REQUEST_CODE_LABEL`.
        final EditTextDialog editTextDialog = EditTextDialog
                .newInstance(REQUEST_CODE_LABEL, R.string.dialog_title_icon_label,
                        R.string.dialog_hint_label, widget.label);
        editTextDialog.show(getChildFragmentManager(), null);
    }

    private void showNotificationThumbnailItemToggled(final boolean checked) {
        setShowThumbnail(checked);
    }

    private void goToNotificationItemToggled(final boolean checked) {
        setGoToNotification(checked);
    }

    private void previewClicked() {
        // The badge screen returns with `REQUEST_CODE_BADGE`, which makes `onActivityResult`
        // re-read the category.
        final Intent intent = intentFactory.badgeIntent(category);
        startActivityForResult(intent, REQUEST_CODE_BADGE);
    }

    protected boolean isLoaded() {
        // True once `onCreateView` has built the adapter. Calls that can arrive earlier use this
        // as a guard before `updateList`.
        return adapter != null;
    }

    protected void updateList() {
        adapter.reload();
    }

    /**
     * The notification info follows the store through the view model; a changed option only
     * needs the rows redrawn.
     */
    private void loadNotificationInfo() {
        if (adapter.notificationInfo != null) {
            updateList();
        }
    }

    private void checkNotificationListenerPermission() {
        // The tag lookup avoids asking again while a dialog under that tag is already in the child
        // fragment manager.
        if (!permissionService.hasNotificationListenerPermission() && getChildFragmentManager()
                .findFragmentByTag("notificationaccesspermissiondialog") == null) {
            permissionService.requestNotificationListenerPermission(requireActivity());
        }
    }

    private boolean hasPermissions(final String[] permissions, boolean showMessage) {
        boolean allGranted = true;
        // Every permission is checked, with no early exit. With two denied permissions, two
        // snackbars are made, and the result is false. An empty array returns true.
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

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_widget_config, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        final View fabButton = view.findViewById(R.id.floating_button);
        fabButton.setOnClickListener(v -> {
            final Intent intent = intentFactory.categorySettingsIntent(category);
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        });

        // At construction `notificationInfo` is still null, so the adapter starts with an empty
        // list.
        adapter = new ConfigAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each preview the view model emits replaces the adapter's notification info and reloads
        // the rows. The first non-null info turns the empty list into the full five rows. The
        // `Unit` return satisfies the Kotlin function type.
        ViewExtensionsKt.collectWithLifecycle(viewModel.getPreview(), getViewLifecycleOwner(), preview -> {
            adapter.setNotificationInfo(preview.getNotificationInfo());
            updateList();
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds the rows from the fragment's `widget`, `category` and purchase flags. Each row's view
     * type is its layout resource id.
     */
    class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ItemHolder> {

        /**
         * Row type constants identify a row across reloads for diffing, and pick the action when
         * it is clicked.
         */
        private static final int GOTO_NOTIFICATION = 50;
        private static final int ICON = 10;
        private static final int LABEL = 20;
        private static final int PREVIEW = 80;
        private static final int SHOW_THUMBNAIL = 40;
        private NotificationInfo notificationInfo;
        private LayoutInflater layoutInflater = LayoutInflater.from(WidgetConfigFragment.this.getActivity());
        /**
         * Built while `notificationInfo` is null, so the list starts empty.
         */
        private ArrayList<Item> items = ConfigAdapter.this.getItems();

        @Override
        @NonNull
        public ItemHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // The view type is a layout id, so it is inflated directly; the switch then picks the
            // matching holder and click handler.
            final View itemView = layoutInflater.inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.item_config_click:
                    final ClickItemHolder itemHolder = new ClickItemHolder(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {

                        public void onClick(final View v) {
                            // `holder.type` is set in `bind`, so the click acts on whichever row
                            // is bound to this view at that time.
                            switch (itemHolder.type) {
                                case ICON:
                                    WidgetConfigFragment.this.iconItemClicked();
                                    break;
                                case LABEL:
                                    WidgetConfigFragment.this.labelItemClicked();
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
                        // Flips the checkbox and writes the result into the list's item. The
                        // fragment then updates `widget`, so the next `getItems` builds an equal
                        // item and the diff sees no change for this row.
                        final boolean selected = toggleItemHolder.toggle();
                        final ToggleItem toggleItem = (ToggleItem) items
                                .get(toggleItemHolder.getAdapterPosition());
                        toggleItem.selected = selected;
                        switch (toggleItemHolder.type) {
                            case SHOW_THUMBNAIL:
                                WidgetConfigFragment.this.showNotificationThumbnailItemToggled
                                        (selected);
                                break;
                            case GOTO_NOTIFICATION:
                                WidgetConfigFragment.this.goToNotificationItemToggled(selected);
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
                    // Reached only by a view type other than the three row layouts `getItems` can
                    // produce.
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
            // Rebuilds the rows from the current state and diffs them against the old list. The
            // new list must be in place before dispatching, because rebinds read `items`. Example:
            // the first reload after info arrives goes from 0 rows to 5, which dispatches 5
            // insertions.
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
                    // Rows match by type constant. Their contents are then compared with `equals`,
                    // and only changed rows rebind.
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
            // Without notification info no rows are built at all, since the preview row needs that
            // info to render.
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
                        widget.enabled));
                items.add(new PreviewItem(PREVIEW));
            }
            return items;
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

        /**
         * `type` is the row's identity across reloads; `viewType` is the layout the subclass sets.
         */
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
                // The unchecked cast relies on DiffUtil comparing contents only for pairs that
                // `areItemsTheSame` matched. Those share a type constant, and so share a class.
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
                // A toggle row counts as changed when its title, subtitle or purchase state
                // differs, or when its checked state does.
                return super.equals(obj) && selected == toggleItem.selected;
            }
        }

        /**
         * `PreviewItem` keeps `Object.equals`, and each reload makes a new one. So the preview row
         * always counts as changed and rebinds, redrawing the preview with the latest options.
         */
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

                // A null subtitle hides the view, so the row shows only its title. The label row
                // shows the current label here.
                if (clickItem.subtitle == null) {
                    subTitleTextView.setVisibility(View.GONE);
                } else {
                    subTitleTextView.setText(clickItem.subtitle);
                    subTitleTextView.setVisibility(View.VISIBLE);
                }

                // The background is reset in both branches because holders are reused between
                // rows.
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
                // Flips the checkbox from its current state and returns the new value for the
                // click handler to store.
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

                // Removes the previous preview first, so rebinding a reused holder does not stack
                // one preview on another.
                viewGroup.removeAllViews();
                // The preview is drawn from the current `widget`, `category` and the adapter's
                // notification info, so it reflects unsaved edits.
                final View previewView = previewService.inflateWidget((ViewGroup) itemView, widget, category, notificationInfo);
                viewGroup.addView(previewView);
            }
        }
    }
}
