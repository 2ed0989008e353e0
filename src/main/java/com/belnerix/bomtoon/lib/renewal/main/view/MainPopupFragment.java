package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.R;
import com.bumptech.glide.Glide;

/**
 * The common shape of the older home page's popups: a message or a picture, and a close button. Each popup
 * gives its text, picture and the action of a tap on the picture.
 */
public abstract class MainPopupFragment extends DialogFragment {

    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The popup's text, or null for none. */
    protected abstract String getMessage();

    /** The popup's picture address, or null for none. */
    protected String getImageUrl() {
        return null;
    }

    /** A tap on the picture or the text. */
    protected void onContentClick() {
    }

    /** A tap on the close button, before the popup closes. */
    protected void onClose() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        };
        if (getImageUrl() != null && !getImageUrl().isEmpty()) {
            ImageView image = new ImageView(inflater.getContext());
            image.setId(R.id.main_popup_image);
            image.setAdjustViewBounds(true);
            image.setOnClickListener(contentClick);
            Glide.with(inflater.getContext()).load(getImageUrl()).placeholder(R.drawable.noimg).into(image);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (getMessage() != null) {
            TextView text = new TextView(inflater.getContext());
            text.setId(R.id.main_popup_text);
            text.setTextColor(Color.BLACK);
            text.setText(getMessage());
            text.setOnClickListener(contentClick);
            root.addView(text);
        }
        Button close = new Button(inflater.getContext());
        close.setId(R.id.main_popup_close);
        close.setText(R.string.main_popup_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
                dismissAllowingStateLoss();
            }
        });
        root.addView(close);
        return root;
    }
}
