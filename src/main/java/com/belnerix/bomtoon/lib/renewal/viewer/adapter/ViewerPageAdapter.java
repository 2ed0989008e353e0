package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerImageInfoVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * The scrolling webtoon viewer's pages: one full-width image per episode image, one under the other. The paths come
 * encoded (image_infos[].enc_path, else enc_images) and are decoded here; each row gets its height from the
 * image's size before the image arrives, so the list keeps its length while loading. A tap on a page goes to the
 * viewer's listener (it shows or hides the controls). The viewer adds the list hidden; it shows once a page is bound.
 */
public class ViewerPageAdapter extends RecyclerView.Adapter<ViewerPageAdapter.PageHolder> {

    private final Activity activity;
    private final String comicId;
    private final View.OnClickListener pageTapListener;
    private final RequestManager requestManager;
    private final RecyclerView recyclerView;
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private final ArrayList<int[]> imageSizes = new ArrayList<>();
    private boolean loaded;

    public ViewerPageAdapter(Activity activity, FragmentManager fragmentManager, ViewerResponseVO.ViewerVO viewerVo,
                             String comicId, View.OnClickListener pageTapListener, RequestManager requestManager,
                             RecyclerView recyclerView) {
        this.activity = activity;
        this.comicId = comicId;
        this.pageTapListener = pageTapListener;
        this.requestManager = requestManager;
        this.recyclerView = recyclerView;
        if (viewerVo != null && viewerVo.getImageInfoVOS() != null && !viewerVo.getImageInfoVOS().isEmpty()) {
            for (ViewerImageInfoVO info : viewerVo.getImageInfoVOS()) {
                imageUrls.add(ViewerApi.decodeImagePath(info.getEncImg()));
                imageSizes.add(new int[]{info.getWidth(), info.getHeightOri()});
            }
        } else if (viewerVo != null && viewerVo.getImages() != null) {
            for (String encoded : viewerVo.getImages()) {
                imageUrls.add(ViewerApi.decodeImagePath(encoded));
                imageSizes.add(new int[]{0, 0});
            }
        }
    }

    public int getPageCount() {
        return imageUrls.size();
    }

    /** True once a page has been shown. */
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(pageTapListener);
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        int[] size = imageSizes.get(position);
        int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.height = size[0] > 0 && size[1] > 0 ? (int) ((long) width * size[1] / size[0]) : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imageView.setLayoutParams(lp);
        holder.imageView.setContentDescription(comicId + ":" + (position + 1));
        requestManager.load(imageUrls.get(position)).into(holder.imageView);
        loaded = true;
        recyclerView.setVisibility(View.VISIBLE);
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
