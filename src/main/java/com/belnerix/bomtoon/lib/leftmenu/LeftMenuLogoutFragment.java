/*
 * Builds the side menu shown to a logged-out user and wires every row and icon in it. onCreateView
 * inflates the layout, takes the host activity when none was passed in, binds the menu rows and
 * social icons, and starts a banner request. The response flows through loadBanner to showBanner,
 * which sizes and fills at most one banner image. Rows that need an account call showLoginFragment
 * on the host and act only in its onSuccess callback, while notice and customer center open their
 * pages directly. BannerEnable maps the server's show and hide strings.
 */
package com.belnerix.bomtoon.lib.leftmenu;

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
import com.belnerix.bomtoon.lib.leftmenu.api.BannerApi;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONObject;

public class LeftMenuLogoutFragment extends Fragment {

    /**
     * This is set by newInstance or setActivity, or in onCreateView from the host when the system
     * recreated the fragment, and every click listener and showBanner read it.
     */
    private LeftMenuActivity activity;

    public static LeftMenuLogoutFragment newInstance(LeftMenuActivity activity) {
        LeftMenuLogoutFragment f = new LeftMenuLogoutFragment();
        f.setActivity(activity);
        return f;
    }

    public void setActivity(LeftMenuActivity activity) {
        this.activity = activity;
    }

    private ImageView youtubeIcon;
    private ImageView kakaoIcon;
    private ImageView twitterIcon;
    private ImageView blogIcon;

    private LinearLayout profileRow;
    private RelativeLayout homeRow;
    private RelativeLayout accountRow;
    private RelativeLayout collectionRow;
    private RelativeLayout libraryRow;
    private RelativeLayout usageHistoryRow;
    private RelativeLayout noticeRow;
    private RelativeLayout customerCenterRow;

    private ImageView topBannerView;
    private ImageView bottomBannerView;

    private com.bumptech.glide.RequestManager glideManager;

    private View rootView;

