package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.BasePresenter;

/**
 * Presenter for MultiItemView.
 */
public interface MultiItemPresenter extends BasePresenter<MultiItemView> {

    public void refreshData();

    public boolean isLoading();

    public void onResume();

    public void onPageSelected(int i);

    public void handleCommand(PlayerControl playerControl);

    public void setAutoRefresh(boolean autoRefresh);

    public int getCurrentPage();

    /**
     * in must not be null.
     */
    public void restoreState(@NonNull Bundle in);

    public void setVisible(boolean z);

    public void setFilter(String filter);

    public void onPause();

    public void release();

    public boolean isEmpty();

    public int getItemCount();

    public void setItemType(int type);

    public void scrollToPosition(int position);

    /**
     * Varargs form of updateValue. A call with no values passes an empty array, which
     * implementations must handle.
     */
    public void updateValues(int type, float... values);

    public void updateValue(int type, float value);

}
