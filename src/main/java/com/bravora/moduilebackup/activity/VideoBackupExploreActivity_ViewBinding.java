/*
 * Connects ten views of VideoBackupExploreActivity's layout to its fields and hooks five click
 * handlers to the edit, delete, add, exit-edit and back controls. The constructor must run after
 * the layout is in source, because every lookup is required. unbind() clears the fields and
 * listeners in one pass and may be called once.
 */
package com.bravora.moduilebackup.activity;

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
import com.bravora.modulebackup.R;

/**
 * Binds the title bar, bottom bars and grid of VideoBackupExploreActivity and its five click
 * handlers; unbind() undoes them.
 */
public class VideoBackupExploreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private VideoBackupExploreActivity target;
  /**
   * These keep the views that got listeners so unbind() can detach them after the activity's
   * fields are cleared.
   */
  private View rightFlView;
  private View deleteIvView;
  private View bottomAddTvView;
  private View leftFlView;
  private View backFlView;

  @UiThread
  public VideoBackupExploreActivity_ViewBinding(final VideoBackupExploreActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing or the view
    // has another type. The quoted text is used only in that message.
    target.bottomAddLl = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_ll_titleBar_bottomAdd, "field 'bottomAddLl'", LinearLayout.class);
    target.bottomAddTv = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_tv_titleBar_bottom_add, "field 'bottomAddTv'", TextView.class);
    target.bottomEditCv = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_cv_titleBar_bottomEdit, "field 'bottomEditCv'", CardView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.activity_select_resource_delete, "field 'deleteIv'", ImageView.class);
    target.backFl = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_title_fl_back, "field 'backFl'", FrameLayout.class);
    target.rightFl = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_titleBar_fl_right, "field 'rightFl'", FrameLayout.class);
    target.leftFl = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_titleBar_fl_left, "field 'leftFl'", FrameLayout.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_titleBar_tv_right, "field 'rightTv'", TextView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_titleBar_tv_left, "field 'leftTv'", TextView.class);
    target.mJARecyclerView = Utils.findRequiredViewAsType(source, R.id.video_explore_backup_rv_list, "field 'mJARecyclerView'", JARecyclerView.class);
    // Taken from the field just assigned, so the listener goes on the same view the activity
    // holds.
    view = target.rightFl;
    rightFlView = view;
    // The debouncing listener drops a click that comes in right after another, so a double tap
    // doesn't run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit(p0);
      }
    });
    view = target.deleteIv;
    deleteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
    view = target.bottomAddTv;
    bottomAddTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addVideo(p0);
      }
    });
    view = target.leftFl;
    leftFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitEdit(p0);
      }
    });
    view = target.backFl;
    backFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Unlike the other four handlers, the back handler takes no view argument.
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBackupExploreActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected along with their layout.
    target.bottomAddLl = null;
    target.bottomAddTv = null;
    target.bottomEditCv = null;
    target.deleteIv = null;
    target.backFl = null;
    target.rightFl = null;
    target.leftFl = null;
    target.rightTv = null;
    target.leftTv = null;
    target.mJARecyclerView = null;

    // Detaching each listener drops the anonymous listener's reference to the activity. It must
    // come before the field is nulled.
    rightFlView.setOnClickListener(null);
    rightFlView = null;
    deleteIvView.setOnClickListener(null);
    deleteIvView = null;
    bottomAddTvView.setOnClickListener(null);
    bottomAddTvView = null;
    leftFlView.setOnClickListener(null);
    leftFlView = null;
    backFlView.setOnClickListener(null);
    backFlView = null;
  }
}
