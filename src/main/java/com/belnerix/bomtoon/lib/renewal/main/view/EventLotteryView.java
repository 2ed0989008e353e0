/*
 * Builds in code a relative layout with two image views. The lottery picture is loaded from the
 * given address with a placeholder, and a tap on it is passed to the listener. A close icon sits
 * at the top end corner and hides the whole view when tapped.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.R;
import com.bumptech.glide.Glide;

/**
 * The event lottery's banner that a screen lays over its content: the lottery's picture, which starts the
 * draw when tapped, and a close button that hides the banner.
 */
public class EventLotteryView extends RelativeLayout {

    public interface OnLotteryClickListener {
        void onLotteryClick();
    }

    public EventLotteryView(Context context, String imageUrl, final OnLotteryClickListener listener) {
        super(context);
        ImageView image = new ImageView(context);
        image.setId(R.id.lottery_image);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, a tap on the picture does nothing.
                if (listener != null) {
                    listener.onLotteryClick();
                }
            }
        });
        Glide.with(context).load(imageUrl).placeholder(R.drawable.noimg).into(image);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(context);
        close.setId(R.id.lottery_close);
        close.setImageResource(R.drawable.ican_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE hides the banner and frees its space, but the view stays attached and can
                // be made visible again.
                setVisibility(View.GONE);
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Children of a RelativeLayout overlap by default, so these rules place the icon over the
        // picture's top end corner.
        closeParams.addRule(ALIGN_PARENT_END);
        closeParams.addRule(ALIGN_PARENT_TOP);
        addView(close, closeParams);
    }
}
