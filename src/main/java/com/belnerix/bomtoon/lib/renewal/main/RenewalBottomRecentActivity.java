/*
 * Shows one vertical list of comics taken from the main response cached in AppController, either
 * the recent or the recommended list, under a title passed by the caller. launch puts the title
 * and mode in the intent. onCreate calls bindViews, which reads both and then calls setupRecycler
 * to attach a ComicListAdapter.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicListAdapter;

import java.util.ArrayList;

public class RenewalBottomRecentActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ComicListAdapter comicAdapter;
    /**
     * False shows recommended comics and true shows recent ones; bindViews sets it before
     * setupRecycler reads it.
     */
    private boolean recentMode = false;

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Finishes when the cached response or its data is missing, or when the list for the
        // current mode is missing.
        if(AppController.getInstance().getMainResponse() == null ||
                AppController.getInstance().getMainResponse().getData() == null) {
            finish();
            return;
        }

        ArrayList<ComicItemVO> comics = AppController.getInstance().getMainResponse().getData().getRecentComics();
        // The recent list is read first and replaced by the recommended list unless recentMode is
        // set.
        if(!recentMode) {
            comics = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        }
        if(comics == null) {
            finish();
            return;
        }

        comicAdapter = new ComicListAdapter(this, getSupportFragmentManager(), comics);
        // The adapter receives the same mode together with the chosen list.
        comicAdapter.setRecentMode(recentMode);
        recyclerView.setAdapter(comicAdapter);
    }

    private void bindViews() {
        recyclerView = (RecyclerView)findViewById(IdRes.bottomRecentList);
        titleText = (TextView)findViewById(IdRes.bottomRecentTitle);
        // getExtras() must be non-null, which launch ensures. A missing or null title shows as
        // empty text.
        titleText.setText(getIntent().getExtras().getString("extra_title", ""));
        recentMode = getIntent().getExtras().getBoolean("extra_recent", false);


        backButton = (ImageView)findViewById(IdRes.bottomRecentBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupRecycler();
    }

    /**
     * Starts the screen with the title and the mode as extras, the two keys that bindViews reads.
     */
    public static void launch(Activity activity, String title, boolean isRecent) {
        Intent intent = new Intent(activity, RenewalBottomRecentActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_recent", isRecent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityBottomRecent);

        bindViews();
    }
}
