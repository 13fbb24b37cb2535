// Stands in for androidx.databinding:databinding-runtime (ObservableInt), whose AAR is not served.
package androidx.databinding;

/**
 * A int value that tells its observers when it is set to something else.
 */
public class ObservableInt extends BaseObservable {

    private int value;

    public ObservableInt() {
        this(0);
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
