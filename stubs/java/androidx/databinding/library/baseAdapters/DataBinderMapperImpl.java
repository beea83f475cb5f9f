// Stand-in for the data binding base adapters module's mapper, which the project's mapper lists
// as its dependency. That module has no layouts, so it makes no bindings.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d_2;
import androidx.databinding.e_2;

public class DataBinderMapperImpl extends d_2 {

    @Override
    public ViewDataBinding b(e_2 bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding c(e_2 bindingComponent, View[] views, int layoutId) {
        return null;
    }
}
