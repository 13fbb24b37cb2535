package com.bravora.commonutils.mvpbase;

import android.content.Context;

/**
 * The base of the presenters: holds the attached view and its context, and tells subclasses when
 * a view has been attached. {@link #getView()} is null while no view is attached, so work that
 * ends after the view left finds nothing to update.
 *
 * @param <V> the type of the view
 */
public class BasePresenter<V> implements MvpPresenter<V> {

    private V view;
    private Context context;

    public BasePresenter() {
        initHandler();
    }

    /**
     * Called once, as the presenter is made: subclasses that post work back to the making thread
     * create their handler here.
     */
    protected void initHandler() {
    }

    @Override
    public void attachView(V view, Context context) {
        this.view = view;
        this.context = context;
        onViewAttached();
    }

    @Override
    public void detachView() {
        onDestroy();
        view = null;
    }

    /** Called when the view is detached for good; subclasses stop their work here. */
    public void onDestroy() {
    }

    /** Called after a view has been attached; subclasses start their work here. */
    protected void onViewAttached() {
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** The context of the host the view was attached from (kept after the view is detached). */
    public Context getContext() {
        return context;
    }
}
