/*
 * Maps the offerwall layout's views into the fields of ActivityOfferwallBinding and keeps the
 * dirty flag the binding framework reads. The static table gives each view with an id a slot in
 * the array that mapBindings fills. The private constructor casts those slots into the base
 * constructor. invalidateAll and requestRebind lead to executeBindings, which only clears the flag
 * because nothing is bound.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Concrete binding with no variables and no binding expressions; the root LinearLayout has no id.
 */
public class ActivityOfferwallBindingImpl extends ActivityOfferwallBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 7 must match the indexes cast in the private constructor. Slot 0 holds the
        // root, so the array size given to mapBindings is 8.
        sViewsWithIds.put(R.id.iv_offerwall_back, 1);
        sViewsWithIds.put(R.id.tv_offerwall_coin_sum, 2);
        sViewsWithIds.put(R.id.rl_offerwall_select_item_purchase, 3);
        sViewsWithIds.put(R.id.tv_offerwall_select_item_purchase, 4);
        sViewsWithIds.put(R.id.rl_offerwall_select_item_point, 5);
        sViewsWithIds.put(R.id.tv_offerwall_select_item_point, 6);
        sViewsWithIds.put(R.id.rl_offerwall_content_view, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityOfferwallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityOfferwallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so bindings[7]
        // becomes rlOfferwallContentView. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, then setRootTag links the root to
        // this binding so bind can return it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with one pending bit, so hasPendingBindings
                // answers true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // No observable fields are tracked, so no change ever asks for a rebind.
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
