/*
 * Prepares tests that launch the app on their own database: resetDatabase clears FlashDatabase's
 * static instance, storeFlash saves one flash unit, and loadFlash reads back the first stored
 * unit. Call resetDatabase first so no instance from an earlier test remains.
 */
package testsupport;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import R.FlashDatabase;
import app.flashunit.FlashUnit;

/** Shared set-up for tests that start the app on a database of their own. */
public final class Fixtures {
    private Fixtures() { }

    /** FlashDatabase keeps its instance in a static field, which outlives each test's application. */
    public static void resetDatabase() throws ReflectiveOperationException {
        Field instance = FlashDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first argument is null because the field is static.
        instance.set(null, null);
    }

    /** A later launch: onboarding is done and the database holds this flash, given as coverage, guide number pairs. */
    public static FlashUnit storeFlash(String label, int... coverageAndGuideNumber) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is stored before the database and flash are
        // set up.
        app.getSharedPreferences("main_preferences", 0).edit().putBoolean("version_300", false).commit();
        FlashDatabase.init(app);
        FlashUnit flash = new FlashUnit(app, label);
        // The values are read in pairs, so an odd count throws on its last value; for example,
        // (100, 40, 50) fails at i = 2.
        for (int i = 0; i < coverageAndGuideNumber.length; i += 2)
            flash.addGuideNumber(coverageAndGuideNumber[i], coverageAndGuideNumber[i + 1]);
        flash.save();
        return flash;
    }

    public static FlashUnit loadFlash() {
        return (FlashUnit) FlashDatabase.getInstance().loadAll(RuntimeEnvironment.getApplication()).get(0);
    }
}
