/*
 * Popup shown when an id search finds nothing. The constructor inflates the layout into this view
 * and caches a back button and a next button, and setClickPage routes their clicks to the caller's
 * PageClickListener.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

/**
*@desc 아이디 찾기 결과가 없을 때 보내주는 팝업
*/
public class FindIdNoFindLayout extends LinearLayout {

    private TextView prevPageText, nextPageText;

    public FindIdNoFindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(LayoutRes.findIdNoFind, this);

        prevPageText = v.findViewById(IdRes.prevPageButton);
        // The next button is found by noFindNextButton, not by the nextPageButton id that the list
        // popup uses, while the back button shares prevPageButton.
        nextPageText = v.findViewById(IdRes.noFindNextButton);
    }

    public void setClickPage(final PageClickListener listener) {
        prevPageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPrevClick();
            }
        });
        nextPageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNextClick();
            }
        });
    }

    /**
     * Declared apart from FindIdListLayout.PageClickListener, so the two are distinct types and a
     * caller handling both popups implements each one.
     */
    public interface PageClickListener {
        void onPrevClick();
        void onNextClick();
    }
}
