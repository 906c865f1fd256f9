/*
 * Fully opaque accent colour and fully transparent colour, shared by list rows and swipe drawing.
 */
package app.flashunit;

import android.graphics.Color;

abstract class Colors {
    static final int accentColor = Color.argb(0xff, 0xd3, 0x2f, 0x2f);
    static final int transparentColor = Color.argb(0, 0, 0, 0);
}
