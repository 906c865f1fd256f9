/*
 * Binds a seek bar to a flash unit's guide numbers, one step per zoom coverage, and shows the
 * guide number with its coverage.
 */
package app.seekbar;

import android.util.SparseIntArray;
import android.widget.SeekBar;

/**
 * A class to handle changes to the zoom value and its guide number. [int]
 */
public class ZoomControl extends SeekBarControl {

    public ZoomControl(Builder builder) {
        super(builder.getFlashUnit(), builder.getSeekBar(), builder.getLabel());
        setup();
    }

    private void setup() {
        // One step per guide number, so eight entries give steps 0 to 7; the bar is enabled only
        // when hasMultipleGuides() is true.
        seekBar.setMax(flashUnit.getGuideNumbers().size() - 1);
        setProgress(flashUnit.getGuideIndex());
        seekBar.setEnabled(flashUnit.hasMultipleGuides());
        updateLabel();
    }

    private void updateLabel() {
        SparseIntArray guideNumbers = flashUnit.getGuideNumbers();
        // SparseIntArray keeps keys in ascending order, so step 0 is the smallest coverage; a
        // guide number of 42 at 50 shows 42, the unit suffix, then @ 50mm.
        label.setText(String.valueOf(guideNumbers.valueAt(progress))
                .concat(flashUnit.getUnitShort())
                .concat(" @ ")
                .concat(String.valueOf(guideNumbers.keyAt(progress)).concat("mm")));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        updateLabel();
        if (listener != null)
            listener.onChanged();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // User has moved the bar: save the value
        flashUnit.setGuideIndex(progress);
    }


    @Override
    public double getValue() {
        // Unlike the string-based controls, the value is read straight from the guide number at
        // the current step.
        return flashUnit.getGuideNumbers().valueAt(progress);
    }


}
