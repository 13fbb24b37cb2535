// Stand-in for the chenenyu Router library's IRouter request builder (the router runtime is served by no registry).
package com.chenenyu.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One navigation request built by {@link Router#build(String)}: extras, flags and a request code,
 * then {@code go} looks the route key up and starts the target activity.
 */
public interface IRouter {

    /** Puts one extra under {@code key}; the value's type picks the Intent extra type. */
    IRouter with(String key, Object value);

    /** Puts all extras of {@code bundle}. */
    IRouter with(Bundle bundle);

    /** Adds Intent flags. */
    IRouter addFlags(int flags);

    /** Starts the target for a result with this request code. */
    IRouter requestCode(int requestCode);

    /** The Intent this request would start, or null when the route key is unknown. */
    Intent getIntent(Context context);

    /** Starts the target from {@code context}. */
    void go(Context context);

    /** Starts the target from {@code fragment}; results come back to the fragment. */
    void go(Fragment fragment);
}
