/*
 * Stores a SavedStateOwner on a view as a tag under SavedStateOwnerTag.id, readable again with
 * getTag.
 */
package app.savedstate;

import android.view.View;

public abstract class ViewSavedStateOwnerKt {

    public static final void setSavedStateOwner(final View view, SavedStateOwner owner) {
        view.setTag(SavedStateOwnerTag.id, owner);
    }
}
