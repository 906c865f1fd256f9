/*
 * Launches MainActivity against a reset database to check three things: first-run setup, migration
 * of older default preferences into a stored flash, and tab and back-button navigation. Flashes
 * are read back through FlashDatabase and Fixtures.
 */
package au.com.prilefen.android.manualflashcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import R.FlashDatabase;
import app.flashunit.FlashUnit;
import app.guide.ui.CalculatorFragment;
import app.guide.ui.FlashSettingsFragment;
import au.com.prilefen.android.manualflashcalculator.onboarding.OnBoardingActivity;
import testsupport.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        Fixtures.resetDatabase();
    }

    @Test
    public void firstLaunchStoresTheDefaultFlashAndOpensOnboarding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first launch finishes itself and hands over to onboarding.
        assertTrue(activity.isFinishing());
        assertEquals(OnBoardingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The flag is read with a default of true, so the assertion passes only if it was actually
        // written as false.
        assertFalse(activity.getSharedPreferences("main_preferences", 0).getBoolean("version_300", true));
        // The first launch also stores a default flash in metres with eight guide numbers.
        FlashUnit flash = Fixtures.loadFlash();
        assertEquals("Canon 580EX II", flash.getLabel());
        assertEquals("metres", flash.getDistanceUnit());
        assertEquals(8, flash.getGuideCount());
        assertEquals(15, flash.getGuideNumbers().get(14));
        assertEquals(58, flash.getGuideNumbers().get(105));

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        // A second launch neither reopens onboarding nor stores the default flash again.
        assertEquals(1, FlashDatabase.getInstance().loadAll(later).size());
    }

    @Test
    public void oldPreferencesBecomeOneUnnamedFlash() {
        int[] coverages = {14, 17, 20, 24, 28, 35, 50, 70, 85, 105, 135, 200};
        // UNITS set to 1 in the old preferences migrates as feet.
        SharedPreferences.Editor old = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("UNITS", 1);
        for (int coverage : coverages)
            old.putInt("GN" + coverage, 100 + coverage);
        old.commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List flashes = FlashDatabase.getInstance().loadAll(activity);
        assertEquals(1, flashes.size());
        FlashUnit flash = (FlashUnit) flashes.get(0);
        assertEquals("Unnamed Flash", flash.getLabel());
        assertEquals("feet", flash.getDistanceUnit());
        assertEquals(12, flash.getGuideCount());
        for (int coverage : coverages)
            assertEquals(100 + coverage, flash.getGuideNumbers().get(coverage));
        // After migration the old default preferences are left empty.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getAll().isEmpty());
    }

    @Test
    public void tabsShowFreshFragmentsAndBackReturnsToCalculate() {
        Fixtures.storeFlash("Test", 50, 40);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("CALCULATE", tabs.getTabAt(0).getText());
        assertEquals("SETTINGS", tabs.getTabAt(1).getText());
        // The calculator fragment shown at launch is kept so later fragments can be compared with
        // it.
        Fragment first = content(activity);
        assertTrue(first instanceof CalculatorFragment);

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(content(activity) instanceof FlashSettingsFragment);
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertTrue(content(activity) instanceof CalculatorFragment);
        // Returning to the first tab builds a new CalculatorFragment rather than reusing the first
        // one.
        assertNotSame(first, content(activity));

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back on the settings tab selects the calculate tab instead of finishing.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(content(activity) instanceof CalculatorFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back on the calculate tab finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static Fragment content(MainActivity activity) {
        // Returns the fragment currently in the content container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
