package emoticon.keyboard.res;

import com.belnerix.bomtoon.lib.R;

/**
 * The page dots' attributes (R.styleable.EmoticonsIndicatorView of the app's package): the selected and the
 * unselected dot.
 */
public final class IndicatorStyleable {

    private IndicatorStyleable() {
    }

    public static final int[] indicatorAttrs = R.styleable.EmoticonsIndicatorView;
    public static final int indicatorSelected = R.styleable.EmoticonsIndicatorView_indicatorSelected;
    public static final int indicatorUnselected = R.styleable.EmoticonsIndicatorView_indicatorUnselected;
}
