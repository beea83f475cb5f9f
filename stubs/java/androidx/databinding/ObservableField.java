// Stand-in for the data binding runtime's ObservableField, as HomeViewModel holds a flag in it:
// it takes a value at construction and through set; nothing reads it back, so it keeps nothing.
package androidx.databinding;

public class ObservableField<T> {

    public ObservableField(T value) {
    }

    public void set(T value) {
    }
}
