package com.bradelor.moduleperson.activity.alarm;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.chenenyu.router.Router;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;

/**
 * Base of the full-screen alert message viewer: it sets the subclass's layout and binds its
 * views, and runs the title bar (back button, title, and a "more" button on the end side that
 * stays hidden until the subclass shows it).
 */
public abstract class BaseMessageScreenInfoActivity extends BaseActivity {

    protected FrameLayout mTitleBarMoreFl;
    protected ImageView mTitleBarMoreIv;

    /** The screen's layout; it holds the common title bar and the more button (title_bar_more_fl). */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the route's extras (uid_key, message_position) into the screen's fields
        Router.injectParams(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mTitleBarMoreFl = findViewById(R.id.title_bar_more_fl);
        mTitleBarMoreIv = findViewById(R.id.title_bar_more_iv);
    }

    protected void initTitleBar() {
        initBackButton();
    }

    protected void showTitle(String title) {
        setTitleText(title);
    }

    protected void setMoreIcon(int iconRes) {
        mTitleBarMoreIv.setImageResource(iconRes);
    }

    protected void showLoading() {
        showDefaultLoading();
    }
}
