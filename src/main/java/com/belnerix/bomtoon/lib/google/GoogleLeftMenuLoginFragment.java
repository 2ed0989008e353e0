/*
 * Runs the logged-in left-menu panel: it inflates the layout, binds views and click handlers,
 * fetches a banner, and fills the coin, point, coupon, gift and profile fields from the user info
 * that refreshUserInfo downloads and bindUserInfo draws. Point exchange runs as a chain: a tap on
 * the point row asks the server for the balance, opens a dialog, builds a spinner of amounts,
 * sends the chosen amount, then reloads user info. The steps share state through fields: the
 * owning LeftMenuActivity, the latest userInfo, the balance in userPoint, the amounts in
 * pointValues, and the isProcessing flag. onCreateView must run before any method that touches the
 * bound views.
 */
package com.belnerix.bomtoon.lib.google;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.leftmenu.api.AuthorApi;
import com.belnerix.bomtoon.lib.leftmenu.api.BannerApi;
import com.belnerix.bomtoon.lib.leftmenu.api.PointApi;
import com.belnerix.bomtoon.lib.leftmenu.data.AuthorHomeVO;
import com.belnerix.bomtoon.lib.leftmenu.data.LeftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity;
import com.belnerix.bomtoon.lib.util.AccountApi;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity reference comes from setActivity, which newInstance calls, and nearly every click
 * handler and server callback calls methods on it.
 */
public class GoogleLeftMenuLoginFragment extends Fragment {
    /**
     * Null until refreshUserInfo parses a successful response. bindUserInfo and openAuthor return
     * early while it is null, so the panel stays unfilled until then.
     */
    private UserInfoVO userInfo;
    /**
     * Set once by setActivity. It serves as the context for browsers, toasts, banners and display
     * size, and it receives calls such as showLoginFragment and openCouponBox.
     */
    private LeftMenuActivity leftMenuActivity;
    /**
     * Assigned in onCreateView. bindUserInfo uses this field to look up the button rows and the
     * alarm badge and to post image loads.
     */
    private View rootView;
    private TextView nameText;
    private TextView idText;

    private ImageView profileImage;
    private CardView profileCard;
    private ImageView loginTypeIcon;
    private ImageView alarmIcon;
    private ImageView settingIcon;


    private TextView allCoinText;
    private TextView couponCountText;
    private TextView newCouponBadge;
    private TextView presentCountText;
    private TextView newGiftBadge;
    private TextView pointText;

    private TextView logoutText;

    private LinearLayout expandLayout;
    private LinearLayout pointLayout;
    private LinearLayout logoutLayout;
    private LinearLayout giftLayout;
    private LinearLayout infoLayout;

    private ImageView topBannerView;
    private ImageView bottomBannerView;

    /**
     * Kept so showPointDialog can refuse to open a second exchange dialog while one is showing.
     * The exchange callback also uses it to close the dialog after a success.
     */
    private Dialog chargeDialog;
    /**
     * Kept so that a second failure message is not stacked on top of one that is still showing.
     */
    private Dialog messageDialog = null;

    private ArrayAdapter<String> pointAdapter;
    private Spinner pointSpinner;
    private RequestManager glideManager;

    private LinearLayout detailLayout;
    private TextView coinText;
    private TextView coinsText;
    private TextView bronzeCoinText;
    private TextView bronzeDateText;
    private TextView autoChargeText;

    /**
     * Holds the exchange amounts as Integer objects, in the same order as the spinner rows. The
     * spinner position picks the amount sent to the server.
     */
    private ArrayList pointValues;
    private NestedScrollView scrollView;
    /**
     * Set true just before an exchange request is sent and cleared when any response arrives,
     * including a null one. While it is true, taps on the exchange button only show a toast.
     */
    private boolean isProcessing = false;

    /**
     * The balance returned by the point-check request. It decides how many amounts the spinner
     * offers.
     */
    private int userPoint;

    private RelativeLayout chargeLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout libraryLayout;
    private RelativeLayout usageLayout;
    private RelativeLayout customerCenterLayout;
    private RelativeLayout collectionLayout;
    private RelativeLayout authorLayout;

