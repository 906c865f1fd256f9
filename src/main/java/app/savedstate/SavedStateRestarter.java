package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Controls the saved-state registry of a SavedStateOwner.
 */
public final class SavedStateRestarter {
    /**
     * Stateless factory; the static create below simply delegates to it.
     */
    public static final Companion factory = new Companion();
    private boolean attached;
    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;

    private SavedStateRestarter(SavedStateOwner owner) {
        this.owner = owner;
        registry = new SavedStateRegistry();
    }

    /** Create a new controller for the given owner. */
    public static final SavedStateRestarter create(SavedStateOwner owner) {
        return factory.create(owner);
    }

    public static final class Companion {
        private Companion() {}
        /**
         * Create a new controller for the saved state of the given owner.
         *
         * @param owner -- the owner whose saved state is controlled
         */
        public final SavedStateRestarter create(SavedStateOwner owner) {
            return new SavedStateRestarter(owner);
        }
    }

    /**
     * Retrieve the registry holding the owner's saved state.
     */
    public final SavedStateRegistry getRegistry() {
        return registry;
    }

    /** Attach the registry to the owner's lifecycle; only allowed while the owner is initialising. */
    public final void performAttach() {
        Lifecycle lifecycle = owner.getLifecycle();
        // Checked before anything is registered, so a late call throws and leaves the lifecycle
        // untouched.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }

        lifecycle.addObserver(new Recreator(owner));
        registry.performAttach(lifecycle);
        // Set last, so if the check throws it stays false and performRestore will try attaching
        // again.
        attached = true;
    }

    /**
     * Restore the registry from a Bundle, attaching it first if needed. Not allowed once the
     * owner has reached the STARTED state.
     *
     * @param bundle -- a Bundle holding values to be restored
     */
    public final void performRestore(Bundle bundle) {
        // A restore may come before any explicit attach; attaching here keeps the INITIALIZED
        // check in force.
        if (! attached)
            performAttach();

        Lifecycle lifecycle = owner.getLifecycle();
        // The message includes the current state to show how late the call came.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            throw new IllegalStateException(
                    "performRestore cannot be called when owner is " + lifecycle.getCurrentState());

        registry.performRestore(bundle);
    }

    /**
     * Save the registry's values to an outgoing Bundle.
     *
     * @param bundle -- the Bundle to retrieve the desired values
     */
    public final void performSave(Bundle bundle) {
        // No attach or state check here, unlike performRestore.
        registry.performSave(bundle);
    }
}
