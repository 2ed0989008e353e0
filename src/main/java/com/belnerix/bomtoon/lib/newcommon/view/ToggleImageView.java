package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnerix.bomtoon.lib.DrawableRes;

/**
 * An on/off icon of an episode list's toolbar (the alarm, push and report menu items): the image shows the
 * selected state, and the whole view can be hidden until the list knows the state.
 */
public class ToggleImageView extends FrameLayout {

    private final ImageView imageView;
    private boolean selected = false;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(imageView, params);
        setImageSelect(false);
        setVisibleLayout(false);
    }

    public void setImageSelect(boolean select) {
        selected = select;
        imageView.setImageResource(select ? DrawableRes.toggle_icon_on : DrawableRes.toggle_icon_off);
        imageView.setSelected(select);
    }

    public boolean isImageSelected() {
        return selected;
    }

    public void setVisibleLayout(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
