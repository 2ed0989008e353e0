/*
 * Feeds a RecyclerView with a mixed list where each entry is either a section title or a comic
 * card. getItemViewType maps each entry to type 0 for a title or 1 for a comic, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends the holder to the matching bind method.
 * The comic binder sizes the card from the screen width, loads the thumbnail with Glide and sets
 * the badges. It also installs a click handler that either shows a toast, asks for login, starts
 * adult verification or opens the episode list. The list reference from the constructor is kept as
 * is, so the caller's later changes to it are what the adapter shows.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.PdsPickListVO;
import com.belnerix.bomtoon.lib.renewal.main.data.WebtoonPdsPickListResponseVO;

import java.util.ArrayList;

/**
 * Keeps the hosting activity for display metrics, Glide and navigation, and passes source and
 * tabIndex on to the screens it opens.
 */
public class WebtoonPdsPickListRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to read the window's display size, to scope Glide loads, to show login and adult-auth
     * prompts, and as the context for starting activities.
     */
    private RenewalMainPdsPickListActivity activity;
    /**
     * Holds title and comic entries in display order; positions from the RecyclerView index
     * straight into this list.
     */
    private ArrayList<PdsPickListVO> pickList;
    /**
     * Passed unchanged to the episode list screen and to the restarted pick list screen after a
     * login.
     */
    private String source;
    private int tabIndex;

    /**
     * Only activity, source, pickList and tabIndex are stored; the list is kept by reference, not
     * copied.
     */
    public WebtoonPdsPickListRecycleViewAdapter(
            RenewalMainPdsPickListActivity activity,
            androidx.fragment.app.FragmentManager fm,
            WebtoonPdsPickListResponseVO pickInfoResponseVO,
            String source,
            ArrayList<PdsPickListVO> pickList,
            ArrayList<Integer> randomList,
            int tabIndex
    ) {
        this.activity = activity;
        this.source = source;
        this.tabIndex = tabIndex;

        this.pickList = pickList;

        new ArrayList<>();
    }

    /**
     * True only when the user data marks the user as adult but not yet adult-authenticated.
     */
    public boolean needsAdultAuth() {
        return AppController.getUserData().isAdultUser() && !AppController.getUserData().isAdultAuth();
    }

    /**
     * Looks up every card child view once per inflated layout, so rebinding a recycled holder
     * needs no further view searches.
     */
    private static class ComicViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView thumbnail;
        public TextView comicName;
        public TextView comicAuthor;
        public TextView upBadge;
        public TextView adultBadge;
        public ImageView pickImage;
        public RelativeLayout mainPickLayout;
        public TextView newBadge;
        public TextView shortToonBadge;
        public TextView novelBadge;
        public TextView restBadge;
        public TextView weeklyBadge;
        public RelativeLayout waitFreeLayout;

        public ComicViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            thumbnail = (ImageView) itemView.findViewById(IdRes.thumbnail);
            comicName = (TextView) itemView.findViewById(IdRes.comic_name);
            comicAuthor = (TextView) itemView.findViewById(IdRes.comic_author);
            upBadge = (TextView) itemView.findViewById(IdRes.up_badge);
            adultBadge = (TextView) itemView.findViewById(IdRes.adult_badge);
            pickImage = (ImageView) itemView.findViewById(IdRes.pick_image);
            newBadge = (TextView) itemView.findViewById(IdRes.new_badge);
            shortToonBadge = (TextView) itemView.findViewById(IdRes.short_toon_badge);
            novelBadge = (TextView) itemView.findViewById(IdRes.novel_badge);
            weeklyBadge = (TextView) itemView.findViewById(IdRes.weekly_badge);
            // Without a cast, the generic findViewById infers TextView from the field's type.
            restBadge = itemView.findViewById(IdRes.rest_badge);

            waitFreeLayout = (RelativeLayout) itemView.findViewById(IdRes.wait_free_layout);
            mainPickLayout = (RelativeLayout) itemView.findViewById(IdRes.main_pick_layout);
        }
    }

    /**
     * Holds the views of a section header row: badge, title, description and the divider drawn
     * above it.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView badge;
        public TextView title;
        public TextView description;

        public LinearLayout headerDivider;


        public TitleViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            badge = (TextView) itemView.findViewById(IdRes.theme_badge);
            title = (TextView) itemView.findViewById(IdRes.title);
            description = (TextView) itemView.findViewById(IdRes.description);
            headerDivider = (LinearLayout) itemView.findViewById(IdRes.header_divider);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, 0 for a title and 1 for a comic; default shares the
        // comic branch, so any other value also yields a comic card.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.pds_pick_title_item, parent, false);
                return new TitleViewHolder(view);
            }

            default:
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.pds_pick_comic_item, parent, false);
                return new ComicViewHolder(view);
        }

    }


    @Override
    public int getItemCount() {
        return pickList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the entry's isTitleType flag, which keeps onCreateViewHolder
        // and onBindViewHolder in step.
        return pickList.get(position).isTitleType() ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {

        return pickList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by view type; this gives the same result
        // because each type always creates its own holder class.
        if (holder instanceof TitleViewHolder) {
            if (pickList != null) {
                onBindTitleView((TitleViewHolder) holder, position);
            }
        } else {
            onBindComicHolder(
                    (ComicViewHolder)holder,
                    position
            );
        }
    }



    /**
     * Copies the title, theme badge and description of the entry into the header views, returning
     * early if the list or entry is null.
     */
    private void onBindTitleView(TitleViewHolder titleViewHolder, int position) {


        if(pickList == null || pickList.get(position) == null) {
            return;
        }

        PdsPickListVO titleItem = pickList.get(position);

        titleViewHolder.title.setText(titleItem.getTitle());
        titleViewHolder.badge.setText(titleItem.getThemeBadge());
        titleViewHolder.description.setText(titleItem.getDescription());

        // A title at position 0 is the top of the list, so its divider is hidden; later titles
        // keep it to separate them from the comics above.
        if (position == 0) {
            titleViewHolder.headerDivider.setVisibility(View.GONE);
        } else {
            titleViewHolder.headerDivider.setVisibility(View.VISIBLE);
        }



    }

    private void onBindComicHolder(final ComicViewHolder holder, int position) {
        // Card size follows screen width, for example 1080 px wide gives itemWidth
        // (int)(1080*0.28055)=302 and height (int)(302*1.3069)=394.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float displayWidth = size.x;
        int itemWidth = (int) (displayWidth * 0.28055f);
        // One params object is shared by thumbnail and pick overlay, so the overlay always covers
        // exactly the thumbnail area.
        RelativeLayout.LayoutParams paramsComicItem = new RelativeLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.3069f));
        holder.thumbnail.setLayoutParams(paramsComicItem);
        holder.mainPickLayout.setLayoutParams(paramsComicItem);


        ComicItemVO comicItemVO = pickList.get(position).getComicItemVO();
        String thumbnail = comicItemVO.getThumbnailPdsPick();


        // Cuts the thumbnail to its view's outline; the call only exists on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.thumbnail.setClipToOutline(true);
        }

        // Holders are reused, so the pick overlay is hidden first and shown again only for main
        // picks; without this a recycled card could keep the previous row's overlay.
        holder.pickImage.setVisibility(View.GONE);
        holder.mainPickLayout.setVisibility(View.GONE);
        com.bumptech.glide.Glide.with(activity).load(thumbnail).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);

        holder.comicName.setText(comicItemVO.getComicName());
        holder.comicAuthor.setText(comicItemVO.getComicAuthor());

        if (comicItemVO.isUpComic()) {
            holder.upBadge.setVisibility(View.VISIBLE);
        } else {
            holder.upBadge.setVisibility(View.GONE);
        }

        if (comicItemVO.isWaitFreeComic()) {
            holder.waitFreeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.waitFreeLayout.setVisibility(View.GONE);
        }

        if (comicItemVO.isAdultComic()) {
            holder.adultBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adultBadge.setVisibility(View.GONE);
        }

        if (comicItemVO.isNewComic()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // All four type badges are cleared before at most one branch below turns some back on,
        // again because holders are recycled.
        holder.novelBadge.setVisibility(View.GONE);
        holder.shortToonBadge.setVisibility(View.GONE);
        holder.weeklyBadge.setVisibility(View.GONE);
        holder.restBadge.setVisibility(View.GONE);

        // 단행본 > 휴재 > 쇼트툰/주간 순으로 뱃지 하나만 노출
        if (comicItemVO.isNovelComic()) {
            holder.novelBadge.setVisibility(View.VISIBLE);
        } else if (comicItemVO.isRestComic()) {
            holder.restBadge.setVisibility(View.VISIBLE);
        } else {
            // In this last branch shorttoon and weekly are checked on their own, so both badges
            // can show together.
            holder.shortToonBadge.setVisibility(comicItemVO.isShorttoonComic() ? View.VISIBLE : View.GONE);
            holder.weeklyBadge.setVisibility(comicItemVO.isWeeklyComic() ? View.VISIBLE : View.GONE);
        }

        // Requires getPdsMainPick to be non-null, since equals is called on its result; only the
        // exact string "1" marks a main pick.
        if (comicItemVO.getPdsMainPick().equals("1")) {
            holder.mainPickLayout.setVisibility(View.VISIBLE);
            holder.pickImage.setVisibility(View.VISIBLE);

            // 전체이용가일 경우 성인 표시 안함
            if (comicItemVO.isAdultComic()
                    && AppController.getUserData().getAppAgeType().equals(AppTypeAnimationBar.enumAppType.ALLAGE)) {
                // For an adult main pick in all-age app mode, the badges are cleared and a second
                // Glide load puts the adult placeholder drawable into the same ImageView,
                // replacing the earlier thumbnail request.
                holder.adultBadge.setVisibility(View.GONE);
                holder.upBadge.setVisibility(View.GONE);
                holder.waitFreeLayout.setVisibility(View.GONE);
                holder.newBadge.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(activity).load(DrawableRes.adult_thumbnail).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);
            }
        }

        // click event
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order: the package-name check for adult comics comes
                // first, then login, then adult auth, and only then does the episode list open.
                if (comicItemVO.isAdultComic() && AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.playstore")) {
                    Toast.makeText(activity, "봄툰 모바일웹에서 보실 수 있습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!AppController.getUserData().isLogin() && comicItemVO.isAdultComic()) {
                        activity.showLoginFragment(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String json) {
                                // After a login the pick list screen is closed and started again
                                // with the same source and tabIndex, so it is rebuilt for the
                                // logged-in user.
                                activity.finish();
                                RenewalMainPdsPickListActivity.start(activity, source, tabIndex, 0);
                            }

                            @Override
                            public void onFailure(String json) {

                            }
                        });
                    } else if (!AppController.getUserData().isAdultAuth() && comicItemVO.isAdultComic()) {
                        activity.startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                            @Override
                            public void succesAuth() {
                                // Success only sets the user's adult state; no screen opens, so
                                // the comic opens on the next tap through the final branch.
                                AppController.getUserData().setAdultState(true);
                            }

                            @Override
                            public void failAuth() {
                            }
                        });
                    } else {
                        // Opens the comic's episode list by its id and passes source through.
                        RenewalEpisodeListActivity.startEpisodeListClearTop(activity, comicItemVO.getComicId(), source);

                    }
                }
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Adds no cleanup of its own; the next bind resets visibility and starts a new Glide load
        // into the thumbnail.
        super.onViewRecycled(holder);
    }

}
