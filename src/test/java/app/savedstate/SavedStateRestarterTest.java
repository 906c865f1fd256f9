/*
 * Checks SavedStateRestarter through a minimal owner. State handed to performRestore must reappear
 * in the next performSave, and attach and restore must throw once the owner's lifecycle has moved
 * on.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateRestarterTest {
    /** A caller's owner, as the README shows it. */
    private static class Owner implements SavedStateOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        /**
         * Declared after lifecycle, so field initialisers have already set that field when create
         * receives this.
         */
        final SavedStateRestarter restarter = SavedStateRestarter.create(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return restarter.getRegistry();
        }
    }

    @Test
    public void restoredStateComesBackOutOfTheNextSave() {
        Owner owner = new Owner();
        Bundle restored = new Bundle();
        restored.putString("draft", "f/8 at 3 m");
        // The restore happens while the lifecycle is still INITIALIZED, before it is marked
        // RESUMED.
        owner.restarter.performRestore(restored);
        owner.lifecycle.markState(Lifecycle.State.RESUMED);

        Bundle saved = new Bundle();
        owner.restarter.performSave(saved);
        // No provider consumed "draft", yet the next save carries it out unchanged.
        assertEquals("f/8 at 3 m", saved.getString("draft"));

        View view = new View(RuntimeEnvironment.getApplication());
        ViewSavedStateOwnerKt.setSavedStateOwner(view, owner);
        // setSavedStateOwner stores the owner as a view tag under SavedStateOwnerTag.id.
        assertSame(owner, view.getTag(SavedStateOwnerTag.id));
    }

    @Test
    public void attachAndRestoreRefuseOnceTheOwnerHasMovedOn() {
        Owner late = new Owner();
        late.lifecycle.markState(Lifecycle.State.CREATED);
        // Moving to CREATED before attach makes attach throw, and restore throws as well, even
        // with a null bundle.
        assertThrows(IllegalStateException.class, late.restarter::performAttach);
        assertThrows(IllegalStateException.class, () -> late.restarter.performRestore(null));

        Owner started = new Owner();
        started.restarter.performAttach();
        started.lifecycle.markState(Lifecycle.State.STARTED);
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> started.restarter.performRestore(new Bundle()));
        // After a normal attach, STARTED still refuses restore, and the message names the current
        // state.
        assertEquals("performRestore cannot be called when owner is STARTED", refused.getMessage());
    }
}
