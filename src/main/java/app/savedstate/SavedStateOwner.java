package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.a_2;

/**
 * An owner of a registry used to record its saved state.
 */
public interface SavedStateOwner extends LifecycleOwner {

    /** Retrieve the object used to record the saved state. */
    a_2 getSavedStateRegistry();

}
