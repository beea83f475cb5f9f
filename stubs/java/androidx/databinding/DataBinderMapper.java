// Stand-in for the data binding runtime's DataBinderMapper, which the project's DataBinderMapperImpl
// extends: getDataBinder makes the binding for a layout's root view (or several root views), and
// collectDependencies lists the mappers of the modules this one depends on.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);
}
