/*
 * Feeds BannerItemVO pictures to a looping view pager from the loopingviewpager library. The base
 * class keeps the items in itemList and the Context in context, and calls inflateView to make a
 * page view and bindView to fill it. Here each page is a bare ImageView built in code, and a tap
 * hands the banner to BannerLinkHandler.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The sale banners of the older home pages in their looping pager: each banner's picture; a tap follows the
 * banner's link.
 */
public class SaleBannerAdapter extends LoopingPagerAdapter<BannerItemVO> {

    private final Activity activity;

    public SaleBannerAdapter(Activity activity, ArrayList<BannerItemVO> items, boolean isInfinite) {
        super(activity, items, isInfinite);
        this.activity = activity;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        // The view is built in code rather than inflated, so no layout file is needed. It fills
        // the pager page and crops the picture to fit.
        ImageView image = new ImageView(context);
        image.setId(R.id.main_item_thumbnail);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        // listPosition indexes itemList directly.
        final BannerItemVO item = itemList.get(listPosition);
        // The cast holds because inflateView only returns an ImageView.
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg).into((ImageView) convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerLinkHandler.openBanner(activity, item);
            }
        });
    }
}
