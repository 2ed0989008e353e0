package ui.display.util;

import android.content.Context;

/**
 * Sizes of the emoticon keyboard's views: dp to pixels at the display's density.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
