/*
 * Holds one constant content URI, parsed once, for the badge path of the badges data provider.
 */
package app.store;

import android.net.Uri;

public abstract class BadgeUri {
    public static final Uri uri = Uri.parse("content://com.example.badges.dataprovider/badge");
}
