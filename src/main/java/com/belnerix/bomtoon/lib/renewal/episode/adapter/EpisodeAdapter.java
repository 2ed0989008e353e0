/*
 * Turns one EpisodeResponseVO into a list whose position 0 is the header row and whose later
 * positions are the episodes, so an episode's index is always its adapter position minus one. No
 * rows exist, not even the header, until setEpisodeResponse supplies data with an episode list.
 * The header's own/rent tabs write the current tab into that same response data and rebind
 * everything, and each episode row reads the flag back for its price text, its "owned" test and
 * which action callback its price fires. Several setters store a flag or listener and call
 * notifyDataSetChanged so every visible row is rebound with it.
 */
package com.belnerix.bomtoon.lib.renewal.episode.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.CoinInfoVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodeResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.RentInfoVO;
import com.bumptech.glide.Glide;

/**
 * The episode list of a comic home (and of a free series): a header with the comic (thumbnail, name, author,
 * description, comment, gift and author buttons, the own/rent tabs of a comic sold both ways, the adult and
 * wait-free banners, the "select all" box) and then one row per episode with its price or state. A row tap goes to
 * the select listener (free series: item listener), its price to the click listener (free series: action listener)
 * with the tab shown; the header's buttons go to the listener given to the constructor.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fired on an episode row tap with the episode index, not the adapter position;
     * ItemClickListener receives the same tap and index.
     */
    public interface OnEpisodeSelectListener {
        void onEpisodeSelect(View view, int position);
    }

    /**
     * isRent is the tab shown when the row was bound, which a tab switch refreshes by rebinding.
     */
    public interface OnEpisodeClickListener {
        void onEpisodeClick(boolean isRent, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * On a price tap, onActionAlternate is called while the rent tab is shown and onActionClick
     * otherwise.
     */
    public interface ItemActionListener {
        void onActionClick(String episodeId, EpisodeItemVO clickedItem);

        void onActionAlternate(String episodeId, EpisodeItemVO clickedItem);
    }

    /**
     * Only position 0 gets TYPE_HEADER; every other position is an episode.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EPISODE = 1;

    /** The header row, once bound (header and currentHolder are the same row). */
    public HeaderHolder header;
    public HeaderHolder currentHolder;

    private final Activity activity;
    private final View.OnClickListener headerClickListener;
    private EpisodeResponseVO episodeResponse;
    private View.OnClickListener outsideClickListener;
    private View.OnClickListener bannerClickListener;
    private View.OnClickListener waitFreeClickListener;
    private OnEpisodeSelectListener episodeSelectListener;
    private OnEpisodeClickListener episodeClickListener;
    private ItemClickListener itemClickListener;
    private ItemActionListener itemActionListener;
    /**
     * Together with the comic's own flag, gates the gift-receive button; starts true.
     */
    private boolean rentGiftVisible = true;
    /**
     * Checks the header box and highlights each episode that is not owned on the current tab.
     */
    private boolean allSelected;
    private boolean recentHighlight;
    /**
     * Counted in episode indexes, the same ones the listeners receive.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(Activity activity, View.OnClickListener headerClickListener) {
        this.activity = activity;
        this.headerClickListener = headerClickListener;
    }

    /**
     * Replaces the data and rebinds all rows; a null response, data or list leaves zero rows.
     */
    public void setEpisodeResponse(EpisodeResponseVO episodeResponse) {
        this.episodeResponse = episodeResponse;
        notifyDataSetChanged();
    }

    /**
     * No rebind here: the header reads this listener only when it is bound, so it takes effect at
     * the next header bind.
     */
    public void setOnOutsideClickListener(View.OnClickListener listener) {
        this.outsideClickListener = listener;
    }

    /**
     * Episode rows read this field at tap time, so a new listener works at once without a rebind.
     */
    public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
        this.episodeSelectListener = listener;
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.episodeClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Rebinds because the adult banner is shown only while a listener is set.
     */
    public void setOnBannerClickListener(View.OnClickListener listener) {
        this.bannerClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Same as setOnBannerClickListener.
     */
    public void setBannerClickListener(View.OnClickListener listener) {
        setOnBannerClickListener(listener);
    }

    /**
     * Rebinds because the wait-free banner is shown only while a listener is set.
     */
    public void setOnWaitFreeClickListener(View.OnClickListener listener) {
        this.waitFreeClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Same as setOnWaitFreeClickListener.
     */
    public void setWaitFreeClickListener(View.OnClickListener listener) {
        setOnWaitFreeClickListener(listener);
    }

    public void setRentGiftVisible(boolean visible) {
        this.rentGiftVisible = visible;
        notifyDataSetChanged();
    }

    /** Marks the episode read last (or, with nothing read yet, the first one). */
    public void setRecentHighlight(boolean highlight) {
        this.recentHighlight = highlight;
        notifyDataSetChanged();
    }

    /**
     * Same as setRecentHighlight.
     */
    public void setFirstEpisodeMark(boolean mark) {
        setRecentHighlight(mark);
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /** The episode shown as chosen (-1: none). */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The header and every episode row need all three levels, so one missing level means no rows
     * at all.
     */
    private boolean hasData() {
        return episodeResponse != null && episodeResponse.getData() != null
                && episodeResponse.getData().getEpisodeItemList() != null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 12 episodes give 13 rows, and an empty list still gives
        // the header alone.
        return hasData() ? episodeResponse.getData().getEpisodeItemList().size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_EPISODE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(LayoutRes.item_episode_header, parent, false));
        }
        return new EpisodeHolder(inflater.inflate(LayoutRes.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        } else {
            // Shifts past the header, so position 1 binds episode 0.
            bindEpisode((EpisodeHolder) holder, position - 1);
        }
    }

    private void bindHeader(final HeaderHolder holder) {
        // Keeps the most recently bound header so callers can reach its views.
        header = holder;
        currentHolder = holder;
        // Data is non-null here because the header row exists only when hasData is true.
        final EpisodeResponseVO.EpisodeDataVO data = episodeResponse.getData();
        ComicItemVO comic = data.getComicItem();
        holder.comicName.setText(comic.getComicName());
        holder.authorButton.setText(comic.getComicAuthor());
        holder.description.setText(comic.getComicDesc());
        holder.commentButton.setText(activity.getString(com.belnerix.bomtoon.lib.StringRes.episode_comment_count,
                data.getCommentCount()));
        Glide.with(activity).load(comic.getThumbnail()).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);
        // All five buttons share the constructor's listener, which must tell them apart by the
        // view it receives.
        for (View button : new View[]{holder.commentButton, holder.authorButton, holder.authorMoreButton,
                holder.giftReceiveButton, holder.giftRequestButton}) {
            button.setOnClickListener(headerClickListener);
        }
        // Shown only when both rentGiftVisible and the comic's gift flag are true.
        holder.giftReceiveButton.setVisibility(rentGiftVisible && comic.isGiftReceivePossible() ? View.VISIBLE : View.GONE);
        // Checked if either the response or the comic marks the comic as a favourite.
        holder.favoriteCheckBox.setChecked(data.isFavorite() || comic.isFavoriteComic());
        // An adult comic shows no banner until a banner listener is set, so the banner never
        // appears without a tap handler.
        holder.adultBanner.setVisibility(data.isAdultComic() && bannerClickListener != null ? View.VISIBLE : View.GONE);
        holder.adultBanner.setOnClickListener(bannerClickListener);
        holder.waitFreeBanner.setVisibility(data.isWaitFree() && waitFreeClickListener != null ? View.VISIBLE : View.GONE);
        holder.waitFreeBanner.setOnClickListener(waitFreeClickListener);
        // The tab bar appears only when comic.isRentOwn() is true; otherwise the current tab flag
        // still applies but cannot be changed here.
        holder.tabLayout.setVisibility(comic.isRentOwn() ? View.VISIBLE : View.GONE);
        // The active tab is drawn black, the other gray.
        showTab(holder, data.isCurrentTabRent());
        // Writing the flag into the shared data and rebinding all rows makes every price, owned
        // test and price action follow the tab.
        holder.ownTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setCurrentTabRent(false);
                notifyDataSetChanged();
            }
        });
        holder.rentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setCurrentTabRent(true);
                notifyDataSetChanged();
            }
        });
        // Detaches any change listener first, so setting the box from allSelected is not reported
        // as a user change.
        holder.allCheckBox.setOnCheckedChangeListener(null);
        holder.allCheckBox.setChecked(allSelected);
        holder.headerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state lives only in the views, and bindHeader never resets it, so
                // it survives rebinds of this holder.
                boolean open = holder.headerExpandLayout.getVisibility() != View.VISIBLE;
                holder.headerExpandLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                holder.headerToggleButton.setSelected(open);
                // The label switches between its two strings together with the expanded state.
                holder.headerToggleText.setText(open ? "닫기" : "열기");
            }
        });
        holder.headerView.setOnClickListener(outsideClickListener);
    }

    private void showTab(HeaderHolder holder, boolean rent) {
        holder.ownTab.setTextColor(rent ? Color.GRAY : Color.BLACK);
        holder.rentTab.setTextColor(rent ? Color.BLACK : Color.GRAY);
    }

    private void bindEpisode(EpisodeHolder holder, final int index) {
        final EpisodeItemVO item = episodeResponse.getData().getEpisodeItemList().get(index);
        // Read at bind time and captured by the price listener; a tab switch rebinds, which
        // refreshes the captured value.
        final boolean rentTab = episodeResponse.getData().isCurrentTabRent();
        holder.title.setText(item.getEpisodeTitle());
        holder.date.setText(item.getPubDate());
        Glide.with(activity).load(item.getThumbnail()).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);
        holder.price.setText(priceText(item, rentTab));
        holder.recentMark.setVisibility(isRecent(item, index) ? View.VISIBLE : View.GONE);
        // Highlighted when it is the chosen index, or when select-all is on and the episode is not
        // owned; with select-all on the rent tab, a rented episode counts as owned and stays
        // white.
        boolean selected = index == selectedPosition || (allSelected && !isOwned(item, rentTab));
        // A fixed opaque highlight colour against plain white.
        holder.itemView.setBackgroundColor(selected ? 0xFFFFE0E9 : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners may be set, and one tap then reaches both; each is read at tap
                // time.
                if (episodeSelectListener != null) {
                    episodeSelectListener.onEpisodeSelect(v, index);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, index);
                }
            }
        });
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the row tap, both the click and the action listener can fire for one
                // price tap.
                if (episodeClickListener != null) {
                    episodeClickListener.onEpisodeClick(rentTab, index);
                }
                if (itemActionListener != null) {
                    if (rentTab) {
                        itemActionListener.onActionAlternate(item.getEpisodeId(), item);
                    } else {
                        itemActionListener.onActionClick(item.getEpisodeId(), item);
                    }
                }
            }
        });
    }

    /**
     * With highlighting on, a recent idx of 0 marks episode index 0; otherwise the item whose idx
     * equals the number in decimal is marked, so recent 57 matches idx "57".
     */
    private boolean isRecent(EpisodeItemVO item, int index) {
        if (!recentHighlight) {
            return false;
        }
        int recent = episodeResponse.getData().getRecentEpisodeIdx();
        return recent == 0 ? index == 0 : String.valueOf(recent).equals(item.getIdx());
    }

    /**
     * A purchase or a price of 0 coins counts as owned on either tab; an active rental counts only
     * on the rent tab.
     */
    private static boolean isOwned(EpisodeItemVO item, boolean rentTab) {
        CoinInfoVO coin = item.getCoinInfo();
        RentInfoVO rent = item.getRentInfoVO();
        if (coin != null && (coin.isPurchase() || coin.getCoin() == 0)) {
            return true;
        }
        return rentTab && rent != null && rent.isRenting();
    }

    /**
     * The first matching rule wins: no coin info gives an empty text, then free, owned, renting,
     * wait-free, a rent price on the rent tab, and finally the coin price. For example, 3 coins,
     * not bought, no rental or wait-free, own tab gives "3 coins".
     */
    private static String priceText(EpisodeItemVO item, boolean rentTab) {
        CoinInfoVO coin = item.getCoinInfo();
        RentInfoVO rent = item.getRentInfoVO();
        if (coin == null) {
            return "";
        }
        if (coin.getCoin() == 0) {
            // A free episode whose free code is "join" gets the members variant.
            return "join".equals(coin.getFreeCode()) ? "Free (members)" : "Free";
        }
        if (coin.isPurchase()) {
            return "Owned";
        }
        if (rent != null && rent.isRenting()) {
            return "Renting";
        }
        if (item.getWaitFreeVO() != null && item.getWaitFreeVO().isWaitComic()) {
            return "Wait-free";
        }
        // On the rent tab, an episode without rent info falls through to its purchase price.
        if (rentTab && rent != null) {
            return "Rent " + rent.getCoin() + " coins";
        }
        return coin.getCoin() + " coins";
    }

    /**
     * Views of the header row; rootView is the row itself and headerLayout is the same view as
     * headerView.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View headerView;
        public final View headerLayout;
        public final CheckBox allCheckBox;
        public final CheckBox favoriteCheckBox;
        final ImageView thumbnail;
        final TextView comicName;
        final TextView authorButton;
        final TextView authorMoreButton;
        final TextView description;
        final TextView commentButton;
        final TextView giftReceiveButton;
        final TextView giftRequestButton;
        final View adultBanner;
        final View waitFreeBanner;
        final View tabLayout;
        final TextView ownTab;
        final TextView rentTab;
        final Button headerToggleButton;
        final TextView headerToggleText;
        final LinearLayout headerExpandLayout;

        HeaderHolder(View view) {
            super(view);
            rootView = view;
            headerView = view.findViewById(IdRes.headerView);
            headerLayout = headerView;
            allCheckBox = view.findViewById(IdRes.allCheckBox);
            favoriteCheckBox = view.findViewById(IdRes.headerFavoriteCheck);
            thumbnail = view.findViewById(IdRes.headerThumbnail);
            comicName = view.findViewById(IdRes.headerComicName);
            authorButton = view.findViewById(IdRes.authorButton);
            authorMoreButton = view.findViewById(IdRes.authorMoreButton);
            description = view.findViewById(IdRes.headerDescription);
            commentButton = view.findViewById(IdRes.commentButton);
            giftReceiveButton = view.findViewById(IdRes.giftReceiveButton);
            giftRequestButton = view.findViewById(IdRes.giftRequestButton);
            adultBanner = view.findViewById(IdRes.adultBanner);
            waitFreeBanner = view.findViewById(IdRes.waitFreeBanner);
            tabLayout = view.findViewById(IdRes.episodeTabLayout);
            ownTab = view.findViewById(IdRes.ownTab);
            rentTab = view.findViewById(IdRes.rentTab);
            headerToggleButton = view.findViewById(IdRes.headerToggleButton);
            headerToggleText = view.findViewById(IdRes.headerToggleText);
            headerExpandLayout = view.findViewById(IdRes.headerExpandLayout);
        }
    }

    /**
     * Views of one episode row, looked up once per holder.
     */
    static class EpisodeHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView date;
        final TextView price;
        final View recentMark;

        EpisodeHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.episodeThumbnail);
            title = view.findViewById(IdRes.episodeTitle);
            date = view.findViewById(IdRes.episodeDate);
            price = view.findViewById(IdRes.episodePrice);
            recentMark = view.findViewById(IdRes.episodeRecentMark);
        }
    }
}
