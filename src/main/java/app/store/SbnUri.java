/*
 * Holds one constant content URI, parsed once, for the sbn path of the badges data provider.
 */
package app.store;

import android.net.Uri;

public abstract class SbnUri {
    public static final Uri uri = Uri.parse("content://com.example.badges.dataprovider/sbn");
}
