/*
 * Shows a two-column grid of comics picked by a list type from the launching intent, and on type
 * 100 adds an event lottery popup over it. start packs the title, type and index into extras, or
 * for type 105 opens a quick menu page on the main activity instead. onCreate inflates the layout,
 * and initViews reads those extras and calls requestComics. requestComics maps the type to an API
 * URL, shows a loading overlay and fetches the list, and showComicList turns the parsed response
 * into a ComicGridAdapter; type 103 skips the network and uses recent items already held by
 * AppController. onResume rebuilds the lottery popup each time a type-100 screen comes back to the
 * foreground.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.event.EventLotteryRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventLotteryView;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicGridAdapter;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalComicGridActivity extends BaseActivity {
    /**
     * Holds the request issued by requestComics; each call replaces it with a new instance.
     */
    private ComicListRequest comicListRequest;
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout backButton;
    /**
     * Rebuilt on every show call rather than updated, so each load replaces the whole data set.
     */
    private ComicGridAdapter adapter;

    /**
     * Runs only after the server reports result true, and is the success path that hides the
     * overlay shown by requestComics.
     */
    private void showComicList(WebtoonComicListResponseVO comicListResponseVO) {
        hideOverlay();

        // The server title is used only when it is non-empty and the intent brought no title. For
        // example, extra_title "Best" keeps "Best" whatever the server sends, while a missing or
        // empty extra lets the server title replace the blank text set in initViews.
        if (comicListResponseVO.getData().getTitle() != null && !comicListResponseVO.getData().getTitle().isEmpty()) {
            if ("".equals(getIntent().getExtras().getString("extra_title", ""))) {
                titleView.setText(comicListResponseVO.getData().getTitle());
            }
        }
        titleView.setVisibility(View.VISIBLE);
        // The caller's title and type go to the adapter with the items, and the type is 0 when the
        // extra is absent.
        adapter = new ComicGridAdapter(this, getSupportFragmentManager(), comicListResponseVO.getData().getComicListComicItem(), getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The two-column grid is set last, so it is the layout manager the list ends up with.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Used for type 103, where the items come from AppController rather than from a request, so no
     * overlay is shown or hidden.
     */
    private void showRecentComics(ArrayList<ComicItemVO> recentUpdateComicItems) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ComicGridAdapter(this, getSupportFragmentManager(), recentUpdateComicItems, getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Type 105 never launches this screen: it asks the main activity registered with AppController
     * to open quick menu page 0. Every other type is started with the title, type and index as
     * extras that initViews and requestComics read back.
     */
    public static void start(Activity act, String title, int comicListSetType, String comicListSetIndex) {
        if (105 == comicListSetType) {
            AppController.getInstance().getRenewMainActivity().openQuickMenuPage(0);
        } else {
            Intent intent = new Intent(act, RenewalComicGridActivity.class);
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_type", comicListSetType);
            intent.putExtra("extra_idx", comicListSetIndex);
            act.startActivity(intent);
        }
    }

    private RelativeLayout rootLayout;
    private EventLotteryView lotteryView;

    private void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        recyclerView = findViewById(IdRes.recycler_view);
        titleView = findViewById(IdRes.title_text);
        // The caller's title is shown at once; showComicList replaces it later only when this text
        // is empty.
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        ImageView searchButton = findViewById(IdRes.search_button);

        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing type falls back to 0, which requestComics treats as an error that closes the
        // screen, and a missing index falls back to an empty string.
        requestComics(getIntent().getExtras().getInt("extra_type", 0), getIntent().getExtras().getString("extra_idx", ""));
    }

    private void requestComics(int comicListSetType, String index) {
        // Type 0 means no usable type arrived, so a short toast is shown and the activity finishes
        // before any request is made.
        if (comicListSetType == 0) {
            Toast.makeText(this, "서버로부터 응답이없습니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String apiUrl = "";
        // Types 100 to 106 other than 103 each take their URL from Globals, while 103 returns
        // early with cached data.
        if (comicListSetType == 100) {
            apiUrl = Globals.getInstance().mainNewComicsUrl();
        } else if (comicListSetType == 101) {
            apiUrl = Globals.getInstance().millionComicsUrl();
        } else if (comicListSetType == 102) {
            apiUrl = Globals.getInstance().themeComicsUrl();
        } else if (comicListSetType == 103) {
            // No request is made here: the recent-update items of the main response cached in
            // AppController are shown directly.
            showRecentComics(AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem());
            return;
        } else if (comicListSetType == 104) {
            apiUrl = Globals.getInstance().publishNewComicsUrl();
        } else if (comicListSetType == 106) {
            apiUrl = Globals.getInstance().novelNewComicsUrl();
        } else if (comicListSetType == 105) {
            // Reached only when the activity is launched with type 105 by some route other than
            // start, because start redirects that type.
            apiUrl = Globals.getInstance().waitFreeComicsApiUrl();
        }
        // The overlay is hidden by showComicList on success, or in the listener on a null response,
        // a false result or a JSON error.
        showOverlayMessage(LayoutRes.loading_overlay, getString(StringRes.loading_message), this);
        comicListRequest = new ComicListRequest();
        comicListRequest.requestComicList(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject jsonObject) {
                // On a null response only the overlay is removed; the list stays empty and the
                // screen stays open.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    // getBoolean throws JSONException when result is absent or can't be read as a
                    // boolean, and the catch below then hides the overlay.
                    if (jsonObject.getBoolean("result")) {
                        // The whole object is turned back into a string so JsonParser can map it
                        // onto WebtoonComicListResponseVO.
                        final WebtoonComicListResponseVO comicListResponseVO = JsonParser.fromJson(jsonObject.toString(), WebtoonComicListResponseVO.class);
                        showComicList(comicListResponseVO);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, apiUrl, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_comic_list);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 타입 100 목록에서만 이벤트 팝업 표시
        if (100 != getIntent().getExtras().getInt("extra_type", 0)) return;

        // 이벤트 팝업 이미지 요청
        if (lotteryView != null) {
            // The previous popup is hidden, emptied and removed before a new request, so only the
            // newest one is visible after repeated resumes.
            lotteryView.setVisibility(View.GONE);
            lotteryView.removeAllViews();
            rootLayout.removeView(lotteryView);
            lotteryView = null;
        }
        // The popup is requested again on every resume of a type-100 screen. onSuccess builds and
        // attaches it, and onNoResult leaves the screen without a popup.
        requestEventLottery(EventLotteryRequest.LOTTERY_EVENT_CODE, new BaseActivity.EventLotteryCallback() {
            @Override
            public void onSuccess(final EventLotteryVO data) {
                // The view is built from the image in the response, and its click listener sends
                // the lottery entry to the URL from that same response.
                lotteryView = new EventLotteryView(RenewalComicGridActivity.this, data.getImage(), new EventLotteryView.OnLotteryClickListener() {
                    @Override
                    public void onLotteryClick() {
                        final EventLotteryView tappedView = lotteryView;
                        // Both result callbacks remove this overlay before any dialog appears.
                        showOverlayMessage(LayoutRes.loading_overlay, getResources().getString(StringRes.lottery_progress_message), RenewalComicGridActivity.this);
                        requestEventLotteryResult(data.getUrl(), new BaseActivity.EventLotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO vo) {
                                hideOverlay();
                                // Literal backslash-n pairs in the server message become real line
                                // breaks before the message goes into the result format, so a
                                // message sent as A\nB shows on two lines.
                                AppUtil.showAlertDialog(RenewalComicGridActivity.this, String.format(getResources().getString(StringRes.lottery_result_format), vo.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // This hides the popup that was tapped, captured at
                                        // tap time, even if onResume has run since.
                                        tappedView.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO vo) {
                                hideOverlay();
                                // A failure with no object or no message only closes the overlay,
                                // which leaves the popup visible and shows no dialog.
                                if (vo != null && vo.getMessage() != null) {
                                    AppUtil.showAlertDialog(RenewalComicGridActivity.this, String.format(getResources().getString(StringRes.lottery_result_format), vo.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            tappedView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                // The popup is full width and content height, offset by margins from AppUtil, and
                // added last to rootLayout so it is drawn after the views already there.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = AppUtil.getLeftMargin(RenewalComicGridActivity.this);
                layoutParams.topMargin = AppUtil.getTopMargin(RenewalComicGridActivity.this);

                lotteryView.setLayoutParams(layoutParams);
                rootLayout.addView(lotteryView);
            }

            @Override
            public void onNoResult() {
                Objects.requireNonNull(Globals.getInstance());
            }
        });
    }
}
