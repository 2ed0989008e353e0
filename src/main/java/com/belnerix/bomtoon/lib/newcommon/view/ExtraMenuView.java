package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnerix.bomtoon.lib.DrawableRes;

/**
 * The "more" icon of the free-series episode list's toolbar (its menu item's action view takes the clicks).
 */
public class ExtraMenuView extends FrameLayout {

    public ExtraMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(DrawableRes.extra_menu_icon);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
