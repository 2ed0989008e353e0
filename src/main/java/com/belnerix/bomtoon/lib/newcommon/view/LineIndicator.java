/*
 * A horizontal page indicator made of equal-width bars that are 2dp tall. createLines rebuilds the
 * bars and selects the first one. select paints the chosen bar white and the rest transparent,
 * then slides the chosen bar in from the left when moving forward or from the right when moving
 * back.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.ColorRes;

import java.util.ArrayList;

public class LineIndicator extends LinearLayout {

    private Context context = null;

    // animation 시간
    private int animDuration = 0;


    // 만들어낸 라인 레이아웃을 리스트화 한다.
    private ArrayList< LinearLayout > lines = new ArrayList< LinearLayout >( );

    public LineIndicator( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.context = context;

    }

    public void createLines( int lineCnt, int lineWidth ) {

        if( lines != null )
            lines.removeAll( lines );
        removeAllViews( );

        for( int i = 0; i < lineCnt; i++ ) {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts 2dp to whole pixels, truncating; at density 3.0 this gives 6 px.
            int dp = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 2, metrics );

            // background 레이아웃을 생성한다.
            LinearLayout line = new LinearLayout( context );
            // Integer division drops the remainder, so a lineWidth of 302 with 4 lines gives 75 px
            // bars. With a lineCnt of 0 the loop never runs and the division never happens.
            line.setLayoutParams( new LayoutParams( ( int ) ( lineWidth / lineCnt ), ( int ) dp ) );

            // 카운터의 갯수,만들어낸 라인을 리스트화
            lines.add( line );

            // background 레이아웃을 실제 화면에 추가 한다.
            addView( lines.get( i ) );
        }

        // default 를 처음으로 지정한다.
        select( 0 );
    }

    // flag 1: 왼쪽에서, 0: 오른쪽에서 제자리로 이동하는 애니메이션
    public void animateLine( int page, int flag ) {

        // Offsets are in pixels: the bar starts 100 px to the left (flag 1) or right (flag 0) and
        // slides to 0. Any other flag does nothing, and a page outside lines throws.
        if( 1 == flag ) {
            Animation animation = new TranslateAnimation( -100, 0, 0.0f, 0.0f );
            animation.setDuration( animDuration );
            lines.get( page ).startAnimation( animation );
        } else if( 0 == flag ) {
            Animation animation = new TranslateAnimation( 100, 0, 0.0f, 0.0f );
            animation.setDuration( animDuration );
            lines.get( page ).startAnimation( animation );
        }

    }

    /**
     * currentIndex is not reset by createLines, so its select(0) slides in from the right if a
     * later bar was selected before.
     */
    int currentIndex = 0;

    // 선택 상태 변경
    public void select( int index ) {

        for( int i = 0; i < lines.size( ); i++ ) {

            if( i == index ) {

                // 선택 되었을 경우
                lines.get( i ).setBackgroundColor( getResources().getColor( ColorRes.white ) );

                // For example, going from currentIndex 1 to index 3 calls animateLine(3, 1).
                // Reselecting the current index recolours the bars without animating.
                if( currentIndex > i ) {
                    animateLine( i, 0 );
                } else if( currentIndex < i ) {
                    animateLine( i, 1 );
                }

                currentIndex = i;

            } else {
                lines.get( i ).setBackgroundColor( getResources().getColor( ColorRes.transparent ) );
            }
        }
    }

    /**
     * Only affects animations started afterward. At the default of 0, bars jump into place.
     */
    public void setAnimDuration( int duration ) {
        animDuration = duration;
    }
}
