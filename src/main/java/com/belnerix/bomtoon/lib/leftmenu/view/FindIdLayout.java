/*
 * Custom LinearLayout that inflates the find-id popup into itself at construction and exposes only
 * a click hook for the phone-auth button.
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
*@desc 아이디 찾기 팝업
*/
public class FindIdLayout extends LinearLayout {

    private TextView phoneAuthButton;

    public FindIdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout here, so the lookup below must
        // follow it. setOnclickPhoneAuth relies on the field it fills.
        View layout = LayoutInflater.from(getContext()).inflate(LayoutRes.findId, this);

        phoneAuthButton = layout.findViewById(IdRes.phoneAuthButton);
    }

    public void setOnclickPhoneAuth(OnClickListener onClickListener) {
        phoneAuthButton.setOnClickListener(onClickListener);
    }
}
