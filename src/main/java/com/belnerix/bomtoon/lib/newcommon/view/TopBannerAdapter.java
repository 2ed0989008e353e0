/*
 * Supplies the looping pager with one full-size, center-cropped image view per banner and binds
 * each view to its banner. Binding loads the banner thumbnail through Glide, with a placeholder
 * while it loads. It also sets a click that opens the banner through BannerLinkHandler with the
 * area given at construction.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The main page's top banners in the looping pager: each page shows its banner's image, and a tap opens the
 * banner's link (BannerLinkHandler) titled with the area the pager is in.
 */
public class TopBannerAdapter extends LoopingPagerAdapter<BannerItemVO> {

    private final Activity activity;
    private final String area;

    public TopBannerAdapter(Activity activity, ArrayList<BannerItemVO> banners, String area) {
        // The true flag asks the library adapter to loop the pages.
        super(activity, banners, true);
        this.activity = activity;
        this.area = area;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        // listPosition indexes the banner list itself rather than the pager position, so it reads
        // itemList directly.
        final BannerItemVO banner = itemList.get(listPosition);
        Glide.with(activity).load(banner.getThumbnail()).placeholder(DrawableRes.banner_placeholder).into((ImageView) convertView);
        // The click is set again on every bind, so a reused view opens the banner it now shows.
        convertView.setOnClickListener(v -> BannerLinkHandler.openBanner(activity, banner, area));
    }
}
