/*
 * Keeps its owner only and never recreates components, unlike AndroidX.
 */
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

import app.savedstate.SavedStateOwner;

/**
 * Stand-in for the lifecycle observer that the saved-state restarter adds to its owner, written
 * here because no served package offers it in this form.
 */
public final class Recreator implements LifecycleObserver {
    private final SavedStateOwner owner;

    public Recreator(SavedStateOwner owner) {
        this.owner = owner;
    }
}
