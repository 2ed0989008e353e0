/*
 * Concrete binding for layout_tab_balcony. The public constructor walks the view tree once through
 * mapBindings. It uses sViewsWithIds to drop each id-bearing view into a fixed slot of a 16-entry
 * array, with the root in slot 0. The private constructor then casts those slots into the parent's
 * view fields. mDirtyFlags tracks pending work under the instance lock: invalidateAll sets it and
 * requests a rebind, executeBindings clears it and touches no views, and hasPendingBindings reads
 * it.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.BR;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.utils.BalconyTabLayout;

public class LayoutTabBalconyBindingImpl extends LayoutTabBalconyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is absent because mapBindings places the root there. Indexes 1 to 15 must stay in
        // step with the slots read in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_webtoon, 1);
        sViewsWithIds.put(R.id.menu_webtoon_icon, 2);
        sViewsWithIds.put(R.id.menu_webtoon_text, 3);
        sViewsWithIds.put(R.id.menu_comic, 4);
        sViewsWithIds.put(R.id.menu_comic_icon, 5);
        sViewsWithIds.put(R.id.menu_comic_text, 6);
        sViewsWithIds.put(R.id.menu_novel, 7);
        sViewsWithIds.put(R.id.menu_novel_icon, 8);
        sViewsWithIds.put(R.id.menu_novel_text, 9);
        sViewsWithIds.put(R.id.menu_play, 10);
        sViewsWithIds.put(R.id.menu_play_icon, 11);
        sViewsWithIds.put(R.id.menu_play_text, 12);
        sViewsWithIds.put(R.id.menu_my, 13);
        sViewsWithIds.put(R.id.menu_my_icon, 14);
        sViewsWithIds.put(R.id.menu_my_text, 15);
    }

    public LayoutTabBalconyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the root plus the fifteen views registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private LayoutTabBalconyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not the slot order. For example,
        // menuComic comes first and reads slot 4, while menuWebtoon reads slot 1. The 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[13]
            , (ImageView) bindings[14]
            , (TextView) bindings[15]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[10]
            , (ImageView) bindings[11]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            );
        // tabLayout is the root view in slot 0. Its tag is cleared before setRootTag records this
        // binding on the root view.
        this.tabLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right away, so the first rebind runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the only bit this binding sets; any nonzero value makes
                // hasPendingBindings return true.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only BR.layout is accepted, and any other id returns false. A value that is not a
        // BalconyTabLayout throws ClassCastException at the cast.
        if (BR.layout == variableId) {
            setLayout((BalconyTabLayout) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLayout(@Nullable BalconyTabLayout Layout) {
        // Only stores the value. No dirty bit is set and no rebind is requested, matching
        // executeBindings, which reads no variables.
        this.mLayout = Layout;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass, since this layout has no expressions
            // to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
