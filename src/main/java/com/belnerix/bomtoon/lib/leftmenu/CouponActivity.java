/*
 * Runs a coupon screen. On creation it fetches coupon info, asks for login on a "401" status, and
 * loads a captcha image sized to the screen width when the result flag is true. The check button
 * asks again through checkCoupon. The submit button sends the entered code and pin along with the
 * idx from the last response. couponData is shared state: each response overwrites it, and submit
 * does nothing until a response has arrived. Glide's RequestManager is made in onCreate and
 * destroyed in onDestroy.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.api.PointApi;
import com.belnerix.bomtoon.lib.leftmenu.data.CouponResponseVO;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {
    /**
     * Created once when the field is set up and reused for every coupon call.
     */
    private PointApi couponRequest = new PointApi();

    //이미지 로더
    private RequestManager imageLoader;

    private LinearLayout backLayout;
    private TextView checkButton;
    private TextView submitButton;
    private EditText couponCodeInput;
    private EditText couponPinInput;
    private ImageView captchaImageView;

    private CouponResponseVO couponData;

    private Activity hostActivity = this;

    /**
     * A single listener serves both buttons, which are told apart by the identity of the clicked
     * view.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( view == checkButton) {
                couponRequest.checkCoupon(new ApiRequest.JsonResponseListener() {
                    @Override
                    public void onResponse(int requestCode, JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }

                        String dataStr = jsonObject.toString();

                        couponData = JsonParser.fromJson(dataStr, CouponResponseVO.class);

                        // A false result leaves the screen unchanged, with no message.
                        if (couponData.isResult()) {
                            showCaptcha();
                        }
                    }
                });
            } else if ( view == submitButton) {
                // Submit needs the idx from an earlier response, so clicks before any response are
                // ignored.
                if (couponData == null) {
                    return;
                }
                // The code and pin are sent as typed, and the idx is turned to a string; for
                // example, 17 becomes "17".
                couponRequest.submitCoupon( new ApiRequest.JsonResponseListener() {
                    @Override
                    public void onResponse(int requestCode, JSONObject jsonObject) {

                    }
                }, couponCodeInput.getText().toString(), couponPinInput.getText().toString(), String.valueOf(couponData.getIdx()));
            }
        }
    };

    private void loadCoupon() {
        couponRequest.getCoupon(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }

                String dataStr = jsonObject.toString();

                couponData = JsonParser.fromJson(dataStr, CouponResponseVO.class);

                // The status is compared as a string, and both login callbacks are empty, so the
                // isResult check below still runs after the login prompt.
                if( "401".equals(couponData.getStatus())) {
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    });
                }

                if (couponData.isResult()) {
                    showCaptcha();
                }
            }
        });
    }

    private void showCaptcha() {
        //이미지 출력 비율 사이즈
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Both sizes scale with the screen width, so on a screen 1080 px wide the image is 629 by
        // 62 px after int truncation.
        float imageWidth = size.x * 0.5833f;
        float imageHeight = size.x * 0.0579f;

        //이미지 출력 비율
        LinearLayout.LayoutParams thumbailParams = new LinearLayout.LayoutParams((int)imageWidth, (int)imageHeight);
        captchaImageView.setLayoutParams(thumbailParams);

        // The captcha source comes from the latest couponData; options are set on the builder
        // before into() starts the load.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = imageLoader.load(couponData.getCaptcha());

        request.dontAnimate();
        request.placeholder(DrawableRes.captchaPlaceholder);
        request.into(captchaImageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.couponLayout);

        // Bound to this activity and released in onDestroy.
        imageLoader = Glide.with(hostActivity);

        backLayout = (LinearLayout)findViewById(IdRes.backLayout);
        checkButton = (TextView)findViewById(IdRes.checkButton);
        submitButton = (TextView)findViewById(IdRes.submitButton);
        couponCodeInput = (EditText)findViewById(IdRes.couponCodeInput);
        couponPinInput = (EditText)findViewById(IdRes.couponPinInput);
        captchaImageView = (ImageView)findViewById(IdRes.captchaImageView);

        checkButton.setOnClickListener(buttonClickListener);
        submitButton.setOnClickListener(buttonClickListener);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadCoupon();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity still exists.
        imageLoader.onDestroy();

        super.onDestroy();
    }
}
