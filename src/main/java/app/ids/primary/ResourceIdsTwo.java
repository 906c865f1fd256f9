/*
 * Holds a single int constant, assigned once in a static initializer.
 */
package app.ids.primary;

public abstract class ResourceIdsTwo {
    public static final int id;

    static {
        id = 2131296472;
    }
}
