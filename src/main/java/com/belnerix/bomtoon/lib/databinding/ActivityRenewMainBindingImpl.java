/*
 * Maps the main screen layout's pager, line and tab bar into the fields of
 * ActivityRenewMainBinding and tracks the dirty flag for the binding framework. mapBindings fills
 * a four-slot array from the id table, and the private constructor casts it into the base
 * constructor. Each rebind request ends in executeBindings, which just clears the flag.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.utils.BalconyTabLayout;

/**
 * Concrete binding with no variables and no binding expressions. The tab bar's own views belong to
 * its LayoutTabBalconyBinding and are not collected here.
 */
public class ActivityRenewMainBindingImpl extends ActivityRenewMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so three ids need an array of 4, and each slot number must match its
        // cast in the private constructor.
        sViewsWithIds.put(R.id.mainViewPager, 1);
        sViewsWithIds.put(R.id.ll_main_line, 2);
        sViewsWithIds.put(R.id.bottom_tab, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityRenewMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityRenewMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed in base parameter order, so slot 3, the tab bar, comes first. The 0
        // means no fields are observed.
        super(bindingComponent, root, 0
            , (BalconyTabLayout) bindings[3]
            , (LinearLayout) bindings[2]
            , (ViewPager2) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then links the view to this
        // binding so a later bind finds it.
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
            // There are no values to set, so clearing the flag is the whole rebind, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
