/*
 * Connects a VideoBackupExploreByDeviceActivity to its layout. The constructor finds each required
 * view under the given root and stores it in the activity's fields. It also gives four views
 * debounced click listeners that forward taps to the activity's edit, back, exit-edit and delete
 * handlers. unbind must be called once after the constructor; it nulls those fields and detaches
 * the four listeners, and a second call throws IllegalStateException. The private View fields hold
 * the clickable views so that unbind can still reach them after the activity's own fields are
 * cleared.
 */
package com.bravora.modulemain.activity.backup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class VideoBackupExploreByDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private VideoBackupExploreByDeviceActivity target;

    /**
     * Kept apart from target.rightFl because unbind nulls the activity's fields before it detaches
     * listeners.
     */
    private View viewRightFl;
    private View viewBackFl;
    private View viewLeftFl;
    private View viewBottomEditCv;

    @UiThread
    public VideoBackupExploreByDeviceActivity_ViewBinding(final VideoBackupExploreByDeviceActivity target, View source) {
        this.target = target;

        // One local is reused for each clickable view: it is found as a plain View, cast into the
        // typed field, then given its listener.
        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // source or the view is of another type, so a layout mismatch shows up at bind time.
        target.mJARecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mJARecyclerView'", JARecyclerView.class);
        view = Utils.findRequiredView(source, R.id.I3, "field 'rightFl' and method 'onClickEdit'");
        target.rightFl = Utils.castView(view, R.id.I3, "field 'rightFl'", FrameLayout.class);
        viewRightFl = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap calls onClickEdit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEdit(v);
            }
        });
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.K3, "field 'rightTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.w3, "field 'backFl' and method 'onClickBack'");
        target.backFl = Utils.castView(view, R.id.w3, "field 'backFl'", FrameLayout.class);
        viewBackFl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, onClickBack takes no argument, so the clicked view is
                // not passed on.
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.C3, "field 'leftFl' and method 'onExitEdit'");
        target.leftFl = Utils.castView(view, R.id.C3, "field 'leftFl'", FrameLayout.class);
        viewLeftFl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExitEdit(v);
            }
        });
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.D3, "field 'leftTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.n1, "field 'bottomEditCv' and method 'onDelete'");
        target.bottomEditCv = Utils.castView(view, R.id.n1, "field 'bottomEditCv'", CardView.class);
        viewBottomEditCv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelete(v);
            }
        });
        target.deleteIv = Utils.findRequiredViewAsType(source, R.id.Y4, "field 'deleteIv'", ImageView.class);
        target.deleteTv = Utils.findRequiredViewAsType(source, R.id.a5, "field 'deleteTv'", TextView.class);
        target.mPrompt = Utils.findRequiredViewAsType(source, R.id.Gs, "field 'mPrompt'", LinearLayout.class);
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.Sa, "field 'mEmptyTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared through it after
        // this.target is nulled.
        VideoBackupExploreByDeviceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before any other work, so any later call to unbind reaches the exception above.
        this.target = null;

        target.mJARecyclerView = null;
        target.rightFl = null;
        target.rightTv = null;
        target.backFl = null;
        target.leftFl = null;
        target.leftTv = null;
        target.bottomEditCv = null;
        target.deleteIv = null;
        target.deleteTv = null;
        target.mPrompt = null;
        target.mEmptyTv = null;

        // Listeners are removed through the stored views because the activity's references were
        // nulled just above.
        viewRightFl.setOnClickListener(null);
        viewRightFl = null;
        viewBackFl.setOnClickListener(null);
        viewBackFl = null;
        viewLeftFl.setOnClickListener(null);
        viewLeftFl = null;
        viewBottomEditCv.setOnClickListener(null);
        viewBottomEditCv = null;
    }
}
