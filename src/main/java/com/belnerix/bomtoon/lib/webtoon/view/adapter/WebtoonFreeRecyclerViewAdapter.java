/*
 * Feeds a RecyclerView with a wait-free banner row, a sort spinner row, one row per free comic and
 * a footer row, in that order. Comics come in through the constructor or setResponse, which
 * replace comicItems from the response, and through addItems, which appends pages or replaces on
 * refresh; each ends in a full notifyDataSetChanged. The banner reads its items straight from the
 * stored response, while comic rows read comicItems, so the two can come from different loads. The
 * static savedPosition carries the banner page across rebinds and instances, and autoScroller
 * belongs to the most recently bound non-empty banner. Sort choices are saved to preferences and
 * reported through a SortChangeListener.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.newcommon.view.banner.OnBannerClickListener;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.fragment.MainFragmentListener;
import com.belnerix.bomtoon.lib.fragment.MainTabFragment;
import com.belnerix.bomtoon.lib.novel.view.adapter.WaitFreeBannerAdapter;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.kenilt.loopingviewpager.scroller.AutoScroller;
import com.kenilt.loopingviewpager.widget.LoopingViewPager;

import java.util.ArrayList;

public class WebtoonFreeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance; reset to 0 by addItems and by a sort
     * change, and set to the current banner page after a completed wait-free use.
     */
    static public int savedPosition = 0;

    private SortChangeListener sortListener;
    private WaitFreeBannerAdapter bannerAdapter;
    private RenewMainActivity activity;
    private MainTabFragment mainView;
    private MainFragmentListener waitFreeListener;

    /**
     * In the position arithmetic headerCount + footerCount is the offset of the first comic row
     * (2), and waitFreeCount is the extra slot getItemCount adds for the footer row at the end.
     */
    private int headerCount = 1;
    private int footerCount = 1;
    private int waitFreeCount = 1;

    ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    /**
     * Current sort token; it drives the spinner's selection and whether comic rows show the free
     * badge or a price label.
     */
    private String sortType = Globals.recent;
    private WebtoonFreeResponseVO response;
    private AutoScroller autoScroller = null;


    public WebtoonFreeRecyclerViewAdapter(RenewMainActivity activity, MainTabFragment mainView, WebtoonFreeResponseVO response, String sortValue, MainFragmentListener listener, FragmentManager fm) {
        this.response = response;
        this.activity = activity;
        this.waitFreeListener = listener;
        this.mainView = mainView;

        this.sortType = sortValue;

        setResponse(response);
    }

    /**
     * Maps a sort token to its spinner index; any unrecognised token, including null, falls back
     * to 0, the free sort.
     */
    private int getSortIndex(String value) {
        if (Globals.free.equals(value)) {
            return 0;
        } else if (Globals.popular.equals(value)) {
            return 1;
        } else if (Globals.recent.equals(value)) {
            return 2;
        } else if (Globals.all.equals(value)) {
            return 3;
        }
        return 0;
    }

    /**
     * The inverse of getSortIndex. An index outside 0..3 yields recent.
     */
    private String getSortValue(int index) {
        String sortType = Globals.recent;
        if (0 == index) {
            sortType = Globals.free;
        } else if (1 == index) {
            sortType = Globals.popular;
        } else if (2 == index) {
            sortType = Globals.recent;
        } else if (3 == index) {
            sortType = Globals.all;
        }
        return sortType;
    }

    /**
     * A null list changes nothing, not even savedPosition; otherwise the banner page is reset to 0
     * whether the list is appended or replaces the old one.
     */
    public void addItems(ArrayList<ComicItemVO> comics, boolean isRefresh) {
        if (comics != null) {

            // 새로고침 같은 경우 초기화
            if (isRefresh) {
                this.comicItems.clear();
                this.comicItems.addAll(comics);
            } else {
                this.comicItems.addAll(comics);
            }
            savedPosition = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps its page listener so a rebind can remove the previous one before adding a new one.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        LoopingViewPager banner;
        ViewPager.OnPageChangeListener pageListener;

        public BannerViewHolder(View v) {
            super(v);
            banner = (LoopingViewPager) v.findViewById(R.id.vpv_top_banner);
        }
    }

    /**
     * Counts banner, spinner, comics and footer using only the two offsets, so it is one less than
     * getItemCount; for 4 comics it gives 6 against 7.
     */
    public int getListCount() {
        return headerCount + comicItems.size() + footerCount;
    }

    /**
     * Does nothing until a banner with items has been bound, since only that binding creates the
     * scroller.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        if (null == this.autoScroller) {
            return;
        }
        if (enabled) {
            this.autoScroller.setAutoScroll(true);
        } else {
            this.autoScroller.setAutoScroll(false);
        }
    }

    public class SpinnerViewHolder extends RecyclerView.ViewHolder {
        private Spinner sortSpinner;

        public SpinnerViewHolder(View v) {
            super(v);

            sortSpinner = (Spinner) v.findViewById(R.id.sp_sort);
        }
    }

    public class ComicViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleText;
        public TextView authorText;
        public TextView priceText;
        public TextView adultBadge;
        public ImageView thumbnail;
        public LinearLayout priceBackground;
        public RelativeLayout freeBadge;

        public ComicViewHolder(View v) {
            super(v);
            itemView = v;
            titleText = (TextView) v.findViewById(R.id.tv_item_child_title);
            authorText = (TextView) v.findViewById(R.id.tv_item_child_article);

            priceText = (TextView) v.findViewById(R.id.tv_item_price);

            TextView readText = (TextView) v.findViewById(R.id.tv_item_child_read);
            adultBadge = (TextView) v.findViewById(R.id.tv_item_child_adult);
            TextView hitText = (TextView) v.findViewById(R.id.tv_item_child_hit);
            TextView rateText = (TextView) v.findViewById(R.id.tv_item_child_rate);
            TextView newText = (TextView) v.findViewById(R.id.tv_item_child_new);
            TextView eventText = (TextView) v.findViewById(R.id.tv_item_event);
            TextView labelText = (TextView) v.findViewById(R.id.tv_item_free_label);

            thumbnail = (ImageView) v.findViewById(R.id.iv_item_child_cover);

            priceBackground = (LinearLayout) v.findViewById(R.id.rl_image_free_background);

            freeBadge = (RelativeLayout) v.findViewById(R.id.rl_image_free);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout footerContainer;
        public MainCompanyFooterView footerView;

        /**
         * Each holder builds its own footer view and replaces whatever the container held, so the
         * container shows exactly one footer.
         */
        public FooterViewHolder(View footerView) {
            super(footerView);

            this.footerView = new MainCompanyFooterView(footerView.getContext(), null);
            footerContainer = (LinearLayout) footerView.findViewById(R.id.fl_item_footer);
            footerContainer.removeAllViews();
            footerContainer.addView(this.footerView);
        }
    }

    /**
     * Called only when the spinner picks a different sort while the main activity is on page 2
     * with third tab 0; the adapter must have a listener set by then.
     */
    public interface SortChangeListener {
        void onSortChanged(String sortType);
    }

    public void setSortListener(SortChangeListener listener) {
        this.sortListener = listener;
    }

    /**
     * A missing response, data or list keeps the previous comicItems, but the stored response is
     * replaced anyway. A missing response or data binds the banner row as empty.
     */
    public void setResponse(WebtoonFreeResponseVO response) {
        this.response = response;
        if (null == response || null == response.getData() || null == response.getData().getFreeComicItem())
        {

        }
        else
        {
            // Replaces rather than appends, so pages added through addItems are dropped when a new
            // response arrives.
            comicItems.clear();
            comicItems.addAll(response.getData().getFreeComicItem());
        }

        notifyDataSetChanged();
    }

    /**
     * The field is not cleared here; the banner binding releases and nulls the old adapter itself
     * before making a new one.
     */
    public void releaseBannerAdapter() {
        if (this.bannerAdapter != null) {
            this.bannerAdapter.release();
        }
    }

    @Override
    public long getItemId(int position) {
        return response.getData().getFreeComicItem().size() + headerCount + footerCount + waitFreeCount;
    }

    /**
     * View types 0, 1 and 3 are the banner, spinner and footer; type 2 and any other value inflate
     * a comic row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_renew_thumb_banner, parent, false);
            viewHolder = new BannerViewHolder(view);
        } else if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
            viewHolder = new SpinnerViewHolder(view);
        } else if (3 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_free, parent, false);
            viewHolder = new ComicViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;

            // Banner items come from the stored response, not from comicItems, so a missing
            // response or data is treated like an empty list.
            final ArrayList<ComicItemVO> waitFreeItems = (response != null && response.getData() != null) ? response.getData().getWaitFreeComicsItem() : null;

            // With no items the pager is hidden and left unbound, and any scroller from an earlier
            // bind stays in the field.
            if (null == waitFreeItems || 0 == waitFreeItems.size()) {
                bannerHolder.banner.setVisibility(View.GONE);
                return;
            } else {
                bannerHolder.banner.setVisibility(View.VISIBLE);
                // A new banner adapter is built on every bind, so the previous one is released
                // first.
                if (null != bannerAdapter) {
                    bannerAdapter.release();
                    bannerAdapter = null;
                }

                // A banner tap stops auto-scrolling and opens the episode list for the comic on
                // the pager's current page.
                bannerAdapter = new WaitFreeBannerAdapter(mainView.getChildFragmentManager(), 1, waitFreeItems, activity, mainView, new OnBannerClickListener() {
                    @Override
                    public void onBannerClick() {
                        if (WebtoonFreeRecyclerViewAdapter.this.autoScroller != null) {
                            WebtoonFreeRecyclerViewAdapter.this.autoScroller.setAutoScroll(false);
                        }
                        RenewalEpisodeListActivity.startEpisodeListWithListener(WebtoonFreeRecyclerViewAdapter.this.activity,
                                waitFreeItems.get(bannerHolder.banner.getCurrentItem()).getComicId(),
                                WebtoonFreeRecyclerViewAdapter.this.activity.getResources().getString(R.string.free_wait_comic),
                                new RenewalEpisodeListActivity.WaitFreeBomUseListner() {
                                    @Override
                                    public void BomUseListner(boolean completed) {
                                        // Only a completed use reloads the main view, restarts
                                        // auto-scrolling and keeps the current page in
                                        // savedPosition, so the reload returns to the same banner.
                                        if (!completed) return;

                                        mainView.refresh();
                                        WebtoonFreeRecyclerViewAdapter.this.autoScroller.setAutoScroll(true);
                                        WebtoonFreeRecyclerViewAdapter.savedPosition = bannerHolder.banner.getCurrentItem();
                                    }
                                });
                    }
                });
                bannerHolder.banner.setAdapter(this.bannerAdapter, mainView.getChildFragmentManager());
                // Jumps without animation to the stored page, then repeats the jump from the
                // view's message queue so it runs again after the current binding work finishes.
                bannerHolder.banner.setCurrentItem(savedPosition,false);
                bannerHolder.banner.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerHolder.banner.setCurrentItem(savedPosition,false);
                    }
                });

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // Banner height is 0.768 of the screen width; on a 1080 px wide screen that is
                // (int) 829.44 = 829 px.
                float density = 0.768f;

                ViewGroup.LayoutParams layoutParams = bannerHolder.banner.getLayoutParams();
                layoutParams.height = (int) (width * density);

                bannerHolder.banner.setLayoutParams(layoutParams);

                // Removing the old listener first keeps rebinds from stacking listeners that would
                // all jump pages.
                if (null != bannerHolder.pageListener) {
                    bannerHolder.banner.removeOnPageChangeListener(bannerHolder.pageListener);
                }
                bannerHolder.pageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // With n > 1 items, a raw page index of n + 1 jumps to item 0 and a raw
                        // index of 0 jumps to item n - 1, both without animation; with 5 items raw
                        // 6 goes to 0 and raw 0 goes to 4.
                        boolean hasReversePage = 1 < waitFreeItems.size();
                        if (hasReversePage) {
                            if (bannerHolder.banner.getSuperCurrentItem() == waitFreeItems.size() + 1) {
                                bannerHolder.banner.setCurrentItem(0,false);
                            }
                            if (bannerHolder.banner.getSuperCurrentItem() == 0) {
                                bannerHolder.banner.setCurrentItem(waitFreeItems.size() - 1,false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Keeps the parent list from taking over the gesture, and turns
                        // pull-to-refresh off while the banner is dragged and back on once it
                        // starts settling.
                        bannerHolder.banner.getParent().requestDisallowInterceptTouchEvent(true);
                        if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                            WebtoonFreeRecyclerViewAdapter.this.mainView.setRefreshEnabled(false);
                        }
                        if (ViewPager.SCROLL_STATE_SETTLING == state) {
                            WebtoonFreeRecyclerViewAdapter.this.mainView.setRefreshEnabled(true);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                };
                bannerHolder.banner.addOnPageChangeListener(bannerHolder.pageListener);


                // The previous scroller is stopped before it is replaced, so only the newest
                // banner keeps paging on its own.
                if (null != autoScroller) {
                    autoScroller.setAutoScroll(false);
                }
                autoScroller = new AutoScroller(bannerHolder.banner, null, 3000L);
                autoScroller.setAutoScroll(true);

                // Lifting the finger restarts auto-scrolling and moving stops it; returning false
                // leaves the pager to handle the touch itself.
                bannerHolder.banner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        bannerHolder.banner.getParent().requestDisallowInterceptTouchEvent(true);

                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            WebtoonFreeRecyclerViewAdapter.this.autoScroller.setAutoScroll(true);
                            return false;
                        }

                        if (MotionEvent.ACTION_MOVE == event.getAction()) {
                            WebtoonFreeRecyclerViewAdapter.this.autoScroller.setAutoScroll(false);
                        }

                        return false;
                    }
                });

                bannerHolder.banner.setClipToPadding(false);

                // 40 dp of side padding with clipToPadding off lets neighbouring pages show in the
                // padding; at density 3.0 that is 120 px per side.
                float screenDensity = activity.getResources().getDisplayMetrics().density;
                int factor = (int) ((40 * screenDensity));

                bannerHolder.banner.setPadding(factor,0,factor,0);
            }
        } else if (holder instanceof SpinnerViewHolder) {
            SpinnerViewHolder spinnerHolder = (SpinnerViewHolder) holder;

            // The spinner's adapter is rebuilt on every bind from the sort_webtoon_free array,
            // whose order must match getSortIndex.
            String [] arrString = mainView.getResources().getStringArray(R.array.sort_webtoon_free);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainView.getContext(), R.layout.spinner_item_sort, R.id.sp_item_word);
            adapter.addAll(arrString);
            spinnerHolder.sortSpinner.setAdapter(adapter);

            // Selecting the current sort here can fire onItemSelected, which the guard below
            // ignores because the index already matches sortType.
            spinnerHolder.sortSpinner.setSelection(getSortIndex(sortType));
            spinnerHolder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Picking the entry that matches the current sort does nothing.
                    if (WebtoonFreeRecyclerViewAdapter.this.getSortIndex(WebtoonFreeRecyclerViewAdapter.this.sortType) == position) return;
                    String value = getSortValue(position);

                    // Preferences are keyed by the user's index when logged in and by "0"
                    // otherwise, and the choice is saved before the page checks below, so it is
                    // stored even when no reload follows.
                    String key = "0";
                    if (AppController.getUserData().isLogin()) {
                        key = String.valueOf(AppController.getUserData().getIndex());
                    }
                    AppPreferences.getInstance().putString(key, "pref_free_sort",  value);

                    // The sort is only applied when the activity is on page 2 and its third tab is
                    // 0; otherwise sortType stays as it was.
                    if (WebtoonFreeRecyclerViewAdapter.this.activity.getCurrentPage() != 2) return;
                    MainFragmentListener listener = WebtoonFreeRecyclerViewAdapter.this.waitFreeListener;
                    if (WebtoonFreeRecyclerViewAdapter.this.activity.getThirdTab() != 0) return;
                    if (WebtoonFreeRecyclerViewAdapter.this.sortType.equals(value)) return;

                    // sortType is updated before the listener runs, so a rebind during the reload
                    // already shows the new choice; the banner page goes back to 0.
                    WebtoonFreeRecyclerViewAdapter.this.sortType = value;
                    WebtoonFreeRecyclerViewAdapter.savedPosition =0;
                    sortListener.onSortChanged(value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder viewHolder = (FooterViewHolder) holder;
        } else {
            final ComicViewHolder comicHolder = (ComicViewHolder) holder;
            // Even positions get 10 dp on the left and odd ones 10 dp on the right; the first
            // comic sits at position 2, so it gets left padding.
            if (0 == position % 2) {
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, activity.getResources().getDisplayMetrics());
                comicHolder.itemView.setPadding(pixel, 0,0,0);
            } else {
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, activity.getResources().getDisplayMetrics());
                comicHolder.itemView.setPadding(0, 0,pixel,0);
            }
            // Position 2 maps to index 0 of comicItems (the response's list and the pages added).
            ArrayList<ComicItemVO> freeItems = comicItems;
            if (null == freeItems || 0 == freeItems.size()) {
            } else {
                // Subtracts the two leading rows, so position 2 reads index 0 and position 5 reads
                // index 3.
                final ComicItemVO comicItem = freeItems.get(position - (headerCount + footerCount));

                String thumbnailUrl = comicItem.getThumbnail10();

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // Thumbnails are square at 0.45 of the screen width; 1080 px gives (int) 486.0 =
                // 486 px.
                float widthRatio = 0.45f;
                int thumbnailSize = (int) (width * widthRatio);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize);

                activity.getResources().getDisplayMetrics();

                comicHolder.thumbnail.setLayoutParams(layoutParams);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    comicHolder.thumbnail.setClipToOutline(true);
                }

                RequestBuilder<android.graphics.drawable.Drawable> drawableRequestBuilder = Glide.with(activity).load(thumbnailUrl);

                drawableRequestBuilder.placeholder(R.drawable.bg_default_webtoon);
                drawableRequestBuilder.centerCrop();
                drawableRequestBuilder.into(comicHolder.thumbnail);


                comicHolder.titleText.setText(comicItem.getComicName());
                comicHolder.authorText.setText(comicItem.getComicAuthor());

                // The all sort shows only the free badge; otherwise free-type comics get a
                // free-count label and the rest a discount label.
                if (Globals.all.equals(sortType)) {
                    comicHolder.freeBadge.setVisibility(View.VISIBLE);
                    comicHolder.priceText.setVisibility(View.GONE);
                    comicHolder.priceBackground.setVisibility(View.GONE);
                } else if (comicItem.isFreeType()) {
                    comicHolder.freeBadge.setVisibility(View.GONE);
                    comicHolder.priceText.setVisibility(View.VISIBLE);
                    comicHolder.priceBackground.setVisibility(View.VISIBLE);
                    String value = String.format(activity.getString(
                            R.string.format_free_open_once_per_days),
                            comicItem.getFreeCount());
                    comicHolder.priceText.setText(value);
                    comicHolder.priceText.setBackground(activity.getResources().getDrawable(R.drawable.bg_image_free_period));
                    comicHolder.priceBackground.setBackgroundColor(
                            activity.getResources().getColor(R.color.theme_free));
                } else {
                    comicHolder.freeBadge.setVisibility(View.GONE);
                    comicHolder.priceText.setVisibility(View.VISIBLE);
                    comicHolder.priceBackground.setVisibility(View.VISIBLE);
                    // The free count is shown as a percentage, so a count of 30 is formatted with
                    // "30%".
                    String value = String.format(activity.getString(R.string.format_discount_to),
                            comicItem.getFreeCount() + "%");
                    comicHolder.priceText.setText(value);
                    comicHolder.priceText.setBackground(activity.getResources().getDrawable(R.drawable.bg_image_free_halfoff));
                    comicHolder.priceBackground.setBackgroundColor(
                            activity.getResources().getColor(R.color.theme_halfoff));
                }

                if (comicItem.isAdultComic()) {
                    comicHolder.adultBadge.setVisibility(View.VISIBLE);
                } else {
                    comicHolder.adultBadge.setVisibility(View.GONE);
                }

                // Each bind sets a new listener capturing this row's comic, so a recycled row
                // opens the comic it now shows.
                comicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RenewalEpisodeListActivity.startEpisodeListClearTop(WebtoonFreeRecyclerViewAdapter.this.activity,
                                comicItem.getComicId(),
                                WebtoonFreeRecyclerViewAdapter.this.activity.getResources().getString(R.string.free_wait_comic));
                    }
                });
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * With 4 comics this is 1 + 1 + 4 + 1 = 7 positions: banner 0, spinner 1, comics 2 to 5,
     * footer 6.
     */
    @Override
    public int getItemCount() {
        return headerCount + footerCount + comicItems.size() + waitFreeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position right after the last comic, headerCount + footerCount + size;
        // every other position from 2 up is a comic row.
        if (0 == position) {
            return 0;
        } else if (1 == position) {
            return 1;
        } else if (headerCount + footerCount + comicItems.size() == position) {
            return 3;
        }
        return 2;
    }
}
