// Stand-in for the data binding runtime's DataBindingComponent: the component handed to binding
// classes; the app defines none, so it is always null here.
package androidx.databinding;

public interface DataBindingComponent {
}
