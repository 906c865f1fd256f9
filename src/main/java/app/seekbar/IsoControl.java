/*
 * Binds a seek bar to the flash unit's ISO index, choosing from the isos string array and showing
 * the entry unchanged.
 */
package app.seekbar;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A class to handle changes to the ISO settings. [String]
 */
public class IsoControl extends SeekBarControl {

    public IsoControl(Context context, Builder builder) {
        super(builder.getFlashUnit(), builder.getSeekBar(), builder.getLabel());
        setup(context);
    }

    private void setup(Context context) {
        values = context.getResources().getStringArray(R.array.isos);
        // The range follows the array length, so a stored index past the end falls back to the
        // middle step.
        seekBar.setMax(values.length - 1);
        setProgress(flashUnit.getIsoIndex());
        updateLabel();
    }

    private void updateLabel() {
        label.setText(values[progress]);
    }

    @Override
    public double getValue() {
        // The shown text is parsed as the value, so each entry must be a plain number.
        return Double.parseDouble(values[progress]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the local progress changes here; the flash unit keeps its old ISO index until the
        // drag ends.
        this.progress = progress;
        updateLabel();
        if (listener != null)
            listener.onChanged();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // User has moved the bar: save the value
        flashUnit.setIsoIndex(progress);
    }
}
