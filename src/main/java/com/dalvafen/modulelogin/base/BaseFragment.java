/*
 * Base for fragments that inflate a layout, bind views with ButterKnife and keep a loading dialog.
 * onCreateView inflates the layout and binds views. onViewCreated builds the dialog, picking its
 * style from a global flag, then calls initData and initViews. onDestroyView unbinds and hides the
 * dialog. It also offers toast helpers, including one that turns an IOException into a
 * network-error message.
 */
package com.dalvafen.modulelogin.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvafen.http.utils.NetErrorUtil;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * onCreateView时绑定view用
     */
    private Unbinder unbinder;

    /**
     * Runnables posted to this handler run on the main thread, so subclasses can update views from
     * background callbacks.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onViewCreated时创建，onDestroyView时关闭
     */
    protected Dialog loadingDialog;

    /**
     * Does nothing before onViewCreated has created the dialog. The isShowing checks make repeated
     * show or hide calls harmless.
     */
    protected void setLoadingDialogShown(boolean isShown) {
        if (loadingDialog == null) {
            return;
        }
        if (isShown) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        if (ListConstants.X35_STYLE_ENABLED) {
            loadingDialog = new LoadingDialog2(context);
        }else{
            loadingDialog = new LoadingDialog(context);
        }

        // initData runs before initViews, and both run after the dialog exists, so either may show
        // it.
        initData();
        initViews();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    protected abstract void initData();

    protected String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    protected void showToast(int resId) {
        showToastText(getString(resId));
    }

    protected void showToastText(String text) {
        ToastMaker.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The tip text gets a suffix from NetErrorUtil. A code of 0 or more is appended as "(404)" for
     * 404, -2 adds "(UnknownHost)", and any other negative code or a null exception leaves the tip
     * unchanged. requireContext throws if the fragment is not attached.
     */
    protected void showNetworkError(@Nullable IOException e) {
        Context context = requireContext();
        String toastText = context.getString(StringResourceIds.networkErrorTip);
        if (e != null) {
            int errorCode = NetErrorUtil.getErrorCode(e);
            if (errorCode >= 0) {
                toastText += "(" + errorCode + ")";
            } else if (errorCode == -2) {
                toastText += "(UnknownHost)";
            }
        }
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never created. The dialog is hidden so it does not
        // outlive the view it was shown over.
        if (unbinder != null) {
            unbinder.unbind();
        }
        setLoadingDialogShown(false);
    }
}
