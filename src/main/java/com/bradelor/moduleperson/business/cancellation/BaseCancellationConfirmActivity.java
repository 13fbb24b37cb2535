/*
 * Abstract confirmation screen for closing the user's account; a subclass supplies the layout and
 * decides when to call showExitDialog. Confirming in that dialog shows the loading dialog and
 * sends a cancel-account request with the stored access token, and the reply is handled on the UI
 * thread. Each outcome is recorded on the shared cancellation task as a status and, on failure, a
 * message: success uploads the task and logs out with a restart, failure shows a toast built from
 * the error code. The task is uploaded on destroy if that has not happened yet, and shouldLogout
 * makes the back button log out once the account is gone.
 */
package com.bradelor.moduleperson.business.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.activity.setting.SettingActivity;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.business.cancellation.dialog.CancelAccountConfirmDialog;
import com.bradelor.moduleperson.report.CancellationTask;
import com.bradelor.moduleperson.report.DefaultCancellationTask;
import com.bradelor.moduleperson.pojo.CancellationResultInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.weight.ToastMaker;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.Locale;

public abstract class BaseCancellationConfirmActivity extends BaseActivity {
    @BindView(R2.id.D1)
    View mView;

    private MessageDialog exitDialog;

    /**
     * Set from the last cancellation result, so pressing back after a success logs out instead of
     * merely closing.
     */
    protected boolean shouldLogout = false;

    protected UserPreferences userManager;
    protected CancellationTask cancelTask;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.A);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up views
        // such as D1 in that layout.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        applyStatusBarColor();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.A));
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL)
            mView.setRotation(180.0f);
        // Picks up the current cancellation task, which may be null; subclasses such as
        // CancellationActivity replace it right after this returns.
        cancelTask = DefaultCancellationTask.getCurrent();
        if (cancelTask != null) {
            cancelTask.setStatus(1);
        }
        userManager = UserPreferences.getInstance();
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onDestroy() {
        // BaseActivity's onDestroy runs first, cancelling any pending request and dismissing the
        // loading dialog, before this screen's own cleanup.
        super.onDestroy();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        // Uploads the task only if it has not been uploaded yet, so a success path that already
        // uploaded it is not sent twice.
        if (cancelTask != null && !cancelTask.isUploaded()) {
            cancelTask.upload();
        }
    }

    @OnClick(R2.id.D1)
    void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (shouldLogout) {
            logoutAndRestart();
        } else {
            finish();
        }
    }

    protected void requestCancellation() {
        // The returned id is kept in requestId, so dismissing the loading dialog or leaving the
        // screen cancels the request.
        requestId = ApiManager.peekInstance().getAccountModule().cancelAccount(
                UserPreferences.getInstance().getAccessToken(),
                CancellationResultInfo.class,
                new ResultCallback<Integer, CancellationResultInfo>() {
                    // Success means a non-null reply whose ack equals "200"; for example an ack of
                    // "500" is recorded with Msg, the status becomes 2, and the reply's error code
                    // is passed on, while a null reply gives status 2 and error -1.
                    private void handleResult(CancellationResultInfo resultInfo) {
                        boolean result;
                        dismissLoading();
                        if (resultInfo != null) {
                            if ("200".equals(resultInfo.getAck())) {
                                result = true;
                            } else {
                                result = false;
                                cancelTask.Msg(resultInfo.getAck());
                            }
                        } else {
                            result = false;
                        }
                        cancelTask.setStatus(result ? 3 : 2);
                        onCancellationResult(result, resultInfo != null ? resultInfo.getError() : -1);
                    }

                    @Override
                    public void onResultBack(Integer requestCode, CancellationResultInfo result, IOException e) {
                        // requestId is cleared before handleResult calls dismissLoading, so the
                        // dismiss listener does not cancel the request that has just finished.
                        requestId = 0L;
                        runOnUiThread(() -> handleResult(result));
                    }
                });
    }

    /**
     * On success the task is uploaded before logging out; on failure ErrorMessages turns the code,
     * -1 when there was no reply, into the toast text.
     */
    protected void onCancellationResult(boolean result, int error) {
        shouldLogout = result;
        if (result) {
            cancelTask.upload();
            logoutAndRestart();
        } else {
            ToastMaker.makeText(BaseCancellationConfirmActivity.this, ErrorMessages.getMessage(BaseCancellationConfirmActivity.this, error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The loading dialog is shown before the request starts, so requestId is set while the dialog
     * is on screen and closing it cancels the request.
     */
    protected void startCancellation() {
        showDefaultLoading();
        requestCancellation();
    }

    /**
     * The dialog is built once; on first creation it is shown at once, and later calls only show
     * it again if it has been closed.
     */
    protected void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CancelAccountConfirmDialog(this, view -> onConfirmClick(view));
            exitDialog.show();
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private void onConfirmClick(View view) {
        startCancellation();
    }

    private void logoutAndRestart() {
        SettingActivity.logoutAndRestart(this, true);
    }
}
