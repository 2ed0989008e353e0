/*
 * Shows the signed-in user's library as three tabs: the user's own list, favorites and recently
 * viewed. onCreate first checks that the app's main response is loaded and that the user is logged
 * in, then builds the fragments and pager and starts a library request. The parsed LibraryData is
 * stored in AppController, and both the tab chosen from the "library_type" extra and every later
 * page change read it from there. onResume rebuilds an optional event-lottery banner over the root
 * layout. Tapping the banner requests a result and shows it in an alert, and dismissing that alert
 * hides the banner.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryData;
import com.belnerix.bomtoon.lib.renewal.library.request.LibraryRequest;
import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.main.event.EventLotteryRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventLotteryView;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class RenewalMyLibraryActivity extends BaseActivity {
    private ImageView closeButton;
    private LinearLayout backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rootLayout;


    private MyLibraryFragment myLibraryFragment;
    private LibraryListFragment favoriteFragment;
    private LibraryListFragment recentFragment;
    private LibraryData libraryData;
    private LibraryPagerAdapter pagerAdapter;

    private Globals.LIBRARY_TYPE libraryType;



    private EventLotteryView lotteryView;



    /**
     * A single listener serves both the close image and the back layout, and either one acts like
     * the system back key.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.back_button || id == IdRes.back_layout) {
                onBackPressed();
            }
        }
    };

    /**
     * The three string arguments match the values finish writes back into MyLibraryFragment's
     * static sort, filter and page fields.
     */
    private void requestLibrary() {
        LibraryRequest libraryRequest = new LibraryRequest();
        libraryRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int responseCode, JSONObject jsonObject) {
                // With a null body nothing is stored or selected, so any earlier LibraryData held
                // by AppController stays in use.
                if (jsonObject == null) {
                    return;
                }
                String json = jsonObject.toString();
                Log.i("json", json);
                libraryData = JsonParser.fromJson(json, LibraryData.class);
                // The data is stored app-wide before the tab is selected, because selectLibraryTab
                // and onPageSelected both read it from AppController rather than from the field.
                AppController.getInstance().setLibraryData(libraryData);
                applySecretUse();
                selectLibraryTab();
            }
        }, "0", "0", "2");
    }

    private void applySecretUse() {
        // Copies the secret-use setting from the fresh response into the shared user data.
        AppController.getUserData().setMySecretUse(libraryData.getSecretUse());

    }
    /**
     * Only the MY tab is refilled here directly. The other two tabs get their lists through
     * onPageSelected, which ViewPager fires only when setCurrentItem actually moves to a different
     * page. A null libraryType matches no branch and leaves the pager where it is.
     */
    private void selectLibraryTab() {
        LibraryData libraryData = AppController.getInstance().getLibraryData();

        if (Globals.LIBRARY_TYPE.MY == libraryType) {
            myLibraryFragment.setEditMode(false);
            viewPager.setCurrentItem(0);
            myLibraryFragment.setLibraryList(libraryData.getMyList());
            myLibraryFragment.refreshList();
        } else if (Globals.LIBRARY_TYPE.FAVORITE == libraryType) {
            viewPager.setCurrentItem(1);
        } else if (Globals.LIBRARY_TYPE.RECENT == libraryType) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Returns 0 until both the pager and its adapter exist, for example when onCreate returned
     * early because the user was not logged in.
     */
    public int getCurrentTab() {
        if (viewPager == null || pagerAdapter == null) {
            return 0;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task to the front and closes the
     * activities above it, always opening the MY tab.
     */
    public void startLibrary(BaseActivity currentActivity) {
        Intent intent = new Intent(currentActivity, RenewalMyLibraryActivity.class);
        intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void finish() {
        // These are the same default values requestLibrary sends, so the next opening starts from
        // the default sort, filter and page.
        MyLibraryFragment.sortType = "0";
        MyLibraryFragment.filterType = "0";
        MyLibraryFragment.pageType = "2";
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001, a fragment that is still loading is left alone. Otherwise it is
        // rebound to this activity, its loading flag is cleared, and the pager is set to the item
        // it already shows.
        if (requestCode == 1001) {
            MyLibraryFragment myLibraryFragment = this.myLibraryFragment;
            if (myLibraryFragment != null) {
                if (myLibraryFragment.isLoading()) {
                    return;
                }
                this.myLibraryFragment.setParentActivity(this);
                this.myLibraryFragment.setLoading(false);
                if (this.viewPager.getCurrentItem() == 0) {
                    this.viewPager.setCurrentItem(0);
                    return;
                } else if (this.viewPager.getCurrentItem() == 1) {
                    this.viewPager.setCurrentItem(1);
                    return;
                } else if (this.viewPager.getCurrentItem() == 2) {
                    this.viewPager.setCurrentItem(2);
                    return;
                } else {
                    return;
                }
            }
            // This line is reached only when no MyLibraryFragment exists: the app is restarted and
            // this process exits with status 1.
            restartApp();
            System.exit(1);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_my_library);
        // Without the main response the screen cannot be built, so the app restarts before any
        // view lookup.
        if (AppController.getInstance().getMainResponse() == null) {
            restartApp();
            return;
        }
        // A user who is not logged in gets the short toast below, which asks them to log in first,
        // and the activity closes.
        if (AppController.getUserData().isLogin()) {
            Bundle bundle = getIntent().getExtras();
            // When there are no extras, libraryType stays null and selectLibraryTab then selects
            // no tab.
            if (bundle != null) {
                libraryType = (Globals.LIBRARY_TYPE) bundle.get("library_type");
            }
            this.rootLayout = (RelativeLayout) findViewById(IdRes.root_layout);
            backButton = (LinearLayout) findViewById(IdRes.back_layout);
            closeButton = (ImageView) findViewById(IdRes.back_button);
            titleView = (TextView) findViewById(IdRes.title_text);
            closeButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);


            viewPager = (ViewPager) findViewById(IdRes.library_pager);
            viewPager.setOffscreenPageLimit(3);

            myLibraryFragment = MyLibraryFragment.newInstance(Globals.LIBRARY_TYPE.MY);
            favoriteFragment = LibraryListFragment.newInstance(Globals.LIBRARY_TYPE.FAVORITE);
            recentFragment = LibraryListFragment.newInstance(Globals.LIBRARY_TYPE.RECENT);
            // Each fragment is given this activity as its parent, which onActivityResult sets
            // again for the MY fragment after returning from request 1001.
            myLibraryFragment.setParentActivity(this);
            favoriteFragment.setParentActivity(this);
            recentFragment.setParentActivity(this);

            pagerAdapter = new LibraryPagerAdapter(getSupportFragmentManager());
            // Insertion order fixes the indices used throughout: my list is 0, favorites is 1 and
            // recent is 2.
            pagerAdapter.addFragment("내서재", myLibraryFragment);
            pagerAdapter.addFragment("관심작품", favoriteFragment);
            pagerAdapter.addFragment("최근본작품", recentFragment);
            // The request is started before the adapter is attached, and its handler expects
            // viewPager and the fragments to be assigned already.
            requestLibrary();

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The data is null until the first successful library response, and in that
                    // case only the title is reset.
                    LibraryData libraryData = AppController.getInstance().getLibraryData();
                    setTitleText("내 서재");
                    if (!(libraryData == null || viewPager == null)) {
                        if (position == 0) {
                            // Leaving the MY tab's edit mode and reloading its list means each
                            // return to page 0 shows the current shared data.
                            myLibraryFragment.setEditMode(false);
                            myLibraryFragment.setLibraryList(libraryData.getMyList());
                            myLibraryFragment.refreshList();
                        } else if (position == 1) {
                            favoriteFragment.setFavoriteList(libraryData.getFavoriteList());
                        } else if (position == 2) {
                            recentFragment.setRecentList(libraryData.getRecentList());
                        }
                    }
                }
            });
            tabLayout = (TabLayout) findViewById(IdRes.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            return;
        }
        Toast.makeText(this, "로그인 이후 이용 바랍니다.", Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to this screen after the app state was lost restarts the app, mirroring the
        // check in onCreate.
        if (AppController.getInstance().getMainResponse() == null) {
            restartApp();
            return;
        }

        // Any lottery view from an earlier resume is hidden, emptied, removed from the layout and
        // dropped before a new check, so the field refers to at most one view.
        if(lotteryView != null){
            lotteryView.setVisibility(View.GONE);
            lotteryView.removeAllViews();
            rootLayout.removeView(lotteryView);
            lotteryView = null;
        }

        requestEventLottery(EventLotteryRequest.LIBRARY, new BaseActivity.EventLotteryCallback() {
            @Override
            public void onNoResult() {
                // With no lottery result, only Globals.getInstance is called and no banner is
                // added.
                Globals.getInstance();
            }

            @Override
            public void onSuccess(EventLotteryVO eventLotteryVO) {

                lotteryView = new EventLotteryView(RenewalMyLibraryActivity.this, eventLotteryVO.getImage(), new EventLotteryView.OnLotteryClickListener() {
                    @Override
                    public void onLotteryClick() {
                        // The current banner is captured at tap time, so the alert hides the view
                        // that was tapped even if a later onResume has replaced the field.
                        final EventLotteryView tappedView = lotteryView;
                        showProgressDialog(LayoutRes.progress_dialog,getResources().getString(StringRes.lottery_loading),RenewalMyLibraryActivity.this);
                        requestEventLotteryResult(eventLotteryVO.getUrl(), new BaseActivity.EventLotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO eventLotteryResultVO) {
                                dismissProgressDialog();
                                // Literal backslash-n pairs in the server message become real line
                                // breaks before the message is placed into the
                                // lottery_result_format string.
                                AppUtil.showAlertDialog(RenewalMyLibraryActivity.this,String.format(getResources().getString(StringRes.lottery_result_format),eventLotteryResultVO.getWinnerMessage().replace("\\n","\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tappedView.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO eventLotteryResultVO) {
                                dismissProgressDialog();
                                // When there is no result or no message, the dialog is closed
                                // without an alert and the banner stays visible.
                                if(eventLotteryResultVO == null || eventLotteryResultVO.getMessage() == null )return;
                                AppUtil.showAlertDialog(RenewalMyLibraryActivity.this,String.format(getResources().getString(StringRes.lottery_result_format),eventLotteryResultVO.getMessage().replace("\\n","\n")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tappedView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });


                // The banner spans the full width, wraps its height, and is offset by margins from
                // AppUtil before it is added on top of the root layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.leftMargin = AppUtil.getLeftMargin(RenewalMyLibraryActivity.this);
                layoutParams.topMargin = AppUtil.getTopMargin(RenewalMyLibraryActivity.this);


                lotteryView.setLayoutParams(layoutParams);
                rootLayout.addView(lotteryView);
            }
        });
    }
}
