/*
 * Shows the episode list of one comic, read by the key in the launching intent, and routes each
 * tapped episode into a full-screen text viewer. loadEpisodes fetches the list and, on a 200
 * status, bindEpisodeData copies the response into the shared fields episodeResponse, comicItem
 * and episodeItems, then into the adapter and the push, report and favorite controls. A tap passes
 * through openEpisodeViewer, which checks login, then adult access, then payment, and only then
 * calls openTextViewer. onActivityResult reloads the list or reopens the viewer depending on the
 * request code. onResume rebuilds an optional lottery banner on each resume.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.MenuRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.NetworkUtil;
import com.belnerix.bomtoon.lib.newcommon.view.ExtraMenuView;
import com.belnerix.bomtoon.lib.newcommon.view.ToggleImageView;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.renewal.episode.request.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.episode.adapter.EpisodeAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.event.EventLotteryRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventLotteryView;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalFSHorizontalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalFSVerticalTextViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup happens in two stages: views in onCreate and onCreateOptionsMenu, data in bindEpisodeData
 * once the list request answers. Listeners that read comicItem or episodeResponse depend on that
 * second stage having run.
 */
public class FreePublishEpisodeListActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    /**
     * Set from the "comic_key" intent extra in loadComicKey and sent with every list request. It
     * is also passed to the comment screen and the share fragment.
     */
    private String comicKey;
    /**
     * Null until the first successful bind, yet several click paths and openTextViewer dereference
     * it without a check.
     */
    private ComicItemVO comicItem;
    /**
     * Stays null until bindEpisodeData runs. It is the same list object the response holds, so
     * replaceEpisodeItems changes the response's data in place.
     */
    private List<EpisodeItemVO> episodeItems = null;
    /**
     * Replaced with a new instance on every loadEpisodes call. The push, favorite, report and
     * payment methods use whichever instance is current, so they depend on loadEpisodes having run
     * first.
     */
    private EpisodeRequest episodeRequest;
    /**
     * Holds the last response that had status "200". A failed reload leaves the previous value in
     * place.
     */
    private EpisodeResponseVO episodeResponse;
    private EpisodeAdapter episodeAdapter;
    /**
     * Assigned at the very end of onCreate, so code that runs earlier in onCreate still sees null
     * here.
     */
    private String categoryName;
    /**
     * Both viewer flags keep these defaults unless the continue-reading branch of loadEpisodes
     * copies them from the matched episode.
     */
    private boolean isPublishViewer = false;
    private boolean isTextViewer = true;

    private RecyclerView episodeList;
    private RelativeLayout contentLayout, bottomLayout, loadingLayout2;
    private LinearLayout footerLayout;
    private RelativeLayout pushMenuLayout, reportMenuLayout, extraMenuLayout;
    private ToggleImageView pushView;
    private ToggleImageView reportView;
    private ExtraMenuView extraMenuView;
    private TextView titleText, subTitleText;
    private CheckBox favoriteCheck;
    private ImageView snsButton;
    private Toolbar toolbar;
    /**
     * Lets anonymous listeners pass the activity as a Context without writing
     * FreePublishEpisodeListActivity.this.
     */
    private Activity hostActivity = this;

    private SwipeRefreshLayout swipeRefresh;
    private EventLotteryView lotteryView;
    private RelativeLayout eventContainer;

    /**
     * Remembered on every tap so that a RESULT_OK for request 1111 can reopen the same episode.
     */
    private String selectedEpisodeId;
    /**
     * Kept in a field so that each rebind can remove the previous listener before adding a new
     * one; otherwise every reload would stack one more listener.
     */
    private RecyclerView.OnScrollListener titleScrollListener;

    /**
     * Of the four launchers, this is the only one that adds FLAG_ACTIVITY_CLEAR_TOP. If an
     * instance already sits in the task, the activities above it are finished. Results come back
     * under request code 1001.
     */
    public static void start(Activity activity, String comicKey, String categoryName) {
        Intent intent = new Intent(activity, FreePublishEpisodeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Same extras as the other launchers, but the caller picks the request code its own
     * onActivityResult will see.
     */
    public static void launchEpisodeListForResult(Activity activity, String comicKey, String categoryName, int request_code) {
        Intent intent = new Intent(activity, FreePublishEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, request_code);
    }


    /**
     * Produces the same intent as openEpisodeListDefault: no flags and request code 1001.
     */
    public static void openEpisodeList(Activity activity, String comicKey, String categoryName) {
        Intent intent = new Intent(activity, FreePublishEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Identical to openEpisodeList.
     */
    public static void openEpisodeListDefault(Activity activity, String comicKey, String categoryName) {
        Intent intent = new Intent(activity, FreePublishEpisodeListActivity.class);
        intent.putExtra("comic_key", comicKey);
        intent.putExtra("category_name", categoryName);
        activity.startActivityForResult(intent, 1001);
    }

    private void showGuideIfNeeded(){
        // The guide appears whenever the preference reads false, so it keeps showing until
        // something stores true under "guide_epi_01".
        if (!AppPreferences.getInstance().getBoolean("guide_epi_01")){
            showEpisodeGuide01(this);
        }
    }

    private void loadComicKey(){
        // The key has to be assigned before loadEpisodes, because the list request is built with
        // comicKey.
        comicKey = getIntent().getStringExtra("comic_key");
        loadEpisodes();
    }

    private void setupSwipeRefresh(){
        // findViewById returns null when the layout has no swipe_refresh view, and this guard
        // turns the whole setup into a no-op in that case.
        if(swipeRefresh == null) return;
        swipeRefresh.setColorSchemeResources(ColorRes.refresh_color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // The spinner is stopped at once, because loadEpisodes shows its own loading
                // overlay during the reload.
                swipeRefresh.setRefreshing(false);
                // Clears the content layout and the selected row before the reload, then re-runs
                // the smart auto-payment step.
                resetEpisodeView();
                loadEpisodes();
                processSmartAutoPayment(hostActivity, getSupportFragmentManager());
            }
        });
    }

    private void setupRecyclerView(){
        // The fragment manager is captured here, so the adult dialog, pass dialog and share
        // fragment need setupRecyclerView to have run.
        fragmentManager = getSupportFragmentManager();
        episodeList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
            }
        });
        episodeList.setAdapter(episodeAdapter);
        // The episode list has its own loading overlay from loadEpisodes, so this secondary
        // loading layout is kept hidden.
        loadingLayout2.setVisibility(View.GONE);
    }

    private boolean isPopupExpired(String date){
        // An empty stored date means the popup was never hidden, or the hide period was cleared,
        // so it counts as expired.
        if (date.equals("")) return true;
        Date shownDate = AppUtil.parseDate(date);
        long todayTime = AppUtil.parseDate(AppUtil.getToday()).getTime();
        long shownTime = shownDate.getTime();
        // Whole days come from integer division by 86,400,000 ms. For example, a stored date three
        // days before today gives 3, which is under 8, so the popup stays hidden.
        long difference = (todayTime - shownTime) / (1000 * 60 * 60 * 24);
        if (difference < 8) return false;
        // A gap of 8 days or more clears the stored date and shows the popup. Any later check then
        // takes the empty-string branch above and returns true.
        if (difference >= 8) {
            AppPreferences.getInstance().putString("pref_hide_episode_popup_dialog", "");
            return true;
        }
        return false;
    }

    /**
     * pushSetting is "on" or "off", as chosen in actionClickListener. Before the first bind,
     * comicItem is null and nothing is sent.
     */
    private void updatePushSetting(final  String pushSetting) {
        if (comicItem != null && comicItem.getComicId() != null) {
            episodeRequest.requestPush(new ApiRequest.JsonResponseListener() {
                @Override
                public void onResponse(int httpResponseCode, JSONObject response) {
                    if(response == null){
                        hideOverlay();
                        return;
                    }

                    try {
                        String jsonData = response.toString();
                        // The status is compared as the string "200", so a numeric 200 in the JSON
                        // would not match.
                        if (response.get("status").equals("200")) {
                            Map<String, String> myMap = JsonParser.parseMap(jsonData);
                            if(myMap == null || myMap.get("result") == null){
                                Toast.makeText(hostActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Boolean.valueOf yields true only for "true" in any letter case;
                            // every other string counts as failure.
                            String result = myMap.containsKey("result") ? myMap.get("result") : "false";
                            Boolean booleanResult = Boolean.valueOf(result);
                            String booleanMessage = "";

                            if(booleanResult){
                                // The icon is flipped locally instead of being set from the
                                // server's value. For example, an unselected icon with result
                                // "true" becomes selected and shows the push_on toast.
                                pushView.setImageSelect((!pushView.isImageSelected()) ? true : false);
                                if(pushView.isImageSelected()){
                                    booleanMessage = getResources().getString(StringRes.push_on);
                                    Toast.makeText(hostActivity, booleanMessage, Toast.LENGTH_SHORT).show();
                                }else{
                                    booleanMessage = getResources().getString(StringRes.push_off);
                                    Toast.makeText(hostActivity, booleanMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        hideOverlay();
                    } catch (JSONException e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideOverlay();
                    }
                }
            }, comicItem.getComicId(), pushSetting);
        }
    }

    private void setupToolbar(){
        // At this point categoryName is still null, so the check passes and the title is set from
        // the intent extra directly.
        if(!"".equals(categoryName)) titleText.setText(getIntent().getStringExtra("category_name"));
        // The navigation icon shares the header listener, which reacts only to the comment and
        // author ids.
        toolbar.setNavigationOnClickListener(toolbarClickListener);
    }

    /**
     * 에피소드 클릭시 뷰어 이동
     *
     * @param comicKey 작품 id
     * @param clickedItem 클릭한 에피소드 아이템
     */
    private void openEpisodeViewer(String comicKey, EpisodeItemVO clickedItem){
        // The checks below run in order and only the first match acts: not logged in, adult comic
        // for a non-adult user, unpurchased paid episode, and otherwise open.
        this.selectedEpisodeId = clickedItem.getEpisodeId();
        // 비회원
        if (!AppController.getUserData().isLogin()) {
            // Both login callbacks are empty, so after logging in the user has to tap the episode
            // again.
            showLoginFragment(new LoginCallback() {
                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void onFailure(String error) {
                }
            });

        // 청소년및 19세 미만
        } else if (episodeResponse.getData().isAdultComic() && !AppController.getUserData().isAdultUser()) {
            ViewerApi.showAdultDialog(hostActivity, fragmentManager);

        // 유료
        } else if (episodeResponse.getData().isPayFsComic() && !clickedItem.isNotiEpisode() && !clickedItem.getCoinInfo().isPurchase()) {
            // For example, a paid comic whose tapped episode is not a notice and has no purchase
            // goes to the payment check instead of the viewer.
            checkPaymentAndOpen(comicKey, clickedItem.getEpisodeId());

            // 회원, 19세 이상
        } else {
            // The rent flag comes from the response's current tab and is passed on to the viewer
            // as "is_rent".
            openTextViewer(comicKey, clickedItem.getEpisodeId(), this.isPublishViewer, false, episodeResponse.getData().isCurrentTabRent(),this.isTextViewer);
        }
    }

    private void updateFavorite(final  String favoriteSetting) {
        // Does nothing before the first bind, when comicItem or its id is still missing.
        if (comicItem == null || comicItem.getComicId() == null) return;
        episodeRequest.requestFavorite(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpResponseCode, JSONObject response) {
                if(response == null){
                    hideOverlay();
                    return;
                }

                try {
                    String jsonData = response.toString();
                    if (response.get("status").equals("200")) {
                        Map<String, String> myMap = JsonParser.parseMap(jsonData);
                        if(myMap == null || myMap.get("result") == null){
                            Toast.makeText(hostActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The screen changes only when "result" is true. Then "is_favorite"
                        // decides the new state and the push icon follows it, so adding a favorite
                        // also turns push on.
                        String result = myMap.get("result");
                        String isFavoriteResult = myMap.get("is_favorite");
                        if(Boolean.valueOf(result)){
                            if(Boolean.valueOf(isFavoriteResult)){
                                favoriteCheck.setChecked(true);
                                pushView.setImageSelect(true);
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(StringRes.favorite_on), Toast.LENGTH_SHORT).show();
                            }else{
                                favoriteCheck.setChecked(false);
                                pushView.setImageSelect(false);
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(StringRes.favorite_off), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, comicItem.getComicId(), favoriteSetting);
    }

    private void reportComic(){
        // There is no comicItem guard here. It is reached only from the confirmation dialog, which
        // actionClickListener opens only when comicItem is non-null.
        episodeRequest.requestReport(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpResponseCode, JSONObject response) {
                if(response == null){
                    hideOverlay();
                    return;
                }

                try {
                    String jsonData = response.toString();
                    if (response.get("status").equals("200")) {
                        Map<String, String> myMap = JsonParser.parseMap(jsonData);
                        if(myMap == null || myMap.get("result") == null){
                            Toast.makeText(hostActivity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String result = myMap.get("result");
                        String isReportResult = myMap.get("is_report");
                        // When "result" is true, "is_report" true marks the report icon and shows
                        // report_done. "is_report" false means the report was already filed.
                        if(Boolean.valueOf(result)){
                            if(Boolean.valueOf(isReportResult)){
                                reportView.setImageSelect(true);
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(StringRes.report_done), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(StringRes.report_already), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, comicItem.getComicId());
    }

    /**
     * Both adapter callbacks do the same thing; the episodeId argument goes unused because the
     * clicked item carries its own id.
     */
    private EpisodeAdapter.ItemActionListener episodeActionListener = new EpisodeAdapter.ItemActionListener() {
        @Override
        public void onActionClick(String episodeId, EpisodeItemVO clickedItem) {
            openEpisodeViewer(comicItem.getComicId(), clickedItem);
        }

        @Override
        public void onActionAlternate(String episodeId, EpisodeItemVO clickedItem) {
            openEpisodeViewer(comicItem.getComicId(), clickedItem);
        }
    };

    private EpisodeAdapter.ItemClickListener episodeClickListener = new EpisodeAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes episodeItems, the list bindEpisodeData took from the response.
            // Rows are clickable only after a response has been bound.
            if (episodeResponse != null && episodeResponse.getData() != null) {
                openEpisodeViewer(comicItem.getComicId(), episodeItems.get(position));
            }
        }
    };

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter was built with this listener, so header buttons inside the list land
            // here as well as the toolbar navigation.
            if(v.getId() == IdRes.btn_comment){
                EpisodeCommentActivity.start(hostActivity, comicKey, "", comicItem.getComicName(), "freeseries");
            }else if(v.getId() == IdRes.author_name || v.getId() == IdRes.author_profile){
                Intent intent;
                intent = new Intent(getApplicationContext(), EpisodeAuthorActivity.class);
                Bundle bundle = new Bundle();
                // These casts need the returned lists to implement Serializable; otherwise the
                // click throws ClassCastException.
                bundle.putSerializable("relatedComics", (Serializable) episodeResponse.getData().getRelatedComics());
                bundle.putSerializable("authors", (Serializable) episodeResponse.getData().getAuthors());
                bundle.putSerializable("comic", episodeResponse.getData().getComicItem());
                bundle.putBoolean("isNewThumbnail", true);
                intent.putExtras(bundle);
                // Request code 1101 has no branch in onActivityResult, so returning from the
                // author screen only triggers the common steps there.
                startActivityForResult(intent, 1101);
            }
        }

    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back layout, the report and push action views, the favorite
            // checkbox and the share button, and it dispatches on view id or identity.
            final int id = v.getId();
            if (id == IdRes.back_layout) {
                onBackPressed();
            } else if (id == IdRes.menu_report) {
                // Report, push and favorite all use the same gate: a guest gets the login dialog
                // and no request is sent.
                if(!AppController.getUserData().isLogin()){
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String url) {

                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }else if(comicItem != null){
                    // A comic already reported only shows a toast. Otherwise the request is sent
                    // only after the user confirms the dialog.
                    if(comicItem.isReportComic()) {
                        Toast.makeText(hostActivity, hostActivity.getResources().getString(StringRes.report_already), Toast.LENGTH_SHORT).show();
                    }else {
                        AppUtil.showAlertDialog(hostActivity, hostActivity.getResources().getString(StringRes.report_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportComic();
                            }
                        });
                    }
                }
            } else if (id == IdRes.menu_push) {
                if(!AppController.getUserData().isLogin()){
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String url) {

                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }else{
                    // The current icon state picks the request: unselected sends "on" with a slide
                    // animation on the menu view, and selected sends "off".
                    if (!pushView.isImageSelected()) {
                        pushMenuLayout.startAnimation(AppUtil.createSlideAnimation(pushMenuLayout, 21));
                        updatePushSetting("on");
                    } else {
                        updatePushSetting("off");
                    }
                }
            } else if (id == IdRes.favorite_check) {
                if (!AppController.getUserData().isLogin()) {
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String url) {

                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                } else {
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the new state. Unchecked therefore sends "off", and checked
                    // sends "on".
                    if (!favoriteCheck.isChecked()) {
                        updateFavorite("off");
                    } else {
                        updateFavorite("on");
                    }
                }
            } else if (v == snsButton && comicItem != null) {
                // The share fragment replaces the content of root_layout under the tag "sns_tag".
                // The same container also holds the lottery banner.
                FragmentTransaction ft = fragmentManager.beginTransaction();

                SnsShareFragment snsFragment = new SnsShareFragment();
                snsFragment.setHostActivity(hostActivity);
                Bundle bundle = new Bundle();
                // comicKey goes in as "comic_id", and the single thumbnail value fills both
                // thumbnail keys.
                bundle.putSerializable("comic_id", comicKey);
                bundle.putSerializable("comic_author", comicItem.getComicAuthor());
                bundle.putSerializable("comic_name", comicItem.getComicName());
                bundle.putSerializable("comic_thumbnail", comicItem.getThumbnail());
                bundle.putSerializable("comic_share_thumbnail", comicItem.getThumbnail());
                bundle.putSerializable("is_fs_comic", comicItem.isFsComic());

                snsFragment.setArguments(bundle);
                ft.replace(IdRes.root_layout, snsFragment, "sns_tag");
                ft.commit();
                }
            }
        };

    private void bindEpisodeData() {
        // The overlay is hidden first so that the early returns for a missing response or missing
        // data also clear the loading screen.
        hideOverlay();
        if(episodeResponse == null){
            return;
        }else{
            if(episodeResponse.getData() == null){
                return;
            }
        }

        episodeList.setVisibility(View.VISIBLE);
        if(episodeResponse != null) {
            // These fields are refreshed on every successful reload, so click handlers always see
            // the latest list.
            episodeItems = episodeResponse.getData().getEpisodeItemList();
            comicItem = episodeResponse.getData().getComicItem();
            // The menu views exist only after onCreateOptionsMenu, so each menu update is guarded
            // by a null check on its layout.
            if (pushMenuLayout != null) pushView.setVisibleLayout(true);

            if (comicItem.isFavoriteComic()) {
                favoriteCheck.setChecked(true);
            } else {
                favoriteCheck.setChecked(false);
            }

            // For an expired comic, the push menu and the footer are hidden. Otherwise only the
            // footer is shown again; the push menu is not made visible here.
            if(episodeResponse.getData().isExpired()){
                if (pushMenuLayout != null) pushMenuLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }else{
                footerLayout.setVisibility(View.VISIBLE);
            }
            if (pushMenuLayout != null) {
                if (comicItem.isPushComic()) {
                    pushView.setImageSelect(true);
                } else {
                    pushView.setImageSelect(false);
                }
            }
            if (reportMenuLayout != null) {
                reportView.setVisibleLayout(true);
                if(comicItem.isReportComic()){
                    reportView.setImageSelect(true);
                }else{
                    reportView.setImageSelect(false);
                }
            }

            if (titleScrollListener != null) episodeList.removeOnScrollListener(titleScrollListener);
            titleScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //현재 블럭이 활성화 되어 있는 만화제목이 나오게 한다.
                    if (episodeAdapter != null && episodeAdapter.currentHolder != null && episodeAdapter.currentHolder.headerLayout != null && titleText != null) {
                        if (episodeAdapter.currentHolder.headerLayout.isShown()) {
                            titleText.setText(categoryName);
                        } else {
                            titleText.setText(comicItem.getComicName());
                        }
                    }
                }
            };
            episodeList.addOnScrollListener(titleScrollListener);

            // Listeners are re-registered on every bind, and the adapter keeps the response that
            // was set last.
            episodeAdapter.setEpisodeResponse(episodeResponse);
            episodeAdapter.setItemClickListener(episodeClickListener);
            episodeAdapter.setItemActionListener(episodeActionListener);

            // onActivityResult writes "is_rent_gift" before reloading, so this branch looks at the
            // state recorded when the last screen returned.
            if (getIntent().getStringExtra("is_rent_gift") != null && "N".equals(getIntent().getStringExtra("is_rent_gift"))) {
                getIntent().getExtras().clear();
            }

            String dateString = AppPreferences.getInstance().getString("pref_hide_episode_popup_dialog", "");
            // The mixed-comic popup needs a mixed comic and a hide period that isPopupExpired
            // treats as over.
            if (comicItem != null && comicItem.isMixedComic() && isPopupExpired(dateString)) {
                // A null image fails both string comparisons and then fails the null check, so no
                // popup is shown for it.
                if (!"".equals(comicItem.getMixedImage()) && !"null".equals(comicItem.getMixedImage()) && comicItem.getMixedImage() != null) {
                    ViewerApi.showMixedComicPopup(hostActivity, getSupportFragmentManager(), comicItem.getComicName(), comicItem.getMixedImage());
                }
            }

            // A banner tap always opens the adult dialog, whatever the banner shows.
            episodeAdapter.setBannerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerApi.showAdultDialog(hostActivity, getSupportFragmentManager());
                }
            });

            episodeAdapter.setWaitFreeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The wait-free dialog reads from the stored response at tap time, not at bind
                    // time.
                    ViewerApi.showWaitFreeDialog(hostActivity, getSupportFragmentManager(), episodeResponse.getData().getComicItem().getWaitFreeInfo());
                }
            });

            // An index of 0 is taken as "nothing read yet", so the adapter is told to mark the
            // first episode.
            if(episodeResponse.getData().getRecentEpisodeIdx() == 0){
                episodeAdapter.setFirstEpisodeMark(true);
            }else{
                episodeAdapter.setFirstEpisodeMark(false);
            }


        }
    }

    public void checkPaymentAndOpen(String comicKey, String episodeId) {
        // The progress indicator is shown before the request. The success path hands straight over
        // to the viewer.
        ViewerApi.showPaymentProgress(hostActivity);
        episodeRequest.requestPayment(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpResponseCode, JSONObject response) {
                if(response == null) {
                    return;
                }

                try {
                    String jsonData = response.toString();
                    PaymentResultVO result = JsonParser.parse(jsonData, PaymentResultVO.class);
                    // A true result opens the viewer with the current tab's rent flag. Other
                    // results are inspected for a known cause.
                    if(result.isResult()){
                        openTextViewer(comicKey, episodeId, isPublishViewer, false, episodeResponse.getData().isCurrentTabRent(), isTextViewer);
                    }else {
                        String code = result.getCode();

                        // Status 402 starts the self-authentication flow, but only in the two
                        // listed package builds. In any other build, a 402 falls through to the
                        // code check.
                        if ((AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.plus") || AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.onestore")) && result.getStatus() == 402) {
                            // 본인인증
                            startSelfAdultAuth();
                            return;
                        }

                        // The pass error shows a dialog whose confirm action opens the charge page
                        // with the "fs" title. Any other failure code shows nothing here.
                        if(code.equals("error_fs_comic_pass")) {
                            ViewerApi.showFsPassDialog(hostActivity, fragmentManager, new ViewerApi.FsPassCallback() {
                                @Override
                                public void onPass() {
                                    openChargePageWithTitle(hostActivity, "fs");
                                }
                            });
                            return;
                        }
                    }

                } catch (Exception e) {
                    // Any exception during parsing, including a null result or code, ends here and
                    // hides the overlay.
                    Log.d("JSONException :: ", e.getMessage());
                    e.printStackTrace();
                    hideOverlay();
                }
            }
        }, comicKey, episodeId);
    }

    public void openTextViewer(String comicKey, String episodeId, boolean isPublishViewer, boolean rentBTab, boolean currentTabRent, boolean isTextViewer) {
        Class toClass = null;
        Intent intent = null;
        //뷰어 선택 처리
        if (AppPreferences.getInstance().getBoolean("textviewer_vertical_mode")) {
            toClass = RenewalFSVerticalTextViewerActivity.class;
            intent = new Intent(this, toClass);
        } else {
            toClass = RenewalFSHorizontalTextViewerActivity.class;
            intent = new Intent(this, toClass);
        }
        intent.putExtra("comic_id", comicKey);
        intent.putExtra("episode_id", episodeId);
        // Needs comicItem, so it may be called only after a bind.
        intent.putExtra("comic_name", comicItem.getComicName());
        // rentBTab becomes "list_refresh", and currentTabRent becomes "is_rent". isPublishViewer
        // and isTextViewer are not put into the intent.
        intent.putExtra("list_refresh", rentBTab);
        intent.putExtra("comic_push", this.comicItem.isPushComic());
        intent.putExtra("is_rent", currentTabRent);
        // Request code 1005 makes onActivityResult reload the list when the viewer closes.
        startActivityForResult(intent, 1005);

        // Zero animation resources switch off the enter and exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the main screen is gone, the app restarts before any result is handled.
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return;
        }
        // The current tab's rent state is saved as "Y" or "N" in this activity's intent, where
        // bindEpisodeData reads it on the next reload.
        if(episodeResponse != null && episodeResponse.getData() != null) {
            getIntent().putExtra("is_rent_gift", episodeResponse.getData().isCurrentTabRent() ? "Y" : "N");
        }

        // These checks are separate ifs, not else-ifs, so each request code is tested on its own.
        if (requestCode == 1005) {
            // Coming back from the viewer clears the highlighted row, runs auto-payment, then
            // reloads so that read and purchase states update.
            episodeAdapter.setSelectedPosition(-1);

            processSmartAutoPayment(hostActivity, getSupportFragmentManager());
            loadEpisodes();
        }

        if(requestCode == REQUEST_CHARGE){
            processSmartAutoPayment(hostActivity, getSupportFragmentManager());
        }

        // A successful 1111 reopens the episode saved in selectedEpisodeId with list_refresh true
        // and the rent flag false.
        if(requestCode == 1111 && resultCode == RESULT_OK){
            openTextViewer(comicItem.getComicId(), this.selectedEpisodeId, this.isPublishViewer, true,false, this.isTextViewer);
        }

        if(requestCode == 1103 && resultCode == RESULT_OK){
            loadEpisodes();
        }

        // After a successful adult check, the local user is marked as adult only when still logged
        // in.
        if(requestCode == REQUEST_ADULT_AUTH){
            if(resultCode == Activity.RESULT_OK) {
                if(AppController.getUserData().isLogin()) AppController.getUserData().setAdultState(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told true and then cleared, so it fires at most once. Being static, it
        // is shared across instances.
        if(waitFreeListener != null) waitFreeListener.BomUseListner(true);
        waitFreeListener = null;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the restart check, so the early return still leaves a valid
        // content view.
        setContentView(LayoutRes.activity_free_publish_episode_list);
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return;
        }
        eventContainer = (RelativeLayout) findViewById(IdRes.root_layout);

        titleText = (TextView)findViewById(IdRes.toolbar_title);

        toolbar = (Toolbar)findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's own title is hidden because titleText shows the title instead.
        actionBar.setDisplayShowTitleEnabled(false);

        // The adapter gets the header listener, so header buttons behave like the toolbar's
        // navigation.
        episodeAdapter = new EpisodeAdapter(this, toolbarClickListener);
        episodeList = (RecyclerView) findViewById(IdRes.episode_list);
        footerLayout = (LinearLayout) findViewById(IdRes.footer_layout);

        AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_down);
        AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.down_top);

        this.contentLayout = (RelativeLayout)findViewById(IdRes.content_layout);

        snsButton = (ImageView) findViewById(IdRes.sns_button);
        snsButton.setOnClickListener(actionClickListener);

        this.loadingLayout2 = (RelativeLayout)this.findViewById(IdRes.loading_layout);

        final ImageView btnBack = (ImageView) findViewById(IdRes.back_image);
        bottomLayout = (RelativeLayout)findViewById(IdRes.back_layout);

        favoriteCheck = (CheckBox)findViewById(IdRes.favorite_check);
        subTitleText = (TextView) findViewById(IdRes.sub_title);

        subTitleText.setVisibility(View.GONE);

        favoriteCheck.setOnClickListener(actionClickListener);

        // A change duration of 0 means notifyItemChanged updates redraw rows at once without a
        // fade.
        episodeList.getItemAnimator().setChangeDuration(0L);

        swipeRefresh = findViewById(IdRes.swipe_refresh);

        // Order matters here: the toolbar first, then the list request, then attaching the
        // adapter, the guide and pull-to-refresh. The request answers asynchronously, after the
        // adapter is attached.
        setupToolbar();
        loadComicKey();
        setupRecyclerView();
        showGuideIfNeeded();
        setupSwipeRefresh();

        // Read last, so setupToolbar does not see this value; the scroll listener in
        // bindEpisodeData does.
        categoryName = getIntent().getStringExtra("category_name");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_episode_list, menu);

        // Each action view gets a ToggleImageView built in code. Until this runs, pushView and
        // reportView are null.
        pushMenuLayout = (RelativeLayout)menu.findItem(IdRes.menu_push).getActionView();
        this.pushView = new ToggleImageView(hostActivity, null);
        pushMenuLayout.addView(pushView);
        pushMenuLayout.setOnClickListener(actionClickListener);

        reportMenuLayout = (RelativeLayout)menu.findItem(IdRes.menu_report).getActionView();
        this.reportView = new ToggleImageView(hostActivity, null);
        reportMenuLayout.addView(reportView);
        reportMenuLayout.setOnClickListener(actionClickListener);

        extraMenuLayout = (RelativeLayout)menu.findItem(IdRes.menu_extra).getActionView();
        this.extraMenuView = new ExtraMenuView(hostActivity, null);
        extraMenuLayout.addView(extraMenuView);
        // The back layout's listener is attached only here, so back taps on it do nothing until
        // the menu has been created.
        this.bottomLayout.setOnClickListener(actionClickListener);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return;
        }

        // Any banner from a previous resume is fully detached, so each resume shows at most one
        // banner.
        if (lotteryView != null) {
            lotteryView.setVisibility(View.GONE);
            lotteryView.removeAllViews();
            eventContainer.removeView(lotteryView);
            lotteryView = null;
        }

        // The banner is added only when the lottery request succeeds; onNoResult adds nothing.
        requestEventLottery(EventLotteryRequest.EVENT_LOTTERY_ID, new EventLotteryCallback() {
            @Override
            public void onNoResult() {
                // Throws NullPointerException if the Globals instance is missing; otherwise it has
                // no effect.
                Objects.requireNonNull(Globals.getInstance());
            }

            @Override
            public void onSuccess(EventLotteryVO item) {
                lotteryView = new EventLotteryView(FreePublishEpisodeListActivity.this, item.getImage(), new EventLotteryView.OnLotteryClickListener() {
                    @Override
                    public void onLotteryClick() {
                        // Captures the banner that was tapped. The dialog callback then hides that
                        // view even if a later resume has replaced lotteryView.
                        final EventLotteryView tappedView = lotteryView;
                        showOverlayMessage(LayoutRes.loading_overlay, getResources().getString(StringRes.lottery_loading), FreePublishEpisodeListActivity.this);
                        requestEventLotteryResult(item.getUrl(), new EventLotteryResultCallback(){
                            @Override
                            public void onSuccess(EventLotteryResultVO item) {
                                hideOverlay();
                                // Literal backslash-n sequences in the server message are turned
                                // into real newlines before being formatted into the result text.
                                AppUtil.showAlertDialog(FreePublishEpisodeListActivity.this, String.format(hostActivity.getResources().getString(StringRes.lottery_result), item.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        tappedView.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO item) {
                                hideOverlay();
                                if (item != null && item.getMessage() != null) {
                                    // A failure with no message only hides the overlay, and the
                                    // banner stays visible.
                                    AppUtil.showAlertDialog(FreePublishEpisodeListActivity.this, String.format(hostActivity.getResources().getString(StringRes.lottery_result), item.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            tappedView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                // The banner spans the full width at a wrap-content height, offset by margins from
                // AppUtil, inside root_layout.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = AppUtil.getLeftMargin(FreePublishEpisodeListActivity.this);
                p.topMargin = AppUtil.getTopMargin(FreePublishEpisodeListActivity.this);
                lotteryView.setLayoutParams(p);
                eventContainer.addView(lotteryView);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws every row whenever the activity becomes visible again, for example after the
        // viewer.
        if(episodeAdapter != null) episodeAdapter.notifyDataSetChanged();
    }

    public void loadEpisodes() {
        NetworkUtil network = new NetworkUtil();
        network.checkNetwork(hostActivity);

        // The overlay stays up until a response arrives. Each branch below hides it, either
        // directly or through bindEpisodeData.
        showOverlayMessage(LayoutRes.loading_overlay, hostActivity.getString(StringRes.loading_message), this);
        episodeRequest = new EpisodeRequest();
        episodeRequest.requestEpisodeList(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpResponseCode, JSONObject response) {
                if(response == null){
                    hideOverlay();
                    return;
                }

                try {
                    String jsonData = response.toString();
                    Log.i("json", jsonData);
                    // The server's "code" is checked before the status: "adult" shows an adult
                    // message, taken from "message" when present, and "login" asks the user to log
                    // in.
                    if (response.has("code") && response.get("code").equals("adult")) {
                        hideOverlay();
                        String message = "성인인증이 필요합니다.";
                        if(response.has("message")){
                            message = response.get("message").toString();
                        }
                        ViewerApi.showAdultMessage(hostActivity, getSupportFragmentManager(), message);

                    } else if (response.has("code") && response.get("code").equals("login")) {
                        hideOverlay();
                        if(response.has("message")){
                            response.get("message").toString();
                        }
                        // A successful login reloads the list. Dismissing the login dialog closes
                        // this screen.
                        showLoginFragmentWithHandler(new LoginCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                loadEpisodes();
                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        }, new LoginFragment.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    } else {
                        // data 값이 false 이면 화면을 닫는다
                        try {
                            // A boolean "data" of false closes the screen. A "data" field that is
                            // not a boolean throws, is ignored, and processing continues.
                            if (response.has("data")) {
                                boolean needFinish = !response.getBoolean("data");
                                if (needFinish) {
                                    finish();
                                    return;
                                }
                            }
                        }catch(Exception ignored){
                        }
                        // A missing "status" throws JSONException, which is caught below. Only
                        // "200" replaces episodeResponse and rebinds.
                        if (response.get("status").equals("200")) {
                            episodeResponse = JsonParser.parse(jsonData, EpisodeResponseVO.class);
                            bindEpisodeData();
                        }

                        // Continue-reading runs only while "comic_key" is still in the intent.
                        // Both extras are removed once an episode is opened, so later reloads do
                        // not reopen it.
                        String autoRead = getIntent().getStringExtra("comic_key");

                        // 이어보기
                        if(autoRead != null && !"".equals(autoRead)){
                            if(episodeResponse == null || episodeResponse.getData() == null){
                                return;
                            }
                            List<EpisodeItemVO> episodeItemList = episodeResponse.getData().getEpisodeItemList();
                            // For example, a "comic_index" equal to the third episode's id opens
                            // that episode with its own viewer flags, and the rent flag set to
                            // true.
                            if (getIntent().getStringExtra("comic_index") != null) {
                                for(int i = 0; i < episodeItemList.size(); i++){
                                    if((episodeItemList.get(i).getEpisodeId()).equals(getIntent().getStringExtra("comic_index"))){
                                        getIntent().removeExtra("comic_index");
                                        getIntent().removeExtra("comic_key");

                                        isPublishViewer = episodeItems.get(i).isPublishViewer();
                                        isTextViewer = episodeItems.get(i).isTextViewer();

                                        // Indexes episodeItems with the same i, which works
                                        // because bindEpisodeData took episodeItems from this same
                                        // response list.
                                        openTextViewer(comicItem.getComicId(), episodeItems.get(i).getEpisodeId(), isPublishViewer, false, true, isTextViewer);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, comicKey);
    }

    public void resetEpisodeView() {
        // Clears content_layout's children, unchecks the adapter's current header checkbox and
        // resets the selection, so a pull-to-refresh starts from an empty state.
        contentLayout.removeAllViews();
        if(this.episodeAdapter != null && this.episodeAdapter.currentHolder != null) this.episodeAdapter.currentHolder.favoriteCheckBox.setChecked(false);
        loadingLayout2.setVisibility(View.GONE);
        episodeAdapter.setSelectedPosition(-1);
    }

    public void replaceEpisodeItems(List<EpisodeItemVO> items){
        // The list is modified in place, so episodeItems must already be bound. Passing
        // episodeItems itself would clear it before the copy and leave it empty.
        episodeItems.clear();
        episodeItems.addAll(items);
    }

    /* 뒤로가기 시 호출되는 콜백인터페이스 */
    public interface WaitFreeBomUseListner extends Serializable {
        /**
         * Serializable so that an implementation can travel in an Intent or Bundle. onBackPressed
         * calls it with true.
         */
        void BomUseListner(boolean result);
    }
    /**
     * A static field, so one listener is shared by every instance of this activity and outlives
     * any single one.
     */
    private static WaitFreeBomUseListner waitFreeListener;
}
