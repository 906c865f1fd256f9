/*
 * Feeds onboarding pages to the pager straight from a list shared with its creator, so the count
 * and items follow that list.
 */
package au.com.prilefen.android.manualflashcalculator.onboarding;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

class OnBoardingPagerAdapter extends FragmentPagerAdapter
{
	private final List fragments;

	public int getCount()
	{
		return fragments.size();
	}

	public Fragment getItem(int i)
	{
		// The list is untyped, so each element is cast to Fragment.
		return (Fragment)fragments.get(i);
	}

	public OnBoardingPagerAdapter(FragmentManager fragmentmanager, List list)
	{
		super(fragmentmanager);
        fragments = list;
	}

}
