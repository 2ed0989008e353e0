/*
 * Drives one comic's episode list screen: it reads the comic key from the launching intent,
 * fetches the list through CommentApi and binds the parsed EpisodeResponseVO into an
 * EpisodeAdapter-backed RecyclerView, a toolbar and a bottom purchase bar. Each episode tap walks
 * one decision order (free, members-only free, owned or rented, wait-free, present, paid) and ends
 * in a viewer, a login prompt, adult authentication, a direct purchase or the PurchaseFragment
 * popup. Every handler reads the shared episodeResponse, episodeItems and comicItem, and
 * executePurchase needs selectedEpisodeId and ownType set first. While the screen lives, a
 * process-wide crash handler adds comic keys to Crashlytics reports.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.MenuRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.LoadingHelper;
import com.belnerix.bomtoon.lib.newcommon.view.GiftBadgeView;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.ToggleImageView;
import com.belnerix.bomtoon.lib.popup.AllPurchaseDialog;
import com.belnerix.bomtoon.lib.popup.GiftReceiveDialog;
import com.belnerix.bomtoon.lib.popup.GiftSuccessDialog;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.adapter.EpisodeAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;
import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.PackageVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.TotalPurchaseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.event.EventLotteryRequest;
import com.belnerix.bomtoon.lib.renewal.main.view.EventLotteryView;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalHorizontalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalPublicationViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.PurchaseResultHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each entry point (onCreate, onResume, onActivityResult) first checks that the main activity is
 * still registered with AppController and restarts the app otherwise. Only after that check do the
 * handlers below touch views or the loaded response.
 */
public class RenewalEpisodeListActivity extends BaseActivity {

  /**
   * 에피소드 목록 화면
   * 목록보기, 알림, 즐겨찾기, 팝업 결제 처리
   */
  private String episodeTitle = ""; // 보고 있는 에피소드의 에피소드 이름

  /**
   * Toolbar title; the scroll listener added in bindEpisodeData swaps it between the category name
   * and the comic name.
   */
  private TextView titleText;
  /**
   * Key read from the "comic_key" extra by readComicKey; it is sent with every list request and
   * reused when the list is relaunched after a bulk or package purchase.
   */
  private String comicKey;
  /**
   * Last parsed list response. It is null until the first successful load, and most handlers
   * return early or guard on it and on its getData().
   */
  private EpisodeResponseVO episodeResponse;
  // The default crash handler before this screen's (onCreate) and this screen's own one.
  private Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Kept so onDestroy can tell whether the process-wide handler is still this screen's one before
   * handing the default back.
   */
  private Thread.UncaughtExceptionHandler crashKeysHandler;
  /**
   * Non-null exactly while the purchase popup is open: every path that opens the popup assigns it,
   * and removePurchasePopup sets it back to null. Several click handlers treat a non-null value as
   * "close the popup and ignore this click".
   */
  private PurchaseFragment purchaseFragment;
  private FragmentManager fragmentManager;
  /**
   * Replaced by loadEpisodes, executePurchase and the package purchase methods; toggleAlarm and
   * toggleFavorite call whichever instance was created last, so they rely on a load having run
   * first.
   */
  private CommentApi apiClient;
  private TextView smartAutoButton;
  
  private RecyclerView episodeList;
  private LinearLayout bottomBar;

  private GiftBadgeView giftBadge;
  private RelativeLayout giftBadgeLayout;

  private EpisodeAdapter episodeAdapter;
  private RelativeLayout lotteryContainer;
  private EventLotteryView lotteryView;

  private RelativeLayout purchaseContainer; // 구매하기

  private RelativeLayout alarmLayout; // 알람
  private ToggleImageView alarmToggle;

  private RelativeLayout menuLayout;
  
  private CheckBox favoriteCheck;

  private SwipeRefreshLayout swipeRefresh;
  
  /**
   * Together with ownType, this is the input executePurchase reads on the direct path. The episode
   * listeners set both just before calling executePurchase(true), and openViewer is later called
   * with this id once the purchase succeeds.
   */
  private String selectedEpisodeId; // 선택한 에피소드 id
  private String categoryName;  // 카테고리 명
  private boolean publishViewer = false; // 선택한 에피소드의 웹툰 , 출판 유무
  private boolean textViewer = false; // 텍스트 뷰어 유무
  private Globals.EPISODE_OWN_TYPE ownType;
  /**
   * Static so the listener passed to startEpisodeListWithListener reaches the new activity
   * instance without going through the intent; onBackPressed calls it once and clears it.
   */
  private static WaitFreeBomUseListner waitFreeListener;

  private TextView purchaseButton;
  private ImageView snsButton; // 공유하기 버튼

  // 팝업
  private RelativeLayout purchasePopupLayout;
  private Toolbar toolbar; // 네비게이션
  private ComicItemVO comicItem = null; // 작품 데이터
  /**
   * Assigned in bindEpisodeData from the response's item list and indexed by adapter position in
   * both episode listeners, so positions must match that list's order.
   */
  private List<EpisodeItemVO> episodeItems = null;
  /**
   * Kept as a field so anonymous listeners and callbacks can pass the activity without qualifying
   * this.
   */
  private Activity hostActivity = this;

  /**
   * 에피소드 목록
   */
  public static void startEpisodeList(Activity activity, String comicId, String categoryName) {
    // Plain launch; request code 1001 is the same one the other starters use, so the caller sees
    // one result code whichever starter it used.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.putExtra("comic_key", comicId);
    intent.putExtra("category_name", categoryName);
    activity.startActivityForResult(intent, 1001);
  }

  /**
   * 에피소드 목록 (대여/소장 탭 지정)
   */
  public static void startEpisodeListWithRentGift(
      Activity activity, String comic_key, String categoryName,
      String isRentGift) {
    // FLAG_ACTIVITY_CLEAR_TOP drops any screens stacked above an existing list instance. The
    // "is_rent_gift" extra is read in bindEpisodeData, where the value "N" hides the rent gift
    // section of the adapter.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    intent.putExtra("is_rent_gift", isRentGift);
    activity.startActivityForResult(intent, 1001);
  }

  /**
   * 에피소드 목록
   */
  public static void startEpisodeListFromHome(
      Activity activity, String comic_key, String categoryName) {
    // Same extras and request code as startEpisodeList; the home screen uses its own entry so its
    // launches can be told apart at the call site.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    activity.startActivityForResult(intent, 1001);
  }

  /**
   * 에피소드 목록 (기존 화면 위 스택 정리)
   */
  public static void startEpisodeListClearTop(
      Activity activity, String comic_key, String categoryName) {
    // Like startEpisodeList but with FLAG_ACTIVITY_CLEAR_TOP, so an existing list instance lower
    // in the task is brought back instead of a new one being stacked.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    activity.startActivityForResult(intent, 1001);
  }

