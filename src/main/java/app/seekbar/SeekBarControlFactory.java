package app.seekbar;

import android.content.Context;

/**
 * Given a FlashUnit object, create a SeekBar that controls the different states and settings
 * associated with the flash.
 */
public abstract class SeekBarControlFactory {

    /**
     * Checked, so every caller must handle a type the switch has no case for.
     */
    public static class UnknownTypeException extends Exception {

        UnknownTypeException(SeekBarControl.ControlType type) {
            super("Unknown SeekBar type: ".concat(type.name()));
        }
    }

    /**
     * Given a FlashUnit object and Builder, create a new SeekBar with specific features.
     *
     * @param context -- the Context used to load the seek bar's values
     * @param type -- the ControlType enum defining the properties of the SeekBar
     * @param builder -- the containing SeekBar object with access to the FlashUnit and label views
     */
    public static SeekBarControl create(Context context, SeekBarControl.ControlType type,
            SeekBarControl.Builder builder) throws UnknownTypeException {
        SeekBarControl control;

        switch (type) {
            case APERTURE:
                control = new ApertureControl(context, builder);
                break;
            case FEC:
                control = new ExposureCompensationControl(context, builder);
                break;
            // GN needs no Context; its values come from the flash's guide numbers, not a resource
            // array.
            case GN:
                control = new ZoomControl(builder);
                break;
            case ISO:
                control = new IsoControl(context, builder);
                break;
            case POWER:
                control = new PowerControl(context, builder);
                break;
            // Reached only by an enum constant added without a case here; a null type throws
            // NullPointerException at the switch instead.
            default:
                throw new UnknownTypeException(type);
        }
        return control;
    }
}
