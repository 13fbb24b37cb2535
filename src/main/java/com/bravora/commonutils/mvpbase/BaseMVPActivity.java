package com.bravora.commonutils.mvpbase;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.weight.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity driven by presenters: shows {@link #getLayoutId()}, lets the subclass attach its
 * presenters in {@link #bindPresenter()} and set up its views in {@link #init()}, and detaches the
 * presenters when it is destroyed.
 */
public class BaseMVPActivity extends CommonActivity implements MvpView {

    private final List<MvpPresenter<?>> presenters = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        bindPresenter();
        init();
    }

    /** The layout of the screen; 0 when the subclass sets its content itself. */
    protected int getLayoutId() {
        return 0;
    }

    /** Attach the presenters here, with {@link #updatePresenter}. */
    protected void bindPresenter() {
    }

    /** Set up the views here. */
    protected void init() {
    }

    /** Attaches the presenter to this activity; it is detached in onDestroy. */
    @SuppressWarnings("unchecked")
    protected <V> void updatePresenter(MvpPresenter<V> presenter) {
        if (presenter == null) {
            return;
        }
        presenter.attachView((V) this, this);
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    protected <V> void addPresenter(MvpPresenter<V> presenter) {
        updatePresenter(presenter);
    }

    /** Shows the string resource as a short toast. */
    public void showToast(int resId) {
        ToastUtils2.showToast(this, resId);
    }

    /** Shows the text as a short toast. */
    public void showToast(String text) {
        ToastUtils2.showToast(this, text);
    }

    /** Shows the text as a short toast. */
    public void showTextToast(String text) {
        showToast(text);
    }

    @Override
    protected void onDestroy() {
        for (MvpPresenter<?> presenter : presenters) {
            presenter.detachView();
        }
        presenters.clear();
        super.onDestroy();
    }
}
