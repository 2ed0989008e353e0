/*
 * Shows a coin offerwall screen with two tabs: the free tab hosts a view from the Eltetec
 * offerwall SDK, and the point tab hosts a web page in a BomtoonWebView. onCreate binds the views,
 * starts on the free tab, sets up the SDK singleton for the current user index and then calls
 * requestFreeCoins. That request chains into loadAdCoins, which either shows the summed coins in
 * coinText along with a popup that opens the offerwall when it closes, or goes straight to
 * showAdView. The network callbacks and the popup share sortType and adShowing to decide whether
 * the offerwall may still be opened.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.dialog.FreeCoinDialog;
import com.belnerix.bomtoon.lib.model.EltetecAdInfoModel;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.util.BomtoonWebView;
import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.ui.common.impl.EltetecCloseImpl;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferwallActivity extends BaseActivity {
	private ImageView closeButton;
	private RelativeLayout contentLayout;
	private RelativeLayout adLayout;
	private TextView coinText;

	private RelativeLayout freeTab;
	private RelativeLayout pointTab;
	private TextView freeTabText;
	private TextView pointTabText;

	private EltetecOfferwall adManager = null;

	/**
	 * Holds the tab codes stored in sortType: FREE is 0 and POINT is 1. sortType keeps only the
	 * int, so every comparison goes through getValue.
	 */
	public enum SortType {
		FREE(0), POINT(1);
		public final int value;

		SortType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	private int sortType;
	private boolean paused = false;
	/**
	 * Only showAdView sets this, and nothing here clears it, so the callbacks guarded by it open
	 * the offerwall on their own at most once; tab clicks call showAdView without checking it.
	 */
	private boolean adShowing = false;

	private BomtoonWebView webView;
	private FreeCoinDialog freeCoinPopup;

	/**
	 * Skips the popup when one tagged FreeCoinPopup is already attached, so repeated responses
	 * cannot stack popups. Both a manual dismissal and the timed close open the offerwall if it is
	 * not yet showing.
	 */
	private void showFreeCoinPopup(int coins) {
		if(getSupportFragmentManager().findFragmentByTag("FreeCoinPopup") != null) {
			return;
		}

		Handler handler = new Handler();

		freeCoinPopup = new FreeCoinDialog();
		freeCoinPopup.setCancelable(true);
		freeCoinPopup.setCoin(coins);
		freeCoinPopup.setActivity(this);
		freeCoinPopup.setDismissListener(new FreeCoinDialog.DismissListener() {
			@Override
			public void dismiss() {
				freeCoinPopup.dismiss();
				if(!adShowing) {
					showAdView();
				}
			}
		});

		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		fm.add(freeCoinPopup, "FreeCoinPopup");
		// commitAllowingStateLoss lets the popup be added even when the response arrives after the
		// activity state was saved, where commit would throw.
		fm.commitAllowingStateLoss();

		// Close the popup automatically after a short delay
		handler.postDelayed(new Runnable() {
			public void run() {
				// If the user already dismissed the popup, the dismiss listener has handled the
				// offerwall, so the timed close does nothing. The delay of 3800 ms closes the
				// popup about 3.8 seconds after it is added.
				if(freeCoinPopup.getDialog() == null || !freeCoinPopup.getDialog().isShowing()) {
					return;
				}

				freeCoinPopup.dismiss();

				if(!adShowing) {
					showAdView();
				}
			}

		}, 3800);
	}

	/**
	 * Asks the server for free coins. A null reply still moves on to loadAdCoins with 0, and a
	 * reply without a coins key skips the popup and goes to the offerwall. A value such as "120"
	 * is parsed and passed on as 120.
	 */
	private void requestFreeCoins() {
		new EltetecAdInfoModel().RequestFreeCoin(new ApiRequest.JsonResponseListener() {
			@Override
			public void onResponse(int statusCode, JSONObject result) {
				if(result == null) {
					loadAdCoins(0);
					return;
				}

				if(!result.has("coins")) {
					// The sortType check keeps this reply from replacing the web page if the user
					// switched to the point tab while the request was in flight.
					if(!adShowing && sortType == SortType.FREE.getValue()) { showAdView(); }
					return;
				}

				try {
					int coins = Integer.parseInt(result.getString("coins"));
					loadAdCoins(coins);
				} catch(JSONException e) {
					// On a JSON error, neither loadAdCoins nor showAdView runs.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the ad coin amount and adds it to freeCoins. A null reply, or a status other than
	 * "00", hides the coin area and opens the offerwall instead of the popup.
	 */
	private void loadAdCoins(final int freeCoins) {
		new EltetecAdInfoModel().RequestAdInfo(new ApiRequest.JsonResponseListener() {
			@Override
			public void onResponse(int statusCode, JSONObject result) {
				if(result == null) {
					adLayout.setVisibility(View.GONE);
					if(!adShowing && sortType == SortType.FREE.getValue()) { showAdView(); }
					return;
				}

				try {
					if(!result.has("status") || !"00".equals(result.getString("status"))) {
						adLayout.setVisibility(View.GONE);
						if(!adShowing && sortType == SortType.FREE.getValue()) { showAdView(); }
						return;
					}

					if(result.has("ad_coin")) {
						int adCoins = Integer.parseInt(result.getString("ad_coin"));

						// Example: 120 free coins and an ad_coin of "30" give 150, shown as
						// "150코인". NumberFormat uses the default locale's grouping, so 1500 can
						// appear as "1,500코인".
						int totalCoins = freeCoins + adCoins;

						coinText.setText(NumberFormat.getInstance().format(totalCoins)+"코인");

						showFreeCoinPopup(totalCoins);
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts the screen with no extras; onCreate reads none.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, OfferwallActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Gives the selected tab the resource colour and selected background, and the other tab grey
	 * #676767 and the normal background. A sortType other than 0 or 1 leaves both tabs unchanged.
	 */
	private void updateSortTabs() {
		if(sortType == SortType.FREE.getValue()) {
			freeTabText.setTextColor(getResources().getColor(ColorRes.tabSelectedText));
            freeTabText.setBackground(getResources().getDrawable(DrawableRes.tabSelectedBackground));

			pointTabText.setTextColor(Color.parseColor("#676767"));
            pointTabText.setBackground(getResources().getDrawable(DrawableRes.tabNormalBackground));
		} else if(sortType == SortType.POINT.getValue()){
            freeTabText.setTextColor(Color.parseColor("#676767"));
            freeTabText.setBackground(getResources().getDrawable(DrawableRes.tabNormalBackground));

            pointTabText.setTextColor(getResources().getColor(ColorRes.tabSelectedText));
            pointTabText.setBackground(getResources().getDrawable(DrawableRes.tabSelectedBackground));
		}
	}

	/**
	 * Builds a fresh web view each time the point tab is chosen, destroying the previous one first
	 * so only one is alive, then loads the free-benefit URL from Globals.
	 */
	private void showWebOfferwall() {
		updateSortTabs();

		contentLayout.removeAllViews();

		if(webView != null) {
			webView.destroy();
		}

		webView = new BomtoonWebView(this);

		webView.setUsedProgressFlag(false);

		if(Build.VERSION.SDK_INT >= 19) {
			String ua = Globals.userAgent;
		}

		// KITKAT 이상일 경우
		if(Build.VERSION.SDK_INT>18) {
			// With the cache disabled, each switch to the point tab fetches the page from the
			// network again.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key steps through web history first; once there is none, returning
				// false lets the activity handle it.
				if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
					webView.goBack();
					return true;
				}

				return false;
			}
		});
		webView.setParentActivity(this);
		webView.setWebViewListener(
				new BomtoonWebView.WebViewListener() {
					@Override
					public void onMessage(String message) {

					}

					@Override
					public void onFindIdResult(String result) {

					}

					@Override
					public void onClose(String returnUrl) {

					}

					@Override
					public void onKakaoLoginResult(String token) {

					}

					@Override
					public void onTitleChanged(String title) {

					}

					@Override
					public void onLocalPayment(int amount) {

					}

					@Override
					public void onAdultResult(boolean result) {

					}

					// Bridge actions are the only callback acted on here: they are passed to
					// handleMenuAction with the same arguments, while the other listener methods
					// are empty.
					@Override
					public void onBridgeAction(int action, int open, String params, String returnUrl) {
						handleMenuAction(action, open, params, returnUrl);
					}

					@Override
					public void onGiftCount(int count) {

					}
				}
		);

		if(webView.getParent() != null) {
			((ViewGroup)webView.getParent()).removeView(webView);
		}

		contentLayout.addView(webView);

		webView.loadUrl(Globals.getInstance().freeBenefitUrl());
	}

	/**
	 * Swaps the content area to the SDK offerwall view. destroyView releases the previous SDK view
	 * before a new one is requested, and adShowing is set before any layout work.
	 */
	private void showAdView() {
		updateSortTabs();

		adShowing = true;

		contentLayout.removeAllViews();

		adManager.destroyView();

		View adView = adManager.getEltetecOfferwallView(this, new EltetecCloseImpl() {
			@Override
			public void onClose() {
			}
		});

		contentLayout.addView(adView);
	}

	/**
	 * One listener serves both tabs by comparing the clicked view with each tab. Choosing the tab
	 * that is already selected returns early, so the content is not rebuilt.
	 */
	private View.OnClickListener createTabClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == freeTab) {
					if(sortType == SortType.FREE.getValue()) {
						return;
					}

					sortType = SortType.FREE.getValue();

					showAdView();
				} else if(v == pointTab) {
					if(sortType == SortType.POINT.getValue()) {
						return;
					}

					sortType = SortType.POINT.getValue();

					showWebOfferwall();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityOfferwall);

		closeButton = (ImageView)findViewById(IdRes.offerwallCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		contentLayout = (RelativeLayout)findViewById(IdRes.offerwallContentLayout);
		adLayout = (RelativeLayout)findViewById(IdRes.offerwallCoinLayout);
		coinText = (TextView)findViewById(IdRes.offerwallCoinText);

		freeTab = (RelativeLayout)findViewById(IdRes.offerwallFreeTab);
		pointTab = (RelativeLayout)findViewById(IdRes.offerwallPointTab);
		freeTabText = (TextView)findViewById(IdRes.offerwallFreeTabText);
		pointTabText = (TextView)findViewById(IdRes.offerwallPointTabText);

		freeTab.setOnClickListener(createTabClickListener());
		pointTab.setOnClickListener(createTabClickListener());

		coinText.setTextColor(Color.parseColor("#ff35ad"));

		sortType = SortType.FREE.getValue();

		adManager = EltetecOfferwall.getInstance();
		// The offerwall is keyed to the user's index as a string, so AppController.getUserData()
		// must return user data by the time this screen opens.
		adManager.init(this, "ELTETEC_APP_KEY", Integer.toString(AppController.getUserData().getIndex()));
		adManager.setOfferwallType(EltetecOfferwall.PREMIUM_TYPE);
		adManager.setEnableTab(true);
		adManager.setEnableScrollTopButton(true);
		adManager.setDarkMode(EltetecOfferwall.LIGHT);
		adManager.setDisableCPS(false);

		// Runs last, so the network callbacks find the views, sortType and adManager already set.
		requestFreeCoins();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the SDK view, and also the web view if the point tab was ever opened.
		adManager.destroyView();

		if(webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// paused is set on the first pause and never cleared, so every later resume calls
		// adManager.refreshOfferwall().
		if(paused) {
			adManager.refreshOfferwall();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Clearing the bundle after super drops the state that super saved, so a recreated
		// activity starts from onCreate without restored fragments such as the coin popup.
		outState.clear();
	}
}
