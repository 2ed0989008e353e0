/*
 * Shows the sale banner items already held in AppController's main response as a one-column list,
 * without any network request. start passes a title and index as extras. onCreate and onResume
 * both check that a main activity is registered with AppController, and call restartApp when none
 * is.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.SaleBannerListAdapter;

public class RenewalSaleFreeListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout backButton;
    private SaleBannerListAdapter adapter;

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The items come from the cached main response rather than from the intent, and the title
        // extra falls back to an empty string.
        adapter = new SaleBannerListAdapter(this, getSupportFragmentManager(), AppController.getInstance().getMainResponse().getData().getSaleBnnerItem(), getIntent().getExtras().getString("extra_title", ""));
        recyclerView.setAdapter(adapter);
    }


    public static void start(Activity act, String title, String index) {
        Intent intent = new Intent(act, RenewalSaleFreeListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_idx", index);
        act.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(IdRes.recycler_view);
        titleView = findViewById(IdRes.title_text);
        titleView.setText(getIntent().getExtras().getString("extra_title", ""));
        // The title is made visible here because no later response sets it.
        titleView.setVisibility(View.VISIBLE);

        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_comic_list);

        // The list is built only when a main activity is registered with AppController; otherwise
        // restartApp runs instead of initViews.
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
        } else {
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so coming back to this screen after that registration is
        // gone also leads to restartApp.
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
        }
    }
}
