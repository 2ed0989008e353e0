/*
 * Shows one episode of a publication-style comic as swipeable pages and lets the reader move
 * between episodes, buy the episode, mark it as a favorite, open comments or switch to the
 * vertical viewer. onCreate reads the intent extras, binds the views, builds the animations and
 * the pager, and then calls loadViewerData. That response fills the pager (setupPages) and the bar
 * buttons (bindEpisodeInfo). The fields currentPage, pageCount, isRightToLeft, endSwipeCount and
 * prevScrollState are shared by the seek bar listener, the pager listener and the page navigation
 * methods. A swipe past the first or last page asks the server for the neighbouring episode, and
 * on success this activity is replaced through restartViewer.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.ViewerFragmentPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.api.PurchaseDialog;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.loader.ViewerDataLoader;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class RenewalPublicationViewerActivity extends BaseViewerActivity implements ViewerPageFragment.ViewerNavigationListener {
	/**
	 * Preference key set to false when the reader leaves this viewer for the vertical viewer
	 * through the switch control.
	 */
	private static final String PREF_FORCE_PUBLICATION = "pref_reminded_force_publication";
	/**
	 * Holds this activity so that anonymous listeners can reach resources and show toasts without
	 * qualified this references.
	 */
	private Activity activity = this;
	private ImageButton backButton;
	private ViewPager viewPager;

	private LinearLayout infoLayout;
	private RelativeLayout menuLayout;

	private ImageView commentButton;
	private TextView commentCountText;

	// 상/하단 바
	private RelativeLayout topBar, switchViewerLayout;
	private LinearLayout bottomBar;

	private TextView purchaseButton;
	private TextView favoriteButton;
	private RelativeLayout overlayLayout;

	private ImageView menuButton;
	private ImageView autoPurchaseButton;

	private Animation showTopAnim;
	private Animation showBottomAnim;
	private Animation hideTopAnim;
	private Animation hideBottomAnim;

	private TextView publishViewerText, episodeTitleText, episodeSubtitleText;
	private ImageView directionButton;

	private ImageView publishViewerButton;

	private TextView pageCountText;
	private int pageCount = 0;

	/**
	 * Records the state the bars are moving to. animateControls sets it before the animations
	 * start, so a second toggle during an animation reads the intended state.
	 */
	private boolean isControllerShown = false;
	/**
	 * Set here from an intent extra and then overwritten in setupPages, where a server direction
	 * of "R" means pages run right to left.
	 */
	private boolean isRightToLeft;

	/**
	 * Counts idle scroll states reached while on the last page. onPageSelected resets it to 0 when
	 * the last page is selected. The first idle only raises it to 1, so the next episode loads
	 * only when the reader drags again on the last page.
	 */
	private int endSwipeCount = 0;
	/**
	 * Previous pager scroll state. It starts at 1, the value of ViewPager.SCROLL_STATE_DRAGGING,
	 * and is compared with that value when the pager goes idle on the first page.
	 */
	private int prevScrollState = 1;
	/**
	 * One-based page number as the reader sees it, written by onProgressChanged from the seek bar
	 * progress. It is not the pager index.
	 */
	private int currentPage = 0;
	/**
	 * Sent with the previous and next episode requests and with the purchase flow. loadViewerData
	 * recomputes it from the episode data.
	 */
	private boolean isRent = false;

	/**
	 * Taken from the "is_controller_show" extra. restartViewer passes the current bar state in
	 * that extra, so the bars stay shown or hidden across episode changes.
	 */
	private boolean showControllerOnStart = false;

	private ImageView prevEpisodeButton;
	private TextView prevEpisodeText;

	private ViewerFragmentPagerAdapter pageAdapter;
	private ViewerResponseVO.ViewerVO viewerVO;
	/**
	 * True whenever the comic is a rental comic, whether or not this episode is currently rented.
	 */
	private boolean isRentEpisode;


	/**
	 * Starts the viewer for the given episode with no transition animation.
	 * FLAG_ACTIVITY_FORWARD_RESULT passes the caller's own result target on to this viewer. No
	 * "is_rent" or "right_to_left" extra is set here, so onCreate falls back to its defaults for
	 * those.
	 */
	public static void launchFromList(Activity from, String comicId, String episodeId,
									  String comicName, boolean listRefresh, boolean is_PublishView) {
		Intent intent = new Intent(from, RenewalPublicationViewerActivity.class);

		intent.putExtra("is_publication_comic", true);
		intent.putExtra("comic_id", comicId);
		intent.putExtra("episode_id", episodeId);
		intent.putExtra("list_refresh", listRefresh);
		intent.putExtra("comic_name", comicName);
		intent.putExtra("is_controller_show", is_PublishView);

		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		from.startActivity(intent);
		from.overridePendingTransition(0,0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the viewer's content out of screenshots and off non-secure displays.
		// On API 33 and later, the recents thumbnail is also disabled.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		if (Build.VERSION.SDK_INT >= 33) {
			setRecentsScreenshotEnabled(false);
		}

		setContentView(R.layout.activity_renewal_publication_viewer);
		// Runs the base setup before the extras are read. comicId, comicName, episodeId and
		// listRefresh are fields filled just below.
		this.setupViewerBase(this);

		comicId = getIntent().getStringExtra("comic_id");
		comicName = getIntent().getStringExtra("comic_name");
		episodeId = getIntent().getStringExtra("episode_id");
		listRefresh = getIntent().getBooleanExtra("list_refresh", false);
		isRent = getIntent().getBooleanExtra("is_rent", false);
		showControllerOnStart = getIntent().getBooleanExtra("is_controller_show", false);

		episodeSubtitleText = (TextView) findViewById(R.id.tv_right_top_ep_sub_title);
		episodeTitleText = (TextView) findViewById(R.id.tv_top_ep_title);

		// Provisional value only. setupPages replaces it from the server data before any page is
		// shown.
		isRightToLeft = getIntent().getStringExtra("right_to_left") == "R";

		menuLayout = (RelativeLayout) findViewById(R.id.rl_more_popup);
		purchaseButton = (TextView) findViewById(R.id.tv_top_purchase);

		favoriteButton = (TextView) findViewById(R.id.tv_top_favorite);
		infoLayout = (LinearLayout) findViewById(R.id.ll_scroll_point);

		purchaseButton.setOnClickListener(actionListener);
		favoriteButton.setOnClickListener(actionListener);

		publishViewerText = (TextView) findViewById(R.id.tv_top_publish_switch);
		autoPurchaseButton = (ImageView) findViewById(R.id.iv_top_episode_auto_purchase);
		autoPurchaseButton.setOnClickListener(autoPurchaseListener);

		topBar = (RelativeLayout) findViewById(R.id.rl_controller_header);
		bottomBar = (LinearLayout) findViewById(R.id.rl_controller_footer);

		// Both bars start hidden here and are set again below according to showControllerOnStart.
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);

		overlayLayout = (RelativeLayout) findViewById(R.id.comment);

		commentButton = (ImageView) findViewById(R.id.ib_top_show_comment);
		commentButton.setOnClickListener(commentSwitchListener);

		commentCountText = (TextView) findViewById(R.id.tv_top_comment_count);

		prevEpisodeButton = (ImageView) findViewById(R.id.ib_bottom_prev_episode);
		prevEpisodeText = (TextView) findViewById(R.id.tv_bottom_episode_hint);

		overlayLayout = (RelativeLayout) findViewById(R.id.comment);

		directionButton = (ImageView) findViewById(R.id.ib_top_paging);
		// Kept hidden until setupPages makes it visible, selected for left to right.
		directionButton.setVisibility(View.GONE);

		menuButton = (ImageView) findViewById(R.id.iv_top_more);
		menuButton.setOnClickListener(actionListener);

		backButton = (ImageButton) findViewById(R.id.appbar_back);
		viewPager = (ViewPager) findViewById(R.id.vp_viewer);


		prevEpisodeLayout = (LinearLayout) findViewById(R.id.ll_bottom_prev_episode);
		nextEpisodeLayout = (LinearLayout) findViewById(R.id.ll_bottom_next_episode);

		// The previous episode layout gets its listener only in bindEpisodeInfo, and only when a
		// previous episode exists.
		nextEpisodeLayout.setOnClickListener(pageNavListener);

		switchViewerLayout = (RelativeLayout) findViewById(R.id.rl_top_publish_switch);
		switchViewerLayout.setOnClickListener(commentSwitchListener);

		publishViewerButton = (ImageView) findViewById(R.id.iv_top_publist_switch);
		// Starts selected. bindEpisodeInfo then sets it from the server's publish viewer flag.
		publishViewerButton.setSelected(true);

		progressBar = (SeekBar) findViewById(R.id.sb_progress);
		pageCountText = (TextView) findViewById(R.id.tv_page_count);

		if (!showControllerOnStart) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			isControllerShown = false;
		} else {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			isControllerShown = true;
		}

		// Order matters here. The animations and pageAdapter must exist before loadViewerData,
		// because its response handler calls setupPages on the adapter.
		initAnimations();
		initViewPager();

		loadViewerData();

		// Converts the seek bar progress into the reader's page number. Left to right, progress 0
		// gives page 1. Right to left with pageCount 10, progress 9 gives page 1 and progress 0
		// gives page 10.
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!isRightToLeft) {
					currentPage = progress + 1;
				} else {
					currentPage = pageCount - progress;
				}
				updatePageText(currentPage, pageCount);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The progress value is used directly as the pager index. This works because
				// right-to-left pages are reversed in the adapter, so both share the same index
				// order.
				viewPager.setCurrentItem(seekBar.getProgress());
			}
		});


		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the back arrow are ignored while the bars are hidden.
				if (!isControllerShown) return;
				onBackPressed();
			}
		});

		showGuideIfNeeded();
	}

	private void showGuideIfNeeded() {
		// Shows the viewer guide as long as the "guide_view_01" preference reads false.
		if (!AppPreferences.getInstance().getBoolean("guide_view_01")) {
			showViewerGuide(this);
		}
	}

	/**
	 * The show listeners make a bar visible and clickable as the animation starts. The hide
	 * listeners disable clicks and remove the bar only when the animation ends.
	 */
	private void initAnimations() {
		showTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_controller_in);
		hideTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_controller_out);
		hideBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_controller_out);
		showBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_controller_in);

		showTopAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				topBar.setVisibility(View.VISIBLE);
				setViewsClickable(true);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		hideTopAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setViewsClickable(false);
				topBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setViewsClickable(false);
				bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bottomBar.setVisibility(View.VISIBLE);
				setViewsClickable(true);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Replaces the adapter view found in onCreate with a fresh lookup and attaches a new adapter.
	 * The offscreen limit of 7 keeps seven pages on each side of the current one loaded.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_viewer);
		pageAdapter = new ViewerFragmentPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pageAdapter);
		viewPager.setOffscreenPageLimit(7);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.d("onPageSelected", String.valueOf(position));

				// Moves the seek bar to the selected index. This runs onProgressChanged, which
				// updates currentPage before the last-page checks below read it.
				progressBar.setProgress(viewPager.getCurrentItem());
				if (currentPage == pageCount) {
					handleLastPage();
				}

				// Arriving on the last page clears the counter, so the next episode needs a
				// further idle on that page.
				if (isLastPage()) {
					endSwipeCount = 0;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d("state", String.valueOf(state));
				Log.d("currentPage", String.valueOf(currentPage));
				Log.d("preState", String.valueOf(prevScrollState));

				// Loads the previous episode only when idle comes straight after a drag on page 1.
				// That is a drag that did not settle onto another page, because a completed swipe
				// passes through SCROLL_STATE_SETTLING first.
				if (state == ViewPager.SCROLL_STATE_IDLE && isFirstPage()) {
					if (prevScrollState == 1) {
						loadPrevEpisode();
					}
				}

				// This check runs before the increment below. The first idle after reaching the
				// last page only raises the counter, and a later drag-and-release there triggers
				// the load.
				if (state == ViewPager.SCROLL_STATE_IDLE && isLastPage() && endSwipeCount > 0) {
					loadNextEpisode();
				}


				if (state == ViewPager.SCROLL_STATE_IDLE && isLastPage()) {
					endSwipeCount++;
				}
				prevScrollState = state;
			}
		});
	}

	private boolean isFirstPage() {
		if (currentPage == 1) return true;
		return false;
	}

	private boolean isLastPage() {
		if (currentPage == pageCount) return true;
		return false;
	}

	/**
	 * Called through onNextPage when a page fragment asks to advance. It targets the index after
	 * the seek bar progress, and ViewPager clamps any index beyond its last item.
	 */
	private void goToNextPage() {
		int nextPage = progressBar.getProgress() + 1;

		if (progressBar.getProgress() - 1 == pageCount) {
			return;
		} else {
			viewPager.setCurrentItem(nextPage);
		}
	}

	private void goToPrevPage() {
		// Stops at index 0. A tap on the first pager item does nothing here.
		int prevPage = progressBar.getProgress() - 1;
		if (progressBar.getProgress() - 1 < 0) {
			return;
		} else {
			viewPager.setCurrentItem(prevPage);
		}
	}

	/**
	 * Shows a loading overlay and asks the server for the next episode. Auto purchase is "F" for
	 * guests and the stored per-comic state otherwise. On success, the viewer is restarted on the
	 * episode id returned by the callback.
	 */
	private void loadNextEpisode() {
		showOverlayMessage(R.layout.layout_expired_cartoon_list_header_text, getActivityContext().getString(R.string.loading),this);

		String autoPurchase = "F";
		if (AppController.getUserData().isLogin()) {
			autoPurchase = ViewerApi.getAutoPurchaseState(comicId);
		}

		ViewerApi.requestNextEpisode(comicId, episodeId, autoPurchase, isRent, new ViewerApi.ViewerApiCallback() {
			@Override
			public void onSuccess(String episodeId, String imgUrls, String msg) {
				hideOverlay();
				refreshViewer(true);
				restartViewer(getActivityContext(), comicId, episodeId, comicName, listRefresh, comicPush, isControllerShown);
			}

			@Override
			public void onFailure(String code, String msg) {
				// The overlay is removed before any failure branch, so each outcome below starts
				// with the overlay gone.
				hideOverlay();

				if (code == "login") {
					// The login callbacks are empty. After logging in, the reader has to trigger
					// the episode change again.
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {

						}

						@Override
						public void onFailure(String errMessage) {

						}
					});
					return;
				}

				if (code.equals("login") || code.equals("401")) {
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {

						}

						@Override
						public void onFailure(String errMessage) {

						}
					});
					return;
				}

				// Payment-required codes start the purchase flow. viewerCallback then restarts the
				// viewer on the opened episode. Any other code shows its mapped message as a
				// toast.
				if (ViewerApi.isPaymentRequired(code)) {
					openEpisodeAfterPurchase(msg, viewerCallback, isRent, "F", false);
				} else {
					Toast.makeText(getActivityContext(), ViewerApi.getErrorMessageResId(code), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Mirrors loadNextEpisode for the previous episode. It is reached from a drag on the first
	 * page or from the previous episode button.
	 */
	private void loadPrevEpisode() {
		showOverlayMessage(R.layout.layout_expired_cartoon_list_header_text, getActivityContext().getString(R.string.loading), this);

		String autoPurchase = "F";
		if (AppController.getUserData().isLogin()) {
			autoPurchase = ViewerApi.getAutoPurchaseState(comicId);
		}
		ViewerApi.requestPrevEpisode(comicId, episodeId, autoPurchase, isRent, new ViewerApi.ViewerApiCallback() {
			@Override
			public void onSuccess(String episodeId, String imgUrls, String msg) {
				hideOverlay();
				refreshViewer(true);
				restartViewer(getActivityContext(), comicId, episodeId, comicName, listRefresh, comicPush, isControllerShown);
			}

			@Override
			public void onFailure(String code, String msg) {
				hideOverlay();

				if (code == "login") {
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {

						}

						@Override
						public void onFailure(String errMessage) {

						}
					});
					return;
				}

				if (code.equals("login") || code.equals("401")) {
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {

						}

						@Override
						public void onFailure(String errMessage) {

						}
					});
					return;
				}

				if (ViewerApi.isPaymentRequired(code)) {
					openEpisodeAfterPurchase(msg, viewerCallback, isRent, "F", false);
				} else {
					// Reaching the first episode is silent, so dragging back on it shows no toast.
					if ("error_first_episode".equals(code)) {
						return;
					}
					Toast.makeText(getActivityContext(), ViewerApi.getErrorMessageResId(code), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Like launchFromList, but it also sets "comic_push" and finishes the calling activity. The
	 * old viewer is therefore replaced rather than stacked, and zero transitions make the swap
	 * look seamless.
	 */
	public static void restartViewer(Activity from, String comicId, String episodeId,
									 String comicName, boolean listRefresh, boolean comicPush, boolean isControllerShown) {
		Intent intent = new Intent(from, RenewalPublicationViewerActivity.class);
		intent.putExtra("is_publication_comic", true);
		intent.putExtra("comic_id", comicId);
		intent.putExtra("episode_id", episodeId);
		intent.putExtra("comic_name", comicName);
		intent.putExtra("list_refresh", listRefresh);
		intent.putExtra("comic_push", comicPush);
		intent.putExtra("is_controller_show", isControllerShown);

		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		from.startActivity(intent);
		from.overridePendingTransition(0,0);
		from.finish();
	}

	/**
	 * Also hides the seek bar, which has no animation of its own.
	 */
	private void setControlsVisible(boolean isVisible) {
		int visibility = isVisible ? View.VISIBLE : View.GONE;

		topBar.setVisibility(visibility);
		bottomBar.setVisibility(visibility);
		progressBar.setVisibility(visibility);
	}

	/**
	 * Same purchased state that bindEpisodeInfo applies when the episode is already owned.
	 */
	private void markPurchased() {
		purchaseButton.setSelected(true);
		purchaseButton.setText("소장중");
	}

	private void updatePageText(int currentPage, int totalCount) {
		// The format string takes two string arguments: the current page first, then the total.
		String fullText = String.format(getActivityContext().getResources().getString(R.string.viewer_page_txt2), String.valueOf(currentPage), String.valueOf(totalCount));
		pageCountText.setText(fullText);
	}

	/**
	 * Lets the bar controls take taps only while the bars are shown. The animation listeners call
	 * it as bars appear and disappear.
	 */
	private void setViewsClickable(boolean clickable) {
		topBar.setClickable(clickable);
		bottomBar.setClickable(clickable);

		topBar.setClickable(clickable);
		autoPurchaseButton.setClickable(clickable);
		menuButton.setClickable(clickable);
		purchaseButton.setClickable(clickable);
		favoriteButton.setClickable(clickable);
		progressBar.setClickable(clickable);
		prevEpisodeLayout.setClickable(clickable);
		nextEpisodeLayout.setClickable(clickable);
		commentButton.setClickable(clickable);
		switchViewerLayout.setClickable(clickable);
	}

	/**
	 * Acts only on a real state change, so repeated calls with the same value only reapply
	 * visibility. Running animations are cleared before new ones start. Hiding also closes the
	 * more menu. setControlsVisible then applies the final visibility, including the seek bar.
	 */
	private void animateControls(boolean show) {
		if (show && !isControllerShown) {
			isControllerShown = true;

			topBar.clearAnimation();
			bottomBar.clearAnimation();

			topBar.startAnimation(showTopAnim);
			bottomBar.startAnimation(showBottomAnim);
		} else if (!show && isControllerShown) {
			isControllerShown = false;

			topBar.clearAnimation();
			bottomBar.clearAnimation();
			menuLayout.setVisibility(View.GONE);

			topBar.startAnimation(hideTopAnim);
			bottomBar.startAnimation(hideBottomAnim);
		}
		setControlsVisible(isControllerShown);
	}

	private void setupPages(ArrayList<String> images) {
		// The direction comes from server data and replaces the value read from the intent in
		// onCreate.
		isRightToLeft = viewerVO.getPublishViewerDirection().equals("R");

		pageCount = viewerVO.getImages().size();

		if (pageAdapter.hasCopyrightPage()) {
			pageCount = pageCount + 1;
		}

		// The overlay is hidden one second after the pages are set.
		handler.postDelayed(hideOverlayTask, 1000);

		directionButton.setSelected(!isRightToLeft);
		directionButton.setVisibility(View.VISIBLE);

		if (!isRightToLeft) {
			pageAdapter.clearPages();
			pageAdapter.setPages(images, isRightToLeft, viewerVO.getCopyrightImageUrl());
			viewPager.setCurrentItem(0, false);
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seekbar_style));
			progressBar.setMax(pageCount - 1);
			progressBar.setProgress(0);
		} else {
			Collections.reverse(images);
			pageAdapter.clearPages();
			pageAdapter.setPages(images, isRightToLeft, viewerVO.getCopyrightImageUrl());
			viewPager.setCurrentItem(images.size(), false);
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seekbar_style_rtl));
			progressBar.setMax(pageCount - 1);
			progressBar.setProgress(pageCount - 1);
		}

		// Both layouts open on the reader's first page, so the label always starts at page 1.
		updatePageText(1, pageCount);
	}

	/**
	 * Sets the bar controls from viewerVO. It must run after loadViewerData has stored a response.
	 */
	private void bindEpisodeInfo() {
		// AutoPurchaseButton
		if (AppController.getUserData().isLogin() && ViewerApi.getAutoPurchaseState(comicId).equals("T")) {
			autoPurchaseButton.setSelected(true);
		} else {
			autoPurchaseButton.setSelected(false);
		}

		// 에피소드 타이틀
		episodeTitleText.setText(viewerVO.getEpisode().getEpisodeTitle());

		// 에피소드 서브타이틀
		episodeSubtitleText.setText(viewerVO.getEpisode().getEpisodeSubtitle());

		// 에피소드 소장여부 체크, 버튼 활성화
		if (viewerVO.getEpisode().isPurchase()) {
			purchaseButton.setSelected(true);
			purchaseButton.setText("소장중");
		} else {
			purchaseButton.setSelected(false);
			purchaseButton.setText("영구소장하기");
		}

		// 관심작품 등록, 버튼 활성화
		if (viewerVO.getComic().isFavoriteComic()) {
			favoriteButton.setSelected(true);
			favoriteButton.setText("관심작품해제");
		} else {
			favoriteButton.setSelected(false);
			favoriteButton.setText("관심작품등록");
		}

		// The comment count appears only when comments are enabled and the package type is not
		// GOOGLE_PACKAGE. The selected state of commentButton later decides whether a tap opens
		// comments.
		if(viewerVO.isComment() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
			commentButton.setSelected(true);
			commentCountText.setText(String.valueOf(viewerVO.getCommentCount()));
			commentCountText.setVisibility(View.VISIBLE);
		} else {
			commentButton.setSelected(false);
			commentCountText.setVisibility(View.GONE);
		}

		// 이전 에피소드 버튼
		if (viewerVO.isHasPrevEpisode()) {
			prevEpisodeButton.setBackground(getResources().getDrawable(R.drawable.btn_viewer_prev_episode));
			prevEpisodeText.setTextColor(getResources().getColor(R.color.viewer_on_bottom));
			prevEpisodeLayout.setOnClickListener(pageNavListener);
		}

		if (viewerVO.isPublishViewer()) {
			publishViewerButton.setSelected(true);
			publishViewerText.setTextColor(getActivityContext().getResources().getColor(R.color.viewer_on_bottom));
		} else {
			publishViewerButton.setSelected(false);
			publishViewerText.setTextColor(getActivityContext().getResources().getColor(R.color.viewer_off_bottom));
		}
	}


	/**
	 * Callback from a page fragment. It moves one pager index back.
	 */
	@Override
	public void onPrevPage() {
		goToPrevPage();
	}

	/**
	 * Requests the episode data for comicId and episodeId. A null response is dropped with no
	 * change on screen.
	 */
	public void loadViewerData() {
		new ViewerDataLoader().load(new ApiRequest.JsonResponseListener() {
			@Override
			public void onResponse(int resultCode, JSONObject resultData) {
				if (resultData == null) {
					return;
				}
				ViewerResponseVO response = JsonParser.parse(resultData.toString(), ViewerResponseVO.class);

				viewerVO = response.getViewerVO();
				pageAdapter.setCopyright(viewerVO.isCopyright());

				episodeTitleText.setText((viewerVO.getEpisode() != null) ? viewerVO.getEpisode().getEpisodeTitle() : "");

				// Any non-empty response code aborts setup. For "login", a login fragment is shown
				// that reloads on success and finishes on dismiss. An alert for the code is shown
				// in every case, and its button finishes the viewer.
				if (response.getCode() != null && !"".equals(response.getCode())) {
					if ("login".equals(response.getCode())) {
						showLoginFragmentWithStyledHandler(new LoginCallback() {
							@Override
							public void onSuccess(String id) {
								loadViewerData();
							}

							@Override
							public void onFailure(String errMessage) {
							}
						}, new LoginFragment.DismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
					}
					AppUtil.showAlertDialog(RenewalPublicationViewerActivity.this, getActivityContext().getString(ViewerApi.getErrorMessageResId(response.getCode())), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					return;
				}


				// Rental flags by case: a non-rental comic gives false/false, a rental comic with
				// the episode rented gives true/true, and a rental comic without the episode
				// rented gives false/true.
				if (!viewerVO.getComic().isRentComic()) {
					isRent = false;
					isRentEpisode = false;
				} else if (viewerVO.getEpisode().getRentInfoVO().isRent()) {
					isRent = true;
					isRentEpisode = true;
				} else {
					isRent = false;
					isRentEpisode = true;
				}

				// 작품이 만료 되었을때는 메뉴 버튼을 노출하지 않는다
				if (viewerVO.isExpired()) {
					menuButton.setVisibility(View.GONE);
				}

				infoLayout.setVisibility(View.VISIBLE);


				// A purchased comic episode is never treated as rented, even when the rental
				// branch above set isRent to true.
				if (viewerVO.getComic().isPurchaseComicEpisode()) {
					isRent = false;
				}
				setupPages(response.getViewerVO().getImages());
				bindEpisodeInfo();

				// The loading indicator is removed only when the response status is true.
				if (response.isStatus()) {
					hideLoading();
				}
			}
		}, String.valueOf(comicId), String.valueOf(episodeId));
	}

	/**
	 * Callback from a page fragment. It advances one pager index.
	 */
	@Override
	public void onNextPage() {
		goToNextPage();
	}

	/**
	 * Callback from a page fragment. It flips the bars between shown and hidden.
	 */
	@Override
	public void onToggleControls() {
		if (isControllerShown) {
			animateControls(false);
		} else {
			animateControls(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a charge request, the smart auto payment step runs whatever the result code is. A
		// successful retry request then replays a tap on the next episode control, which calls
		// loadNextEpisode again.
		if (requestCode == REQUEST_CHARGE) {
			processSmartAutoPayment(this, getSupportFragmentManager());
		}

		if (requestCode == REQUEST_CHARGE_RETRY && resultCode == RESULT_OK) {
			nextEpisodeLayout.callOnClick();
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK when the list should be refreshed and RESULT_FIRST_USER otherwise.
		setResult(listRefresh ? RESULT_OK : RESULT_FIRST_USER);
		super.onBackPressed();
	}

	/**
	 * Shared by the previous and next episode controls. It dismisses any loading dialog before
	 * starting the request.
	 */
	private View.OnClickListener pageNavListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ViewerApi.hideLoadingDialog(getActivityContext());

			if (view == prevEpisodeLayout) {
				loadPrevEpisode();
			}

			if (view == nextEpisodeLayout) {
				loadNextEpisode();
			}
		}
	};

	/**
	 * Used by the purchase flow to open the bought episode. It keeps this activity's listRefresh
	 * and passes the isPublicationComic argument into restartViewer's comicPush slot.
	 */
	private BaseViewerActivity.EpisodeOpenListener viewerCallback = new BaseViewerActivity.EpisodeOpenListener() {
		@Override
		public void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean reloadList, boolean isPublicationComic) {
			restartViewer(activity, comicId, episodeId, comicName, listRefresh, isPublicationComic, isControllerShown);
		}
	};

	/**
	 * Created during activity construction on the main thread, so hideOverlayTask runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	private Runnable hideOverlayTask = new Runnable() {
		@Override
		public void run() {
			overlayLayout.setVisibility(View.GONE);
		}
	};


	/**
	 * Guests get the login prompt instead of a toggle. Turning auto purchase off is immediate and
	 * sends "F". Turning it on needs a non-cancelable confirmation, after which it sends "T".
	 */
	private View.OnClickListener autoPurchaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == autoPurchaseButton) {
				if (!AppController.getUserData().isLogin()) {
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {
						}

						@Override
						public void onFailure(String errMessage) {

						}
					});
					return;
				}

				if (autoPurchaseButton.isSelected()) {
					autoPurchaseButton.setSelected(false);
					ViewerApi.updateAutoPurchase(comicId, autoPurchaseButton.isSelected() ? "T" : "F");

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(RenewalPublicationViewerActivity.this);
					builder.setCancelable(false);
					builder.setTitle(R.string.viewer_smart_auto_popup_t_01);
					builder.setMessage(R.string.viewer_smart_auto_popup_txt1);
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							autoPurchaseButton.setSelected(true);
							ViewerApi.updateAutoPurchase(comicId, autoPurchaseButton.isSelected() ? "T" : "F");
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		}
	};

	/**
	 * The comment button opens comments only while selected, which bindEpisodeInfo sets when
	 * comments are available. The switch control clears PREF_FORCE_PUBLICATION, opens the vertical
	 * viewer on the same episode with the same bar state, and finishes this one.
	 */
	private View.OnClickListener commentSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == commentButton) {
				if (commentButton.isSelected()) {
					EpisodeCommentActivity.start(getActivityContext(), comicId, episodeId, comicName, "comic");
				}

			} else if (view == switchViewerLayout) {
				AppPreferences.getInstance().putBoolean(PREF_FORCE_PUBLICATION, false);

				RenewalVerticalViewerActivity.startViewerActivity(getActivityContext(), comicId, episodeId, comicName, listRefresh, comicPush, isControllerShown);
				finish();
			}
		}
	};


	/**
	 * Handles the more menu, purchase and favorite controls. The more menu toggles between GONE
	 * and VISIBLE and ignores INVISIBLE.
	 */
	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == menuButton) {
				if (menuLayout.getVisibility() == View.GONE) {
					menuLayout.setVisibility(View.VISIBLE);
				} else if (menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.setVisibility(View.GONE);
				}
			} else if (v == purchaseButton) {
				Log.d("textviewPurchaseButton", "소장");
				// A selected purchase button means the episode is already owned, so the tap does
				// nothing.
				if (v.isSelected()) return;
				if (!AppController.getUserData().isLogin()) {
					showLoginFragment(new LoginCallback() {
						@Override
						public void onSuccess(String id) {
							// After login, the data is reloaded so that ownership and the purchase
							// button reflect the new account.
							loadViewerData();
							refreshViewer(true);
						}

						@Override
						public void onFailure(String errMessage) {
						}
					});
					return;
				}

				// 다이얼로그 노출 Section
				final FragmentManager fragmentManager = getSupportFragmentManager();
				// The fragment tag check stops a second purchase dialog from opening while one is
				// already showing.
				if (fragmentManager.findFragmentByTag("viwer_episode_purchase") != null) {
					return;
				}

				purchaseDialog = PurchaseDialog.newInstance(getActivityContext(), R.layout.dialog_purchase);
				purchaseDialog.show(fragmentManager, "viwer_episode_purchase");
				purchaseDialog.setViewCallback(new PurchaseDialog.ViewCallback() {
					@Override
					public void onViewCreated(View view) {
						LinearLayout body = (LinearLayout) view.findViewById(R.id.dialog_body);

						// 타이틀부
						TextView titleText = (TextView) view.findViewById(R.id.dialog_title_text);
						TextView buttonText = (TextView) view.findViewById(R.id.confirm);

						ImageView closeButton = (ImageView) view.findViewById(R.id.dialog_close_button);
						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								purchaseDialog.dismissDialog();
							}
						});

						buttonText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewerApi.hideLoadingDialog(getActivityContext());
								// Pays for this episode through smart auto payment. On success,
								// the dialog closes, the button is marked purchased, an event is
								// tracked and a refresh is requested.
								ViewerApi.requestSmartAutoPayment(getActivityContext(), comicId, episodeId, new ViewerApi.ViewerApiCallback() {
									@Override
									public void onSuccess(String episodeId, String imgUrls, String msg) {
										purchaseDialog.dismissDialog();
										markPurchased();
										trackEvent("1.1 영구소장");
										refreshViewer(true);
									}

									@Override
									public void onFailure(String code, String msg) {
										if (code.equals("login") || code.equals("401")) {
											showLoginFragment(new LoginCallback() {
												@Override
												public void onSuccess(String id) {

												}

												@Override
												public void onFailure(String errMessage) {

												}
											});
											return;
										}

										// Failure branches: smart-auto activation codes close the
										// dialog and show the payment error. Payment-required
										// codes start the purchase flow. An empty code together
										// with an empty message is ignored, and the first-episode
										// code is silent. Anything else shows a toast.
										if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
											purchaseDialog.dismissDialog();
											ViewerApi.showAutoPaymentError(getActivityContext(), fragmentManager, code, msg);
										} else if (ViewerApi.isPaymentRequired(code)) {
											openEpisodeAfterPurchase(msg, viewerCallback, isRent, "F", false);
										} else if (msg.equals("") && code.equals("")) {
											// 에러가 무시 된다.
										} else if ("error_first_episode".equals(code)) {
											return;
										} else {
											Toast.makeText(getActivityContext(), ViewerApi.getErrorMessageResId(code), Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						});

						// The title is formatted with the comic name and the episode title. The
						// body adds the episode's free coin count followed by a literal coin
						// suffix.
						String explainFormat = getActivityContext().getResources().getString(R.string.viewer_episode_purchase_text_01);
						titleText.setText(String.format(explainFormat, comicName, viewerVO.getEpisode().getEpisodeTitle()));

						View subView = getActivityContext().getLayoutInflater().inflate(R.layout.dialog_purchase_body, null);

						String bodyMessage = String.format(getActivityContext().getResources().getString(R.string.viewer_episode_purchase_txt1), viewerVO.getEpisode().getEpisodeTitle());
						String freeCoin = viewerVO.getEpisode().getFreeCoin() + "코인";

						TextView partBody = (TextView) subView.findViewById(R.id.dialog_body_part);
						TextView excuteBody = (TextView) subView.findViewById(R.id.dialog_body_price);
						partBody.setText(bodyMessage);
						excuteBody.setText(freeCoin);

						// The inflated body is appended into the dialog's body layout each time
						// the dialog view is created.
						body.addView(subView);
					}
				});
			}

			else if (v == favoriteButton) {
				Log.d("textviewFavoriteButton", "관심");
				ViewerApi.hideLoadingDialog(getActivityContext());

				// The current selected state decides whether "on" or "off" is sent. The button
				// text and state change only on success, so a failure leaves the button unchanged.
				if (!v.isSelected()) {
					ViewerApi.updateFavorite("on", comicId, new ViewerApi.ViewerApiCallback() {
						@Override
						public void onSuccess(String episodeId, String imgUrls, String msg) {
							v.setSelected(true);
							((TextView) v).setText("관심작품해제");

							refreshViewer(true);

							Toast.makeText(activity, getResources().getString(R.string.feature_favorite), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(String code, String msg) {

						}
					});
				} else {
					ViewerApi.updateFavorite("off", comicId, new ViewerApi.ViewerApiCallback() {
						@Override
						public void onSuccess(String episodeId, String imgUrls, String msg) {
							v.setSelected(false);
							((TextView) v).setText("관심작품등록");

							refreshViewer(true);

							Toast.makeText(activity, getResources().getString(R.string.cancel_feature_favorite), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(String code, String msg) {

						}
					});
				}
			}
		}
	};
}
