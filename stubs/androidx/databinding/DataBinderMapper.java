/*
 * Stand-in for the data-binding runtime's androidx.databinding.DataBinderMapper (not served here):
 * the contract that the generated mappers (lib and playstore DataBinderMapperImpl) implement and that
 * DataBindingUtil asks, through the merged androidx.databinding.DataBinderMapperImpl, for a binding.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /**
     * Returns the binding for a layout inflated from layoutId, or null when this mapper does not know
     * the layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /**
     * The same for a layout whose root is a merge tag, inflated as several views.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId);

    /**
     * Returns the layout id for a root tag such as "layout/activity_splash_0", or 0 when unknown.
     */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * The mappers of the modules this one depends on; the merged mapper adds them too.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
