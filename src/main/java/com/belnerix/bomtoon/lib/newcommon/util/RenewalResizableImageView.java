/*
 * Image view that takes the width it is offered and derives its height from the drawable's aspect
 * ratio. With no drawable it measures to zero.
 */
package com.belnerix.bomtoon.lib.newcommon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class RenewalResizableImageView extends AppCompatImageView {

    public RenewalResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if(d != null){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision. A 1080 px width with a 400x300
            // drawable gives 1080*300/400 = 810.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }else{
            Log.d("", "================drawable null==============");
            setMeasuredDimension(0, 0);
        }
    }
}
