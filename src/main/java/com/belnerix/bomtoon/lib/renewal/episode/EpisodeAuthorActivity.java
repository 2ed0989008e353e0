/*
 * Shows a comic's author page from the comic, author list and related comics passed in the
 * launching Intent. onCreate binds the views and reads those extras, fills the comic header, and
 * builds one horizontal comic row per author who has comics. It then fills a three-column grid of
 * related comics. Tags go into a header flexbox whose line breaks, read once after layout, decide
 * how many tags show in the collapsible tag area. The visibleTagCount field links that layout
 * callback to the expand/collapse toggle. onResume replaces any earlier event-lottery banner and
 * asks for a new one.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DimenRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicTagVO;
import com.belnerix.bomtoon.lib.renewal.episode.ui.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.ui.ComicTagView;
import com.belnerix.bomtoon.lib.renewal.episode.data.AuthorVO;
import com.belnerix.bomtoon.lib.renewal.main.event.EventLotteryRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventLotteryView;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 작가 정보.
 */
public class EpisodeAuthorActivity extends BaseActivity {
    private TextView comicNameText;
    private TextView authorText;
    private TextView descText;
    private TextView pdTalkText;
    private TextView pdTalkLabel;

    private Toolbar toolbar;
    private ImageView backButton;
    private RecyclerView relatedRecycler;
    private LinearLayout thumbnailContainer;
    private LinearLayout authorContainer;
    private LinearLayout backArea;

    private ComicItemVO comicItem;
    private List<AuthorVO> authors;
    private ArrayList<ComicItemVO> relatedComics;
    private ImageView thumbnailView;
    private FlexboxLayout tagsLayout;
    private FlexboxLayout headerTagsLayout;

    private LinearLayout tagToggleLayout;
    private ImageView tagToggleIcon;
    private TextView tagToggleText;

    /**
     * Read from the extras before bindComicInfo runs, because bindComicInfo uses it to choose the
     * thumbnail layout.
     */
    private boolean isNewThumbnail = false;

    /**
     * Kept as a field so the anonymous listeners below can pass the activity as a Context without
     * writing EpisodeAuthorActivity.this.
     */
    private Activity activity = this;

