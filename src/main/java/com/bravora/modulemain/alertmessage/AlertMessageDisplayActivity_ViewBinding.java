/*
 * Connects a layout to AlertMessageDisplayActivity. The constructor looks up each required view in
 * source by id, stores most of them in the activity's fields, and attaches click or check
 * listeners that call the activity's handler methods. Every view that gets a listener is also kept
 * in one of this binding's fields, so unbind can reach it later. The base binding's constructor
 * runs first and its unbind runs last, so the two layers bind and release in mirrored order.
 * unbind may run once per instance; afterwards the activity fields set here are null and none of
 * the listeners set here remain.
 */
package com.bravora.modulemain.alertmessage;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravora.modulemain.R;

public class AlertMessageDisplayActivity_ViewBinding extends BaseAlertMessageDisplayActivity_ViewBinding {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private AlertMessageDisplayActivity target;

  /**
   * The constructor reuses one local variable for every lookup, so these 18 fields are the only
   * way unbind can reach the views that received listeners; views bound only for a handler have no
   * activity field at all.
   */
  private View viewListLand;

  private View viewMessageDaySelect;

  private View viewMessageDeviceSelect;

  private View viewSelectChannel;

  private View viewNews;

  private View viewBinocularFilter;

  private View viewCompleteVideo;

  private View viewPausePlay;

  private View viewDisplayPlayback;

  private View viewRecordCheck;

  private View viewRecordCheckOther;

  private View viewSavePhoto;

  private View viewCapture;

  private View viewCaptureOther;

  private View viewSound;

  private View viewSoundOther;

  private View viewMessageTypeSelect;

  private View viewDisplayAreaFloat;

