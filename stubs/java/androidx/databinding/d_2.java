// Stand-in for the data binding runtime's DataBinderMapper (shrunk name d_2), which the project's
// DataBinderMapperImpl extends: b makes the binding for a layout's root view, c for a layout with
// several root views, and a lists the mappers of the modules this one depends on.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class d_2 {

    public List<d_2> a() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding b(e_2 bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding c(e_2 bindingComponent, View[] views, int layoutId);
}
