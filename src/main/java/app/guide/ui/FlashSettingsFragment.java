/*
 * An editing screen for the first FlashUnit supplied by the host. It covers the label, the power
 * increment and minimum power spinners, the distance unit and the list of guide number entries.
 * Each widget listener writes its change into the flash unit and saves it at once through
 * saveFlash. The floating button opens a GuideNumberDialog targeted at this fragment, and its
 * callback adds the entry, rebuilds the list adapter and saves. GuideAdapter reports messages back
 * through showMessage, which shows them in a snackbar.
 */
package app.guide.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;
import java.util.List;

import app.guide.dialog.GuideNumberDialog;
import app.flashunit.FlashUnit;
import app.flashunit.GuideAdapter;
import app.flashunit.SwipeDeleteCallback;
import app.flashunit.SwipeGapDecoration;

public class FlashSettingsFragment extends Fragment
       implements GuideAdapter.MessageListener, GuideNumberDialog.GuideNumberListener
{
private View rootView;
private TextInputEditText notesInput;
private Spinner incrementSpinner;
private Spinner powerSpinner;
private RecyclerView recyclerView;

private FragmentHost host;
private FlashUnit flashItem;

/**
 * Every edit on this screen goes through here, so each change is persisted as soon as it is made.
 */
private void saveFlash()
{
   Log.d("LOG_FLASH_SETTINGS", "Saving flash to database " + flashItem.getLabel());
   flashItem.save();
}

/**
 * Only the feet button's id selects "feet"; any other checked id stores "metres".
 */
private void onUnitsChanged(RadioGroup group, int newCheckId)
{
   flashItem.setDistanceUnit(newCheckId == R.id.feetUnitSetting ?
           "feet" : "metres");

   Log.d("LOG_FLASH_SETTINGS",
           "OnCheckedChangeListener onCheckChanged guideNumberUnits");

   saveFlash();
}

private void onGuideFabClick(View view)
{
   showGuideDialog();
}

public FlashSettingsFragment() {}

public static FlashSettingsFragment newInstance() {
   return new FlashSettingsFragment();
}

/**
 * Builds a new adapter from the current flash unit each time it is called, replacing the old one.
 * This is how the list picks up added entries.
 */
private void setupAdapter()
{
   GuideAdapter adapter = new GuideAdapter(this, flashItem);
   recyclerView.setAdapter(adapter);
}

/**
 * Installs swipe handling on the list through SwipeDeleteCallback.
 */
private void attachItemTouchHelper(RecyclerView recyclerView)
{
   SwipeDeleteCallback callback = new SwipeDeleteCallback(getContext(), recyclerView);
   ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
   itemTouchHelper.attachToRecyclerView(recyclerView);
}

private void setupRecyclerView()
{
   recyclerView = rootView.findViewById(R.id.recyclerView);

   // Improve performance because the content does not
   // change the layout size of the RecyclerView
   recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
   recyclerView.setHasFixedSize(true);

   recyclerView.addItemDecoration(new SwipeGapDecoration());
   // Draw divider between list items
   recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

   attachItemTouchHelper(recyclerView);
   // Fill the list from the flash unit
   setupAdapter();
}

/**
 * getFragmentManager can be null when the fragment is not attached, and then no dialog is shown.
 * setTargetFragment is what lets the dialog find this fragment as its GuideNumberListener.
 */
private void showGuideDialog()
{
   FragmentManager fm = getFragmentManager();
   if (fm != null) {
      GuideNumberDialog dialog = GuideNumberDialog.newInstance();
      dialog.setTargetFragment(this, 0);
      dialog.show(fm, "dialog");
   }
}

@Override
public void onGuideNumberChanged(int guideNumberValue, int coverage)
{
   // addGuideNumber takes the coverage first. The list is rebuilt before saving.
   flashItem.addGuideNumber(coverage, guideNumberValue);
   setupAdapter();
   saveFlash();
}

/**
 * Called by GuideAdapter. It anchors the snackbar on the coordinator layout, so rootView must
 * already be inflated.
 */
@Override
public void showMessage(String message)
{
   CoordinatorLayout layout = rootView.findViewById(R.id.flashSettingLayout);

   Snackbar warningBar = Snackbar.make(layout, message,
           Snackbar.LENGTH_LONG);

   warningBar.show();
}
   /**
    * The hosting context must implement FragmentHost, because onCreateView takes the flash unit
    * from it.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof FragmentHost) {
         host = (FragmentHost) context;
      } else {
         throw new RuntimeException(context.toString()
               + " must implement FragmentInteractionListener");
      }
   }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

   rootView = inflater.inflate(R.layout.flash_settings_fragment,
           container, false);

   // Requires the host's list to be non-empty, with a FlashUnit as its first element.
   flashItem = (FlashUnit) host.getItems().get(0);

   notesInput = rootView.findViewById(R.id.noteText);
   // The text is filled before the watcher is added below, so loading the label does not trigger a
   // save.
   notesInput.setText(flashItem.getLabel());

   // afterTextChanged runs on every edit, so the trimmed label is stored and saved after each
   // keystroke.
   notesInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
         Log.d("LOG_FLASH_SETTINGS", "TextWatcher beforeTextChanged " + flashItem.getLabel());
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
         Log.d("LOG_FLASH_SETTINGS", "TextWatcher onTextChanged " + flashItem.getLabel());
      }

      @Override
      public void afterTextChanged(Editable editable) {
         flashItem.setLabel(notesInput.getText().toString().trim());

         Log.d("LOG_FLASH_SETTINGS", "TextWatcher afterTextChanged "
                 + flashItem.getLabel());

         saveFlash();
      }
   });

    powerSpinner = rootView.findViewById(R.id.minimumPowerSelector);
    List<String> powerList =
            Arrays.asList(getContext().getResources()
                    .getStringArray(R.array.power_levels));

    ArrayAdapter<String> powerAdapter =
            new ArrayAdapter<>(getContext(), R.layout.spinner_text, powerList);

    powerAdapter.setDropDownViewResource(android.R.layout
            .simple_spinner_dropdown_item);

    powerSpinner.setAdapter(powerAdapter);
    // The spinner position is read from getZoomLevel, and the list of choices comes from the
    // power_levels array.
    powerSpinner.setSelection(flashItem.getZoomLevel(), true);

   powerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView parent, View view,
                                 int position, long id) {

         // Reads both spinners' current positions, so a change to either one stores the full pair:
         // the increment position as mode and the power position as zoom.
         flashItem.setModeAndZoom(incrementSpinner.getSelectedItemPosition(),
                 powerSpinner.getSelectedItemPosition());

         Log.d("LOG_FLASH_SETTINGS", "OnItemSelectedListener onItemSelected minimumPowerSelector");
         saveFlash();
      }

      @Override
      public void onNothingSelected(AdapterView parent) {
         Log.d("LOG_FLASH_SETTINGS", "OnItemSelectedListener onNothingSelected minimumPowerSelector");
      }
   });

    incrementSpinner = rootView.findViewById(R.id.powerIncrementSelector);

    List<String> incrementList =
            Arrays.asList(getContext().getResources()
                    .getStringArray(R.array.power_increments));

    ArrayAdapter<String> incrementAdapter =
            new ArrayAdapter<>(getContext(), R.layout.spinner_text, incrementList);

    incrementAdapter.setDropDownViewResource(android.R.layout
            .simple_spinner_dropdown_item);

    incrementSpinner.setAdapter(incrementAdapter);
    // Restored from getMode. The other spinner's listener uses the same position when it stores
    // the mode.
    incrementSpinner.setSelection(flashItem.getMode(), true);

   incrementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView parent, View view, int position, long id) {
         // Does the same as the power spinner's listener, so either spinner saves both values
         // together.
         flashItem.setModeAndZoom(incrementSpinner.getSelectedItemPosition(),
                 powerSpinner.getSelectedItemPosition());

         Log.d("LOG_FLASH_SETTINGS", "OnItemSelectedListener onItemSelected powerIncrementSelector");
         saveFlash();
      }

      @Override
      public void onNothingSelected(AdapterView parent) {
         Log.d("LOG_FLASH_SETTINGS", "OnItemSelectedListener onNothingSelected powerIncrementSelector");
      }
   });

    RadioGroup unitsRadioGroup =
            rootView.findViewById(R.id.unitsSetting);

   // Any unit other than "metres" shows the feet button as checked.
   boolean checked = flashItem.getDistanceUnit().equals("metres");

   int resId = (checked) ? R.id.metresUnitSetting : R.id.feetUnitSetting;
   // The button is checked before the change listener is attached, so showing the stored unit does
   // not save again.
   unitsRadioGroup.check(resId);

   unitsRadioGroup.setOnCheckedChangeListener((group, newCheckId) ->
           onUnitsChanged(group, newCheckId));

   FloatingActionButton fab = rootView.findViewById(R.id.addGuideSettingBtn);
   fab.setOnClickListener(view -> onGuideFabClick(view));

   // Must run after flashItem is set, because the adapter is built from it.
   setupRecyclerView();

   // Open the dialog right away while the flash has no guide number yet
   if (flashItem.getGuideCount() == 0) {
      showGuideDialog();
   }

   return rootView;
}

}
