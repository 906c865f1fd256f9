/*
 * One int shared by code that stores a view tag and code that reads it back under the same key.
 */
package app.savedstate;

/**
 * Resource id used as the view tag key under which the saved-state owner is stored.
 */
public abstract class SavedStateOwnerTag {
    public static final int id;

    static {
        // Runtime-assigned, so readers see this value rather than an inlined copy.
        id = 2131296742;
    }
}
