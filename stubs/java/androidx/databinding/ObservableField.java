// Stand-in for the data binding runtime's ObservableField, as HomeViewModel holds a flag in it:
// a value holder with get and set.
package androidx.databinding;

public class ObservableField<T> {

    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        mValue = value;
    }
}
