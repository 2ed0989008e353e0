/*
 * A tab strip holding two arrows, a logo image and two text labels, where all five views share one
 * click listener that dispatches by view id to a TabButtonListener. setLogoImage turns a pager
 * offset between 0 and 2 into a frame from two image sequences, the first covering offsets 0 to 1
 * and the second 1 to 2. setSelectTab recolors the two labels for page positions 0 to 2. The
 * listener may be set at any time, and clicks are ignored while it is null.
 */
package com.belnerix.bomtoon.lib.newcommon.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

public class TabLayout extends LinearLayout {

    public interface TabButtonListener {
        void onLeftArrowClick();
        void onRightArrowClick();
        void onFirstTabClick();
        void onSecondTabClick();
        void onThirdTabClick();
    }

    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView logoImage;

    private TextView firstTabLabel;
    private TextView secondTabLabel;

    /**
     * 42 frames, stepped through as the offset moves from 0 to 1; offset 1 shows the last one.
     */
    private int[] logoFrames = {
            DrawableRes.firstintro_1, DrawableRes.firstintro_2, DrawableRes.firstintro_3, DrawableRes.firstintro_4, DrawableRes.firstintro_5
            , DrawableRes.firstintro_6, DrawableRes.firstintro_7, DrawableRes.firstintro_8, DrawableRes.firstintro_9, DrawableRes.firstintro_10
            , DrawableRes.firstintro_11, DrawableRes.firstintro_12, DrawableRes.firstintro_13, DrawableRes.firstintro_14, DrawableRes.firstintro_15
            , DrawableRes.firstintro_16, DrawableRes.firstintro_17, DrawableRes.firstintro_18, DrawableRes.firstintro_19, DrawableRes.firstintro_20
            , DrawableRes.firstintro_21, DrawableRes.firstintro_22, DrawableRes.firstintro_23, DrawableRes.firstintro_24, DrawableRes.firstintro_25
            , DrawableRes.firstintro_26, DrawableRes.firstintro_27, DrawableRes.firstintro_28, DrawableRes.firstintro_29, DrawableRes.firstintro_30
            , DrawableRes.firstintro_31, DrawableRes.firstintro_32, DrawableRes.firstintro_33, DrawableRes.firstintro_34, DrawableRes.firstintro_35
            , DrawableRes.firstintro_36, DrawableRes.firstintro_37, DrawableRes.firstintro_38, DrawableRes.firstintro_39, DrawableRes.firstintro_40
            , DrawableRes.firstintro_41, DrawableRes.firstintro_42};

    /**
     * 40 frames, stepped through as the offset moves from 1 to 2; offset 2 shows the last one.
     */
    private int[] logoFramesAlt = {
            DrawableRes.tabduration_1, DrawableRes.tabduration_2, DrawableRes.tabduration_3, DrawableRes.tabduration_4, DrawableRes.tabduration_5
            , DrawableRes.tabduration_6, DrawableRes.tabduration_7, DrawableRes.tabduration_8, DrawableRes.tabduration_9, DrawableRes.tabduration_10
            , DrawableRes.tabduration_11, DrawableRes.tabduration_12, DrawableRes.tabduration_13, DrawableRes.tabduration_14, DrawableRes.tabduration_15
            , DrawableRes.tabduration_16, DrawableRes.tabduration_17, DrawableRes.tabduration_18, DrawableRes.tabduration_19, DrawableRes.tabduration_20
            , DrawableRes.tabduration_21, DrawableRes.tabduration_22, DrawableRes.tabduration_23, DrawableRes.tabduration_24, DrawableRes.tabduration_25
            , DrawableRes.tabduration_26, DrawableRes.tabduration_27, DrawableRes.tabduration_28, DrawableRes.tabduration_29, DrawableRes.tabduration_30
            , DrawableRes.tabduration_31, DrawableRes.tabduration_32, DrawableRes.tabduration_33, DrawableRes.tabduration_34, DrawableRes.tabduration_35
            , DrawableRes.tabduration_36, DrawableRes.tabduration_37, DrawableRes.tabduration_38, DrawableRes.tabduration_39, DrawableRes.tabduration_40};

