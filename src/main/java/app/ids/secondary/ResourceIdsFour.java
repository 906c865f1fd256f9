/*
 * Holds a single int constant, assigned once in a static initializer.
 */
package app.ids.secondary;

public abstract class ResourceIdsFour {
    public static final int id;

    static {
        id = 2131755035;
    }
}
