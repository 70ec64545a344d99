/*
 * Lets the user choose, create, delete and restyle the badge tied to one category, with a live
 * preview and a list of all badges. The adapter holds its own list of badges from the badge store
 * and the selected position. The fragment keeps the selected badge's edited size and colors in
 * fields, and its corner radius and stroke in two seek bars. saveSelectedBadge writes these into
 * the badge and the store before the selection changes, before a badge is added, and on pause.
 * Each edit redraws the preview from getPreviewBadge, and the selected list row is rebound from
 * the same copy. Dialog results return through the listener callbacks, keyed by request code.
 */
package co.uk.dorvirex.notifyer.badges;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.badge.Badge;
import app.badge.BadgeService;
import app.categories.Category;
import app.image.DimensionConverter;
import app.store.BadgeStore;
import app.store.CategoryStore;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.common.NoChangeItemAnimator;
import dialog.EditTextDialog;
import dialogs.ConfirmationDialog;
import intents.AppIntents;
import permissions.PermissionService;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Color picker, confirmation and text dialogs are shown in the child fragment manager and report
 * back through these interfaces with the request code they were created with.
 */
public class BadgeFragment extends Fragment
        implements ColorPickerDialog.Listener,
        ConfirmationDialog.Listener,
        EditTextDialog.Listener {

    /**
     * Request codes for the three color pickers; onColorSelected uses them to pick which pending
     * color to set.
     */
    private static final int REQUEST_CODE_COLOR_BACKGROUND = 10;
    private static final int REQUEST_CODE_COLOR_STROKE = 20;
    private static final int REQUEST_CODE_COLOR_TEXT = 30;

    /**
     * Codes for the delete confirmation, the two name dialogs, the gallery pick and the storage
     * permission request, each compared in its own callback.
     */
    private static final int REQUEST_CODE_CONFIRMATION_DELETE_BADGE = 40;
    private static final int REQUEST_CODE_TEXT_NEW_BADGE_CUSTOM = 50;
    private static final int REQUEST_CODE_TEXT_NEW_BADGE_FILE = 60;
    private static final int REQUEST_CODE_GALLERY = 70;
    private static final int REQUEST_CODE_PERMISSION_GALLERY_ICON = 80;

    /**
     * Category being edited, taken from the host activity; its badgeId picks the first selection
     * and is overwritten on pause.
     */
    private Category mCategory;
    private ActionBar mActionBar;
    private AppBarLayout mAppBarLayout;
    private FloatingActionMenu mFloatingMenu;
    private View mFloatingButtonCustom;
    private View mFloatingButtonFile;

    private View mButtonSizeSmall;
    private View mButtonSizeMedium;
    private View mButtonSizeLarge;
    private View mButtonSizeXLarge;

    private RelativeLayout mRelativeLayoutBadge;
    private ImageView mImageViewBadge;
    private ImageView mImageViewColorBackground;
    private ImageView mImageViewColorStroke;
    private ImageView mImageViewColorText;
    private TextView mTextViewBadgeCount;
    protected SeekBar mSeekBarRadius;
    protected SeekBar mSeekBarStroke;

    private View mButtonColorBackground;
    private View mButtonColorStroke;
    private View mButtonColorText;

    private View mButtonChooseFile;
    private View mLayoutChooseFile;
    private View mLayoutStyleSliders;

    BadgeStore badgeStore;
    CategoryStore categoryStore;
    BadgeService badgeService;
    DimensionConverter dimensionConverter;
    AppIntents appIntents;

    protected BadgeAdapter mAdapter;
    /**
     * Pending style of the selected badge; with the seek bar positions it can differ from the
     * stored badge until saveSelectedBadge copies it in.
     */
    protected int mSize;
    protected int mColorBackground;
    protected int mColorStroke;
    protected int mColorText;
    /**
     * Count drawn on every preview bitmap and shown in each count text view, read from an integer
     * resource in onCreate.
     */
    private int mBadgePreviewCount;

    /**
     * Gallery image held while the storage permission is settled, then cleared once applied.
     */
    private Uri tempGalleryIconUri;

    /**
     * Fetches the five collaborators from the Koin container; onCreate calls this before anything
     * else uses them.
     */
    protected void inject() {
        badgeStore = KoinJavaComponent.get(BadgeStore.class);
        categoryStore = KoinJavaComponent.get(CategoryStore.class);
        badgeService = KoinJavaComponent.get(BadgeService.class);
        dimensionConverter = KoinJavaComponent.get(DimensionConverter.class);
        appIntents = KoinJavaComponent.get(AppIntents.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inject();

        setHasOptionsMenu(true);

        // The hosting activity must be a BadgeActivity, or this cast throws ClassCastException.
        mCategory = ((BadgeActivity) getActivity()).getCategory();
        mBadgePreviewCount = getResources().getInteger(R.integer.badge_preview_count);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_badge, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the layout's own toolbar the activity's action bar, so the host must be an
        // AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);

        mActionBar = activity.getSupportActionBar();
        // The toolbar is this fragment's, so the up arrow is set here, once it is the action bar.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mAppBarLayout = view.findViewById(R.id.app_bar_layout);
        mFloatingMenu = view.findViewById(R.id.floating_menu);
        mFloatingButtonCustom = view.findViewById(R.id.floating_button_badge_custom);
        mFloatingButtonFile = view.findViewById(R.id.floating_button_badge_file);

        mButtonSizeSmall = view.findViewById(R.id.button_size_small);
        mButtonSizeMedium = view.findViewById(R.id.button_size_medium);
        mButtonSizeLarge = view.findViewById(R.id.button_size_large);
        mButtonSizeXLarge = view.findViewById(R.id.button_size_xlarge);

        mRelativeLayoutBadge = view.findViewById(R.id.relative_layout_badge);
        mImageViewBadge = view.findViewById(R.id.image_view_badge);
        mImageViewColorBackground = view.findViewById(R.id.image_view_color_background);
        mImageViewColorStroke = view.findViewById(R.id.image_view_color_stroke);
        mImageViewColorText = view.findViewById(R.id.image_view_color_text);

        mTextViewBadgeCount = view.findViewById(R.id.text_view_badge_count);
        mSeekBarRadius = view.findViewById(R.id.seek_bar_radius);
        mSeekBarStroke = view.findViewById(R.id.seek_bar_stroke);

        mButtonColorBackground = view.findViewById(R.id.button_color_background);
        mButtonColorStroke = view.findViewById(R.id.button_color_stroke);
        mButtonColorText = view.findViewById(R.id.button_color_text);

        mButtonChooseFile = view.findViewById(R.id.button_badge_choose_file);
        mLayoutChooseFile = view.findViewById(R.id.layout_badge_choose_file);
        mLayoutStyleSliders = view.findViewById(R.id.layout_badge_style_sliders);

        // Wire every control; size, color and slider listeners only change pending state and
        // redraw, nothing is stored here.
        mFloatingMenu.setOnMenuButtonClickListener(mMenuClickListener);
        mFloatingButtonCustom.setOnClickListener(mNewBadgeCustomClickListener);
        mFloatingButtonFile.setOnClickListener(mNewBadgeFileClickListener);

        mButtonSizeSmall.setOnClickListener(mSizeButtonClickListener);
        mButtonSizeMedium.setOnClickListener(mSizeButtonClickListener);
        mButtonSizeLarge.setOnClickListener(mSizeButtonClickListener);
        mButtonSizeXLarge.setOnClickListener(mSizeButtonClickListener);

        mSeekBarRadius.setOnSeekBarChangeListener(mSeekBarChangedListener);
        mSeekBarStroke.setOnSeekBarChangeListener(mSeekBarChangedListener);

        mButtonColorBackground.setOnClickListener(mColorButtonClickListener);
        mButtonColorStroke.setOnClickListener(mColorButtonClickListener);
        mButtonColorText.setOnClickListener(mColorButtonClickListener);

        mButtonChooseFile.setOnClickListener(mChooseFileClickListener);

        mTextViewBadgeCount.setText("" + mBadgePreviewCount);

        // The adapter is built after onCreate has set mCategory, which its constructor reads. It
        // must exist before setupPreviewForSelectedBadge, which takes the selected badge from it.
        mAdapter = new BadgeAdapter();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The selected row is rebound on each preview redraw, including every seek bar step.
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        recyclerView.setAdapter(mAdapter);

        setupPreviewForSelectedBadge();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending edits are stored first, so the category then points at a badge whose stored
        // style matches what the user last saw.
        saveSelectedBadge();

        Badge selectedBadge = mAdapter.getSelectedBadge();
        mCategory.badgeId = selectedBadge.id;

        // The widgets follow the stores, so they redraw with the saved badge and category.
        categoryStore.update(mCategory);
    }

    /**
     * Called by the host, not by the framework. It returns true when it used the back press to
     * close the open floating menu, and false to let the activity handle it.
     */
    public boolean onBackPressed() {
        if (mFloatingMenu.isOpened()) {
            toggleMenu();

            return true;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.badge_style, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hide the delete option if there is only one badge
        MenuItem menuItemDelete = menu.findItem(R.id.menu_delete);
        menuItemDelete.setVisible(mAdapter.getItemCount() > 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the activity; onPause still runs, so edits and the
                // selection are saved.
                getActivity().finish();
                return true;

            case R.id.menu_delete:
                // Nothing is deleted here; removal happens only when the dialog calls onConfirmed
                // with this code.
                ConfirmationDialog.newInstance(REQUEST_CODE_CONFIRMATION_DELETE_BADGE, R.string.dialog_title_delete_badge)
                        .show(getChildFragmentManager(), null);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored; data.getData() is the chosen
        // image's Uri.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            setBadgeFileImage(data.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Also called straight from setBadgeFileImage with empty arrays. The permissions and
        // grantResults arguments are not read; the current permission state is checked again
        // instead.
        if (requestCode == REQUEST_CODE_PERMISSION_GALLERY_ICON) {
            String[] requiredPermissions = PermissionService.galleryPermissions();

            // Passing true shows a snackbar for each denied permission for which no rationale
            // would be shown.
            boolean hasPermissions = hasPermissions(requiredPermissions, true);
            if (hasPermissions) {
                // Null when no image is waiting, in which case a permission result does nothing.
                if (tempGalleryIconUri != null) {
                    Badge badge = mAdapter.getSelectedBadge();
                    // The image is set on the selected badge through the service and the preview
                    // redrawn; clearing the Uri stops a later result from applying it again.
                    badgeService.setBadgeFileImage(badge, tempGalleryIconUri);

                    drawBadgePreview();
                    tempGalleryIconUri = null;
                }
            }
        }
    }

    /**
     * Keeps the picked image until permission is settled. When galleryPermissions() is empty, the
     * result handler runs at once instead of asking the system.
     */
    protected void setBadgeFileImage(Uri iconUri) {
        this.tempGalleryIconUri = iconUri;
        if (PermissionService.galleryPermissions().length == 0) {
            onRequestPermissionsResult(REQUEST_CODE_PERMISSION_GALLERY_ICON, new String[0], new int[0]);
        } else {
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_CODE_PERMISSION_GALLERY_ICON);
        }
    }

    @Override
    public void onColorSelected(int requestCode, int color) {
        // Only the pending color changes; it reaches the store at the next saveSelectedBadge.
        switch (requestCode) {
            case REQUEST_CODE_COLOR_BACKGROUND:
                mColorBackground = color;
                break;

            case REQUEST_CODE_COLOR_STROKE:
                mColorStroke = color;
                break;

            // Catches REQUEST_CODE_COLOR_TEXT and any other code.
            default:
                mColorText = color;
                break;
        }

        drawColorButtons();
        drawBadgePreview();
    }

    @Override
    public void onConfirmed(int requestCode) {
        if (requestCode == REQUEST_CODE_CONFIRMATION_DELETE_BADGE) {
            // Taken before removal so the service gets both the deleted badge and the one now
            // selected in its place.
            Badge oldBadge = mAdapter.getSelectedBadge();

            mAdapter.removeSelectedBadge();

            Badge newBadge = mAdapter.getSelectedBadge();

            badgeService.deleteBadgeUpdateCategories(oldBadge, newBadge);

            // Re-checks the delete item, whose visibility depends on how many badges are left.
            mActionBar.invalidateOptionsMenu();
            // Loads the new selection's stored style; the deleted badge's pending edits are
            // dropped.
            setupPreviewForSelectedBadge();
        }
    }

    @Override
    public void onTextEntered(int requestCode, String text) {
        if (requestCode == REQUEST_CODE_TEXT_NEW_BADGE_CUSTOM) {
            // Saves first, because insertBadge moves the selection and
            // setupPreviewForSelectedBadge then overwrites the pending fields.
            saveSelectedBadge();

            Badge oldBadge = mAdapter.getSelectedBadge();

            Badge newBadge;
            // Copy the selected badge's style if it is a custom badge
            if (oldBadge.type == Badge.TYPE_CUSTOM) {
                // Copied after saving, so the new badge starts from the style the user last saw.
                newBadge = Badge.copy(oldBadge);
            } else {
                newBadge = Badge.createDefault();
            }

            newBadge.name = text;

            // Stored, then put at the top of the list and selected.
            badgeStore.insert(newBadge);
            mAdapter.insertBadge(newBadge);

            mActionBar.invalidateOptionsMenu();
            setupPreviewForSelectedBadge();
        } else if (requestCode == REQUEST_CODE_TEXT_NEW_BADGE_FILE) {
            saveSelectedBadge();

            // This branch always starts from Badge.createText(), whatever the selected badge is.
            Badge newBadge = Badge.createText();
            newBadge.name = text;

            badgeStore.insert(newBadge);
            mAdapter.insertBadge(newBadge);

            mActionBar.invalidateOptionsMenu();
            setupPreviewForSelectedBadge();
        }
    }

    /**
     * Lets the host read the adapter's current selection.
     */
    public Badge getSelectedBadge() {
        return mAdapter.getSelectedBadge();
    }

    /**
     * Copies the pending size, colors and slider positions into the adapter's badge object and
     * stores it; the badge's type, name and image are not touched.
     */
    protected void saveSelectedBadge() {
        Badge selectedBadge = mAdapter.getSelectedBadge();

        selectedBadge.size = mSize;
        selectedBadge.colorBackground = mColorBackground;
        selectedBadge.colorStroke = mColorStroke;
        selectedBadge.colorText = mColorText;
        selectedBadge.cornerRadius = mSeekBarRadius.getProgress();
        selectedBadge.strokeSize = mSeekBarStroke.getProgress();

        badgeStore.update(selectedBadge);
    }

    private View.OnClickListener mMenuClickListener = view -> toggleMenu();

    /**
     * Closes the menu and asks for a name; the badge is made in onTextEntered with this code.
     */
    private View.OnClickListener mNewBadgeCustomClickListener = view -> {
        toggleMenu();

        EditTextDialog.newInstance(
                REQUEST_CODE_TEXT_NEW_BADGE_CUSTOM,
                R.string.dialog_title_new_badge_custom,
                R.string.dialog_hint_badge_name,
                null)
                .show(getChildFragmentManager(), null);
    };

    private View.OnClickListener mNewBadgeFileClickListener = view -> {
        toggleMenu();

        EditTextDialog.newInstance(
                REQUEST_CODE_TEXT_NEW_BADGE_FILE,
                R.string.dialog_title_new_badge_file,
                R.string.dialog_hint_badge_name,
                null)
                .show(getChildFragmentManager(), null);
    };

    /**
     * Animated open or close, depending on the current state.
     */
    private void toggleMenu() {
        if (mFloatingMenu.isOpened()) {
            mFloatingMenu.close(true);
        } else {
            mFloatingMenu.open(true);
        }
    }

    private View.OnClickListener mSizeButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Badge sizes: 10 small, 20 medium, 30 large, 40 extra large
                    if (view == mButtonSizeSmall) {
                        mSize = 10;
                    } else if (view == mButtonSizeMedium) {
                        mSize = 20;
                    } else if (view == mButtonSizeLarge) {
                        mSize = 30;
                    } else if (view == mButtonSizeXLarge) {
                        mSize = 40;
                    }

                    // Update the highlighted button, then redraw with the new size.
                    setSizeButtons();
                    drawBadgePreview();
                }
            };

    private View.OnClickListener mColorButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each picker opens on the current pending color and returns it with its own
                    // request code.
                    if (view == mButtonColorBackground) {
                        ColorPickerDialog.newInstance(REQUEST_CODE_COLOR_BACKGROUND, mColorBackground)
                                .show(getChildFragmentManager(), null);
                    } else if (view == mButtonColorStroke) {
                        ColorPickerDialog.newInstance(REQUEST_CODE_COLOR_STROKE, mColorStroke)
                                .show(getChildFragmentManager(), null);
                    } else if (view == mButtonColorText) {
                        ColorPickerDialog.newInstance(REQUEST_CODE_COLOR_TEXT, mColorText)
                                .show(getChildFragmentManager(), null);
                    }
                }
            };

    /**
     * Redraws on every progress change, from the user or from code, so setProgress calls also
     * redraw.
     */
    private SimpleOnSeekBarChangedListener mSeekBarChangedListener = new SimpleOnSeekBarChangedListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drawBadgePreview();
        }
    };

    private View.OnClickListener mChooseFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picked image returns in onActivityResult under REQUEST_CODE_GALLERY.
            startActivityForResult(appIntents.pickImageIntent(), REQUEST_CODE_GALLERY);
        }
    };

    /**
     * Loads the selected badge's stored style into the fields and controls. Unsaved pending values
     * are overwritten, so callers that need them save first.
     */
    protected void setupPreviewForSelectedBadge() {
        Badge badge = mAdapter.getSelectedBadge();

        mSize = badge.size;
        mColorBackground = badge.colorBackground;
        mColorStroke = badge.colorStroke;
        mColorText = badge.colorText;

        setSizeButtons();
        drawColorButtons();
        drawBadgePreview();

        // The draw above used the old slider positions. If a value differs, setProgress fires the
        // listener, which redraws; if it matches, that draw was already right.
        mSeekBarRadius.setProgress(badge.cornerRadius);
        mSeekBarStroke.setProgress(badge.strokeSize);

        // Any type other than TYPE_CUSTOM or TYPE_FILE leaves the controls as they were for the previous badge.
        switch (badge.type) {
            case Badge.TYPE_CUSTOM:
                mButtonColorBackground.setVisibility(View.VISIBLE);
                mButtonColorStroke.setVisibility(View.VISIBLE);
                mLayoutStyleSliders.setVisibility(View.VISIBLE);
                mLayoutChooseFile.setVisibility(View.INVISIBLE);
                break;

            case Badge.TYPE_FILE:
                mButtonColorBackground.setVisibility(View.INVISIBLE);
                mButtonColorStroke.setVisibility(View.INVISIBLE);
                mLayoutStyleSliders.setVisibility(View.INVISIBLE);
                mLayoutChooseFile.setVisibility(View.VISIBLE);
                break;
        }

        // Expands the app bar so the preview at the top is visible after the selection changes.
        mAppBarLayout.setExpanded(true, true);
    }

    /**
     * Highlights the one button whose size equals mSize; a size other than 10, 20, 30 or 40 leaves
     * none selected.
     */
    private void setSizeButtons() {
        mButtonSizeSmall.setSelected(false);
        mButtonSizeMedium.setSelected(false);
        mButtonSizeLarge.setSelected(false);
        mButtonSizeXLarge.setSelected(false);

        if (mSize == 10) {
            mButtonSizeSmall.setSelected(true);
        } else if (mSize == 20) {
            mButtonSizeMedium.setSelected(true);
        } else if (mSize == 30) {
            mButtonSizeLarge.setSelected(true);
        } else if (mSize == 40) {
            mButtonSizeXLarge.setSelected(true);
        }
    }

    private void drawColorButtons() {
        mImageViewColorBackground.setImageDrawable(createColorButton(mColorBackground));
        mImageViewColorStroke.setImageDrawable(createColorButton(mColorStroke));
        mImageViewColorText.setImageDrawable(createColorButton(mColorText));
    }

    /**
     * Builds the bitmap from pending values, sizes the container to it, then styles the count text
     * to match.
     */
    private void drawBadgePreview() {
        Badge previewBadge = getPreviewBadge();
        Bitmap badgeBitmap = badgeService.createBadgeBitmap(previewBadge, mBadgePreviewCount);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                badgeBitmap.getWidth(), badgeBitmap.getHeight());

        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image_view_icon);
        // Negative right margin of 30 percent of the bitmap width: a 40 px wide bitmap gets -12,
        // so it reaches 12 px past the icon's right edge.
        layoutParams.setMargins(0, 0, -Math.round(badgeBitmap.getWidth() * 0.3f), 0);

        mRelativeLayoutBadge.setLayoutParams(layoutParams);
        mRelativeLayoutBadge.requestLayout();

        mImageViewBadge.setImageBitmap(badgeBitmap);
        mTextViewBadgeCount.setTextColor(mColorText);
        // Text size is set in pixels, from the service's value for mSize.
        mTextViewBadgeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, badgeService.getTextSize(mSize));

        // Rebinds the selected row so the list shows the same pending style as the preview.
        mAdapter.notifySelected();
    }

    /**
     * Works on a copy, so previews never change the adapter's badge before it is saved.
     */
    private Badge getPreviewBadge() {
        Badge badge = mAdapter.getSelectedBadge();
        Badge previewBadge = Badge.copy(badge);
        // The copy is given the selected badge's id explicitly.
        previewBadge.id = badge.id;

        previewBadge.size = mSize;
        previewBadge.colorBackground = mColorBackground;
        previewBadge.colorStroke = mColorStroke;
        previewBadge.colorText = mColorText;
        previewBadge.cornerRadius = mSeekBarRadius.getProgress();
        previewBadge.strokeSize = mSeekBarStroke.getProgress();

        return previewBadge;
    }

    /**
     * Fills a swatch with the color and gives it a 1 dp white outline.
     */
    private Drawable createColorButton(int fillColor) {
        float buttonSize = getResources().getDimension(R.dimen.badge_color_button_size);
        GradientDrawable shape = new GradientDrawable();

        shape.setColor(fillColor);
        shape.setStroke(dimensionConverter.dpToPixels(1.0f), Color.WHITE);
        shape.setCornerRadius(dimensionConverter.dpToPixels(buttonSize / 2));

        return shape;
    }

    /**
     * Checks every permission without stopping at the first denial. It returns false if any is
     * denied, and true for an empty array.
     */
    private boolean hasPermissions(String[] permissions, boolean requestPermissions) {
        boolean hasPermissions = true;
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                // Shown once for each such permission, so several denials can show several
                // snackbars.
                if (requestPermissions && !shouldShowRequestPermissionRationale(permission)) {
                    int messageResource = R.string.user_denied_permission_message;
                    Snackbar.make(
                            getView(),
                            messageResource,
                            Snackbar.LENGTH_LONG)
                            .show();
                }

                hasPermissions = false;
            }
        }

        return hasPermissions;
    }

    /**
     * Views of one list row; the count text is set once, since the preview count does not change.
     */
    private class NotificationStyleHolder extends RecyclerView.ViewHolder {

        ImageView mImageViewBadge;
        TextView mTextViewBadgeCount;
        TextView mTextViewName;
        ImageView mImageViewBadgeType;
        RadioButton mRadioButton;

        NotificationStyleHolder(View view) {
            super(view);

            mImageViewBadge = view.findViewById(R.id.image_view_badge);
            mTextViewBadgeCount = view.findViewById(R.id.text_view_badge_count);
            mTextViewName = view.findViewById(R.id.text_view_name);
            mImageViewBadgeType = view.findViewById(R.id.image_view_badge_type);
            mRadioButton = view.findViewById(R.id.radio_button);
            mTextViewBadgeCount.setText("" + mBadgePreviewCount);
        }
    }

    /**
     * Keeps its own list and the selected index, which the fragment reads through
     * getSelectedBadge.
     */
    public class BadgeAdapter extends RecyclerView.Adapter<NotificationStyleHolder> {

        private List<Badge> mBadges;
        private int mSelectedBadgePosition;

        BadgeAdapter() {
            // Copied into a new ArrayList, so inserts and removals here do not change the list the
            // store returned.
            mBadges = new ArrayList<>(badgeStore.getAllBadges());

            // If no badge id matches the category's badgeId, the position stays at 0, so the first
            // badge is selected.
            for (int i=0; i<mBadges.size(); i++) {
                if (mBadges.get(i).id == mCategory.badgeId) {
                    mSelectedBadgePosition = i;
                    break;
                }
            }
        }

        /**
         * Requires a non-empty list; the delete option is hidden when only one badge remains.
         */
        public Badge getSelectedBadge() {
            return mBadges.get(mSelectedBadgePosition);
        }

        @Override
        public int getItemCount() {
            return mBadges.size();
        }

        @NonNull
        @Override
        public NotificationStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.item_badge, parent, false);

            final NotificationStyleHolder holder = new NotificationStyleHolder(view);

            // Saves the old badge's edits before the selection moves, rebinds both rows to move
            // the check mark, then loads the new badge's style.
            view.setOnClickListener(v -> {
                saveSelectedBadge();

                int previousSelected = mSelectedBadgePosition;
                mSelectedBadgePosition = holder.getAdapterPosition();

                notifyItemChanged(previousSelected);
                notifyItemChanged(mSelectedBadgePosition);

                setupPreviewForSelectedBadge();
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationStyleHolder holder, int position) {
            Badge badge;
            // The selected row is drawn from pending values, so it matches the preview while the
            // user edits.
            if (position == mSelectedBadgePosition) {
                badge = getPreviewBadge();
            } else {
                badge = mBadges.get(position);
            }

            // Every row uses the service's extra large bitmap with the shared preview count.
            Bitmap badgeBitmap = badgeService.createXLargeBadgeBitmap(badge, mBadgePreviewCount);
            holder.mImageViewBadge.setImageBitmap(badgeBitmap);
            holder.mTextViewBadgeCount.setTextColor(badge.colorText);
            holder.mTextViewName.setText(badge.name);
            holder.mRadioButton.setChecked(mSelectedBadgePosition == position);

            // Any other type leaves the recycled holder's previous type icon.
            switch (badge.type) {
                case Badge.TYPE_CUSTOM:
                    holder.mImageViewBadgeType.setImageResource(R.drawable.fab_badge_custom);
                    break;

                case Badge.TYPE_FILE:
                    holder.mImageViewBadgeType.setImageResource(R.drawable.fab_badge_file);
                    break;
            }
        }

        void insertBadge(Badge badge) {
            // The new badge goes to the top and becomes selected. If the selection was at 2, the
            // old badge is now at 3 and is rebound there to clear its check mark.
            mBadges.add(0, badge);

            // Notify the new item first, then the previously selected item,
            // which has moved down by one position.
            notifyItemInserted(0);

            int position = mSelectedBadgePosition;
            mSelectedBadgePosition = 0;

            notifyItemChanged(position + 1);
        }

        void removeSelectedBadge() {
            // After removing, the selection falls back to position 0, which is rebound to show its
            // check mark. Removing position 3 of 5 leaves 4 badges with the first selected.
            mBadges.remove(mSelectedBadgePosition);

            notifyItemRemoved(mSelectedBadgePosition);

            mSelectedBadgePosition = 0;

            notifyItemChanged(0);
        }

        /**
         * Rebinds only the selected row, which draws from getPreviewBadge.
         */
        void notifySelected() {
            notifyItemChanged(mSelectedBadgePosition);
        }
    }
}
