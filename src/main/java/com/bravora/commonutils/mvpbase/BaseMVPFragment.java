package com.bravora.commonutils.mvpbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment (a page of the home screen) driven by presenters: inflates {@link #getLayoutId()},
 * binds its views, lets the subclass attach presenters ({@link #initPresenter()},
 * {@link #bindPresenter()}) and set up its views ({@link #initView()}), and detaches the presenters
 * when its view goes away. Its host passes new intents on through {@link #onHostNewIntent}.
 */
public class BaseMVPFragment extends Fragment implements MvpView {

    private final List<MvpPresenter<?>> presenters = new ArrayList<>();
    private Unbinder unbinder;
    private String tabTag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        initPresenter();
        bindPresenter();
        if (view != null) {
            initView();
        }
        return view;
    }

    /** The layout of the page; 0 for a page without one. */
    protected int getLayoutId() {
        return 0;
    }

    /** Attach the presenters here, with {@link #addPresenter}. */
    protected void initPresenter() {
    }

    protected void bindPresenter() {
    }

    /** Set up the views here; they are bound already. */
    protected void initView() {
    }

    /** Attaches the presenter to this fragment; it is detached with the fragment's view. */
    @SuppressWarnings("unchecked")
    protected <V> void addPresenter(MvpPresenter<V> presenter) {
        if (presenter == null) {
            return;
        }
        presenter.attachView((V) this, getContext());
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    protected <V> void updatePresenter(MvpPresenter<V> presenter) {
        addPresenter(presenter);
    }

    /** Called by the host activity with each intent it receives while this page exists. */
    public void onHostNewIntent(Intent intent) {
        onNewIntent(intent);
    }

    /** A new intent reached the host; pages that act on intents override this. */
    public void onNewIntent(Intent intent) {
    }

    /** The text of a string resource of the app. */
    public String getSourceString(int id) {
        return getResources().getString(id);
    }

    public void setTabTag(String tag) {
        tabTag = tag;
    }

    /** The tag of the tab that shows this page. */
    public String getTabTag() {
        return tabTag;
    }

    @Override
    public void onDestroyView() {
        for (MvpPresenter<?> presenter : presenters) {
            presenter.detachView();
        }
        presenters.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
