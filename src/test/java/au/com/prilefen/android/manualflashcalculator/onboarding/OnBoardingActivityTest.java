/*
 * Runs OnBoardingActivity to check its three pages. The back, next and finish buttons and the
 * progress dots follow the current page, and a recreate brings back both the page and the
 * OnBoardingViewPager flags. Synthetic drags test the forward-swipe lock. The review button either
 * starts a store intent or logs when nothing can handle it.
 */
package au.com.prilefen.android.manualflashcalculator.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import au.com.prilefen.android.manualflashcalculator.MainActivity;
import au.com.prilefen.android.manualflashcalculator.R;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    @Test
    public void pagesMoveWithTheButtonsAndFinishOpensTheMainScreen() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        OnBoardingViewPager pager = activity.findViewById(R.id.on_boarding_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 0 shows only next, page 1 shows back and next, and the last page swaps next for
        // finish.
        assertButtons(activity, false, true, false);
        assertSelectedDot(activity, 0);

        activity.findViewById(R.id.next_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertButtons(activity, true, true, false);
        assertSelectedDot(activity, 1);

        activity.findViewById(R.id.next_button).performClick();
        assertButtons(activity, true, false, true);
        assertSelectedDot(activity, 2);
        activity.findViewById(R.id.back_button).performClick();
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.next_button).performClick();
        activity.findViewById(R.id.finish_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreateRestoresThePageAndThePagerFlags() {
        ActivityController<OnBoardingActivity> controller =
                Robolectric.buildActivity(OnBoardingActivity.class).setup();
        OnBoardingViewPager pager = controller.get().findViewById(R.id.on_boarding_pager);
        pager.setCurrentItem(2);
        pager.setPagingEnabled(false);
        pager.setNextPagingEnabled(false);
        pager.setLockPage(2);

        // recreate() destroys and rebuilds the activity, so the values below can only come from
        // saved state, not from the old pager object.
        controller.recreate();

        OnBoardingActivity activity = controller.get();
        pager = activity.findViewById(R.id.on_boarding_pager);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(pager.isPagingEnabled());
        assertFalse(pager.isNextPagingEnabled());
        assertEquals(2, pager.getLockPage());
        // The buttons and dots are rebuilt from the restored page 2, not from the default page 0.
        assertButtons(activity, true, false, true);
        assertSelectedDot(activity, 2);
    }

    @Test
    public void nextPagingBlocksForwardSwipesUntilThePageLeavesTheLock() {
        // visible() lays the pager out, giving it the width and height that swipe() divides.
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().visible().get();
        OnBoardingViewPager pager = activity.findViewById(R.id.on_boarding_pager);
        pager.setCurrentItem(1);
        pager.setLockPage(1);
        pager.setNextPagingEnabled(false);

        swipe(pager, -1);
        // A drag towards the next page is refused while next paging is off, so the pager stays on
        // page 1.
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 1);
        assertEquals(0, pager.getCurrentItem());
        // After dragging back to page 0, away from lock page 1, next paging reads as on again.
        assertTrue(pager.isNextPagingEnabled());

        pager.setPagingEnabled(false);
        swipe(pager, -1);
        // With all paging off, even a drag towards page 1 is ignored, although next paging is now
        // on.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theReviewButtonOpensTheStoreOrLogsWithoutOne() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        activity.findViewById(R.id.next_button).performClick();
        activity.findViewById(R.id.next_button).performClick();
        View review = activity.findViewById(R.id.review_button);

        review.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        assertEquals("details", intent.getData().getHost());

        // From here on, Robolectric refuses to start an activity that no installed component
        // resolves, so the store intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        review.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure is caught: nothing is started and one message is logged under the
        // LOG_RatingFragment tag.
        assertEquals(1, ShadowLog.getLogsForTag("LOG_RatingFragment").size());
    }

    /** Drags across the pager: direction -1 heads for the next page, 1 for the previous one. */
    private static void swipe(OnBoardingViewPager pager, int direction) {
        long time = SystemClock.uptimeMillis();
        // The drag starts at the pager's centre and moves 20 px per step in the given direction.
        // On a 1080 px pager, a -1 drag runs from 540 to 340 and lifts there.
        float start = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int step = 1; step <= 10; step++)
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    start + direction * step * 20, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP,
                start + direction * 200, y, 0));
        // Drains the looper so that queued work from the drag runs before the page is read.
        ShadowLooper.idleMainLooper();
    }

    private static void assertButtons(OnBoardingActivity activity, boolean back, boolean next, boolean finish) {
        assertEquals(back, activity.findViewById(R.id.back_button).getVisibility() == View.VISIBLE);
        assertEquals(next, activity.findViewById(R.id.next_button).getVisibility() == View.VISIBLE);
        assertEquals(finish, activity.findViewById(R.id.finish_button).getVisibility() == View.VISIBLE);
    }

    private static void assertSelectedDot(OnBoardingActivity activity, int selected) {
        FrameLayout progress = activity.findViewById(R.id.progress_layout);
        // The dots are the first child of progress_layout, with one ImageView per page.
        LinearLayout dots = (LinearLayout) progress.getChildAt(0);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A dot is told apart by the drawable resource it was created from: selected_dot for
            // the current page, no_dot for the rest.
            assertEquals(i == selected ? R.drawable.selected_dot : R.drawable.no_dot,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }
}