    /**
     * Shared by all five clickable views and resolves the tapped view by its id.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tabButtonListener == null)
                return;

            // The logo counts as the first tab, the first label as the second tab and the second
            // label as the third tab.
            if (view.getId() == IdRes.itab_arrow_left)
                tabButtonListener.onLeftArrowClick();
            else if (view.getId() == IdRes.itab_arrow_right)
                tabButtonListener.onRightArrowClick();
            else if (view.getId() == IdRes.itab_logo_image)
                tabButtonListener.onFirstTabClick();
            else if (view.getId() == IdRes.itab_first_text)
                tabButtonListener.onSecondTabClick();
            else if (view.getId() == IdRes.itab_second_text)
                tabButtonListener.onThirdTabClick();
        }
    };

    private TabButtonListener tabButtonListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(LayoutRes.nc_view_intro_tab, this);

        leftArrow = v.findViewById(IdRes.itab_arrow_left);
        rightArrow = v.findViewById(IdRes.itab_arrow_right);
        logoImage = v.findViewById(IdRes.itab_logo_image);

        firstTabLabel = v.findViewById(IdRes.itab_first_text);
        secondTabLabel = v.findViewById(IdRes.itab_second_text);

        leftArrow.setOnClickListener(tabClickListener);
        rightArrow.setOnClickListener(tabClickListener);
        logoImage.setOnClickListener(tabClickListener);
        firstTabLabel.setOnClickListener(tabClickListener);
        secondTabLabel.setOnClickListener(tabClickListener);
    }

    public void setTabButtonListner(TabButtonListener l) {
        this.tabButtonListener = l;
    }

    /**
     * Expects offsets from 0 to 2. Exact 0, 1 and 2 are pinned to the first frame of logoFrames,
     * the last frame of logoFrames and the last frame of logoFramesAlt. Between those values the
     * frame index is the fraction scaled by the frame count: 0.25 gives 0.25 × 42 = 10.5, so index
     * 10; 1.51 gives 0.51 × 40 = 20.4, so index 20.
     */
    public void setLogoImage(float offsetPos) {

        if (offsetPos == 0f) {
            logoImage.setImageResource(logoFrames[0]);

        } else if(offsetPos == 1.0f) {
            logoImage.setImageResource(logoFrames[logoFrames.length - 1]);

        } else if(offsetPos == 2.0f) {
            logoImage.setImageResource(logoFramesAlt[logoFramesAlt.length - 1]);

        } else if (offsetPos < 1.0f) {
            int position = (int) (offsetPos / (1.0f/logoFrames.length));
            // An index past the end, such as from an offset above 2, leaves the current image
            // unchanged.
            if(position > logoFrames.length -1) return;
            logoImage.setImageResource(logoFrames[position]);

        } else if (offsetPos > 1.0f) {
            int position = (int) ((offsetPos - 1) / (1.0f/logoFramesAlt.length));
            if(position > logoFramesAlt.length -1) return;
            logoImage.setImageResource(logoFramesAlt[position]);
        }
    }

    /**
     * Position 0 colors the first label with colorFF0559, position 2 colors the second label with
     * it, and position 1 (the logo tab) leaves both labels in color4f5a67. Any other value changes
     * nothing.
     */
    public void setSelectTab(int position) {
        if (position == 0) {
            firstTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.colorFF0559));
            secondTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.color4f5a67));

        } else if (position == 1) {
            firstTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.color4f5a67));
            secondTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.color4f5a67));

        } else if (position == 2) {
            firstTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.color4f5a67));
            secondTabLabel.setTextColor(getContext().getResources().getColor(ColorRes.colorFF0559));
        }
    }
}
