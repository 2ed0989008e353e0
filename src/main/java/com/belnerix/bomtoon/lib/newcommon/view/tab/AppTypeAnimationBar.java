/*
 * A custom LinearLayout that inflates a bar with an expanded panel and a collapsed panel and shows
 * only one of them at a time, keeping the `expanded` flag in step with which one is visible.
 * Tapping the collapsed panel opens the bar. The collapse button or any of the three section
 * buttons closes it, and each section button then calls the matching AppTypeListener method.
 * setAppType stores the type, restyles colors, images and the visible type layout through
 * applyAppType, then decides the open state: expanded on the user's first open, collapsed
 * otherwise. setAppTypeClickListner has to be called before a section button is tapped, because
 * those handlers call the listener directly.
 */
package com.belnerix.bomtoon.lib.newcommon.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

public class AppTypeAnimationBar extends LinearLayout {

    /**
     * Receives one callback per section button, always after the bar has already collapsed.
     */
    public interface AppTypeListener {
        void onFirstSelected();
        void onSecondSelected();
        void onThirdSelected();
    }

    /**
     * Each constant carries the string code returned by getType: "1" for PERFECT, "2" for ALLAGE
     * and "3" for ADULT.
     */
    public enum enumAppType {
        PERFECT("1"),
        ALLAGE("2"),
        ADULT("3");

        private String comicType;
        enumAppType(String type) {
            this.comicType = type;
        }

        public String getType() {
            return this.comicType;
        }
    }

    /**
     * Stays null until setAppType is called; getAppType returns it unchanged.
     */
    private enumAppType currentAppType;

    private AppTypeListener clickListener;

    /**
     * Mirrors which panel is visible (true means expandedPanel). Every visibility switch in this
     * class updates it, so the guards in collapseBar, expandBar and the two panel handlers can
     * rely on it.
     */
    private boolean expanded = false;

    private RelativeLayout expandedPanel;
    private LinearLayout expandedIcon;
    private RelativeLayout collapsedPanel;
    private LinearLayout collapsedIcon;
    private LinearLayout collapseButton;

    private RelativeLayout firstButton;
    private RelativeLayout secondButton;
    private RelativeLayout thirdButton;

    private TextView textOne;
    private TextView textTwo;
    private TextView textThree;

    private LinearLayout perfectLayout;
    private LinearLayout allAgeLayout;
    private LinearLayout adultLayout;

    private ImageView expandedImage;
    private ImageView collapsedImage;

    public AppTypeAnimationBar(Context context, AttributeSet attrs) {
        super (context, attrs);

        initViews();
    }

