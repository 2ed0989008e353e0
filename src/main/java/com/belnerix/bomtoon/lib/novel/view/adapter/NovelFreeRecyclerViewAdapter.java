/*
 * Backs a RecyclerView list of free comics with four row kinds: position 0 is a looping,
 * auto-scrolling banner of wait-free comics, position 1 is a sort spinner, then one row per comic,
 * then a single footer. Comics come in through the constructor, bindResponse and addComics into
 * comicItems, which drives both the row count and the comic rows. The banner's pager adapter,
 * auto-scroller and page listener are kept in fields and rebuilt on each banner bind, and the
 * static savedBannerPosition restores the shown page. A new sort choice is saved in user
 * preferences and passed to the listener given through setSortChangedListener.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.graphics.Point;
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
import com.belnerix.bomtoon.lib.ArrayRes;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.fragment.MainFragmentListener;
import com.belnerix.bomtoon.lib.fragment.MainTabFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView;
import com.belnerix.bomtoon.lib.newcommon.view.banner.OnBannerClickListener;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.kenilt.loopingviewpager.scroller.AutoScroller;
import com.kenilt.loopingviewpager.widget.LoopingViewPager;

import java.util.ArrayList;

public class NovelFreeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each of these three counts is one fixed row used only in position arithmetic: with 10 comics
     * the list has 1 + 10 + 1 + 1 = 13 rows.
     */
    private int headerCount = 1;
    private int bannerCount = 1;
    private int footerCount = 1;

    private NovelFreeResponseVO response;
    private OnSortChangedListener sortChangedListener;
    /**
     * Current sort key. It picks the spinner's initial selection and decides whether comic rows
     * show the free badge or a price badge.
     */
    private String sortOption = Globals.recent;
    private RenewMainActivity activity;
    private MainFragmentListener eventListener;
    private MainTabFragment host;
    private WaitFreeBannerAdapter bannerAdapter;

    /**
     * Static, so every adapter instance shares one saved banner page. It is reset to 0 on a sort
     * change and on addComics.
     */
    public static int savedBannerPosition = 0;
    /**
     * Kept so each banner rebind can stop the previous scroller before creating a new one, and so
     * setAutoScroll can reach it from outside.
     */
    private AutoScroller autoScroller = null;
    /**
     * Kept so the next banner bind can detach it before adding a new one, which stops listeners
     * from piling up on a reused pager.
     */
    private ViewPager.OnPageChangeListener bannerPageListener = null;

    public NovelFreeRecyclerViewAdapter(RenewMainActivity activity, MainTabFragment host, NovelFreeResponseVO response, String sort, MainFragmentListener listener, FragmentManager fm) {
        this.response = response;
        this.activity = activity;
        this.eventListener = listener;
        this.host = host;
        this.sortOption = sort;

        // Copies the response's comics into comicItems and requests a full redraw.
        bindResponse(response);
    }

    /**
     * The stored response is always replaced, but comicItems is replaced only when the response
     * carries a free-comic list. A null or partial response keeps the old rows and still triggers
     * a full redraw.
     */
    public void bindResponse(NovelFreeResponseVO response) {
        this.response = response;
        if (response != null && response.getFreeData() != null && response.getFreeData().getFreeComicItem() != null) {
            comicItems.clear();
            comicItems.addAll(response.getFreeData().getFreeComicItem());
        }
        notifyDataSetChanged();
    }

    public void setSortChangedListener(OnSortChangedListener listener) {
        this.sortChangedListener = listener;
    }

    /**
     * Releases the current banner adapter but keeps the reference. The next banner bind releases
     * it again before replacing it.
     */
    public void releaseBannerAdapter() {
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
    }

    /**
     * Does nothing until a banner with at least one wait-free item has been bound, because only
     * that bind creates the scroller.
     */
    public void setAutoScroll(boolean enabled) {
        AutoScroller scroller = this.autoScroller;
        if (scroller == null) {
            return;
        }
        if (enabled) {
            scroller.setAutoScroll(true);
        } else {
            scroller.setAutoScroll(false);
        }
    }

    @Override
    public int getItemCount() {
        // The footer's position equals this count minus one. With an empty comicItems the count is
        // 3, so position 2 is the footer and no comic row is ever bound.
        return headerCount + comicItems.size() + bannerCount + footerCount;
    }

    /**
     * Backing list for comic rows. Comic j is shown at adapter position j + headerCount +
     * bannerCount.
     */
    ArrayList<ComicItemVO> comicItems = new ArrayList<>();

    @Override
    public long getItemId(int i) {
        // The result is built from response's free-comic list rather than from comicItems, so it
        // depends on response being non-null with free data present.
        return response.getFreeData().getFreeComicItem().size() + headerCount + bannerCount + footerCount;
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is type 0 (banner), position 1 is type 1 (sort spinner), and the position
        // right after the last comic is type 3 (footer). Every other position is type 2 (comic).
        // With 4 comics the footer sits at 4 + 1 + 1 = 6.
        if (i == 0) {
            return 0;
        } else if (1 == i) {
            return 1;
        } else if (comicItems.size() + headerCount + bannerCount == i) {
            return 3;
        } else {
            return 2;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) viewHolder;
            // Wait-free items are read from the stored response, not from comicItems, so addComics
            // does not change the banner's content.
            final ArrayList<ComicItemVO> waitFreeItems = (response != null && response.getFreeData() != null) ? response.getFreeData().getWaitFreeComicsItem() : null;
            if (waitFreeItems == null || waitFreeItems.size() == 0) {
                // 대기무료 배너가 없는 경우
                bannerHolder.indicatorLayout.setVisibility(View.GONE);
            } else {
                bannerHolder.indicatorLayout.setVisibility(View.VISIBLE);
                // The previous adapter is released before a new one is built, so each bind leaves
                // only one live banner adapter.
                if (bannerAdapter != null) {
                    bannerAdapter.release();
                    bannerAdapter = null;
                }

                bannerAdapter = new WaitFreeBannerAdapter(host.getChildFragmentManager(), 1, waitFreeItems, activity, host, new OnBannerClickListener() {
                    @Override
                    public void onBannerClick() {
                        if (autoScroller != null) {
                            autoScroller.setAutoScroll(false);
                        }
                        RenewalEpisodeListActivity.startEpisodeListWithListener(activity,
                                waitFreeItems.get(bannerHolder.bannerPager.getCurrentItem()).getComicId(),
                                activity.getResources().getString(StringRes.episodeListSource),new RenewalEpisodeListActivity.WaitFreeBomUseListner() {
                                    @Override
                                    public void BomUseListner(boolean isBomUse) {
                                        // Only when the callback reports true does the host
                                        // reload, auto-scroll restart and the current page get
                                        // saved for the next bind.
                                        if (isBomUse) {
                                            host.refresh();
                                            autoScroller.setAutoScroll(true);
                                            savedBannerPosition = bannerHolder.bannerPager.getCurrentItem();
                                        }
                                    }
                                });
                    }
                });
                bannerHolder.bannerPager.setAdapter(bannerAdapter, host.getChildFragmentManager());
                // The position is applied once now and again in a posted runnable. The second call
                // runs after the pager has been laid out, when setting the page once more can take
                // effect.
                bannerHolder.bannerPager.setCurrentItem(savedBannerPosition, false);
                bannerHolder.bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerHolder.bannerPager.setCurrentItem(savedBannerPosition, false);
                    }
                });

                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                ViewGroup.LayoutParams lpp = bannerHolder.bannerPager.getLayoutParams();
                // The banner height is 76.8% of the display width: a 1080 px wide display gives a
                // pager (int)(1080 * 0.768) = 829 px tall.
                lpp.height = (int) (width * 0.768F);
                bannerHolder.bannerPager.setLayoutParams(lpp);

                if (bannerPageListener != null) {
                    bannerHolder.bannerPager.removeOnPageChangeListener(bannerPageListener);
                }
                bannerPageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int currentPosition) {

                        // Applies only with two or more items. With 3 items, a super index of 4
                        // (size + 1) triggers setCurrentItem(0), and a super index of 0 triggers
                        // setCurrentItem(2).
                        if (1 < waitFreeItems.size()) {
                            if (bannerHolder.bannerPager.getSuperCurrentItem() == waitFreeItems.size() + 1) { // Last position
                                bannerHolder.bannerPager.setCurrentItem(0, false);
                            }
                            if (bannerHolder.bannerPager.getSuperCurrentItem() == 0) { // First Position
                                bannerHolder.bannerPager.setCurrentItem(waitFreeItems.size() - 1, false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // On every scroll-state change the parent is asked not to intercept
                        // touches. Pull-to-refresh on the host is turned off while the banner is
                        // dragged and back on once it settles.
                        bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                        if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                            host.setRefreshEnabled(false);
                        }
                        if (ViewPager.SCROLL_STATE_SETTLING == state) {
                            host.setRefreshEnabled(true);
                        }

                    }
                };
                bannerHolder.bannerPager.addOnPageChangeListener(bannerPageListener);
                // The old scroller is stopped before being replaced. Otherwise a scroller left
                // over from an earlier bind could keep paging the same pager.
                if (autoScroller != null) {
                    autoScroller.setAutoScroll(false);
                }
                // Creates a new scroller on this pager with a 3000L interval argument and starts
                // it at once.
                autoScroller = new AutoScroller(bannerHolder.bannerPager, null, 3000L);
                autoScroller.setAutoScroll(true);

                bannerHolder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A move turns auto-scroll off and a lift turns it back on. Every branch
                        // returns false, so the pager still receives and handles each touch
                        // itself.
                        bannerHolder.bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            return false;
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            autoScroller.setAutoScroll(true);
                            return false;
                        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                            autoScroller.setAutoScroll(false);
                        }
                        return false;
                    }
                });

                // With clipping off, the 40 dp side padding leaves room for the neighbouring pages
                // to show. At a density of 3.0 this is 120 px on each side.
                bannerHolder.bannerPager.setClipToPadding(false);
                int dpValue = 40; // margin in dips
                float d = activity.getResources().getDisplayMetrics().density;
                int margin = (int) (dpValue * d); // margin in pixels
                bannerHolder.bannerPager.setPadding(margin, 0, margin, 0); // padding -> margin
            }

        } else if (viewHolder instanceof SortSpinnerViewHolder) {
            final SortSpinnerViewHolder spinnerHolder = (SortSpinnerViewHolder) viewHolder;

            String[] data = host.getResources().getStringArray(ArrayRes.novelFreeSortOptions);


            ArrayAdapter<String> adapter = new ArrayAdapter<>(host.getContext(),
                    LayoutRes.spinnerItem, IdRes.spinnerItemText);
            adapter.addAll(data);
            spinnerHolder.sortSpinner.setAdapter(adapter);
            // setSelection can fire onItemSelected with the same index. The equality check below
            // returns early in that case, so binding alone neither saves nor reloads anything.
            spinnerHolder.sortSpinner.setSelection(indexOfSort(sortOption));
            spinnerHolder.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AppPreferences sharedPreferences = AppPreferences.getInstance();
                    if (indexOfSort(sortOption) == position) {
                        return;
                    }

                    // Maps the spinner index back to a sort key, which is the inverse of
                    // indexOfSort for indexes 0 to 3.
                    String selected = sortValueAt(position);

                    // Preferences are stored per user: the user index when logged in, otherwise
                    // the key "0".
                    String prefUserKey = String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() : 0);
                    sharedPreferences.putUserValue(prefUserKey, "pref_novel_free_sort", selected);
                    // The choice is saved in every case, but the reload only runs when the
                    // activity is on page 0 and its first tab is 3. Otherwise the new sort only
                    // takes effect through the stored preference.
                    if (activity.getCurrentPage() != 0) {
                        return;
                    }
                    final MainFragmentListener listener = eventListener;
                    if (3 == activity.getFirstTab() && !sortOption.equals(selected)) {
                        sortOption = selected;
                        // The banner restarts at its first page after a sort change. onSortChanged
                        // is then called on sortChangedListener, the listener set through
                        // setSortChangedListener.
                        savedBannerPosition = 0;

                        sortChangedListener.onSortChanged(sortOption);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;

        } else {
            final ComicItemViewHolder comicItemViewHolder = (ComicItemViewHolder) viewHolder;
            // Alternating padding by position parity: positions 2, 4 and so on get 10 dp on the
            // left, and positions 3, 5 and so on get 10 dp on the right. The first comic (position
            // 2) is therefore padded on the left.
            if (i % 2 == 0) {
                int dp = 10;
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp, activity.getResources().getDisplayMetrics());
                comicItemViewHolder.rootView.setPadding(padding, 0, 0, 0);
            } else {
                int dp = 10;
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp, activity.getResources().getDisplayMetrics());

                comicItemViewHolder.rootView.setPadding(0, 0, padding, 0);
            }


            final ArrayList<ComicItemVO> freeComicItems = comicItems;
            // Comics are read from comicItems, the same list that sets the row count. With an empty list
            // the holder keeps only the padding set above.
            if (freeComicItems == null || freeComicItems.size() == 0) {
                return;
            }

            // The fixed rows are subtracted: adapter position 5 reads comicItems.get(3).
            final ComicItemVO comic = freeComicItems.get(i - (headerCount + bannerCount));

            String thumbnail10 = comic.getThumbnail10();

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // The thumbnail is a square 45% of the display width: 1080 px gives 486 x 486 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * 0.45f), (int)(width * 0.45f));
            comicItemViewHolder.thumbnailView.setLayoutParams(params);
            // Outline clipping needs API 21 or later. Older devices draw the image without it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                comicItemViewHolder.thumbnailView.setClipToOutline(true);
            }

            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> cGlide = com.bumptech.glide.Glide.with(activity).load(thumbnail10);
            cGlide.placeholder(DrawableRes.thumbnailDefault);
            cGlide.centerCrop();
            cGlide.into(comicItemViewHolder.thumbnailView);
            comicItemViewHolder.titleView.setText(comic.getComicName());
            comicItemViewHolder.authorView.setText(comic.getComicAuthor());

            // When sorting by wait-free, every row shows the free badge and hides price details,
            // whatever the comic's own type.
            if (Globals.waitFree.equals(sortOption)) {
                comicItemViewHolder.freeBadgeContainer.setVisibility(View.VISIBLE);
                comicItemViewHolder.priceView.setVisibility(View.GONE);
                comicItemViewHolder.priceContainer.setVisibility(View.GONE);
            } else {
                if (comic.isFreeType()) {
                    comicItemViewHolder.freeBadgeContainer.setVisibility(View.GONE);
                    comicItemViewHolder.priceView.setVisibility(View.VISIBLE);
                    comicItemViewHolder.priceContainer.setVisibility(View.VISIBLE);
                    // For free-type comics, getFreeCount fills the free-count format string.
                    String free = String.format(activity.getString(StringRes.freeCountFormat), comic.getFreeCount());
                    comicItemViewHolder.priceView.setText(free);
                    comicItemViewHolder.priceView.setBackground(activity.getResources().getDrawable(DrawableRes.freeBadgeBackground));
                    comicItemViewHolder.priceContainer.setBackgroundColor(activity.getResources().getColor(ColorRes.freeBadgeColor));
                } else {
                    comicItemViewHolder.freeBadgeContainer.setVisibility(View.GONE);
                    comicItemViewHolder.priceView.setVisibility(View.VISIBLE);
                    comicItemViewHolder.priceContainer.setVisibility(View.VISIBLE);
                    // For other comics the same getFreeCount value is shown as a discount
                    // percentage: a value of 30 fills the format with "30%".
                    int discount = comic.getFreeCount();
                    String free = String.format(activity.getString(StringRes.discountFormat), discount + "%");
                    comicItemViewHolder.priceView.setText(free);
                    comicItemViewHolder.priceView.setBackground(activity.getResources().getDrawable(DrawableRes.discountBadgeBackground));
                    comicItemViewHolder.priceContainer.setBackgroundColor(activity.getResources().getColor(ColorRes.discountBadgeColor));
                }
            }
            // The adult badge is set in both directions so a recycled row never keeps an earlier
            // comic's badge.
            if (comic.isAdultComic()) {
                comicItemViewHolder.adultBadgeView.setVisibility(View.VISIBLE);
            } else {
                comicItemViewHolder.adultBadgeView.setVisibility(View.GONE);
            }

            comicItemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this row's comic, so each click opens that comic's episode list
                    // with a clear-top start.
                    RenewalEpisodeListActivity.startEpisodeListClearTop(activity, comic.getComicId(), activity.getResources().getString(StringRes.episodeListSource));
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Maps the view types from getItemViewType to layouts: 0 is the banner, 1 is the sort row,
        // 3 is the footer, and any other value is a comic row.
        if (i == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.novelFreeBannerItem, viewGroup, false);
            return new BannerViewHolder(v);
        } else if (i == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.novelFreeSortItem, viewGroup, false);
            return new SortSpinnerViewHolder(v);
        } else if (i == 3) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.mainFooterItem, viewGroup, false);
            return new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.novelFreeComicItem, viewGroup, false);
            return new ComicItemViewHolder(v);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        super.onViewRecycled(holder);
    }

    /**
     * Sort key to spinner index: free 0, popular 1, recent 2, waitFree 3. Any other key, including
     * null, falls back to 0.
     */
    private int indexOfSort(String sortOption) {
        if (Globals.free.equals(sortOption)) {
            return 0;
        } else if (Globals.popular.equals(sortOption)) {
            return 1;
        } else if (Globals.recent.equals(sortOption)) {
            return 2;
        } else if (Globals.waitFree.equals(sortOption)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * A null list is ignored entirely. Otherwise the comics replace the list (reset) or are
     * appended to it. In both cases the banner page is reset to 0 and the whole list is redrawn,
     * so the banner rebinds from its first page.
     */
    public void addComics(ArrayList<ComicItemVO> comics, boolean reset) {
        if (comics != null) {
            if (reset) {
                comicItems.clear();
                comicItems.addAll(comics);
            } else {
                comicItems.addAll(comics);
            }

            savedBannerPosition = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * The row count without the footer: 10 comics give 1 + 10 + 1 = 12.
     */
    public int countItems() {
        return headerCount + comicItems.size() + bannerCount;
    }

    public static interface OnSortChangedListener {
        public void onSortChanged(String sort);
    }

    /**
     * Any index outside 0 to 3 gives recent. indexOfSort falls back to index 0 (free) instead, so
     * the two fallbacks differ.
     */
    private String sortValueAt(int sortIndex) {
        String sort = Globals.recent;

        if (sortIndex == 0) {
            sort = Globals.free;
        } else if (1 == sortIndex) {
            sort = Globals.popular;
        } else if (2 == sortIndex) {
            sort = Globals.recent;
        } else if (3 == sortIndex) {
            sort = Globals.waitFree;
        }

        return sort;
    }

    /**
     * Holds the footer row. A new MainCompanyFooterView is built per holder and becomes the only
     * child of the container.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public MainCompanyFooterView footerView;
        public LinearLayout footerContainer;

        public FooterViewHolder(View itemView) {
            super(itemView);

            // The container is emptied before adding the footer view, so the inflated layout's own
            // children are replaced.
            footerView = new MainCompanyFooterView(itemView.getContext(), null);
            footerContainer = (LinearLayout) itemView.findViewById(IdRes.footerContainer);
            footerContainer.removeAllViews();
            footerContainer.addView(footerView);
        }
    }

    /**
     * Holds the banner row's looping pager and indicator layout. The indicator is hidden when
     * there are no wait-free items.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        LoopingViewPager bannerPager;
        LinearLayout indicatorLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerPager = (LoopingViewPager) itemView.findViewById(IdRes.bannerPager);
            indicatorLayout = (LinearLayout) itemView.findViewById(IdRes.indicatorLayout);
        }
    }

    /**
     * Only the spinner is kept. The other two looked-up views are not stored in fields.
     */
    public class SortSpinnerViewHolder extends RecyclerView.ViewHolder {
        private Spinner sortSpinner;

        public SortSpinnerViewHolder(View itemView) {
            super(itemView);
            sortSpinner = (Spinner) itemView.findViewById(IdRes.sortSpinner);
            LinearLayout sortSpinnerLayout = (LinearLayout) itemView.findViewById(IdRes.sortSpinnerLayout);
            RelativeLayout recentLayout = (RelativeLayout) itemView.findViewById(IdRes.recentLayout);
        }
    }

    /**
     * Views bound for each comic row. rootView is the whole item view; it receives the alternating
     * padding and the click handler.
     */
    public class ComicItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView authorView;
        public TextView priceView;
        public TextView adultBadgeView;
        public ImageView thumbnailView;
        public LinearLayout priceContainer;
        public RelativeLayout freeBadgeContainer;

        public ComicItemViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            titleView = (TextView) itemView.findViewById(IdRes.titleText);
            authorView = (TextView) itemView.findViewById(IdRes.authorText);
            priceView = (TextView) itemView.findViewById(IdRes.priceText);
            TextView maskView = (TextView) itemView.findViewById(IdRes.maskText);
            adultBadgeView = (TextView) itemView.findViewById(IdRes.adultBadge);
            TextView badgeView = (TextView) itemView.findViewById(IdRes.badgeText);
            TextView newLabelView = (TextView) itemView.findViewById(IdRes.newLabelText);
            TextView wifiTextView = (TextView) itemView.findViewById(IdRes.wifiText);
            TextView wifiiTextView = (TextView) itemView.findViewById(IdRes.wifiiText);
            TextView priceLabelView = (TextView) itemView.findViewById(IdRes.priceLabel);
            thumbnailView = (ImageView) itemView.findViewById(IdRes.thumbnailImage);
            priceContainer = (LinearLayout) itemView.findViewById(IdRes.priceContainer);
            freeBadgeContainer = (RelativeLayout) itemView.findViewById(IdRes.freeBadgeContainer);
        }
    }
}
