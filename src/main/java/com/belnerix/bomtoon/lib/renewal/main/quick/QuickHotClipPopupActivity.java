/*
 * Shows a swipeable popup of clip items fetched from the server, with a title, subtitle, favorite
 * toggle and action button for the page in view. launch packs an action type and a starting index
 * into the intent, and onCreate binds the views and reads the action type. Each onResume calls
 * loadClipDetail, which parses the response into clipDetail and hands it to bindClipDetail. The
 * first bind builds the pager adapter and registers every listener, while later binds only swap
 * the adapter data and redraw the header. Each listener looks up its clip as
 * clipDetail.getData().get(viewPager.getCurrentItem()), so clipDetail and the pager position are
 * the shared state that must stay aligned.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.HotClipLogRequest;
import com.belnerix.bomtoon.lib.renewal.main.quick.data.HotClipDetailResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.quick.adapter.HotClipPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickHotClipPopupActivity extends BaseActivity {
    /**
     * The default "Seen" applies only until onCreate replaces it with the intent's "action_type"
     * value, which is also passed to the detail request.
     */
    private String actionType = "Seen";
    private RelativeLayout favoriteButton;
    private ImageView favoriteIcon;
    private RelativeLayout infoLayout;
    /**
     * Holds the latest parsed response. loadClipDetail assigns it before bindClipDetail runs,
     * because bind and every listener read this field rather than their argument.
     */
    private HotClipDetailResponseVO clipDetail;
    private RelativeLayout titleLayout;
    private TextView actionText;
    private LinearLayout bottomLayout;
    private ImageView closeButton;
    private HotClipPagerAdapter pagerAdapter;
    private ComicListRequest detailRequest;
    /**
     * A new request replaces this on each show or click log, so it only references the most recent
     * one.
     */
    private HotClipLogRequest hotClipRequest;
    private RelativeLayout prevButton;
    private RelativeLayout nextButton;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Flipped by the adapter's toggle callback; true hides the info, title and bottom layouts
     * together.
     */
    private boolean uiHidden = false;

    /**
     * A null response, or one with an empty data list, is ignored, so the pager keeps whatever it
     * showed before.
     */
    private void bindClipDetail(HotClipDetailResponseVO response) {
        if (response != null && response.getData().size() != 0) {
            // An existing adapter means this is a reload from onResume. The new data is pushed in
            // and the header is redrawn for the page already showing, and the early return keeps
            // the listeners from being registered twice.
            PagerAdapter adapter = this.pagerAdapter;
            if (adapter != null) {
                this.pagerAdapter.setResponse(response);
                adapter.notifyDataSetChanged();
                this.titleText.setText(this.clipDetail.getData().get(this.viewPager.getCurrentItem()).getTitle());
                this.subtitleText.setText(this.clipDetail.getData().get(this.viewPager.getCurrentItem()).getSubtitle());
                this.favoriteIcon.setImageResource(this.clipDetail.getData().get(this.viewPager.getCurrentItem()).isFavorite() ? DrawableRes.ic_favorite_on : DrawableRes.ic_favorite_off);
                this.favoriteIcon.setSelected(this.clipDetail.getData().get(this.viewPager.getCurrentItem()).isFavorite());
                return;
            }
            // Runs on the first bind only. The toggle listener switches the three overlay layouts
            // between View.GONE (8) and View.VISIBLE (0).
            this.pagerAdapter = new HotClipPagerAdapter(getSupportFragmentManager(), response, new HotClipPagerAdapter.ToggleListener() {
                // Toggles visibility of the overlay controls.
                @Override
                public void onToggle() {
                    QuickHotClipPopupActivity activity = QuickHotClipPopupActivity.this;
                    activity.uiHidden = !activity.uiHidden;
                    QuickHotClipPopupActivity.this.infoLayout.setVisibility(QuickHotClipPopupActivity.this.uiHidden ? 8 : 0);
                    QuickHotClipPopupActivity.this.titleLayout.setVisibility(QuickHotClipPopupActivity.this.uiHidden ? 8 : 0);
                    QuickHotClipPopupActivity.this.bottomLayout.setVisibility(QuickHotClipPopupActivity.this.uiHidden ? 8 : 0);
                }
            });
            this.viewPager.setAdapter(this.pagerAdapter);
            // The starting page comes from the intent's "index" extra (0 if absent). It must be
            // below the data size, or the get(i) calls below throw IndexOutOfBoundsException.
            int i = getIntent().getExtras().getInt("index", 0);
            this.viewPager.setCurrentItem(i);
            this.titleText.setText(this.clipDetail.getData().get(i).getTitle());
            this.subtitleText.setText(this.clipDetail.getData().get(i).getSubtitle());
            this.favoriteIcon.setImageResource(this.clipDetail.getData().get(i).isFavorite() ? DrawableRes.ic_favorite_on : DrawableRes.ic_favorite_off);
            this.favoriteIcon.setSelected(this.clipDetail.getData().get(i).isFavorite());
            // The page-change listener is added only further down, so setCurrentItem above does
            // not report this first page and its show log is sent here. A reload through the
            // early-return path sends none.
            sendShowLog(this.clipDetail.getData().get(i).getIdx());
            // Requests the opposite of the icon's selected state for the comic on the current
            // page: "off" when it is selected and "on" otherwise.
            this.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerApi.requestFavorite(QuickHotClipPopupActivity.this.favoriteIcon.isSelected() ? "off" : "on", QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getComicId(), new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String result) {
                            // The server's "is_favorite" value is cast to a string and parsed with
                            // Boolean.valueOf, so anything other than a case-insensitive "true"
                            // counts as not favorite.
                            if (Boolean.valueOf((String) JsonParser.toMap(result).get("is_favorite")).booleanValue()) {
                                QuickHotClipPopupActivity.this.favoriteIcon.setImageResource(DrawableRes.ic_favorite_on);
                                QuickHotClipPopupActivity.this.favoriteIcon.setSelected(true);
                            } else {
                                QuickHotClipPopupActivity.this.favoriteIcon.setImageResource(DrawableRes.ic_favorite_off);
                                QuickHotClipPopupActivity.this.favoriteIcon.setSelected(false);
                            }
                            Toast.makeText(QuickHotClipPopupActivity.this, QuickHotClipPopupActivity.this.favoriteIcon.isSelected() ? QuickHotClipPopupActivity.this.getResources().getString(StringRes.favorite_added) : QuickHotClipPopupActivity.this.getResources().getString(StringRes.favorite_removed), Toast.LENGTH_SHORT).show();
                            // Writes the new state back into the model as "Y" or "N". Swiping away
                            // and back redraws the icon from isFavorite, so it then shows the
                            // updated state.
                            QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).setFavoriteYn(QuickHotClipPopupActivity.this.favoriteIcon.isSelected() ? "Y" : "N");
                        }

                        // On failure nothing changes, so the icon keeps its prior state.
                        @Override
                        public void onFailure(String code, String message) {
                        }
                    });
                }
            });
            this.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the click for the current clip before opening its episode list with
                    // that clip's comic and episode ids and its text and publish viewer flags.
                    QuickHotClipPopupActivity.this.sendClickLog(QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getIdx());
                    if ("Seen".equals(QuickHotClipPopupActivity.this.actionType)) {
                        QuickHotClipPopupActivity quickHotClipPopupActivity = QuickHotClipPopupActivity.this;
                        quickHotClipPopupActivity.openHotclipEpisodeList(quickHotClipPopupActivity, quickHotClipPopupActivity.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getComicId(), QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getEpisodeId(), "핫클립", QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).isTextViewer(), QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).isPublishViewer());
                        return;
                    }
                    QuickHotClipPopupActivity otherActivity = QuickHotClipPopupActivity.this;
                    otherActivity.openHotclipEpisodeList(otherActivity, otherActivity.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getComicId(), QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).getEpisodeId(), "핫클립", QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).isTextViewer(), QuickHotClipPopupActivity.this.clipDetail.getData().get(QuickHotClipPopupActivity.this.viewPager.getCurrentItem()).isPublishViewer());
                }
            });
            this.prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores presses on the first page; otherwise it moves back one page with
                    // animation.
                    if (QuickHotClipPopupActivity.this.viewPager.getCurrentItem() != 0) {
                        QuickHotClipPopupActivity.this.viewPager.setCurrentItem(QuickHotClipPopupActivity.this.viewPager.getCurrentItem() - 1, true);
                    }
                }
            });
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves forward only when data exists and the current page is not the last.
                    // For example, with 5 clips a press on page 4 does nothing.
                    if (QuickHotClipPopupActivity.this.clipDetail != null && QuickHotClipPopupActivity.this.clipDetail.getData().size() != 0 && QuickHotClipPopupActivity.this.clipDetail.getData().size() - 1 != QuickHotClipPopupActivity.this.viewPager.getCurrentItem()) {
                        QuickHotClipPopupActivity.this.viewPager.setCurrentItem(QuickHotClipPopupActivity.this.viewPager.getCurrentItem() + 1, true);
                    }
                }
            });
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each newly selected page redraws the header from its own clip and sends a
                    // show log, so swiping through 3 pages sends 3 show logs.
                    QuickHotClipPopupActivity.this.titleText.setText(QuickHotClipPopupActivity.this.clipDetail.getData().get(position).getTitle());
                    QuickHotClipPopupActivity.this.subtitleText.setText(QuickHotClipPopupActivity.this.clipDetail.getData().get(position).getSubtitle());
                    QuickHotClipPopupActivity.this.favoriteIcon.setImageResource(QuickHotClipPopupActivity.this.clipDetail.getData().get(position).isFavorite() ? DrawableRes.ic_favorite_on : DrawableRes.ic_favorite_off);
                    QuickHotClipPopupActivity.this.favoriteIcon.setSelected(QuickHotClipPopupActivity.this.clipDetail.getData().get(position).isFavorite());
                    QuickHotClipPopupActivity.this.sendShowLog(QuickHotClipPopupActivity.this.clipDetail.getData().get(position).getIdx());
                }
            });
        }
    }

    /**
     * Reports a click for the clip with this idx. A true "result" is only written to the debug
     * log, and a JSON error is printed to standard output without reaching the user.
     */
    private void sendClickLog(String idx) {
        this.hotClipRequest = new HotClipLogRequest();
        this.hotClipRequest.requestClick(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int code, JSONObject json) {
                try {
                    if (json != null && json.getBoolean("result")) {
                        Log.d("", "===RequestHotclipClick true===");
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                }
            }
        }, idx);
    }

    /**
     * Shows the loading overlay and hides it on a null response, after binding, on a false
     * result or on a JSON error. The type passed is the action type from the intent.
     */
    private void loadClipDetail(String type) {
        showOverlayMessage(LayoutRes.loading_overlay, getString(StringRes.loading_message), this);
        this.detailRequest = new ComicListRequest();
        this.detailRequest.requestHotClipDetail(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int code, JSONObject json) {
                // A null response has no usable body, so only the loading overlay is removed and
                // the screen keeps its previous content.
                if (json == null) {
                    QuickHotClipPopupActivity.this.hideOverlay();
                    return;
                }
                try {
                    if (json.getBoolean("result")) {
                        String body = json.toString();
                        // The whole JSON object, including its "result" flag, is turned back into
                        // text and parsed into the response VO.
                        QuickHotClipPopupActivity.this.clipDetail = JsonParser.fromJson(body, HotClipDetailResponseVO.class);
                        QuickHotClipPopupActivity.this.bindClipDetail(QuickHotClipPopupActivity.this.clipDetail);
                        QuickHotClipPopupActivity.this.hideOverlay();
                    } else {
                        QuickHotClipPopupActivity.this.hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    QuickHotClipPopupActivity.this.hideOverlay();
                }
            }
        }, type);
    }

    /**
     * Follows the same pattern as sendClickLog, but reports that the clip with this idx was shown.
     */
    private void sendShowLog(String idx) {
        this.hotClipRequest = new HotClipLogRequest();
        this.hotClipRequest.requestShow(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int code, JSONObject json) {
                try {
                    if (json != null && json.getBoolean("result")) {
                        Log.d("", "===RequestHotclipShow true===");
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                }
            }
        }, idx);
    }

    /**
     * Starts the popup with the two extras that onCreate and bindClipDetail read back:
     * "action_type" and the zero-based "index" of the first page to show.
     */
    public static void launch(BaseActivity baseActivity, String actionType, int index) {
        Intent intent = new Intent(baseActivity, QuickHotClipPopupActivity.class);
        intent.putExtra("action_type", actionType);
        intent.putExtra("index", index);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_quick_hot_clip_popup);
        this.viewPager = (ViewPager) findViewById(IdRes.view_pager);
        this.closeButton = (ImageView) findViewById(IdRes.close_button);
        this.titleText = (TextView) findViewById(IdRes.title_text);
        this.subtitleText = (TextView) findViewById(IdRes.subtitle_text);
        this.actionText = (TextView) findViewById(IdRes.action_text);
        this.favoriteButton = (RelativeLayout) findViewById(IdRes.favorite_button);
        this.prevButton = (RelativeLayout) findViewById(IdRes.prev_button);
        this.nextButton = (RelativeLayout) findViewById(IdRes.next_button);
        this.favoriteIcon = (ImageView) findViewById(IdRes.favorite_icon);
        this.titleLayout = (RelativeLayout) findViewById(IdRes.title_layout);
        this.infoLayout = (RelativeLayout) findViewById(IdRes.info_layout);
        this.bottomLayout = (LinearLayout) findViewById(IdRes.bottom_layout);
        // getExtras() is dereferenced directly, so the activity expects to be started with extras,
        // as launch supplies.
        this.actionType = getIntent().getExtras().getString("action_type");
        // The label depends only on whether the type equals "Seen"; any other value, including
        // null, gets the second label.
        this.actionText.setText("Seen".equals(this.actionType) ? "해당 회차 보러가기" : "작품 무료 보기");
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickHotClipPopupActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation. Returning from the episode list therefore
        // refetches the data and refreshes favorite states through the adapter's reload path.
        loadClipDetail(this.actionType);
    }
}
