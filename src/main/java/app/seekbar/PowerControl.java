package app.seekbar;

import android.content.Context;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class to handle changes to the power level. [String]
 */
public class PowerControl extends SeekBarControl {
    /**
     * Starts at 0, so the first label always uses the second field.
     */
    private int previousProgress = 0;
    private String[] parts;

    public PowerControl(Context context, Builder builder) {
        super(builder.getFlashUnit(), builder.getSeekBar(), builder.getLabel());
        setup(context, builder.getFlashUnit().getMode(), builder.getFlashUnit().getZoomLevel());
    }

    private void setup(Context context, int mode, int selectionOffset) {
        List<String> valuesList = new ArrayList<>();
        // Number of leading entries to skip in the selected array
        int offset = (8 - selectionOffset) * (mode + 1);

        switch (mode) {
            case 0: {
                String[] tempValues = context.getResources().getStringArray(R.array.power_whole_stops);
                valuesList.addAll(Arrays.asList(tempValues).subList(offset, tempValues.length));
                values = new String[valuesList.size()];
                values = valuesList.toArray(values);
                break; }

            case 1: {
                String[] tempValues = context.getResources().getStringArray(R.array.power_half_stops);
                valuesList.addAll(Arrays.asList(tempValues).subList(offset, tempValues.length));
                values = new String[valuesList.size()];
                values = valuesList.toArray(values);
                break; }

            case 2:
                String[] tempValues = context.getResources().getStringArray(R.array.power_third_stops);
                valuesList.addAll(Arrays.asList(tempValues).subList(offset, tempValues.length));
                values = new String[valuesList.size()];
                values = valuesList.toArray(values);
                break;

            default:
                // Any other mode uses the whole array
                values = context.getResources().getStringArray(R.array.power_third_stops);
                break;
        }

        // Max counts only the entries kept after the offset.
        seekBar.setMax(values.length - 1);
        setProgress(flashUnit.getPowerIndex());
        // The bar stays read-only while the flash is in auto zoom.
        seekBar.setEnabled(! flashUnit.isAutoZoom());
        updateLabel();
    }

    /** Set the label and split the selected entry into its fields. */
    private void updateLabel() {
        // Every entry needs at least three ':'-separated fields, or parts[1] or parts[2] throws.
        parts = values[progress].split(":");
        // Show the second field when moving up or staying, the third when moving down
        label.setText(progress >= previousProgress ? parts[1] : parts[2]);
        // Updated after the field is chosen, so the next comparison is against the index last
        // shown.
        previousProgress = progress;
    }

    /** Return two raised to the first field of the selected entry. */
    @Override
    public double getValue() {
        // Uses parts from the last updateLabel, so it matches the label. Example: a first field of
        // -3 gives 0.125.
        return Math.pow(2, Double.parseDouble(parts[0]));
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
        flashUnit.setPowerIndex(progress);
    }
}
