/*
 * Shows the signed-in user's login history as a paged list, with pull-to-refresh and a load-more
 * step when the list is scrolled to the bottom. It also shows a hint whose change-password phrase
 * becomes a link for login type 0. onCreate binds the views and fires the first request.
 * requestLogs sends each query with a LoginRecordResultCallback that carries whether a loading
 * dialog was shown and a load type of "", "pull" or "up". The result runnable later updates
 * loadedCount, total, adapter and the visible layout on this activity. loadMore uses loadedCount
 * and total to decide whether to fetch another page, and scheduleLoad sends that request one
 * second later.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cloud.ApiManager;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.LoginRecordAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.http.pojo.user.LoginRecordInfo;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ScrollLinearLayoutManager;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 1。新建各种布局
 * 2。设置标题和副标题
 * 3.用接口获取登录日志，当没有日志或是获取日志失败时给加载图片
 */
public class LoginRecordActivity extends BaseActivity {
    @BindView(R2.id.tv_suggest)
    TextView tvSuggest;
    @BindView(R2.id.login_log_recyclerview)
    RecyclerView loginLogRecyclerview;
    @BindView(R2.id.login_log_refresh)
    SwipeRefreshLayout loginLogRefresh;
    @BindView(R2.id.log_layout)
    LinearLayout logLayout;
    @BindView(R2.id.img_no_log)
    ImageView mImgNoLog;
    @BindView(R2.id.tv_no_log)
    TextView mTvNoLog;
    @BindView(R2.id.layout_no_log)
    RelativeLayout mLayoutNoLog;
    @BindView(R2.id.img_no_net)
    ImageView mImgNoNet;
    @BindView(R2.id.tv_no_net)
    TextView mTvNoNet;
    @BindView(R2.id.reload)
    TextView mReload;
    @BindView(R2.id.layout_no_net)
    RelativeLayout mLayoutNoNet;
    /**
     * Created by the result runnable on the first successful non-empty load, and set to null on a
     * pull refresh so that a fresh one replaces it. loadMore calls into it, so it exists by the
     * time a bottom scroll triggers loading.
     */
    LoginRecordAdapter adapter;
    /**
     * Offset of the next page. Each successful non-empty result advances it by pageSize, and a
     * pull refresh sets it to exactly pageSize.
     */
    int loadedCount = 0;
    int pageSize = 10;
    Handler handler = new Handler();
    ScrollLinearLayoutManager layoutManager;
    /**
     * Total record count as text, taken from the last successful response; loadMore parses it as
     * an int.
     */
    String total;
    boolean hasData;
    /**
     * Set by loadMore when it requests the final partial page, so that the result shows the
     * no-more footer; the result runnable clears it again.
     */
    boolean noMoreData = false;

