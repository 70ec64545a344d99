/*
 * Shows a grid of the icons from a theme package named in the launching intent, and returns the
 * one the user taps. onCreate takes IconPackLoader from Koin and builds the adapter. The adapter
 * reads "themecomponentname", loads that package's resources and lists its theme icons.
 * onViewCreated binds the grid. A tap puts the chosen drawable name and the unchanged component
 * name into the result and finishes the activity.
 */
package co.uk.dorvirex.notifyer.themes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import co.uk.dorvirex.notifyer.R;
import iconpack.DrawableRef;
import iconpack.IconLookupException;
import iconpack.IconPackLoader;
import org.koin.java.KoinJavaComponent;

import java.util.Collections;
import java.util.List;

public class SelectThemeIconFragment extends Fragment {
    /**
     * Resolved in onCreate; the adapter constructor calls it, so it must be assigned before the
     * adapter is created.
     */
    IconPackLoader iconResolver;

    private ThemeIconAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_theme_icon, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconResolver = KoinJavaComponent.get(IconPackLoader.class);
        // Must come after the Koin lookup above, because the constructor uses iconResolver and
        // requireActivity, which needs the fragment to be attached.
        adapter = new ThemeIconAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = view.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The grid position indexes the adapter's icons list directly, so position 3
                // returns the drawable name of the fourth listed icon.
                intent.putExtra("iconresourcename", adapter.getResourceName(position));
                // Copies the component name from the launching intent unchanged, so the result
                // carries both the theme and the chosen icon.
                intent.putExtra("themecomponentname", requireActivity().getIntent().getStringExtra("themecomponentname"));
                // The activity is finished right away so the caller receives the pick.
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            }
        });
    }

    private class ThemeIconAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        /**
         * Starts empty so that getCount returns 0 when the constructor's lookup fails.
         */
        private List<DrawableRef> icons = Collections.emptyList();

        public ThemeIconAdapter() {
            inflater  = requireActivity().getLayoutInflater();
            try {
                // Only the package part of the flattened "package/class" string is used here, to
                // fetch that application's Resources.
                ComponentName componentName = ComponentName.unflattenFromString(requireActivity().getIntent().getStringExtra("themecomponentname"));
                Bitmap fallbackBitmap = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.grid_preview);
                Resources resources = requireActivity().getPackageManager().getResourcesForApplication(componentName.getPackageName());
                // The loader is given the theme package's Resources, so the resource ids in icons
                // are looked up in that package rather than in this app.
                imageLoader = new ImageLoader(requireActivity());
                imageLoader.setCachedBitmap(fallbackBitmap);
                imageLoader.setResources(resources);
                // If either lookup above throws, icons stays empty, so the grid shows no icon and
                // getView, which needs imageLoader, is never called.
                icons = iconResolver.listThemeIcons(componentName);
            } catch (IconLookupException | PackageManager.NameNotFoundException e) {
                // the theme's icons could not be loaded
            }
        }

        /**
         * pos must be in the range [0, getCount()); the click handler passes the grid position
         * straight through.
         */
        public String getResourceName(int pos) {
          return icons.get(pos).drawableName;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        /**
         * getItem and getItemId are placeholders; the click handler reads the selection through
         * getResourceName instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses convertView when the grid hands one back; the cast requires the root of
            // grid_item_icon to be an ImageView.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.grid_item_icon, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            // resourceId belongs to the theme package, so it relies on the Resources set on the
            // loader in the constructor.
            imageLoader.loadImage(icons.get(position).resourceId, imageView);
            return imageView;
        }
    }
}
