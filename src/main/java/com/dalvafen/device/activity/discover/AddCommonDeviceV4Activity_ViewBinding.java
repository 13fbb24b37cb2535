/*
 * Binds the V4 device search screen. Its views are looked up by id in the source view and written
 * into the activity. Only the input button and the not-found text get debouncing listeners, which
 * call onInputClicked and onNotFoundClicked with no arguments. The constructor must run on the UI
 * thread after inflation, and unbind must run once to clear the fields and the listeners.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.ImageView;
import com.bravora.commonutils.weight.JARecyclerView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of AddCommonDeviceV4Activity by their ids; routes clicks to onInputClicked, onNotFoundClicked.
 */
public class AddCommonDeviceV4Activity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null here makes a later unbind throw.
   */
  private AddCommonDeviceV4Activity target;

  /**
   * Both stored views exist only so that unbind can clear their listeners.
   */
  private View viewdevice_v2_input_btn;

  private View viewdevice_v2_not_found_tv;

  @UiThread
  public AddCommonDeviceV4Activity_ViewBinding(final AddCommonDeviceV4Activity target, View source) {
    this.target = target;

    // mCommonTitleTv is filled from device_v2_loading_tv and mAddDeviceTv from device_v2_title_tv;
    // the field names and ids pair up this way.
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.device_v2_loading_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mAddDeviceTv = Utils.findRequiredViewAsType(source, R.id.device_v2_title_tv, "field 'mAddDeviceTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.device_v2_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.device_v2_list_layout, "field 'mListLayout'", LinearLayout.class);
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.device_v2_loading_img, "field 'mLoadingIv'", ImageView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.device_v2_error_layout, "field 'mErrorLayout'", LinearLayout.class);
    target.mErrorTipTv = Utils.findRequiredViewAsType(source, R.id.device_v2_error_tip_tv, "field 'mErrorTipTv'", TextView.class);
    viewdevice_v2_not_found_tv = Utils.findRequiredView(source, R.id.device_v2_not_found_tv, "field 'mNotFoundTv' and method 'onNotFoundClicked'");
    target.mNotFoundTv = Utils.castView(viewdevice_v2_not_found_tv, R.id.device_v2_not_found_tv, "field 'mNotFoundTv'", TextView.class);
    target.mHandInputTv = Utils.findRequiredViewAsType(source, R.id.device_v2_hand_input_tv, "field 'mHandInputTv'", TextView.class);
    // The input button is cast to TextView, not Button, so the activity's field must be typed to
    // match.
    viewdevice_v2_input_btn = Utils.findRequiredView(source, R.id.device_v2_input_btn, "field 'mInputBtn' and method 'onInputClicked'");
    target.mInputBtn = Utils.castView(viewdevice_v2_input_btn, R.id.device_v2_input_btn, "field 'mInputBtn'", TextView.class);
    target.mSearchingTv = Utils.findRequiredViewAsType(source, R.id.device_v2_searching_tv, "field 'mSearchingTv'", TextView.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.device_v2_search_img, "field 'mSearchIv'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_v2_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The input list is cast to JARecyclerView, and the device list above is cast to a plain
    // RecyclerView.
    target.mInputRv = Utils.findRequiredViewAsType(source, R.id.device_v2_input_recycler, "field 'mInputRv'", JARecyclerView.class);
    // Debouncing drops a tap that comes before the previous one has been handled.
    viewdevice_v2_input_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClicked();
      }
    });
    viewdevice_v2_not_found_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotFoundClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCommonDeviceV4Activity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mAddDeviceTv = null;
    target.mRootLl = null;
    target.mListLayout = null;
    target.mLoadingIv = null;
    target.mErrorLayout = null;
    target.mErrorTipTv = null;
    target.mNotFoundTv = null;
    target.mHandInputTv = null;
    target.mInputBtn = null;
    target.mSearchingTv = null;
    target.mSearchIv = null;
    target.mRecyclerView = null;
    target.mInputRv = null;

    // Removing the listeners drops their captured reference to target.
    viewdevice_v2_input_btn.setOnClickListener(null);
    viewdevice_v2_input_btn = null;
    viewdevice_v2_not_found_tv.setOnClickListener(null);
    viewdevice_v2_not_found_tv = null;
  }
}
