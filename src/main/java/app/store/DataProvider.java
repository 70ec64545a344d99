/*
 * Routes each content URI by its first path segment to a WidgetDatabase table and passes query and
 * write arguments through unchanged. Writes notify the URI they were given, so observers
 * registered on it or an ancestor reload. The notification list exists only in memory: "set"
 * replaces it whole, and "get" hands back the current one. It is lost with the process and read
 * back as null until the next "set".
 */
package app.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The app's data, at content://com.example.badges.dataprovider: the paths widget, category and
 * badge are the tables of WidgetDatabase; sbn holds the active notifications that the listener
 * sets with call("set") and the stores read with call("get"). Every write notifies its URI.
 */
public class DataProvider extends ContentProvider {
    /**
     * null until the first "set". A "set" whose extras lack "sbns" stores null again.
     */
    private ArrayList<Parcelable> sbns;

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is fetched on each call through
        // WidgetDatabase.getInstance.
        return true;
    }

    private WidgetDatabase database() {
        return WidgetDatabase.getInstance(getContext());
    }

    private static String table(Uri uri) {
        // Only the first segment counts: ".../widget/5" still maps to widget_data and ignores the
        // 5, so row filtering must come through selection. A URI without segments throws.
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (path) {
            case "widget":
                return "widget_data";
            case "category":
                return "widget_categories_table";
            case "badge":
                return "badge";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        // A null observer means every registered observer is told, including ones that asked for
        // descendant changes.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database().query(table(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(table(uri), values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = database().update(table(uri), values, selection, selectionArgs);
        // The notification goes out even when no row matched.
        notifyChange(uri);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = database().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case "set":
                sbns = extras.getParcelableArrayList("sbns");
                notifyChange(SbnUri.uri);
                return null;
            case "get":
                // Callers get null instead of an empty bundle before any list has been set.
                if (sbns == null) return null;
                Bundle result = new Bundle();
                result.putParcelableArrayList("sbns", sbns);
                return result;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }
}
