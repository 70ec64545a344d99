package co.uk.dorvirex.notifyer.badges;

import android.widget.SeekBar;

/**
 * A seek bar listener that only needs to hear about progress changes.
 */
public abstract class SimpleOnSeekBarChangedListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
