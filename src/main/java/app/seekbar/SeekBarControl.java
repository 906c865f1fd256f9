/*
 * Base for the seek bar controls: each registers itself as its bar's change listener and holds the
 * flash unit, the bar, its label and the current step. Subclasses fill values, set the bar's range
 * and report the selected value through getValue(), while ChangeListener lets one outside listener
 * hear every progress change.
 */
package app.seekbar;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.flashunit.FlashUnit;

/**
 * Handle seek bars that control the flash settings.
 */
public abstract class SeekBarControl implements SeekBar.OnSeekBarChangeListener {
    final FlashUnit flashUnit;
    final SeekBar seekBar;
    final TextView label;
    /**
     * Index of the selected step, into values or into the guide numbers.
     */
    int progress;
    ChangeListener listener;
    String[] values;

    public interface ChangeListener {
        void onChanged();
    }

    public enum ControlType {
        APERTURE,
        ISO,
        POWER,
        FEC,
        GN
    }

    /**
     * Both views are cast, so they must be a SeekBar and a TextView; the seek bar must be set on
     * the Builder first, as the listener is registered on it here.
     */
    SeekBarControl(FlashUnit flashUnit, View seekBar, View label) {
        this.flashUnit = flashUnit;
        this.seekBar = (SeekBar) seekBar;

        this.seekBar.setOnSeekBarChangeListener(this);
        this.label = (TextView) label;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    // If the argument is out of range, set the progress to the midmost value.
    void setProgress(int progress) {
        // With a max of 10, a progress of 12 or -1 becomes 5; the label is not refreshed here, so
        // subclasses update it after this call.
        this.progress = progress < 0 || progress > seekBar.getMax() ? seekBar.getMax()/2 : progress;
        seekBar.setProgress(this.progress);
    }

    public static class Builder {
        private final FlashUnit flashUnit;
        private View seekBar;
        private View label;

        public Builder(FlashUnit flashUnit) {
            this.flashUnit = flashUnit;
        }

        FlashUnit getFlashUnit() {
            return flashUnit;
        }

        View getSeekBar() {
            return seekBar;
        }

        View getLabel() {
            return label;
        }

        public Builder setSeekBar(View seekBar) {
            this.seekBar = seekBar;
            return this;
        }

        public void setLabel(View label) {
            this.label = label;
        }
    }

    public abstract double getValue();

    /**
     * Nothing happens when a drag starts; subclasses save on stop.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