    private RelativeLayout rootLayout;
    /**
     * Null until a lottery request succeeds; onResume clears it and removes it from rootLayout
     * before asking again.
     */
    private EventLotteryView eventBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_episode_author);
        Bundle b = getIntent().getExtras();

        rootLayout = (RelativeLayout)findViewById(IdRes.rl_root);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        backArea = (LinearLayout) findViewById(IdRes.ll_back);
        backButton = (ImageView) findViewById(IdRes.iv_back);
        // All three back views share one listener, which checks the clicked id before going back.
        backArea.setOnClickListener(backClickListener);
        toolbar.setOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);

        authorContainer = (LinearLayout) findViewById(IdRes.ll_author_container);
        thumbnailContainer = (LinearLayout)findViewById(IdRes.ll_thumbnail_container);
        relatedRecycler = (RecyclerView) findViewById(IdRes.rv_related_comics);

        authorText = (TextView) findViewById(IdRes.tv_author);
        descText = (TextView) findViewById(IdRes.tv_comic_desc);
        pdTalkText = (TextView) findViewById(IdRes.tv_pd_talk);
        pdTalkLabel = (TextView) findViewById(IdRes.tv_pd_talk_label);
        thumbnailView = (ImageView)findViewById(IdRes.iv_thumbnail);
        tagsLayout = (FlexboxLayout) findViewById(IdRes.fl_tags);
        headerTagsLayout = (FlexboxLayout) findViewById(IdRes.fl_header_tags);

        comicNameText = (TextView) findViewById(IdRes.tv_comic_name);


        tagToggleLayout = (LinearLayout) findViewById(IdRes.ll_tag_toggle);
        tagToggleIcon = (ImageView) findViewById(IdRes.iv_tag_toggle);
        tagToggleText = (TextView) findViewById(IdRes.tv_tag_toggle);


        // Every extra is read only when the Intent has extras, and bindComicInfo runs only in that
        // case.
        if(b != null) {
            comicItem = (ComicItemVO) b.getSerializable("comic");
            authors = (List<AuthorVO>) b.getSerializable("authors");
            relatedComics = (ArrayList<ComicItemVO>) b.getSerializable("relatedComics");
            // Must be read before bindComicInfo, which checks it when sizing the thumbnail.
            isNewThumbnail = b.getBoolean("isNewThumbnail");
            bindComicInfo();

        }

        // Builds one section per author, in list order, and appends each to authorContainer.
        for(int j = 0; j < authors.size(); j++) {

            ArrayList<ComicItemVO> authorItems = authors.get(j).getComics();

            // Authors with an empty comic list get no section at all, so the number of sections
            // can be less than authors.size().
            if(authors.get(j).getComics().size() == 0) {
                continue;
            }
            String authorName = authors.get(j).getNickName();

            LayoutInflater layoutInflater =
                    (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's XML layout params are dropped and addView
            // below gives it authorContainer's default LinearLayout params.
            LinearLayout authorContainerItem = (LinearLayout)layoutInflater.inflate(LayoutRes.item_author_comics, null);
            RecyclerView authorRecycler = (RecyclerView)authorContainerItem.findViewById(IdRes.rv_author_comics);
            authorRecycler.setHasFixedSize(false);
            authorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            ComicListAdapter comicListAdapter = new ComicListAdapter(this, authorItems, LayoutRes.item_comic);
            // Free-publish comics open FreePublishEpisodeListActivity and every other comic opens
            // RenewalEpisodeListActivity, both tagged with the same "작품 홈" source string.
            comicListAdapter.setOnComicClickListener(new ComicListAdapter.OnComicClickListener() {
                @Override
                public void onComicClick(View v, ComicItemVO item) {
                    if(item.isFsComic()) {
                        FreePublishEpisodeListActivity.openEpisodeListDefault(EpisodeAuthorActivity.this, item.getComicId(), "작품 홈");
                    } else {
                        RenewalEpisodeListActivity.startEpisodeListFromHome(EpisodeAuthorActivity.this, item.getComicId(), "작품 홈");
                    }
                }
            });
            authorRecycler.setAdapter(comicListAdapter);
            TextView moreAuthor = (TextView)authorContainerItem.findViewById(IdRes.tv_author_more);
            // Fills the author_more_format string with this author's nickname for the section
            // heading.
            moreAuthor.setText(String.format(getResources().getString(StringRes.author_more_format).toString(), authorName));
            authorContainer.addView(authorContainerItem);
        }



        // Switches tagsLayout between the first visibleTagCount tags and every tag, rebuilding its
        // children from scratch each time.
        tagToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there are no tags or when every tag already fits in the
                // visible count, because there is nothing to expand.
                if(comicItem.getComicTags() == null || comicItem.getComicTags().size() == 0 || comicItem.getComicTags().size() == visibleTagCount) {
                    return;
                }
                // A child count equal to visibleTagCount means the list is collapsed, so it
                // expands; any other count means it is expanded, so it collapses. If tapped before
                // the layout callback has run, visibleTagCount is still 0 and so is the child
                // count, so the tap expands to all tags.
                if(tagsLayout.getFlexItemCount() == visibleTagCount) {
                    tagsLayout.removeAllViews();
                    for(ComicTagVO tag : comicItem.getComicTags()) {
                        // Each tag view gets a click listener that opens search with "#" plus the
                        // tag text, but only when the tag allows searching.
                        final ComicTagView tagLayout = new ComicTagView(activity, tag, false);
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(tag.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + tag.getTagText());
                                }
                            }
                        });
                        tagsLayout.addView(tagLayout);
                    }
                    tagToggleText.setText("닫기");
                    tagToggleIcon.setImageResource(DrawableRes.ic_tag_collapse);
                } else {
                    tagsLayout.removeAllViews();
                    // Rebuilds just the first visibleTagCount tags, in the same order as the full
                    // list.
                    for(int j = 0 ; j < visibleTagCount ; j++) {
                        final ComicTagVO tag = comicItem.getComicTags().get(j);
                        final ComicTagView tagLayout = new ComicTagView(activity, comicItem.getComicTags().get(j), false);
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(tag.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + tag.getTagText());
                                }
                            }
                        });
                        tagsLayout.addView(tagLayout);
                    }
                    tagToggleText.setText("더 펼쳐보기");
                    tagToggleIcon.setImageResource(DrawableRes.ic_tag_expand);
                }
            }
        });

        // Every tag is added to headerTagsLayout without a click listener; its line breaks are
        // measured in the callback below to work out how many tags fit in four lines.
        if(comicItem.getComicTags() != null && comicItem.getComicTags().size() > 0) {
            for(ComicTagVO tagItem : comicItem.getComicTags()) {
                final ComicTagView tagLayout = new ComicTagView(activity, tagItem, false);
                headerTagsLayout.addView(tagLayout);

            }
        }

        // Runs once after the first layout pass, when the flexbox has placed the tags into lines.
        headerTagsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes do not add the tags to tagsLayout again.
                headerTagsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(comicItem.getComicTags() == null || comicItem.getComicTags().size() == 0)
                    return;
                // 태그가 4줄을 넘으면 4줄에 들어가는 태그까지만 표시
                if(headerTagsLayout.getFlexLines().size() > 4) {
                    // Counts the tags in the first four lines; for example, lines of 3, 3, 2, 2
                    // and 1 tags give maxTagCount 10 of 11 tags.
                    int maxTagCount = 0;
                    for(com.google.android.flexbox.FlexLine line : headerTagsLayout.getFlexLines().subList(0, 4)) {
                        maxTagCount += line.getItemCount();
                    }
                    // Both branches leave visibleTagCount equal to maxTagCount, since the first
                    // applies only when they already match.
                    if(maxTagCount == comicItem.getComicTags().size()) {
                        visibleTagCount = comicItem.getComicTags().size();
                    } else {
                        visibleTagCount = maxTagCount;
                    }
                   // Shows only the tags that fit in four lines; the toggle stays visible so the
                   // rest can be expanded.
                   for(int j = 0; j < maxTagCount ; j++) {
                        final ComicTagView tagLayout = new ComicTagView(activity, comicItem.getComicTags().get(j), false);
                        final String tagName = comicItem.getComicTags().get(j).getTagText();
                        final boolean isSearchPossible = comicItem.getComicTags().get(j).isSearchPossible();
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isSearchPossible) {
                                    SearchActivity.launch(activity, "#" + tagName);
                                }
                            }
                        });
                        tagsLayout.addView(tagLayout);
                    }
                } else {
                    // With four lines or fewer every tag fits, so all are shown, visibleTagCount
                    // is set to the full count and the toggle is hidden.
                    for(final ComicTagVO tagItem : comicItem.getComicTags()) {
                        final ComicTagView tagLayout = new ComicTagView(activity, tagItem, false);
                        tagLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(tagItem.isSearchPossible()) {
                                    SearchActivity.launch(activity, "#" + tagItem.getTagText());
                                }
                            }
                        });
                        tagsLayout.addView(tagLayout);
                    }
                    // Matching the full tag count makes the toggle's click handler return at once
                    // if it is somehow tapped.
                    visibleTagCount = comicItem.getComicTags().size();
                    tagToggleLayout.setVisibility(View.GONE);
                }
            }
        });

        // The related comics grid uses the same click routing as the per-author rows.
        ComicListAdapter adapter = new ComicListAdapter(this, relatedComics, LayoutRes.item_comic);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(width * 0.9528f), LinearLayout.LayoutParams.WRAP_CONTENT);


        relatedRecycler.setLayoutManager(layoutManager);

        // Nested scrolling is turned off so this grid does not scroll on its own inside the parent
        // layout.
        relatedRecycler.setNestedScrollingEnabled(false);
        relatedRecycler.setHasFixedSize(false);
        relatedRecycler.setAdapter(adapter);

        adapter.setOnComicClickListener(new ComicListAdapter.OnComicClickListener() {
            @Override
            public void onComicClick(View v, ComicItemVO item) {
                if(item.isFsComic()) {
                    FreePublishEpisodeListActivity.openEpisodeListDefault(EpisodeAuthorActivity.this, item.getComicId(), "작품 홈");
                } else {
                    RenewalEpisodeListActivity.startEpisodeListFromHome(EpisodeAuthorActivity.this, item.getComicId(), "작품 홈");
                }
            }
        });

    }

    /**
     * How many tags the collapsed tag area shows. It is 0 until the header layout callback sets
     * it, and the toggle compares it with the number of children in tagsLayout to tell collapsed
     * from expanded.
     */
    private int visibleTagCount = 0;


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Goes back only for the three known ids, even though this listener is attached to
            // exactly those views.
            if(id == IdRes.iv_back || id == IdRes.ll_back || id == IdRes.toolbar) {
                onBackPressed();
            }
        }
    };



    /**
     * Fills the header from comicItem, so comicItem must already be read from the extras and
     * isNewThumbnail already set.
     */
    private void bindComicInfo() {
        String authorText = String.format(getResources().getString(StringRes.author_format).toString(), comicItem.getComicAuthor());
        this.authorText.setText(authorText);

        // Converts each literal "<br>" tag in the description into a newline instead of parsing
        // the text as HTML.
        String desc = comicItem.getComicDesc().replaceAll("<br>", "\n");
        descText.setText(desc);

        // The PD talk text and its label are hidden together when the text is null or empty;
        // otherwise the text is rendered as HTML.
        if(comicItem.getPdTalk() == null || "".equals(comicItem.getPdTalk())) {
            pdTalkText.setVisibility(View.GONE);
            pdTalkLabel.setVisibility(View.GONE);
        } else {
            pdTalkText.setText(Html.fromHtml(comicItem.getPdTalk()));
            pdTalkText.setVisibility(View.VISIBLE);
            pdTalkLabel.setVisibility(View.VISIBLE);
        }
        comicNameText.setText(comicItem.getComicName());


        String thumbnailUrl;
        thumbnailUrl = comicItem.getThumbnail();

        //신작 썸네일일 때는 썸네일 레이아웃을 다르게 처리
        if(isNewThumbnail) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(DimenRes.new_thumbnail_height));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailContainer.setLayoutParams(params);
            thumbnailView.setLayoutParams(params2);
            thumbnailView.setPadding(0, 0, 0, 0);
        }
        // Loaded with the application context, using a placeholder drawable and no transition
        // animation.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> glide = com.bumptech.glide.Glide.with(getApplicationContext()).load(thumbnailUrl);
        glide.dontAnimate();
        glide.placeholder(DrawableRes.thumbnail_placeholder);
        glide.into(thumbnailView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the banner left from an earlier resume so that coming back to the screen does
        // not stack a second banner on the first.
        if(eventBanner != null) {
            eventBanner.setVisibility(View.GONE);
            eventBanner.removeAllViews();
            rootLayout.removeView(eventBanner);
            eventBanner = null;
        }
        // Asks for the default lottery; a banner is built and added only in onSuccess.
        requestEventLottery(EventLotteryRequest.DEFAULT, new BaseActivity.EventLotteryCallback() {
            @Override
            public void onNoResult() {
                // When no lottery comes back, no banner is added; the call only checks that the
                // Globals instance is not null.
                Objects.requireNonNull(Globals.getInstance());
            }

            @Override
            public void onSuccess(EventLotteryVO lottery) {
                // Tapping the banner shows a loading overlay and then asks for the result at the
                // lottery's URL.
                eventBanner = new EventLotteryView(EpisodeAuthorActivity.this, lottery.getImage(), new EventLotteryView.OnLotteryClickListener() {
                    @Override
                    public void onLotteryClick() {
                        showOverlayMessage(LayoutRes.layout_overlay_message, getResources().getString(StringRes.lottery_loading_message), EpisodeAuthorActivity.this);
                        requestEventLotteryResult(lottery.getUrl(), new EventLotteryResultCallback() {
                            @Override
                            public void onSuccess(EventLotteryResultVO result) {
                                // The overlay is hidden first, and then the winner message is
                                // shown with each two-character "\n" sequence turned into a real
                                // newline.
                                hideOverlay();
                                AppUtil.showAlertDialog(EpisodeAuthorActivity.this,
                                        String.format(getResources().getString(StringRes.lottery_result_format), result.getWinnerMessage().replace("\\n", "\n")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming the result dialog hides the banner; it
                                                // stays in the layout until the next onResume
                                                // removes it.
                                                if(eventBanner != null) {
                                                    eventBanner.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(EventLotteryResultVO result) {
                                // The overlay is hidden on every failure, but an alert appears
                                // only when the result and its message are both non-null.
                                hideOverlay();
                                if(result == null || result.getMessage() == null)
                                    return;
                                AppUtil.showAlertDialog(EpisodeAuthorActivity.this,
                                        String.format(getResources().getString(StringRes.lottery_result_format), result.getMessage().replace("\\n", "\n")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(eventBanner != null) {
                                                    eventBanner.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                });
                // Full width and content height, offset by the margins from AppUtil.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = AppUtil.getLeftMargin(EpisodeAuthorActivity.this);
                layoutParams.topMargin = AppUtil.getTopMargin(EpisodeAuthorActivity.this);
                eventBanner.setLayoutParams(layoutParams);
                // Added last, so in the RelativeLayout it draws above the views added before it.
                rootLayout.addView(eventBanner);
            }
        });
    }
}
