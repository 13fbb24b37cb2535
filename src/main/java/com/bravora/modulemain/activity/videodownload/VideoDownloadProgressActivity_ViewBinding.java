/*
 * Binds VideoDownloadProgressActivity's view fields to views found by id in the source view. It
 * also sends clicks on the cancel text, the delete layout and the back view to the activity's
 * matching handlers. unbind undoes both steps by clearing the fields and detaching the listeners,
 * and a second call throws.
 */
package com.bravora.modulemain.activity.videodownload;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * {@link VideoDownloadProgressActivity} unBinder
 */
public class VideoDownloadProgressActivity_ViewBinding implements Unbinder {

    private VideoDownloadProgressActivity target;

    /**
     * The clicked views are kept so unbind can detach their listeners.
     */
    private View cancelView;
    private View deleteView;
    private View backView;

    @UiThread
    public VideoDownloadProgressActivity_ViewBinding(VideoDownloadProgressActivity target, View source) {
        this.target = target;

        target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleBgFl'", FrameLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
        target.mCommonTitleBackIv = Utils.findRequiredViewAsType(source, R.id.x3, "field 'mCommonTitleBackIv'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'recyclerView'", JARecyclerView.class);
        target.rightFl = Utils.findRequiredViewAsType(source, R.id.I3, "field 'rightFl'", FrameLayout.class);
        // One lookup serves as both field and click target; the description names both, for the
        // error raised when the view is missing.
        View cancelViewFound = Utils.findRequiredView(source, R.id.K3, "field 'cancelTv' and method 'onClickCancel'");
        target.cancelTv = Utils.castView(cancelViewFound, R.id.K3, "field 'cancelTv'", TextView.class);
        cancelView = cancelViewFound;
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // run the handler twice.
        cancelViewFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });

        View deleteViewFound = Utils.findRequiredView(source, R.id.Z4, "field 'deleteLayout' and method 'onClickDelete'");
        target.deleteLayout = Utils.castView(deleteViewFound, R.id.Z4, "field 'deleteLayout'", LinearLayout.class);
        deleteView = deleteViewFound;
        deleteViewFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDelete();
            }
        });

        target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.a5, "field 'mDeleteTv'", TextView.class);

        // The back view has a click handler but no field on the activity.
        backView = Utils.findRequiredView(source, R.id.w3, "method 'onClickBack'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is copied and then nulled before any clearing, so a repeated unbind finds null
        // and throws.
        VideoDownloadProgressActivity fresh = target;
        if (fresh == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        fresh.mTitleBgFl = null;
        fresh.mTitleTv = null;
        fresh.mCommonTitleBackIv = null;
        fresh.recyclerView = null;
        fresh.rightFl = null;
        fresh.cancelTv = null;
        fresh.deleteLayout = null;
        fresh.mDeleteTv = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
