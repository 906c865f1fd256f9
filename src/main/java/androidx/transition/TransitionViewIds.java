/*
 * Copies four transition view ids into static fields during class initialisation, so callers read
 * them at run time rather than as inlined constants.
 */
package androidx.transition;

/**
 * Holds transition view ID resource values, assigned once when the class loads.
 */
public abstract class TransitionViewIds
{
	public static final int a;
	public static final int b;
	public static final int c;
	public static final int d;

	static
	{
		a = R.id.transition_current_scene;
		b = R.id.transition_layout_save;
		c = R.id.transition_position;
		d = R.id.transition_transform;
	}
}
