/*
 * Holds a single static conversion from dp to pixels, using the display's density factor.
 */
package com.telnono.demo.standard.master.ui.util;

import android.content.Context;

public class ConversionUtil {

    /**
     * Converts a size in dp to pixels using the display density of the given context.
     *
     * @param dp      Size in density-independent pixels
     * @param context Context whose display metrics are used
     * @return The size in pixels, not rounded
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32.0 px, and at 1.5 gives 24.0; a fractional result
        // is left to the caller to round.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
