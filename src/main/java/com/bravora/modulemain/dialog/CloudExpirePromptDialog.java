/*
 * Shows a dialog that cannot be cancelled, prompting about cloud service expiry. Its title,
 * prompt, button text, remaining-days image and benefit grid are all chosen in onCreate from the
 * State given to the constructor. Benefit icons and texts live in two parallel lists that
 * BenefitsAdapter reads by position, so both are filled before the adapter is set at the end of
 * onCreate. The close and confirm buttons report to an optional ExpireListener, and showDeviceName
 * fills the device label once the views are bound.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CloudExpirePromptDialog extends SizedDialog {

    @BindView(R2.id.device_name_tv)
    TextView deviceNameTv;
    @BindView(R2.id.remain_times_iv)
    ImageView remainTimesIv;
    @BindView(R2.id.remain_times_tv)
    TextView remainTimesTv;
    @BindView(R2.id.expire_iv)
    ImageView expireIv;
    @BindView(R2.id.title_tv)
    TextView titleTv;
    @BindView(R2.id.prompt_tv)
    TextView promptTv;
    @BindView(R2.id.confirm_btn)
    Button confirmBtn;
    @BindView(R2.id.cloud_benefits_rv)
    RecyclerView cloudBenefitsRv;

    private final Context context;
    /**
     * Read once in onCreate to pick texts and images, so a dialog instance presents a single
     * state.
     */
    private final State state;

    /**
     * Parallel lists: index i of benefitIcons and benefitTexts form one grid cell, so the two must
     * grow together.
     */
    private List<Integer> benefitIcons;
    private List<Integer> benefitTexts;

    /**
     * Optional; when null, close only dismisses and confirm always dismisses.
     */
    private ExpireListener listener;

    public CloudExpirePromptDialog(@NonNull Context context, State state) {
        super(context);
        this.context = context;
        this.state = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_expire_prompt, null);
        setContentView(view);
        // Binds the annotated fields to the inflated view; every field use below depends on this
        // having run.
        ButterKnife.bind(this, view);

        // Back presses and outside taps are ignored, leaving the close and confirm buttons as the
        // only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        benefitIcons = new ArrayList<>();
        benefitIcons.add(R.mipmap.ic_cloud_benefit_first);
        benefitIcons.add(R.mipmap.ic_cloud_benefit_second);
        benefitIcons.add(R.mipmap.ic_cloud_benefit_third);
        benefitIcons.add(R.mipmap.ic_cloud_benefit_fourth);

        benefitTexts = new ArrayList<>();
        benefitTexts.add(StringResourceIds.cloud_benefit_first);
        benefitTexts.add(StringResourceIds.cloud_benefit_second);
        benefitTexts.add(StringResourceIds.cloud_benefit_third);
        benefitTexts.add(StringResourceIds.cloud_benefit_fourth);

        // Four columns hold the four base benefits in one row; initBenefits swaps this for three
        // columns.
        cloudBenefitsRv.setLayoutManager(new GridLayoutManager(context, 4));

        remainTimesIv.setVisibility(View.VISIBLE);
        remainTimesTv.setVisibility(View.VISIBLE);
        expireIv.setVisibility(View.GONE);

        // PAY and EXPIRE states call initBenefits and get six benefits in a 3-column grid (two
        // rows of three); FREE states keep four benefits in one 4-column row.
        switch (state) {
            case PAY_THREE_DAY:
            case PAY_TWO_DAY:
            case PAY_LAST_DAY:
                initBenefits();

                titleTv.setText(getContext().getString(StringResourceIds.cloud_pay_expire_soon_title));

                promptTv.setText(getContext().getString(StringResourceIds.cloud_pay_expire_soon_prompt));
                confirmBtn.setText(getContext().getString(StringResourceIds.cloud_pay_confirm));
                if (state == State.PAY_THREE_DAY) {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_three_days);
                } else if (state == State.PAY_TWO_DAY) {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_two_days);
                } else {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_last_day);
                }
                break;
            case FREE_THREE_DAY:
            case FREE_TWO_DAY:
            case FREE_LAST_DAY:
                titleTv.setText(getContext().getString(StringResourceIds.cloud_free_expire_soon_title));
                promptTv.setText(getContext().getString(StringResourceIds.cloud_free_expire_soon_prompt));
                confirmBtn.setText(getContext().getString(StringResourceIds.cloud_free_confirm));

                if (state == State.FREE_THREE_DAY) {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_three_days);
                } else if (state == State.FREE_TWO_DAY) {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_two_days);
                } else {
                    remainTimesIv.setImageResource(R.mipmap.ic_cloud_remain_last_day);
                }
                break;
            case EXPIRE:
                initBenefits();

                titleTv.setText(getContext().getString(StringResourceIds.cloud_expired_title));

                promptTv.setText(getContext().getString(StringResourceIds.cloud_expired_prompt));
                confirmBtn.setText(getContext().getString(StringResourceIds.cloud_pay_confirm));

                // The expired state has no days left, so the countdown views are hidden and the
                // expired image is shown in their place.
                remainTimesIv.setVisibility(View.GONE);
                remainTimesTv.setVisibility(View.GONE);
                expireIv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Set after the switch so the adapter sees the final lists, including the two items
        // initBenefits may append.
        cloudBenefitsRv.setAdapter(new BenefitsAdapter());
    }

    /**
     * Appends the two paid-only benefits after the four base ones, making six cells, and uses
     * three columns so they fill two rows exactly.
     */
    private void initBenefits() {
        benefitIcons.add(R.mipmap.ic_cloud_benefit_pay_first);
        benefitIcons.add(R.mipmap.ic_cloud_benefit_pay_second);

        benefitTexts.add(StringResourceIds.cloud_benefit_pay_first);
        benefitTexts.add(StringResourceIds.cloud_benefit_pay_second);

        cloudBenefitsRv.setLayoutManager(new GridLayoutManager(context, 3));
    }

    public void setListener(ExpireListener listener) {
        this.listener = listener;
    }

    /**
     * 显示设备名称及编号
     */
    public void showDeviceName(String deviceName, String longNo) {
        // The field stays null until onCreate binds the views, so a call made before the dialog is
        // created does nothing and the text is not kept for later.
        if (deviceNameTv != null){

            // Builds the label, then the name and the number in full-width parentheses; outside
            // Chinese locales a space follows the label, so name "Cam" and number "123" give label
            // + " Cam（123）".
            String format = getContext().getString(StringResourceIds.device_label) + "%1$s（%2$s）";
            if (!LocaleUtils.isChinese(getContext())){
                format = getContext().getString(StringResourceIds.device_label) + " %1$s（%2$s）";
            }
            deviceNameTv.setText(String.format(format, deviceName, longNo));
        }
    }

    /**
     * Dismisses first, so onClose runs after the dialog is already gone.
     */
    @OnClick(R2.id.close_btn)
    public void onCloseClick() {
        dismiss();

        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * The listener's return value decides: true closes the dialog and false keeps it open; with no
     * listener the dialog always closes.
     */
    @OnClick(R2.id.confirm_btn)
    public void onConfirmClick() {
        if (listener != null) {
            boolean confirm = listener.onConfirm();
            if (confirm) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cloud_benefits, null));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.benefitsIv.setImageResource(benefitIcons.get(position));
            // An Integer argument unboxes to the int overload of setText, so the entry is looked
            // up as a string resource id.
            holder.benefitsTv.setText(benefitTexts.get(position));
        }

        @Override
        public int getItemCount() {
            // Item count comes from benefitIcons alone, so benefitTexts must be at least as long
            // for onBindViewHolder to stay in range.
            return benefitIcons == null ? 0 : benefitIcons.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            @BindView(R2.id.benefits_iv)
            ImageView benefitsIv;
            @BindView(R2.id.benefits_tv)
            TextView benefitsTv;

            public Holder(@NonNull View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }

    public interface ExpireListener {
        /**
         * 点击了关闭按钮
         */
        void onClose();

        /**
         * 点击了确认按钮
         * @return true 表示需要关闭dialog，false表示不关闭
         */
        boolean onConfirm();
    }

    /**
     * Three countdown stages each for paid and free service, plus the expired case; the switch in
     * onCreate maps each one to its texts and images.
     */
    public enum State {
        PAY_THREE_DAY,
        PAY_TWO_DAY,
        PAY_LAST_DAY,
        FREE_THREE_DAY,
        FREE_TWO_DAY,
        FREE_LAST_DAY,
        EXPIRE
    }
}
