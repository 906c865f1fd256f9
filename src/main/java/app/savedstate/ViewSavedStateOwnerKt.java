package app.savedstate;

import android.view.View;

public abstract class ViewSavedStateOwnerKt {

    public static final void setSavedStateOwner(final View receiver, SavedStateOwner tag) {
        // A keyed tag, kept separate from the view's plain setTag(Object) value.
        receiver.setTag(ResourceIdsThree.id, tag);
    }
}
