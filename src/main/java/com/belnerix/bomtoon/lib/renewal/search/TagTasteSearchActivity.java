/*
 * Lets the user pick content tags grouped into sections on a webtoon or novel tab, search by those
 * tags, and page through the results. onCreate reads the extras and calls loadSections. Its
 * response goes to buildSections, which groups the flat tag list into TagSection objects.
 * showSections and loadSectionAt then build one TagSectionView per section, and addTagViews
 * measures each section in the shared tagFlexLayout. Toggling tags updates selectedTags and the
 * chip strip; apply snapshots them into lastAppliedTags and calls search, whose response reaches
 * showFilteredResult. Endless scrolling calls loadNextPage, which advances pageOffset by 50, and
 * loadResultPage appends the new page. In result-only mode the sections response instead triggers
 * a search for searchText, shown by showSectionSearchResult.
 */
package com.belnerix.bomtoon.lib.renewal.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;
import com.belnerix.bomtoon.lib.renewal.search.model.TagSearchResponse;
import com.belnerix.bomtoon.lib.renewal.search.model.TagSection;
import com.belnerix.bomtoon.lib.renewal.search.model.TagSectionResponse;
import com.belnerix.bomtoon.lib.renewal.search.request.TagSearchRequest;
import com.belnerix.bomtoon.lib.renewal.search.view.TagChipView;
import com.belnerix.bomtoon.lib.renewal.search.view.TagResultAdapter;
import com.belnerix.bomtoon.lib.renewal.search.view.TagSectionView;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class TagTasteSearchActivity extends BaseActivity {
    private LinearLayout selectedTagContainer;
    private LinearLayout sectionContainer;
    private FlexboxLayout tagFlexLayout;
    /**
     * Tags chosen in the section view. Entry i is shown by child i of selectedTagContainer,
     * because onToggle appends to both and removeTag removes the same index from both.
     * hasRoomForTag caps it at 50. It is assigned at the end of onCreate and replaced by the clear
     * and reset buttons.
     */
    private ArrayList<TagItem> selectedTags;
    private ImageView clearButton;
    private ImageView resetButton;
    private RelativeLayout selectedTagsArea;
    private RelativeLayout webtoonTab;
    private RelativeLayout novelTab;
    private TextView webtoonTabText;
    private LinearLayout novelIndicator;
    private LinearLayout webtoonIndicator;
    private TextView novelTabText;
    private RelativeLayout applyButton;
    private TextView selectedCountText;
    /**
     * Filled by buildSections. sectionViews keeps the built TagSectionView objects in section
     * order, so a TagItem's section index and item index can reach its chip through
     * sectionViews.get(section).getTagViews().get(item).
     */
    private ArrayList<TagSection> sections;
    private ArrayList<TagSectionView> sectionViews;
    /**
     * Snapshot of selectedTags taken when apply is pressed. The removable chips in the result
     * header are built from it.
     */
    private ArrayList<TagItem> lastAppliedTags = new ArrayList<>();
    private TagSectionResponse sectionSearchResult;
    private TagSearchResponse tagSearchResult = new TagSearchResponse();
    private TagSearchRequest requestTask;
    private RecyclerView resultRecyclerView;
    private TagResultAdapter resultAdapter;
    private RelativeLayout emptyResultLayout;
    private RelativeLayout resultLayout;
    private LinearLayout resultTagContainer;
    private TextView closeResultButton;
    private TextView titleText;
    /**
     * Tags still active in the result view. Their joined names form the query each time a result
     * chip is toggled.
     */
    private ArrayList<TagItem> resultTagList = new ArrayList<>();
    private EndlessScrollListener scrollListener;
    /**
     * These keys match the literal extra names used by start, startWithTab and startWithResult.
     */
    private final String KEY_SEARCH_TEXT = "search_text";
    private final String KEY_SEARCH_TAB = "search_tab";
    private final String KEY_SHOW_SEARCH_RESULT = "renewal_show_search_result";
    private HorizontalScrollView selectedTagScroll;
    /**
     * Offset sent with the next page request. search always asks for offset 0, and each
     * loadNextPage adds 50. resetPage returns it to 0 whenever the result view is closed or
     * queried again.
     */
    private int pageOffset = 0;
    private ImageView backButton;
    private String searchText;
    private boolean showingResult = false;
    /**
     * Set by a tab click, and released when section building ends, when the section request
     * returns null or unsuccessful, or when the response has no tags.
     */
    private boolean clickLocked = false;
    /**
     * Read from the renewal_show_search_result extra. When true, the activity opens straight on
     * the results for searchText, and back or close finishes it instead of returning to the
     * sections.
     */
    private boolean showResultOnly = false;
    /**
     * Tab code sent as the type of each request. It starts as the webtoon code, onCreate switches
     * it to novel when the search_tab extra is true, and tab clicks change it.
     */
    private String searchType = SearchType.Webtoon.getType();
    public enum SearchType {
        Webtoon("c"),
        Novel("n");

        /**
         * Linear scan over the constants comparing their codes. It returns null for any code that
         * matches none of them, including null.
         */
        public static SearchType fromValue(String value) {
            for (SearchType status : SearchType.values()) {
                if (status.value.equals(value)) return status;
            }
            return null;
        }

        public String getType() {
            return this.value;
        }

        public final String value;

        SearchType(String value) {
            this.value = value;
        }
    }


    /**
     * Removes by name from selectedTags and drops the chip at the same index from
     * selectedTagContainer, so the two lists must stay aligned. When the list becomes empty, the
     * selected-tags area and the apply button are hidden. A null or empty list returns at once.
     */
    private void removeTag(String tagText) {
        if (selectedTags == null || selectedTags.size() == 0) return;
        for (int i = 0; i < selectedTags.size(); i++) {
            if (tagText.equals(selectedTags.get(i).getName())) {
                selectedTags.remove(i);
               selectedTagContainer.removeViewAt(i);
                if (selectedTags.size() == 0) {
                    selectedTagsArea.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The page argument is not used; the offset comes from pageOffset alone. For example, the
     * first call after a search sends 50 and the next sends 100, each with the same type and tags
     * captured by the scroll listener.
     */
    private void loadNextPage(int page, String searchType, String tags) {
        scrollListener.setLoading(false);
        pageOffset = pageOffset + 50;
        loadResultPage(searchType, tags, pageOffset);
    }

    /**
     * Requests the section tag list for the given type. A null response or an unsuccessful one
     * releases clickLocked so tabs work again. On success, normal mode builds the sections.
     * Result-only mode searches for searchText instead, using the searchType field rather than the
     * parameter, with switchView true.
     */
    private void loadSections(String searchType) {
        requestTask = new TagSearchRequest();
        requestTask.requestTagList(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject jsonObject) {
                if (jsonObject == null) {
                    clickLocked = false;
                    return;
                }
                String json = jsonObject.toString();
                sectionSearchResult = JsonParser.fromJson(json, TagSectionResponse.class);
                if (sectionSearchResult.isSuccess()) {
                    if (!showResultOnly) buildSections(sectionSearchResult);
                    else search(TagTasteSearchActivity.this.searchType, searchText, true);
                } else {
                    clickLocked = false;
                }
            }
        }, searchType);
    }

    /**
     * Shows the loading overlay and asks for the first page at offset 0. The overlay is hidden on
     * every response before the null check, so a null response only dismisses it. switchView
     * false, used by apply, rebuilds the result chips from lastAppliedTags. switchView true, used
     * by chip toggles and result-only mode, leaves the existing chips in place.
     */
    private void search(String type, String tags, boolean switchView) {
        showOverlayMessage(LayoutRes.loading_dialog, getString(StringRes.loading_message), this);
        requestTask = new TagSearchRequest();
        requestTask.searchByTags(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject jsonObject) {
                hideOverlay();
                if (jsonObject == null) return;
                String json = jsonObject.toString();
                tagSearchResult = JsonParser.fromJson(json, TagSearchResponse.class);
                // Which view shows the response depends on the mode: normal mode uses the filtered
                // view with chips, result-only mode uses the single-tag view that needs
                // sectionSearchResult from loadSections.
                if (!showResultOnly) showFilteredResult(tagSearchResult, type, tags, switchView);
                else showSectionSearchResult(tagSearchResult, type, tags, sectionSearchResult);
            }
        }, tags, type, 0);
    }

    /**
     * Appends one more page to the current adapter without an overlay. A null or unsuccessful
     * response adds nothing, while pageOffset has already moved on in loadNextPage.
     */
    private void loadResultPage(String type, String tags, int offset) {
        requestTask = new TagSearchRequest();
        requestTask.searchByTags(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject jsonObject) {
                if (jsonObject == null) return;
                String json = jsonObject.toString();
                tagSearchResult = JsonParser.fromJson(json, TagSearchResponse.class);
                if (tagSearchResult.isSuccess()) {
                    resultAdapter.addItems(tagSearchResult.getResults());
                }
            }
        }, tags, type, offset);
    }

    private void resetPage() {
    	pageOffset = 0;
    }

    /**
     * Result-only counterpart of showFilteredResult. It expects tags to be one tag name present in
     * the section response, and shows that tag's display name as a single selected chip. Clicking
     * the chip finishes the activity, since this mode has no section view to return to.
     */
    private void showSectionSearchResult(TagSearchResponse result, String type, String tags, TagSectionResponse section) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(resultRecyclerView.getContext());
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setNestedScrollingEnabled(false);
        resultLayout.setVisibility(View.VISIBLE);
        showingResult = true;
        titleText.setText(getResources().getString(StringRes.search_result_title));
        // Inflated with no parent; resultTagContainer gives it its layout parameters when the view
        // is added.
        View sectionView = getLayoutInflater().inflate(LayoutRes.selected_tag_item, null);
        TextView resultText = sectionView.findViewById(IdRes.tag_text);
        ImageView resultIcon = sectionView.findViewById(IdRes.tag_icon);
        LinearLayout layout = sectionView.findViewById(IdRes.tag_layout);
        TagItem selectedTagItem = findTagByName(section.getTags(),tags);
        resultText.setText(selectedTagItem.getDisplayName());
        resultText.setTextColor(Color.parseColor("#ffffff"));
        layout.setBackground(getResources().getDrawable(DrawableRes.selected_tag_background));
        resultIcon.setImageDrawable(getResources().getDrawable(DrawableRes.selected_tag_icon));
        sectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        resultTagContainer.addView(sectionView);
        // The listener captures type and tags, so every later page asks for the same query as the
        // first page.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextPage(page, type, tags);
            }
        };
        // The adapter starts with the first page's results; loadResultPage later appends further
        // pages to it through addItems.
        resultAdapter = new TagResultAdapter(this, result.getResults(), LayoutRes.result_list_item);
        resultRecyclerView.setAdapter(resultAdapter);
        // An empty first page shows the empty layout in place of the list.
        if (result.getResults().size() == 0) {
            emptyResultLayout.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        } else {
            emptyResultLayout.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
        resultRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds section views one after another. The next section starts only inside the previous
     * section's layout callback, because all sections share tagFlexLayout. clickLocked is released
     * when the index runs past the last section, or earlier when the request brings no sections.
     */
    private void loadSectionAt(ArrayList<TagSection> sections, int i) {
        if (sections.size() <= i) {
            clickLocked = false;
            return;
        }
        TagSection section = sections.get(i);
        addTagViews(section.getTags(), new ResultCallback() {
            @Override
            public void onResult(final ArrayList<TagItem> truncTagList, boolean isTruncated) {
                // list is the section's full tag list, and tagIdx indexes into it. truncTagList
                // holds only the tags that fit in four flex lines.
                final ArrayList<TagItem> list = sections.get(i).getTags();
                TagSectionView tagSectionView = new TagSectionView(TagTasteSearchActivity.this, section, truncTagList, sections.get(i).getTags(), isTruncated, i, new TagSectionView.OnTagChangeListener() {
                    @Override
                    public void onToggle(boolean selected, int tagIdx) {
                        // On deselect, the tag is removed by name and the counter is refreshed
                        // from the list size.
                        if (!selected) {
                            removeTag(list.get(tagIdx).getName());
                            selectedCountText.setText(selectedTags.size() + "");
                        } else {
                            // On select, the tag is added only while fewer than 50 are chosen. The
                            // new chip is appended at the end of selectedTagContainer, matching
                            // its new index in selectedTags, and the strip is scrolled to the far
                            // right.
                            if (hasRoomForTag()) {
                                TagItem tagItem = list.get(tagIdx);
                                selectedTags.add(tagItem);
                                TagChipView tagChipView = new TagChipView(TagTasteSearchActivity.this, tagItem, false, new TagChipView.OnTagChangeListener() {
                                    @Override
                                    public void onToggle(boolean selected, String tag) {
                                    }
                                });
                                selectedTagContainer.addView(tagChipView);
                                // The posted scroll runs after the queued layout pass, once the
                                // new chip has a width. The direct call below scrolls against the
                                // current layout.
                                selectedTagScroll.post(new Runnable() {
                                    public void run() {
                                        selectedTagScroll.fullScroll(View.FOCUS_RIGHT);
                                    }
                                });
                                selectedTagScroll.fullScroll(View.FOCUS_RIGHT);
                                selectedTagsArea.setVisibility(View.VISIBLE);
                                applyButton.setVisibility(View.VISIBLE);
                                selectedCountText.setText(selectedTags.size() + "");
                            }
                            else {
                                // At the cap, the tag is not added to selectedTags; only a short
                                // toast is shown.
                                Toast.makeText(TagTasteSearchActivity.this, getResources().getString(StringRes.tag_limit_exceeded), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                sectionContainer.addView(tagSectionView);
                sectionViews.add(tagSectionView);
                // The next section is started only from here, after this section's view exists,
                // which keeps sectionViews in section order.
                loadSectionAt(sections, i + 1);
            }
        });
    }

    /**
     * True while fewer than 50 tags are selected: 49 gives true, 50 gives false.
     */
    public boolean hasRoomForTag() {
        return 50 > selectedTags.size();
    }


    /**
     * Resets both tabs to the normal colour and weight, then highlights one. A non-null tabView
     * picks the tab by view id. A null tabView, as in onCreate, picks it by type code. An unknown
     * code leaves both tabs normal.
     */
    private void updateTabs(View tabView, String type) {
        webtoonTabText.setTextColor(getResources().getColor(ColorRes.tab_text_normal));
        webtoonIndicator.setBackgroundColor(getResources().getColor(ColorRes.tab_indicator_normal));
        novelTabText.setTextColor(getResources().getColor(ColorRes.tab_text_normal));
        novelIndicator.setBackgroundColor(getResources().getColor(ColorRes.tab_indicator_normal));
        webtoonTabText.setTypeface(null, Typeface.NORMAL);
        novelTabText.setTypeface(null, Typeface.NORMAL);
        if (tabView != null ? IdRes.webtoon_tab == tabView.getId() : SearchType.Webtoon.getType().equals(type)) {
            webtoonTabText.setTextColor(getResources().getColor(ColorRes.tab_selected));
            webtoonTabText.setTypeface(null, Typeface.BOLD);
            webtoonIndicator.setBackgroundColor(getResources().getColor(ColorRes.tab_selected));
        }
        else if (tabView != null ? IdRes.novel_tab == tabView.getId() : SearchType.Novel.getType().equals(type)) {
            novelTabText.setTextColor(getResources().getColor(ColorRes.tab_selected));
            novelTabText.setTypeface(null, Typeface.BOLD);
            novelIndicator.setBackgroundColor(getResources().getColor(ColorRes.tab_selected));
        }
    }

    /**
     * Each call returns a new listener, but all of them share the clickLocked and searchType
     * fields.
     */
    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Blocks tab switches until loadSectionAt has finished building every section of
                // the previous switch, or its request failed or brought none.
                if (clickLocked) return;
                clickLocked = true;
                // Compares the clicked view by identity with the stored tab views.
                if (clickedView == webtoonTab) {
                    searchType = SearchType.Webtoon.getType();
                    updateTabs(webtoonTab, TagTasteSearchActivity.this.searchType);
                    loadSections(SearchType.Webtoon.getType());
                } else if (clickedView == novelTab) {
                    searchType = SearchType.Novel.getType();
                    updateTabs(novelTab, TagTasteSearchActivity.this.searchType);
                    loadSections(SearchType.Novel.getType());
                }
            }
        };
    }

    /**
     * The response is a flat list in which each TagItem carries its section name and section size.
     * Items are grouped in order, and a group closes when its count reaches that size. For
     * example, sizes 3,3,3,2,2 give section 0 with items 0 to 2 and section 1 with items 0 and 1.
     * Items whose size is 0 are skipped. Trailing items that never complete a group are not added.
     * A null or empty list releases clickLocked and leaves the current sections on screen.
     */
    private void buildSections(TagSectionResponse tagSectionResponse) {
        if (tagSectionResponse.getTags() == null || tagSectionResponse.getTags().size() == 0) {
            clickLocked = false;
            return;
        }
        sections = new ArrayList<>();
        TagSection section = new TagSection();
        ArrayList<TagItem> itemsList = new ArrayList<>();
        int sectionIdx = 0; int sectionItemIdx = 0;

        for (int i=0; i < tagSectionResponse.getTags().size(); i++) {
            if (0 == Integer.valueOf(tagSectionResponse.getTags().get(i).getSectionSize())) continue;
            TagItem tagItem = tagSectionResponse.getTags().get(i);
            // Storing each tag's section and item position lets showFilteredResult find its chip
            // in sectionViews later.
            tagItem.setSectionIndex(sectionIdx); tagItem.setItemIndex(sectionItemIdx);
            itemsList.add(tagItem);
            sectionItemIdx++;
            // Each item sets the section name again, so a section keeps the name of its last item.
            section.setSectionName(tagItem.getSectionName());

            if (itemsList.size() == Integer.valueOf(tagItem.getSectionSize())) {
                section.setTags(itemsList);
                itemsList = new ArrayList<>();
                sections.add(section);
                section = new TagSection();
                sectionIdx++;
                sectionItemIdx = 0;
            }
        }

        showSections(sections);
    }

    /**
     * clearButton runs before sectionViews is replaced, so the selections in the old section
     * views, the selected chips and selectedTags are cleared first. Building then starts at index
     * 0.
     */
    private void showSections(ArrayList<TagSection> sections) {
        sectionContainer.removeAllViews();
        clearButton.callOnClick();
        sectionViews = new ArrayList<>();
        loadSectionAt(sections, 0);
    }

    private void showFilteredResult(TagSearchResponse result, String type, String tags, boolean switchView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(resultRecyclerView.getContext());
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setNestedScrollingEnabled(false);
        resultLayout.setVisibility(View.VISIBLE);
        showingResult = true;
        titleText.setText(getResources().getString(StringRes.search_result_title));
        // switchView false comes from apply, which has emptied resultTagContainer. resultTagList
        // is refilled from lastAppliedTags, and one removable chip is added per applied tag. At
        // that point selectedTags and lastAppliedTags have the same size.
        if (!switchView) {
            resultTagList.clear();
            resultTagList.addAll(lastAppliedTags);
            for (int i=0; i< selectedTags.size(); i++) {
                final TagItem tag = lastAppliedTags.get(i);
                TagChipView tagChipView = new TagChipView(this, tag, true, new TagChipView.OnTagChangeListener() {
                    @Override
                    public void onToggle(boolean selected, final String tagName) {
                        // A chip turned back on re-selects the matching chip in the section view
                        // and puts the tag back into resultTagList.
                        if (selected) {
                            ((TagChipView) sectionViews.get(tag.getSectionIndex()).getTagViews().get(tag.getItemIndex())).toggle();
                            resultTagList.add(findTagByName(lastAppliedTags, tagName));
                        } else {
                            // Turning off the last remaining tag closes the result view without a
                            // new search. Otherwise the section chip is toggled too, and the tag
                            // is removed from resultTagList by name.
                            if (1 == resultTagList.size()) {
                                resultLayout.setVisibility(View.GONE);
                                resetPage();
                                showingResult = false;
                                titleText.setText(getResources().getString(StringRes.tag_search_title));
                                return;
                            } else {
                                ((TagChipView) sectionViews.get(tag.getSectionIndex()).getTagViews().get(tag.getItemIndex())).toggle();
                                for (int i=0; i< resultTagList.size(); i++) {
                                    if (tagName.equals(resultTagList.get(i).getName())) {
                                        resultTagList.remove(i);
                                    }
                                }
                            }
                        }
                        // Queries again with the remaining names from offset 0. switchView true
                        // keeps the current header chips.
                        String resultTags = joinTagNames(resultTagList);
                        resetPage();
                        search(searchType, resultTags, true);
                    }
                });
                resultTagContainer.addView(tagChipView);
            }
        }
        // The previous listener is removed so only one listener pages the list. The new one
        // captures this query's type and tags.
        if (scrollListener != null) resultRecyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                loadNextPage(page, type, tags);
            }
        };
        resultAdapter = new TagResultAdapter(this, result.getResults(), LayoutRes.result_list_item);
        resultRecyclerView.setAdapter(resultAdapter);
        if (result.getResults().size() == 0) {
            emptyResultLayout.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        } else {
            emptyResultLayout.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
        resultRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Joins the tag names with commas and no trailing separator: "a","b","c" gives "a,b,c", and an
     * empty list gives "".
     */
    private String joinTagNames(ArrayList<TagItem> tags) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0; i<tags.size(); i++) {
            stringBuilder.append((tags.get(i)).getName());
            if (i + 1 < tags.size()) stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    private interface ResultCallback {
        void onResult(ArrayList<TagItem> truncTagList, boolean isTruncated);
    }

    /**
     * Lays out every tag of one section in the shared tagFlexLayout only to measure how they wrap.
     * The global layout listener removes itself, so the callback fires once per call. For example,
     * lines of 5,4,6,3,2 items keep the first 15 items and report isTruncated true. Four or fewer
     * lines pass a full copy and false. Sections must therefore be built one at a time.
     */
    private void addTagViews(final ArrayList<TagItem> itemList, final ResultCallback callback) {
        tagFlexLayout.removeAllViews();
        for (TagItem item : itemList) {
            TagChipView tagChipView = new TagChipView(this, item, true, new TagChipView.OnTagChangeListener() {
                @Override
                public void onToggle(boolean selected, String tag) {
                }
            });
            tagFlexLayout.addView(tagChipView);
        }
        tagFlexLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                tagFlexLayout
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                ArrayList<TagItem> truncTagList = new ArrayList<>();
                                // Keep only the tags that fit into the first four flex lines
                                if (tagFlexLayout.getFlexLines().size() > 4) {
                                    int last = 0;
                                    for (FlexLine flexLine : tagFlexLayout.getFlexLines().subList(0, 4)) {
                                        last += flexLine.getItemCount();
                                    }
                                    truncTagList.addAll(itemList.subList(0, last));
                                    callback.onResult(truncTagList, true);
                                } else {
                                    for (TagItem item : itemList) {
                                        truncTagList.add(item);
                                    }
                                    callback.onResult(truncTagList, false);
                                }
                            }
                        });
    }

    /**
     * Returns the first tag whose name equals tagName, or null when none does. tagName must not be
     * null, because equals is called on it.
     */
    private TagItem findTagByName(ArrayList<TagItem> tagList, String tagName) {
        for (TagItem tag : tagList) {
            if (tagName.equals(tag.getName())) return tag;
        }
        return null;
    }

    /**
     * Opens the activity with request code 1106 and no transition animation, so the caller gets
     * the result through onActivityResult. Without search_tab the webtoon tab is used.
     */
    public static void start(Activity activity, String searchText) {
        Intent intent = new Intent(activity, TagTasteSearchActivity.class);
        intent.putExtra("search_text", searchText);
        activity.startActivityForResult(intent, 1106);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * searchTab true opens on the novel tab.
     */
    public static void startWithTab(Activity activity, String searchText, boolean searchTab) {
        Intent intent = new Intent(activity, TagTasteSearchActivity.class);
        intent.putExtra("search_text", searchText);
        intent.putExtra("search_tab", searchTab);
        activity.startActivityForResult(intent, 1106);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * showSearchResult true opens result-only mode for searchText.
     */
    public static void startWithResult(Activity activity, String searchText, boolean searchTab, boolean showSearchResult) {
        Intent intent = new Intent(activity, TagTasteSearchActivity.class);
        intent.putExtra("search_text", searchText);
        intent.putExtra("search_tab", searchTab);
        intent.putExtra("renewal_show_search_result", showSearchResult);
        activity.startActivityForResult(intent, 1106);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * In normal mode with results shown, back hides the results and returns to the sections,
     * keeping the selection. In every other case the activity finishes without animation.
     */
    @Override
    public void onBackPressed() {
        if (showingResult && !showResultOnly) {
            resultLayout.setVisibility(View.GONE);
            resetPage();
            showingResult = false;
            titleText.setText(getResources().getString(StringRes.tag_search_title));
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_tag_taste_search);
        // Assumes the intent carries extras, as every start method puts search_text.
        if (getIntent().getExtras().getBoolean(KEY_SEARCH_TAB, false)) {
            searchType = SearchType.Novel.getType();
        }
        if ((getIntent().getExtras().getString(KEY_SEARCH_TEXT, "")) !=null) {
            searchText = getIntent().getExtras().getString(KEY_SEARCH_TEXT);
        }
        showResultOnly = getIntent().getExtras().getBoolean(KEY_SHOW_SEARCH_RESULT, false);
        selectedTagContainer = findViewById(IdRes.selected_tag_container);
        sectionContainer = findViewById(IdRes.section_container);
        tagFlexLayout = findViewById(IdRes.tag_flex_layout);
        clearButton = findViewById(IdRes.clear_button);
        resetButton = findViewById(IdRes.reset_button);
        selectedTagsArea = findViewById(IdRes.selected_tags_area);
        webtoonTab = findViewById(IdRes.webtoon_tab);
        novelTab = findViewById(IdRes.novel_tab);
        webtoonTabText = findViewById(IdRes.webtoon_tab_text);
        novelTabText = findViewById(IdRes.novel_tab_text);
        novelIndicator = findViewById(IdRes.novel_indicator);
        webtoonIndicator = findViewById(IdRes.webtoon_indicator);
        applyButton = findViewById(IdRes.apply_button);
        selectedCountText = findViewById(IdRes.selected_count_text);
        resultRecyclerView = findViewById(IdRes.result_recycler_view);
        emptyResultLayout = findViewById(IdRes.empty_result_layout);
        resultLayout = findViewById(IdRes.result_layout);
        resultTagContainer = findViewById(IdRes.result_tag_container);
        closeResultButton = findViewById(IdRes.close_result_button);
        titleText = findViewById(IdRes.title_text);
        selectedTagScroll = findViewById(IdRes.selected_tag_scroll);
        HorizontalScrollView scroll = findViewById(IdRes.tag_scroll_view);
        sectionViews = new ArrayList<TagSectionView>();
        backButton = findViewById(IdRes.back_button);
        webtoonTab.setOnClickListener(createTabClickListener());
        novelTab.setOnClickListener(createTabClickListener());
        // A null view makes updateTabs choose the tab from the searchType code.
        updateTabs(null, searchType);
        if (!showResultOnly) {
            titleText.setText(getResources().getString(StringRes.tag_search_title));
        } else {
            // Result-only mode prepares and shows the result area before any response arrives.
            LinearLayoutManager layoutManager = new LinearLayoutManager(resultRecyclerView.getContext());
            resultRecyclerView.setLayoutManager(layoutManager);
            resultRecyclerView.setNestedScrollingEnabled(false);
            resultLayout.setVisibility(View.VISIBLE);
            showingResult = true;
            titleText.setText(getResources().getString(StringRes.search_result_title));
        }
        // Same rules as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showingResult && !showResultOnly) {
                    resultLayout.setVisibility(View.GONE);
                    resetPage();
                    showingResult = false;
                    titleText.setText(getResources().getString(StringRes.tag_search_title));
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        // Clears every section's selection, the selected chip strip and selectedTags, then hides
        // the selected area and the apply button. showSections also triggers it when tabs change.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (TagSectionView sectionView : sectionViews) {
                    sectionView.clearSelection();
                    selectedTagContainer.removeAllViews();
                    selectedTags = new ArrayList<>();
                }
                selectedTagsArea.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
            }
        });

        // Hides the results and resets paging. In result-only mode it also finishes the activity,
        // since there is no section view behind the results.
        closeResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultLayout.setVisibility(View.GONE);
                resetPage();
                titleText.setText(getResources().getString(StringRes.tag_search_title));
                showingResult = false;
                if (showResultOnly) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        // Does what the clear button does and also closes the result view.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (TagSectionView sectionView : sectionViews) {
                    sectionView.clearSelection();
                    selectedTagContainer.removeAllViews();
                    selectedTags = new ArrayList<>();
                }
                selectedTagsArea.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                resetPage();
                showingResult = false;
                titleText.setText(getResources().getString(StringRes.tag_search_title));
            }
        });

        // Snapshots the selection before searching, so later section toggles do not change the
        // result chips. switchView false makes showFilteredResult rebuild those chips.
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lastAppliedTags.clear();
                lastAppliedTags.addAll(selectedTags);
                resultTagContainer.removeAllViews();
                String tags = joinTagNames(selectedTags);
                search(searchType, tags, false);
            }
        });

        // The section request starts with the tab chosen from the extras; selectedTags is then set
        // to an empty list.
        loadSections(searchType);
        selectedTags = new ArrayList();
    }

}
