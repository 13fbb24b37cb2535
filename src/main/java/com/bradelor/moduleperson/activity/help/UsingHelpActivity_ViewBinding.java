/*
 * Connects UsingHelpActivity's annotated fields to views in a source layout and forwards taps on
 * five views to the activity's click methods through debouncing listeners. The constructor does
 * every lookup and listener registration at once. unbind reverses this by nulling the activity's
 * fields and detaching the listeners. An instance may be unbound only once: after that, target is
 * null and a second unbind throws.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class UsingHelpActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the activity's fields; it is null after unbind.
   */
  private UsingHelpActivity target;

  /**
   * Click views are kept here apart from the activity's fields because four of them (the
   * teach-video, add-device, preview and problem containers) have no field on the activity, yet
   * unbind must still detach their listeners.
   */
  private View viewCloudStore;

  private View viewTeachVideo;

  private View viewAddDevice;

  private View viewCommonPreview;

  private View viewCommonProblem;

  @UiThread
  public UsingHelpActivity_ViewBinding(final UsingHelpActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from source, so the
    // layout must contain every id bound here.
    target.mTeachVideoTv = Utils.findRequiredViewAsType(source, R.id.tv_teach_video, "field 'mTeachVideoTv'", TextView.class);
    target.mAddDeviceTv = Utils.findRequiredViewAsType(source, R.id.tv_add_device, "field 'mAddDeviceTv'", TextView.class);
    target.mPreviewTv = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'mPreviewTv'", TextView.class);
    target.mCloudTv = Utils.findRequiredViewAsType(source, R.id.tv_cloud, "field 'mCloudTv'", TextView.class);
    target.mProblemTv = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'mProblemTv'", TextView.class);
    // ll_cloud is both a field and a click target, so it is looked up once and then cast to
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_cloud, "field 'mCloudStoreLl' and method 'onClickCloud'");
    target.mCloudStoreLl = Utils.castView(view, R.id.ll_cloud, "field 'mCloudStoreLl'", LinearLayout.class);
    viewCloudStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each debouncing wrapper forwards the clicked container view, not its text view, to the
        // activity's handler.
        target.onClickCloud(p0);
      }
    });
    // Bound as a plain View, so no cast is made and any view type is accepted.
    target.mCloudStoreLineView = Utils.findRequiredView(source, R.id.view_cloud_line, "field 'mCloudStoreLineView'");
    view = Utils.findRequiredView(source, R.id.tfl_teach_video, "method 'onClickTeachVideo'");
    viewTeachVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTeachVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tfl_add_device, "method 'onClickAddDevice'");
    viewAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddDevice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tfl_common_preview, "method 'onClickCommonPreview'");
    viewCommonPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCommonPreview(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tfl_common_problem, "method 'onClickCommonProblem'");
    viewCommonProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCommonProblem(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsingHelpActivity target = this.target;
    // Guards against a second unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeachVideoTv = null;
    target.mAddDeviceTv = null;
    target.mPreviewTv = null;
    target.mCloudTv = null;
    target.mProblemTv = null;
    target.mCloudStoreLl = null;
    target.mCloudStoreLineView = null;

    // Removing the listeners drops the anonymous classes' references to the activity before the
    // view fields are nulled.
    viewCloudStore.setOnClickListener(null);
    viewCloudStore = null;
    viewTeachVideo.setOnClickListener(null);
    viewTeachVideo = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
    viewCommonPreview.setOnClickListener(null);
    viewCommonPreview = null;
    viewCommonProblem.setOnClickListener(null);
    viewCommonProblem = null;
  }
}
