/*
 * Lists the callbacks a control's view reacts to: showing and hiding its panel and hint, enabling
 * or disabling it, and touch down, move, release and reset.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;

public interface ControlView extends MvpView {

    public void onControlMove();

    public void enableControl();

    public void showControlPanel();

    public void showControlHint();

    public void onControlDown();

    public void hideControlHint();

    public void resetControl();

    public void hideControlPanel();

    public void disableControl();

    public void releaseControl();

}
