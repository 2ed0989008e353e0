/*
 * Drives the side menu for a signed-in user: it inflates the menu layout, wires each row and icon
 * to a screen or web page, and fills the header from a UserInfoVO that fetchUserInfo loads and
 * bindUserInfo renders. Network calls go through AccountApi, PointApi and BannerApi, and their
 * callbacks update the shared userInfo field, the AppController user data and the views. Point
 * exchange runs in a chain: showCheckinDialog, then showPointDialog, then showPointSpinner. The
 * confirm button then sends the chosen amount through PointApi and refetches user info on success.
 * The activity passed to newInstance is kept in a field that many handlers read, so it has to be
 * set before any of them run.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.belnerix.bomtoon.lib.leftmenu.api.BannerApi;
import com.belnerix.bomtoon.lib.leftmenu.api.PointApi;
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
 * Holds the view references found in bindViews, the latest userInfo, the point dialog state and
 * the busy flag for point exchange.
 */
public class LeftMenuLoginFragment extends Fragment {

	/**
	 * Maps the banner status strings: "1" is Show and "0" is Hidden. showBanner compares getType()
	 * against the status fields with equals.
	 */
	private enum BannerEnable {
		Show("1"),
		Hidden("0");

		public final String value;

		BannerEnable(String s) {
			value = s;
		}

		/**
		 * Walks the constants in declaration order and returns the first whose value matches, or
		 * null when none does.
		 */
		public static BannerEnable fromValue(String stat) {
			for (BannerEnable value : values()) {
				if (value.value == stat) {
					return value;
				}
			}
			return null;
		}

		public String getType() {
			return value;
		}
	}

	/**
	 * Message dialog from the last check-in request that was neither a success nor a login prompt.
	 * It is kept so that a second such response, arriving while this dialog is still showing, is
	 * ignored instead of stacking another dialog.
	 */
	private Dialog autoChargeDialog = null;
	private View rootView;

	private TextView coinsText;
	private TextView bronzeCoinText;
	private TextView pointText;
	private TextView bronzeDateText;

	private TextView logoutText;
	private ImageView userImage;
	private CardView userImageCard;
	private ImageView loginTypeIcon;
	private TextView userNameText;
	private TextView userIdText;
	private TextView allCoinText;

	/**
	 * Swapped with allCoinText by setLoadingVisible.
	 */
	private ProgressBar progressBar;

	private TextView profileLinkText;
	private TextView autoChargeText;
	private TextView checkinButton;
	private TextView chargeButton;

	private ImageView alarmIcon;
	private ImageView settingsIcon;

	private ImageView topBanner;
	private ImageView bottomBanner;

	private RelativeLayout customerCenterLayout;
	private RelativeLayout collectionLayout;
	private RelativeLayout noticeLayout;
	private RelativeLayout giftLayout;
	private RelativeLayout menuLayout;

	private TextView newGiftBadge;
	private TextView newCouponBadge;

	private RelativeLayout libraryLayout;
	private RelativeLayout usageHistoryLayout;

	private ImageView youtubeIcon;
	private ImageView kakaoIcon;
	private ImageView twitterIcon;
	private ImageView blogIcon;
	/**
	 * Latest user data from fetchUserInfo. It stays null until a fetch succeeds, and until then
	 * bindUserInfo does nothing.
	 */
	private UserInfoVO userInfo;
	private NestedScrollView scrollView;
	/**
	 * Glide manager tied to the host activity. It is created in onCreateView before any image load
	 * in bindUserInfo or showBanner.
	 */
	private RequestManager imageLoader;
	private LeftMenuActivity activity;

	/**
	 * Point balance from the last successful check-in response. showPointSpinner builds its
	 * options from this value, not from userInfo.
	 */
	private int userPoint;

	private Dialog pointDialog;
	private Spinner pointSpinner;
	private ArrayAdapter<String> pointAdapter;
	/**
	 * Raw list of Integer amounts, index-aligned with the spinner items, so a selected position
	 * maps straight to an amount.
	 */
	private ArrayList pointValues;

	/**
	 * The activity is handed in directly rather than through arguments, and the click handlers and
	 * callbacks below read it from the field.
	 */
	public static LeftMenuLoginFragment newInstance(LeftMenuActivity activity) {
		LeftMenuLoginFragment fragment = new LeftMenuLoginFragment();
		fragment.setActivity(activity);
		return fragment;
	}

