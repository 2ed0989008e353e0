/*
 * Connects the coin dialog layout to its four views; the layout has no variables or expressions.
 * The constructor maps the tree into five slots, hands the views to the abstract base, marks the
 * binding dirty and requests a rebind. After that, executeBindings just clears the flags that
 * hasPendingBindings checks. mDirtyFlags is read and written under this object's lock.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Concrete binding with no variables and no binding expressions.
 */
public class FragmentOfferwallAnimationDialogBindingImpl extends FragmentOfferwallAnimationDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow these puts, with 0 kept for the root: the coin total is 1, the left coin 2,
        // the character 3 and the right coin 4, so mapBindings needs 5 slots.
        sViewsWithIds.put(R.id.tv_free_purchase_coin_sum, 1);
        sViewsWithIds.put(R.id.iv_free_purchase_ttobomi_left_coin, 2);
        sViewsWithIds.put(R.id.iv_free_purchase_ttobomi, 3);
        sViewsWithIds.put(R.id.iv_free_purchase_ttobomi_right_coin, 4);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentOfferwallAnimationDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOfferwallAnimationDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes character, left coin, right coin, total, so the slots are passed out of
        // order as 3, 2, 4, 1; changing the puts means changing these indexes.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's binding tag once it has been found.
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
