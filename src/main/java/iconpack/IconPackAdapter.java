/*
 * Backs a list of icon-pack choices. Row 0 is a fixed "Default Icons" entry, and rows 1 to n are
 * the theme activities from IconPackLoader.queryThemeActivities, in the loader's order. The
 * constructor fills componentNames in the same layout, so a position means the same choice in the
 * list and in the array, with "" for the default row. getView reuses recycled rows through a
 * ViewHolder kept in each view's tag.
 */
package iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import co.uk.dorvirex.notifyer.R;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

import java.util.List;

public class IconPackAdapter extends BaseAdapter {
    /**
     * The loader is resolved through Koin on the first getValue call, which happens inside the
     * constructor.
     */
    private final Lazy<IconPackLoader> iconPackLoader = KoinJavaComponent.inject(IconPackLoader.class);

    private final LayoutInflater inflater;
    private final PackageManager packageManager;
    private final List resolvedActivities;
    private final CharSequence[] componentNames;
    /**
     * -1 means no selection; in that case getView leaves each row's check state as it was inflated
     * or recycled.
     */
    private int selectedIndex;

    private class ViewHolder {
        TextView title;
        ImageView icon;
        CheckedTextView checkBox;
    }

    public IconPackAdapter(Context context) {
        this.selectedIndex = -1;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager(); // save for later
        this.resolvedActivities = this.iconPackLoader.getValue().queryThemeActivities();
        // There is one extra slot for the default row; for example, 3 packs give 4 entries, and
        // index 2 holds the flattened name of resolvedActivities[1].
        this.componentNames = new CharSequence[this.resolvedActivities.size() + 1];
        this.componentNames[0] = "";
        for (int i = 0; i < this.resolvedActivities.size(); i++) {
            ResolveInfo thisResolve = (ResolveInfo) this.resolvedActivities.get(i);
            ComponentName componentName = new ComponentName(thisResolve.activityInfo.packageName, thisResolve.activityInfo.name);
            this.componentNames[i + 1] = componentName.flattenToString();
        }
    }

    public CharSequence[] getComponentNames() {
        return this.componentNames;
    }

    /**
     * The count includes the default row, so it always equals componentNames.length.
     */
    public int getCount() {
        return this.resolvedActivities.size() + 1;
    }

    /**
     * Rows are identified only by their position; getComponentNames maps a position to its stored
     * value.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.item_icon_pack, parent, false);
            holder = new ViewHolder();
            holder.title = v.findViewById(R.id.text1);
            holder.icon = v.findViewById(R.id.app_icon);
            holder.checkBox = v.findViewById(R.id.check);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        if (this.selectedIndex != -1) {
            holder.checkBox.setChecked(position == this.selectedIndex);
        }
        // Row 0 has no ResolveInfo behind it, so its label and icon are fixed resources.
        if (position == 0) {
            holder.title.setText("Default Icons");
            holder.icon.setImageResource(R.drawable.ic_default_icons);
        } else {
            // Subtracting 1 skips the default row, so position 1 shows the first resolved
            // activity.
            ResolveInfo thisResolve = (ResolveInfo) this.resolvedActivities.get(position - 1);
            holder.title.setText(thisResolve.activityInfo.loadLabel(this.packageManager));
            holder.icon.setImageDrawable(thisResolve.activityInfo.loadIcon(this.packageManager));
        }
        return v;
    }
}
