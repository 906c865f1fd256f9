/*
 * Filters touch events before ViewPager sees them. Each event is checked against two flags and
 * against the x where its gesture began. Because the checks come first in a short-circuit, a
 * refused event never reaches ViewPager's own intercept or touch handling. Other code sets the
 * flags and lockPage as plain fields, and nothing in this class changes them.
 */
package au.com.prilefen.android.manualflashcalculator.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipes can be switched off altogether, or only towards the next page.
 */
public class OnBoardingViewPager extends ViewPager
{
    private boolean pagingEnabled = true;
    private boolean nextPagingEnabled = true;
    private int lockPage;
    /**
     * Refreshed on every ACTION_DOWN, and every later event of the same gesture compares its x
     * with it.
     */
    private float downX;

    public OnBoardingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** A swipe is refused when paging is off, or when it heads for the next page while that is off. */
    private boolean isSwipeAllowed(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downX = event.getX();
        // A finger moving left (x below downX) heads for the next page. With next paging off, a
        // down at 300 and a move to 240 is refused, while a move to 360 is allowed.
        return pagingEnabled && (nextPagingEnabled || event.getX() >= downX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    public boolean isPagingEnabled()
    {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled)
    {
        pagingEnabled = enabled;
    }

    public boolean isNextPagingEnabled()
    {
        return nextPagingEnabled;
    }

    public void setNextPagingEnabled(boolean enabled)
    {
        nextPagingEnabled = enabled;
    }

    public int getLockPage()
    {
        return lockPage;
    }

    public void setLockPage(int page)
    {
        lockPage = page;
    }
}
