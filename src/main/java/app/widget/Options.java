package app.widget;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of widget_data: the stored options of one home-screen widget.
 */
public class Options implements Parcelable {

    /** Values of the count_behaviour column. */
    public enum CountBehaviour {
        NotificationService,
        NotificationReceiver
    }

    public int appWidgetId;
    public int categoryId;
    /** The app the widget shows and counts. */
    public ComponentName componentName;
    /** The gallery image's file in the app's files dir. */
    public String fileName;
    public String label;
    public String title;
    /** "" for the app icon, "theme" for an icon-pack icon, "gallery" for an image file. */
    public String iconType = "";
    /** For "theme": the pack's flattened ComponentName and the drawable name, joined by a comma. */
    public String iconValue = "";
    public CountBehaviour countBehaviour = CountBehaviour.NotificationReceiver;
    /** Shows the latest notification's picture instead of the icon. */
    public boolean showThumbnail;
    /** A tap opens the latest notification instead of the app. */
    public boolean enabled;

    public Options() {
    }

    protected Options(Parcel in) {
        appWidgetId = in.readInt();
        categoryId = in.readInt();
        String component = in.readString();
        componentName = component == null ? null : ComponentName.unflattenFromString(component);
        fileName = in.readString();
        label = in.readString();
        title = in.readString();
        iconType = in.readString();
        iconValue = in.readString();
        countBehaviour = CountBehaviour.valueOf(in.readString());
        showThumbnail = in.readInt() == 1;
        enabled = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appWidgetId);
        dest.writeInt(categoryId);
        dest.writeString(componentName == null ? null : componentName.flattenToString());
        dest.writeString(fileName);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(iconType);
        dest.writeString(iconValue);
        dest.writeString(countBehaviour.name());
        dest.writeInt(showThumbnail ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };
}
