/*
 * Connects the push consent layout to its close button and its two button rows; nothing in the
 * layout is bound to data. The constructor maps the tree into four slots, passes the views to the
 * abstract base, marks the binding dirty and requests a rebind. executeBindings then only clears
 * the flag that hasPendingBindings tests, both under this object's lock.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Concrete binding with no variables and no binding expressions.
 */
public class FragmentPushDialogBindingImpl extends FragmentPushDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_push_close_btn, 1);
        sViewsWithIds.put(R.id.ll_push_agree_btn, 2);
        // The root keeps slot 0, found by its tag, so these ids take slots 1 to 3 and mapBindings
        // is asked for 4.
        sViewsWithIds.put(R.id.ll_push_disagree_btn, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentPushDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentPushDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches the base constructor's parameters: close button, agree row, disagree
        // row.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit; any non-zero value makes hasPendingBindings true until
                // executeBindings runs.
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
