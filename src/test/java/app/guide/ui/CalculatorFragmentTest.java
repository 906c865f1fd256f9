/*
 * Launches MainActivity on a flash stored by Fixtures, moves the calculator's seek bars and reads
 * the labels they drive. Every expected distance fits the guide-number rule: take the guide
 * number, scale it by the square roots of ISO over 100 and of the power fraction, then divide by
 * the f-number.
 */
package app.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.flashunit.FlashUnit;
import au.com.prilefen.android.manualflashcalculator.MainActivity;
import au.com.prilefen.android.manualflashcalculator.R;
import testsupport.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Fixtures.resetDatabase();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // Tab selection is completed by queued main-thread work, so the looper is drained before
        // any view is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void barsRecalculateAndReleasedIndexesSurviveLeavingTheTab() {
        Fixtures.storeFlash("Studio", 24, 30, 50, 40, 105, 56);
        launch();
        assertEquals("Studio", text(R.id.calculatorFlashName));
        assertEquals("F/8", text(R.id.apertureValue));
        assertEquals("400", text(R.id.isoValue));
        assertEquals("0 EV", text(R.id.powerSettingValue));
        assertEquals("1/16", text(R.id.extractedPowerValue));
        assertEquals("40m @ 50mm", text(R.id.gnValue));
        // 2.5 m is 40 × 2 (ISO 400) × 1/4 (1/16 power) ÷ 8, and the same figures at F/4 below give
        // 5.0 m.
        assertEquals("2.5 m", text(R.id.resultValue));

        SeekBar aperture = bar(R.id.apertureSeek);
        aperture.setProgress(3);
        assertEquals("F/4", text(R.id.apertureValue));
        assertEquals("5.0 m", text(R.id.resultValue));
        // setProgress never delivers onStopTrackingTouch, so the listener is called directly to
        // stand for releasing the thumb.
        shadowOf(aperture).getOnSeekBarChangeListener().onStopTrackingTouch(aperture);
        SeekBar guide = bar(R.id.gnSeek);
        guide.setProgress(2);
        shadowOf(guide).getOnSeekBarChangeListener().onStopTrackingTouch(guide);

        selectTab(1);
        assertEquals(3, Fixtures.loadFlash().getApertureIndex());
        selectTab(0);
        assertEquals(3, bar(R.id.apertureSeek).getProgress());
        assertEquals("56m @ 105mm", text(R.id.gnValue));
        // The rebuilt tab restores guide index 2, so 56 × 2 × 1/4 ÷ 4 gives 7.0 m.
        assertEquals("7.0 m", text(R.id.resultValue));
    }

    @Test
    public void distanceFollowsIsoCompensationPowerAndUnits() {
        Fixtures.storeFlash("Studio", 50, 40);
        launch();
        bar(R.id.isoSeek).setProgress(2);
        assertEquals("1.3 m", text(R.id.resultValue));
        bar(R.id.powerSetting).setProgress(6);
        assertEquals("-1 EV", text(R.id.powerSettingValue));
        assertEquals("1.8 m", text(R.id.resultValue));
        // Progress 24 is full power, four stops above 1/16, so the 1.8 m (1.77 before rounding)
        // grows fourfold to about 7.07 m.
        bar(R.id.extractedPower).setProgress(24);
        assertEquals("7.1 m", text(R.id.resultValue));

        bar(R.id.extractedPower).setProgress(0);
        bar(R.id.powerSetting).setProgress(9);
        // 31.3 cm fits progress 0 as 1/256 at 0 EV: four stops below 1/16 quarter the 1.25 m of
        // ISO index 2, giving 0.3125 m.
        assertEquals("31.3 cm", text(R.id.resultValue));

        FlashUnit flash = Fixtures.loadFlash();
        flash.setDistanceUnit("feet");
        flash.save();
        launch();
        bar(R.id.isoSeek).setProgress(0);
        bar(R.id.apertureSeek).setProgress(9);
        assertEquals("1.9 in", text(R.id.resultValue));
        assertEquals("40ft @ 50mm", text(R.id.gnValue));
    }

    @Test
    public void powerLabelsFollowTheDirectionOfTheBar() {
        Fixtures.storeFlash("Studio", 50, 40);
        launch();
        SeekBar power = bar(R.id.extractedPower);
        // 24 steps match eight stops in thirds, from 1/1 down to 1/256, and the half-stop flash
        // further down has 8.
        assertEquals(24, power.getMax());
        power.setProgress(19);
        // Progress 19 is one third above 1/4 (progress 18), so moving up it is labelled from the
        // stop below. After stepping down from 20, the same position is labelled as two thirds
        // under 1/2 (progress 21).
        assertEquals("1/4 +0.3", text(R.id.extractedPowerValue));
        // 5.6 m is the 2.5 m at 1/16 (progress 12) raised seven thirds of a stop: 2.5 × 2^(7/6).
        assertEquals("5.6 m", text(R.id.resultValue));
        power.setProgress(20);
        power.setProgress(19);
        assertEquals("1/2 -0.7", text(R.id.extractedPowerValue));

        FlashUnit flash = Fixtures.loadFlash();
        flash.setModeAndZoom(1, 4);
        flash.save();
        launch();
        power = bar(R.id.extractedPower);
        assertEquals(8, power.getMax());
        power.setProgress(1);
        // In half-stop steps, progress 1 sits half a stop under 1/8 at progress 2.
        assertEquals("1/8 -0.5", text(R.id.extractedPowerValue));
    }

    @Test
    public void storedIndexesOutOfRangeStartFromTheMiddleAndLoneChoicesLock() {
        FlashUnit flash = Fixtures.storeFlash("Studio", 50, 40);
        flash.setApertureIndex(99);
        flash.setIsoIndex(-1);
        flash.setModeAndZoom(0, 0);
        flash.save();
        launch();
        // The stored indexes 99 and -1 are out of range, so both bars start at their middle values
        // instead.
        assertEquals("F/5.6", text(R.id.apertureValue));
        assertEquals("400", text(R.id.isoValue));
        assertEquals("1/1", text(R.id.extractedPowerValue));
        // Zoom 0 leaves a single power step and one guide number leaves a single choice, so both
        // bars are disabled.
        assertFalse(bar(R.id.extractedPower).isEnabled());
        assertFalse(bar(R.id.gnSeek).isEnabled());

        flash.setModeAndZoom(0, 1);
        flash.addGuideNumber(24, 30);
        flash.save();
        launch();
        assertTrue(bar(R.id.extractedPower).isEnabled());
        assertTrue(bar(R.id.gnSeek).isEnabled());
    }
}
