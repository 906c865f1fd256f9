package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * An owner of a registry used to record its saved state.
 */
public interface SavedStateOwner extends LifecycleOwner {

    /** Retrieve the object used to record the saved state. */
    SavedStateRegistry getSavedStateRegistry();

}
