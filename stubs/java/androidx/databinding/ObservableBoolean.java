// Stands in for androidx.databinding:databinding-runtime (ObservableBoolean), whose AAR is not served.
package androidx.databinding;

/**
 * A boolean value that tells its observers when it is set to something else.
 */
public class ObservableBoolean extends BaseObservable {

    private boolean value;

    public ObservableBoolean() {
        this(false);
    }

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
