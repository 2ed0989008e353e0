/*
 * Creates a full-size image view for each page, loads the URL from the fragment arguments, and
 * splits taps into three zones by the finger's x position at press time. The host activity gets
 * the result only if it implements ViewerNavigationListener; otherwise taps do nothing.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the paged publication viewer: the page image, fitted to the screen. A tap on the left third asks
 * the host for the previous page, on the right third for the next one, in the middle it shows or hides the
 * controls.
 */
public class ViewerPageFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "image_url";

    public interface ViewerNavigationListener {
        void onPrevPage();

        void onNextPage();

        void onToggleControls();
    }

    public static ViewerPageFragment newInstance(String imageUrl) {
        ViewerPageFragment fragment = new ViewerPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A one-element array lets both lambdas share and update the last press position.
        final float[] downX = new float[1];
        imageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX[0] = event.getX();
            }
            // Returning false lets the click listener still fire after the press position is
            // recorded.
            return false;
        });
        imageView.setOnClickListener(v -> {
            if (!(getActivity() instanceof ViewerNavigationListener)) {
                return;
            }
            ViewerNavigationListener listener = (ViewerNavigationListener) getActivity();
            // With width 900, x below 300 goes back, above 600 goes forward, and anything between
            // toggles the controls.
            int width = v.getWidth();
            // A view with zero width falls through to toggling the controls.
            if (width > 0 && downX[0] < width / 3f) {
                listener.onPrevPage();
            } else if (width > 0 && downX[0] > width * 2 / 3f) {
                listener.onNextPage();
            } else {
                listener.onToggleControls();
            }
        });
        String url = requireArguments().getString(ARG_IMAGE_URL);
        // A null or empty URL leaves the page blank; Glide is bound to this fragment, so loading
        // follows its lifecycle.
        if (url != null && !url.isEmpty()) {
            Glide.with(this).load(url).into(imageView);
        }
        return imageView;
    }
}
