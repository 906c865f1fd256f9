/*
 * A flash-range calculator for the first item that the host activity supplies. onAttach keeps the
 * FragmentHost, and onCreateView takes item 0 as the FlashUnit and builds five seek bar controls.
 * Every control shares updateListener, so a change to any of them reruns recalculate. recalculate
 * combines all five values into one distance and writes it, with a unit, to the result view.
 * onPause saves the flash unit.
 */
package app.guide.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.flashunit.FlashUnit;
import app.seekbar.SeekBarControl;
import app.seekbar.SeekBarControlFactory;

public class CalculatorFragment extends Fragment {

   private FragmentHost host;
   private FlashUnit flashItem;

   private TextView resultView;
   private SeekBarControl aperture;
   private SeekBarControl iso;
   private SeekBarControl fec;
   private SeekBarControl power;
   private SeekBarControl gain;

   /**
    * One listener instance is bound to this fragment and shared by all five controls.
    */
   private final SeekBarControl.ChangeListener updateListener = this::recalculate;

   /**
    * Combines the five control values into one distance: guide number ÷ aperture × √(2^−fec) ×
    * √(1/power) × √(ISO/100). For example, guide number 40, aperture 4, fec 0, power 1 and ISO 100
    * give 40/4 × 1 × 1 × 1 = 10.0. With ISO 400 the last factor is √4 = 2, giving 20.0.
    */
   private void recalculate()
   {
      double guideNumber = gain.getValue();
      double aperNumber = aperture.getValue();
      // Each +1 step of fec halves this value, which cuts the distance by √0.5, about 0.707×.
      double fecNumber = Math.pow(2, -fec.getValue());
      double powerFraction = Math.sqrt(1.0 / power.getValue()); // Normalized GN / (power fraction)^(1/2)

      double isoVal = iso.getValue();
      double sqrtIsoVal = Math.sqrt(isoVal / 100.0);

      double distance = guideNumber / aperNumber * Math.sqrt(fecNumber) * powerFraction * sqrtIsoVal;
      String unit;

      // A result under one whole unit is shown in the sub-unit instead. For example, 0.5 becomes
      // 50.0 when the unit is "metres". For any other unit string, the value is multiplied by 12.
      if (distance < 1.0) {
         unit = flashItem.getSubUnitShort();
         if (flashItem.getDistanceUnit().equals("metres")) {
            distance *= 100;
         } else {
            distance *= 12;
         }
      } else {
         unit = flashItem.getUnitShort();
      }

      // using locale-specific default so that
      // countries that use , instead of . in decimals doesn't fail
      resultView.setText(String.format(Locale.getDefault(), "%.1f %s", distance, unit));
   }

   private void logError(SeekBarControlFactory.UnknownTypeException exception)
   {
      Log.d("LOG_CALCULATOR", exception.getMessage());
      exception.printStackTrace();
   }

   public CalculatorFragment() { }

   public static CalculatorFragment newInstance() {
      return new CalculatorFragment();
   }

   private void setupInputs(View rootView)
   {
      // The same builder is reused for all five controls. Only the seek bar and label are replaced
      // each time, so the flash unit passed here is shared by every control.
      SeekBarControl.Builder builder = new SeekBarControl.Builder(flashItem);

      // If the factory throws for any type, setup stops there: later controls stay unassigned and
      // the first recalculation is skipped.
      try {
         builder.setSeekBar(rootView.findViewById(R.id.apertureSeek))
                .setLabel(rootView.findViewById(R.id.apertureValue));

         aperture = SeekBarControlFactory.create(getContext(),
                 SeekBarControl.ControlType.APERTURE, builder);

         aperture.setListener(updateListener);

         // ISO
         builder.setSeekBar(rootView.findViewById(R.id.isoSeek))
                .setLabel(rootView.findViewById(R.id.isoValue));

         iso = SeekBarControlFactory.create(getContext(),
                 SeekBarControl.ControlType.ISO, builder);

         iso.setListener(updateListener);

         // EV
         builder.setSeekBar(rootView.findViewById(R.id.powerSetting))
                .setLabel(rootView.findViewById(R.id.powerSettingValue));

         fec = SeekBarControlFactory.create(getContext(),
                 SeekBarControl.ControlType.FEC, builder);

         fec.setListener(updateListener);


         // Flash power
         builder.setSeekBar(rootView.findViewById(R.id.extractedPower))
                 .setLabel(rootView.findViewById(R.id.extractedPowerValue));

        power = SeekBarControlFactory.create(getContext(),
                SeekBarControl.ControlType.POWER, builder);

         power.setListener(updateListener);

         // Flash Guide Number
         builder.setSeekBar(rootView.findViewById(R.id.gnSeek))
                 .setLabel(rootView.findViewById(R.id.gnValue));

         gain = SeekBarControlFactory.create(getContext(),
                 SeekBarControl.ControlType.GN, builder);

         gain.setListener(updateListener);

         // Finally ready, now do the first recalculation
         // or else the display will remain blank
         recalculate();

      } catch (SeekBarControlFactory.UnknownTypeException ex) {
         logError(ex);
      }
   }
    @Override
    public void onPause() {
        super.onPause();
        // flashItem is only set in onCreateView, so it can still be null if the fragment pauses
        // before creating its view.
        if (flashItem != null) {
            flashItem.save();
        }
    }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The hosting context must implement FragmentHost, because onCreateView reads the flash unit
      // from it. Otherwise attaching fails at once.
      if (context instanceof FragmentHost) {
         host = (FragmentHost) context;
      } else {
         throw new RuntimeException(context.toString()
                 + " must implement FragmentInteractionListener");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.calculator_fragment,
              container, false);

      resultView = rootView.findViewById(R.id.resultValue);

      // Requires a non-empty list whose first element is a FlashUnit. The host comes from
      // onAttach, which runs before this.
      flashItem = (FlashUnit) host.getItems().get(0);

      TextView flashNameView = rootView.findViewById(R.id.calculatorFlashName);
      flashNameView.setText(flashItem.getLabel());

      // Must come after resultView and flashItem are set, because the builder takes flashItem and
      // recalculate writes to resultView.
      setupInputs(rootView);

      return rootView;
   }

}
