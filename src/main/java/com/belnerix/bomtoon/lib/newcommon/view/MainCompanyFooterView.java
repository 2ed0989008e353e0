/*
 * Footer view that inflates its own layout and wires all of its click handlers once, during
 * construction. A toggle row shows or hides the content block and swaps the arrow icon to match.
 * Four social icons open fixed external addresses in a browser via the activity held by
 * AppController. The text links open Globals URLs in RenewalWebViewActivity, titled with the label
 * text, except the youth policy link, which has a fixed title.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.util.AppUtil;

public class MainCompanyFooterView extends LinearLayout {
    /**
     * Block that the toggle row shows or hides; its starting visibility comes from the layout XML.
     */
    private LinearLayout contentLayout;
    private RelativeLayout toggleLayout;
    private ImageView toggleIcon;
    private ImageView youtubeIcon;
    private ImageView kakaoIcon;
    private ImageView twitterIcon;
    private ImageView blogIcon;


    private TextView firstLinkText;
    private TextView secondLinkText;
    private TextView thirdLinkText;
    private TextView fourthLinkText;

    private TextView youthPolicyText;

    /**
     * The only constructor: every child view is found and every listener is set before it returns.
     */
    public MainCompanyFooterView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to the footer, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(LayoutRes.view_main_company_footer, this);

        contentLayout = findViewById(IdRes.footer_content_layout);
        toggleLayout = findViewById(IdRes.footer_toggle_layout);
        toggleIcon = findViewById(IdRes.footer_toggle_icon);
        youtubeIcon = findViewById(IdRes.footer_youtube_icon);
        kakaoIcon = findViewById(IdRes.footer_kakao_icon);
        twitterIcon = findViewById(IdRes.footer_twitter_icon);
        blogIcon = findViewById(IdRes.footer_blog_icon);
        firstLinkText = findViewById(IdRes.footer_first_link_text);
        secondLinkText = findViewById(IdRes.footer_second_link_text);
        youthPolicyText = findViewById(IdRes.footer_youth_policy_text);
        thirdLinkText = findViewById(IdRes.footer_third_link_text);
        fourthLinkText = findViewById(IdRes.footer_fourth_link_text);

        toggleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility decides both the new state and the icon. VISIBLE becomes
                // GONE with the collapsed arrow, while GONE or INVISIBLE becomes VISIBLE with the
                // expanded arrow.
                boolean isShow = contentLayout.getVisibility() == View.VISIBLE;
                contentLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
                toggleIcon.setImageResource(isShow ? DrawableRes.ic_footer_arrow_collapsed : DrawableRes.ic_footer_arrow_expanded);
            }
        });

        youtubeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser is opened from the activity returned by AppController, not from this
                // view's own context.
                AppUtil.openBrowser(AppController.getInstance().getRenewMainActivity(), "https://www.youtube.com/channel/EXAMPLE_CHANNEL");
            }
        });
        kakaoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(AppController.getInstance().getRenewMainActivity(), "https://pf.kakao.com/_example");
            }
        });
        twitterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(AppController.getInstance().getRenewMainActivity(), "https://twitter.com/example_account");
            }
        });
        blogIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(AppController.getInstance().getRenewMainActivity(), "https://blog.naver.com/example_blog");
            }
        });

        // Footer text links open in the in-app web view
        firstLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read at click time, so the page title follows whatever text the
                // label holds at that moment.
                String title = firstLinkText.getText().toString();
                openWebView(Globals.getInstance().templateTermsUrl(), title);
            }
        });

        secondLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = secondLinkText.getText().toString();
                openWebView(Globals.getInstance().templatePrivacyUrl(), title);
            }
        });

        youthPolicyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other text links, this one passes a fixed Korean title instead of its
                // label's text.
                String title = "청소년 보호 정책";
                openWebView(Globals.getInstance().templateYouthUrl(), title);
            }
        });

        thirdLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = thirdLinkText.getText().toString();
                // The third link goes to the work proposal URL and the fourth to the propose
                // template URL; both use their label as the title.
                openWebView(Globals.getInstance().workProposalUrl(), title);
            }
        });

        fourthLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = fourthLinkText.getText().toString();
                openWebView(Globals.getInstance().templateProposeUrl(), title);
            }
        });



    }

    /**
     * Starts RenewalWebViewActivity with url and title extras; these key names must match the ones
     * that activity reads.
     */
    private void openWebView(String url, String title){
        Intent intent = new Intent(getContext(), RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }

}
