/*
 * Supplies one fragment page per hot clip from the detail response held by the adapter, and sends
 * taps on any page to one shared toggle listener. Each page keeps its clip in its arguments, so it
 * can be rebuilt from saved state, but the listener is a plain field that is not saved; it is set
 * when a page is made and again whenever the pager instantiates one. After setResponse, every page
 * reports POSITION_NONE, so all pages are rebuilt once the pager learns that the data changed.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.renewal.main.quick.data.HotClipDetailResponseVO;
import com.bumptech.glide.Glide;

/**
 * The pages of the hot-clip pager (QuickHotClipPopupActivity): one clip each, its picture, or its title and
 * subtitle for a text clip; a tap on a page calls the toggle listener (the screen shows or hides its bars).
 */
public class HotClipPagerAdapter extends FragmentStatePagerAdapter {

    public interface ToggleListener {
        void onToggle();
    }

    private HotClipDetailResponseVO response;
    private final ToggleListener toggleListener;

    public HotClipPagerAdapter(FragmentManager fm, HotClipDetailResponseVO response, ToggleListener toggleListener) {
        // With this behavior only the visible page reaches the resumed state; the neighbouring
        // pages it keeps stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.response = response;
        this.toggleListener = toggleListener;
    }

    /** A reload's clips; the pages are built again from them (getItemPosition). */
    public void setResponse(HotClipDetailResponseVO response) {
        this.response = response;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // No existing page keeps its place, so on a data change the pager drops each page and asks
        // getItem again, rebuilding it from the current response.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This assumes that the response and its list are present and that the position is in
        // range. getCount returns 0 when either is null, so the pager then asks for no items.
        ClipPage page = ClipPage.newInstance(response.getData().get(position));
        page.toggleListener = toggleListener;
        return page;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The state adapter can return a fragment restored from saved state without calling
        // getItem, and that instance has no listener, so it is set here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ClipPage) {
            ((ClipPage) item).toggleListener = toggleListener;
        }
        return item;
    }

    @Override
    public int getCount() {
        return response == null || response.getData() == null ? 0 : response.getData().size();
    }

    /** One clip. */
    public static class ClipPage extends Fragment {
        private ToggleListener toggleListener;

        static ClipPage newInstance(HotClipDetailResponseVO.HotClipDetailComics clip) {
            ClipPage page = new ClipPage();
            Bundle args = new Bundle();
            // The clip is stored as a Serializable under the "clip" key, the only key onCreateView
            // reads back, so it survives the fragment being recreated.
            args.putSerializable("clip", clip);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutRes.fragment_hot_clip_page, container, false);
            HotClipDetailResponseVO.HotClipDetailComics clip =
                    (HotClipDetailResponseVO.HotClipDetailComics) requireArguments().getSerializable("clip");
            ImageView image = view.findViewById(IdRes.hot_clip_image);
            TextView text = view.findViewById(IdRes.hot_clip_text);
            // A text clip shows its title, a blank line and its subtitle, and leaves the image
            // alone. Any other clip loads its thumbnail only when the address is non-empty. A null
            // clip leaves the page blank.
            if (clip != null && clip.isTextViewer()) {
                text.setVisibility(View.VISIBLE);
                text.setText(clip.getTitle() + "\n\n" + clip.getSubtitle());
            } else if (clip != null && clip.getThumbnailSrc() != null && !clip.getThumbnailSrc().isEmpty()) {
                Glide.with(image.getContext()).load(clip.getThumbnailSrc()).into(image);
            }
            // The whole page takes the tap. The listener is read at tap time, so one attached
            // after the view was built still receives it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toggleListener != null) {
                        toggleListener.onToggle();
                    }
                }
            });
            return view;
        }
    }
}
