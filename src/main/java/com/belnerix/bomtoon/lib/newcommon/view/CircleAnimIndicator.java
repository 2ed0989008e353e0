package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of dot indicators: the selected dot switches image and grows to circleSize, and a previously
 * grown dot shrinks back to 1.
 */
public class CircleAnimIndicator extends LinearLayout {

    private Context context;

    private ImageView[] indicators;

    private int itemMargin = 10; //indicator간 marin

    private int normalImageRes;
    private int selectedImageRes;

    private int animDuration = 250; //애니메이션 진행시간

    private float circleSize = 1.5f; //indicator 확대 크기

    public CircleAnimIndicator(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }
    /**
     * 인디케이터 아이템의 설정을 초기화
     *
     * @param count 인디케이터의 개수
     * @param normalImgRes indicator 기본 이미지
     * @param selectImgRes indicator 확대 이미지
     */
    public void initIndicators(int count, int normalImgRes, int selectImgRes) {


        normalImageRes = normalImgRes;
        selectedImageRes = selectImgRes;
        // Earlier dots are not removed, so calling this again appends another set of views.
        indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            indicators[i] = new ImageView(context);
            LinearLayout.LayoutParams lp =
                    new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            // itemMargin is read only here, so setItemMargin has effect only when called before
            // initIndicators.
            lp.topMargin = itemMargin;
            lp.bottomMargin = itemMargin;
            lp.leftMargin = itemMargin;
            lp.rightMargin = itemMargin;
            lp.gravity = Gravity.CENTER;
            indicators[i].setLayoutParams(lp);
            //default 이미지.
            indicators[i].setImageResource(normalImageRes);
            //애니메이션 한 뷰와 하지 않은 뷰 구분용.
            indicators[i].setTag(indicators[i].getId(),false);
            addView(indicators[i]);
        }

        //Select first.
        selectPosition(0);
    }

    /**
     * Select item at {@code index}
     *
     * @param index
     */
    public void selectPosition(int index) {
        // Requires initIndicators first. An index outside 0..length-1 enlarges nothing but still
        // shrinks any enlarged dot.
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setImageResource(selectedImageRes);
                // Reselecting the current index replays the grow from scale 1.
                animateSelected(indicators[i],1,circleSize);
            } else {
                // Only dots flagged as enlarged shrink, so dots that never grew don't jump to
                // circleSize and animate down.
                boolean isAnim = (Boolean) indicators[i].getTag(indicators[i].getId());
                if (isAnim) {
                    indicators[i].setImageResource(normalImageRes);
                    animateUnselected(indicators[i],circleSize,1);
                }
            }

        }
    }

    /**
     * 인디케이터 축소 애니메이션.
     *
     * @param fromScale 축소 시작 비율
     * @param toScale 축소 끝 비율
     * @param view 축소 할 뷰.
     */
    public void animateUnselected(View view, float fromScale, float toScale) {

        // Pivot at the view's centre (0.5 relative to self) so the dot scales in place.
        Animation animationSet = new ScaleAnimation(
                fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the end scale after the animation; without it the dot snaps back to 1x. Only
        // drawing is scaled, layout bounds stay unchanged.
        animationSet.setFillAfter(true);

        animationSet.setDuration(animDuration);
        view.startAnimation(animationSet);

        // Flag read by selectPosition to skip dots that are already at normal size.
        view.setTag(view.getId(),false);
    }
    /**
     * 인디케이터 확대 애니메이션.
     *
     * @param fromScale 확대 시작 비율
     * @param toScale 확대 끝 비율
     * @param view 확대 할 뷰.
     */
    public void animateSelected(View view,float fromScale, float toScale) {
        Animation animationSet = new ScaleAnimation(
                fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.setFillAfter(true);

        animationSet.setDuration(animDuration);
        view.startAnimation(animationSet);

        view.setTag(view.getId(),true);
    }

    /**
     * Indicator간 space 설정
     *
     * @param margin 인디케이터간 space margin
     */
    public void setItemMargin(int margin){ itemMargin = margin; }

    /**
     * 인디케이터 확대, 축소 애니메이션 진행 시간
     *
     * @param time 인디케이터 이벤트 수행시간
     */
    public void setAnimDuration(int time){
        this.animDuration = time;

    }

    /**
     * 인디케이터 확대 값 설정<br>
     * @param size 2면 2배 확대
     */
    public void setCircleSize(float size){
        // An already enlarged dot keeps its old scale; its next shrink starts from this new value,
        // so it may jump.
        this.circleSize = size;
    }

}