    public void setAppTypeClickListner(AppTypeListener l) {
        this.clickListener = l;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(LayoutRes.nc_view_apptype_animation_bar, this);

        expandedPanel = v.findViewById(IdRes.expanded_panel);
        // Setting a listener makes the panel clickable, so taps on the open panel are consumed by
        // it rather than reaching views behind it.
        expandedPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing
            }
        });
        expandedIcon = v.findViewById(IdRes.exp_icon);

        collapsedPanel = v.findViewById(IdRes.collapsed_panel);
        collapsedIcon = v.findViewById(IdRes.collapsed_icon);
        collapseButton = v.findViewById(IdRes.collapse_button);

        textTwo = v.findViewById(IdRes.second_text);
        textOne = v.findViewById(IdRes.first_text);
        textThree = v.findViewById(IdRes.third_text);

        firstButton = v.findViewById(IdRes.first_section_button);
        thirdButton = v.findViewById(IdRes.third_section_button);
        secondButton = v.findViewById(IdRes.second_section_button);

        perfectLayout = v.findViewById(IdRes.perfect_layout);
        allAgeLayout = v.findViewById(IdRes.age_layout);
        adultLayout = v.findViewById(IdRes.adult_layout);

        expandedImage = v.findViewById(IdRes.exp_image);
        collapsedImage = v.findViewById(IdRes.col_image);

        // Performs the same switch as collapseBar, and does nothing when the bar is already
        // collapsed.
        collapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded == true) {
                    expandedPanel.setVisibility(View.GONE);
                    collapsedPanel.setVisibility(View.VISIBLE);
                    expanded = false;
                }
            }
        });

        collapsedPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded == false) {
                    expandedPanel.setVisibility(View.VISIBLE);
                    collapsedPanel.setVisibility(View.GONE);
                    expanded = true;
                }
            }
        });

        // Collapses the bar before notifying, so the listener always sees the bar closed; the
        // second and third buttons follow the same order.
        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseBar();
                clickListener.onFirstSelected();
            }
        });

        secondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseBar();
                clickListener.onSecondSelected();
            }
        });

        thirdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseBar();
                clickListener.onThirdSelected();
            }
        });
    }

    /**
     * currentAppType must be set first. Any value other than PERFECT or ALLAGE, including null,
     * takes the ADULT branch.
     */
    private void applyAppType() {
        // Every branch below assigns all five values, so these zeros are never applied.
        int iconColor = 0;
        int textColor = 0;
        int panelBg = 0;
        int expandedImageRes = 0;
        int collapsedImageRes = 0;

        enumAppType type = currentAppType;
        if (type == enumAppType.PERFECT) {
            iconColor = ColorRes.color39AAEF;
            textColor = ColorRes.white;
            panelBg = DrawableRes.apptype_01;
            expandedImageRes = DrawableRes.apptype_1_exp;
            collapsedImageRes = DrawableRes.apptype_1_col;
            // Only the layout that becomes visible gets its background set in each branch.
            perfectLayout.setBackgroundResource(DrawableRes.nc_apptype_perfect_icon);

            perfectLayout.setVisibility(View.VISIBLE);
            allAgeLayout.setVisibility(View.GONE);
            adultLayout.setVisibility(View.GONE);
        }
        else if (type == enumAppType.ALLAGE) {
            iconColor = ColorRes.white;
            textColor = ColorRes.color39AAEF;
            panelBg = DrawableRes.apptype_02;
            expandedImageRes = DrawableRes.apptype_2_exp;
            collapsedImageRes = DrawableRes.apptype_2_col;

            allAgeLayout.setBackgroundResource(DrawableRes.nc_apptype_allage_icon);

            perfectLayout.setVisibility(View.GONE);
            allAgeLayout.setVisibility(View.VISIBLE);
            adultLayout.setVisibility(View.GONE);
        }
        else {
            iconColor = ColorRes.colorFF0559;
            textColor = ColorRes.white;
            panelBg = DrawableRes.apptype_04;
            expandedImageRes = DrawableRes.apptype_1_exp;
            collapsedImageRes = DrawableRes.apptype_1_col;

            adultLayout.setBackgroundResource(DrawableRes.nc_apptype_perfect_icon);

            perfectLayout.setVisibility(View.GONE);
            allAgeLayout.setVisibility(View.GONE);
            adultLayout.setVisibility(View.VISIBLE);
        }

        // Both panels receive the same background and icon color, so switching between them keeps
        // one style.
        expandedPanel.setBackgroundResource(panelBg);
        // iconColor holds a color resource id and is passed as a background resource.
        expandedIcon.setBackgroundResource(iconColor);

        collapsedPanel.setBackgroundResource(panelBg);
        collapsedIcon.setBackgroundResource(iconColor);

        expandedImage.setImageResource(expandedImageRes);
        collapsedImage.setImageResource(collapsedImageRes);

        // textColor is a resource id, so it is resolved to a color value before it is applied to
        // the three labels.
        textOne.setTextColor(getResources().getColor(textColor));
        textTwo.setTextColor(getResources().getColor(textColor));
        textThree.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Does nothing when already collapsed, so it is safe to call on every section tap and from
     * setAppType.
     */
    public void collapseBar() {
        if (expanded) {
            expandedPanel.setVisibility(View.GONE);
            collapsedPanel.setVisibility(View.VISIBLE);
            expanded = false;
        }
    }

    public enumAppType getAppType() {
        return this.currentAppType;
    }

    public void expandBar() {
        if (expanded == false) {
            expandedPanel.setVisibility(View.VISIBLE);
            collapsedPanel.setVisibility(View.GONE);
            expanded = true;
        }
    }

    /**
     * Order matters: the type is stored before applyAppType reads it, and only then is the open
     * state chosen. On a fresh first open the bar is shown expanded and the first-open flag is
     * cleared, so a later call, for example after the user changes type, collapses it instead.
     */
    public void setAppType(enumAppType type) {
        this.currentAppType = type;

        applyAppType();

        if (AppController.getUserData().isFirstOpen()) {
            expandedPanel.setVisibility(View.VISIBLE);
            collapsedPanel.setVisibility(View.GONE);
            expanded = true;

            AppController.getUserData().setFirstOpen(false);
        }
        else {
            collapseBar();
        }
    }

    /**
     * Draws the bar again in the style of its current type (after a type change was made or refused).
     */
    public void updateTypeView() {
        applyAppType();
    }
}
