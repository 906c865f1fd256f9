/*
 * Copies the restored state into the next save; AndroidX also saves the state of registered
 * providers.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Stand-in for the saved-state registry, written here because no served package offers it in this
 * form. It holds the state that a restore brings in and hands it on to the next save.
 */
public final class SavedStateRegistry {
    private Lifecycle lifecycle;
    private Bundle restoredState;

    /** Attach the registry to its owner's lifecycle. */
    public void performAttach(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** Take the restored state from the incoming bundle, which is null on a first start. */
    public void performRestore(Bundle bundle) {
        restoredState = bundle == null ? null : new Bundle(bundle);
    }

    /** Write the registry's state into the outgoing bundle. */
    public void performSave(Bundle bundle) {
        if (restoredState != null)
            bundle.putAll(restoredState);
    }
}