  /**
   * 에피소드 목록 (요청 코드 지정)
   */
  public static void startEpisodeListForResult(
      Activity activity, String comic_key, String categoryName, int requestCode) {
    // Lets the caller choose the request code, so its onActivityResult can tell this launch apart
    // from the default 1001.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * 에피소드 목록 (뒤로가기 시 기다봄 리스너 호출)
   */
  public static void startEpisodeListWithListener(
      Activity activity, String comic_key, String categoryName, WaitFreeBomUseListner listener) {
    // The listener is stored in the static field before the activity starts, because the new
    // instance reads it only in onBackPressed and an interface instance is not put in the intent
    // here.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    setWaitFreeListener(listener);
    activity.startActivityForResult(intent, 1001);
  }

  // 버튼 선택에 관한 처리
  private EpisodeAdapter.OnEpisodeClickListener episodeClickListener =
      new EpisodeAdapter.OnEpisodeClickListener() {
        // Handles a tap on an episode's action button. isRent is the tab the adapter reports for
        // that button, and it decides between own and rent paths. Branch order matters: free
        // checks come first, then owned or rented, then wait-free, presents and finally paid. For
        // example, coin 0 with free code "free" opens the viewer at once, while coin 300, not
        // purchased, on the own tab opens the purchase popup.
        @Override
        public void onEpisodeClick(boolean isRent, final int position) {
          // A tap that arrives before the first successful load is ignored, because every branch
          // below reads the response and the episode list.
          if (episodeResponse == null || episodeResponse.getData() == null) return;

          // Written to the fields before branching because the login callbacks below call
          // openViewer later and read these fields then, not the values at tap time.
          publishViewer = episodeItems.get(position).isPublishViewer();
          textViewer = episodeItems.get(position).isTextViewer();

          CoinInfoVO coinInfoVO = episodeItems.get(position).getCoinInfo();
          RentInfoVO rentInfoVO = episodeItems.get(position).getRentInfoVO();
          // An episode without rent info gets an empty RentInfoVO, so the isRenting and getCoin
          // checks below have an object to call.
          if (rentInfoVO == null) {
            rentInfoVO = new RentInfoVO();
          }

          // 1-1. 무료 회차(비회원/회원) - 뷰어로 넘어가는 곳
          if (coinInfoVO.getCoin() == 0 && "free".equals(coinInfoVO.getFreeCode())) {
            Log.d("viewerText","무료회차(비회원/회원) -> 뷰어 실행");
            // A coin cost of 0 with free code "free" needs neither login nor adult checks, so the
            // viewer opens straight away.
            openViewer(
                comicItem.getComicId(),
                episodeItems.get(position).getEpisodeId(),
                publishViewer,
                false,
                episodeResponse.getData().isCurrentTabRent(),
              textViewer);
            return;
          }
          // 무료 회차 (가입 회원) - 뷰어로 넘어가는 곳
          else if (coinInfoVO.getCoin() == 0 && "join".equals(coinInfoVO.getFreeCode())) {

            // 1-1. 무료 회차(로그아웃-인)
            if (!AppController.getUserData().isLogin()) {
              // A members-only free episode first needs a login; the viewer opens only from the
              // success callback, and a failed or cancelled login leaves the list as it is.
              showLoginFragment(
                  new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                      Log.d("viewerText", "1-1. 무료 회차(로그아웃-인)");
                      openViewer(
                          comicItem.getComicId(),
                          episodeItems.get(position).getEpisodeId(),
                          publishViewer,
                          false,
                          episodeResponse.getData().isCurrentTabRent(),
                          textViewer);
                    }

                    @Override
                    public void onFailure(String result) {}
                  });
            }

            // 1-2. 성인 여부
            else if (episodeItems.get(position).isAdult()) {
              // Logged-in users reach the adult check only for members-only free episodes marked
              // adult; an unverified user is sent to adult authentication and the viewer is not
              // opened.
              Log.d("viewerText", "1-2. 성인 여부");
              // 성인물 회차
              if (AppController.getUserData().isAdultUser()) {
                // 성인인증 완료 됨
                // 뷰어로 넘어가는 곳
                openViewer(
                    comicItem.getComicId(),
                    episodeItems.get(position).getEpisodeId(),
                    publishViewer,
                    false,
                    episodeResponse.getData().isCurrentTabRent(),
                    textViewer);
                return;
              } else {
                // 성인인증을 받아야 함
                ViewerApi.showAdultAuth(hostActivity, fragmentManager);
                return;
              }
            } else {
              Log.d("viewerText", "1-1. 무료 회차(로그인)");
              openViewer(
                  comicItem.getComicId(),
                  episodeItems.get(position).getEpisodeId(),
                  publishViewer,
                  false,
                  episodeResponse.getData().isCurrentTabRent(),
                  textViewer);
              return;
            }
          } else if (coinInfoVO.isPurchase() || rentInfoVO.isRenting()) {
            // Episodes already purchased, or currently rented, open directly, whichever tab the
            // button belongs to.
            openViewer(
                comicItem.getComicId(),
                episodeItems.get(position).getEpisodeId(),
                publishViewer,
                false,
                episodeResponse.getData().isCurrentTabRent(),
                textViewer);
          } else {
            // 1-1. 연재 기다무 (로그인)
            if (episodeItems.get(position).getWaitFreeVO().isWaitComic()) {
              // 로그인
              if (!AppController.getUserData().isLogin()) {
                // Renting with a wait-free ticket needs a logged-in user; after login the list is
                // reloaded so rent state and tickets reflect the account before the user taps
                // again.
                showLoginFragment(
                    new LoginCallback() {
                      @Override
                      public void onSuccess(String result) {
                        // 로그인이 성공되면 다시 에피소드 리스트를 콜해준다
                        loadEpisodes();
                      }

                      @Override
                      public void onFailure(String result) {
                      }
                    });
              } else {
                // 기다무 대여
                selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                // Setting ownType and selectedEpisodeId here is what executePurchase(true) reads,
                // since the direct path skips the popup and never asks the fragment.
                ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                // 팝업 생략하고 실행
                executePurchase(true);
              }
            }
            // 소장권 사용 (소장 탭)
            else if (episodeItems.get(position).getPresentItemVO().isUsePurchasePresent()
                && !isRent) {
              // An own present is used only when the tapped button is on the own side (isRent
              // false); a rent present below applies on either side.
              selectedEpisodeId = episodeItems.get(position).getEpisodeId();
              ownType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE;
              executePurchase(true);
            }
            // 대여권 사용
            else if (episodeItems.get(position).getPresentItemVO().isUseRentPresent()) {
              selectedEpisodeId = episodeItems.get(position).getEpisodeId();
              ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
              executePurchase(true);
            } else if (coinInfoVO.getCoin() != 0 && !coinInfoVO.isPurchase() && !isRent) {
              // Paid own case: the popup is built for this one episode and shown in the purchase
              // container, replacing any fragment already there under the same tag.
              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              purchasePopupLayout.setVisibility(View.VISIBLE);

              // The fragment gets the episode's purchase data from buildPurchaseData(position) and
              // the tab flag; its own type and selection later drive updatePurchaseSelection and
              // executePurchase(false).
              purchaseFragment = new PurchaseFragment(hostActivity);
              Bundle bundle = new Bundle();
              bundle.putSerializable("purchaseData", buildPurchaseData(position));
              bundle.putBoolean("isRentType", isRent);
              purchaseFragment.setArguments(bundle);
              purchaseFragment.setOnCompleteListener(
                  new PurchaseFragment.OnCompleteListener() {
                    @Override
                    public void onComplete() {

                      // After the fragment completes, the popup is closed and the adapter header
                      // is forced into its expanded state, with the toggle selected and its text
                      // set to the close label.
                      removePurchasePopup();
                      Button headerToggleButton = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
                      headerToggleButton.setSelected(true);
                      TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
                      textView.setText("닫기");
                      LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
                      linearLayout.setVisibility(View.VISIBLE);
                      // The list is scrolled back to the top and then to the header's anchor view
                      // so the expanded header section is in sight.
                      episodeList
                          .getLayoutManager()
                          .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
                      episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
                    }
                  });

              fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
              fragmentTransaction.commit();

              // Clearing the all-selected state first lets updatePurchaseSelection set it again
              // from the fragment's own type, and it also refreshes the bottom button.
              episodeAdapter.setAllSelected(false);
              updatePurchaseSelection();
            } else if (rentInfoVO.getCoin() != 0 && ! rentInfoVO.isRenting() && isRent) {
              // Paid rent case, mirroring the own case above but keyed on the rent price, rent
              // state and a rent-side button.
              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              purchasePopupLayout.setVisibility(View.VISIBLE);

              purchaseFragment = new PurchaseFragment(hostActivity);
              Bundle bundle = new Bundle();
              bundle.putSerializable("purchaseData", buildPurchaseData(position));
              bundle.putBoolean("isRentType", isRent);
              purchaseFragment.setArguments(bundle);
              purchaseFragment.setOnCompleteListener(
                  new PurchaseFragment.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                      removePurchasePopup();
                      Button headerToggleButton = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
                      headerToggleButton.setSelected(true);
                      TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
                      textView.setText("닫기");
                      LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
                      linearLayout.setVisibility(View.VISIBLE);
                      episodeList
                          .getLayoutManager()
                          .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
                      episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
                    }
                  });

              fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
              fragmentTransaction.commit();

              episodeAdapter.setAllSelected(false);
              updatePurchaseSelection();
            }
          }
        }
      };

  private EpisodeAdapter.OnEpisodeSelectListener episodeSelectListener =
      new EpisodeAdapter.OnEpisodeSelectListener() {
        // Handles a tap on an episode row. It follows the same decision order as the button
        // listener, but takes the tab from the response's current tab instead of a parameter,
        // closes an open purchase popup first, records the episode title for crash reports and
        // marks the comic's wait-free as no longer rentable before a wait-free rent.
        @Override
        public void onEpisodeSelect(View view, final int position) {
          // While the purchase popup is open, a row tap only closes it; the user has to tap again
          // to act on an episode.
          if (purchaseFragment != null) {
            removePurchasePopup();
            return;
          }

          if (episodeResponse == null || episodeResponse.getData() == null) return;

          publishViewer = episodeItems.get(position).isPublishViewer();
          textViewer = episodeItems.get(position).isTextViewer();

          // Stored for the crash handler installed in onCreate, which adds it as an extra key once
          // it is non-empty.
          episodeTitle = episodeItems.get(position).getEpisodeTitle();

          CoinInfoVO coinInfoVO = episodeItems.get(position).getCoinInfo();
          RentInfoVO rentInfoVO = episodeItems.get(position).getRentInfoVO();
          if (rentInfoVO == null) {
            rentInfoVO = new RentInfoVO();
          }

          // 1-1. 무료 회차(비회원/회원) - 뷰어로 넘어가는 곳
          if (coinInfoVO.getCoin() == 0 && "free".equals(coinInfoVO.getFreeCode())) {
            Log.d("viewerText","무료회차(비회원/회원) -> 뷰어 실행");
            openViewer(
                comicItem.getComicId(),
                episodeItems.get(position).getEpisodeId(),
                publishViewer,
                false,
                episodeResponse.getData().isCurrentTabRent(),
                textViewer);
            return;
          }
          // 무료 회차 (가입 회원) - 뷰어로 넘어가는 곳
          else if (coinInfoVO.getCoin() == 0 && "join".equals(coinInfoVO.getFreeCode())) {

            // 1-1. 무료 회차(로그아웃-인)
            if (!AppController.getUserData().isLogin()) {
              showLoginFragment(
                  new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                      Log.d("viewerText", "1-1. 무료 회차(로그아웃-인)");
                      openViewer(
                          comicItem.getComicId(),
                          episodeItems.get(position).getEpisodeId(),
                          publishViewer,
                          false,
                          episodeResponse.getData().isCurrentTabRent(),
                          textViewer);
                    }

                    @Override
                    public void onFailure(String result) {}
                  });
            }

            // 1-2. 성인 여부
            else if (episodeItems.get(position).isAdult()) {
              Log.d("viewerText", "1-2. 성인 여부");
              // 성인물 회차
              if (AppController.getUserData().isAdultUser()) {
                // 성인인증 완료 됨
                // 뷰어로 넘어가는 곳
                openViewer(
                    comicItem.getComicId(),
                    episodeItems.get(position).getEpisodeId(),
                    publishViewer,
                    false,
                    episodeResponse.getData().isCurrentTabRent(),
                    textViewer);
                return;
              } else {
                // 성인인증을 받아야 함
                ViewerApi.showAdultAuth(hostActivity, fragmentManager);
                return;
              }
            } else {
              Log.d("viewerText", "1-1. 무료 회차(로그인)");
              openViewer(
                  comicItem.getComicId(),
                  episodeItems.get(position).getEpisodeId(),
                  publishViewer,
                  false,
                  episodeResponse.getData().isCurrentTabRent(),
                  textViewer);
              return;
            }
          } else if (coinInfoVO.isPurchase() || rentInfoVO.isRenting()) {
            openViewer(
                comicItem.getComicId(),
                episodeItems.get(position).getEpisodeId(),
                publishViewer,
                false,
                episodeResponse.getData().isCurrentTabRent(),
                textViewer);
          } else {
            // 1-1. 연재 기다무 (로그인)
            if (episodeItems.get(position).getWaitFreeVO().isWaitComic()) {
              // 로그인
              if (!AppController.getUserData().isLogin()) {
                showLoginFragment(
                    new LoginCallback() {
                      @Override
                      public void onSuccess(String result) {
                        loadEpisodes();
                      }

                      @Override
                      public void onFailure(String result) {}
                    });
              } else {
                // 기다무 대여
                episodeResponse.getData().getComicItem().getWaitFreeInfo().setRentable(false);
                // The comic-level wait-free info was just set to not rentable, so state shown from
                // it changes before the server answers; the episode id and rent type are then
                // passed to the direct rent.
                selectedEpisodeId = episodeItems.get(position).getEpisodeId();
                ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
                // 팝업 생략하고 실행
                executePurchase(true);
              }
            }
            // 소장권 사용 (소장 탭)
            else if (episodeItems.get(position).getPresentItemVO().isUsePurchasePresent()
                && !episodeResponse.getData().isCurrentTabRent()) {
              // Own presents are used only when the current tab is not the rent tab.
              selectedEpisodeId = episodeItems.get(position).getEpisodeId();
              ownType = Globals.EPISODE_OWN_TYPE.OWN_EPISODE;
              executePurchase(true);
            }
            // 대여권 사용
            else if (episodeItems.get(position).getPresentItemVO().isUseRentPresent()) {
              // Rent presents are used whichever tab is current, through the same direct rent path
              // as wait-free.
              selectedEpisodeId = episodeItems.get(position).getEpisodeId();
              ownType = Globals.EPISODE_OWN_TYPE.RENT_EPISODE;
              // 팝업 생략하고 실행
              executePurchase(true);
            }
            else if (coinInfoVO.getCoin() != 0
                && !coinInfoVO.isPurchase()
                && !episodeResponse.getData().isCurrentTabRent()) {
              // Paid own case from a row tap; unlike the button listener, the rent flag in the
              // bundle is the current tab, which is false on this branch.
              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              purchasePopupLayout.setVisibility(View.VISIBLE);

              // Same popup setup as the button listener; buildPurchaseData(position) gives the
              // fragment this episode's coin info alongside the comic-wide totals.
              purchaseFragment = new PurchaseFragment(hostActivity);
              Bundle bundle = new Bundle();
              bundle.putSerializable("purchaseData", buildPurchaseData(position));
              bundle.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
              purchaseFragment.setArguments(bundle);
              purchaseFragment.setOnCompleteListener(
                  new PurchaseFragment.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                      removePurchasePopup();
                      Button headerToggleButton = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
                      headerToggleButton.setSelected(true);
                      TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
                      textView.setText("닫기");
                      LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
                      linearLayout.setVisibility(View.VISIBLE);
                      episodeList
                          .getLayoutManager()
                          .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
                      episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
                    }
                  });

              fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
              fragmentTransaction.commit();

              episodeAdapter.setAllSelected(false);
              updatePurchaseSelection();
            } else if (rentInfoVO.getCoin() != 0
                && !rentInfoVO.isRenting()
                && episodeResponse.getData().isCurrentTabRent()) {
              // Paid rent case from a row tap, taken only when the current tab is rent and the
              // episode has a nonzero rent price and is not rented.
              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              purchasePopupLayout.setVisibility(View.VISIBLE);

              purchaseFragment = new PurchaseFragment(hostActivity);
              Bundle bundle = new Bundle();
              bundle.putSerializable("purchaseData", buildPurchaseData(position));
              bundle.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
              purchaseFragment.setArguments(bundle);
              purchaseFragment.setOnCompleteListener(
                  new PurchaseFragment.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                      removePurchasePopup();
                      Button headerToggleButton = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
                      headerToggleButton.setSelected(true);
                      TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
                      textView.setText("닫기");
                      LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
                      linearLayout.setVisibility(View.VISIBLE);
                      episodeList
                          .getLayoutManager()
                          .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
                      episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
                    }
                  });

              fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
              fragmentTransaction.commit();

              episodeAdapter.setAllSelected(false);
              updatePurchaseSelection();
            }
          }
        }
      };

  // 가이드 표시
  private View.OnClickListener backClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v_1) {
          // Attached to the smart-auto button in onCreate; a tap shows the second episode guide
          // rather than going back.
          BaseActivity activity = (BaseActivity) hostActivity;
          showEpisodeGuide02(activity);
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before the main-activity check, so restartApp runs with the content view
    // already in place.
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activityEpisodeList);

    // Without the main activity registered, the screen cannot work; the app is restarted and none
    // of the setup below runs.
    if (AppController.getInstance().getRenewMainActivity() == null) {
      restartApp();
      return;
    }

    // The root layout doubles as the container for the lottery banner in onResume and for the
    // share fragment in optionsClickListener.
    lotteryContainer = (RelativeLayout) findViewById(IdRes.rootLayout);
    titleText = (TextView) findViewById(IdRes.titleText);
    // 네비게이션 연결
    toolbar = (Toolbar) findViewById(IdRes.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // 에피소드 처리 어댑터
    episodeAdapter = new EpisodeAdapter(this, toolbarClickListener);
    // Taps outside the episode rows close an open purchase popup; with no popup, the tap does
    // nothing.
    episodeAdapter.setOnOutsideClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (purchaseFragment != null) {
              removePurchasePopup();
            }
          }
        });

    episodeList = (RecyclerView) findViewById(IdRes.episodeList);
    bottomBar = (LinearLayout) findViewById(IdRes.bottomBar);

    AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.listAnimationIn);
    AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.listAnimationOut);

    // 구매하기
    purchaseContainer = (RelativeLayout) findViewById(IdRes.purchaseContainer);

    // The smart-auto button starts hidden or shown by updatePurchaseButton; its click listener is
    // the guide listener above.
    smartAutoButton = (TextView) findViewById(IdRes.smartAutoButton);
    smartAutoButton.setOnClickListener(backClickListener);

    // 구매하기 확인팝업 띄우기
    purchaseButton = (TextView) findViewById(IdRes.purchaseButton);
    purchaseButton.setOnClickListener(buyButtonListener);

    // sns btn
    snsButton = (ImageView) findViewById(IdRes.snsButton);
    snsButton.setOnClickListener(optionsClickListener);

    // 구매하기
    purchasePopupLayout = (RelativeLayout) findViewById(IdRes.purchasePopupLayout);

    ImageView toolbarIcon = (ImageView) findViewById(IdRes.toolbarIcon);
    menuLayout = (RelativeLayout) findViewById(IdRes.backLayout);

    // 즐겨찾기 btn
    favoriteCheck = (CheckBox) findViewById(IdRes.favoriteCheck);
    favoriteCheck.setOnClickListener(optionsClickListener);
    // A zero change duration stops the item animator from cross-fading rows on every notify, so
    // rows updated after a purchase refresh at once.
    episodeList.getItemAnimator().setChangeDuration(0);

    swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);

    // setupToolbar runs before categoryName is assigned below, so it reads the title straight from
    // the intent extra.
    setupToolbar();

    // Smart auto payment state is processed on creation and again after charge, viewer return and
    // pull to refresh, so the bottom button matches the account.
    processSmartAutoPayment(hostActivity, getSupportFragmentManager());

    // readComicKey starts the first list load; the response handlers use fragmentManager, which
    // setupList assigns next.
    readComicKey();

    // setupList assigns fragmentManager, attaches the adapter and hides the purchase popup layout.
    setupList();

    showGuideIfNeeded();

    setupRefresh();

    categoryName = getIntent().getStringExtra("category_name");

    // The handler in place before this screen is saved so the new handler can delegate to it and
    // onDestroy can put it back.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    // The new handler only adds Crashlytics keys and then always passes the crash on to the saved
    // handler, so normal crash handling still runs.
    Thread.setDefaultUncaughtExceptionHandler(
        crashKeysHandler = new Thread.UncaughtExceptionHandler() {
          @Override
          public void uncaughtException(Thread thread, Throwable ex) {
            // Keys are added only once a load has set comicItem; with no episode title yet, the
            // episode title key is left out.
            if (comicItem != null) {
              if (episodeTitle.equals("")) {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("episodeName", comicItem.getComicName());
                FirebaseCrashlytics.getInstance().setCustomKey("userId", AppController.getUserData().getIndex());
              } else {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("episodeName", comicItem.getComicName());
                FirebaseCrashlytics.getInstance().setCustomKey("episodeTitle", episodeTitle);
                FirebaseCrashlytics.getInstance().setCustomKey("userId", AppController.getUserData().getIndex());
              }
            }
            // Delegating last keeps the saved handler's behaviour, such as ending the process,
            // unchanged.
            defaultHandler.uncaughtException(thread, ex);
          }
        });
  }

  /** The crash handler is handed back, so a closed list is not kept by the process-wide one. */
  @Override
  protected void onDestroy() {
    // Only restored when the current handler is still this screen's one; if something installed
    // its own handler afterwards, that one is left in place.
    if (Thread.getDefaultUncaughtExceptionHandler() == crashKeysHandler) {
      Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The alarm and gift action views exist only after this runs, which may be after the first
    // bind; hence the null checks on alarmLayout and giftBadgeLayout elsewhere.
    getMenuInflater().inflate(MenuRes.episodeListMenu, menu);

    // 우측 상단 메뉴
    // 알람 버튼 연결
    alarmLayout = (RelativeLayout) menu.findItem(IdRes.alarmMenu).getActionView();
    // The toggle view is created in code and added to the menu item's action view; its selected
    // image stands for the comic's push state.
    alarmToggle = new ToggleImageView(hostActivity, null);
    alarmLayout.addView(alarmToggle);
    alarmLayout.setOnClickListener(optionsClickListener);

    // 선물버튼 연결
    giftBadgeLayout = (RelativeLayout) menu.findItem(IdRes.giftMenu).getActionView();
    // The gift badge is added the same way; updateGiftBadge sets its count and click handler once
    // a response is loaded.
    giftBadge = new GiftBadgeView(hostActivity, null);
    giftBadgeLayout.addView(giftBadge);

    // The back layout shares the options listener, which turns a tap on it into onBackPressed.
    menuLayout.setOnClickListener(optionsClickListener);

    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The same main-activity check as in onCreate, since the app may have been restored without it
    // while this screen was in the background.
    if (AppController.getInstance().getRenewMainActivity() == null) {
      restartApp();
      return;
    }

    // Any banner from an earlier resume is removed first, so repeated resumes do not stack lottery
    // views in the root layout.
    if (lotteryView != null) {
      lotteryView.setVisibility(View.GONE);
      lotteryView.removeAllViews();
      lotteryContainer.removeView(lotteryView);
      lotteryView = null;
    }

    // Asks for a lottery event for the episode list; with no event nothing is added, and on
    // success a banner view is built and placed in the root layout.
    requestEventLottery(
        EventLotteryRequest.EPISODE_LIST,
        new EventLotteryCallback() {
          @Override
          public void onNoResult() {
            Objects.requireNonNull(Globals.getInstance());
          }

          @Override
          public void onSuccess(EventLotteryVO eventLottery) {
            lotteryView =
                new EventLotteryView(
                    RenewalEpisodeListActivity.this,
                    eventLottery.getImage(),
                    new EventLotteryView.OnLotteryClickListener() {
                      @Override
                      public void onLotteryClick() {
                        // The tapped view is captured so the dialog hides that banner even if a
                        // later resume has replaced the lotteryView field.
                        final EventLotteryView tappedView = lotteryView;
                        // An overlay covers the screen while the lottery result is requested; both
                        // result callbacks hide it before showing anything.
                        showOverlayMessage(
                            LayoutRes.loadingOverlay,
                            getResources().getString(StringRes.lotteryLoadingMessage),
                                RenewalEpisodeListActivity.this);
                        requestEventLotteryResult(
                            eventLottery.getUrl(),
                            new EventLotteryResultCallback() {
                              @Override
                              public void onSuccess(EventLotteryResultVO eventLotteryResultVO) {
                                hideOverlay();

                                // The winner message holds literal backslash-n pairs, which are
                                // turned into real line breaks before being put into the result
                                // format.
                                AppUtil.showAlertDialog(
                                    RenewalEpisodeListActivity.this,
                                    String.format(
                                            hostActivity.getResources().getString(StringRes.lotteryResultFormat),
                                        eventLotteryResultVO
                                            .getWinnerMessage()
                                            .replace("\\n", "\n")),
                                    new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface arg0, int arg1) {
                                        tappedView.setVisibility(View.GONE);
                                      }
                                    });
                              }

                              @Override
                              public void onFailure(EventLotteryResultVO eventLotteryResultVO) {
                                hideOverlay();

                                // A failure with no message only hides the overlay; no dialog is
                                // shown and the banner stays.
                                if (eventLotteryResultVO == null
                                    || eventLotteryResultVO.getMessage() == null) return;

                                AppUtil.showAlertDialog(
                                    RenewalEpisodeListActivity.this,
                                    String.format(
                                            hostActivity.getResources().getString(StringRes.lotteryResultFormat),
                                        eventLotteryResultVO
                                            .getMessage()
                                            .replace("\\n", "\n")),
                                    new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface arg0, int arg1) {
                                        tappedView.setVisibility(View.GONE);
                                      }
                                    });
                              }
                            });
                      }
                    });

            // Full width and wrapped height, offset by the margins AppUtil computes for this
            // screen.
            RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = AppUtil.getLeftMargin(RenewalEpisodeListActivity.this);
            lp.topMargin = AppUtil.getTopMargin(RenewalEpisodeListActivity.this);
            lotteryView.setLayoutParams(lp);

            lotteryContainer.addView(lotteryView);
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The main-activity check runs again because a result may be delivered to a recreated screen.
    super.onActivityResult(requestCode, resultCode, data);

    if (AppController.getInstance().getRenewMainActivity() == null) {
      restartApp();
      return;
    }

    // The current tab is written back into the intent as "Y" or "N" so a rebind keeps the tab;
    // bindEpisodeData hides the rent gift section and clears the extras when it reads "N".
    if (episodeResponse != null && episodeResponse.getData() != null) {
      getIntent()
          .putExtra("is_rent_gift", episodeResponse.getData().isCurrentTabRent() ? "Y" : "N");
    }

    // 1005 is the request code openViewer uses, so returning from any viewer resets the selected
    // row, refreshes smart auto state and reloads the list to pick up read and purchase changes.
    if (requestCode == 1005) {
      episodeAdapter.setSelectedPosition(-1);
      processSmartAutoPayment(hostActivity, getSupportFragmentManager());
      loadEpisodes();
    }

    // After a charge screen returns, only the smart auto state and the bottom button are
    // refreshed; the list itself is not reloaded.
    if (requestCode == REQUEST_CHARGE) {
      processSmartAutoPayment(hostActivity, getSupportFragmentManager());
      updatePurchaseButton();
    }

    // A successful 1111 result reopens the viewer for the stored episode as a purchase flow, with
    // rent false.
    if (requestCode == 1111 && resultCode == RESULT_OK) {
      openViewer(comicItem.getComicId(), selectedEpisodeId, publishViewer, true, false, textViewer);
    }

    // A successful 1103 result only reloads the list.
    if (requestCode == 1103 && resultCode == RESULT_OK) {
      loadEpisodes();
    }

    // A successful adult authentication is recorded on the user data only when a user is logged
    // in.
    if (requestCode == REQUEST_ADULT_AUTH && resultCode == RESULT_OK && AppController.getUserData().isLogin()) {
      AppController.getUserData().setAdultState(true);
    }
  }

  @Override
  public void onBackPressed() {
    // The listener is told true on every back press and then cleared, so the static field does not
    // keep it past this screen.
    if (waitFreeListener != null) waitFreeListener.BomUseListner(true);
    waitFreeListener = null;
    super.onBackPressed();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Rebinding all rows on start refreshes row state that may have changed while another screen
    // was on top.
    if (episodeAdapter != null) episodeAdapter.notifyDataSetChanged();
  }

  // 구매하고 다시 리스트 가져오기
  private void restartEpisodeList(final Activity activity, String comic_key,String categoryName) {
    // CLEAR_TOP with NEW_TASK brings a fresh list for the comic after a bulk or package purchase,
    // so rows show the new ownership.
    Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
    intent.putExtra("comic_key", comic_key);
    intent.putExtra("category_name", categoryName);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivityForResult(intent, 1001);
  }

  /**
   * Serializable so the listener type can be carried where Serializable is needed; here it travels
   * only through the static field.
   */
  public interface WaitFreeBomUseListner extends Serializable {

    void BomUseListner(boolean success);
  }

  /**
   * Overwrites any listener already stored; the last screen to call this is the one notified on
   * back press.
   */
  public static void setWaitFreeListener(
      WaitFreeBomUseListner listener) {
    waitFreeListener = listener;
  }

  private void readComicKey() {
    // Reads the key once; later reloads reuse this value even after the hot clip path removes the
    // extra from the intent.
    comicKey = getIntent().getStringExtra("comic_key");
    loadEpisodes();
  }

  /**
   * Fetches the episode list for comicKey and handles server codes in order: "adult", "login", a
   * false "data" flag, then status "200". On success it parses, settles the tab, binds the views
   * and updates the gift badge, then may open an episode named by "comic_index" in the intent.
   */
  public void loadEpisodes() {

    (new LoadingHelper()).show(hostActivity);
    showOverlayMessage(LayoutRes.loadingOverlay, hostActivity.getString(StringRes.loadingMessage), this);

    // A new client per load, which toggleAlarm and toggleFavorite then reuse.
    apiClient = new CommentApi();
    apiClient.requestEpisodeList(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {

            // A null response only hides the overlay; the screen keeps whatever was bound before.
            if (json == null) {
              hideOverlay();
              return;
            }

            String jsonString = json.toString();

            try {
              Log.i("json", jsonString);
              // For the "adult" code, one package type opens a browser page and closes the screen;
              // other package types show the server's message, or a default one, in the adult
              // authentication popup.
              if (json.has("code") && json.get("code").equals("adult")) {
                if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                  AppUtil.openBrowser(hostActivity, "https://comics.example");
                  finish();
                  return;
                } else {
                  hideOverlay();
                  // 성인인증
                  String message = "성인인증이 필요합니다.";
                  if (json.has("message")) message = json.get("message").toString();
                  ViewerApi.showAuthMessage(hostActivity, getSupportFragmentManager(), message);
                  return;
                }
              } else if (json.has("code") && json.get("code").equals("login")) {
                hideOverlay();

                if (json.has("message")) json.get("message").toString();

                showLoginFragmentWithHandler(
                    new LoginCallback() {
                      @Override
                      public void onSuccess(String result) {
                        loadEpisodes();
                      }

                      @Override
                      public void onFailure(String result) {}
                    },
                    new LoginFragment.DismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        finish();
                      }
                    });
                return;
              } else if (json.has("data")) {
                try {
                  if (!json.getBoolean("data")) {
                    finish();
                    return;
                  }
                } catch (Exception ex) {}
              }

              // Parsing comes before updateRentState, which may switch the tab, and that comes
              // before bindEpisodeData, which reads the tab for labels and button visibility.
              if (json.get("status").equals("200")) {
                episodeResponse = JsonParser.parse(jsonString, EpisodeResponseVO.class);
                updateRentState();
                bindEpisodeData();
                updateGiftBadge();
              }

              // After binding, an episode named by the "comic_index" extra is opened
              // automatically. Outside the hot clip path it opens at once as a rent view, and the
              // extras are removed first so a later reload does not reopen it.
              if (!getIntent().getBooleanExtra("is_from_hotclip", false)) {
                String comicKey = getIntent().getStringExtra("comic_key");
                // With no comic key in the intent, as after the extras are removed or cleared, no
                // episode is opened.
                if (comicKey == null || "".equals(comicKey)) return;

                if (episodeResponse != null && episodeResponse.getData() != null) {
                  List<EpisodeItemVO> list = episodeResponse.getData().getEpisodeItemList();
                  if (getIntent().getStringExtra("comic_index") == null) return;
                  for (int i = 0, size = list.size(); i < size; i++) {
                    if (list.get(i)
                        .getEpisodeId()
                        .equals(getIntent().getStringExtra("comic_index"))) {
                      getIntent().removeExtra("comic_index");
                      getIntent().removeExtra("comic_key");
                      // Indexes episodeItems with the position found in the response list, which
                      // relies on both lists holding the same order.
                      publishViewer = episodeItems.get(i).isPublishViewer();
                      textViewer = episodeItems.get(i).isTextViewer();
                      openViewer(
                          comicItem.getComicId(),
                          episodeItems.get(i).getEpisodeId(),
                          publishViewer,
                          false,
                          true,
                          textViewer);
                      return;
                    }
                  }
                }
              } else {
                // Hot clip path: the episode named by "comic_index" opens directly unless it is
                // paid, not free, not purchased and not rented, in which case it goes through the
                // row-tap logic so the purchase popup appears.
                String comicKey = getIntent().getStringExtra("comic_key");
                if (comicKey == null || "".equals(comicKey)) return;
                if (episodeResponse != null && episodeResponse.getData() != null) {
                  List<EpisodeItemVO> list = episodeResponse.getData().getEpisodeItemList();
                  for (EpisodeItemVO item : list) {
                    if (item.getEpisodeId()
                        .equals(getIntent().getStringExtra("comic_index"))) {
                      CoinInfoVO coinInfoVO = item.getCoinInfo();
                      RentInfoVO rentInfoVO = item.getRentInfoVO();
                      if (rentInfoVO == null) {
                        rentInfoVO = new RentInfoVO();
                      }
                      // 바로 열기가 안되어야 하는 경우로 처리
                      if (coinInfoVO.getCoin() != 0
                          && !"free".equals(coinInfoVO.getFreeCode())
                          && !coinInfoVO.isPurchase()
                          && !rentInfoVO.isRenting()) {
                        // The row-tap handler receives a null view; it does not read the view,
                        // only the position.
                        episodeSelectListener.onEpisodeSelect(null, list.indexOf(item));

                        getIntent().removeExtra("is_from_hotclip");
                        getIntent().removeExtra("comic_key");
                        getIntent().removeExtra("publish_viewer");
                        getIntent().removeExtra("content_type");
                        getIntent().removeExtra("comic_index");
                        // Once the extras are removed, getStringExtra returns null, so no later
                        // item can match and the loop just runs to its end.
                        continue;
                      }
                      // The viewer type here comes from the intent extras, not from the episode
                      // item, and the viewer opens as a rent view.
                      publishViewer = getIntent().getBooleanExtra("publish_viewer", false);
                      textViewer = getIntent().getBooleanExtra("content_type", false);
                      openViewer(
                          comicItem.getComicId(),
                          getIntent().getStringExtra("comic_index"),
                          publishViewer,
                          false,
                          true,
                          textViewer);

                      getIntent().removeExtra("is_from_hotclip");
                      getIntent().removeExtra("comic_key");
                      getIntent().removeExtra("publish_viewer");
                      getIntent().removeExtra("content_type");
                      getIntent().removeExtra("comic_index");
                    }
                  }
                }
              }
            } catch (JSONException e) {
              // A malformed response is logged and the overlay hidden; state from the last good
              // load stays bound.
              Log.d("JSONException :: ", e.getMessage());
              hideOverlay();
            }
          }
        },
        comicKey);
  }

  private void bindEpisodeData() {
    // The overlay is hidden first so it goes away even when the method returns early below.
    hideOverlay();

    if (episodeResponse == null || episodeResponse.getData() == null) return;

    episodeList.setVisibility(View.VISIBLE);

    if (episodeResponse == null) return;

    // These two fields feed every click handler; until this line runs they are null.
    episodeItems = episodeResponse.getData().getEpisodeItemList();
    comicItem = episodeResponse.getData().getComicItem();
    // The alarm toggle exists only once the options menu has been created, so it is made visible
    // here only if that already happened.
    if (alarmLayout != null) alarmToggle.setVisibleLayout(true);

    // The checkbox mirrors the server's favourite flag; it is set on every bind, overwriting any
    // local change.
    if (comicItem.isFavoriteComic()) {
      favoriteCheck.setChecked(true);
    } else {
      favoriteCheck.setChecked(false);
    }

    // An expired comic hides the alarm menu and the bottom bar; otherwise the bottom bar is shown
    // again.
    if (episodeResponse.getData().isExpired()) {
      alarmLayout.setVisibility(View.GONE);
      bottomBar.setVisibility(View.GONE);
    } else {
      bottomBar.setVisibility(View.VISIBLE);
    }

    if (alarmLayout != null) {
      if (comicItem.isPushComic()) {
        alarmToggle.setImageSelect(true);
      } else {
        alarmToggle.setImageSelect(false);
      }
    }

    // 헤더가 보이면 카테고리 명, 아니면 작품명을 타이틀로 표시
    episodeList.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          // While the adapter header is on screen the toolbar shows the category name; once it
          // scrolls out, the comic name is shown.
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (episodeAdapter != null
                && episodeAdapter.header != null
                && episodeAdapter.header.headerView != null
                && titleText != null) {
              if (episodeAdapter.header.headerView.isShown())
                titleText.setText(categoryName);
              else titleText.setText(comicItem.getComicName());
            }
          }
        });

    // The adapter gets the whole response plus both listeners, so row taps and button taps reach
    // the handlers above.
    episodeAdapter.setEpisodeResponse(episodeResponse);
    episodeAdapter.setOnEpisodeSelectListener(episodeSelectListener);
    episodeAdapter.setOnEpisodeClickListener(episodeClickListener);

    // An "N" tab flag, such as the one written in onActivityResult, hides the rent gift section,
    // and then all extras are cleared so the hiding happens once.
    if (getIntent().getStringExtra("is_rent_gift") != null
        && "N".equals(getIntent().getStringExtra("is_rent_gift"))) {
      episodeAdapter.setRentGiftVisible(false);
      getIntent().getExtras().clear();
    }

    // Holds the date the mixed comic popup was last hidden, or an empty string;
    // shouldShowEpisodePopup decides from it.
    String lastShown = AppPreferences.getInstance()
        .getString("pref_hide_episode_popup_dialog", "");

    if (comicItem != null) {
      // The mixed comic popup needs a mixed comic, an expired or empty hide date and a real image
      // value; an empty string, the text "null" or a null image all suppress it.
      if (comicItem.isMixedComic()
          && shouldShowEpisodePopup(lastShown)
          && !("".equals(comicItem.getMixedImage())
              || "null".equals(comicItem.getMixedImage())
              || comicItem.getMixedImage() == null)) {
        ViewerApi.showMixedComicPopup(
            hostActivity,
            getSupportFragmentManager(),
            comicItem.getComicName(),
            comicItem.getMixedImage());
      }
    }

    // 성인 작품 처리
    episodeAdapter.setOnBannerClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ViewerApi.showAdultAuth(hostActivity, getSupportFragmentManager());
          }
        });

    // 기다무 작품 처리
    episodeAdapter.setOnWaitFreeClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ViewerApi.showWaitFreePopup(
                hostActivity,
                getSupportFragmentManager(),
                episodeResponse.getData().getComicItem().getWaitFreeInfo());
          }
        });

    // The bottom button shows only when the current tab has a nonzero total: for example, on the
    // rent tab with a total rent coin of 0 it is hidden. An expired comic hides it in any case.
    if (episodeResponse != null) {
      if (episodeResponse.getData().isCurrentTabRent()) {
        if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
          purchaseButton.setVisibility(View.GONE);
        } else {
          purchaseButton.setVisibility(View.VISIBLE);
        }
      } else {
        if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
          purchaseButton.setVisibility(View.GONE);
        } else {
          purchaseButton.setVisibility(View.VISIBLE);
        }
      }

      if (episodeResponse.getData().isExpired()) {
        purchaseButton.setVisibility(View.GONE);
      }
    }

    // A recent episode index of 0 turns the adapter's recent highlight on; any other value turns
    // it off.
    if (episodeResponse.getData().getRecentEpisodeIdx() == 0) {
      episodeAdapter.setRecentHighlight(true);
    } else {
      episodeAdapter.setRecentHighlight(false);
    }

    // With purchasable episodes the label names the bulk action for the current tab; otherwise it
    // is the generic purchase label.
    if (episodeResponse.getData().isPurchasableEpisode()) {
      purchaseButton.setText(
          episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");

    } else {
      purchaseButton.setText("구매하기");
    }
  }

  private void updateGiftBadge() {
    // Returns when no response is loaded or the options menu has not been created yet, leaving the
    // badge as it is.
    if (episodeResponse == null || episodeResponse.getData() == null || giftBadgeLayout == null) return;

    // When the comic allows receiving gifts, the badge shows the gift count and a tap opens the
    // receive dialog with the rent-gift flag set.
    if (episodeResponse.getData().getComicItem().isGiftReceivePossible()) {
      giftBadgeLayout.setVisibility(View.VISIBLE);
      giftBadge.setVisibleBadge(true);
      giftBadge.setGiftCount(episodeResponse.getData().getComicItem().getGiftCount());
      giftBadge.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showGiftDialog(true, giftCallback);
            }
          });
    } else {
      giftBadgeLayout.setVisibility(View.GONE);
    }
  }


  /**
   * Sends "on" or "off" for the comic's push state and flips the local toggle only after the
   * server reports success; nothing is sent until a load has set comicItem.
   */
  private void toggleAlarm(final String toggle) {
    if (comicItem == null || comicItem.getComicId() == null) {
      return;
    }

    apiClient.setPush(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {
            if (json == null) {
              hideOverlay();
              return;
            }

            try {
              String jsonString = json.toString();

              if (json.get("status").equals("200")) {
                Map<String, String> info = JsonParser.toMap(jsonString);
                // A status 200 answer without a result field shows a retry toast and stops here.
                if (info == null || info.get("result") == null) {
                  Toast.makeText(hostActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                  return;
                }

                String resultStr = "false";
                if (info.containsKey("result")) resultStr = info.get("result");

                // Boolean.valueOf is true only for "true" in any letter case, so any other value
                // counts as a failed change and the toggle is left as it is.
                boolean result = Boolean.valueOf(resultStr);

                if (result) {
                  // The toggle is flipped locally rather than re-read from the server, then the
                  // toast matches the new state.
                  alarmToggle.setImageSelect(!alarmToggle.isImageSelected());

                  if (alarmToggle.isImageSelected()) {
                    String msg = getResources().getString(StringRes.alarmOnMessage);
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                  } else {
                    String msg = getResources().getString(StringRes.alarmOffMessage);
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                  }
                }
              }
              hideOverlay();
            } catch (JSONException e) {
              Log.d("JSONException :: ", e.getMessage());
              hideOverlay();
            }
          }
        },
        comicItem.getComicId(),
        toggle);
  }

  /**
   * Sends a gift request for the comic's index; failures end in a retry toast, and success shows
   * GiftSuccessDialog with the comic name and the server's target text.
   */
  private void requestGift() {
    // Created here only if no load has run yet; otherwise the last client is reused.
    if (apiClient == null) apiClient = new CommentApi();

    apiClient.requestGift(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {
            // A null response goes through giftCallback.onSuccess, which shows the retry toast.
            if (json == null) {
              giftCallback.onSuccess("");
              return;
            }
            CommonResponseVO response = JsonParser.parse(json.toString(), CommonResponseVO.class);

            String targetName = "";
            if (json.has("target_txt")) {
              try {
                targetName = json.getString("target_txt");
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            // Both a non-200 status and a false result show the callback's toast and a second
            // retry toast, and no dialog is shown.
            if (!"200".equals(response.getStatus()) || !response.isResult()) {
              giftCallback.onSuccess("");

              Toast.makeText(hostActivity, "잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();

              return;
            }

            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, at the cost of it not being restored.
            FragmentManager fragmentManager = getSupportFragmentManager();
            GiftSuccessDialog dialogFragment = new GiftSuccessDialog();
            dialogFragment.setActivity(RenewalEpisodeListActivity.this);
            dialogFragment.setAuthListener(giftCallback);
            dialogFragment.setGiftInfo(
                episodeResponse.getData().getComicItem().getComicName(), targetName);
            dialogFragment.setCancelable(true);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialogFragment, "GiftSuccess");
            fragmentTransaction.commitAllowingStateLoss();
          }
        },
        episodeResponse.getData().getComicItem().getIdx());
  }

  /**
   * Shared by the gift dialogs: onSuccess shows a retry toast, and onFailure reloads the list so
   * gift counts and ownership refresh.
   */
  private LoginCallback giftCallback =
      new LoginCallback() {
        @Override
        public void onSuccess(String result) {
          Toast.makeText(RenewalEpisodeListActivity.this, "잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String result) {
          loadEpisodes();
        }
      };

  /**
   * The dialog is filled from the loaded comic item, so it needs a bound response; isRentGift is
   * passed on to the dialog unchanged.
   */
  private void showGiftDialog(boolean isRentGift, LoginCallback callback) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    GiftReceiveDialog dialogFragment = new GiftReceiveDialog();
    dialogFragment.setActivity(this);
    dialogFragment.setRentGift(isRentGift);
    dialogFragment.setAuthListener(callback);
    dialogFragment.setPresents(episodeResponse.getData().getComicItem().getPresents());
    dialogFragment.setMyPresentComics(episodeResponse.getData().getComicItem().getMyPresentComics());
    dialogFragment.setComicName(episodeResponse.getData().getComicItem().getComicName());
    dialogFragment.setCancelable(true);

    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(dialogFragment, "GiftReceive");
    fragmentTransaction.commitAllowingStateLoss();
  }

  private View.OnClickListener buyButtonListener =
      new View.OnClickListener() {
        // Bottom button behaviour: logged-out users are sent to login and the list is relaunched
        // on success. With the popup open, bulk types get a confirmation dialog and other types
        // buy at once; with it closed, a whole-comic popup opens.
        @Override
        public void onClick(View v) {
          if (v.getId() == purchaseButton.getId()) {

            if (!AppController.getUserData().isLogin()) {
              showLoginFragment(
                  new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                      restartEpisodeList(hostActivity, comicKey, categoryName);
                    }

                    @Override
                    public void onFailure(String result) {}
                  });

              return;
            }

            // Also reads episodeResponse before checking it for null, so the button is expected to
            // be used only after a load.
            if (episodeResponse.getData() == null) return;

            // The popup's current own type decides the path: OWN_ALL and RENT_ALL ask for
            // confirmation, anything else goes straight to executePurchase(false).
            if (purchaseFragment != null) {
              if(Globals.EPISODE_OWN_TYPE.OWN_ALL.equals(purchaseFragment.getOwnType()) ||
                      Globals.EPISODE_OWN_TYPE.RENT_ALL.equals(purchaseFragment.getOwnType())){
                // 전체 대여 / 전체 구매 선택된 경우
                final AllPurchaseDialog dialog = new AllPurchaseDialog();
                dialog.setPurchaseData(episodeResponse.getData().isCurrentTabRent(),
                        buildPurchaseData(-1));
                dialog.setButtonListeners(
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            dialog.dismiss();
                          }
                        },
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            // An NullPointerException from the purchase call only closes the
                            // confirmation dialog.
                            try{
                              executePurchase(false);
                            }catch(NullPointerException e){
                              dialog.dismiss();
                            }
                          }
                        });
                dialog.setCancelable(true);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog,"AllPurchasePopup");
                transaction.commitAllowingStateLoss();

              } else{
                executePurchase(false);
              }
            } else {
              // The popup opens for the whole comic (position -1) with the "pakageRent" flag set,
              // and all rows are marked selected.
              purchasePopupLayout.setVisibility(View.VISIBLE);

              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              purchaseFragment = new PurchaseFragment(hostActivity);
              Bundle bundle = new Bundle();
              bundle.putSerializable("purchaseData", buildPurchaseData(-1));
              bundle.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
              bundle.putBoolean("pakageRent", true);
              purchaseFragment.setArguments(bundle);
              purchaseFragment.setOnCompleteListener(
                  new PurchaseFragment.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                      removePurchasePopup();
                      Button button = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
                      button.setSelected(true);
                      TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
                      textView.setText("닫기");
                      LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
                      linearLayout.setVisibility(View.VISIBLE);
                      episodeList
                          .getLayoutManager()
                          .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
                      episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
                    }
                  });

              fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
              fragmentTransaction.commit();

              episodeAdapter.setAllSelected(true);

              updatePurchaseSelection();
            }
          }
        }
      };

  private View.OnClickListener toolbarClickListener =
      new View.OnClickListener() {
        // Toolbar and header actions. An open purchase popup is closed first and the click goes no
        // further; otherwise the view id picks comments, author details, receiving a gift or
        // requesting one.
        @Override
        public void onClick(View v) {
          if (purchaseFragment != null) {
            removePurchasePopup();
            return;
          }
          if (v.getId() == IdRes.commentButton) {
            EpisodeCommentActivity.start(
                hostActivity, comicKey, "", comicItem.getComicName(), "comic");
          } else if (v.getId() == IdRes.authorButton || v.getId() == IdRes.authorMoreButton) {
            // The author screen gets related comics, authors, the comic item and its thumbnail
            // flag; the casts expect the response lists to be Serializable.
            Intent intent = new Intent(getApplicationContext(), EpisodeAuthorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                "relatedComics", (Serializable) episodeResponse.getData().getRelatedComics());
            bundle.putSerializable(
                "authors", (Serializable) episodeResponse.getData().getAuthors());
            bundle.putSerializable(
                "comic", episodeResponse.getData().getComicItem());
            bundle.putBoolean(
                "isNewThumbnail", episodeResponse.getData().getComicItem().isNewThumbnail());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1101);
          } else if (v.getId() == IdRes.giftReceiveButton) {
            // 선물 수신
            showGiftDialog(false, giftCallback);
          } else if (v.getId() == IdRes.giftRequestButton) {
            requestGift();
          }
        }
      };

  /**
   * A position of -1 means no single episode: coin info and the episode item stay null, and the
   * fragment works from the package and total values.
   */
  private EpisodePurchaseVO buildPurchaseData(int position) {
    CoinInfoVO coinInfoVO = null;
    EpisodeItemVO episodeItemVO = null;
    if (position > -1) {
      coinInfoVO = episodeResponse.getData().getEpisodeItemList().get(position).getCoinInfo();
      episodeItemVO = episodeResponse.getData().getEpisodeItemList().get(position);
    }

    PackageVO packageInfo = episodeResponse.getData().getPackageInfo();
    TotalPurchaseVO totalPurchaseVO = episodeResponse.getData().getTotalPurchase();

    EpisodePurchaseVO data =
        new EpisodePurchaseVO(
            coinInfoVO,
            packageInfo,
            totalPurchaseVO,
            episodeItemVO,
            episodeResponse.getData().getComicItem(),
            episodeResponse.getData().getTotalRentVO());

    return data;
  }

  private View.OnClickListener optionsClickListener =
      new View.OnClickListener() {
        // Shared by the back layout, alarm menu, favourite checkbox and share button. Alarm and
        // favourite need a login, and the login callbacks here do nothing after success, so the
        // user taps again.
        @Override
        public void onClick(View v) {
          int id = v.getId();
          if (id == IdRes.backLayout) {
            onBackPressed();
          } else if (id == IdRes.alarmMenu) {
            // 알림
            if (!AppController.getUserData().isLogin()) {
              showLoginFragment(
                  new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {}

                    @Override
                    public void onFailure(String result) {}
                  });
            } else {
              // 알림 설정 / 해제
              if (!alarmToggle.isImageSelected()) {
                // The slide animation plays only when turning the alarm on; turning it off sends
                // the request with no animation.
                alarmLayout.startAnimation(
                    AppUtil.createSlideAnimation(
                        alarmToggle, 21));
                toggleAlarm("on");
              } else {
                toggleAlarm("off");
              }
            }
          } else if (id == IdRes.favoriteCheck) {
            // 즐겨찾기
            if (!AppController.getUserData().isLogin()) {
              showLoginFragment(
                  new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {}

                    @Override
                    public void onFailure(String result) {}
                  });
            } else {
              // A CheckBox toggles itself before its click listener runs, so checked now means the
              // user asked to add the favourite.
              boolean checked = favoriteCheck.isChecked();
              if (!checked) {
                toggleFavorite("off");
              } else {
                toggleFavorite("on");
              }
            }
          } else if (v == snsButton) {
            // The share fragment replaces whatever is in the root layout under the "sns_tag" tag
            // and gets the comic's id, author, name, images and flag.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            SnsShareFragment newFragment = new SnsShareFragment();
            newFragment.setHostActivity(hostActivity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("comic_id", comicKey);
            bundle.putSerializable("comic_author", comicItem.getComicAuthor());
            bundle.putSerializable("comic_name", comicItem.getComicName());
            bundle.putSerializable("comic_thumbnail", comicItem.getThumbnail());
            bundle.putSerializable("comic_share_thumbnail", comicItem.getShareImage());
            bundle.putSerializable("is_fs_comic", comicItem.isFsComic());
            newFragment.setArguments(bundle);

            ft.replace(IdRes.rootLayout, newFragment, "sns_tag");
            ft.commit();
          }
        }
      };

  /**
   * Sends "on" or "off" for the favourite and sets the checkbox and alarm toggle from the server's
   * is_favorite value. For example, result "true" with is_favorite "false" unchecks both and shows
   * the off message; result "false" changes nothing.
   */
  private void toggleFavorite(String toggle) {
    apiClient.setFavorite(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {
            if (json == null) {
              hideOverlay();
              return;
            }

            try {
              String jsonString = json.toString();

              if (json.get("status").equals("200")) {
                Map<String, String> info = JsonParser.toMap(jsonString);
                if (info == null || info.get("result") == null) {
                  Toast.makeText(hostActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                  return;
                }

                String resultStr = info.get("result");
                String checkStr = info.get("is_favorite");

                boolean result = Boolean.valueOf(resultStr);
                boolean check = Boolean.valueOf(checkStr);

                if (result) {
                  if (check) {
                    favoriteCheck.setChecked(true);
                    alarmToggle.setImageSelect(true);
                    Toast.makeText(
                            hostActivity,
                            hostActivity.getResources().getString(StringRes.favoriteOnMessage),
                            Toast.LENGTH_SHORT)
                        .show();
                  } else {
                    favoriteCheck.setChecked(false);
                    alarmToggle.setImageSelect(false);
                    Toast.makeText(
                            hostActivity,
                            hostActivity.getResources().getString(StringRes.favoriteOffMessage),
                            Toast.LENGTH_SHORT)
                        .show();
                  }
                }
              }
            } catch (JSONException e) {
              Log.d("JSONException :: ", e.getMessage());
              hideOverlay();
            }
          }
        },
        comicItem.getComicId(),
        toggle);
  }

  /**
   * Guards updateRentState so a response without data leads to one extra load only.
   */
  private boolean reloadedForMissingData = false;

  private void updateRentState() {
    if (episodeResponse == null || episodeResponse.getData() == null) {
      // A missing response triggers one more full load instead of binding; the same answer again
      // is left unbound rather than loaded over and over.
      if (!reloadedForMissingData) {
        reloadedForMissingData = true;
        loadEpisodes();
      }
      return;
    }

    // For comics that can be both rented and owned, the starting tab follows ownership: own tab if
    // an episode has been purchased, rent tab otherwise.
    if (episodeResponse.getData().getComicItem().isRentOwn()) {
      if (episodeResponse.getData().getComicItem().isPurchaseComicEpisode())
        episodeResponse.getData().setCurrentTabRent(false);
      else episodeResponse.getData().setCurrentTabRent(true);
    }
  }

  /**
   * Opens the purchase popup for the whole comic, as the bottom button does, but without the
   * "pakageRent" flag.
   */
  public void showPurchasePopup() {
    purchasePopupLayout.setVisibility(View.VISIBLE);

    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    purchaseFragment = new PurchaseFragment(hostActivity);
    Bundle bundle = new Bundle();
    bundle.putSerializable("purchaseData", buildPurchaseData(-1));
    bundle.putBoolean("isRentType", episodeResponse.getData().isCurrentTabRent());
    purchaseFragment.setArguments(bundle);
    purchaseFragment.setOnCompleteListener(
        new PurchaseFragment.OnCompleteListener() {
          @Override
          public void onComplete() {
            // Completion closes the popup and then expands the adapter header, the same as the
            // other popup paths.
            removePurchasePopup();
            // popup close
            Button button = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleButton);
            button.setSelected(true);
            TextView textView = episodeAdapter.header.rootView.findViewById(IdRes.headerToggleText);
            textView.setText("닫기");
            LinearLayout linearLayout = episodeAdapter.header.rootView.findViewById(IdRes.headerExpandLayout);
            linearLayout.setVisibility(View.VISIBLE);
            episodeList
                .getLayoutManager()
                .smoothScrollToPosition(episodeList, new RecyclerView.State(), 0);
            episodeList.scrollTo(0, episodeAdapter.header.rootView.findViewById(IdRes.headerScrollAnchor).getTop());
          }
        });

    fragmentTransaction.replace(IdRes.purchaseContainer, purchaseFragment, "purchase_tag");
    fragmentTransaction.commit();

    episodeAdapter.setAllSelected(true);
    updatePurchaseSelection();
  }

  /**
   * Closes the purchase popup: the container's views are removed, the all checkbox unchecked, the
   * layout hidden, the fragment reference dropped, the row selection cleared and the bottom button
   * reset.
   */
  public void removePurchasePopup() {
    purchaseContainer.removeAllViews();
    if (episodeAdapter != null) {
      if (episodeAdapter.header != null)
        episodeAdapter.header.allCheckBox.setChecked(false);
    }

    purchasePopupLayout.setVisibility(View.GONE);
    purchaseFragment = null;
    // After purchaseFragment is null, the handlers that close the popup on the next tap no longer
    // do so.
    episodeAdapter.setSelectedPosition(-1);

    resetPurchaseButton();
  }

  /**
   * With isAll true the label and visibility follow the rent total; with false the label follows
   * the tab but visibility follows the purchase total. For example, isAll false on the rent tab
   * with a purchase total of 0 hides the button while its label names the rent action.
   */
  public void updateAllPurchaseButton(boolean isAll) {
    if (purchaseButton == null) return;

    if (isAll) {
      purchaseButton.setText("전체대여");
    } else {
      purchaseButton.setText(episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");
    }

    if (isAll) {
      if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
        purchaseButton.setVisibility(View.GONE);
      } else {
        purchaseButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
        purchaseButton.setVisibility(View.GONE);
      } else {
        purchaseButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Mirrors the popup's own type onto the list: bulk and paid package types check all rows,
   * episode and plain package types clear them. It then refreshes the bottom button and gives it
   * the selected style.
   */
  public void updatePurchaseSelection() {
    if (purchaseFragment == null) return;

    if (Globals.EPISODE_OWN_TYPE.OWN_ALL == purchaseFragment.getOwnType()
        || Globals.EPISODE_OWN_TYPE.RENT_ALL == purchaseFragment.getOwnType()) {
      episodeAdapter.header.allCheckBox.setChecked(true);
      episodeAdapter.setAllSelected(true);
    } else if (Globals.EPISODE_OWN_TYPE.OWN_PACKAGE == purchaseFragment.getOwnType()
        || Globals.EPISODE_OWN_TYPE.RENT_PACKAGE == purchaseFragment.getOwnType()) {
      episodeAdapter.header.allCheckBox.setChecked(false);
      episodeAdapter.setAllSelected(false);
    } else if (Globals.EPISODE_OWN_TYPE.OWN_EPISODE == purchaseFragment.getOwnType()
        || Globals.EPISODE_OWN_TYPE.RENT_EPISODE == purchaseFragment.getOwnType()) {
      episodeAdapter.header.allCheckBox.setChecked(false);
      episodeAdapter.setAllSelected(false);
    } else if (Globals.EPISODE_OWN_TYPE.PAY_OWN_PACKAGE == purchaseFragment.getOwnType()
        || Globals.EPISODE_OWN_TYPE.PAY_RENT_PACKAGE == purchaseFragment.getOwnType()) {
      episodeAdapter.header.allCheckBox.setChecked(true);
      episodeAdapter.setAllSelected(true);
    }

    updatePurchaseButton();

    purchaseButton.setBackground(
        ContextCompat.getDrawable(getApplication(), DrawableRes.purchaseButtonSelected));
    purchaseButton.setTextColor(getResources().getColor(ColorRes.purchaseButtonSelectedText));
  }

  /**
   * Labels and shows the bottom button for an open popup, switching to a smart purchase label when
   * smart auto could cover a shortfall.
   */
  private void updatePurchaseButton() {

    if (purchaseFragment == null) {
      smartAutoButton.setVisibility(View.GONE);
      purchaseButton.setText(
          episodeResponse.getData().isCurrentTabRent() ? "바로대여" : "바로구매");
    }

    // The button shows only with purchasable episodes and an open popup; otherwise it is hidden.
    if (episodeResponse.getData().isPurchasableEpisode() && purchaseFragment != null) {
      if (purchaseFragment != null) {
        purchaseButton.setVisibility(View.VISIBLE);
      } else {
        purchaseButton.setVisibility(View.GONE);
      }
    } else {
      purchaseButton.setVisibility(View.GONE);
    }

    // 스마트 자동충전을 쓰는 경우
    if (AppController.getUserData().isLogin() && AppController.getUserData().isSmartAuto()
        && purchaseFragment != null
        && AppController.getUserData()
        .getCoin()
        < purchaseFragment.getRequiredCoin()) {
      smartAutoButton.setVisibility(View.VISIBLE);
      purchaseButton.setText("스마트 구매");
    } else {
      smartAutoButton.setVisibility(View.GONE);
      purchaseButton.setText(episodeResponse.getData().isCurrentTabRent() ? "바로대여" : "바로구매");
    }
  }

  /**
   * The smart auto button is hidden even when no response is loaded; the rest needs one.
   */
  public void resetPurchaseButton() {
    smartAutoButton.setVisibility(View.GONE);
    if (episodeResponse == null || episodeResponse.getData() == null) return;

    if (episodeResponse.getData().isPurchasableEpisode()) {
      purchaseButton.setText(
          episodeResponse.getData().isCurrentTabRent() ? "전체대여" : "전체소장");
    } else {
      purchaseButton.setText("구매하기");
    }

    // Same visibility rule as in bindEpisodeData: the current tab's total must be nonzero.
    if (episodeResponse.getData().isCurrentTabRent()) {
      if (episodeResponse.getData().getTotalRentVO().getCoin() == 0) {
        purchaseButton.setVisibility(View.GONE);
      } else {
        purchaseButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (episodeResponse.getData().getTotalPurchase().getCoin() == 0) {
        purchaseButton.setVisibility(View.GONE);
      } else {
        purchaseButton.setVisibility(View.VISIBLE);
      }
    }

    purchaseButton.setBackground(
        ContextCompat.getDrawable(getApplication(), DrawableRes.purchaseButtonDefault));
    purchaseButton.setTextColor(getResources().getColor(ColorRes.pointColor));

    // All rows are deselected so the list matches the reset button.
    episodeAdapter.setAllSelected(false);
  }

  /**
   * Shows the login dialog and reloads the list after a successful login; a failure changes
   * nothing.
   */
  public void reloadOnLogin() {
    showLoginFragment(
        new LoginCallback() {
          @Override
          public void onSuccess(String result) {
            loadEpisodes();
          }

          @Override
          public void onFailure(String result) {}
        });
  }

  /**
   * Runs the purchase or rent chosen by ownType. isDirect true means the caller already set
   * selectedEpisodeId and ownType; false reads both from the open popup. Single episodes open the
   * viewer on success, bulk purchases relaunch the list, and package types ask for confirmation
   * first.
   */
  public void executePurchase(final boolean isDirect) {
    ViewerApi.prepareViewer(hostActivity);

    // The popup path needs purchaseFragment to be open, because the id and type are read from it.
    if (!isDirect) {
      selectedEpisodeId = purchaseFragment.getEpisodeId();
      ownType = purchaseFragment.getOwnType();
    }

    // 현재 선택된 결제방식을 확인합니다.
    if (ownType == null) {
      // With no type chosen, a toast asks for one and nothing is sent.
      Toast.makeText(hostActivity, getString(StringRes.purchaseTypeMissingMessage), Toast.LENGTH_SHORT).show();
      return;
    }

    if (Globals.EPISODE_OWN_TYPE.OWN_EPISODE == ownType) {
      // Buys one episode; success closes the popup, shows the helper's success message and opens
      // the viewer as a purchase flow, not a rent.
      apiClient = new CommentApi();

      apiClient.buyEpisode(
          new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject json) {
              if (json == null) {
                hideOverlay();
                return;
              }

              try {
                String jsonString = json.toString();

                PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);

                PurchaseResultHelper helper = new PurchaseResultHelper();

                Log.d("jsonString :: ", jsonString);

                if (result.isResult()) {
                  removePurchasePopup();

                  helper.setActivity(hostActivity);
                  helper.setResponse(result);
                  helper.showSuccess();

                  // The present-used toast appears only on the direct path, which is the one the
                  // present branches use.
                  if (isDirect)
                    Toast.makeText(hostActivity, "소장권 1개를 사용하였습니다.", Toast.LENGTH_SHORT).show();

                  openViewer(
                      comicItem.getComicId(),
                      selectedEpisodeId,
                      publishViewer,
                      true,
                      false,
                    textViewer);
                } else {
                  result.getCode();

                  // 성인인증 팝업 호출
                  if (AppController.getInstance()
                      .getPackageName()
                      .equals("com.belnerix.bomtoon.plus")
                      && result.getStatus() == 402) {
                    startSelfAdultAuth();
                    return;
                  }

                  // Other failures go to PurchaseResultHelper with the own type, comic key and raw
                  // JSON, which shows the result and runs its follow-up for this episode.
                  helper.setResponse(result);
                  helper.setActivity(hostActivity);
                  helper.showResult(fragmentManager, Globals.EPISODE_OWN_TYPE.OWN_EPISODE, comicKey, jsonString);
                  helper.setEpisodeId(selectedEpisodeId);
                  helper.execute();
                }
              } catch (Exception e) {
                Log.d("JSONException :: ", e.getMessage());
                e.printStackTrace();
                hideOverlay();
              }
            }
          },
          comicItem.getComicId(),
          selectedEpisodeId);
    } else if (Globals.EPISODE_OWN_TYPE.OWN_ALL == ownType) {
      // Buys every episode; success relaunches the list, with a toast first when the server
      // reports a smart auto charge.
      apiClient = new CommentApi();

      apiClient.buyAllEpisodes(
          new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject json) {
              if (json == null) {
                hideOverlay();
                return;
              }

              try {
                String jsonString = json.toString();

                PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);

                PurchaseResultHelper helper = new PurchaseResultHelper();

                if (result.isResult()) {
                  if (result.getCode() != null && result.getCode().equals("smart_auto")) {
                    Toast.makeText(hostActivity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                  }
                  restartEpisodeList(hostActivity, comicKey,categoryName);
                } else {
                  result.getCode();

                  // 성인인증 팝업 호출
                  if (AppController.getInstance()
                      .getPackageName()
                      .equals("com.belnerix.bomtoon.plus")
                      && result.getStatus() == 402) {
                    startSelfAdultAuth();
                    return;
                  }

                  helper.setResponse(result);
                  helper.setActivity(hostActivity);
                  helper.showResult(
                      fragmentManager, Globals.EPISODE_OWN_TYPE.OWN_ALL, comicKey, jsonString);
                  helper.setEpisodeId(selectedEpisodeId);
                  helper.execute();
                }
              } catch (Exception e) {
                Log.d("JSONException :: ", e.getMessage());
                hideOverlay();
              }
            }
          },
          comicItem.getComicId());
    } else if (Globals.EPISODE_OWN_TYPE.OWN_PACKAGE == ownType) {
      // Package purchases ask for confirmation in a non-cancelable dialog; only the buy button
      // sends the request, with the popup's package index.
      AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
      builder.setCancelable(false);
      builder.setTitle(comicItem.getComicName());
      builder.setMessage(getString(StringRes.ownPackageConfirmMessage));
      builder.setPositiveButton(
          "구매",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              buyOwnPackage(purchaseFragment.getPackageIndex());
            }
          });
      builder.setNegativeButton(
          "닫기",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      builder.show();
    } else if (Globals.EPISODE_OWN_TYPE.RENT_EPISODE == ownType) {
      // Rents one episode. On success the toast shown is the first that applies: wait-free used,
      // smart auto charged, then rent present used on the direct path.
      apiClient = new CommentApi();

      apiClient.rentEpisode(
          new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject json) {
              if (json == null) {
                hideOverlay();
                return;
              }

              try {
                String jsonString = json.toString();

                PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);

                PurchaseResultHelper helper = new PurchaseResultHelper();

                Log.d("jsonString :: ", jsonString);

                if (result.isResult()) {
                  removePurchasePopup();
                  if (result.isUseWaitFree()) {
                    Toast.makeText(hostActivity, "기다봄 1개가 사용되었습니다.", Toast.LENGTH_SHORT).show();
                  } else if (result.getCode() != null && result.getCode().equals("smart_auto")) {
                    Toast.makeText(hostActivity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                  } else if (isDirect) {
                    Toast.makeText(hostActivity, "대여권 1개를 사용하였습니다.", Toast.LENGTH_SHORT).show();
                  }

                  // A successful rent opens the viewer as a purchase flow and a rent.
                  openViewer(
                      comicItem.getComicId(),
                      selectedEpisodeId,
                      publishViewer,
                      true,
                      true,
                    textViewer);

                } else {
                  result.getCode();

                  // 성인인증 팝업 호출
                  if (AppController.getInstance()
                      .getPackageName()
                      .equals("com.belnerix.bomtoon.plus")
                      && result.getStatus() == 402) {
                    startSelfAdultAuth();
                    return;
                  }

                  helper.setResponse(result);
                  helper.setActivity(hostActivity);
                  helper.showResult(fragmentManager, Globals.EPISODE_OWN_TYPE.RENT_EPISODE, comicKey, jsonString);
                  helper.setEpisodeId(selectedEpisodeId);
                  helper.execute();
                }
              } catch (Exception e) {
                Log.d("JSONException :: ", e.getMessage());
                hideOverlay();
              }
            }
          },
          comicItem.getComicId(),
          selectedEpisodeId);
    } else if (Globals.EPISODE_OWN_TYPE.RENT_ALL == ownType) {
      // Rents every episode; success relaunches the list, as the bulk own purchase does.
      apiClient = new CommentApi();

      apiClient.rentAllEpisodes(
          new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject json) {
              if (json == null) {
                hideOverlay();
                return;
              }

              try {
                String jsonString = json.toString();

                PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);

                PurchaseResultHelper helper = new PurchaseResultHelper();

                if (result.isResult()) {
                  if (result.getCode() != null && result.getCode().equals("smart_auto")) {
                    Toast.makeText(hostActivity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                  }
                  restartEpisodeList(hostActivity, comicKey,categoryName);
                } else {
                  result.getCode();

                  // 성인인증 팝업 호출
                  if (AppController.getInstance()
                      .getPackageName()
                      .equals("com.belnerix.bomtoon.plus")
                      && result.getStatus() == 402) {
                    startSelfAdultAuth();
                    return;
                  }

                  helper.setResponse(result);
                  helper.setActivity(hostActivity);
                  helper.showResult(fragmentManager, Globals.EPISODE_OWN_TYPE.RENT_ALL, comicKey, jsonString);
                  helper.setEpisodeId(selectedEpisodeId);
                  helper.execute();
                }
              } catch (Exception e) {
                Log.d("JSONException :: ", e.getMessage());
                hideOverlay();
              }
            }
          },
          comicItem.getComicId());
    } else if (Globals.EPISODE_OWN_TYPE.RENT_PACKAGE == ownType) {
      // Rent package confirmation; the buy button calls buyRentPackage with the popup's package
      // index.
      AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
      builder.setCancelable(false);
      builder.setTitle(comicItem.getComicName());
      builder.setMessage(getString(StringRes.rentPackageConfirmMessage));
      builder.setPositiveButton(
          "구매",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              buyRentPackage(purchaseFragment.getPackageIndex());
            }
          });
      builder.setNegativeButton(
          "닫기",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      builder.show();
    } else if (Globals.EPISODE_OWN_TYPE.PAY_RENT_PACKAGE == ownType) {
      // Paid rent packages share the rent package message and request.
      AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
      builder.setCancelable(false);
      builder.setTitle(comicItem.getComicName());
      builder.setMessage(getString(StringRes.rentPackageConfirmMessage));
      builder.setPositiveButton(
          "구매",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              buyRentPackage(purchaseFragment.getPackageIndex());
            }
          });
      builder.setNegativeButton(
          "닫기",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      builder.show();
    } else if (Globals.EPISODE_OWN_TYPE.PAY_OWN_PACKAGE == ownType) {
      // Paid own packages share the own package message and request.
      AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
      builder.setCancelable(false);
      builder.setTitle(comicItem.getComicName());
      builder.setMessage(getString(StringRes.ownPackageConfirmMessage));
      builder.setPositiveButton(
          "구매",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              buyOwnPackage(purchaseFragment.getPackageIndex());
            }
          });
      builder.setNegativeButton(
          "닫기",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      builder.show();
    }

  }

  /**
   * Buys the package with the given index; success relaunches the list. On the 402 case it starts
   * adult authentication with empty callbacks and then still passes the result to
   * PurchaseResultHelper, since nothing returns in between.
   */
  public void buyOwnPackage(final int packageIndex) {

    if (hostActivity == null) return;

    apiClient = new CommentApi();

    apiClient.buyPackage(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {
            if (json == null) {
              hideOverlay();
              return;
            }

            try {
              String jsonString = json.toString();
              Log.d("buyPackage::", jsonString);
              PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);
              PurchaseResultHelper helper = new PurchaseResultHelper();

              if (result.isResult()) {
                if (result.getCode() != null && result.getCode().equals("smart_auto")) {
                  Toast.makeText(hostActivity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                }
                restartEpisodeList(hostActivity, comicKey,categoryName);
              } else {
                result.getCode();

                // 성인인증 팝업 호출
                if (AppController.getInstance()
                    .getPackageName()
                    .equals("com.belnerix.bomtoon.plus")
                    && result.getStatus() == 402) {
                  startAdultAuthWithListener(
                      new RenewalWebViewActivity.AdultAuthListener() {
                        @Override
                        public void failAuth() {}

                        @Override
                        public void succesAuth() {}
                      });
                }

                helper.setResponse(result);
                helper.setActivity(hostActivity);
                helper.showResult(
                    fragmentManager, Globals.EPISODE_OWN_TYPE.OWN_PACKAGE, comicKey, jsonString);
                // The helper gets the package index as its index value, where the single-episode
                // paths pass the episode id.
                helper.setEpisodeIndex(String.valueOf(packageIndex));
                helper.execute();
              }
            } catch (Exception e) {
              Log.d("JSONException :: ", e.getMessage());
              hideOverlay();
            }
          }
        },
        comicItem.getComicId(),
        String.valueOf(packageIndex));
  }

  /**
   * Rents the package with the given index; success and failure handling match buyOwnPackage, with
   * the rent package type passed to the helper.
   */
  public void buyRentPackage(final int packageIndex) {

    if (hostActivity == null) return;

    apiClient = new CommentApi();
    apiClient.rentPackage(
        new ApiRequest.JsonResponseListener() {
          @Override
          public void onResponse(int tag, JSONObject json) {
            if (json == null) {
              hideOverlay();
              return;
            }

            try {
              String jsonString = json.toString();
              Log.d("buyPackage::", jsonString);
              PaymentResultVO result = JsonParser.parse(jsonString, PaymentResultVO.class);
              PurchaseResultHelper helper = new PurchaseResultHelper();

              if (result.isResult()) {
                if (result.getCode() != null && result.getCode().equals("smart_auto")) {
                  Toast.makeText(hostActivity, "스마트 자동충전 되었습니다.", Toast.LENGTH_SHORT).show();
                }
                restartEpisodeList(hostActivity, comicKey,categoryName);
              } else {
                result.getCode();

                // 성인인증 팝업 호출
                if (AppController.getInstance()
                    .getPackageName()
                    .equals("com.belnerix.bomtoon.plus")
                    && result.getStatus() == 402) {
                  startAdultAuthWithListener(
                      new RenewalWebViewActivity.AdultAuthListener() {
                        @Override
                        public void failAuth() {}

                        @Override
                        public void succesAuth() {}
                      });
                }

                helper.setResponse(result);
                helper.setActivity(hostActivity);
                helper.showResult(
                    fragmentManager, Globals.EPISODE_OWN_TYPE.RENT_PACKAGE, comicKey, jsonString);
                helper.setEpisodeIndex(String.valueOf(packageIndex));
                helper.execute();
              }
            } catch (Exception e) {
              Log.d("JSONException :: ", e.getMessage());
              hideOverlay();
            }
          }
        },
        comicItem.getComicId(),
        String.valueOf(packageIndex));
  }

  /**
   * Counts as closed with no popup, and also when a popup exists but has neither an episode id nor
   * an own type chosen.
   */
  public boolean isPurchasePopupClosed() {
    if (purchaseFragment == null) return true;
    else return ((purchaseFragment.getEpisodeId() == null) && (purchaseFragment.getOwnType() == null));
  }

  public boolean isPurchasePopupShowing() {
    return purchaseFragment != null;
  }

  /**
   * Closes the bulk confirmation dialog if it was added under its tag and is still showing;
   * otherwise nothing happens.
   */
  public void dismissAllPurchasePopup() {
    if (fragmentManager.findFragmentByTag("AllPurchasePopup") != null) {
      Fragment fragment = fragmentManager.findFragmentByTag("AllPurchasePopup");
      if (fragment instanceof DialogFragment) {
        DialogFragment dialogFragment = (DialogFragment) fragment;
        if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
          dialogFragment.dismiss();
        }
      }
    }
  }

  /**
   * Chooses the viewer activity and starts it with request code 1005, which makes onActivityResult
   * reload the list on return. The publication viewer is used only when the stored preference is
   * on, the episode is a publication and not text; text episodes use the vertical or horizontal
   * text viewer by a stored flag; everything else uses the vertical viewer.
   */
  public void openViewer(
      String comicId,
      String episodeId,
      boolean isPublication,
      boolean isPurchaseFlow,
      boolean isRent,
      boolean isTextViewer) {

    boolean forcePublication = AppPreferences.getInstance().getBoolean("pref_reminded_force_publication", false);

    Intent intent = null;
    if (forcePublication && isPublication && !isTextViewer){
      // 이미지 뷰어(출판웹툰)
      intent = new Intent(this, RenewalPublicationViewerActivity.class);
    }else{
      if(isTextViewer){
        //true 세로형 텍스트 뷰어 , false 가로형 텍스트 뷰어
        if(AppPreferences.getInstance().getFlag("textviewer_vertical_mode"))
          intent = new Intent(this, RenewalVerticalTextViewerActivity.class);
        else
          intent = new Intent(this, RenewalHorizontalTextViewerActivity.class);
      }else {
        // 세로 뷰어 (일반 웹툰)
        intent = new Intent(this, RenewalVerticalViewerActivity.class);
      }
    }

    // This extra carries the stored preference, not the isPublication argument.
    intent.putExtra("is_publication_comic", forcePublication);
    intent.putExtra("comic_id", comicId);
    intent.putExtra("episode_id", episodeId);
    intent.putExtra("comic_name", comicItem.getComicName());
    intent.putExtra("list_refresh", isPurchaseFlow);
    intent.putExtra("comic_push", comicItem.isPushComic());
    intent.putExtra("is_rent", isRent);
    startActivityForResult(intent, 1005);
    // Disables the transition animation between the list and the viewer.
    overridePendingTransition(0, 0);
  }

  /**
   * Changes the existing list in place, so anything holding the same reference sees the new items;
   * it needs a completed bind, since episodeItems is null until then.
   */
  public void replaceEpisodeItems(List<EpisodeItemVO> items) {
    episodeItems.clear();
    episodeItems.addAll(items);
  }

  private void showGuideIfNeeded() {
    // The first guide shows until its flag is set.
    boolean isGuideShown = AppPreferences.getInstance().getFlag("guide_epi_01");
    if (!isGuideShown) {
      showEpisodeGuide01(this);
    }
  }

  private void setupRefresh() {
    if (swipeRefresh == null) return;

    // The refresh spinner is stopped at once; the loading overlay from loadEpisodes shows progress
    // instead.
    swipeRefresh.setColorSchemeResources(ColorRes.pointColor);

    swipeRefresh.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            // The popup is closed before reloading so it does not keep purchase data from the old
            // response.
            removePurchasePopup();
            loadEpisodes();

            processSmartAutoPayment(hostActivity, getSupportFragmentManager());
          }
        });
  }

  private void setupList() {
    // Assigned here, which the purchase popup paths and the row and button listeners depend on.
    fragmentManager = getSupportFragmentManager();

    // The overriding smoothScrollToPosition only calls the superclass, so the manager behaves as a
    // plain vertical LinearLayoutManager.
    episodeList.setLayoutManager(
        new LinearLayoutManager(this) {
          @Override
          public void smoothScrollToPosition(
              RecyclerView recyclerView, RecyclerView.State state, int position) {
            super.smoothScrollToPosition(recyclerView, state, position);
          }
        });

    episodeList.setAdapter(episodeAdapter);
    // The purchase popup layout starts hidden until a popup path shows it.
    purchasePopupLayout.setVisibility(View.GONE);
  }

  // 마지막 표시 후 8일이 지나면 다시 팝업 표시
  private boolean shouldShowEpisodePopup(String lastShown) {
    // An empty stored date means the popup has not been hidden, so it is shown.
    if (lastShown.equals("")) return true;

    Date lastShow = AppUtil.parseDate(lastShown);

    Date today = AppUtil.parseDate(AppUtil.getToday());
    long diff = today.getTime() - lastShow.getTime();
    // Whole days by integer division of the millisecond difference by 86,400,000: for example, a
    // date 10 days back gives 864,000,000 ms and days 10, so the stored date is cleared and the
    // popup shows; 3 days gives false.
    long days = (diff / (1000 * 60 * 60 * 24));


    if (days < 8){
      return false;
    } else if (days >= 8) {
      AppPreferences.getInstance().putString("pref_hide_episode_popup_dialog", "");
      return true;
    }

    return false;
  }

  private void setupToolbar() {
    // Called from onCreate before categoryName is assigned, so the field is null here, the check
    // passes and the title comes straight from the intent extra.
    if (!"".equals(categoryName)) {
      titleText.setText(getIntent().getStringExtra("category_name"));
    }
    // The navigation icon shares the toolbar listener; with a popup open it closes the popup,
    // otherwise its id matches none of the listener's branches.
    toolbar.setNavigationOnClickListener(toolbarClickListener);
  }

}
