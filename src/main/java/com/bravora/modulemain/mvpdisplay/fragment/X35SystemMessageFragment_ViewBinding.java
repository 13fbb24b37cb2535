/*
 * Connects the system message fragment's layout to its view fields through Butterknife. The
 * constructor finds each required view by resource id in the source view, casts it to the field's
 * type and assigns it to the target fragment; the reset view also gets a click handler that calls
 * the fragment's resetLoadClick. unbind undoes this once, nulling every bound field and removing
 * that click listener.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravora.modulemain.R;

public class X35SystemMessageFragment_ViewBinding implements Unbinder {
  private X35SystemMessageFragment target;

  private View resetLoadDataView;

  @UiThread
  public X35SystemMessageFragment_ViewBinding(final X35SystemMessageFragment target, View source) {
    this.target = target;

    target.showSystemMessageLl = Utils.findRequiredViewAsType(source, R.id.lw, "field 'showSystemMessageLl'", LinearLayout.class);
    target.sysMsgRecyclerview = Utils.findRequiredViewAsType(source, R.id.cm, "field 'sysMsgRecyclerview'", RecyclerView.class);
    target.noSystemMessageLl = Utils.findRequiredViewAsType(source, R.id.vn, "field 'noSystemMessageLl'", LinearLayout.class);
    target.noSystemMessageIv = Utils.findRequiredViewAsType(source, R.id.un, "field 'noSystemMessageIv'", ImageView.class);
    target.noMessageTv = Utils.findRequiredViewAsType(source, R.id.rn, "field 'noMessageTv'", TextView.class);
    View view;
    // The reset view is fetched untyped first so the same reference can be kept in
    // resetLoadDataView, which lets unbind remove its click listener later.
    view = Utils.findRequiredView(source, R.id.Yt, "field 'resetLoadData' and method 'resetLoadClick'");
    target.resetLoadData = Utils.castView(view, R.id.Yt, "field 'resetLoadData'", TextView.class);
    resetLoadDataView = view;
    // Butterknife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // burst of taps calls resetLoadClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetLoadClick();
      }
    });
    target.mListContentSrl = Utils.findRequiredViewAsType(source, R.id.Kj, "field 'mListContentSrl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35SystemMessageFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again on an
    // already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showSystemMessageLl = null;
    target.sysMsgRecyclerview = null;
    target.noSystemMessageLl = null;
    target.noSystemMessageIv = null;
    target.noMessageTv = null;
    target.resetLoadData = null;
    target.mListContentSrl = null;

    resetLoadDataView.setOnClickListener(null);
    resetLoadDataView = null;
  }
}
