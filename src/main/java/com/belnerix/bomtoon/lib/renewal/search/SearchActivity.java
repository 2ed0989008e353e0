/*
 * Runs the search screen: a text box whose edits are debounced into search requests, a paged
 * result list, and a slider of up to ten recommended tags that moves ahead on its own every two
 * seconds. Typing shows a hint. 300 ms after the last edit, requestSearch fetches the first page,
 * and showSearchResults installs a new adapter and endless-scroll listener. Scrolling further
 * calls onLoadMore, which appends pages fetched at offsets that step by 50. requestRecommended
 * loads the tag ranking at start and again after adult verification, and showRecommendations
 * builds one TagRankView per tag. The slider state (selectedIndex, sliderOffset, itemHeight,
 * expanded) is shared by taps, the auto-slide timer and layout callbacks, and typing, tapping or
 * expanding stops the auto slide.
 */
package com.belnerix.bomtoon.lib.renewal.search;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.search.api.SearchApi;
import com.belnerix.bomtoon.lib.renewal.search.data.SearchResultVO;
import com.belnerix.bomtoon.lib.renewal.search.view.SearchResultAdapter;
import com.belnerix.bomtoon.lib.renewal.search.view.TagRankView;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Holds the most recent SearchApi; every request method replaces it with a new instance before
     * sending.
     */
    private SearchApi searchRequest;

    private RecyclerView resultList;
    private EditText searchInput;
    private TextView searchHintView;
    private TextView tagNameView;

    private LinearLayout tagSection;
    private LinearLayout expandLayout;
    private String searchText;

    private SearchResultAdapter resultAdapter;
    /**
     * Starts empty and is replaced by each parsed recommendation response; showRecommendations
     * reads its tag ranks.
     */
    private SearchResultVO recommendResult = new SearchResultVO();

    private SearchResultVO searchResult = new SearchResultVO();

    /**
     * Set only when a recommendation response reports success, so it keeps the previous list after
     * a failed response.
     */
    private ArrayList<TagRankVO> recommendedTags;
    private LinearLayout suggestionLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyMessage;
    private RelativeLayout googleEmptyLayout;
    private RelativeLayout adultAuthLayout;


    private ImageView clearButton;
    private ImageView topBanner;

    private ImageView backButton;
    private ImageView tasteButton;
    private ImageView tasteIconButton;

    private LinearLayout recommendContainer;
    private LinearLayout recommendSlider;
    /**
     * One view per shown tag, in display order; the slider code indexes it with selectedIndex, so
     * its order must match the container's child order.
     */
    private ArrayList<TagRankView> recommendViews;
    private EndlessScrollListener scrollListener;
    /**
     * Reassigned on every loop pass in showRecommendations and read again by the layout callback.
     */
    private TagRankView lastRecommendView;
    
    /**
     * Chooses where the auto slide wraps: after five items when false, after ten when true.
     */
    private boolean expanded = false;
    /**
     * Only the latest debounce timer is kept; beforeTextChanged cancels it so an edit within 300
     * ms drops the pending search.
     */
    private Timer debounceTimer;
    private TimerTask debounceTask;

    private int pageLimit = 49;

    /**
     * Shared by the banner and the small icon so both open the tag taste search with an empty
     * argument.
     */
    private View.OnClickListener tasteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TagTasteSearchActivity.start(SearchActivity.this, "");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_search);


        // The intent must carry extras with a non-null value under this key, because isEmpty is
        // called on it at the end of onCreate; launch puts it under the same key.
        searchText = getIntent().getExtras().getString("search_text");

        resultList = (RecyclerView) findViewById(IdRes.search_result_list);
        searchInput = (EditText) findViewById(IdRes.search_input);

        searchHintView = (TextView) findViewById(IdRes.search_hint_text);
        tagNameView = (TextView) findViewById(IdRes.tag_name_text);
        tagSection = (LinearLayout) findViewById(IdRes.tag_section);

        suggestionLayout = (LinearLayout) findViewById(IdRes.suggestion_layout);

        emptyLayout = (RelativeLayout) findViewById(IdRes.empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 뒤쪽 뷰로 터치가 전달되지 않도록 클릭만 소비
            }
        });
        emptyMessage = (TextView) findViewById(IdRes.empty_message_text);
        googleEmptyLayout = (RelativeLayout) findViewById(IdRes.google_empty_layout);

        TextView googleEmptyLayoutMessage = (TextView) findViewById(IdRes.google_empty_message_text);
        adultAuthLayout = (RelativeLayout) findViewById(IdRes.adult_auth_layout);

        backButton = (ImageView) findViewById(IdRes.back_button);

        tasteButton = (ImageView) findViewById(IdRes.taste_banner);
        tasteIconButton = (ImageView) findViewById(IdRes.taste_icon_button);

        tasteButton.setOnClickListener(tasteClickListener);
        tasteIconButton.setOnClickListener(tasteClickListener);

        expandLayout = (LinearLayout) findViewById(IdRes.expand_layout);
        clearButton = (ImageView) findViewById(IdRes.clear_button);

        recommendContainer = (LinearLayout) findViewById(IdRes.recommend_container);
        recommendSlider = (LinearLayout) findViewById(IdRes.recommend_slider);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Expanding hides the expand control and stops the auto slide, so the user can browse all
        // ten tags without the slider moving.
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandLayout.setVisibility(View.GONE);

                stopAutoSlide();
                setExpanded(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancelling here, before the text changes, is what makes the search debounced:
                // each keystroke stops the previous 300 ms timer.
                Log.d("addTextChangedListener:","beforeTextChanged");
                if( debounceTimer != null ) {
                    debounceTimer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("addTextChangedListener:","onTextChanged");
                // Non-empty text takes over the screen from the recommendations, so the auto slide
                // stops and the suggestion panel with its hint appears.
                if (s != null && !"".equals(s.toString())) {
                    stopAutoSlide();
                    suggestionLayout.setVisibility(View.VISIBLE);

                    searchHintView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    updateHint(searchHintView, tagNameView, searchInput.getText().toString());
                } else {
                    suggestionLayout.setVisibility(View.GONE);

                    clearButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("addTextChangedListener:","afterTextChanged");

                // On empty text no new search is scheduled; the earlier one was already cancelled
                // in beforeTextChanged, and stale results are hidden.
                if (searchInput.getText().toString().isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    stopAutoSlide();
                    // Schedules the search with the text as it is now; the keyword is captured by
                    // value, so later edits need a new schedule.
                    scheduleSearch(searchInput.getText().toString());

                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard; returning false still lets the default editor action
                // run.
                if (v.getId() == IdRes.search_input) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //Hide Keyboard
                    }
                }
                return false;
            }
        });
        topBanner  = (ImageView)findViewById(IdRes.taste_banner);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Keeps the banner at a fixed ratio of screen width, e.g. a 1080 px wide display gives
        // (int)(1080 × 0.26687) = 288 px.
        int height = (int)(size.x * 0.26687f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        topBanner.setLayoutParams(params);

        requestRecommended();

        // Setting the text fires the text watcher, so a search passed in through launch is run
        // through the same debounce path as typing.
        if (!searchText.isEmpty()) {
            searchInput.setText(searchText);
        }
    }

    /**
     * 태그 추천 리스트 노출
     */
    private void showRecommendations() {
        // Copies at most the first ten tag ranks, e.g. 14 ranks give indexes 0 to 9 and 3 ranks
        // give all three.
        ArrayList<TagRankVO> datas = new ArrayList<>();
        if (recommendResult.getTagRanks().size() > 10) {
            datas.addAll(recommendResult.getTagRanks().subList(0, 10));
        } else {
            datas.addAll(recommendResult.getTagRanks().subList(0, recommendResult.getTagRanks().size()));
        }

        recommendContainer.removeAllViews();
        recommendViews = new ArrayList<>();
        for (int index = 0; index < datas.size(); index++) {
            TagRankVO rankVO = datas.get(index);
            // The comics come from the full list at the same index, which matches datas because
            // datas is a prefix of that list.
            lastRecommendView = new TagRankView(this, index, true, rankVO, recommendResult.getTagRanks().get(index).getComics(), new TagRankView.OnItemClickListener() {
                @Override
                public void onItemClick(int index, String tag) {
                    stopAutoSlide();
                    // Only one item is open at a time, so every view collapses before the tapped
                    // one expands.
                    for (int i = 0; i < recommendViews.size(); i++) {
                        recommendViews.get(i).collapse();
                    }
                    recommendViews.get(index).expand();
                    final int offsetTarget;
                    // Moves the slider by the distance in rows from the current selection, e.g.
                    // from index 4 to 1 with itemHeight 40 gives sliderOffset − 3 × 40 =
                    // sliderOffset − 120.
                    if (selectedIndex > index) {
                        offsetTarget = sliderOffset - (selectedIndex - index) * itemHeight;
                    } else {
                        offsetTarget = sliderOffset + (index - selectedIndex) * itemHeight;
                    }
                    // Offset and selection are updated before the animation runs, so a later tap
                    // or tick computes from the new position even mid-animation.
                    sliderOffset = offsetTarget;
                    selectedIndex = index;
                    final TagRankView target = recommendViews.get(index);
                    // Uses 200 ms for taps, against 100 ms for the auto slide in selectRecommend.
                    recommendSlider.animate().setDuration(200).translationY(offsetTarget).withLayer().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            target.setClick(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            }, new TagRankView.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    // Prefixing "#" puts the query into tag mode, which updateHint detects.
                    searchInput.setText("#" + tag);
                    stopAutoSlide();
                }
            }, new TagRankView.OnInitListener() {
                @Override
                public void onInit(final int index) {
                    lastRecommendView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed at once so the sizing below runs only for the first layout
                            // pass.
                            lastRecommendView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (null == recommendViews || recommendViews.size() == 0) {
                                return;
                            }

                            // Only the first tag starts expanded with its title shown; the rest
                            // start collapsed.
                            if (index != 0) {
                                recommendViews.get(index).collapse();
                            } else {
                                recommendViews.get(index).expand();
                                recommendViews.get(index).getTitleTextView().setVisibility(View.VISIBLE);
                            }

                            // itemHeight is the row step used by every offset calculation, so
                            // offsets are wrong until at least one view has been laid out.
                            itemHeight = lastRecommendView.getSmallLayoutHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    lastRecommendView.getWidth(),
                                    recommendViews.get(0).getBigLayoutHeight());
                            // Sizes the slider to one expanded item so that translating it shows
                            // one tag at a time.
                            recommendSlider.setLayoutParams(params);
                            // Once the last view reports in, the list is trimmed to five and the
                            // auto slide begins, so sliding never starts before all views exist.
                            if (index == recommendViews.size() - 1) {
                                setExpanded(false);
                                restartAutoSlide();
                            }
                        }
                    });
                }
            }, new TagRankView.OnInteractionListener() {
                @Override
                public void onInteraction() {
                    stopAutoSlide();
                }
            });
            recommendViews.add(lastRecommendView);
            recommendContainer.addView(lastRecommendView);
        }
    }

    private void showSearchResults(SearchResultVO searchResult) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(resultList.getContext());

        // A new layout manager and scroll listener are built for each first-page result so the
        // endless-scroll paging starts over from the first page.
        resultList.setNestedScrollingEnabled(false);
        resultList.setLayoutManager(layoutManager);
        // Removes the previous listener so old paging callbacks do not fire against the new
        // adapter.
        if (scrollListener != null) resultList.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                SearchActivity.this.onLoadMore(page);
            }
        };

        // Replaces the adapter rather than adding to it, so a new search discards the pages loaded
        // before.
        resultAdapter = new SearchResultAdapter(this, searchResult.getResults(), LayoutRes.item_search_result);
        resultList.setAdapter(resultAdapter);

        String htmlString = "";
        // With no results, the empty layout covers the list and shows a message built from the
        // current input text.
        if ((searchResult.getResults().size() == 0)) {

            emptyLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);

            // The Google package shows its own message and never offers the adult verification
            // entry.
            if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                htmlString = String.format(getResources().getString(StringRes.search_google_empty_layout_message), searchInput.getText().toString());
                adultAuthLayout.setVisibility(View.GONE);
                googleEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                htmlString = String.format(getResources().getString(StringRes.search_empty_layout_message), searchInput.getText().toString());
                // The verification entry shows when the user is logged out or isAdultAuth returns
                // true, and is hidden otherwise.
                if (!AppController.getUserData().isLogin() || AppController.getUserData().isAdultAuth()) {
                    adultAuthLayout.setVisibility(View.VISIBLE);
                } else {
                    adultAuthLayout.setVisibility(View.GONE);
                }
                adultAuthLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged out: log in first, then either run self verification or, if
                        // isAdultAuth is false, refresh at once. Logged in: run verification only
                        // when isAdultAuth is true.
                        if (!AppController.getUserData().isLogin()) {
                            showLoginFragment(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    if (AppController.getUserData().isAdultAuth()) {
                                        startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                            @Override
                                            public void succesAuth() {
                                                // After a successful verification both the
                                                // recommendations and the current search are
                                                // requested again, so hidden results can now appear.
                                                requestRecommended();
                                                requestSearch(searchInput.getText().toString());
                                            }

                                            @Override
                                            public void failAuth() {

                                            }
                                        });
                                    } else {
                                        requestRecommended();
                                        requestSearch(searchInput.getText().toString());
                                    }
                                }

                                @Override
                                public void onFailure(String s) {

                                }
                            });
                        } else {
                            if (AppController.getUserData().isAdultAuth()) {
                                startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                    @Override
                                    public void succesAuth() {
                                        requestRecommended();
                                        requestSearch(searchInput.getText().toString());
                                    }

                                    @Override
                                    public void failAuth() {

                                    }
                                });
                            }
                        }
                    }
                });
            }

            emptyMessage.setText(Html.fromHtml(htmlString));

        } else {
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }

        // A response can arrive after the user has cleared the box, so an empty input hides both
        // the list and the empty message whatever the results were.
        if (searchInput.getText().toString().isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }

        // Attached last, after the adapter is set, so paging callbacks always see the new adapter.
        resultList.addOnScrollListener(scrollListener);
    }

    private static final String EXTRA_SEARCH_TEXT = "search_text";

    public static void launch(Activity activity, String searchText) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SEARCH_TEXT, searchText);
        // Opened for a result with request code 1106; CLEAR_TOP brings an existing copy of this
        // screen to the top instead of stacking a second one.
        activity.startActivityForResult(intent, 1106);
    }

    /**
     * Loads one further page for the current input and appends it; the offset is page × 50, e.g.
     * page 2 asks from item 100.
     */
    private void requestSearchPage(final int page) {
        showOverlayMessage(LayoutRes.progress_overlay, getString(StringRes.do_progress_message_search), this);

        searchRequest = new SearchApi();
        searchRequest.requestSearch(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpCode, JSONObject response) {
                hideOverlay();

                // The overlay is hidden before this check, so a null response still clears the
                // progress overlay but adds nothing.
                if (response == null)
                    return;

                final String jsonString = response.toString();

                Log.d("jsonstring", jsonString);

                SearchResultVO result = JsonParser.fromJson(jsonString, SearchResultVO.class);

                // Only successful, non-empty pages are appended; otherwise the list stays
                // unchanged.
                if (result.isSuccess()) {
                    if (result.getResults() != null && result.getResults().size() > 0) {
                        resultAdapter.addItems(result.getResults());
                    }
                }
            }
        }, searchInput.getText().toString(), page*50);
    }

    private void onLoadMore(int pageNo) {
        // Clears the listener's loading flag before the request, so another scroll may request the
        // next page while this one is still loading.
        scrollListener.setLoading(false);

        pageLimit += 50;
        requestSearchPage(pageNo);
    }

    private void requestRecommended() {
        showOverlayMessage(LayoutRes.progress_overlay, getString(StringRes.do_progress_message_recommended), this);

        searchRequest = new SearchApi();
        searchRequest.requestRecommended(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpCode, JSONObject response) {
                hideOverlay();

                if (response == null) {
                    return;
                }

                final String jsonString = response.toString();

                Log.d("jsonstring", jsonString);

                // Overwrites recommendResult even when the response failed, and the slider is
                // rebuilt from it either way.
                recommendResult = JsonParser.fromJson(jsonString, SearchResultVO.class);

                if (recommendResult.isSuccess()) {
                    recommendedTags = recommendResult.getTagRanks();
                }

                showRecommendations();
                Log.d("##recommended :: size ", String.valueOf(recommendResult.getResults().size()));
            }

        });
    }

    /**
     * Fetches the first page (offset 0) for a keyword. When called from scheduleSearch it runs on
     * the Timer's own thread rather than the main thread.
     */
    private void requestSearch(String keyword) {
        searchRequest = new SearchApi();
        searchRequest.requestSearch(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int httpCode, JSONObject response) {
                // Resets the page counter on every first-page response, before the null check.
                resetPageLimit();

                if (response == null)
                    return;

                final String jsonString = response.toString();

                Log.d("jsonstring", jsonString);

                // Stored in the field and shown at once; showSearchResults rebuilds the list from
                // it.
                searchResult = JsonParser.fromJson(jsonString, SearchResultVO.class);
                showSearchResults(searchResult);

            }
        }, keyword, 0);
    }

    private void resetPageLimit() {
        pageLimit = 49;
    }

    private int itemHeight = 0;
    private int sliderOffset = 0;
    private int selectedIndex = 0;
    /**
     * Set once and never cleared, so only the first tick the timer delivers in this activity is
     * ignored.
     */
    private boolean skipFirstTick = false;

    /**
     * Interval and total are both 2000 ms and onFinish starts the timer again, so it loops about
     * every two seconds until cancelled.
     */
    private CountDownTimer autoSlideTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!skipFirstTick) {
                skipFirstTick = true;
                return;
            }
            // Each later tick moves to the next tag; selectRecommend handles the wrap to the
            // start.
            selectRecommend(selectedIndex + 1);
        }

        @Override
        public void onFinish() {
            autoSlideTimer.start();
        }
    };

    /**
     * Expands the tag at index and slides to it, wrapping to 0 past the last view or past the
     * visible limit.
     */
    private void selectRecommend(int index) {
        if (null == recommendViews || recommendViews.size() == 0) {
            return;
        }

        if (index >= recommendViews.size()) {
            index = 0;
        }

        if (expanded) {
            // Expanded shows up to ten items; collapsed shows five, e.g. index 5 with seven views
            // wraps to 0 because views 5 and 6 are hidden.
            if (10 == index) {
                index = 0;
            }
        } else {
            if (5 == index) {
                index = 0;
            }
        }

        final ArrayList<TagRankView> recommends = recommendViews;
        for (int i = 0; i < recommends.size(); i++) {
            recommends.get(i).collapse();
        }
        // An index past the last view, e.g. 3 when only three tags loaded, wraps to 0 above. If
        // expand throws, the catch stops the auto slide.
        try {
            recommends.get(index).expand();
        } catch (Exception e) {
            stopAutoSlide();
            return;
        }
        final int offsetTarget;
        // Same row-step arithmetic as the tap handler, e.g. a wrap from 4 to 0 with itemHeight 40
        // moves back by 160.
        if (selectedIndex > index) {
            offsetTarget = sliderOffset - (selectedIndex - index) * itemHeight;
        } else {
            offsetTarget = sliderOffset + (index - selectedIndex) * itemHeight;
        }
        sliderOffset = offsetTarget;
        selectedIndex = index;
        final TagRankView target = recommends.get(index);
        recommendSlider.animate().setDuration(100).translationY(offsetTarget).withLayer().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setClick(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The flag is stored even with no views yet, so later calls to selectRecommend use the right
     * wrap limit.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (null == recommendViews || recommendViews.size() == 0) {
            return;
        }

        if (expanded) {
            for (int i = 0; i < recommendViews.size(); i++) {
                recommendViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < recommendViews.size(); i++) {
                // Collapsing hides only views from index 5 on; the first five keep whatever
                // visibility they had.
                if (i >= 5) {
                    recommendViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateHint(TextView hintTextView, TextView tagTitle ,CharSequence s) {
        String message = "";

        if(s==null || s.length()==0){

            hintTextView.setVisibility(View.GONE);
            tagSection.setVisibility(View.GONE);

            return;
        }
        String originText = s.toString();

        // Tag mode: every "#" is removed, not only the first, e.g. "#a#b" shows "ab" as the tag
        // title with a fixed hint.
        if (originText.startsWith("#")) {
            String sub = originText.replace("#", "");
            tagSection.setVisibility(View.VISIBLE);
            tagTitle.setText(sub);
            message = getResources().getString(StringRes.recommend_search_empty_hint_tag);
            hintTextView.setText(Html.fromHtml(message));
        } else {
            // Plain text is formatted into the hint string and shown as HTML, with the tag section
            // hidden.
            message = String.format(getResources().getString(StringRes.recommend_search_empty_hint), s);

            tagSection.setVisibility(View.GONE);
            hintTextView.setText(Html.fromHtml(message));
        }
    }

    /**
     * 입력 후 300ms 뒤에 한 번 검색을 요청
     *
     * @param keyword 검색어
     */
    private void scheduleSearch(final String keyword) {
        // The task cancels itself after its first run, so despite the 300 ms period it searches
        // only once per schedule.
        debounceTask = new TimerTask() {
            @Override
            public void run() {
                requestSearch(keyword);
                cancel();
            }
        };
        // A new Timer is made for each schedule; the field keeps only the latest, and that is the
        // one beforeTextChanged and onDestroy cancel.
        debounceTimer = new Timer();
        debounceTimer.schedule(debounceTask, 300L, 300L);
    }

    /**
     * Cancelling first resets the countdown, so the next advance comes a full cycle after the
     * restart.
     */
    public void restartAutoSlide() {
        autoSlideTimer.cancel();
        autoSlideTimer.start();
    }

    public void stopAutoSlide() {
        autoSlideTimer.cancel();
    }

    /**
     * Stops the slide when the screen closes so the timer does not keep driving views that are
     * going away.
     */
    @Override
    public void finish() {
        stopAutoSlide();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        stopAutoSlide();
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        super.onDestroy();
    }
}
