/*
 * Maps the splash layout's image, progress bar and permission panel views into
 * ActivitySplashBinding and keeps the dirty flag the binding framework checks. mapBindings fills
 * an eight-slot array using the id table, and the private constructor casts each slot into the
 * base constructor's parameters. The constructor's invalidateAll schedules a rebind whose
 * executeBindings only resets the flag.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Concrete binding with no variables and no binding expressions; the root RelativeLayout has no id.
 */
public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must agree with the casts in the private constructor. With slot 0 for the
        // root, seven ids give the array size 8.
        sViewsWithIds.put(R.id.iv_splash, 1);
        sViewsWithIds.put(R.id.update_progress, 2);
        sViewsWithIds.put(R.id.layout_permission_info, 3);
        sViewsWithIds.put(R.id.ll_permission_header, 4);
        sViewsWithIds.put(R.id.ll_permission_body, 5);
        sViewsWithIds.put(R.id.ll_permission_footer, 6);
        sViewsWithIds.put(R.id.btn_permission_confirm, 7);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor's parameters, so the confirm button from slot 7 comes
        // first and the image from slot 1 second. The 0 means no fields are observed.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[4]
            , (ProgressBar) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The tag mapBindings used to locate the root is cleared, and setRootTag then ties the
        // root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
