/*
 * Robolectric tests of flash storage. Each test resets the database, saves FlashUnit objects and
 * reloads them through loadAll. They check which values persist, how blank or corrupt rows load,
 * and how FlashUnit clamps and orders what it is given.
 */
package R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.flashunit.FlashUnit;
import testsupport.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class FlashDatabaseTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        Fixtures.resetDatabase();
        FlashDatabase.init(RuntimeEnvironment.getApplication());
    }

    /**
     * loadAll returns a raw List, so each element is cast to FlashUnit where it is used.
     */
    private static List load() {
        return FlashDatabase.getInstance().loadAll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyFieldSurvivesInsertUpdateAndReload() {
        FlashUnit flash = new FlashUnit(RuntimeEnvironment.getApplication(), " Studio ");
        flash.setDistanceUnit("feet");
        flash.setModeAndZoom(1, 5);
        flash.addGuideNumber(50, 40);
        flash.addGuideNumber(24, 30);
        flash.addGuideNumber(105, 56);
        flash.setPowerIndex(7);
        flash.setIsoIndex(2);
        flash.setApertureIndex(3);
        flash.setCompensationIndex(4);
        flash.setGuideIndex(2);
        flash.save();
        // save() must replace the "-1" id that an unsaved flash reports, and that real id is what
        // lets the second save below update the row instead of inserting a new one.
        assertNotEquals("-1", flash.getIdString());

        FlashUnit loaded = (FlashUnit) load().get(0);
        assertEquals(flash.getIdString(), loaded.getIdString());
        assertEquals("Studio", loaded.getLabel());
        assertEquals("feet", loaded.getDistanceUnit());
        assertEquals(1, loaded.getMode());
        assertEquals(5, loaded.getZoomLevel());
        assertEquals(7, loaded.getPowerIndex());
        assertEquals(2, loaded.getIsoIndex());
        assertEquals(3, loaded.getApertureIndex());
        assertEquals(4, loaded.getCompensationIndex());
        assertEquals(2, loaded.getGuideIndex());
        // The guide numbers were added as 50, 24, 105 but serialise sorted by coverage, and the
        // spaces around the label were trimmed on save.
        assertEquals("[{\"coverage\":24,\"guide_number\":30},{\"coverage\":50,\"guide_number\":40},"
                + "{\"coverage\":105,\"guide_number\":56}]", loaded.toJson());

        loaded.setLabel("Bounce");
        loaded.setPowerIndex(1);
        loaded.removeGuideNumber(50);
        loaded.save();
        List flashes = load();
        // There is still one row after coverage 50 is removed and the flash is saved again: the
        // same id is updated in place, keeping 2 of the 3 guide numbers.
        assertEquals(1, flashes.size());
        FlashUnit updated = (FlashUnit) flashes.get(0);
        assertEquals("Bounce", updated.getLabel());
        assertEquals(1, updated.getPowerIndex());
        assertEquals(2, updated.getGuideCount());
    }

    @Test
    public void flashesLoadByNameAndMalformedGuideNumbersKeepTheFlash() {
        new FlashUnit(RuntimeEnvironment.getApplication(), "Zoom").save();
        new FlashUnit(RuntimeEnvironment.getApplication(), "  ").save();
        SQLiteDatabase database = FlashDatabase.getInstance().getWritableDatabase();
        ContentValues broken = new ContentValues();
        // Writes non-JSON straight into the zoom column, bypassing FlashUnit, to see how loading
        // copes with it.
        broken.put("zoom", "not json");
        database.update("flash_details", broken, "name = ?", new String[] { "Zoom" });

        List flashes = load();
        assertEquals(2, flashes.size());
        // The flash with the blank label comes back first and shows as "New Flash".
        assertEquals("New Flash", flashes.get(0).toString());
        FlashUnit zoom = (FlashUnit) flashes.get(1);
        assertEquals("Zoom", zoom.getLabel());
        // A malformed guide-number column costs only the guide numbers, and the flash itself still
        // loads.
        assertEquals(0, zoom.getGuideCount());
    }

    @Test
    public void flashUnitRulesKeepItsValuesUsable() {
        FlashUnit flash = new FlashUnit(RuntimeEnvironment.getApplication(), "Studio");
        // Out-of-range values are pulled back: mode 3 becomes 2 and zoom 9 becomes 8.
        flash.setModeAndZoom(3, 9);
        assertEquals(2, flash.getMode());
        assertEquals(8, flash.getZoomLevel());
        // An unrecognised unit falls back to the metric short names.
        flash.setDistanceUnit("yards");
        assertEquals("m", flash.getUnitShort());
        assertEquals("cm", flash.getSubUnitShort());

        flash.addGuideNumber(50, 40);
        flash.addGuideNumber(24, 30);
        // A second entry for coverage 50 replaces the first (40 becomes 42) instead of adding a
        // row, so the count stays 2 and the keys stay sorted with 24 first.
        flash.addGuideNumber(50, 42);
        assertEquals(2, flash.getGuideCount());
        assertEquals(24, flash.getGuideNumbers().keyAt(0));
        assertEquals(42, flash.getGuideNumbers().get(50));
        // Index 1 is the position of coverage 50 in the sorted keys 24, 50.
        assertEquals(1, flash.getGuideIndex());

        flash.selectCoverage(RuntimeEnvironment.getApplication(), 0, 6);
        assertEquals(3, flash.getPowerIndex());
    }
}
