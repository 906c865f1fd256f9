/*
 * Shows a paged introduction of three layouts, each wrapped in a RatingFragment, inside a custom
 * pager with back, next and finish buttons and a dot indicator. onCreate wires the buttons to one
 * shared click listener. It attaches an adapter backed by the same fragments list, restores paging
 * state when recreated, and registers a page listener that moves the indicator and updates the
 * buttons. Only then does it fill the pages. Finish starts MainActivity and closes this activity.
 */
package au.com.prilefen.android.manualflashcalculator.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.rating.RatingFragment;

import au.com.prilefen.android.manualflashcalculator.MainActivity;
import au.com.prilefen.android.manualflashcalculator.R;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Shared by reference with the adapter, so pages added here appear in the pager once it is
	 * notified.
	 */
	private final List fragments = new ArrayList();
	private final android.view.View.OnClickListener buttonClickListener = new android.view.View.OnClickListener()
	{
    		public void onClick(View view)
		{
			// Back and next move the pager one page; finish leaves onboarding.
			switch(view.getId())
			{
			default:
				return;

			case R.id.back_button:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				return;

			case R.id.next_button:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				return;

			case R.id.finish_button:
                openMainActivity();
				break;
			}
		}
	};
	private Button finishButton;
	private ImageButton nextButton;
	private ImageButton backButton;
	/**
	 * Set from the list size in setupPages; it decides the last page and whether an indicator
	 * exists.
	 */
	private int pageCount;
    private boolean progressEnabled;
    /**
     * Starts at 0, and restoreState overwrites it with the saved page before the pager is
     * positioned.
     */
    private int currentItem;
    private OnBoardingViewPager viewPager;
    private PageIndicator indicator;
	private OnBoardingPagerAdapter pagerAdapter;

	public OnBoardingActivity()
	{
		progressEnabled = true;
		currentItem = 0;
	}

    private void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
        // The adapter reads the same list lazily, so it must be told the count changed.
        pagerAdapter.notifyDataSetChanged();
    }

	private void setupIndicator()
	{
		if(indicator == null)
            indicator = new PageIndicator();
        FrameLayout progressLayout = findViewById(R.id.progress_layout);
		if(progressLayout != null)
            progressLayout.addView(indicator.createView(this));
        // Must follow createView, which stores the context and container that setCount uses to
        // build dots.
        indicator.setCount(pageCount);
    }

    private void updateButtons(int i)
    {
        View view;
        // With three pages: page 0 hides back and shows next, page 1 shows back and next, page 2
        // shows back and finish with next hidden.
        if(i == 0)
            backButton.setVisibility(View.GONE);
        else
            backButton.setVisibility(View.VISIBLE);
        if(i == pageCount - 1)
        {
            nextButton.setVisibility(View.GONE);
            view = finishButton;
        } else
        {
            finishButton.setVisibility(View.GONE);
            view = nextButton;
        }
        view.setVisibility(View.VISIBLE);
    }

	private void setProgressEnabled(boolean flag)
	{
		progressEnabled = flag;
	}

	private void setupPages()
	{
		addFragment(RatingFragment.newInstance(R.layout.on_boarding_welcome));
		addFragment(RatingFragment.newInstance(R.layout.on_boarding_settings));
		addFragment(RatingFragment.newInstance(R.layout.on_boarding_review));
		pageCount = fragments.size();
		// With a single page no indicator is built, which is why onPageSelected checks pageCount
		// before using it.
		if(pageCount == 1)
            setProgressEnabled(false);
        else
            setupIndicator();
	}

	public void openMainActivity()
	{
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_onboarding);
        finishButton = findViewById(R.id.finish_button);
        finishButton.setOnClickListener(buttonClickListener);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(buttonClickListener);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(buttonClickListener);
        pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = findViewById(R.id.on_boarding_pager);
        if(viewPager != null && pagerAdapter != null)
            viewPager.setAdapter(pagerAdapter);
        // Restoring before positioning the pager lets currentItem hold the saved page instead of
        // 0.
        if(bundle != null)
            restoreState(bundle);
        if(viewPager != null)
            viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener()
            {
                public void onPageScrolled(int i, float f, int j)
                {
                }

                public void onPageScrollStateChanged(int i)
                {
                }

                public void onPageSelected(int i)
                {
                    // Guards against the indicator being null when only one page exists.
                    if(pageCount > 1)
                        indicator.selectDot(i);
                    // When next paging is off and the pager is not on its lock page, selecting a
                    // page turns next paging back on.
                    if(viewPager.isNextPagingEnabled() || viewPager.getCurrentItem() == viewPager.getLockPage())
                        setProgressEnabled(progressEnabled);
                    else
                        viewPager.setNextPagingEnabled(true);
                    updateButtons(i);
                }
            });
        if(viewPager != null)
            viewPager.setCurrentItem(currentItem);
        // Pages are added last, after the listener and adapter are in place.
        setupPages();
    }

	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
        bundle.putBoolean("progressEnabled", progressEnabled);
        // The key "nextEnabled" stores the general paging flag, not the next-paging flag;
        // restoreState reads it back the same way.
        bundle.putBoolean("nextEnabled", viewPager.isPagingEnabled());
        bundle.putBoolean("nextPagingEnabled", viewPager.isNextPagingEnabled());
        bundle.putInt("lockPage", viewPager.getLockPage());
        bundle.putInt("currentItem", viewPager.getCurrentItem());
	}

    /**
     * Keys must match those written in onSaveInstanceState; a missing key reads as false or 0.
     */
    private void restoreState(Bundle b)
	{
		super.onRestoreInstanceState(b);
        progressEnabled = b.getBoolean("progressEnabled");
        currentItem = b.getInt("currentItem");
        viewPager.setPagingEnabled(b.getBoolean("nextEnabled"));
        viewPager.setNextPagingEnabled(b.getBoolean("nextPagingEnabled"));
        viewPager.setLockPage(b.getInt("lockPage"));
	}

}
