package R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.flashunit.FlashUnit;

public abstract class DefaultFlashes {
    private static void addCanonDefault(Context context) {
        FlashUnit canon580EXII = new FlashUnit(context,"Canon 580EX II");
        // Guide numbers are added after coverage is selected and before saving.
        canon580EXII.selectCoverage(context, 2, 7);
        // Set the distance units
        canon580EXII.setDistanceUnit("metres");
        // Guide numbers per zoom coverage
        canon580EXII.addGuideNumber(14, 15);
        canon580EXII.addGuideNumber(24, 28);
        canon580EXII.addGuideNumber(28, 30);
        canon580EXII.addGuideNumber(35, 36);
        canon580EXII.addGuideNumber(50, 42);
        canon580EXII.addGuideNumber(70, 50);
        canon580EXII.addGuideNumber(80, 53);
        canon580EXII.addGuideNumber(105, 58);

        // Save the default flash.
        canon580EXII.save();
    }

    /** Convert the old preference values to a flash record, or else add the default flash. */
    public static void loadFlashes(Context context) {
        // After a conversion the preferences are cleared, so any later call takes the default
        // branch and adds another flash.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // If the highest focal length exists in the shared preferences
        if (sharedPreferences.contains("GN200")) {
            // Convert the old preferences and clear them afterwards.
            loadFromPreferences(context, sharedPreferences);
        }
        else {
            // Otherwise add the default flash
            addCanonDefault(context);
        }
    }

    private static void loadFromPreferences(Context context, SharedPreferences sharedPreferences) {
        FlashUnit flashUnit = new FlashUnit(context,"Unnamed Flash");
        flashUnit.selectCoverage(context, 2, 8);
        // Set the distance mode based on whether the units are feet or meters
        flashUnit.setDistanceUnit(sharedPreferences.getInt("UNITS",0) == 0 ? "metres" : "feet");

        // Load the previously saved guide numbers
        flashUnit.addGuideNumber(14, sharedPreferences.getInt("GN14", 25));
        flashUnit.addGuideNumber(17, sharedPreferences.getInt("GN17", 29));
        flashUnit.addGuideNumber(20, sharedPreferences.getInt("GN20", 31));
        flashUnit.addGuideNumber(24, sharedPreferences.getInt("GN24", 34));
        flashUnit.addGuideNumber(28, sharedPreferences.getInt("GN28", 36));
        flashUnit.addGuideNumber(35, sharedPreferences.getInt("GN35", 40));
        flashUnit.addGuideNumber(50, sharedPreferences.getInt("GN50", 45));
        flashUnit.addGuideNumber(70, sharedPreferences.getInt("GN70", 49));
        flashUnit.addGuideNumber(85, sharedPreferences.getInt("GN85", 51));
        flashUnit.addGuideNumber(105, sharedPreferences.getInt("GN105", 52));
        flashUnit.addGuideNumber(135, sharedPreferences.getInt("GN135", 53));
        // GN200 is always present here, so its default of 54 is never used.
        flashUnit.addGuideNumber(200, sharedPreferences.getInt("GN200", 54));

        flashUnit.save();
        // Runs after save and clears every default preference, not only the GN and UNITS keys.
        sharedPreferences.edit().clear().apply();
    }
}
