/*
 * Builds a colour filter that brightens or darkens a drawing by laying translucent white or black
 * over it, with opacity proportional to the percentage.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class ColorFilterUtils {

    /**
     * @param percenValue Value from -100 to 100
     */
    public static ColorFilter brightnessFilter(int percenValue) {
        PorterDuffColorFilter filter = null;
        // Example: 50 gives white at alpha 50*255/100 = 127 drawn over everything; -50 gives black
        // at alpha 127 drawn only over opaque pixels; 0 takes the else branch with alpha 0,
        // leaving colours unchanged.
        if (percenValue > 0) {
            filter = new PorterDuffColorFilter(Color.argb(
                    percenValue * 255 / 100, 255, 255, 255
            ), PorterDuff.Mode.SRC_OVER);
        } else {
            filter = new PorterDuffColorFilter(Color.argb(
                    (percenValue * -1) * 255 / 100, 0, 0, 0
            ), PorterDuff.Mode.SRC_ATOP);
        }
        return filter;
    }

}
