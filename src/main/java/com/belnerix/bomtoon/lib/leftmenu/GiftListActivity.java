/*
 * Shows the user's gift list in a RecyclerView, with an empty-state layout when there is nothing
 * to show. Each onResume rebinds the views and calls loadGifts(false), whose response goes to
 * showGiftList. sendGift passes its outcome to handleGiftResult, which reloads in refresh mode on
 * status "200" and starts adult verification on "402". A refresh updates the existing adapter in
 * place. openGiftList is a separate static entry that opens the gift page in a web view rather
 * than this activity.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.leftmenu.api.GiftApi;
import com.belnerix.bomtoon.lib.leftmenu.data.GiftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.view.GiftListAdapter;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import org.json.JSONObject;

public class GiftListActivity extends BaseActivity {
    private LinearLayout backLayout;
    private LinearLayout emptyLayout;

    private RecyclerView giftRecyclerView;

    private GiftResponseVO giftData;

    private GiftListAdapter giftAdapter;

    /**
     * A null at any level or a list of size 0 shows the empty layout and hides the list.
     */
    private void showGiftList(GiftResponseVO responseVO) {
        if (responseVO == null || responseVO.getData() == null || responseVO.getData().getGiftList() == null || responseVO.getData().getGiftList().size() == 0) {
            giftRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        giftRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // A new layout manager is set on every call, replacing the previous one.
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(giftRecyclerView.getContext()));
        giftRecyclerView.setNestedScrollingEnabled(false);

        // The adapter is created only once; later calls give the new list to the existing adapter.
        if ( giftAdapter == null ) {
            giftAdapter = new GiftListAdapter(this, getSupportFragmentManager(), responseVO.getData().getGiftList());
            giftRecyclerView.setAdapter(giftAdapter);
        } else {
            giftAdapter.setGiftList(responseVO.getData().getGiftList());
        }
    }

    /**
     * Opens the gift page URL from Globals in RenewalWebViewActivity instead of starting this
     * activity.
     */
    public static void openGiftList(Activity targetActivity){
        RenewalWebViewActivity.startWithOptions(targetActivity, "선물함", Globals.getInstance().myPresentUrl(), true, true, false, false);
    }

    /**
     * Runs on every onResume, so the views are looked up again, the back listener is reattached
     * and a full load starts each time the screen returns.
     */
    private void initViews() {
        giftRecyclerView = (RecyclerView)findViewById(IdRes.giftRecyclerView);
        emptyLayout = (LinearLayout)findViewById(IdRes.emptyLayout);

        backLayout = (LinearLayout)findViewById(IdRes.giftBackLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadGifts(false);
    }

    private void handleGiftResult(CommonResponseVO responseVO){
        // A null or false result shows a retry message. With a true result, status "200" reloads
        // in refresh mode and "402" (adult verification first) starts the verification. Any other status does nothing.
        if (responseVO == null || !responseVO.isResult()){
            Toast.makeText(this, "잠시후 다시 시도 해 주세요.", Toast.LENGTH_SHORT).show();
        } else {

            if (responseVO.isResult()){
                if ("200".equals(responseVO.getStatus())){
                    //성공
                    loadGifts(true);
                } else if ("402".equals(responseVO.getStatus())){
                    startSelfAdultAuth();
                }
            }
        }
    }

    private void loadGifts(final boolean isRefresh) {
        showOverlayMessage(LayoutRes.overlayLayoutRes, getString(StringRes.loadingMessage), this);
        GiftApi giftRequest = new GiftApi();

        giftRequest.getGifts(new ApiRequest.JsonResponseListener(){

            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                // The overlay is hidden before any check, so every response, including null,
                // clears it.
                hideOverlay();

                if (jsonObject == null) {
                    return;
                }

                String dataStr = jsonObject.toString();

                giftData = JsonParser.fromJson(dataStr, GiftResponseVO.class);

                // A refresh only updates an adapter made by an earlier full load; if that load
                // found an empty list, the adapter is null and the refresh does nothing, leaving
                // the empty layout visible.
                if ( isRefresh ) {
                    if (giftAdapter == null) return;
                    if (giftRecyclerView == null) return;
                    if (giftData == null || giftData.getData() == null || giftData.getData().getGiftList() == null) return;
                    giftAdapter.setGiftList(giftData.getData().getGiftList());
                    giftAdapter.refresh();
                } else {
                    showGiftList(giftData);
                }
            }
        });
    }

    /**
     * Shows a sending overlay while the request runs; a null response only hides the overlay, and
     * any other response is parsed and passed to handleGiftResult.
     */
    public void sendGift( String myTicketIdx, String giftIdx ) {
        showOverlayMessage(LayoutRes.overlayLayoutRes, getString(StringRes.sendingMessage), this);

        GiftApi giftRequest = new GiftApi();
        giftRequest.sendGift( myTicketIdx, giftIdx, new ApiRequest.JsonResponseListener(){

            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                hideOverlay();

                if (jsonObject == null) {
                    return;
                }

                String dataStr = jsonObject.toString();

                CommonResponseVO responseVO = JsonParser.fromJson(dataStr, CommonResponseVO.class);
                handleGiftResult( responseVO );
            }
        });

    }

    /**
     * Only the layout is set here; views are bound and data loaded in onResume through initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.giftListScreenLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();

        initViews();
    }

}
