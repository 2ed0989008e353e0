package com.belnerix.bomtoon.lib.renewal.viewer.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The viewers' episode purchase dialog: it shows the layout it is made with and hands the created view to the
 * viewer, which fills it in (title, price, the buy and close buttons). The viewers register under different names
 * for that hand-over; a listener set after the view exists is called at once.
 */
public class PurchaseDialog extends DialogFragment {

    private static final String ARG_LAYOUT = "layout";

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    public interface ViewCallback {
        void onViewCreated(View view);
    }

    public interface ContentCallback {
        void onContentReady(View view);
    }

    private OnViewCreatedListener onViewCreatedListener;
    private View createdView;

    public static PurchaseDialog create(Activity activity, int layout) {
        PurchaseDialog dialog = new PurchaseDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layout);
        dialog.setArguments(args);
        return dialog;
    }

    public static PurchaseDialog newInstance(Activity activity, int layout) {
        return create(activity, layout);
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        onViewCreatedListener = listener;
        if (createdView != null && listener != null) {
            listener.onViewCreated(createdView);
        }
    }

    public void setViewCallback(ViewCallback callback) {
        setOnViewCreatedListener(callback == null ? null : callback::onViewCreated);
    }

    public void setContentCallback(ContentCallback callback) {
        setOnViewCreatedListener(callback == null ? null : callback::onContentReady);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createdView = view;
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(view);
        }
    }
}