  /**
   * super binds the base-class fields before anything here. A required id missing from source, or
   * a view of the wrong class, throws during this constructor, so the layout and the activity's
   * field types must stay in step.
   */
  @UiThread
  public AlertMessageDisplayActivity_ViewBinding(AlertMessageDisplayActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted description is used only in the exception message, naming the field when the
    // lookup or the type check fails.
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.W, "field 'mPlayLl'", LinearLayout.class);
    View view;
    // A view that backs both a field and a handler is looked up once untyped, then cast for the
    // field, and that same instance gets the listener and is kept in viewListLand.
    view = Utils.findRequiredView(source, R.id.S, "field 'mListLandIv' and method 'onMessageListLandClicked'");
    target.mListLandIv = Utils.castView(view, R.id.S, "field 'mListLandIv'", ImageView.class);
    viewListLand = view;
    // The debouncing listener ignores taps that arrive before a re-enable step, posted after each
    // accepted click, has run. onMessageListLandClicked takes no argument, so the tapped view is
    // not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageListLandClicked();
      }
    });
    target.mFunctionMenuLoadPictureFl = Utils.findRequiredViewAsType(source, R.id.Q, "field 'mFunctionMenuLoadPictureFl'", FrameLayout.class);
    target.mFunctionMenuLl = Utils.findRequiredViewAsType(source, R.id.O, "field 'mFunctionMenuLl'", LinearLayout.class);
    target.mFunctionMenuLlLand = Utils.findRequiredViewAsType(source, R.id.P, "field 'mFunctionMenuLlLand'", LinearLayout.class);
    target.mMessageListLl = Utils.findRequiredViewAsType(source, R.id.Zl, "field 'mMessageListLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Vm, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.Xm, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.y, "field 'mMessageDaySelectLl' and method 'onClickAlertMessageTimeFilter'");
    target.mMessageDaySelectLl = Utils.castView(view, R.id.y, "field 'mMessageDaySelectLl'", LinearLayout.class);
    viewMessageDaySelect = view;
    // The time filter handler receives p0, the clicked view, unlike the no-argument handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageTimeFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.C, "field 'mMessageDeviceSelectLl' and method 'onClickAlertMessageFilter'");
    target.mMessageDeviceSelectLl = Utils.castView(view, R.id.C, "field 'mMessageDeviceSelectLl'", LinearLayout.class);
    viewMessageDeviceSelect = view;
    // onClickAlertMessageFilter is shared by four views: device, channel, binocular and type. The
    // clicked view p0 is the only thing it is given that tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    // These lookups attach no listener, so no binding field is needed; unbind only nulls them on
    // the activity.
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.Tm, "field 'mDateTv'", TextView.class);
    target.mAlertMessageDayTv = Utils.findRequiredViewAsType(source, R.id.z, "field 'mAlertMessageDayTv'", TextView.class);
    target.mAlertMessageTypeTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mAlertMessageTypeTv'", TextView.class);
    target.mAlertMessageDeviceTv = Utils.findRequiredViewAsType(source, R.id.D, "field 'mAlertMessageDeviceTv'", TextView.class);
    target.mNoAlertMessageLl = Utils.findRequiredViewAsType(source, R.id.pn, "field 'mNoAlertMessageLl'", LinearLayout.class);
    target.mNoAlertMessageIv = Utils.findRequiredViewAsType(source, R.id.nn, "field 'mNoAlertMessageIv'", ImageView.class);
    target.mNoAlertMessageTv = Utils.findRequiredViewAsType(source, R.id.qn, "field 'mNoAlertMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m0, "field 'mSelectChannelLl' and method 'onClickAlertMessageFilter'");
    target.mSelectChannelLl = Utils.castView(view, R.id.m0, "field 'mSelectChannelLl'", LinearLayout.class);
    viewSelectChannel = view;
    // This is the second of the four views routed to onClickAlertMessageFilter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    target.mSelectChannelTv = Utils.findRequiredViewAsType(source, R.id.n0, "field 'mSelectChannelTv'", TextView.class);
    target.mMsgNumTv = Utils.findRequiredViewAsType(source, R.id.Um, "field 'mMsgNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hn, "field 'mNewsTv' and method 'clickNews'");
    target.mNewsTv = Utils.castView(view, R.id.hn, "field 'mNewsTv'", TextView.class);
    viewNews = view;
    // clickNews also receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNews(p0);
      }
    });
    // This lookup is untyped, so any View class at this id satisfies it and no cast check is made.
    target.mListHolderLayout = Utils.findRequiredView(source, R.id.Lj, "field 'mListHolderLayout'");
    target.mMessageFilterLl = Utils.findRequiredViewAsType(source, R.id.Xl, "field 'mMessageFilterLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.o0, "field 'mMessageSelectTypeBinocularFilterLl' and method 'onClickAlertMessageFilter'");
    target.mMessageSelectTypeBinocularFilterLl = Utils.castView(view, R.id.o0, "field 'mMessageSelectTypeBinocularFilterLl'", LinearLayout.class);
    viewBinocularFilter = view;
    // This is the third of the four views routed to onClickAlertMessageFilter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    target.mMessageSelectTypeBinocularTv = Utils.findRequiredViewAsType(source, R.id.p0, "field 'mMessageSelectTypeBinocularTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.x, "field 'mAlertMessageCompleteVideoTv' and method 'onCompleteVideoClicked'");
    target.mAlertMessageCompleteVideoTv = Utils.castView(view, R.id.x, "field 'mAlertMessageCompleteVideoTv'", TextView.class);
    viewCompleteVideo = view;
    // The complete-video, play and playback handlers take no argument and ignore which view fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.U, "field 'mAlertMessagePausePlayIv' and method 'onClickedPlay'");
    target.mAlertMessagePausePlayIv = Utils.castView(view, R.id.U, "field 'mAlertMessagePausePlayIv'", ImageView.class);
    viewPausePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.R8, "field 'mDisplayPlaybackTv' and method 'onClickedPlayback'");
    target.mDisplayPlaybackTv = Utils.castView(view, R.id.R8, "field 'mDisplayPlaybackTv'", TextView.class);
    viewDisplayPlayback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPlayback();
      }
    });
    // This view is bound only for its handler and has no activity field. It is cast to
    // CompoundButton, so a view of another class at this id fails with ClassCastException, not
    // with the descriptive message.
    view = Utils.findRequiredView(source, R.id.Z, "method 'onRecordCheckedChanged'");
    viewRecordCheck = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the checked state p1 is forwarded, so onRecordCheckedChanged cannot tell this
        // button from the one at a0. A check change made from code also fires this listener.
        target.onRecordCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.a0, "method 'onRecordCheckedChanged'");
    // This is the second record button, routed to the same handler with the same single argument.
    viewRecordCheckOther = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRecordCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.h0, "method 'onClickedSavePhoto'");
    // This view is kept only so unbind can remove its listener.
    viewSavePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSavePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.j0, "method 'onClickCapture'");
    viewCapture = view;
    // The views at j0 and k0 both call onClickCapture with no argument, so either one triggers the
    // same action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.k0, "method 'onClickCapture'");
    viewCaptureOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.A0, "method 'onSoundClicked'");
    viewSound = view;
    // The views at A0 and B0 share onSoundClicked in the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.B0, "method 'onSoundClicked'");
    viewSoundOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClicked();
      }
    });
    // This is the fourth view routed to onClickAlertMessageFilter, and the only one of them
    // without an activity field.
    view = Utils.findRequiredView(source, R.id.y0, "method 'onClickAlertMessageFilter'");
    viewMessageTypeSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.H6, "method 'onDisplayAreaFloatClicked'");
    viewDisplayAreaFloat = view;
    // This is the last binding; its view is kept for unbind like the others.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisplayAreaFloatClicked();
      }
    });
  }

  /**
   * target is read into a local and the field is cleared before any other work, so a second call
   * throws IllegalStateException instead of releasing twice.
   */
  @Override
  public void unbind() {
    AlertMessageDisplayActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls all 28 activity fields the constructor set, so the activity holds none of these views
    // afterwards. Code that reads them after unbind gets null.
    target.mPlayLl = null;
    target.mListLandIv = null;
    target.mFunctionMenuLoadPictureFl = null;
    target.mFunctionMenuLl = null;
    target.mFunctionMenuLlLand = null;
    target.mMessageListLl = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mMessageDaySelectLl = null;
    target.mMessageDeviceSelectLl = null;
    target.mDateTv = null;
    target.mAlertMessageDayTv = null;
    target.mAlertMessageTypeTv = null;
    target.mAlertMessageDeviceTv = null;
    target.mNoAlertMessageLl = null;
    target.mNoAlertMessageIv = null;
    target.mNoAlertMessageTv = null;
    target.mSelectChannelLl = null;
    target.mSelectChannelTv = null;
    target.mMsgNumTv = null;
    target.mNewsTv = null;
    target.mListHolderLayout = null;
    target.mMessageFilterLl = null;
    target.mMessageSelectTypeBinocularFilterLl = null;
    target.mMessageSelectTypeBinocularTv = null;
    target.mAlertMessageCompleteVideoTv = null;
    target.mAlertMessagePausePlayIv = null;
    target.mDisplayPlaybackTv = null;

    // Each listener is an anonymous class that holds target, so detaching it removes the views'
    // reference back to the activity.
    viewListLand.setOnClickListener(null);
    viewListLand = null;
    viewMessageDaySelect.setOnClickListener(null);
    viewMessageDaySelect = null;
    viewMessageDeviceSelect.setOnClickListener(null);
    viewMessageDeviceSelect = null;
    viewSelectChannel.setOnClickListener(null);
    viewSelectChannel = null;
    viewNews.setOnClickListener(null);
    viewNews = null;
    viewBinocularFilter.setOnClickListener(null);
    viewBinocularFilter = null;
    viewCompleteVideo.setOnClickListener(null);
    viewCompleteVideo = null;
    viewPausePlay.setOnClickListener(null);
    viewPausePlay = null;
    viewDisplayPlayback.setOnClickListener(null);
    viewDisplayPlayback = null;
    ((CompoundButton) viewRecordCheck).setOnCheckedChangeListener(null);
    viewRecordCheck = null;
    ((CompoundButton) viewRecordCheckOther).setOnCheckedChangeListener(null);
    viewRecordCheckOther = null;
    viewSavePhoto.setOnClickListener(null);
    viewSavePhoto = null;
    viewCapture.setOnClickListener(null);
    viewCapture = null;
    viewCaptureOther.setOnClickListener(null);
    viewCaptureOther = null;
    viewSound.setOnClickListener(null);
    viewSound = null;
    viewSoundOther.setOnClickListener(null);
    viewSoundOther = null;
    viewMessageTypeSelect.setOnClickListener(null);
    viewMessageTypeSelect = null;
    viewDisplayAreaFloat.setOnClickListener(null);
    viewDisplayAreaFloat = null;

    // super.unbind runs last, after this class has released its own state, mirroring the
    // constructor where super ran first.
    super.unbind();
  }
}
