/*
 * GridView that, when expanded, measures itself to the full height of all its rows instead of the
 * height its parent offers, and pins its layout height to that value. Expansion is off by default
 * and only takes effect on the next measure pass.
 */
package com.belnerix.bomtoon.lib.webtoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ThemeGridView extends GridView {
    boolean expanded = false;

    public ThemeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if (isExpanded())
        {
            // MEASURED_SIZE_MASK with AT_MOST is the largest height a MeasureSpec can carry, so
            // GridView measures every row rather than clipping to the parent's limit.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                            View.MeasureSpec.AT_MOST));
            // Writes the measured height back into the layout params so later layouts keep the
            // full height; this needs layout params to be set already.
            getLayoutParams().height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
