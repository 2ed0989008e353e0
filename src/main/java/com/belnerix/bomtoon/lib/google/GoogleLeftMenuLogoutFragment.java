/*
 * Builds a side-menu screen from a layout: menu rows, social-link buttons, and one server-driven
 * banner. Most rows first call activity.requestLogin. Only when that callback reports success do
 * they finish the activity, open settings or launch another screen. The notice and customer-center
 * rows open their pages without that step. onCreateView inflates the view and binds the rows and
 * social buttons, then requests the banner. BannerApi's JSON response is parsed into a
 * LogoutBannerVO and passed to showBanner. showBanner sizes the top or bottom banner view, loads
 * its image with Glide and sets its click handler. Every listener and the banner code read the
 * shared activity field.
 */
package com.belnerix.bomtoon.lib.google;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.leftmenu.api.BannerApi;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONObject;

public class GoogleLeftMenuLogoutFragment extends Fragment {
    /**
     * Set by newInstance through setActivity, or filled from getActivity() in onCreateView when
     * still null. Click listeners and showBanner dereference it, and showBanner returns early
     * while it is null.
     */
    private LeftMenuActivity activity;
    private LinearLayout logoutLayout;
    private RelativeLayout hiddenMenuOne, hiddenMenuTwo, settingsMenu;
    private LinearLayout hiddenLayoutOne, hiddenLayoutTwo;
    private RelativeLayout collectionMenu, noticeMenu, customerCenterMenu, myLibraryMenu, usageHistoryMenu;
    private ImageView youtubeButton, kakaoButton, twitterButton, blogButton;
    private ImageView bottomBannerView;
    private ImageView topBannerView;

    private View rootView;
    /**
     * Reassigned by each banner runnable from Glide.with(activity) just before that runnable's
     * load, so it only holds the most recent manager.
     */
    private com.bumptech.glide.RequestManager glideRequestManager;

    /**
     * The activity is kept in a plain field, not in the arguments bundle. A fragment the framework
     * recreates with the no-argument constructor therefore starts with it null and relies on the
     * fallback in onCreateView.
     */
    public static GoogleLeftMenuLogoutFragment newInstance(LeftMenuActivity activity) {
        GoogleLeftMenuLogoutFragment fragment = new GoogleLeftMenuLogoutFragment();
        fragment.setActivity(activity);
        return fragment;
    }

    /**
     * Maps the server's "1"/"0" status strings to Show and Hidden. showBanner compares against
     * Show's string directly rather than calling fromValue.
     */
    private enum BannerEnable {
        Show("1"), Hidden("0");
        BannerEnable(String type) {
            this.value = type;
        }
        public final String value;

        /**
         * Linear search over both constants. Any unmatched input, such as "2" or null, falls
         * through and returns null, because "1".equals(null) is false.
         */
        public static BannerEnable fromValue(String value) {
            for (BannerEnable b : BannerEnable.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            return null;
        }

        public String getType() {
            return value;
        }
    }