    private ImageView youtubeIcon;
    private ImageView kakaoIcon;
    private ImageView twitterIcon;
    private ImageView blogIcon;

    /**
     * Builds one row for each 200-point step from 3000 up to the balance. With userPoint 3450,
     * count is 3450 / 200 = 17 through integer division, so i runs 15 to 17 and gives 3000, 3200
     * and 3400. The 50 points left over are never offered. The format string takes the formatted
     * amount and the step count i.
     */
    private void setupPointSpinner() {
        // Below 3000 no rows are built, pointValues keeps whatever it held before, and a toast
        // explains that exchange is not available.
        if (userPoint >= 3000) {
            pointValues = new ArrayList();

            ArrayList<String> list = new ArrayList<>();
            int count = userPoint / 200;
            String pointMessage = leftMenuActivity.getResources().getString(StringRes.point_exchange_item_format);
            for (int i = 15; i <= count; i++) {
                pointValues.add(i * 200);
                list.add(String.format(pointMessage, formatPoint(i * 200), String.valueOf(i)));
            }
            // The adapter is created empty and attached first. addAll then fills it, and
            // ArrayAdapter notifies the spinner of the change.
            pointAdapter = new ArrayAdapter<String>(requireContext(), LayoutRes.spinner_item, IdRes.spinner_item_text);

            pointSpinner.setAdapter(pointAdapter);
            pointAdapter.addAll(list);


            try {
                // If the spinner has no such private field, or the popup is a different class, the
                // catch only logs the error. The list then keeps the platform's default height.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(pointSpinner);

                // Set popupWindow height to 700px
                popupWindow.setHeight(700);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                Log.d("spinner size Exception", e.getMessage());

            }

        } else {
            Toast.makeText(leftMenuActivity, leftMenuActivity.getResources().getString(StringRes.point_exchange_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exists only to redraw the panel from userInfo after a reload.
     */
    private void refreshUi() {
        bindUserInfo();
    }

    /**
     * Does nothing if the activity reference was never set. The top banner takes priority: the
     * bottom banner is shown only when the top status is not "1".
     */
    private void showBanner(LogoutBannerVO bannerVO) {
        if (leftMenuActivity == null) {
            return;
        }

        Display display = leftMenuActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The banner height is 34.444 percent of the screen width, truncated. A 1080-pixel-wide
        // screen gives 1080 * 0.34444 = 371.99, so the height is 371.
        int requestWidth = (int) (size.x * 0.34444f);

        final LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, requestWidth);
        if (BannerEnable.Show.getType().equals(bannerVO.getBannerData().getTopViewStatus())) {
            topBannerView.setLayoutParams(topParams);
            // Posting through the root view queues the Glide load and the click listener on the UI
            // thread's message queue, after the current work on that thread finishes.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<Drawable> request = glideManager.load(bannerVO.getBannerData().getTopImageUrl());
                    request.dontAnimate();
                    request.placeholder(DrawableRes.default_image);
                    request.into(topBannerView);
                    topBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last argument tells BannerLinkHandler this is the top banner;
                            // the bottom listener passes false.
                            BannerLinkHandler.openBanner(leftMenuActivity, bannerVO, true);
                        }
                    });
                }
            });
        } else if (BannerEnable.Show.getType().equals(bannerVO.getBannerData().getBottomViewStatus())) {
            // The bottom banner reuses the same width-derived params as the top one.
            bottomBannerView.setLayoutParams(topParams);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<Drawable> request = glideManager.load(bannerVO.getBannerData().getBottomImageUrl());
                    request.dontAnimate();
                    request.placeholder(DrawableRes.default_image);
                    request.into(bottomBannerView);
                    bottomBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerLinkHandler.openBanner(leftMenuActivity, bannerVO, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each of the four icons opens a fixed web address through AppUtil.openBrowser.
     */
    private void setupSnsButtons(View view) {
        youtubeIcon = view.findViewById(IdRes.sns_youtube);
        kakaoIcon = view.findViewById(IdRes.sns_kakao);
        twitterIcon = view.findViewById(IdRes.sns_twitter);
        blogIcon = view.findViewById(IdRes.sns_blog);

        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(leftMenuActivity, "https://video.example/channel/sample-channel");
            }
        });

        kakaoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(leftMenuActivity, "https://chat.example/sample-channel");
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(leftMenuActivity, "https://social.example/sample-account");
            }
        });

        blogIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.openBrowser(leftMenuActivity, "https://blog.example/sample-blog");
            }
        });
    }

    /**
     * Runs when the point row is tapped. The server reply decides one of three outcomes: open the
     * exchange dialog, ask the user to log in, or show the server's message.
     */
    private void requestPointCheck() {
        (new PointApi()).requestPoint(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {

                // A null body means no usable response, and nothing is shown.
                if (jsonObject == null) {
                    return;
                }

                Map<String, String> resultMap = JsonParser.parseMap(jsonObject.toString());

                // Boolean.parseBoolean gives false for a missing key or any text other than "true"
                // in any letter case. A missing need_login therefore falls through to the message
                // dialog.
                boolean result = Boolean.parseBoolean(resultMap.get("result"));
                boolean requestLogin = Boolean.parseBoolean(resultMap.get("need_login"));

                if (result) {
                    // The point value must be a decimal integer string. Integer.valueOf throws on
                    // anything else.
                    userPoint = Integer.valueOf(resultMap.get("point"));
                    showPointDialog();
                    return;
                } else if (!result && requestLogin) {
                    // The login callbacks are empty, so after logging in the user has to tap the
                    // point row again.
                    leftMenuActivity.showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String userId) {

                        }

                        @Override
                        public void onFailure(String errorMessage) {

                        }
                    });
                } else {
                    if (messageDialog != null && messageDialog.isShowing()) {
                        return;
                    }

                    messageDialog = new Dialog(getActivity());
                    messageDialog.show();
                    // The dialog is 80 percent of the screen width. A width of 1080 pixels gives
                    // 864.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(LayoutRes.dialog_message, null);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView cancelButton = layout.findViewById(IdRes.message_dialog_close);
                    TextView messageText = layout.findViewById(IdRes.message_dialog_text);
                    TextView cancelText = layout.findViewById(IdRes.message_dialog_confirm);

                    messageText.setText(resultMap.get("message"));
                    cancelText.setText("확  인");

                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    // The content is added to a dialog that is already showing. Both the close
                    // icon and the confirm text dismiss it.
                    messageDialog.addContentView(layout, params);
                }
            }
        });
    }

    /**
     * Refuses to open while an exchange dialog is still showing. Otherwise it builds a new dialog,
     * binds the spinner field to that dialog's spinner, and fills it.
     */
    private void showPointDialog() {
        if (chargeDialog != null && chargeDialog.isShowing()) {
            return;
        }

        chargeDialog = new Dialog(getActivity());
        chargeDialog.show();

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(LayoutRes.dialog_point_exchange, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cancelButton = layout.findViewById(IdRes.point_dialog_close);
        TextView pointText = layout.findViewById(IdRes.point_dialog_point_text);
        TextView changeButton = layout.findViewById(IdRes.point_dialog_exchange);
        // The spinner field is rebound to each new dialog. setupPointSpinner and the exchange
        // handler read whatever spinner belongs to the most recent dialog.
        pointSpinner = layout.findViewById(IdRes.point_dialog_spinner);

        cancelButton.setOnClickListener(chargeClickListener);
        changeButton.setOnClickListener(chargeClickListener);

        chargeDialog.addContentView(layout, params);
        // The balance line uses userInfo's point value and adds the "M" suffix. The spinner
        // amounts use userPoint from the point check.
        pointText.setText(formatPoint(userInfo.getPoint()) + "M");
        setupPointSpinner();
    }

    /**
     * A single listener serves both buttons of the exchange dialog and tells them apart by view
     * id. A logged-out user is sent to login before any point checks are made.
     */
    private View.OnClickListener chargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.point_dialog_close) {
                chargeDialog.dismiss();
            } else if (v.getId() == IdRes.point_dialog_exchange) {
                if (!AppController.getUserData().isLogin()) {
                    leftMenuActivity.showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String userId) {

                        }

                        @Override
                        public void onFailure(String errorMessage) {

                        }
                    });
                } else if (userInfo.getPoint() < 3000) {
                    // The 3000 threshold matches the lowest amount setupPointSpinner offers.
                    if (isProcessing) {
                        Toast.makeText(leftMenuActivity, "처리중입니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppUtil.showResourceMessage(getActivity(), StringRes.point_exchange_minimum);
                } else if (userInfo.getPoint() >= 3000) {
                    if (isProcessing) {
                        Toast.makeText(leftMenuActivity, "처리중입니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int selectedPosition = pointSpinner.getSelectedItemPosition();
                    // The position is negative when the spinner has no rows, for example when
                    // setupPointSpinner built none.
                    if (selectedPosition < 0) {
                        AppUtil.showResourceMessage(getActivity(), StringRes.point_exchange_minimum);
                        return;
                    }

                    // Set before the request leaves, so that a quick second tap hits the
                    // isProcessing check instead of sending a duplicate exchange.
                    isProcessing = true;


                    // The position indexes pointValues, which lines up with the adapter rows. With
                    // rows for 3000, 3200 and 3400, position 2 sends 3400.
                    int changePoint = (int) pointValues.get(selectedPosition);
                    (new PointApi()).exchangePoint(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int statusCode, JSONObject jsonObject) {
                            // Cleared before the null check, so that an empty response still lets
                            // the user try again.
                            isProcessing = false;
                            if (jsonObject == null) {
                                return;
                            }

                            Map<String, String> resultMap = JsonParser.parseMap(jsonObject.toString());
                            boolean result = Boolean.parseBoolean(resultMap.get("result"));

                            if (result) {
                                chargeDialog.dismiss();

                                AppUtil.showMessage(getActivity(), resultMap.get("message"));

                                // After a successful exchange the panel reloads user info from the
                                // server, so the balance and coins shown are refreshed.
                                refreshUserInfo();
                            } else {
                                AppUtil.showMessage(getActivity(), resultMap.get("message"));
                                Toast.makeText(leftMenuActivity, resultMap.get("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, changePoint);
                }
            }
        }
    };

    /**
     * Formats through a DecimalFormat built from a pattern string resource. The pattern is read
     * from the application context on every call, so it works even while the fragment is detached.
     */
    private String formatPoint(int point) {
        String pattern = AppController.getInstance().getApplicationContext().getResources().getString(StringRes.number_format_pattern);
        DecimalFormat format = new DecimalFormat(pattern);

        return format.format(point);
    }

    /**
     * This runs from onCreateView and again from onActivityCreated, so every step must tolerate repetition. Each
     * call rebinds the view fields and replaces the click listeners.
     */
    private void initViews(View rootView) {
        scrollView = rootView.findViewById(IdRes.scroll_view);
        logoutText = rootView.findViewById(IdRes.logout_text);
        // The logout text sends a logout request. The panel changes only after the server confirms
        // it.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        profileImage = rootView.findViewById(IdRes.profile_image);
        profileCard = rootView.findViewById(IdRes.profile_card);
        loginTypeIcon = rootView.findViewById(IdRes.login_type_icon);
        nameText = rootView.findViewById(IdRes.name_text);
        idText = rootView.findViewById(IdRes.id_text);
        // This overrides the id text size in the layout with 13 sp on every bind.
        idText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        alarmIcon = rootView.findViewById(IdRes.alarm_icon);
        settingIcon = rootView.findViewById(IdRes.setting_icon);
        // couponLayoutInit binds authorLayout, libraryLayout and the other menu rows. It must run
        // before the listeners and visibility calls further down, which would otherwise act on
        // null fields.
        couponLayoutInit(rootView);
        topBannerView = rootView.findViewById(IdRes.top_banner);
        bottomBannerView = rootView.findViewById(IdRes.bottom_banner);
        infoLayout = rootView.findViewById(IdRes.info_layout);
        allCoinText = rootView.findViewById(IdRes.all_coin_text);
        pointText = rootView.findViewById(IdRes.point_text);
        couponCountText = rootView.findViewById(IdRes.coupon_count_text);
        presentCountText = rootView.findViewById(IdRes.present_count_text);

        newCouponBadge = rootView.findViewById(IdRes.new_coupon_badge);
        newGiftBadge = rootView.findViewById(IdRes.new_gift_badge);

        expandLayout = rootView.findViewById(IdRes.expand_layout);
        pointLayout = rootView.findViewById(IdRes.point_layout);
        logoutLayout = rootView.findViewById(IdRes.coupon_box_layout);
        giftLayout = rootView.findViewById(IdRes.gift_layout);
        detailLayout = rootView.findViewById(IdRes.detail_layout);
        coinText = rootView.findViewById(IdRes.coin_text);
        coinsText = rootView.findViewById(IdRes.coins_text);
        bronzeCoinText = rootView.findViewById(IdRes.bronze_coin_text);
        bronzeDateText = rootView.findViewById(IdRes.bronze_date_text);
        autoChargeText = rootView.findViewById(IdRes.auto_charge_text);
        chargeLayout = rootView.findViewById(IdRes.charge_layout);

        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the expand row toggles the detail panel between GONE and VISIBLE. A tap
                // on the panel itself closes it.
                detailLayout.setVisibility((detailLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
            }
        });

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailLayout.setVisibility(View.GONE);
            }
        });

        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPointCheck();
            }
        });

        // Despite its name, this field is bound to the coupon-box view, and tapping it opens the
        // coupon box.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftMenuActivity.openCouponBox();
            }
        });

        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftListActivity.openGiftList(getActivity());
            }
        });

        infoLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalSettingActivity.start(leftMenuActivity);
            }
        });

        alarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notification box. The fixed type key and title are passed as given.
                BoxListActivity.startBox(getActivity(), "alram", "알림");
            }
        });

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalChargeActivity.startChargeActivity(leftMenuActivity);
            }
        });

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), RenewalMyLibraryActivity.class);
                // The library screen opens in its MY mode.
                intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                startActivity(intent);
            }
        });
        usageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().myUseInfoUrl());
                intent.putExtra("title", "이용내역");
                startActivity(intent);
            }
        });

        customerCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().faqUrl());
                intent.putExtra("title", "고객센터");
                // The customer-center, collection and notice pages start with request code 1010.
                // onActivityResult here only passes results on to the superclass.
                startActivityForResult(intent, 1010);
            }
        });

        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().collectionUrl());
                intent.putExtra("title", "컬렉션");
                startActivityForResult(intent, 1010);
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().noticeUrl());
                intent.putExtra("title", "공지사항");
                startActivityForResult(intent, 1010);
            }
        });
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAuthor();
            }
        });
    }

    /**
     * Binds the six menu rows that initViews then wires. It must run before any of them is used.
     */
    private void couponLayoutInit(View rootView) {
        customerCenterLayout = rootView.findViewById(IdRes.customer_center_layout);
        noticeLayout = rootView.findViewById(IdRes.notice_layout);
        authorLayout = rootView.findViewById(IdRes.author_layout);
        collectionLayout = rootView.findViewById(IdRes.collection_layout);
        libraryLayout = rootView.findViewById(IdRes.library_layout);
        usageLayout = rootView.findViewById(IdRes.usage_layout);
    }

    /**
     * The only setup step is storing the activity reference. Nothing is put into fragment
     * arguments.
     */
    public static GoogleLeftMenuLoginFragment newInstance(LeftMenuActivity leftMenuActivity) {
        GoogleLeftMenuLoginFragment fragment = new GoogleLeftMenuLoginFragment();
        fragment.setActivity(leftMenuActivity);
        return fragment;
    }

    /**
     * Does nothing while userInfo is null. Certified users get a one-time code from the server and
     * a browser page at the free-series address with the code appended. Other users are sent to
     * adult authentication.
     */
    private void openAuthor() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.isCertify()) {
            (new AuthorApi()).requestOtp(new ApiRequest.JsonResponseListener() {
                @Override
                public void onResponse(int statusCode, JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return;
                    }

                    try {
                        AuthorHomeVO authorHomeVO = JsonParser.parseObject(jsonObject.toString(), AuthorHomeVO.class);

                        // When the result is false, the server's message is placed into a format
                        // string. Any literal backslash-n sequences in it are turned into real
                        // line breaks first.
                        if (authorHomeVO.isResult()) {
                            if (authorHomeVO != null && authorHomeVO.getOtp() != null)
                                AppUtil.openBrowser(leftMenuActivity, Globals.goFreeSeriesUrl() + authorHomeVO.getOtp());

                        } else
                            AppUtil.showMessage(leftMenuActivity, String.format(leftMenuActivity.getResources().getString(StringRes.author_home_error_format), (authorHomeVO.getMessage()).replace("\\n", "\n")));
                    } catch (Exception e) {
                        // Any failure while parsing or showing the result, including a null parsed
                        // object, is caught here and only logged.
                        Log.d("JSONException :: ", e.getMessage());
                    }
                }
            });
        } else {

            // Both authentication callbacks are empty, so the author page does not open by itself
            // after authentication.
            leftMenuActivity.startAdultAuthWithoutToolbar(new RenewalWebViewActivity.AdultAuthListener() {
                @Override
                public void succesAuth() {
                }

                @Override
                public void failAuth() {
                }
            });
        }

    }

    /**
     * Requests the banner data when the view is created and passes the parsed object to
     * showBanner. A null response shows no banner.
     */
    private void loadBanner() {
        (new BannerApi()).request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {

                if (jsonObject == null) {
                    return;
                }

                LogoutBannerVO logoutBannerVO = JsonParser.parseObject(jsonObject.toString(), LogoutBannerVO.class);

                logoutBannerVO.getBannerData();

                showBanner(logoutBannerVO);
            }
        });
    }

    /**
     * Downloads user info. On a true result it stores the parsed info in this fragment and in
     * AppController, syncs user data, copies the notification settings when they are present, then
     * redraws the panel.
     */
    public void refreshUserInfo() {
        (new AccountApi()).requestUserInfo(new AccountApi.ApiResponseListener() {
            @Override
            public void onResponse(AccountApi api, int statusCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                // The response is applied before the result is checked, so AppUtil sees failures
                // as well as successes.
                AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonObject);

                try {
                    // getBoolean throws JSONException when "result" is missing or not a boolean.
                    // The catch below prints it and the panel keeps its old data.
                    if (jsonObject.getBoolean("result")) {
                        LeftResponseVO response = JsonParser.parseObject(jsonObject.toString(), LeftResponseVO.class);

                        userInfo = response.getUserInfo();

                        AppController.getInstance().setUserInfo(userInfo);
                        AppController.getInstance().syncUserData();

                        if (userInfo.getReceiveVO() != null) {
                            AppController.getUserData().setIsComicNotice(userInfo.getReceiveVO().isComicNotiYn());
                            AppController.getUserData().setIsEventNotice(userInfo.getReceiveVO().isEventNotiYn());
                            AppController.getUserData().setWaitFreeNotice(userInfo.getReceiveVO().isWaitFreeNotiYn());
                            AppController.getUserData().setNightNotice(userInfo.getReceiveVO().isNightNotiYn());
                            AppController.getUserData().setPhoneNumber(userInfo.getReceiveVO().getSmsTarget());
                        }
                        refreshUi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setActivity(LeftMenuActivity activity) {
        this.leftMenuActivity = activity;
    }

    /**
     * getView returns the view created in onCreateView, so the same views are bound and wired a
     * second time.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        initViews(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a true result from the server clears anything. A null body or a false result leaves the
     * session as it was.
     */
    private void logout() {
        (new AccountApi()).logout(new AccountApi.ApiResponseListener() {
            @Override
            public void onResponse(AccountApi api, int statusCode, JSONObject jsonObject) {
                if (jsonObject != null) {
                    AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonObject);

                    try {
                        if (jsonObject.getBoolean("result")) {
                            AppController.getUserData().setLoginState(false);
                            AppController.getUserData().setAdultState(false);
                            AppController.getUserData().setLogout();
                            AppPreferences.getInstance().putBoolean("auto_login", false);
                            AppPreferences.getInstance().putString("auto_login_key", "");
                            // The stored user id is erased only when the save-id preference is
                            // off. With it on, the id is kept for the next login form.
                            if (!AppPreferences.getInstance().getBoolean("save_id", false)) {
                                AppPreferences.getInstance().putString("user_id", "");
                            }
                            AppController.getInstance().notifyUserInfoCleared();
                            AppController.getInstance().clearUserResponses();
                            Toast.makeText(AppController.getInstance().getRenewMainActivity(), StringRes.logout_complete, Toast.LENGTH_SHORT).show();
                            // finish is called on the left-menu activity first, and then
                            // openLeftMenu is called on that same instance.
                            leftMenuActivity.finish();
                            leftMenuActivity.openLeftMenu();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does nothing while userInfo is null. Otherwise it makes the scroll view visible and writes
     * every count, badge, coin line, the profile image, the login-type icon, the name, the id and
     * the alarm badge from userInfo.
     */
    public void bindUserInfo() {
        if (userInfo == null) {
            return;
        }

        scrollView.setVisibility(View.VISIBLE);

        allCoinText.setText(String.valueOf(userInfo.getAllCoin()));
        pointText.setText(String.valueOf(userInfo.getPoint()));
        presentCountText.setText(String.valueOf(userInfo.getMyPresentCnt()));
        couponCountText.setText(String.valueOf(userInfo.getCouponCount()));

        newCouponBadge.setVisibility(userInfo.isNewCoupon() ? View.VISIBLE : View.GONE);
        newGiftBadge.setVisibility(userInfo.isNewGift() ? View.VISIBLE : View.GONE);
        // The summary line and the all-coin field show the same getAllCoin value in different
        // formats.
        coinText.setText("보유코인 " + String.valueOf(userInfo.getAllCoin()) + " C");
        coinsText.setText(String.valueOf(userInfo.getCoins()));
        bronzeCoinText.setText(String.valueOf(userInfo.getBronzeCoin()));
        bronzeDateText.setText("만료예정 " + userInfo.getBronzeDate());
        autoChargeText.setText(userInfo.isAutoCharge() ? "스마트 자동충전 이용중" : "스마트 자동충전 미사용");

        LinearLayout btnCashLayout = (LinearLayout) rootView.findViewById(IdRes.cash_button_layout);
        LinearLayout btnBonusLayout = (LinearLayout) rootView.findViewById(IdRes.bonus_button_layout);

        // Only a non-empty image address starts a load. Any address whose lowercase form contains
        // ".gif" goes to the animated path.
        if (!"".equals(userInfo.getuImg())) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    Display display = leftMenuActivity.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    // The profile size is 20 percent of the screen width, truncated. A
                    // 1080-pixel-wide screen gives 216.
                    int requestWidth = (int) (size.x * 0.20f);

                    if (userInfo.getuImg().toLowerCase().contains(".gif")) {
                        profileCard.setVisibility(View.VISIBLE);
                        RequestBuilder<GifDrawable> requestBuilder = glideManager
                                .asGif()
                                .load(userInfo.getuImg());
                        requestBuilder.dontAnimate();
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
                        requestBuilder.placeholder(DrawableRes.default_image);
                        requestBuilder.into(new ImageViewTarget<GifDrawable>(profileImage) {
                            @Override
                            protected void setResource(GifDrawable resource) {
                                // A GIF without a first frame is ignored, so the placeholder
                                // stays.
                                if (resource == null || resource.getFirstFrame() == null) {
                                    return;
                                }

                                // Keep the shorter side at requestWidth and scale the other by the aspect ratio
                                if (resource.getFirstFrame().getWidth() > resource.getFirstFrame().getHeight()) {
                                    // Landscape frames keep their height at requestWidth and take
                                    // a width scaled by the aspect ratio. A 400x300 frame with
                                    // requestWidth 216 gets 216 * 400 / 300 = 288 wide and 216
                                    // high.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requestWidth * resource.getFirstFrame().getWidth() / resource.getFirstFrame().getHeight(), requestWidth);
                                    profileImage.setLayoutParams(params);
                                    profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    profileImage.setImageDrawable(resource);
                                    resource.start();
                                } else if (resource.getFirstFrame().getWidth() < resource.getFirstFrame().getHeight()) {
                                    // Portrait frames keep their width at requestWidth and take a
                                    // scaled height. A 300x400 frame gets 216 wide and 288 high.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requestWidth, requestWidth * resource.getFirstFrame().getHeight() / resource.getFirstFrame().getWidth());
                                    profileImage.setLayoutParams(params);
                                    profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    profileImage.setImageDrawable(resource);
                                    resource.start();
                                } else {
                                    // Square frames become requestWidth on both sides.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requestWidth, requestWidth);
                                    profileImage.setLayoutParams(params);
                                    profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    profileImage.setImageDrawable(resource);
                                    resource.start();
                                }
                            }
                        });
                    } else {
                        RequestBuilder<Bitmap> requestBuilder = glideManager
                                .asBitmap()
                                .load(userInfo.getuImg());
                        requestBuilder.dontAnimate();
                        requestBuilder.into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (resource == null) {
                                    return;
                                }

                                // Still images are wrapped in a RoundedBitmapDrawable. The card is
                                // revealed only once a bitmap actually arrives.
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(leftMenuActivity.getResources(), resource);
                                profileCard.setVisibility(View.VISIBLE);
                                profileImage.setImageDrawable(drawable);
                            }
                        });
                    }
                }
            });
        }

        // Each login-type letter code picks its own icon. An empty code or any code not in the
        // list hides the icon.
        loginTypeIcon.setVisibility(View.VISIBLE);
        if ("".equals(userInfo.getTp())) {
            loginTypeIcon.setVisibility(View.GONE);
        } else if ("f".equals(userInfo.getTp())) {
            loginTypeIcon.setImageResource(DrawableRes.login_type_f);
        } else if ("g".equals(userInfo.getTp())) {
            loginTypeIcon.setImageResource(DrawableRes.login_type_g);
        } else if ("n".equals(userInfo.getTp())) {
            loginTypeIcon.setImageResource(DrawableRes.login_type_n);
        } else if ("k".equals(userInfo.getTp())) {
            loginTypeIcon.setImageResource(DrawableRes.login_type_k);
        } else {
            loginTypeIcon.setVisibility(View.GONE);
        }

        // An oval background combined with clipToOutline, on API 21 and later, clips the icon to a
        // circle.
        loginTypeIcon.setBackground(new ShapeDrawable(new OvalShape()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginTypeIcon.setClipToOutline(true);
        }

        nameText.setText(userInfo.getuNm());
        idText.setText(userInfo.getuId());

        // The badge is shown for any non-zero alarm count, negative values included.
        if (userInfo.getMyAlarmCnt() != 0) {
            rootView.findViewById(IdRes.alarm_badge).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.alarm_badge).setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the panel, binds Glide to the host activity, wires the views and social icons, and
     * starts the banner request. The user fields stay unfilled until refreshUserInfo completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_google_left_menu_login, container, false);
        glideManager = Glide.with(getActivity());

        initViews(rootView);
        setupSnsButtons(rootView);
        loadBanner();

        return rootView;
    }

    /**
     * Maps the banner status strings "1" and "0" to shown and hidden. showBanner compares the
     * status fields with Show's string through equals.
     */
    private enum BannerEnable {
        Show("1"),
        Hidden("0");

        public final String value;

        private BannerEnable(String value) {
            this.value = value;
        }

        /**
         * Returns null when no constant matches the given value.
         */
        public static BannerEnable fromValue(String value) {
            for (BannerEnable type : BannerEnable.values()) {
                if (type.value == value)
                    return type;
            }
            return null;
        }

        public String getType() {
            return value;
        }
    }
}