    /**
     * Requests one page after a one-second delay on the activity's handler, with load type "up"
     * and no loading dialog. loadMore passes pageSize as the third argument.
     */
    private void scheduleLoad(final String accessToken, final int start, final int end) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLogs(accessToken, start, end, false, "up");
            }
        }, 1000);
    }

    /**
     * Reload resets paging and refetches the first ten records with the loading dialog, so a
     * failure shows the no-network layout again instead of a toast.
     */
    @OnClick({R2.id.reload})
    public void onClick() {
        loadedCount = 0;
        pageSize = 10;
        showDefaultLoading();
        requestLogs(UserPreferences.getInstance().getAccessToken(), 0, 10, true, "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_record);
        ButterKnife.bind(this);
        initBackButton();
        setTitleText(getSourceString(StringResourceIds.string_ljry_login_info));
        String accessToken = UserPreferences.getInstance().getAccessToken();

        // The first request shows the loading dialog; its result dismisses it and, on failure,
        // switches to the no-network layout.
        showDefaultLoading();
        requestLogs(accessToken, 0, pageSize, true, "");

        mTvNoLog.setText(getSourceString(StringResourceIds.string_ljry_noting_login_info));
        mTvNoNet.setText(getSourceString(StringResourceIds.string_ljry_try_refresh));
        mReload.setText(getSourceString(StringResourceIds.string_lecy_refresh));
        String suggest = getSourceString(StringResourceIds.string_ljry_suggest_info);
        SpannableStringBuilder sb = new SpannableStringBuilder(suggest);

        // Stays -1 unless the login type is 0 and the hint contains the forget-password phrase, so
        // the link is added only in that case.
        int position=-1; //用户修改密码的位置
        if (UserPreferences.getInstance().getLoginType() == 0) {
            position = suggest.indexOf(getSourceString(StringResourceIds.string_cfsz_alarm_forget_password));
        }

        if (position != -1) {
            // The span covers exactly the matched phrase, from position to position plus the
            // phrase's length. Tapping it opens the change-password screen through the router, and
            // updateDrawState draws it underlined in the link colour.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Router.build("com.bradelor.moduleperson.business.password.ModifyPasswordActivity").go(LoginRecordActivity.this);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.link_text));
                    ds.setUnderlineText(true);
                }
            }, position, position + getSourceString(StringResourceIds.string_cfsz_alarm_forget_password).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvSuggest.setText(sb);
            tvSuggest.setHighlightColor(getResources().getColor(R.color.link_highlight));
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the phrase
            // only looks like a link.
            tvSuggest.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvSuggest.setText(suggest);
        }

        // A caller can pass status "false" to open straight on the no-network layout. The request
        // already started above still replaces that layout when its result arrives.
        if ("false".equals(getIntent().getStringExtra("status"))) {//没有获取到数据，就显示显示无网络照片
            logLayout.setVisibility(View.GONE);
            mLayoutNoLog.setVisibility(View.GONE);
            mLayoutNoNet.setVisibility(View.VISIBLE);
        }


        layoutManager = new ScrollLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loginLogRecyclerview.setLayoutManager(layoutManager);
        loginLogRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second this refetches the first ten records with load type "pull". The
                // spinner stops as soon as the request is sent, not when the result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLogs(UserPreferences.getInstance().getAccessToken(), 0, 10, false, "pull");
                        loginLogRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        loginLogRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE&& !recyclerView.canScrollVertically(1)) {
                    loginLogRefresh.setEnabled(false);
                    loadMore();
                }
            }
        });
    }

    /**
     * Chooses the next step from loadedCount and total. With total 25 and pageSize 10: a
     * loadedCount of 10 is below 15, so a normal page loads; 20 lies in 15..24, so the last page
     * loads and noMoreData is set; 30 shows the no-more toast. While a page loads, list scrolling
     * is locked and the adapter shows its loading footer.
     */
    public void loadMore() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int startPosition = loadedCount;
                int totalCount = Integer.parseInt(total);
                String accessToken = UserPreferences.getInstance().getAccessToken();
                int preEndPosition = totalCount - pageSize;
                if (startPosition < preEndPosition) {//加载更多
                    noMoreData = false;
                    layoutManager.setScrollEnabled(false);
                    adapter.setLoadStatus(LoginRecordAdapter.LoadStatus.LOADING_MORE);
                    adapter.notifyLoadStatusChanged();
                    scheduleLoad(accessToken, startPosition, pageSize);
                } else if (startPosition >= preEndPosition && startPosition < totalCount) {//加载最后一页

                    layoutManager.setScrollEnabled(false);
                    noMoreData = true;
                    adapter.setLoadStatus(LoginRecordAdapter.LoadStatus.LOADING_MORE);
                    adapter.notifyLoadStatusChanged();
                    scheduleLoad(accessToken, startPosition, pageSize);
                } else {
                    ToastUtils2.show(LoginRecordActivity.this, StringResourceIds.string_no_more_login_info);
                    // Re-enables pull-to-refresh, which the scroll listener turned off before
                    // calling loadMore.
                    loginLogRefresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * Each call builds its own callback, so the loading flag and load type travel with that
     * request's result.
     */
    public void requestLogs(String accessToken, int startPosition, int endPosition, boolean showLoading, String loadType) {
        ApiManager.peekInstance().getAccountModule().queryLoginRecords(accessToken, startPosition, endPosition, LoginRecordInfo.class, new LoginRecordResultCallback(this, showLoading, loadType));
    }
}
