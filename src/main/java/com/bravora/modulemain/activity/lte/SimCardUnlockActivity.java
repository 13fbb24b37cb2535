/*
 * Shows and drives the unlock flow for a device's LTE SIM card. onCreate binds the views, initData
 * looks up the device from the "uid_key" extra and decides whether a recharge prompt is due, and
 * initViews picks the button and status texts from the card's getRemainDays() state. A tap on the
 * unlock button either opens the recharge prompt or calls requestUnlock, whose network result is
 * posted back through the shared handler to show a success or failure dialog. Recharge screens
 * opened with request code 791 report back through onActivityResult, which triggers
 * refreshLteStatus. Every back path returns RESULT_OK when rechargeSucceeded is set, and onDestroy
 * dismisses all dialogs and drops pending posts.
 */
package com.bravora.modulemain.activity.lte;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import app.cloud.ApiManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.pojo.CardUnLockInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.Locale;

public class SimCardUnlockActivity
extends BaseActivity {
    /**
     * Hint strings used in order by initViews: the first two fill one TextView each, and the last
     * two are joined into a single view whose tail is a clickable link, so at most three TextViews
     * receive text.
     */
    private static final int[] textResIds = new int[]{StringResourceIds.sim_unlock_hint_1, StringResourceIds.sim_unlock_hint_2, StringResourceIds.sim_unlock_hint_3, StringResourceIds.sim_unlock_hint_link};
    private MessageDialog hintDialog;
    /**
     * Created in initData on the thread running onCreate, so callbacks posted through it run on
     * that thread; onDestroy sets it to null, so late network and command results are dropped
     * instead of touching released dialogs.
     */
    private Handler handler;
    private LoadingDialog loadingDialog;
    @BindView(9718)
    TextView mUnlockTv;
    private DeviceWrapper deviceWrapper;
    @BindView(8926)
    TextView mStatusTv;
    @BindView(9717)
    LinearLayout mUnlockLayout;
    private MessageDialog unlockFailDialog;
    private MessageDialog unlockConfirmDialog;
    private LoginPromptDialog storeDialog;
    /**
     * Set only by updateUnlockState, and nothing here clears it; while it is true, the unlock
     * button opens the recharge prompt instead of requesting an unlock.
     */
    private boolean shouldShowPrompt;
    @BindView(5614)
    FrameLayout mTitleBackFl;
    private MessageDialog rechargeDialog;
    /**
     * Read by setActivityResult to choose RESULT_OK; set after a successful unlock request or a
     * recharge reported through onActivityResult.
     */
    private boolean rechargeSucceeded;
    /**
     * Once true, onUnlockClick ignores further taps, so a successful unlock is not requested
     * again.
     */
    private boolean unlockDone;

    /**
     * Shows the loading dialog and asks the server to unlock the card, using the LTE package SKU
     * and the device's eseeid; it assumes deviceWrapper is set, which onUnlockClick checks before
     * calling.
     */
    private void requestUnlock() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();
        final PackageInfoSource packageInfoSource = this.deviceWrapper.getLTE();
        ApiManager.peekInstance().getDataModule().requestCardUnlock(packageInfoSource.getSku(), this.deviceWrapper.getInfo().getEseeid(), CardUnLockInfo.class, new ResultCallback<Integer, CardUnLockInfo>(){

            @Override
            public void onResultBack(Integer key, CardUnLockInfo result, IOException error) {
                // Posting through the handler moves the UI work onto the activity's thread; a null
                // handler means onDestroy has already run, so the result is discarded.
                if (SimCardUnlockActivity.this.handler != null) {
                    SimCardUnlockActivity.this.handler.post(new Runnable(){

                        @Override
                        public void run() {
                            SimCardUnlockActivity.this.loadingDialog.dismiss();
                            // Only a non-null result with ack 200 counts as success; a null result
                            // or any other ack shows the failure dialog.
                            if (result == null || result.getAck() != 200) {
                                SimCardUnlockActivity.this.showUnlockFailDialog();
                                return;
                            }
                            // Success sets both the flag returned to the caller and unlockDone,
                            // which stops further unlock taps.
                            SimCardUnlockActivity.this.rechargeSucceeded = true;
                            SimCardUnlockActivity.this.unlockDone = true;
                            SimCardUnlockActivity.this.showUnlockConfirmDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run before initViews, because the state switch and shouldShowPrompt both depend on
     * deviceWrapper.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras, deviceWrapper stays null; initViews then uses -1, which matches no
            // state, and onUnlockClick ignores taps.
            String uid = bundle.getString("uid_key");
            this.deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        }
        this.updateUnlockState();
        this.handler = new Handler();
    }

    /**
     * Styles the screen and fills the button, status and hint texts for the card state; it reads
     * deviceWrapper and shouldShowPrompt, so initData must have run first.
     */
    private void initViews() {
        // Layout direction 1 is right-to-left, so the back arrow container is turned 180 degrees
        // to point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            this.mTitleBackFl.setRotation(180.0f);
        }
        this.setTitleText(this.getSourceString(StringResourceIds.sim_unlock_title));
        // The X35 style swaps in an immersive status bar, fixed title colors, and a card
        // background with 12dp margins on every side and 44dp bottom padding; other styles keep
        // the layout's defaults.
        if (ListConstants.X35_STYLE_ENABLED) {
            if (StatusBarUtils2.canChangeStatusBar(this)) {
                StatusBarUtils2.setImmersive(this, true);
                StatusBarUtils2.applyImmersive(this);
                StatusBarUtils2.setStatusBarColor(this, this.getResources().getColor(com.bravora.commonutils.R.color.status_bar_color));
                StatusBarUtils2.setDarkText(this, true);
            }
            this.setTitleBarMode(0);
            ((TextView)this.findViewById(com.bravora.commonutils.R.id.common_title_tv)).setTextColor(-13421773);
            ((ImageView)this.findViewById(com.bravora.commonutils.R.id.common_title_back_iv)).setImageTintList(ColorStateList.valueOf(-13421773));
            LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.main_layout);
            mainLayout.setBackgroundResource(R.drawable.bg_main_card);
            FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams)mainLayout.getLayoutParams();
            int dp12 = (int)DensityUtils.dpToPx(this, 12.0f);
            mainLayoutParam.setMargins(dp12, dp12, dp12, dp12);
            mainLayout.setLayoutParams(mainLayoutParam);
            // Only the bottom padding changes; the other three values are passed back as read.
            mainLayout.setPadding(mainLayout.getPaddingStart(), mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), (int)DensityUtils.dpToPx(this, 44.0f));
        }
        // Button and status text for each SIM card state
        switch (this.deviceWrapper == null ? -1 : this.deviceWrapper.getLTE().getRemainDays()) {
            // A null deviceWrapper yields -1, which matches no case and leaves the bound views
            // with their layout defaults. Visibility 8 is GONE and 0 is VISIBLE.
            case 1: {
                this.mUnlockTv.setText(StringResourceIds.sim_unlocked_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button_done);
                this.mStatusTv.setText(StringResourceIds.sim_unlocked_status);
                this.mUnlockLayout.setVisibility(8);
                break;
            }
            case 2: {
                this.mUnlockTv.setText(StringResourceIds.sim_state2_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button);
                this.mStatusTv.setText(StringResourceIds.sim_state2_status);
                this.mUnlockLayout.setVisibility(8);
                break;
            }
            // State 3 is the only one that shows the hint layout and the only one in which
            // onUnlockClick acts; if initData found a recharge prompt due, it is shown right away.
            case 3: {
                this.mUnlockTv.setText(StringResourceIds.sim_unlock_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button);
                this.mStatusTv.setText(StringResourceIds.sim_locked_status);
                this.mUnlockLayout.setVisibility(0);
                if (!this.shouldShowPrompt) break;
                this.showRechargePrompt();
                break;
            }
            case 4: {
                this.mUnlockTv.setText(StringResourceIds.sim_state4_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button);
                this.mStatusTv.setText(StringResourceIds.sim_state4_status);
                this.mUnlockLayout.setVisibility(8);
                break;
            }
            case 5: {
                this.mUnlockTv.setText(StringResourceIds.sim_state5_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button_done);
                this.mStatusTv.setText(StringResourceIds.sim_state5_status);
                this.mUnlockLayout.setVisibility(8);
                break;
            }
            // As the last case, it needs no break.
            case 0: {
                this.mUnlockTv.setText(StringResourceIds.sim_state0_button);
                this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button);
                this.mStatusTv.setText(StringResourceIds.sim_state0_status);
                this.mUnlockLayout.setVisibility(8);
            }
        }
        // textIndex walks textResIds while childIndex walks the children, so children that are not
        // TextViews are skipped without using up a string.
        int textIndex = 0;
        int totalCount = this.mUnlockLayout.getChildCount();
        for (int childIndex = 0; childIndex < totalCount; ++childIndex) {
            View child = this.mUnlockLayout.getChildAt(childIndex);
            // In X35 style the first child is hidden, but if it is a TextView it still receives
            // the first string below.
            if (childIndex == 0 && ListConstants.X35_STYLE_ENABLED) {
                child.setVisibility(8);
            }
            // Once all four strings are used (textIndex 4), any remaining TextViews are left
            // untouched.
            if (!(child instanceof TextView) || textIndex >= textResIds.length) continue;
            if (ListConstants.X35_STYLE_ENABLED) {
                TextView cTextView = (TextView)child;
                // Child 3 gets 11sp text in a fixed color and child 1 gets a 44dp top margin; the
                // others get 15sp and no top margin.
                if (childIndex == 3) {
                    cTextView.setTextSize(11.0f);
                    cTextView.setTextColor(2134061875);
                } else {
                    cTextView.setTextSize(15.0f);
                }
                LinearLayout.LayoutParams cLayoutParams = (LinearLayout.LayoutParams)cTextView.getLayoutParams();
                cLayoutParams.topMargin = childIndex == 1 ? (int)DensityUtils.dpToPx(this, 44.0f) : 0;
                cTextView.setLayoutParams(cLayoutParams);
            }
            // The third and fourth texts share one view; the fourth one is a clickable link
            if (textIndex == 2) {
                String index2Value;
                int index2StartPos;
                String index2Rh = this.getSourceString(textResIds[textIndex]);
                // The link starts one past the end of the third string, skipping the joining
                // space. For example, a 20-character third string and a 6-character link give
                // start 21 and end 27, so only the link text is clickable.
                int index2EndPos = (index2StartPos = index2Rh.length() + 1) + (index2Value = this.getSourceString(textResIds[textIndex + 1])).length();
                SpannableString spannableString = new SpannableString(index2Rh + " " + index2Value);
                TextView textView = (TextView)child;
                spannableString.setSpan(new ClickableSpan(){

                    @Override
                    public void onClick(@NonNull View widget) {
                        // Acts only when HabitPrefs.getOit4G() is 1 and the LTE package is
                        // available. With no package name, a non-empty title is parsed as a URI
                        // and goes through the hint dialog; otherwise local mode shows the store
                        // dialog and cloud mode routes to the store activity. With a package name,
                        // the official-account recharge screen opens for a result.
                        PackageInfoSource lte = SimCardUnlockActivity.this.deviceWrapper.getLTE();
                        if (HabitPrefs.getOit4G() == 1 && lte.isAvailable()) {
                            String url = lte.getTitle();
                            if (TextUtils.isEmpty(lte.getPackageName())) {
                                if (!TextUtils.isEmpty(url)) {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    SimCardUnlockActivity.this.showHintOrReuse(intent);
                                } else if (ApiManager.peekInstance().isLocalMode()) {
                                    SimCardUnlockActivity.this.showStoreDialog();
                                } else {
                                    // Cloud mode opens the store activity by route name, passing
                                    // the device UID and the same "from" value 22 given to the
                                    // recharge screen.
                                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                    routeBuilder.with("uid_key", SimCardUnlockActivity.this.deviceWrapper.getUID());
                                    routeBuilder.with("from", 22);
                                    routeBuilder.go(SimCardUnlockActivity.this);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("uid_key", SimCardUnlockActivity.this.deviceWrapper.getUID());
                                bundle.putInt("from", 22);
                                // Request code 791 is matched in onActivityResult, which reads the
                                // recharge outcome.
                                SimCardUnlockActivity.this.startActivityForResult(new Intent(SimCardUnlockActivity.this, OfficialAccountRechargeActivity.class).putExtras(bundle), 791);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // super sets the base link style first; this then overrides the color and
                        // forces an underline.
                        ds.setColor(ListConstants.X35_STYLE_ENABLED ? -39424 : SimCardUnlockActivity.this.getResources().getColor(R.color.link_color));
                        ds.setUnderlineText(true);
                    }
                }, index2StartPos, index2EndPos, 18);
                textView.setText(spannableString);
                // Without LinkMovementMethod, the TextView does not deliver taps to the
                // ClickableSpan.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // This view took both the third and fourth strings, so the index skips past the
                // link.
                textIndex += 2;
                continue;
            }
            ((TextView)child).setText(textResIds[textIndex]);
            ++textIndex;
        }
    }

    /**
     * Re-reads the LTE package after a recharge. applyPurchase reports through the listener; on a
     * non-negative result the prompt state is recomputed, and the success dialog is shown when the
     * package's original price is above 0.
     */
    private void refreshLteStatus() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();
        PackageInfoSource lte = this.deviceWrapper.getLTE();
        lte.applyPurchase(new CommandListener(){

            @Override
            public void onCommandResult(String cmdtype, int result, int seq) {
                if (SimCardUnlockActivity.this.handler != null) {
                    SimCardUnlockActivity.this.handler.post(new Runnable(){

                        @Override
                        public void run() {
                            SimCardUnlockActivity.this.loadingDialog.dismiss();
                            // A negative result leaves all state unchanged; only the loading
                            // dialog is closed.
                            if (result < 0) {
                                return;
                            }
                            // updateUnlockState can only set shouldShowPrompt, never clear it.
                            SimCardUnlockActivity.this.updateUnlockState();
                            if (lte.getOriginalPrice() > 0.0f) {
                                SimCardUnlockActivity.this.showUnlockConfirmDialog();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean handleConnectStatus(String cmdtype, int result, int seq) {
                // Connection status handling is delegated to CommandHelper with this listener, and
                // its boolean is returned as is.
                return CommandHelper.sendCommand(this, cmdtype, result, seq);
            }
        }, true);
    }

    /**
     * Maps rechargeSucceeded to RESULT_OK (-1) or RESULT_CANCELED (0) with an empty intent; both
     * back paths call it before finishing so the caller sees it.
     */
    private void setActivityResult() {
        Intent result = new Intent();
        this.setResult(this.rechargeSucceeded ? -1 : 0, result);
    }

    /**
     * Builds the hint dialog around the given VIEW intent and shows it; the listener captures this
     * intent, so a reused dialog keeps the intent from its first build.
     */
    private void showSimHintDialog(final Intent intent) {
        this.hintDialog = new MessageDialog(this);
        this.hintDialog.show();
        this.hintDialog.showButtons();
        this.hintDialog.leftButton.setText(StringResourceIds.dialog_cancel);
        this.hintDialog.rightButton.setText(StringResourceIds.sim_hint_confirm);
        this.hintDialog.messageView.setText(StringResourceIds.sim_hint_message);
        this.hintDialog.setListener(new MessageDialog.DialogListener(){

            @Override
            public void cancel(View v) {
                if (SimCardUnlockActivity.this.hintDialog != null) {
                    SimCardUnlockActivity.this.hintDialog.dismiss();
                }
            }

            @Override
            public void confirm(View v) {
                if (SimCardUnlockActivity.this.hintDialog != null) {
                    SimCardUnlockActivity.this.hintDialog.dismiss();
                }
                // Gift packages open the URL inside the app's H5 screen, and all others hand the
                // VIEW intent to ActivityUtils2; getData() is set because both callers build the
                // intent from Uri.parse.
                if (SimCardUnlockActivity.this.deviceWrapper != null && SimCardUnlockActivity.this.deviceWrapper.getLTE() != null && SimCardUnlockActivity.this.deviceWrapper.getLTE().isGift()) {
                    String url = intent.getData().toString();
                    BaseCommonH5Activity.startActivity(SimCardUnlockActivity.this, url, null);
                } else {
                    ActivityUtils2.startActivity(SimCardUnlockActivity.this, intent);
                }
            }

            @Override
            public void onDismiss2(boolean isUserAction) {
            }
        });
    }

    /**
     * Built and configured on the first failure, then only reshown if not already showing.
     */
    private void showUnlockFailDialog() {
        if (this.unlockFailDialog == null) {
            this.unlockFailDialog = new MessageDialog(this);
            this.unlockFailDialog.show();
            this.unlockFailDialog.messageView.setText(StringResourceIds.sim_unlock_failed_message);
            this.unlockFailDialog.setMessageMargins(21.0f, 20.0f, 21.0f, 15.0f);
            this.unlockFailDialog.useSingleButton();
            this.unlockFailDialog.rightButton.setText(StringResourceIds.dialog_confirm);
            this.unlockFailDialog.titleView.setVisibility(0);
            this.unlockFailDialog.titleView.setText(StringResourceIds.sim_unlock_failed_title);
            this.unlockFailDialog.titleView.setTextColor(this.getResources().getColor(R.color.error_color));
        }
        if (!this.unlockFailDialog.isShowing()) {
            this.unlockFailDialog.show();
        }
    }

    /**
     * Built once. Its confirm switches the button and status to the unlocked look, the same texts
     * initViews uses for state 1, without reloading the card state.
     */
    private void showUnlockConfirmDialog() {
        if (this.unlockConfirmDialog == null) {
            this.unlockConfirmDialog = new MessageDialog(this);
            this.unlockConfirmDialog.show();
            this.unlockConfirmDialog.messageView.setText(StringResourceIds.sim_unlock_success_message);
            this.unlockConfirmDialog.setMessageMargins(21.0f, 20.0f, 21.0f, 15.0f);
            this.unlockConfirmDialog.useSingleButton();
            this.unlockConfirmDialog.rightButton.setText(StringResourceIds.dialog_confirm);
            this.unlockConfirmDialog.titleView.setVisibility(0);
            this.unlockConfirmDialog.titleView.setText(StringResourceIds.sim_unlock_success_title);
            this.unlockConfirmDialog.setListener(new MessageDialog.DialogListener(){

                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    SimCardUnlockActivity.this.mUnlockTv.setText(StringResourceIds.sim_unlocked_button);
                    SimCardUnlockActivity.this.mUnlockTv.setBackgroundResource(R.drawable.bg_status_button_done);
                    SimCardUnlockActivity.this.mStatusTv.setText(StringResourceIds.sim_unlocked_status);
                    SimCardUnlockActivity.this.mUnlockLayout.setVisibility(8);
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!this.unlockConfirmDialog.isShowing()) {
            this.unlockConfirmDialog.show();
        }
    }

    /**
     * Shown in local mode when the package has neither a package name nor a title; created lazily
     * and never shown twice at once.
     */
    private void showStoreDialog() {
        if (this.storeDialog == null) {
            this.storeDialog = new LoginPromptDialog(this);
        }
        if (!this.storeDialog.isShowing()) {
            this.storeDialog.show();
        }
    }

    /**
     * Reuses an existing hint dialog instead of building another.
     */
    private void showHintOrReuse(Intent intent) {
        if (this.hintDialog == null) {
            this.showSimHintDialog(intent);
        } else if (!this.hintDialog.isShowing()) {
            this.hintDialog.show();
        }
    }

    /**
     * Does nothing unless HabitPrefs.getOit4G() is 1. Confirm follows the same routing as the hint
     * link in initViews, but first returns early if deviceWrapper or the package is null.
     */
    private void showRechargePrompt() {
        if (HabitPrefs.getOit4G() != 1) {
            return;
        }
        if (this.rechargeDialog == null) {
            this.rechargeDialog = new MessageDialog(this);
            this.rechargeDialog.show();
            this.rechargeDialog.messageView.setText(StringResourceIds.sim_recharge_prompt_message);
            this.rechargeDialog.setMessageMargins(14.0f, 40.0f, 14.0f, 27.0f);
            this.rechargeDialog.leftButton.setText(StringResourceIds.dialog_cancel);
            this.rechargeDialog.rightButton.setText(StringResourceIds.sim_recharge_prompt_confirm);
            this.rechargeDialog.rightButton.setTextColor(this.getResources().getColor(R.color.link_color));
            this.rechargeDialog.setListener(new MessageDialog.DialogListener(){

                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    if (SimCardUnlockActivity.this.deviceWrapper == null) {
                        return;
                    }
                    final PackageInfoSource packageInfoSource = SimCardUnlockActivity.this.deviceWrapper.getLTE();
                    if (packageInfoSource == null) {
                        return;
                    }
                    String url = packageInfoSource.getTitle();
                    if (TextUtils.isEmpty(packageInfoSource.getPackageName())) {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            SimCardUnlockActivity.this.showHintOrReuse(intent);
                        } else if (ApiManager.peekInstance().isLocalMode()) {
                            SimCardUnlockActivity.this.showStoreDialog();
                        } else {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            routeBuilder.with("uid_key", SimCardUnlockActivity.this.deviceWrapper.getUID());
                            routeBuilder.with("from", 22);
                            routeBuilder.go(SimCardUnlockActivity.this);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid_key", SimCardUnlockActivity.this.deviceWrapper.getUID());
                        bundle.putInt("from", 22);
                        SimCardUnlockActivity.this.startActivityForResult(new Intent(SimCardUnlockActivity.this, OfficialAccountRechargeActivity.class).putExtras(bundle), 791);
                    }
                }

                @Override
                public void onDismiss2(boolean isUserAction) {
                }
            });
        }
        if (!this.rechargeDialog.isShowing()) {
            this.rechargeDialog.show();
        }
    }

    /**
     * Decides whether the recharge prompt should replace the unlock request; it only ever sets
     * shouldShowPrompt, and does nothing when deviceWrapper is null.
     */
    private void updateUnlockState() {
        if (this.deviceWrapper != null) {
            PackageInfoSource packageInfoSource = this.deviceWrapper.getLTE();
            float discount = packageInfoSource.getDiscount();
            // expiredWithPrice needs a package updated at least once (update time above 0) that is
            // expired and has both a discount rate and an original price above 0.
            boolean onceUpdatedPrice = packageInfoSource.getUpdateTime() > 0L && packageInfoSource.isExpired();
            boolean expiredWithPrice = onceUpdatedPrice && packageInfoSource.getDiscountRate() > 0.0f && packageInfoSource.getOriginalPrice() > 0.0f;
            // In X35 style, a package whose discount and discount rate are both 0.01 while final
            // price and price are both 0 is treated as having no discount: discount 0.01 becomes
            // 0.
            if (ListConstants.X35_STYLE_ENABLED && discount == 0.01f && packageInfoSource.getFinalPrice() == 0.0f && packageInfoSource.getPrice() == 0.0f && packageInfoSource.getDiscountRate() == 0.01f) {
                discount = 0.0f;
            }
            // The prompt is due only in state 3 with either no discount or an expired priced
            // package; for example, discount 0.5 on a package never updated leaves it false.
            if ((discount == 0.0f || expiredWithPrice) && packageInfoSource.getRemainDays() == 3) {
                this.shouldShowPrompt = true;
            }
        }
    }

    /**
     * Only request code 791 with a true "bundle_recharge_result" extra counts; a null data intent
     * or a false extra is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 791 && data != null && data.getBooleanExtra("bundle_recharge_result", false)) {
            this.rechargeSucceeded = true;
            this.refreshLteStatus();
        }
    }

    /**
     * Sets the result before finishing, as onBackPressed does.
     */
    @OnClick(value={5614})
    public void onBackClick(View v) {
        this.setActivityResult();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.setActivityResult();
        super.onBackPressed();
    }

    /**
     * ButterKnife.bind must come before initViews, which writes to the bound views, and initData
     * must come before initViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sim_card_unlock);
        ButterKnife.bind(this);
        this.initData();
        this.initViews();
    }

    /**
     * Dismisses and drops every dialog, then clears the handler's pending posts and nulls it, so
     * callbacks arriving later skip their UI work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.rechargeDialog != null) {
            if (this.rechargeDialog.isShowing()) {
                this.rechargeDialog.dismiss();
            }
            this.rechargeDialog = null;
        }
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
        if (this.unlockFailDialog != null) {
            if (this.unlockFailDialog.isShowing()) {
                this.unlockFailDialog.dismiss();
            }
            this.unlockFailDialog = null;
        }
        if (this.unlockConfirmDialog != null) {
            if (this.unlockConfirmDialog.isShowing()) {
                this.unlockConfirmDialog.dismiss();
            }
            this.unlockConfirmDialog = null;
        }
        if (this.storeDialog != null) {
            if (this.storeDialog.isShowing()) {
                this.storeDialog.dismiss();
            }
            this.storeDialog = null;
        }
        if (this.hintDialog != null) {
            if (this.hintDialog.isShowing()) {
                this.hintDialog.dismiss();
            }
            this.hintDialog = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Dims the unlock button to 0.8 alpha on press and move (actions 0 and 2), but only in state
     * 3; any other action, such as up or cancel, restores full alpha.
     */
    @OnTouch(value={9718})
    public boolean onTouch(View view, MotionEvent event) {
        if (this.deviceWrapper != null) {
            boolean shouldFilter = this.deviceWrapper.getLTE().getRemainDays() == 3;
            switch (event.getAction()) {
                case 0: 
                case 2: {
                    if (!shouldFilter) break;
                    view.setAlpha(0.8f);
                    break;
                }
                default: {
                    view.setAlpha(1.0f);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    /**
     * Ignores taps with no device, outside state 3, or after a successful unlock; otherwise a due
     * recharge prompt takes precedence over the unlock request.
     */
    @OnClick(value={9718})
    public void onUnlockClick(View v) {
        if (this.deviceWrapper == null || this.deviceWrapper.getLTE().getRemainDays() != 3 || this.unlockDone) {
            return;
        }
        if (this.shouldShowPrompt) {
            this.showRechargePrompt();
        } else {
            this.requestUnlock();
        }
    }

}
