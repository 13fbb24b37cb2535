/*
 * Connects a VideoRecordSearchActivity to its layout. The constructor finds each required view
 * under the given root, stores it in the activity's fields, and gives four views debounced click
 * listeners that call onClickBack, cancel, selectAll and download. unbind must run once after
 * construction; it nulls every bound field and then detaches the four listeners through the views
 * kept in private fields. A second unbind throws IllegalStateException.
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

public class VideoRecordSearchActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, and that is the guard against unbinding
     * twice.
     */
    private VideoRecordSearchActivity target;

    private View viewBackFl;
    private View viewLeftFl;
    /**
     * The tap target here is the right text view, not its frame, so this holds rightTv and rightFl
     * gets no listener.
     */
    private View viewRightTv;
    private View viewBottomCard;

    @UiThread
    public VideoRecordSearchActivity_ViewBinding(final VideoRecordSearchActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up as a plain View, cast into the typed
        // field, then given a listener.
        View view;
        // Each required lookup throws if the id is absent from source or has the wrong type, with
        // the quoted field name in the message.
        target.mJARecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mJARecyclerView'", JARecyclerView.class);
        view = Utils.findRequiredView(source, R.id.w3, "field 'backFl' and method 'onClickBack'");
        target.backFl = Utils.castView(view, R.id.w3, "field 'backFl'", FrameLayout.class);
        viewBackFl = view;
        // The debouncing listener drops clicks that arrive before it has re-enabled itself on the
        // main thread, so one fast double tap reaches onClickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.C3, "field 'leftFl' and method 'cancel'");
        target.leftFl = Utils.castView(view, R.id.C3, "field 'leftFl'", FrameLayout.class);
        viewLeftFl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel(v);
            }
        });
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.D3, "field 'leftTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.Sv, "field 'statusTv'", TextView.class);
        target.downloadIv = Utils.findRequiredViewAsType(source, R.id.af, "field 'downloadIv'", ImageView.class);
        target.downloadTv = Utils.findRequiredViewAsType(source, R.id.bf, "field 'downloadTv'", TextView.class);
        // Bound only as a field. Clicks on the right side are handled by rightTv below.
        target.rightFl = Utils.findRequiredViewAsType(source, R.id.I3, "field 'rightFl'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.K3, "field 'rightTv' and method 'selectAll'");
        target.rightTv = Utils.castView(view, R.id.K3, "field 'rightTv'", TextView.class);
        viewRightTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAll(v);
            }
        });
        target.mPrompt = Utils.findRequiredViewAsType(source, R.id.Gs, "field 'mPrompt'", LinearLayout.class);
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.Sa, "field 'mEmptyTv'", TextView.class);
        // The bottom card as a whole is the download button. Taps on it go to download with the
        // card as the argument.
        view = Utils.findRequiredView(source, R.id.m1, "field 'mBottomCard' and method 'download'");
        target.mBottomCard = Utils.castView(view, R.id.m1, "field 'mBottomCard'", CardView.class);
        viewBottomCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.download(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Held in a local so the fields can be cleared after this.target is nulled.
        VideoRecordSearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated call fails at the check above.
        this.target = null;

        target.mJARecyclerView = null;
        target.backFl = null;
        target.leftFl = null;
        target.leftTv = null;
        target.statusTv = null;
        target.downloadIv = null;
        target.downloadTv = null;
        target.rightFl = null;
        target.rightTv = null;
        target.mPrompt = null;
        target.mEmptyTv = null;
        target.mBottomCard = null;

        // Detached through the saved views because the activity's own references are already null
        // at this point.
        viewBackFl.setOnClickListener(null);
        viewBackFl = null;
        viewLeftFl.setOnClickListener(null);
        viewLeftFl = null;
        viewRightTv.setOnClickListener(null);
        viewRightTv = null;
        viewBottomCard.setOnClickListener(null);
        viewBottomCard = null;
    }
}