	public void setActivity(LeftMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() returns the rootView from onCreateView, so bindViews runs a second time on the
		// same views and attaches fresh listeners.
		bindViews(getView());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses between two paths from the global user data, not from userInfo. If auto charge is
	 * already on, it opens the auto-charge management page. Otherwise it starts setting up
	 * charging.
	 */
	private View.OnClickListener autoChargeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String chargePageUrl = Globals.getInstance().paymentChargeUrl();
			if (AppController.getUserData().isAutoCharge()) {
				/*/ 자동충전 중지 */
				String autoChargePageUrl = Globals.getInstance().myAutoChargeUrl();
				Intent intent = new Intent(activity, RenewalWebViewActivity.class);
				intent.putExtra("url", autoChargePageUrl);
				intent.putExtra("title", userInfo.getViewStatusText() + activity.getResources().getString(StringRes.auto_charge_title_suffix));
				// Started from the activity, not the fragment, so the result reaches the
				// activity's onActivityResult under REQUEST_CHARGE.
				activity.startActivityForResult(intent, BaseActivity.REQUEST_CHARGE);
			} else {
				/* 자동충전 */
				if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.tstore")) {
					// Only the build whose package name equals the literal above gets a guide
					// dialog with a browser link instead of the charge screen. The dialog cannot
					// be cancelled by tapping outside it.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					builder.setCancelable(false);
					builder.setTitle(StringRes.auto_charge_guide_title);
					builder.setMessage(StringRes.auto_charge_guide_message);
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							AppUtil.openBrowser(activity, "https://service.example/event/AutoGuide");
						}
					});

					builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 창닫기
							dialog.dismiss();
						}
					});

					builder.show();
				} else {
					// All other builds open the charge screen at the payment charge URL. It is
					// also started through the activity with REQUEST_CHARGE.
					Intent intent = new Intent(activity, RenewalChargeActivity.class);
					intent.putExtra("url", chargePageUrl);
					intent.putExtra("title", activity.getResources().getString(StringRes.charge_title));
					intent.putExtra("t", "a");
					activity.startActivityForResult(intent, BaseActivity.REQUEST_CHARGE);
				}
			}
		}
	};

	/**
	 * Set when an exchange request is sent and cleared when its response arrives. While it is set,
	 * further confirm taps only show a busy toast.
	 */
	private boolean isPurchasing = false;
	/**
	 * Shared by the close and confirm views of the point dialog, and branches on the clicked
	 * view's id.
	 */
	private View.OnClickListener pointDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == IdRes.point_dialog_close) {
				pointDialog.dismiss();
			} else if (v.getId() == IdRes.point_dialog_confirm) {
				// A signed-out user gets the login fragment with empty callbacks. The dialog stays
				// open and nothing is sent.
				if (!AppController.getUserData().isLogin()) {
					activity.showLoginFragment(new BaseActivity.LoginCallback() {
						@Override
						public void onSuccess(String result) {

						}

						@Override
						public void onFailure(String result) {

						}
					});
					return;
				}

				// This threshold reads userInfo's point from the last fetchUserInfo, while the
				// spinner options came from userPoint. Below 3000, the not-enough message shows
				// unless a request is already in flight.
				if (userInfo.getPoint() < 3000) {
					if (isPurchasing) {
						Toast.makeText(activity, "처리중입니다.", Toast.LENGTH_SHORT).show();
					} else {
						AppUtil.showResourceMessage(getActivity(), StringRes.point_not_enough);
					}
				} else if (userInfo.getPoint() >= 3000) {
					if (isPurchasing) {
						Toast.makeText(activity, "처리중입니다.", Toast.LENGTH_SHORT).show();
						return;
					}

					int selectedIndex = pointSpinner.getSelectedItemPosition();
					// getSelectedItemPosition returns -1 when the spinner has no items. That
					// happens when showPointSpinner added none because userPoint was under 3000.
					if (selectedIndex < 0) {
						AppUtil.showResourceMessage(getActivity(), StringRes.point_not_enough);
						return;
					}

					// Set before the call goes out, so a second tap before the response is turned
					// away.
					isPurchasing = true;

					// For example, position 1 in a list built from 3000 upward gives 3200.
					int selectedValue = (Integer) pointValues.get(selectedIndex);

					PointApi paymentApi = new PointApi();
					paymentApi.exchangePoint(new ApiRequest.JsonResponseListener() {
						@Override
						public void onResponse(int responseCode, JSONObject jsonObject) {
							// Cleared before the null check, so even a response with no body
							// re-enables confirming.
							isPurchasing = false;

							if (jsonObject == null) return;
							Map<String, String> resultMap = JsonParser.toMap(jsonObject.toString());

							// Boolean.parseBoolean treats a missing key, or any text other than
							// "true" in any case, as failure.
							boolean result = Boolean.parseBoolean(resultMap.get("result"));
							if (result) {
								// On success, the dialog closes, the server message shows and
								// fetchUserInfo redraws the balances.
								pointDialog.dismiss();
								AppUtil.showMessage(getActivity(), resultMap.get("message"));
								fetchUserInfo();
							} else {
								// On failure, the server message shows both through AppUtil and as
								// a toast. The dialog stays open so another amount can be picked.
								AppUtil.showMessage(getActivity(), resultMap.get("message"));
								Toast.makeText(activity, resultMap.get("message"), Toast.LENGTH_SHORT).show();
							}
						}
					}, selectedValue);
				}
			}
		}
	};

	/**
	 * Needs bindViews to have run and does nothing while userInfo is null. The scroll view becomes
	 * visible only here, once data exists.
	 */
	public void bindUserInfo() {
		if (userInfo != null) {
			scrollView.setVisibility(View.VISIBLE);

			coinsText.setText(String.valueOf(userInfo.getCoins()));
			bronzeCoinText.setText(String.valueOf(userInfo.getBronzeCoin()));
			pointText.setText(String.valueOf(userInfo.getPoint()));

			String dateFormat = activity.getResources().getString(StringRes.bronze_date_format);
			// The resource format receives the bronze expiry date, and the result is rendered as
			// HTML.
			String dateText = String.format(dateFormat, userInfo.getBronzeDate());
			bronzeDateText.setText(Html.fromHtml(dateText));

			newGiftBadge.setVisibility(userInfo.isNewGift() ? View.VISIBLE : View.GONE);
			newCouponBadge.setVisibility(userInfo.isNewCoupon() ? View.VISIBLE : View.GONE);

			// An empty image URL skips loading, so the picture card keeps its previous state.
			if (!"".equals(userInfo.getuImg())) {
				// Posted to the root view's queue, so the load runs on the main thread after the
				// current UI work, and the display size is read at that point.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						Display display = activity.getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int screenWidth = size.x;
						// The base image size is 20 percent of screen width. For example, 1080
						// pixels gives 216.
						int imageWidth = (int) (screenWidth * 0.2f);

						// The GIF path is chosen when ".gif" appears anywhere in the lowercased
						// URL. That path also makes the card visible before the image arrives.
						if (userInfo.getuImg().toLowerCase().contains(".gif")) {
							userImageCard.setVisibility(View.VISIBLE);

							RequestBuilder<GifDrawable> fullSizeRequest = imageLoader.asGif().load(userInfo.getuImg());
							fullSizeRequest.dontAnimate();
							fullSizeRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
							fullSizeRequest.placeholder(DrawableRes.image_placeholder);
							fullSizeRequest.into(new ImageViewTarget<GifDrawable>(userImage) {

								// Keeps the shorter side at imageWidth and scales the other to the frame's aspect ratio
								@Override
								protected void setResource(GifDrawable d) {
									if (d.getFirstFrame().getWidth() > d.getFirstFrame().getHeight()) {
										// For example, with imageWidth 216, a 400x200 frame gives
										// 432x216. Integer division drops any remainder.
										int width = imageWidth * d.getFirstFrame().getWidth() / d.getFirstFrame().getHeight();
										int height = imageWidth;
										FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, height);
										userImage.setLayoutParams(imageParams);
										userImage.setScaleType(ImageView.ScaleType.FIT_XY);
										userImage.setImageDrawable(d);
										d.start();
									} else if (d.getFirstFrame().getWidth() < d.getFirstFrame().getHeight()) {
										int width = imageWidth;
										int height = imageWidth * d.getFirstFrame().getHeight() / d.getFirstFrame().getWidth();
										FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, height);
										userImage.setLayoutParams(imageParams);
										userImage.setScaleType(ImageView.ScaleType.FIT_XY);
										userImage.setImageDrawable(d);
										d.start();
									} else {
										// Square frames take imageWidth on both sides.
										FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
										userImage.setLayoutParams(imageParams);
										userImage.setScaleType(ImageView.ScaleType.FIT_XY);
										userImage.setImageDrawable(d);
										d.start();
									}
								}
							});
						} else {
							// All other images load as a bitmap wrapped in a
							// RoundedBitmapDrawable. Here the card becomes visible only once the
							// bitmap arrives.
							RequestBuilder<Bitmap> fullSizeRequest = imageLoader.asBitmap().load(userInfo.getuImg());
							fullSizeRequest.dontAnimate();
							fullSizeRequest.into(new BitmapImageViewTarget(userImage) {
								@Override
								protected void setResource(Bitmap resource) {
									RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
									userImageCard.setVisibility(View.VISIBLE);
									userImage.setImageDrawable(circularBitmapDrawable);
								}
							});
						}
					}
				});
			}


			// Reset to visible first, because an earlier bind may have hidden it. An empty or
			// unrecognised login type hides it again below.
			loginTypeIcon.setVisibility(View.VISIBLE);
			if ("".equals(userInfo.getTp())) {
				loginTypeIcon.setVisibility(View.GONE);
			} else if ("f".equals(userInfo.getTp())) {
				loginTypeIcon.setImageResource(DrawableRes.ic_login_type_f);
			} else if ("g".equals(userInfo.getTp())) {
				loginTypeIcon.setImageResource(DrawableRes.ic_login_type_g);
			} else if ("n".equals(userInfo.getTp())) {
				loginTypeIcon.setImageResource(DrawableRes.ic_login_type_n);
			} else if ("k".equals(userInfo.getTp())) {
				loginTypeIcon.setImageResource(DrawableRes.ic_login_type_k);
			} else {
				loginTypeIcon.setVisibility(View.GONE);
			}
			// The oval background together with outline clipping on API 21 and above crops the
			// icon to a circle. Older versions get only the background.
			loginTypeIcon.setBackground(new ShapeDrawable(new OvalShape()));
			if (android.os.Build.VERSION.SDK_INT >= 21)
				loginTypeIcon.setClipToOutline(true);

			userNameText.setText(userInfo.getuNm());
			userIdText.setText(userInfo.getuId());
			allCoinText.setText(String.valueOf(userInfo.getAllCoin()));

			// When auto charge is on, the auto-charge text replaces the charge button, which is
			// the only view wired to autoChargeClickListener.
			if (userInfo.isAutoCharge()) {
				autoChargeText.setVisibility(View.VISIBLE);
				chargeButton.setVisibility(View.GONE);
			} else {
				autoChargeText.setVisibility(View.GONE);
				chargeButton.setVisibility(View.VISIBLE);
			}

			// True means loading is finished, so the coin total shows and the progress bar hides.
			setLoadingVisible(true);

			// Any nonzero count, negative included, shows the alarm badge.
			if (userInfo.getMyAlarmCnt() != 0) {
				rootView.findViewById(IdRes.alarm_badge).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(IdRes.alarm_badge).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * INVISIBLE keeps the bar's space, while GONE collapses the coin text. The null check lets a
	 * call made before bindViews do nothing.
	 */
	private void setLoadingVisible(boolean loadComplete) {
		if (progressBar != null && allCoinText != null) {
			progressBar.setVisibility(loadComplete ? View.INVISIBLE : View.VISIBLE);
			allCoinText.setVisibility(loadComplete ? View.VISIBLE : View.GONE);
		}
	}

	private String formatPoint(int point) {
		// The pattern comes from a string resource through the application context, so it does not
		// depend on this fragment being attached. A new DecimalFormat is built on each call.
		String pattern = AppController.getInstance().getApplicationContext().getResources().getString(StringRes.number_format_pattern);

		DecimalFormat formatter = new DecimalFormat(pattern);
		return formatter.format(point);
	}

	private void showPointDialog() {
		// A dialog that is already showing is left alone, so repeated check-in responses do not
		// open a second one.
		if (pointDialog != null && pointDialog.isShowing()) return;

		Context dialogContext = getActivity();
		pointDialog = new Dialog(dialogContext);
		// The dialog is shown before its content is added. addContentView then sizes the content
		// to 80 percent of screen width, for example 864 pixels on a 1080-pixel screen.
		pointDialog.show();

		Resources resources = getResources();
		DisplayMetrics display = resources.getDisplayMetrics();
		int width = display.widthPixels;
		width = (int) (((double) width) * 0.8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(LayoutRes.dialog_point_exchange, null);

		ImageView close = (ImageView) view.findViewById(IdRes.point_dialog_close);
		TextView point = (TextView) view.findViewById(IdRes.point_dialog_point);
		TextView confirm = (TextView) view.findViewById(IdRes.point_dialog_confirm);
		// pointSpinner is replaced by each new dialog. showPointSpinner, called last, fills this
		// instance.
		pointSpinner = (Spinner) view.findViewById(IdRes.point_dialog_spinner);

		close.setOnClickListener(pointDialogClickListener);
		confirm.setOnClickListener(pointDialogClickListener);

		pointDialog.addContentView(view, params);

		// Reads userInfo, so fetchUserInfo must have filled it before a check-in reaches this
		// point.
		point.setText(formatPoint(userInfo.getPoint()) + "M");
		showPointSpinner();
	}

	/**
	 * Builds the exchange options from userPoint. Under 3000 it only shows a toast, and the
	 * spinner that showPointDialog already displayed stays empty.
	 */
	private void showPointSpinner() {
		int point = userPoint;
		if (point >= 3000) {
			pointValues = new ArrayList<>();
			ArrayList items = new ArrayList<>();

			// For example, 3450 points give maxLevel 17, which yields options 3000, 3200 and 3400.
			// Exactly 3000 gives one option, since the loop starts at 15.
			int maxLevel = point / 200;

			String successTextFormat = activity.getResources().getString(StringRes.point_exchange_item_format);
			// Options go from 3000 points up to the available amount in steps of 200
			for (int i = 15; i <= maxLevel; i++) {
				pointValues.add(i * 200);
				int value = i * 200;
				// The format receives the formatted amount and the step index i.
				items.add(String.format(successTextFormat, formatPoint(value), String.valueOf(i)));
			}

			// A new adapter is made on each call. Items are added after setAdapter, and
			// ArrayAdapter.addAll notifies the spinner.
			pointAdapter = new ArrayAdapter<String>(requireContext(), LayoutRes.spinner_item, IdRes.spinner_item_text);
			pointSpinner.setAdapter(pointAdapter);
			pointAdapter.addAll(items);

			// Limits the dropdown height through the spinner's hidden popup field
			try {
				Field popup = Spinner.class.getDeclaredField("mPopup");
				popup.setAccessible(true);

				android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(pointSpinner);
				// setHeight takes pixels.
				popupWindow.setHeight(700);
			} catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
				Log.d("spinner size Exception", e.getMessage());
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(StringRes.point_exchange_unavailable), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds every menu view and attaches its click handler. It runs from both onCreateView and
	 * onActivityCreated, so a second run replaces the first listeners.
	 */
	private void bindViews(View view) {
		scrollView = view.findViewById(IdRes.left_menu_scroll);

		coinsText = view.findViewById(IdRes.coins_text);
		bronzeCoinText = view.findViewById(IdRes.bronze_coin_text);
		pointText = view.findViewById(IdRes.point_text);
		bronzeDateText = view.findViewById(IdRes.bronze_date_text);

		logoutText = view.findViewById(IdRes.logout_text);
		logoutText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		userImage = view.findViewById(IdRes.user_image);
		userImageCard = view.findViewById(IdRes.user_image_card);
		loginTypeIcon = view.findViewById(IdRes.login_type_icon);
		userNameText = view.findViewById(IdRes.user_name_text);
		userIdText = view.findViewById(IdRes.user_id_text);
		allCoinText = view.findViewById(IdRes.all_coin_text);
		progressBar = view.findViewById(IdRes.all_coin_progress);

		profileLinkText = view.findViewById(IdRes.profile_link_text);
		checkinButton = view.findViewById(IdRes.checkin_button);

		// Does nothing while no activity is set.
		profileLinkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.openChargePageWithFlag(activity);
				}
			}
		});

		chargeButton = view.findViewById(IdRes.charge_button);
		autoChargeText = view.findViewById(IdRes.auto_charge_text);

		chargeButton.setOnClickListener(autoChargeClickListener);
		// Check-in starts with a server request, and a dialog appears only after the response.
		checkinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCheckinDialog();
			}
		});

		// Each tap builds and shows a new bronze-coin info dialog sized to 80 percent of screen
		// width. Its confirm and close views both dismiss it.
		bronzeDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context dialogContext = getActivity();
				final Dialog dialog = new Dialog(dialogContext);
				dialog.show();

				Resources resources = getResources();
				DisplayMetrics display = resources.getDisplayMetrics();
				int width = display.widthPixels;
				width = (int) (((double) width) * 0.8);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(LayoutRes.dialog_message, null);

				ImageView close = (ImageView) view.findViewById(IdRes.message_dialog_close);
				TextView message = (TextView) view.findViewById(IdRes.message_dialog_message);
				TextView confirm = (TextView) view.findViewById(IdRes.message_dialog_confirm);

				message.setText(Html.fromHtml(activity.getResources().getString(StringRes.bronze_coin_info)));
				confirm.setText("확  인");

				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.addContentView(view, params);
			}
		});

		alarmIcon = view.findViewById(IdRes.alarm_icon);
		settingsIcon = view.findViewById(IdRes.settings_icon);

		customerCenterLayout = view.findViewById(IdRes.customer_center_layout);
		collectionLayout = view.findViewById(IdRes.collection_layout);
		noticeLayout = view.findViewById(IdRes.notice_layout);
		giftLayout = view.findViewById(IdRes.gift_layout);
		menuLayout = view.findViewById(IdRes.menu_layout);

		newGiftBadge = view.findViewById(IdRes.new_gift_badge);
		newCouponBadge = view.findViewById(IdRes.new_coupon_badge);

		libraryLayout = view.findViewById(IdRes.library_layout);
		usageHistoryLayout = view.findViewById(IdRes.usage_history_layout);

		topBanner = view.findViewById(IdRes.top_banner);
		bottomBanner = view.findViewById(IdRes.bottom_banner);

		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RenewalSettingActivity.start(activity);
			}
		});

		alarmIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box type and title strings are passed through as written.
				BoxListActivity.startBox(getActivity(), "alram", "알림");
			}
		});

		libraryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), RenewalMyLibraryActivity.class);
				// Tells the library screen to open the user's own list.
				intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
				startActivity(intent);
			}
		});

		usageHistoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Globals.getInstance().myUseInfoUrl();
				// Started without a request code, so no result comes back here.
				Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "이용내역");
				startActivity(intent);
			}
		});

		customerCenterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Globals.getInstance().faqUrl();
				Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "고객센터");
				// Started from the fragment with request code 1010, so the result comes to this
				// fragment's onActivityResult, which only passes it to super.
				startActivityForResult(intent, 1010);
			}
		});

		collectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Globals.getInstance().collectionUrl();
				Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "컬렉션");
				startActivityForResult(intent, 1010);
			}
		});

		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Globals.getInstance().noticeUrl();
				Intent intent = new Intent(getActivity(), RenewalWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "공지사항");
				startActivityForResult(intent, 1010);
			}
		});

		giftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftListActivity.openGiftList(getActivity());
			}
		});

		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openCouponBox();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters here. The view is inflated first, Glide is bound before anything can load
		// an image, and then views, social icons and the banner request are set up.
		rootView = inflater.inflate(LayoutRes.fragment_left_menu_login, container, false);

		imageLoader = Glide.with(getActivity());

		bindViews(rootView);
		bindSocialIcons(rootView);
		// The banner request starts as soon as the view exists, and its response may arrive after
		// this method returns.
		loadLogoutBanner();

		return rootView;
	}

	private void loadLogoutBanner() {
		BannerApi api = new BannerApi();
		api.request(new ApiRequest.JsonResponseListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObject) {
				// A null body is ignored, so no banner is shown.
				if (jsonObject == null) return;
				LogoutBannerVO logoutResponse = JsonParser.fromJson(jsonObject.toString(), LogoutBannerVO.class);
				logoutResponse.getBannerData();
				showBanner(logoutResponse);
			}
		});
	}

	/**
	 * Shows at most one banner, sized to screen width. It returns early while no activity is set.
	 */
	private void showBanner(LogoutBannerVO logoutResponse) {
		if (activity == null) return;

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Banner height is 0.34444 of screen width. For example, 1080 pixels gives 371.
		int bannerHeight = (int) (size.x * 0.34444f);
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);

		final LogoutBannerVO banner = logoutResponse;
		// The top banner wins. The bottom one is considered only when the top status is not "1",
		// so when both are "1" only the top shows.
		if (BannerEnable.Show.getType().equals(banner.getBannerData().getTopViewStatus())) {
			topBanner.setLayoutParams(bannerParams);
			// Posting defers the Glide load to the main thread after the current pass, with the
			// layout params already applied.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					RequestBuilder<Drawable> bannerRequest = imageLoader.load(banner.getBannerData().getTopImageUrl());
					bannerRequest.dontAnimate();
					bannerRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
					bannerRequest.placeholder(DrawableRes.image_placeholder);
					bannerRequest.into(topBanner);

					topBanner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The third argument is true for the top banner and false for the
							// bottom one.
							BannerLinkHandler.openBanner(activity, banner, true);
						}
					});
				}
			});
		} else if (BannerEnable.Show.getType().equals(banner.getBannerData().getBottomViewStatus())) {
			bottomBanner.setLayoutParams(bannerParams);
			rootView.post(new Runnable() {
				@Override
				public void run() {
					RequestBuilder<Drawable> bannerRequest = imageLoader.load(banner.getBannerData().getBottomImageUrl());
					bannerRequest.dontAnimate();
					bannerRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
					bannerRequest.placeholder(DrawableRes.image_placeholder);
					bannerRequest.into(bottomBanner);

					bottomBanner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BannerLinkHandler.openBanner(activity, banner, false);
						}
					});
				}
			});
		}
	}

	/**
	 * Binds four icons, each of which opens a fixed external page in the browser through
	 * AppUtil.openBrowser.
	 */
	private void bindSocialIcons(View view) {
		youtubeIcon = view.findViewById(IdRes.youtube_icon);
		kakaoIcon = view.findViewById(IdRes.kakao_icon);
		twitterIcon = view.findViewById(IdRes.twitter_icon);
		blogIcon = view.findViewById(IdRes.blog_icon);

		youtubeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "https://www.youtube.com/channel/example-channel";
				AppUtil.openBrowser(activity, url);
			}
		});

		kakaoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "https://pf.kakao.com/_example";
				AppUtil.openBrowser(activity, url);
			}
		});

		twitterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "https://twitter.com/example_studio";
				AppUtil.openBrowser(activity, url);
			}
		});

		blogIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "https://blog.naver.com/example_studio";
				AppUtil.openBrowser(activity, url);
			}
		});
	}

	/**
	 * Asks the server to log out, and clears local state only when the response's result is true.
	 */
	private void logout() {
		AccountApi accountApi = new AccountApi();
		accountApi.logout(new AccountApi.ApiResponseListener() {
			@Override
			public void onResponse(AccountApi api, int responseCode, JSONObject jsonObject) {
				if (jsonObject != null) {
					// The generic response handling runs first, whatever the result.
					AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonObject);
					/* 로그아웃 처리 */
					try {
						// getBoolean throws JSONException when "result" is missing. That exception
						// is caught and printed, and all local state is left unchanged.
						boolean result = jsonObject.getBoolean("result");
						if (result) {

							// Login and adult flags are cleared before setLogout, then the saved
							// auto-login flag and key are wiped.
							AppController.getUserData().setLoginState(false);
							AppController.getUserData().setAdultState(false);
							AppController.getUserData().setLogout();

							AppPreferences.getInstance().putBoolean("auto_login", false);
							AppPreferences.getInstance().putString("auto_login_key", "");

							// The stored user id survives only when the save_id preference is
							// true.
							if (!AppPreferences.getInstance().getBoolean("save_id", false)) {
								AppPreferences.getInstance().putString("user_id", "");
							}

							AppController.getInstance().notifyUserInfoCleared();
							AppController.getInstance().clearUserResponses();

							// The toast uses the main activity from AppController, since the left
							// menu activity is finished right after.
							Toast.makeText(AppController.getInstance().getRenewMainActivity(), StringRes.logout_complete, Toast.LENGTH_SHORT).show();

							// finish is called first, and openLeftMenu is then called on the same
							// activity instance.
							activity.finish();
							activity.openLeftMenu();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Loads the user's data from the server, stores it on this fragment and in AppController, and
	 * redraws the menu. A null body or a false result changes nothing.
	 */
	public void fetchUserInfo() {
		AccountApi accountApi = new AccountApi();
		accountApi.requestUserInfo(new AccountApi.ApiResponseListener() {
			@Override
			public void onResponse(AccountApi api, int responseCode, JSONObject jsonObject) {
				if (jsonObject != null) {
					AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonObject);

					try {
						Log.d("getuiserinfo", jsonObject.toString());

						boolean result = jsonObject.getBoolean("result");
						if (result) {
							LeftResponseVO response = JsonParser.fromJson(jsonObject.toString(), LeftResponseVO.class);

							// userInfo is replaced before it is handed to AppController and
							// synced, so the global copy and this fragment see the same object.
							userInfo = response.getUserInfo();

							AppController.getInstance().setUserInfo(userInfo);
							AppController.getInstance().syncUserData();

							// Notification settings and the SMS number are copied only when the
							// response carries them. Otherwise the previous values stay.
							if (userInfo.getReceiveVO() != null) {
								AppController.getUserData().setIsComicNotice(userInfo.getReceiveVO().isComicNotiYn());
								AppController.getUserData().setIsEventNotice(userInfo.getReceiveVO().isEventNotiYn());
								AppController.getUserData().setWaitFreeNotice(userInfo.getReceiveVO().isWaitFreeNotiYn());
								AppController.getUserData().setNightNotice(userInfo.getReceiveVO().isNightNotiYn());

								AppController.getUserData().setPhoneNumber(userInfo.getReceiveVO().getSmsTarget());
							}

							// Redraws the menu from the new userInfo.
							reloadUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void reloadUserInfo() {
		bindUserInfo();
	}

	/**
	 * Requests the check-in point balance and handles three outcomes. Success opens the exchange
	 * dialog, need_login opens the login fragment, and anything else shows the server message.
	 */
	private void showCheckinDialog() {
		PointApi paymentApi = new PointApi();
		paymentApi.requestPoint(new ApiRequest.JsonResponseListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObject) {
				if (jsonObject == null) return;

				Map<String, String> responseMap = JsonParser.toMap(jsonObject.toString());

				boolean result = Boolean.parseBoolean(responseMap.get("result"));
				boolean needLogin = Boolean.parseBoolean(responseMap.get("need_login"));

				if (result) {
					// The parsed balance is stored in userPoint before the dialog opens, because
					// showPointSpinner reads it from there.
					userPoint = Integer.valueOf(responseMap.get("point"));

					showPointDialog();
				} else if (!result && needLogin) {
					activity.showLoginFragment(new BaseActivity.LoginCallback() {
						@Override
						public void onSuccess(String result) {

						}

						@Override
						public void onFailure(String result) {

						}
					});
				} else {
					// A message dialog that is still open blocks a second one.
					if (autoChargeDialog != null && autoChargeDialog.isShowing()) {
						return;
					}

					Context dialogContext = getActivity();
					autoChargeDialog = new Dialog(dialogContext);
					autoChargeDialog.show();

					Resources resources = getResources();
					DisplayMetrics display = resources.getDisplayMetrics();
					int width = display.widthPixels;
					width = (int) (((double) width) * 0.8);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(LayoutRes.dialog_message, null);

					ImageView close = (ImageView) view.findViewById(IdRes.message_dialog_close);
					TextView message = (TextView) view.findViewById(IdRes.message_dialog_message);
					TextView confirm = (TextView) view.findViewById(IdRes.message_dialog_confirm);

					// Shows the server's message text, which is plain text here rather than HTML.
					message.setText(responseMap.get("message"));
					confirm.setText("확  인");

					confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both confirm and close dismiss the stored dialog, so a later failure
							// can open a new one.
							autoChargeDialog.dismiss();
						}
					});

					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							autoChargeDialog.dismiss();
						}
					});

					autoChargeDialog.addContentView(view, params);
				}
			}
		});
	}
}