    /**
     * getView returns the rootView from onCreateView, so the same rows are looked up again and
     * their click listeners replaced; the social icons and banners are not touched here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();

        bindMenuItems(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(LayoutRes.fragment_left_menu_logout, container, false);

        // Covers a fragment the system recreated without newInstance. The host is taken only if it
        // is a LeftMenuActivity; otherwise activity stays null and showBanner returns early.
        if (activity == null && getActivity() instanceof LeftMenuActivity) {
            activity = (LeftMenuActivity) getActivity();
        }

        bindMenuItems(rootView);
        bindSocialLinks(rootView);
        // The banner request starts only after the views are bound, because showBanner writes into
        // topBannerView, bottomBannerView and rootView.
        loadBanner();

        return rootView;
    }

    /**
     * Each social icon opens its fixed page in a browser through AppUtil.openBrowser, using the
     * host activity as context.
     */
    private void bindSocialLinks(View v) {
        youtubeIcon = (ImageView) v.findViewById(IdRes.youtube_icon);
        kakaoIcon = (ImageView) v.findViewById(IdRes.kakao_icon);
        twitterIcon = (ImageView) v.findViewById(IdRes.twitter_icon);
        blogIcon = (ImageView) v.findViewById(IdRes.blog_icon);

        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(activity, "https://www.youtube.com/channel/UC_examplecomics");
            }
        });

        kakaoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(activity, "https://pf.kakao.com/_examplecomics");
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(activity, "https://twitter.com/examplecomics");
            }
        });

        blogIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(activity, "https://blog.naver.com/examplecomics");
            }
        });
    }

    /**
     * Looks up every menu row and sets its click action. Rows that need an account wrap their
     * action in the onSuccess of showLoginFragment, so nothing happens when login fails, because
     * every onFailure is empty. The method also finds the two banner views used by showBanner.
     */
    private void bindMenuItems(View v) {
        // profile
        profileRow = (LinearLayout) v.findViewById(IdRes.profile_row);
        profileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logging in from the profile row, the menu only closes.
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        homeRow = (RelativeLayout) v.findViewById(IdRes.home_row);
        homeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // The menu closes first, and openGiftList is then called on the same
                        // finishing activity.
                        activity.finish();
                        activity.openGiftList();
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        accountRow = (RelativeLayout) v.findViewById(IdRes.account_row);
        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // The menu closes first, and then the coupon box opens through the host.
                        activity.finish();
                        activity.openCouponBox();
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        // 컬렉션
        collectionRow = (RelativeLayout) v.findViewById(IdRes.collection_row);
        collectionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // Collection, notice and customer center all open RenewalWebViewActivity
                        // with url and title extras and request code 1010, so their results return
                        // to this fragment rather than to the host.
                        Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                        intent.putExtra("url", Globals.getInstance().collectionUrl());
                        intent.putExtra("title", "컬렉션");
                        startActivityForResult(intent, 1010);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        // 공지사항
        noticeRow = (RelativeLayout) v.findViewById(IdRes.notice_row);
        noticeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notice needs no login and opens directly, as does customer center below.
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().noticeUrl());
                intent.putExtra("title", "공지사항");
                startActivityForResult(intent, 1010);
            }
        });

        // 고객센터
        customerCenterRow = (RelativeLayout) v.findViewById(IdRes.customer_center_row);
        customerCenterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().faqUrl());
                intent.putExtra("title", "고객센터");
                startActivityForResult(intent, 1010);
            }
        });

        // 나의서재
        libraryRow = (RelativeLayout) v.findViewById(IdRes.library_row);
        libraryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // requireContext throws if the fragment is no longer attached when the
                        // login callback fires; the library opens in the MY library type.
                        Intent intent = new Intent(requireContext(), RenewalMyLibraryActivity.class);
                        intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        // 이용내역
        usageHistoryRow = (RelativeLayout) v.findViewById(IdRes.usage_history_row);
        usageHistoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // Usage history is started with startActivity, so no result comes back for
                        // it.
                        Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                        intent.putExtra("url", Globals.getInstance().myUseInfoUrl());
                        intent.putExtra("title", "이용내역");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });

        topBannerView = (ImageView) v.findViewById(IdRes.top_banner);
        bottomBannerView = (ImageView) v.findViewById(IdRes.bottom_banner);
    }

    /**
     * Called from the network callback. Height is the display width times 0.34444, truncated, at
     * full width: a 1080-pixel-wide display gives 371 pixels. The top banner is checked first, and
     * if its status equals Show the bottom banner is not loaded even when it is also marked shown.
     * Any other status, including null, leaves both views as laid out.
     */
    private void showBanner(final LogoutBannerVO banner) {
        if (activity == null) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        display.getSize(point);
        int bannerHeight = (int) ((float) point.x * 0.34444f);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        if (BannerEnable.Show.getType().equals(banner.getBannerData().getTopViewStatus())) {
            topBannerView.setLayoutParams(bannerParams);

            // Posted to rootView so that the Glide load and listener setup run on the UI thread's
            // message queue.
            rootView.post(new Runnable() {
                @Override
                public void run() {

                    // Glide.with throws for an activity that is already destroyed; in that case
                    // this banner is simply skipped.
                    try {
                        glideManager = Glide.with(activity);
                    } catch (Exception e) {
                        return;
                    }

                    // Loads the top image without a fade and shows banner_placeholder until it
                    // arrives. The click handler passes true to BannerLinkHandler to mark the top
                    // banner.
                    RequestBuilder<Drawable> glideBuilder = glideManager.load(banner.getBannerData().getTopImageUrl());
                    glideBuilder.dontAnimate();
                    glideBuilder.placeholder(DrawableRes.banner_placeholder);
                    glideBuilder.into(topBannerView);
                    topBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerLinkHandler.openBanner(activity, banner, true);
                        }
                    });
                }
            });
        } else if (BannerEnable.Show.getType().equals(banner.getBannerData().getBottomViewStatus())) {
            bottomBannerView.setLayoutParams(bannerParams);

            rootView.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        glideManager = Glide.with(activity);
                    } catch (Exception e) {
                        return;
                    }

                    // Same steps as the top path, using the bottom image URL and passing false to
                    // BannerLinkHandler.
                    RequestBuilder<Drawable> glideBuilder = glideManager.load(banner.getBannerData().getBottomImageUrl());
                    glideBuilder.dontAnimate();
                    glideBuilder.placeholder(DrawableRes.banner_placeholder);
                    glideBuilder.into(bottomBannerView);
                    bottomBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerLinkHandler.openBanner(activity, banner, false);
                        }
                    });
                }
            });
        }
    }

    private void loadBanner() {
        BannerApi api = new BannerApi();
        api.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject json) {
                // A null body means no banner, and both views keep their layout defaults.
                if (json == null) return;

                // The JSONObject is serialized back to a string so that JsonParser can map it onto
                // LogoutBannerVO.
                LogoutBannerVO banner = JsonParser.parse(json.toString(), LogoutBannerVO.class);
                banner.getBannerData();
                showBanner(banner);
            }
        });

    }
    /**
     * Banner visibility flags from the server; showBanner compares the raw status strings against
     * Show's value.
     */
    private enum BannerEnable {

        Show("1"),
        Hidden("0")
        ;

        public final String value;

        private BannerEnable(String value) {
            this.value = value;
        }

        //if you've got a string value of "X" and want the corresponding enum value:
        public static BannerEnable fromValue(String value) {
            for(BannerEnable type : values()){
                if(type.value.equals(value)){
                    return type;
                }
            }
            return null;
        }
        public String getType(){
            return this.value;
        }

    }

}
