/*
 * Shows a scrollable message list for a box chosen by the launching intent, and loads alarm pages
 * from a server API when the box type is "alram". onCreate reads the extras and builds a
 * RecyclerView in code with a MessageListAdapter. It then starts the first load and attaches an
 * endless scroll listener and the swipe-to-refresh handler. requestAlarms fetches the page held in
 * pageNumber and passes true as the adapter's clear flag. loadNextPage increments pageNumber, and
 * requestAlarmsPage passes false so the new items are appended. Both store the parsed response in
 * alarmData, which updateAlarmList reads right away.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.leftmenu.api.PointApi;
import com.belnerix.bomtoon.lib.leftmenu.data.AlarmResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.view.MessageListAdapter;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;

import org.json.JSONObject;

public class BoxListActivity extends BaseActivity {
    private PointApi alarmRequest;
    private String boxType;

    private LinearLayout listLayout;
    private RecyclerView recyclerView;

    private MessageListAdapter messageAdapter;

    private Activity hostActivity = this;

    private TextView categoryTitleView;
    private TextView titleView;

    private AlarmResponseVO alarmData;
    private AlarmResponseVO pendingAlarmData;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts at 1, is set back to 1 on refresh and is incremented by loadNextPage, so after two
     * load-more calls it is 3.
     */
    private int pageNumber = 1;
    private EndlessScrollListener endlessScrollListener;

    /**
     * Launches with box_type "alram", so onCreate takes the alarm-loading path.
     */
    public static void startAlarmBox(Activity targetActivity) {
        new BoxListActivity();
        Intent in = new Intent(targetActivity, BoxListActivity.class);
        in.putExtra("box_type", "alram");
        in.putExtra("category_name", "알림");
        targetActivity.startActivity(in);
    }

    /**
     * Any type other than "alram" makes onCreate show the container without any request.
     */
    public static void startBox(Activity targetActivity, String type, String categoryName){
        new BoxListActivity();
        Intent in = new Intent(targetActivity, BoxListActivity.class);
        in.putExtra("box_type", type);
        in.putExtra("category_name", categoryName);
        targetActivity.startActivity(in);
    }

    private void setupSwipeRefresh() {
        // findViewById returns null when the layout lacks this view, and setColorSchemeResources
        // would then throw.
        if (swipeRefreshLayout == null) return;

        swipeRefreshLayout.setColorSchemeResources(ColorRes.primaryColor);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 새로고침 표시 중지
                swipeRefreshLayout.setRefreshing(false);

                // 새로고침 시 첫 페이지부터 다시 로드
                pageNumber = 1;

                // 페이지 카운트와 스크롤 리스너 초기화
                endlessScrollListener.reset();

                // Uses the same branch as onCreate; the overlay shown by requestAlarms replaces
                // the refresh spinner, which was already stopped above.
                if ( boxType.equals("alram")) {
                    requestAlarms();
                } else {
                    showBoxList();
                }
            }
        });
    }

    /**
     * 특정 페이지의 알람 데이터를 로드하는 함수
     * @param page 로드할 페이지 번호
     */
    private void requestAlarmsPage(int page) {
        // Called only from loadNextPage with the already incremented page, and passes false so the
        // new messages are appended to the adapter's list.
        Log.d("moreAlarms page", String.valueOf(page));

        showOverlayMessage(LayoutRes.overlayLayoutRes, getString(StringRes.loadingMessage), this);

        // A new PointApi is made for every request, and the field keeps only the latest one.
        alarmRequest = new PointApi();

        alarmRequest.getAlarms(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                // On a null response the list is left as it is, but pageNumber keeps its
                // increment; if page 2 fails, the next load-more requests page 3.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }

                String dataStr = jsonObject.toString();

                Log.d("requestAlarms", dataStr);

                // alarmData holds only the newest page, and updateAlarmList reads it on the next
                // line.
                alarmData = JsonParser.fromJson(dataStr, AlarmResponseVO.class);

                // 더보기로 로드된 데이터는 기존 리스트에 추가
                updateAlarmList(false);

                hideOverlay();
            }
        }, page);
    }

    /**
     * Fetches the page in pageNumber, which is 1 when called from onCreate or refresh, and passes
     * true as the clear flag.
     */
    private void requestAlarms() {
        showOverlayMessage(LayoutRes.overlayLayoutRes, getString(StringRes.loadingMessage), this);

        alarmRequest = new PointApi();

        alarmRequest.getAlarms(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }

                String dataStr = jsonObject.toString();

                Log.d("requestAlarms", dataStr);

                alarmData = JsonParser.fromJson(dataStr, AlarmResponseVO.class);

                updateAlarmList(true);

                hideOverlay();
            }
        }, pageNumber);
    }

    /**
     * Reveals the container; recyclerView is re-added only when pendingAlarmData is set.
     */
    private void showBoxList() {
        if (pendingAlarmData != null) {
            listLayout.removeAllViews();
            listLayout.addView(recyclerView);
        }
        listLayout.setVisibility(View.VISIBLE);
    }

    // 다음 페이지 로드하는 함수
    private void loadNextPage() {
        // 엔들리스 스크롤 리스너에 로딩 완료를 알림
        endlessScrollListener.setLoading(false);

        // 다음 페이지 로드
        pageNumber++;
        // The increment comes before the request, so starting from 1 the first load-more asks for
        // page 2.
        requestAlarmsPage(pageNumber);
    }

    private void updateAlarmList(boolean clearExisting) {
        // A totalCnt of 0 leaves the adapter untouched but still shows the container.
        if (alarmData.getData().getTotalCnt() != 0) {
            // 새 데이터를 리스트에 반영
            messageAdapter.setMessageList(alarmData.getData().getMessageList(), clearExisting);

            // removeAllViews also detaches recyclerView when it is already inside, so addView does
            // not fail on a view that has a parent.
            listLayout.removeAllViews();
            listLayout.addView(recyclerView);
        }
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null response shows a retry toast; a non-null response is not processed any further here.
     */
    public void requestBoxItem(String categoryVal){
        alarmRequest = new PointApi();
        alarmRequest.getBoxItem(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    Toast.makeText(hostActivity, "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    return;

                }
            }

        },categoryVal);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.boxListLayout);

        // The container found by the emptyLayout id is the one that recyclerView is later added
        // into.
        listLayout = findViewById(IdRes.emptyLayout);

        categoryTitleView = (TextView) findViewById(IdRes.categoryTitleView);
        titleView = findViewById(IdRes.titleView);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(IdRes.swipeRefreshLayout);

        listLayout.setVisibility(View.GONE);

        // Built in code rather than inflated, so it has no parent until updateAlarmList or
        // showBoxList adds it.
        recyclerView = new RecyclerView(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );

        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        Bundle extras = getIntent().getExtras();

        // The "" default keeps boxType non-null, which the equals calls here and in the listeners
        // rely on.
        boxType = extras.getString("box_type", "");

        titleView.setText(hostActivity.getResources().getString(StringRes.defaultTitle));

        messageAdapter = new MessageListAdapter(this, null);
        recyclerView.setAdapter(messageAdapter);

        if (boxType.equals("alram")) {
            requestAlarms();
        } else {
            showBoxList();
        }


        // Replaces the manager set above; this instance is the one passed to
        // EndlessScrollListener, so the list and the listener share one manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemCount, RecyclerView recyclerView) {
                // 다음 페이지 로드
                if (boxType.equals("alram")) {
                    // Only alarm boxes page further; scrolling other box types never loads more.
                    loadNextPage();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        // 스크롤 리스너 초기화
        endlessScrollListener.reset();

        // A missing extra gives null, which also passes this check and is passed to setText.
        if(!"".equals(getIntent().getStringExtra("category_name"))){
            categoryTitleView.setText(getIntent().getStringExtra("category_name"));
        }

        LinearLayout backLayout = (LinearLayout) findViewById(IdRes.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Wired last because onRefresh calls reset on endlessScrollListener, which must already
        // exist.
        setupSwipeRefresh();
    }
}
