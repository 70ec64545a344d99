package co.uk.dorvirex.notifyer.common;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates inserts and removals, but redraws a changed row in place without a cross-fade.
 */
public class NoChangeItemAnimator extends DefaultItemAnimator {

    public NoChangeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
