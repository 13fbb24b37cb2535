/*
 * Weak reference to a View, so holding one doesn't stop garbage collection.
 */
package app.ref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {
    public ViewRef(View ref) {
        super(ref);
    }
}
