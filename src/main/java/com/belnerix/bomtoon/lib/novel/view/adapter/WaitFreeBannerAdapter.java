/*
 * Feeds a view pager with one fragment page per comic in the given list, each page showing that
 * comic's thumbnail scaled to fill. Pages do not hold the click listener themselves: they reach it
 * through a back reference to this adapter. That lets release() silence every page at once, and
 * lets instantiateItem reconnect pages the pager restores on its own.
 */
package com.belnerix.bomtoon.lib.novel.view.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.fragment.MainTabFragment;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.banner.OnBannerClickListener;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The wait-free banner of the free tabs (NovelFreeRecyclerViewAdapter, WebtoonFreeRecyclerViewAdapter): one page per
 * wait-free comic, its cover; a tap on a page calls the click listener (the list opens the comic of the current page).
 * release() lets go of the pages' listener when the list makes a new banner.
 */
public class WaitFreeBannerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept as given, not copied: getCount and getItem read it live at the time the pager asks.
     */
    private final ArrayList<ComicItemVO> items;
    private OnBannerClickListener listener;

    public WaitFreeBannerAdapter(FragmentManager fm, int behavior, ArrayList<ComicItemVO> items, RenewMainActivity activity,
                                 MainTabFragment host, OnBannerClickListener listener) {
        super(fm, behavior);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only the listener is dropped; pages keep their adapter reference, and their click handler
     * checks the listener for null, so taps after release do nothing.
     */
    public void release() {
        listener = null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        BannerPage page = new BannerPage();
        Bundle args = new Bundle();
        // The URL goes in the arguments rather than a field, so a page rebuilt from saved state
        // can still load its image.
        args.putString("thumbnail", items.get(position).getThumbnail());
        page.setArguments(args);
        page.adapter = this;
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For a position whose fragment was restored from saved state, the superclass returns that
        // fragment without calling getItem, so its adapter field would still be null; setting it
        // here makes restored pages click through too.
        Object item = super.instantiateItem(container, position);
        if (item instanceof BannerPage) {
            ((BannerPage) item).adapter = this;
        }
        return item;
    }

    /** One banner page: the comic's cover. */
    public static class BannerPage extends Fragment {
        private WaitFreeBannerAdapter adapter;

        @Override
        public View onCreateView(@NonNull android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image shows first and stays when the thumbnail is null or empty;
            // otherwise Glide replaces it once the image has loaded.
            image.setImageResource(DrawableRes.thumbnailDefault);
            String thumbnail = requireArguments().getString("thumbnail");
            if (thumbnail != null && !thumbnail.isEmpty()) {
                Glide.with(image.getContext()).load(thumbnail).placeholder(DrawableRes.thumbnailDefault).into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.listener != null) {
                        adapter.listener.onBannerClick();
                    }
                }
            });
            return image;
        }
    }
}
