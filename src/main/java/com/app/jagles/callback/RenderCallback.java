package com.app.jagles.callback;

/**
 * What a GLVideoRender asks of the view controller that drives it: animation ends, loading masks
 * per screen, scale resets and texture removal.
 */
public interface RenderCallback {

    void onAnimationEnd(int type);

    boolean isLoadingShow(int index);

    void disableRender();

    void removeImageTexture(int texture);

    void requestFishEyeReset();

    void resetScale(int duration);

    void setReverseMode(boolean reverse);
}
