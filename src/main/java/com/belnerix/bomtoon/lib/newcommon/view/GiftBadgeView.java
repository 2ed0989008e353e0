/*
 * Builds the toolbar's gift icon in code, with a small badge laid over its top end corner. The
 * badge starts hidden; the caller sets the count text and shows it with setVisibleBadge.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.DrawableRes;

/**
 * The gift icon of the episode list's toolbar with the count of gifts the user can receive on its badge.
 */
public class GiftBadgeView extends FrameLayout {

    private final TextView badgeText;

    public GiftBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(DrawableRes.gift_icon);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badgeText = new TextView(context);
        badgeText.setBackgroundResource(DrawableRes.gift_badge_background);
        // Opaque white text, 10 sp, centred on the badge background.
        badgeText.setTextColor(0xFFFFFFFF);
        badgeText.setTextSize(10);
        badgeText.setGravity(Gravity.CENTER);
        addView(badgeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Hidden with GONE, so a hidden badge takes no space in the layout.
        setVisibleBadge(false);
    }

    public void setVisibleBadge(boolean visible) {
        badgeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGiftCount(String count) {
        // The count arrives as text and is shown as given, with no formatting or limit.
        badgeText.setText(count);
    }
}
