/*
 * Hosts a two-tab screen that swaps a calculator fragment and a flash-settings fragment into the
 * content container, and acts as a FragmentHost by handing fragments the full list from the flash
 * database. On the first launch, detected by a preference flag, onCreate seeds default flashes,
 * starts onboarding, clears the flag and finishes itself. Back from a non-first tab with an empty
 * back stack returns to the first tab instead of leaving.
 */
package au.com.prilefen.android.manualflashcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import R.DefaultFlashes;
import R.FlashDatabase;
import app.guide.ui.CalculatorFragment;
import app.guide.ui.FlashSettingsFragment;
import app.guide.ui.FragmentHost;
import prefs.AppPreferences;

import au.com.prilefen.android.manualflashcalculator.onboarding.OnBoardingActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements FragmentHost
{
    private TabLayout tabLayout;

    private void openOnBoarding()
    {
        startActivity(new Intent(this, OnBoardingActivity.class));
    }

    private void setupTabs()
    {
        tabLayout = findViewById(R.id.tabs);
        // The listener is registered before the tabs are added so that selecting the first tab
        // during addTab already loads its fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            public void onTabUnselected(TabLayout.Tab tab)
            {
                Log.d("LOG_MAIN_ACTIVITY", "Tab unselected " + tab.getPosition());
            }

            public void onTabSelected(TabLayout.Tab tab)
            {
                showTabFragment(tab.getPosition());
                Log.d("LOG_MAIN_ACTIVITY", "Tab selected " + tab.getPosition());
            }

            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        // Passing true selects this tab on insertion, which fires onTabSelected with position 0
        // and shows the calculator.
        tabLayout.addTab(tabLayout.newTab().setText("CALCULATE"), true);
        tabLayout.addTab(tabLayout.newTab().setText("SETTINGS"), false);
    }

    private void showFragment(Fragment fragment)
    {
        Log.d("LOG_MAIN_ACTIVITY", "Loading tab fragment " + fragment.getClass().getSimpleName());
        FragmentManager fragmentmanager = getSupportFragmentManager();
        // Clearing every back-stack entry means each tab starts from an empty stack, which
        // onBackPressed relies on when it checks for zero entries.
        fragmentmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        fragmenttransaction.replace(R.id.content, fragment);
        fragmenttransaction.commit();
    }

    private void showTabFragment(int i)
    {
        Fragment fragment;
        // Position 0 maps to the calculator; any other position, here only 1, maps to settings.
        if(i == 0)
            fragment = CalculatorFragment.newInstance();
        else
            fragment = FlashSettingsFragment.newInstance();
        showFragment(fragment);
    }

    @Override
    public List getItems()
    {
        // Reads the whole list on every call, so it depends on FlashDatabase.init having run in
        // onCreate.
        return FlashDatabase.getInstance().loadAll(this);
    }

    public void onBackPressed()
    {
        FragmentManager fragmentmanager = getSupportFragmentManager();
        Log.d("LOG_MAIN_ACTIVITY", "Fragment back stack entry count is " + fragmentmanager.getBackStackEntryCount());
        Log.d("LOG_MAIN_ACTIVITY", "Selected tab position is " + tabLayout.getSelectedTabPosition());
        // On the settings tab with nothing stacked, back selects tab 0, and its listener reloads
        // the calculator; otherwise the default back handling applies.
        if(fragmentmanager.getBackStackEntryCount() == 0 && tabLayout.getSelectedTabPosition() != 0)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if(tab != null)
                tab.select();
        } else
        {
            super.onBackPressed();
            return;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        FlashDatabase.init(getApplicationContext());
        // The default of true makes a fresh install, with no stored value, take the first-launch
        // branch.
        if(AppPreferences.getInstance().readBoolean(this, "main_preferences", "version_300", true))
        {
            DefaultFlashes.loadFlashes(this);
            openOnBoarding();
            // Writing false after seeding keeps later launches from loading defaults or opening
            // onboarding again.
            AppPreferences.getInstance().writeBoolean(this, "main_preferences", "version_300", false);
            // There is no return here, so setupTabs below still runs on the finishing instance.
            finish();
        }
        setupTabs();
    }

}
