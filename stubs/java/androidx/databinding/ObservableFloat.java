// Stands in for androidx.databinding:databinding-runtime (ObservableFloat), whose AAR is not served.
package androidx.databinding;

/**
 * A float value that tells its observers when it is set to something else.
 */
public class ObservableFloat extends BaseObservable {

    private float value;

    public ObservableFloat() {
        this(0f);
    }

    public ObservableFloat(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }

    public void set(float value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
