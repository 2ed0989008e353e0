package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.bomtoon.lib.renewal.viewer.ViewerPageFragment;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;

import java.util.ArrayList;

/**
 * The paged publication viewer's pages: one ViewerPageFragment per episode image (the server's encoded paths,
 * decoded here), in reading order, and the copyright page when the episode has one (last page; first position
 * when read right to left, as the images then come reversed).
 */
public class ViewerFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> pages = new ArrayList<>();
    private boolean copyright;

    public ViewerFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setCopyright(boolean copyright) {
        this.copyright = copyright;
    }

    public boolean hasCopyrightPage() {
        return copyright;
    }

    public void clearPages() {
        pages.clear();
        notifyDataSetChanged();
    }

    public void setPages(ArrayList<String> encodedImages, boolean rightToLeft, String copyrightUrl) {
        pages.clear();
        if (copyright && rightToLeft) {
            pages.add(copyrightUrl == null ? "" : copyrightUrl);
        }
        for (String encoded : encodedImages) {
            pages.add(ViewerApi.decodeImagePath(encoded));
        }
        if (copyright && !rightToLeft) {
            pages.add(copyrightUrl == null ? "" : copyrightUrl);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ViewerPageFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
