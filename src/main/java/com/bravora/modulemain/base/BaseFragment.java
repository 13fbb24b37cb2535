package com.bravora.modulemain.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;

/**
 * Base of the home module's fragments: keeps the host context from attach to detach and the
 * root view the fragment inflates, looks up texts and shows one loading dialog.
 */
public class BaseFragment extends Fragment {

    /** The host, set on attach and cleared on detach. */
    protected Context mContext;
    /** The view the fragment inflated in onCreateView. */
    protected View mRootView;
    private LoadingDialog loadingDialog;
    /** The partner (ODM) configuration. */
    protected JAODMManager appConfig;
    /** The theme's colour, for refresh spinners. */
    protected int themeColorId;
    protected int refreshColor;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        appConfig = JAODMManager.mJAODMManager;
        if (appConfig != null) {
            themeColorId = Color.parseColor(appConfig.getJaodmConfigInfo().getThemeColor());
        }
        refreshColor = themeColorId;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    public String getSourceString(int id) {
        return getResources().getString(id);
    }

    public String getSrcString(int id) {
        return getSourceString(id);
    }

    public String getResString(int id) {
        return getSourceString(id);
    }

    public String getStringRes(int id) {
        return getSourceString(id);
    }

    /** True while the fragment is added, shown and not hidden. */
    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    protected void showLoading() {
        if (mContext == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The host screen got a new intent (the home tabs hear it). */
    public void onNewIntent(Intent intent) {
    }

    /** The host screen's window gained or lost focus. */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** Back was pressed while this page shows: true when the page handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    /** A page this fragment's host opened came back with this result; the home tabs override it. */
    public void onPageResult(Intent data) {
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }
}