    /**
     * A null response ends the request with no banner shown. Otherwise the JSON is re-serialized
     * to a string and parsed into LogoutBannerVO before being handed to showBanner.
     */
    private void loadLogoutBanner() {
        BannerApi api = new BannerApi();
        api.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                if (response == null) {
                    return;
                }
                LogoutBannerVO vo = JsonParser.fromJson(response.toString(), LogoutBannerVO.class);
                final LogoutBannerVO banner = vo;
                banner.getBannerData();

                showBanner(banner);
            }
        });
    }

    /**
     * At most one banner is shown per call. The top banner wins when its status is "1", and the
     * bottom one is only considered otherwise.
     */
    private void showBanner(final LogoutBannerVO banner) {
        if (activity == null)
            return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Banner height is a fixed ratio of the screen width
        int bannerHeight = (int)(size.x * 0.34444F);

        // Worked example: a 1080 px wide display gives 1080 * 0.34444 = 371.99, which the int cast
        // truncates to 371 px. The same params object is used for whichever banner is chosen.
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        // equals is called on the constant "1", so a null top status simply fails the test instead
        // of throwing.
        if (BannerEnable.Show.getType().equals(banner.getBannerData().getTopViewStatus())) {
            topBannerView.setLayoutParams(bannerParams);

            // View.post runs the Glide load and listener setup on the UI thread through the root
            // view's queue, after the layout params above are set.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If Glide.with throws, for example for a destroyed activity, the runnable
                        // stops. The banner then keeps its new size but gets no image and no click
                        // handler.
                        glideRequestManager = Glide.with(activity);
                    } catch (Exception e) {
                        return;
                    }

                    RequestBuilder<Drawable> request = glideRequestManager.load(banner.getBannerData().getTopImageUrl());
                    request.dontAnimate();
                    request.placeholder(DrawableRes.banner_placeholder);
                    request.into(topBannerView);

                    topBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The boolean tells BannerLinkHandler which banner was tapped: true
                            // here for the top one, false in the bottom branch.
                            BannerLinkHandler.openBanner(activity, banner, true);
                        }
                    });
                }
            });
        } else if (BannerEnable.Show.getType().equals(banner.getBannerData().getBottomViewStatus())) {
            // Reached only when the top status is not "1" and the bottom status is. It uses the
            // same computed height.
            bottomBannerView.setLayoutParams(bannerParams);

            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        glideRequestManager = Glide.with(activity);
                    } catch (Exception e) {
                        return;
                    }

                    RequestBuilder<Drawable> request = glideRequestManager.load(banner.getBannerData().getBottomImageUrl());
                    request.dontAnimate();
                    request.placeholder(DrawableRes.banner_placeholder);
                    request.into(bottomBannerView);

                    bottomBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BannerLinkHandler.openBanner(activity, banner, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each button opens a fixed URL through AppUtil.openBrowser with the activity field, so
     * activity must be non-null by the time a button is tapped.
     */
    private void bindSocialButtons(View view) {
        youtubeButton = view.findViewById(IdRes.btn_youtube);
        kakaoButton = view.findViewById(IdRes.btn_kakao);
        twitterButton = view.findViewById(IdRes.btn_twitter);
        blogButton = view.findViewById(IdRes.btn_blog);

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openBrowser(activity, "https://www.youtube.com/channel/example-channel");
            }
        });
        kakaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openBrowser(activity, "https://pf.kakao.com/_example");
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openBrowser(activity, "https://twitter.com/example_app");
            }
        });
        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openBrowser(activity, "https://blog.naver.com/example-app");
            }
        });
    }

    /**
     * Rows that need a login wrap their action in a LoginCallback. Each onFailure body is empty,
     * so a failed or cancelled login leaves the menu open and unchanged. This method also looks up
     * both banner views, which showBanner writes to later.
     */
    private void bindMenuViews(View view) {
        logoutLayout = view.findViewById(IdRes.layout_logout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the hosting activity is finished and nothing else is opened.
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });

        hiddenMenuOne = view.findViewById(IdRes.menu_hidden_one);
        hiddenLayoutOne = view.findViewById(IdRes.layout_hidden_one);
        hiddenMenuOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // The activity is finished first and openHiddenMenuOne is called on it
                        // afterwards. The same order is used for the second hidden row.
                        activity.finish();
                        activity.openHiddenMenuOne();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });
        // Both the row and its companion layout are set GONE right after the listener is attached,
        // so the listener cannot be reached while they stay hidden. Rebinding in onActivityCreated
        // hides them again.
        hiddenMenuOne.setVisibility(View.GONE);
        hiddenLayoutOne.setVisibility(View.GONE);

        hiddenMenuTwo = view.findViewById(IdRes.menu_hidden_two);
        hiddenLayoutTwo = view.findViewById(IdRes.layout_hidden_two);
        hiddenMenuTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        activity.finish();
                        activity.openHiddenMenuTwo();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });
        hiddenMenuTwo.setVisibility(View.GONE);
        hiddenLayoutTwo.setVisibility(View.GONE);

        settingsMenu = view.findViewById(IdRes.menu_settings);
        settingsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // Unlike the hidden rows, a successful login here opens settings without
                        // finishing the activity.
                        activity.openSettings();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });
        // Settings is set VISIBLE explicitly, whatever the layout declares.
        settingsMenu.setVisibility(View.VISIBLE);

        noticeMenu = view.findViewById(IdRes.menu_notice);
        noticeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login step: the page opens straight away. Request code 1010 is the same one
                // the collection and customer-center rows use.
                Intent i = new Intent(getActivity(), RenewalWebViewActivity.class);
                i.putExtra("url", Globals.getInstance().noticeUrl());
                i.putExtra("title", "공지사항");
                startActivityForResult(i, 1010);
            }
        });

        collectionMenu = view.findViewById(IdRes.menu_collection);
        collectionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // The collection page opens only after login succeeds, launched with the
                        // same request code 1010.
                        Intent i = new Intent(getActivity(), RenewalWebViewActivity.class);
                        i.putExtra("url", Globals.getInstance().collectionUrl());
                        i.putExtra("title", "컬렉션");
                        startActivityForResult(i, 1010);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });

        customerCenterMenu = view.findViewById(IdRes.menu_customer_center);
        customerCenterMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also opens without a login, showing the FAQ URL under the customer-center title.
                Intent i = new Intent(getActivity(), RenewalWebViewActivity.class);
                i.putExtra("url", Globals.getInstance().faqUrl());
                i.putExtra("title", "고객센터");
                startActivityForResult(i, 1010);
            }
        });

        myLibraryMenu = view.findViewById(IdRes.menu_my_library);
        myLibraryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // Uses requireContext and plain startActivity, passing
                        // Globals.LIBRARY_TYPE.MY under the "library_type" extra.
                        Intent i = new Intent(requireContext(), RenewalMyLibraryActivity.class);
                        i.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                        startActivity(i);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });

        usageHistoryMenu = view.findViewById(IdRes.menu_usage_history);
        usageHistoryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestLogin(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // Launched with startActivity, so unlike the other web-view rows it
                        // carries no request code.
                        Intent i = new Intent(getActivity(), RenewalWebViewActivity.class);
                        i.putExtra("url", Globals.getInstance().myUseInfoUrl());
                        i.putExtra("title", "이용내역");
                        startActivity(i);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });

        // Both banner views must be assigned before showBanner runs. onCreateView guarantees this
        // by binding before it calls loadLogoutBanner.
        topBannerView = view.findViewById(IdRes.top_banner);
        bottomBannerView = view.findViewById(IdRes.bottom_banner);
    }

    public void setActivity(LeftMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Binds the menu views against getView()'s view. onCreateView binds them again on the view it inflates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the view onCreateView produced, so this finds the same views again and
        // replaces their listeners. Social buttons are not rebound and the banner is not reloaded
        // here.
        bindMenuViews(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutRes.fragment_google_left_menu_logout, container, false);
        // Only fills the field when nothing was injected and the host really is a
        // LeftMenuActivity. Otherwise activity stays as it was, possibly null.
        if (activity == null && getActivity() instanceof LeftMenuActivity) {
            activity = (LeftMenuActivity) getActivity();
        }
        bindMenuViews(rootView);
        bindSocialButtons(rootView);

        // Called last, so rootView and both banner views are already set when the response reaches
        // showBanner.
        loadLogoutBanner();

        return rootView;
    }
}
