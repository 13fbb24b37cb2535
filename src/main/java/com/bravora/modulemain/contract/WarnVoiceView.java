/*
 * Declares the view that PlaybackPresenterView's presenter drives. It shows loading, the warning
 * voice list plus one extra entry of the same type, the empty state, tips with a success flag, and
 * the playing state.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;

import java.util.List;

public interface WarnVoiceView extends MvpView {

    void hideLoading();

    void showVoiceList(List<WarnVoiceListInfo.VoiceListData> list, WarnVoiceListInfo.VoiceListData data);

    void showEmpty();

    void showTip(String msg, boolean isSuccess);

    void runOnUiThread(Runnable runnable);

    void refreshList();

    void setPlaying(boolean isPlaying);

    void clearList();

    void setEnabled(boolean isSettingWarnVoice);
}
