/*
 * Shows a help card with numbered troubleshooting steps for a device that cannot be reached, using
 * the row list and adapter inherited from RechargeCenterDialog. setDevice picks one of three modes
 * from the device's LTE state, then refreshItems builds either the card steps or the offline steps
 * as RechargeItem rows for mAdapter, and onBindItem styles each row. Some rows embed clickable
 * phrases made by buildLinkedText and createLinkSpan; a tap runs handleHelpAction with a fixed
 * index and closes this dialog. setDevice writes to batterySignalTv, which only initView assigns,
 * so the views must exist before setDevice is called.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ConvertUtils;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.utils.SpanMovementMethod;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;

public class X35DevOfflineHelpDialog extends RechargeCenterDialog {

    /**
     * Pairs a phrase to look for inside a step's text with the span to attach to it.
     */
    class LinkSpan{
        String text;
        ClickableSpan span;

        LinkSpan(String text, ClickableSpan span) {
            this.text = text;
            this.span = span;
        }
    }

    private TextView closeTv, batterySignalTv;
    private LinearLayout contentLayout;

    private ArrayList<RechargeItem> items = new ArrayList<>();

    /**
     * Width of the first label that measured wider than zero, kept for the dialog's lifetime so
     * every numbered row is indented by the same amount.
     */
    private Integer labelWidth;

    private X35BatterySignalDialog batterySignalDialog;

    /**
     * Forwarded as the "channel" extra when action 1 opens the cloud storage screen.
     */
    int channel;

    /**
     * MODE_OFFLINE selects buildOfflineItems and the other two values select buildCardItems, where
     * only MODE_CARD turns the step 3 sub-item into a link.
     */
    public static final Integer MODE_CARD = 0;
    public static final Integer MODE_SIM = 1;
    public static final Integer MODE_OFFLINE = 2;
    private int mode;

    public X35DevOfflineHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_x35_dev_offline_help;
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.x35_offline_help_content_ll);
        closeTv = findViewById(R.id.x35_offline_help_close_tv);
        batterySignalTv = findViewById(R.id.x35_offline_help_battery_tv);

        setupContainer(contentLayout, 0.0F, 0.0F);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initListener() {
        closeTv.setOnClickListener(this::onCancel);
        batterySignalTv.setOnClickListener(this::showBatterySignal);
    }

    public X35DevOfflineHelpDialog setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Derives mode from the LTE info: supported and available gives MODE_CARD, supported but not
     * available gives MODE_SIM, anything else gives MODE_OFFLINE. Only the offline case relabels
     * the battery button, and the button is shown just for battery devices. The item list is
     * rebuilt before this returns for chaining.
     */
    public X35DevOfflineHelpDialog setDevice(DeviceWrapper device) {
        this.device = device;
        PackageInfoSource lte = device.getLTE();
        boolean simSupport = lte.isSupport() && lte.isAvailable();
        boolean cardSupport = lte.isSupport() && !lte.isAvailable();

        if (simSupport) {
            mode = MODE_CARD;
        } else if (cardSupport) {
            mode = MODE_SIM;
        } else {
            mode = MODE_OFFLINE;
            batterySignalTv.setText(mContext.getString(StringResourceIds.list_see_battery_status));
        }
        int batteryStatusVisibility = device.isBatteryDev() ? View.VISIBLE : View.GONE;
        batterySignalTv.setVisibility(batteryStatusVisibility);
        refreshItems();
        return this;
    }

    private DeviceWrapper device;
    private DevicePwdDialog pwdDialog;

    /**
     * Indices must match those passed to createLinkSpan in the item builders: card step 3 uses 0,
     * its MODE_CARD sub-item uses 1, step 5 uses 2 and 3, and offline step 3 uses 4; an index with
     * no case does nothing.
     */
    private void handleHelpAction(int pos){
        switch (pos) {
            // 4G 卡管理
            case 0:
                if (device == null) {
                    return ;
                }
                // The device UID goes under "uid_key" with a numeric "from" code; the target is
                // named by a class string, so it is only resolved when startActivity runs.
                Bundle buyBundle = new Bundle();
                buyBundle.putString("uid_key", device.getUID());
                buyBundle.putInt("from", 10);
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity");
                getContext().startActivity(intent.putExtras(buyBundle));

                break;
            // 云存
            case 1:
                Bundle cloudBundle = new Bundle();
                cloudBundle.putString("uid_key", device.getUID());
                cloudBundle.putInt("from", 22);
                cloudBundle.putInt("channel", channel);
                Intent cloudIntent = new Intent();
                cloudIntent.setClassName(getContext(), "com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                getContext().startActivity(cloudIntent.putExtras(cloudBundle));
                break;
            // 反馈
            case 2:
                Intent feedbackIntent = new Intent(mContext, HelpAndFeedBackActivity.class);
                feedbackIntent.putExtra("newhelpandfeedback", false);
                feedbackIntent.putExtra("feedback", true);
                feedbackIntent.putExtra("gotoFeedBackDevOffline", 0);
                mContext.startActivity(feedbackIntent);
                break;
            // 支持中心
            case 3:
                Intent intentSupport = SupportCenterActivity.newIntentWithMessage(getContext(), device.getInfo().getEseeid(), "当前设备预览播放失败", true);
                intentSupport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intentSupport);
                break;
            // 密码提示弹窗
            case 4:
                // A new DevicePwdDialog is made on each tap and used as a plain notice: the
                // password field is hidden, the bottom text carries the help description, and
                // commit only dismisses it through dismissPwdDialog.
                pwdDialog = new DevicePwdDialog(mContext);

                pwdDialog.show();
                pwdDialog.mCommitBtn.setText(StringResourceIds.x35_offline_help_pwd_commit);
                pwdDialog.mPwdEt.setVisibility(View.GONE);
                pwdDialog.mDescBottomTv.setVisibility(View.VISIBLE);
                pwdDialog.mDescBottomTv.setTextColor(getContext().getResources().getColor(R.color.x35_offline_help_desc_color));
                pwdDialog.mDescBottomTv.setText(mContext.getResources().getString(StringResourceIds.x35_offline_help_pwd_desc));
                pwdDialog.mDescBottomTv.setGravity(Gravity.CENTER);
                pwdDialog.mDescBottomTv.setPaddingRelative(ConvertUtils.dp2px(23),ConvertUtils.dp2px(17),ConvertUtils.dp2px(23),ConvertUtils.dp2px(25));
                pwdDialog.mTitleTv.setText(StringResourceIds.x35_offline_help_pwd_title);

                // The cast requires the title to sit inside a LinearLayout; its top margin is
                // raised to 30dp.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pwdDialog.mTitleTv.getLayoutParams();
                layoutParams.topMargin = ConvertUtils.dp2px(30);
                pwdDialog.mTitleTv.setLayoutParams(layoutParams);

                pwdDialog.setCanceledOnTouchOutside(true);
                pwdDialog.setOnCommitListener(this::dismissPwdDialog);
                if (!pwdDialog.isShowing()) {
                    pwdDialog.show();
                }
                break;
        }
    }

    /**
     * Commit callback for the notice; the input and tips arguments are ignored.
     */
    private void dismissPwdDialog(String input, String tips) {
        pwdDialog.dismiss();
    }


    /**
     * 拼接可点击文本
     * @param text 完整文本
     * @param spans 需要添加 span 的文本和点击事件
     */
    private SpannableString buildLinkedText(String text, LinkSpan... spans){
        // Each phrase is found with indexOf, so only its first occurrence gets the span, and a
        // phrase that is absent (start -1) is skipped. Example: text "Tap support now" with phrase
        // "support" gives start 4 and end 11, covering just that word.
        SpannableString spannable = new SpannableString(text);
        for (LinkSpan lkSpan : spans) {
            int start = text.indexOf(lkSpan.text);
            int end = lkSpan.text.length() + start;
            if (start >= 0 && end >= 0) {
                spannable.setSpan(lkSpan.span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * The battery dialog is created once with the device known at that moment and then reused;
     * query runs on every tap so its data is refreshed each time it opens.
     */
    private void showBatterySignal(View view) {
        if (batterySignalDialog == null) {
            batterySignalDialog = new X35BatterySignalDialog(mContext, device);
        }
        batterySignalDialog.show();
        batterySignalDialog.query();
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Each span captures its action index; a tap runs the action and then closes this help dialog,
     * leaving the opened screen or notice on top.
     */
    private ClickableSpan createLinkSpan(int action){
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                handleHelpAction(action);
                dismiss();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 去掉超链接样式
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.x35_offline_help_link_color));
            }
        };
    }

    /**
     * Card-mode rows in order: a centered 15sp title with a 17 bottom margin, labelled steps 1 to
     * 4, unlabelled sub-items indented by 20, and an optional step 5. The step 3 phrase links to
     * action 0.
     */
    private void buildCardItems(){
        final Resources res = mContext.getResources();

        RechargeItem recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_title));
        recharge.setGravity(Gravity.CENTER);
        recharge.setMarginBottom(17.0F);
        recharge.setTextSize(15);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_step1));
        recharge.setLabel("1\u3001");
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step2));
        recharge.setLabel("2\u3001");
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step2_item1));
        recharge.setMarginStart(20.0F);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step2_item2));
        recharge.setMarginStart(20.0F);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step2_item3));
        recharge.setMarginStart(20.0F);
        items.add(recharge);

        String step3Text = res.getString(StringResourceIds.x35_offline_help_card_step3);
        recharge = new RechargeItem(1, buildLinkedText(step3Text, new LinkSpan(res.getString(StringResourceIds.x35_offline_help_card_step3_link), createLinkSpan(0))));
        recharge.setLabel("3\u3001");
        items.add(recharge);

        // In MODE_CARD the sub-item phrase links to action 1; in MODE_SIM the row stays a plain
        // String, which onBindItem does not make clickable.
        String step3ItemText = mode == MODE_CARD ? res.getString(StringResourceIds.x35_offline_help_card_step3_item_card) : res.getString(StringResourceIds.x35_offline_help_card_step3_item_sim);

        CharSequence content1 = mode == MODE_CARD ? buildLinkedText(step3ItemText, new LinkSpan(res.getString(StringResourceIds.x35_offline_help_card_step3_item_link), createLinkSpan(1))) : step3ItemText;

        recharge = new RechargeItem(1, content1);
        recharge.setMarginStart(20.0F);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step3_item2));
        recharge.setMarginStart(20.0F);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_card_step4));
        recharge.setLabel("4\u3001");
        items.add(recharge);


        // Step 5, with its feedback (action 2) and support (action 3) links, is added only when
        // the user settings do not hide online service; its 29 bottom margin closes the list, and
        // without it the list ends at step 4.
        String step5Text = res.getString(StringResourceIds.x35_offline_help_step5);
        if (!JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            SpannableString linkedStep5 = buildLinkedText(step5Text, new LinkSpan(res.getString(StringResourceIds.x35_offline_help_feedback_link), createLinkSpan(2)), new LinkSpan(res.getString(StringResourceIds.x35_offline_help_support_link), createLinkSpan(3)));

            recharge = new RechargeItem(1, linkedStep5);
            recharge.setMarginBottom(29.0F);
            recharge.setLabel("5\u3001");
            items.add(recharge);
        }
    }

    /**
     * Offline-mode rows share the title, step 1 and step 5 with card mode but use their own steps
     * 2 to 4; the step 3 phrase opens the password notice through action 4.
     */
    private void buildOfflineItems(){
        final Resources res = mContext.getResources();

        RechargeItem recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_title));
        recharge.setGravity(Gravity.CENTER);
        recharge.setMarginBottom(17.0F);
        recharge.setTextSize(15);
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_step1));
        recharge.setLabel("1\u3001");
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_offline_step2));
        recharge.setLabel("2\u3001");
        items.add(recharge);

        String stepText = res.getString(StringResourceIds.x35_offline_help_offline_step3);
        SpannableString linkedStep = buildLinkedText(stepText, new LinkSpan(res.getString(StringResourceIds.x35_offline_help_offline_step3_link), createLinkSpan(4)));
        recharge = new RechargeItem(1, linkedStep);
        recharge.setLabel("3\u3001");
        items.add(recharge);

        recharge = new RechargeItem(1, res.getString(StringResourceIds.x35_offline_help_offline_step4));
        recharge.setLabel("4\u3001");
        items.add(recharge);


        stepText = res.getString(StringResourceIds.x35_offline_help_step5);
        if (!JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            linkedStep = buildLinkedText(stepText, new LinkSpan(res.getString(StringResourceIds.x35_offline_help_feedback_link), createLinkSpan(2)), new LinkSpan(res.getString(StringResourceIds.x35_offline_help_support_link), createLinkSpan(3)));

            recharge = new RechargeItem(1, linkedStep);
            recharge.setMarginBottom(29.0F);
            recharge.setLabel("5\u3001");
            items.add(recharge);
        }
    }

    /**
     * Chooses the builder by mode, appends its rows to items and passes that list to the adapter.
     */
    protected void refreshItems() {
        if (mode == MODE_OFFLINE){
            buildOfflineItems();;
        } else {
            buildCardItems();;
        }

        mAdapter.setData(items);
    }

    @Override
    protected void onBindItem(RechargeItem data, TextView content, TextView label) {
        // Content may wrap, with 3dp top and bottom padding; start and end padding keep their
        // current values until a labelled row changes the start below.
        content.setSingleLine(false);
        content.setPaddingRelative(content.getPaddingStart() , ConvertUtils.dp2px(3), content.getPaddingEnd(), ConvertUtils.dp2px(3));

        // A row without gravity gets START, and the choice is written back into data.gravity so
        // later binds find it set.
        int gravity = data.gravity == null ? Gravity.START : data.gravity;
        content.setGravity(data.gravity = gravity);

        // Only rows without their own size get 13sp here; the title row carries 15 and is skipped.
        if (data.textSize == null) {
            content.setTextSize(13);
            label.setTextSize(13);
        }

        // Linked rows need the span movement method for their ClickableSpans to receive taps;
        // plain String rows are not touched here.
        if (data.content instanceof SpannableString){
            content.setText((SpannableString) data.content);
            content.setMovementMethod(SpanMovementMethod.getInstance());
        }

        // 得到 label 宽度
        label.measure(0,0);
        // measure(0,0) passes unspecified size specs, so the label reports its natural width.
        int measuredWidth = label.getMeasuredWidth();
        if (labelWidth == null && measuredWidth != 0) {
            labelWidth = measuredWidth;
        }
        // 将添加了标签的内容向右偏移标签宽度
        if (data.label != null && labelWidth != null) {
            // Example: a label measuring 36px sets the content's start padding to 36px, so wrapped
            // lines align under the text rather than under the label.
            content.setPaddingRelative(labelWidth, content.getPaddingTop(), content.getPaddingEnd(), content.getPaddingBottom());
        }
    }
}
