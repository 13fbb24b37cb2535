/*
 * Fills fifteen view fields of the fragment from the given root and connects five click targets to
 * its handlers. Each clicked view is kept so that unbind can remove its listener. The constructor
 * needs the fragment's views to already exist. Unbind leaves both the fragment's fields and this
 * object's views null. Two ids serve as both a field and a click target: the cancel-search text
 * and the clear icon.
 */
package com.bravora.modulemain.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds DeviceListFragmentV2's views in fragment_bvc_voice_door_bell and its clicks: the two add
 * buttons, the offline banner's close, the search bar's cancel (its cancel text) and clear (its
 * clear icon).
 */
public class DeviceListFragmentV2_ViewBinding implements Unbinder {
  private DeviceListFragmentV2 target;
  /**
   * The clicked views are held here rather than read back from the fragment. Unbind nulls the
   * fragment's fields first but still has to remove these listeners, and three of the targets have
   * no field at all.
   */
  private View viewAddBottom;
  private View viewAddEmpty;
  private View viewCancelPrompt;
  private View viewCancelSearch;
  private View viewClearSearch;

  @UiThread
  public DeviceListFragmentV2_ViewBinding(final DeviceListFragmentV2 target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if its id is absent from the layout or has another
    // view type.
    target.mDeviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mDeviceRecyclerView'", RecyclerView.class);
    target.mEmptyListContainer = Utils.findRequiredViewAsType(source, R.id.vs_empty_list, "field 'mEmptyListContainer'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mClearInputIv = Utils.findRequiredViewAsType(source, R.id.iv_clear_input_connect, "field 'mClearInputIv'", ImageView.class);
    target.mSearchNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_no_data_layout, "field 'mSearchNoDataLayout'", LinearLayout.class);
    target.mSearchNoDataTv = Utils.findRequiredViewAsType(source, R.id.tv_search_no_data, "field 'mSearchNoDataTv'", TextView.class);
    target.mSearchDevicesEt = Utils.findRequiredViewAsType(source, R.id.et_search_devices, "field 'mSearchDevicesEt'", EditText.class);
    target.mNetworkTitleLl = Utils.findRequiredViewAsType(source, R.id.ll_network_title, "field 'mNetworkTitleLl'", LinearLayout.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_container, "field 'mListContainer'", LinearLayout.class);
    target.mSearchDeviceLl = Utils.findRequiredViewAsType(source, R.id.ll_search_device, "field 'mSearchDeviceLl'", LinearLayout.class);
    target.itemAdIv = Utils.findRequiredViewAsType(source, R.id.iv_item_ad_iv, "field 'itemAdIv'", ImageView.class);
    target.itemTeachTv = Utils.findRequiredViewAsType(source, R.id.tv_item_teach_tv, "field 'itemTeachTv'", TextView.class);
    target.mCancelSearchTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'mCancelSearchTv'", TextView.class);
    target.itemAddTv = Utils.findRequiredViewAsType(source, R.id.tv_item_add_tv, "field 'itemAddTv'", TextView.class);
    target.mNetworkTipTv = Utils.findRequiredViewAsType(source, R.id.tv_network_tip, "field 'mNetworkTipTv'", TextView.class);
    // Both add targets, the bottom button and the empty-list tip, run the same handler and pass it
    // the tapped view.
    viewAddBottom = Utils.findRequiredView(source, R.id.fragment_bvc_bottom_action_btn, "method 'onAddTvClicked'");
    // ButterKnife's debouncing listener drops a tap that comes too soon after another debounced
    // tap, so a quick double tap runs the handler once.
    viewAddBottom.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTvClicked(p0);
      }
    });
    viewAddEmpty = Utils.findRequiredView(source, R.id.fragment_bvc_empty_click_tips_tv, "method 'onAddTvClicked'");
    viewAddEmpty.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTvClicked(p0);
      }
    });
    // This handler takes no arguments, unlike the other four.
    viewCancelPrompt = Utils.findRequiredView(source, R.id.fragment_bvc_network_layout_cancel_iv, "method 'onCancelPromptClicked'");
    viewCancelPrompt.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPromptClicked();
      }
    });
    // This is the same id as mCancelSearchTv, so that text view is both stored and clicked.
    viewCancelSearch = Utils.findRequiredView(source, R.id.tv_cancel_search, "method 'onCancelSearchClicked'");
    viewCancelSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelSearchClicked(p0);
      }
    });
    // This is the same id as mClearInputIv, so the clear icon is both stored and clicked.
    viewClearSearch = Utils.findRequiredView(source, R.id.iv_clear_input_connect, "method 'onClearContentClicked'");
    viewClearSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearContentClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragmentV2 target = this.target;
    // Unbinding a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment no longer refers to the bound views.
    target.mDeviceRecyclerView = null;
    target.mEmptyListContainer = null;
    target.mRefreshLayout = null;
    target.mClearInputIv = null;
    target.mSearchNoDataLayout = null;
    target.mSearchNoDataTv = null;
    target.mSearchDevicesEt = null;
    target.mNetworkTitleLl = null;
    target.mListContainer = null;
    target.mSearchDeviceLl = null;
    target.itemAdIv = null;
    target.itemTeachTv = null;
    target.mCancelSearchTv = null;
    target.itemAddTv = null;
    target.mNetworkTipTv = null;
    // Each listener is removed before its view is dropped, so these views no longer call back into
    // the fragment.
    viewAddBottom.setOnClickListener(null);
    viewAddBottom = null;
    viewAddEmpty.setOnClickListener(null);
    viewAddEmpty = null;
    viewCancelPrompt.setOnClickListener(null);
    viewCancelPrompt = null;
    viewCancelSearch.setOnClickListener(null);
    viewCancelSearch = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;
  }
}
