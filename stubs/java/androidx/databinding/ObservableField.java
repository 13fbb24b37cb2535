// Stands in for androidx.databinding:databinding-runtime (ObservableField), whose AAR is not served.
package androidx.databinding;

/**
 * A value that tells its observers when it is set to something else.
 *
 * @param <T> the type of the value
 */
public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
