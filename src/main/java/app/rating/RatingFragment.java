/*
 * Shows a layout chosen by the caller and wires an optional review button to the app store.
 * newInstance stores the layout id in the fragment's arguments, and onCreateView reads it back to
 * inflate that layout. If the layout has a review_button, a tap sends an ACTION_VIEW intent with a
 * market URI. If no activity handles it, the error is logged and nothing else happens.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class RatingFragment extends Fragment {
    private static final String TAG = "LOG_" + RatingFragment.class.getSimpleName();

    private void openStore(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme opens a store listing page.
        intent.setData(Uri.parse("market://details?id=com.example.flashguide"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static RatingFragment newInstance(int layoutId) {
        Bundle arguments = new Bundle();
        // Kept in the arguments bundle, so a fragment recreated by the system can read the same
        // layout id again.
        arguments.putInt("layout", layoutId);

        RatingFragment fragment = new RatingFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments().getInt("layout");
        View v = inflater.inflate(layoutId, container, false);

        Button alertButton = v.findViewById(R.id.review_button);
        // A layout without the button is shown without any store action.
        if (alertButton != null) {
            alertButton.setOnClickListener((View button) -> openStore(button));
        }
        return v;
    }
}
