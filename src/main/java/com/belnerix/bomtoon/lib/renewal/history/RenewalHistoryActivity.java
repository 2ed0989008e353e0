/*
 * Shows the user's charge, coin-usage and mileage history as three swipeable tabs. onCreate builds
 * the fragments, pager and tabs in initViews and picks the starting tab from the intent's
 * Globals.historyType extra. requestHistory then fetches the data behind a progress dialog. The
 * parsed HistoryData is kept in a field, and bindHistoryData pushes each of its three lists into
 * the matching fragment, so the fragments must exist before the response is handled.
 */
package com.belnerix.bomtoon.lib.renewal.history;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.history.data.HistoryData;
import com.belnerix.bomtoon.lib.renewal.history.request.HistoryRequest;
import com.belnerix.bomtoon.lib.renewal.history.adapter.HistoryPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class RenewalHistoryActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout backButton;
    private String selectedTab = Globals.chargeHistoryText;
    private ChargeFragment chargeFragment;
    private CoinUsageFragment coinUsageFragment;
    private MileageFragment mileageFragment;
    private HistoryData historyData;
    private HistoryRequest historyRequest;

    /**
     * The three fragments are created first because the pager adapter and bindHistoryData both use
     * these same instances.
     */
    private void initViews() {
        chargeFragment = ChargeFragment.newInstance();
        coinUsageFragment = CoinUsageFragment.newInstance();
        mileageFragment = MileageFragment.newInstance();


        backButton = (RelativeLayout) findViewById(IdRes.back_layout);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());


        // Insertion order fixes the page indices: charge is 0, coin usage is 1 and mileage is 2,
        // and the tab selection below relies on this.
        pagerAdapter.addFragment("충전내역", chargeFragment);
        pagerAdapter.addFragment("코인사용내역", coinUsageFragment);
        pagerAdapter.addFragment("마일리지", mileageFragment);

        viewPager = (ViewPager) findViewById(IdRes.history_pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every other page of the three, so no history fragment is torn down
        // while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(IdRes.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Open the tab requested by the caller
        selectedTab = getIntent().getExtras().getString(Globals.historyType);
        // An empty extra leaves the pager on page 0. A value equal to Globals.mileageHistoryText
        // selects page 2, and any other non-empty value that is not the coin text also lands on
        // page 0.
        if (!"".equals(selectedTab)) {
            if (selectedTab.equals(Globals.coinHistoryText)) {
                viewPager.setCurrentItem(1);
            } else {
                if (selectedTab.equals(Globals.mileageHistoryText)) {
                    viewPager.setCurrentItem(2);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }

        // All three callbacks are empty, so changing pages triggers no reload; the lists are
        // filled once from the single request.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void requestHistory() {
        // The listener dismisses the dialog on both of its paths: at once for a null body, and
        // after parsing for a real one.
        showProgressDialog(LayoutRes.progress_dialog, getString(StringRes.history_loading), this);
        historyRequest = new HistoryRequest();
        historyRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int responseCode, JSONObject jsonObject) {
                // A null body ends loading with the fragments left unfilled and no message shown.
                if (jsonObject == null) {
                    dismissProgressDialog();

                    return;
                }
                String json = jsonObject.toString();
                Log.i("json", json);

                historyData = JsonParser.fromJson(json, HistoryData.class);
                dismissProgressDialog();
                // Binding runs only after historyData has been assigned, because bindHistoryData
                // reads it directly.
                bindHistoryData();

            }
        }, 50);
    }

    private void bindHistoryData(){
        // Each fragment receives only its own list out of the parsed HistoryData, always with the
        // same true flag.
        chargeFragment.setHistoryList(historyData.getChargeList(),true);
        coinUsageFragment.setHistoryList(historyData.getCoinUsageList(),true);
        mileageFragment.setHistoryList(historyData.getMileageList(),true);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_history);
        // initViews must run before requestHistory so that the fragments the response callback
        // fills already exist.
        initViews();
        requestHistory();
    }
}
