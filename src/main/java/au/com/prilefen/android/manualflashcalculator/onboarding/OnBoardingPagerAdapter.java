package au.com.prilefen.android.manualflashcalculator.onboarding;

import androidx.fragment.app.B_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.w_2;

import java.util.List;

/**
 * Count and pages come straight from the given list. An index outside it throws from get.
 */
class OnBoardingPagerAdapter extends B_2
{
	private final List fragments;

	public int c()
	{
		return fragments.size();
	}

	public Fragment q(int i)
	{
		return (Fragment)fragments.get(i);
	}

	public OnBoardingPagerAdapter(w_2 fragmentmanager, List list)
	{
		super(fragmentmanager);
        fragments = list;
	}

}
