/*
 * Shows curated pick themes as a three-column grid, where each theme's title row spans the full
 * width and its comics follow one per cell. initViews reads the type from the launching intent,
 * and requestPicks fetches the matching list. showPickList flattens the themes into header and
 * comic rows and records where each header lands. It then builds the adapter and scrolls to the
 * theme whose idx was passed to start.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.PdsPickListVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonPdsPickListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.WebtoonPdsPickListRecycleViewAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalMainPdsPickListActivity extends BaseActivity {
    private ComicListRequest comicListRequest;
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout backButton;
    private WebtoonPdsPickListRecycleViewAdapter adapter;

    /**
     * Each theme adds one header row followed by one row per comic. For two themes with 2 and 3
     * comics, the list is header, c, c, header, c, c, c, and stickyHeaderList holds 0 and 3.
     */
    private void showPickList(WebtoonPdsPickListResponseVO comicListResponseVO) {
        ArrayList<PdsPickListVO> pdpicklist = new ArrayList<PdsPickListVO>();

        ArrayList<Integer> stickyHeaderList = new ArrayList<>();
        int stickyHeaderPosition = 0;
        for (ThemeItemVO pickItem :
                comicListResponseVO.getData().getThemeItemVOS()) {
            PdsPickListVO item = new PdsPickListVO();
            item.setTitleType(true);
            item.setTitle(pickItem.getTitle());
            item.setDescription(pickItem.getDescription());
            item.setIdx(pickItem.getIdx());
            item.setNewThumbnail(pickItem.getNewThumbnail());
            item.setPdpickThumbnail(pickItem.getPdpickThumbnail());
            item.setThemeBadge(pickItem.getThemeBadge());
            item.setThumbnail(pickItem.getThumbnail());
            pdpicklist.add(item);
            // The header's position is recorded before the counter moves on, so it equals the
            // number of rows added so far.
            stickyHeaderList.add(stickyHeaderPosition);
            // 다음 스티커 헤더 위치 계산을 위한 스티커헤더 차지 아이템 점유 수 만큼 더함
            stickyHeaderPosition += pickItem.getComicItemVOS().size()+1;

            for (ComicItemVO cpickItem :
                    pickItem.getComicItemVOS()) {
                PdsPickListVO item2 = new PdsPickListVO();
                item2.setTitleType(false);
                item2.setComicItemVO(cpickItem);
                pdpicklist.add(item2);
            }
        }
        // The overlay is hidden only after the flattening loop, on the success path.
        hideOverlay();

        // This linear manager is replaced by the grid set below, before the scroll happens.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the raw response as well as the flattened rows and header positions;
        // the type falls back to 0.
        adapter = new WebtoonPdsPickListRecycleViewAdapter(this, getSupportFragmentManager(), comicListResponseVO, getIntent().getExtras().getString("extra_title", ""), pdpicklist, stickyHeaderList, getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(adapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        // Header rows take all 3 spans, so a theme's comics always start on a new row. The lookup
        // reads the same pdpicklist the adapter was given, so both must keep the same order.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (pdpicklist.get(position).isTitleType()) {
                    return 3;

                } else {
                    return 1;
                }

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The target is the theme idx passed to start, or the top when the extra is 0 or absent,
        // since getInt defaults to 0.
        recyclerView.scrollToPosition(findPickPosition(getIntent().getExtras().getInt("extra_index"),pdpicklist));
        // Once the extra is removed, reading it again gives 0, which findPickPosition maps to the
        // top.
        getIntent().removeExtra("extra_index");

    }

    /**
     * Scans for the first row whose idx equals the given value and returns the list size when
     * nothing matches. For example, idx 7 on a second header at position 3 returns 3 when no
     * earlier row has idx 7.
     */
    private int findPickPosition(int idx, ArrayList<PdsPickListVO> pdpicklist){
        if (idx==0) return 0;

        int position=0;
        for (PdsPickListVO item : pdpicklist
             ) {
            if (idx==item.getIdx()) break;
            position++;
        }
        return position;
    }

    /**
     * selectedPickPosition is stored as extra_index and matched against row idx values in
     * findPickPosition, not used as a row position.
     */
    public static void start(Activity act, String title, int pickSetType, int selectedPickPosition) {
        Intent intent = new Intent(act, RenewalMainPdsPickListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", pickSetType);
        intent.putExtra("extra_index", selectedPickPosition);
        act.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdRes.recycler_view);
        titleView = findViewById(IdRes.title_text);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        ImageView searchButton = findViewById(IdRes.search_button);

        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing type becomes 0, which requestPicks ignores.
        requestPicks(getIntent().getExtras().getInt("extra_type", 0));
    }

    private void requestPicks(int pickSetType) {
        // Type 0 returns before the overlay is shown, so the screen keeps only its title and no
        // list.
        if (pickSetType == 0) {
            return;
        }
        String apiUrl = "";
        // Types 100, 101 and 102 each choose a URL from Globals.
        if (pickSetType == 100) {
            apiUrl = Globals.getInstance().mainPdPickUrl();
        } else if (pickSetType == 101) {
            apiUrl = Globals.getInstance().publishPdPickUrl();
        } else if (pickSetType == 102) {
            apiUrl = Globals.getInstance().novelPdPickUrl();
        }
        showOverlayMessage(LayoutRes.loading_overlay, getString(StringRes.loading_message), this);
        comicListRequest = new ComicListRequest();
        comicListRequest.requestPdsPickList(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject jsonObject) {
                // On a null response the overlay is removed and the screen stays empty.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    // A missing or non-boolean result throws JSONException, which is handled by
                    // hiding the overlay.
                    if (jsonObject.getBoolean("result")) {
                        final WebtoonPdsPickListResponseVO comicListResponseVO = JsonParser.fromJson(jsonObject.toString(), WebtoonPdsPickListResponseVO.class);
                        showPickList(comicListResponseVO);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, apiUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_pds_pick_list);

        initViews();
    }

}
