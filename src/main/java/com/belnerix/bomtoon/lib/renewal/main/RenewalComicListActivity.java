/*
 * Shows a one-column list of comics for a list type taken from the launching intent, using
 * ComicListAdapter. start packs the title, type and index into extras; onCreate inflates the
 * layout, and initViews reads the extras back and calls requestComics. Type 103 shows the recent
 * items held by AppController, while types 100 to 102 fetch a list from a URL in Globals and pass
 * the parsed response to showComicList. Any other type closes the screen with a toast.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalComicListActivity extends BaseActivity {
    private ComicListRequest comicListRequest;
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout backButton;
    /**
     * Replaced on every show call, so each load swaps out the whole data set.
     */
    private ComicListAdapter adapter;

    /**
     * Success path of the request: it hides the overlay shown by requestComics, then builds the
     * list. Here a non-empty server title always replaces the caller's title set in initViews.
     */
    private void showComicList(WebtoonComicListResponseVO comicListResponseVO) {
        hideOverlay();

        if (comicListResponseVO.getData().getTitle() != null && !comicListResponseVO.getData().getTitle().isEmpty()) {
            titleView.setText(comicListResponseVO.getData().getTitle());
        }
        titleView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The caller's title and type (0 when absent) are passed to the adapter along with the
        // items.
        adapter = new ComicListAdapter(this, getSupportFragmentManager(), comicListResponseVO.getData().getComicListComicItem(), getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Used for type 103 only; no overlay is involved because no request is made.
     */
    private void showRecentComics(ArrayList<ComicItemVO> recentUpdateComicItems) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ComicListAdapter(this, getSupportFragmentManager(), recentUpdateComicItems, getIntent().getExtras().getString("extra_title", ""), getIntent().getExtras().getInt("extra_type", 0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every type is launched here, and requestComics rejects the unsupported ones later.
     */
    public static void start(Activity act, String title, int comicListSetType, String comicListSetIndex) {
        Intent intent = new Intent(act, RenewalComicListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", comicListSetType);
        intent.putExtra("extra_idx", comicListSetIndex);
        act.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdRes.recycler_view);
        titleView = findViewById(IdRes.title_text);
        // Shown at once as a fallback; showComicList replaces it when the server sends a title.
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        ImageView searchButton = findViewById(IdRes.search_button);

        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing type becomes 0 and a missing index becomes an empty string.
        requestComics(getIntent().getExtras().getInt("extra_type", 0), getIntent().getExtras().getString("extra_idx", ""));
    }

    private void requestComics(int comicListSetType, String index) {
        // Type 0, and any type outside 100 to 103 through the final else, shows the same toast and
        // finishes without a request.
        if (comicListSetType == 0) {
            Toast.makeText(this, "서버로부터 응답이없습니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String apiUrl = "";
        if (comicListSetType == 100) {
            apiUrl = Globals.getInstance().mainNewComicsUrl();
        } else if (comicListSetType == 101) {
            apiUrl = Globals.getInstance().millionComicsUrl();
        } else if (comicListSetType == 102) {
            apiUrl = Globals.getInstance().themeComicsUrl();
        } else if (comicListSetType == 103) {
            // Served from the main response cached in AppController, and returns before the
            // overlay is shown, so there is nothing to hide later.
            showRecentComics(AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem());
            return;
        } else {
            Toast.makeText(this, "서버로부터 응답이없습니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Hidden by showComicList on success, or in the listener on a null response, a false
        // result or a JSON error.
        showOverlayMessage(LayoutRes.loading_overlay, getString(StringRes.loading_message), this);
        comicListRequest = new ComicListRequest();
        comicListRequest.requestComicList(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int tag, JSONObject jsonObject) {
                // On a null response only the overlay goes; the list stays empty and the activity
                // stays open.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }
                try {
                    // getBoolean throws JSONException for a missing or non-boolean result, and the
                    // catch turns that into hiding the overlay.
                    if (jsonObject.getBoolean("result")) {
                        // The object is serialized again so JsonParser can map it onto the
                        // response type.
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

}
