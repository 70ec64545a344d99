package co.uk.dorvirex.notifyer.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import co.uk.dorvirex.notifyer.MainApplication;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.b.ComponentInjector;
import co.uk.dorvirex.notifyer.c.ResourceLookupException;
import co.uk.dorvirex.notifyer.f.IconEntry;
import co.uk.dorvirex.notifyer.i.IconResolver;
import co.uk.dorvirex.notifyer.j.IconImageLoader;

import java.util.List;

public class SelectThemeIconFragment extends m {
    IconResolver iconResolver;

    private ThemeIconAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_theme_icon, container, false);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        ComponentInjector.get((Context) k()).inject(this);
        // The adapter reads the activity intent and the injected iconResolver, so it must be built
        // after injection and after the fragment is attached to its activity.
        adapter = new ThemeIconAdapter();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen icon is returned by resource name, not id, since the id is only
                // meaningful inside the theme package's Resources.
                intent.putExtra("iconresourcename", adapter.getResourceName(position));
                intent.putExtra("themecomponentname", k().getIntent().getStringExtra("themecomponentname"));
                // Result code -1 is Activity.RESULT_OK; the activity is finished right away so the
                // caller receives the pick.
                k().setResult(-1, intent);
                k().finish();
            }
        });
    }

    @Override
    public void v() {
        super.v();
        MainApplication.getWatcher(k()).watch(this);
    }

    private class ThemeIconAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private IconImageLoader imageLoader;
        private List<IconEntry> icons;

        public ThemeIconAdapter() {
            inflater  = k().getLayoutInflater();
            try {
                // The extra holds a flattened ComponentName for the theme; the same string is
                // passed back in the result so the caller knows which theme the icon belongs to.
                ComponentName componentName = ComponentName.unflattenFromString(k().getIntent().getStringExtra("themecomponentname"));
                Bitmap fallbackBitmap = BitmapFactory.decodeResource(k().getResources(), R.drawable.grid_preview);
                Resources resources = k().getPackageManager().getResourcesForApplication(componentName.getPackageName());
                imageLoader = new IconImageLoader(k());
                imageLoader.setFallback(fallbackBitmap);
                imageLoader.setResources(resources);
                // If either lookup above throws, icons stays null and imageLoader may be unset, so
                // getCount and getView will fail on use; the catch only swallows the exception.
                icons = iconResolver.getIcons(componentName);
            } catch (ResourceLookupException | PackageManager.NameNotFoundException e) {
                // the theme's icons could not be loaded
            }
        }

        public String getResourceName(int pos) {
          return icons.get(pos).resourceName;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        /**
         * Items are read by position through icons directly, so getItem and getItemId carry no
         * data.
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
            // Recycled views are reused as is; load replaces their image, so no stale icon
            // survives from an earlier position.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.grid_item_icon, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            imageLoader.load(icons.get(position).resourceId, imageView);
            return imageView;
        }
    }
}
