/*
 * A dialog fragment that asks for two whole numbers, a guide number and a coverage, and reports
 * them to the fragment set as its target. onCreateDialog inflates the layout into an AlertDialog
 * and keeps both text fields. onClick sends the OK button to submitValues and dismisses the dialog
 * for any other button. submitValues casts the target fragment to GuideNumberListener, parses both
 * fields and calls it once. The caller must set the target fragment before showing the dialog, or
 * nothing is delivered.
 */
package app.guide.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Collects a guide number and the coverage in millimetres it applies to, and hands both to a
 * GuideNumberListener when OK is pressed.
 */
public class GuideNumberDialog extends DialogFragment implements DialogInterface.OnClickListener {

/**
 * Assigned in onCreateDialog and read in submitValues, so they are only valid after the dialog has
 * been built.
 */
private TextInputEditText valueInput;
private TextInputEditText coverageInput;

/**
 * Receives the guide number first and the coverage second.
 */
public interface GuideNumberListener {
   void onGuideNumberChanged(int guideNumberValue, int coverage);
}

public static GuideNumberDialog newInstance() {
   return new GuideNumberDialog();
}

private void submitValues()
{
   GuideNumberListener listener = null;

   try {
      // If no target is set, casting null does not throw, so the listener stays null and the else
      // branch logs the problem.
      listener = (GuideNumberListener) getTargetFragment();
   } catch (ClassCastException ex) {
      Log.e("LOG_EDIT_GUIDE_NUMBER", "OnDialogListener not implemented by target");
   }

   if (listener != null) {
      // These zeros are never delivered: if either parse fails, the method returns before the
      // callback.
      int coverage = 0;
      int guideNumberValue = 0;
      // Empty text or numbers outside int range make parseInt throw; then nothing is delivered.
      try {
         guideNumberValue = Integer.parseInt(valueInput.getText().toString().trim());
         coverage = Integer.parseInt(coverageInput.getText().toString().trim());
      } catch (Exception ex) {
         Log.e("LOG_EDIT_GUIDE_NUMBER", "Invalid guide setting entered " + ex.getMessage());
         return;
      }
      listener.onGuideNumberChanged(guideNumberValue, coverage);
   } else {
      Log.e("LOG_EDIT_GUIDE_NUMBER", "Callback listener is null");
   }
}

@Override
public void onViewCreated(View view, Bundle savedInstance) {
   super.onViewCreated(view, savedInstance);

   // Show keyboard automatically
   Window window = getDialog().getWindow();

   // getWindow can return null, so the soft input mode is set only when a window exists.
   if (window != null)
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
}

@Override
public Dialog onCreateDialog(Bundle savedInstanceState)
{
   View content = View.inflate(getContext(), R.layout.guide_number_content, null);

   valueInput = content.findViewById(R.id.guideNumberInput);
   coverageInput = content.findViewById(R.id.guideNumberIso);

   AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

   builder.setTitle(R.string.guide_number)
          .setView(content)
          .setPositiveButton(android.R.string.ok, this)
          .setNegativeButton(android.R.string.cancel, this);

   AlertDialog dialog = builder.create();
   // Show keyboard automatically here, as onViewCreated does not run for a dialog without a view
   dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
   return dialog;
}

@Override
public void onClick(DialogInterface dialogInterface, int id)
{
   Log.d("LOG_EDIT_GUIDE_NUMBER", "Clicked button Id: " + id);

   // Only the positive button submits, so Cancel or any other button id dismisses without calling
   // the listener.
   if (id == DialogInterface.BUTTON_POSITIVE) {
      submitValues();
   } else {
      dismiss();
   }
}

}
