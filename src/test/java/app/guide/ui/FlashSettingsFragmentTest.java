/*
 * Drives the settings tab of MainActivity through its real widgets. Text, radio and spinner edits
 * are checked by reading storage back with Fixtures.loadFlash. The add dialog is filled in and
 * dismissed, and guide-number rows are swiped with synthetic touch events so the list's own touch
 * helper removes them after an undo wait. Each test stores its own flash first.
 */
package app.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.flashunit.FlashUnit;
import au.com.prilefen.android.manualflashcalculator.MainActivity;
import au.com.prilefen.android.manualflashcalculator.R;
import testsupport.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class FlashSettingsFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Fixtures.resetDatabase();
    }

    private void openSettings(int... coverageAndGuideNumber) {
        Fixtures.storeFlash("Studio", coverageAndGuideNumber);
        // visible() attaches and lays out the window, which gives the swipe helper real row
        // positions and a real list width.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        selectTab(1);
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Returns null when no fragment carries the "dialog" tag, as happens once a dismissal has
        // removed it.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private void enterGuideNumber(String guideNumber, String coverage, int button) {
        activity.findViewById(R.id.addGuideSettingBtn).performClick();
        // The click only schedules the dialog fragment, so the looper is drained before the dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.guideNumberInput)).setText(guideNumber);
        ((EditText) dialog.findViewById(R.id.guideNumberIso)).setText(coverage);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // Every button press, whether the input is valid or not, must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // A row whose undo container is visible counts as "undo" instead of its label, so a
            // pending deletion shows up in the string.
            rows.append(row.findViewById(R.id.undo_container).getVisibility() == View.VISIBLE ? "undo"
                    : ((TextView) row.findViewById(R.id.value_label)).getText()).append(';');
        }
        return rows.toString();
    }

    /** A left drag across a row, as a finger makes it, handled by the list's own touch helper. */
    private void swipeLeft(int row) {
        View item = list().getChildAt(row);
        long time = SystemClock.uptimeMillis();
        // The drag starts 10 px inside the right edge and moves 30 px per step. On a 1080 px list
        // x runs 1070, 1040 … 770, then lifts at 0.
        float x = list().getWidth() - 10;
        float y = item.getTop() + item.getHeight() / 2f;
        list().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++)
            list().dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x - step * 30, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Advancing the clock one second lets the swipe settle while staying well inside the undo
        // wait tested below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void everySettingIsSavedAndShownOnTheCalculator() {
        openSettings(50, 40);
        assertEquals("Studio", text(R.id.noteText));
        Spinner power = activity.findViewById(R.id.minimumPowerSelector);
        Spinner increment = activity.findViewById(R.id.powerIncrementSelector);
        assertEquals("1/256", power.getSelectedItem());
        assertEquals("Third stops", increment.getSelectedItem());
        assertEquals(R.id.metresUnitSetting, ((RadioGroup) activity.findViewById(R.id.unitsSetting)).getCheckedRadioButtonId());

        ((EditText) activity.findViewById(R.id.noteText)).setText("  Speedlight ");
        // No looper idle is needed here: the trimmed label is already stored once the text
        // changes.
        assertEquals("Speedlight", Fixtures.loadFlash().getLabel());
        activity.findViewById(R.id.feetUnitSetting).performClick();
        increment.setSelection(0);
        power.setSelection(4);
        ShadowLooper.idleMainLooper();
        FlashUnit saved = Fixtures.loadFlash();
        assertEquals("feet", saved.getDistanceUnit());
        assertEquals(0, saved.getMode());
        // The spinner positions are stored as they are: increment 0 becomes mode 0 and power 4
        // becomes zoom 4.
        assertEquals(4, saved.getZoomLevel());

        selectTab(0);
        assertEquals("Speedlight", text(R.id.calculatorFlashName));
        assertEquals("40ft @ 50mm", text(R.id.gnValue));
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.extractedPower)).getMax());
    }

    @Test
    public void theDialogAddsAGuideNumberAndCancelLeavesTheList() {
        openSettings(50, 40);
        enterGuideNumber("45", "70", DialogInterface.BUTTON_POSITIVE);
        assertEquals(45, Fixtures.loadFlash().getGuideNumbers().get(70));
        assertEquals(2, list().getAdapter().getItemCount());

        enterGuideNumber("60", "105", DialogInterface.BUTTON_NEGATIVE);
        // Cancel removes the dialog fragment as well as hiding it.
        assertNull(dialog());
        assertEquals(2, Fixtures.loadFlash().getGuideCount());

        // A non-numeric coverage is rejected without an error: the dialog still closes and nothing
        // is stored.
        enterGuideNumber("45", "wide", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Fixtures.loadFlash().getGuideCount());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void aFlashWithoutGuideNumbersOpensTheDialogItself() {
        openSettings(50, 40);
        assertNull(dialog());
        FlashUnit flash = Fixtures.loadFlash();
        flash.removeGuideNumber(50);
        flash.save();
        // Replacing the fragment gives a new one that reads the flash now left with no guide
        // numbers, and that fragment opens the add dialog without any click.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, FlashSettingsFragment.newInstance()).commitNow();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aSwipedRowWaitsThreeSecondsForUndoThenGoes() {
        openSettings(24, 30, 50, 40);
        assertEquals("GN 30  @  24mm;GN 40  @  50mm;", rows());

        swipeLeft(0);
        // The swiped row turns into an undo placeholder, while the other row keeps its label.
        assertEquals("undo;GN 40  @  50mm;", rows());
        list().getChildAt(0).findViewById(R.id.undo_button).performClick();
        // Four seconds pass after undo, longer than the wait, and both entries stay.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("GN 30  @  24mm;GN 40  @  50mm;", rows());
        assertEquals(2, Fixtures.loadFlash().getGuideCount());

        swipeLeft(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds after the one already spent in the swipe, the entry is still stored. Two
        // more seconds and it is gone from both list and storage, so the wait ends between three
        // and five seconds after the swipe.
        assertEquals(2, Fixtures.loadFlash().getGuideCount());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("GN 40  @  50mm;", rows());
        assertEquals(1, Fixtures.loadFlash().getGuideCount());
    }

    @Test
    public void theLastGuideNumberStaysAndATapExplainsTheSwipe() {
        openSettings(24, 30, 50, 40);
        swipeLeft(0);
        swipeLeft(1);
        // The second swipe, on the last entry that would remain, is refused: that row keeps its
        // label and a snackbar explains why, while the first swipe's undo stays pending.
        assertEquals("undo;GN 40  @  50mm;", rows());
        assertEquals("At least one guide number is required", snackbarText());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Once the wait runs out, coverage 24 is deleted and 50 remains as the only key.
        assertEquals(50, Fixtures.loadFlash().getGuideNumbers().keyAt(0));
        assertEquals(1, Fixtures.loadFlash().getGuideCount());

        list().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // A plain tap on a row only shows a hint about swiping.
        assertEquals("Swipe left to delete a guide number", snackbarText());
    }

    private String snackbarText() {
        // Drains the looper first so that a snackbar queued by the previous action is on screen.
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }
}
