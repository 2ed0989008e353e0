/*
 * Shows a grid of wait-free comics for one category, with a tappable top banner and a comic count.
 * onCreate sets the layout, initViews binds the views and loads every category, and loadData shows
 * a loading overlay before it requests the list. A successful reply goes to showContent, which
 * hides the overlay, fills the grid and rebuilds the category spinner, but only for an
 * all-category reply. Picking a new spinner entry turns its position into a category code through
 * getCategoryCode and calls loadData again, and selectedIndex is shared between the spinner
 * listener and each rebuild.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.ArrayRes;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.WaitBomComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicGridListAdapter;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalWaitBomComicGridActivity extends BaseActivity {

    private ComicListRequest apiRequest;

    private TextView countText;

    private ThemeGridView comicGridView;
    private ComicGridListAdapter comicGridAdapter;

    private Spinner categorySpinner;

    /**
     * Spinner position of the list last requested; 0 maps to Globals.all in getCategoryCode, which
     * matches the first load. The listener uses it to skip re-selections, and each spinner rebuild
     * restores it.
     */
    private int selectedIndex = 0;

    private RelativeLayout backButton, spinnerLayout;
    private ImageView eventBanner;

    private void showContent(WaitBomComicListResponseVO mainData) {
        hideOverlay();
        // A reply filtered by category leaves the spinner as built from the last all-category
        // reply, so its entries and the mainData its listener captured stay tied to that reply.
        if(Globals.all.equals(mainData.getCategory())) {
            setupSpinner(mainData);
        }
        eventBanner = (ImageView) findViewById(IdRes.topBannerImage);
        // The count is the size of the returned list, passed as a string into the format resource;
        // Html.fromHtml then renders any markup in the format.
        final String countTxt = String.format(getResources().getString(StringRes.comicCountFormat), "" + mainData.getComics().size());
        countText.setText(Html.fromHtml(countTxt));
        int width;
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize is available from API 13; older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }
        // Banner height follows screen width, for example a width of 1080 gives 1080 * 0.87638 =
        // 946.49, truncated to 946 pixels.
        int height = (int) (width * 0.87638f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        eventBanner.setLayoutParams(params);
        eventBanner.setImageResource(DrawableRes.waitFreeTopImage);
        eventBanner.setVisibility(View.VISIBLE);
        eventBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalWebViewActivity.start(RenewalWaitBomComicGridActivity.this, "이벤트", Globals.howtoEventUrl());
            }
        });

        // A new adapter is built for each reply, so the grid shows just the comics from the latest
        // load.
        comicGridAdapter = new ComicGridListAdapter(this, mainData.getComics(), LayoutRes.comicGridItem);
        comicGridView.setExpanded(true);
        comicGridView.setAdapter(comicGridAdapter);
    }

    /**
     * Uses the same getCount test as setupSpinner, so positions line up with whichever array is
     * shown. With a positive count, positions 0 to 5 map with Globals.re at 3; otherwise 0 to 4
     * map with bl and romance moved up one. Any other position yields Globals.all.
     */
    private String getCategoryCode(WaitBomComicListResponseVO mainData, int index) {
        String categoryId = Globals.all;
        if(mainData.getCount() > 0) {
            if(index == 0) {
                categoryId = Globals.all;
            } else if(index == 1) {
                categoryId = Globals.codeOneAlt;
            } else if(index == 2) {
                categoryId = Globals.codeTwoAlt;
            } else if(index == 3) {
                categoryId = Globals.re;
            } else if(index == 4) {
                categoryId = Globals.bl;
            } else if(index == 5) {
                categoryId = Globals.romance;
            }
        } else {
            if(index == 0) {
                categoryId = Globals.all;
            } else if(index == 1) {
                categoryId = Globals.codeOneAlt;
            } else if(index == 2) {
                categoryId = Globals.codeTwoAlt;
            } else if(index == 3) {
                categoryId = Globals.bl;
            } else if(index == 4) {
                categoryId = Globals.romance;
            }
        }
        return categoryId;
    }

    private void initViews() {
        categorySpinner = (Spinner) findViewById(IdRes.categorySpinner);
        countText = (TextView) findViewById(IdRes.comicCountText);

        spinnerLayout = (RelativeLayout) findViewById(IdRes.spinnerLayout);
        backButton = (RelativeLayout) findViewById(IdRes.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comicGridView = (ThemeGridView) findViewById(IdRes.comicGridView);
        loadData(Globals.all);
    }

    /**
     * Picks the extended array when mainData.getCount() is positive and the plain one otherwise;
     * getCategoryCode must keep its index mapping in step with these arrays.
     */
    private void setupSpinner(final WaitBomComicListResponseVO mainData) {
        String[] categories;
        if(mainData.getCount() > 0) {
            categories = getResources().getStringArray(ArrayRes.categoriesExtended);
        } else {
            categories = getResources().getStringArray(ArrayRes.categories);
        }
        categorySpinner = (Spinner) findViewById(IdRes.categorySpinner);
        spinnerLayout.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, LayoutRes.spinnerItem, IdRes.spinnerItemText);
        adapter.addAll(categories);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setSelection(selectedIndex);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can report its current position when the selection is set or the
                // listener attached; returning when it equals selectedIndex stops a second load of
                // the same category.
                if(position == selectedIndex) return;
                selectedIndex = position;
                String categoryId = getCategoryCode(mainData, position);
                loadData(categoryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadData(String categoryCode) {
        String requestUrl = Globals.getInstance().waitFreeComicsListUrl();
        // Each path through the handler below hides this overlay: showContent hides it on success,
        // and the null, false-result and parse-error branches hide it directly.
        showOverlayMessage(LayoutRes.loadingOverlay, getString(StringRes.loadingMessage), this);
        apiRequest = new ComicListRequest();
        apiRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int what, JSONObject json) {
                if (null == json) {
                    hideOverlay();
                    return;
                }
                try {
                    // getBoolean throws JSONException when result is missing or not a boolean, and
                    // the catch then only hides the overlay.
                    if (json.getBoolean("result")) {
                        WaitBomComicListResponseVO data = JsonParser.fromJson(json.toString(), WaitBomComicListResponseVO.class);
                        showContent(data);
                    } else {
                        hideOverlay();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        }, requestUrl, categoryCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because each of its findViewById calls looks up
        // a view in it.
        setContentView(LayoutRes.activityWaitBomComicGrid);
        initViews();
    }
}
