/*
 * Captures the given context's ContentResolver once, at construction, and keeps it in a final
 * field.
 */
package app.store;

import android.content.ContentResolver;
import android.content.Context;

public class ResolverHolder {
    private final ContentResolver resolver;

    public ResolverHolder(Context context) {
        this.resolver = context.getContentResolver();
    }
}
