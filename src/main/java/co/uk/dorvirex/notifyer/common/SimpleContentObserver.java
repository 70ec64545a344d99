package co.uk.dorvirex.notifyer.common;

import android.database.ContentObserver;

/**
 * A ContentObserver that is told only that something changed. It runs on the thread that
 * reports the change.
 */
public abstract class SimpleContentObserver extends ContentObserver {

    public SimpleContentObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange();
    }

    public abstract void onChange();
}
