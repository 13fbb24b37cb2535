/*
 * Lists the alert types that can be chosen as a filter and reports a tap as the type name together
 * with its label. The constructor reads the baby-bed and baby-cry flags from JAGeneral, and
 * loadTypes builds typeNames from string arrays and labels from string resources. onBindViewHolder
 * uses one position to read both lists, so the two must keep the same order, and labels decides
 * the row count.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MsgAlertTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * String resource ids despite the name, listed in the filter's display order. Entry i must
     * describe entry i of msg_alert_filter_types, so the first label pairs with the first filter
     * name.
     */
    private int[] typeIconRes = {
            StringResourceIds.alert_filter_type_label_0,
            StringResourceIds.alert_type_label_0,
            StringResourceIds.alert_type_label_22,
            StringResourceIds.alert_type_label_23,
            StringResourceIds.alert_type_label_1,
            StringResourceIds.alert_type_label_19,
            StringResourceIds.alert_type_label_20,
            StringResourceIds.alert_type_label_2,
            StringResourceIds.alert_type_label_4,
            StringResourceIds.alert_type_label_7,
            StringResourceIds.alert_type_label_8,
            StringResourceIds.alert_type_label_9,
            StringResourceIds.alert_type_label_17,
            StringResourceIds.alert_type_label_18,
            StringResourceIds.alert_type_label_24,
            StringResourceIds.alert_type_label_25,
            StringResourceIds.alert_type_label_26,
            StringResourceIds.alert_type_label_27
    };


    /**
     * typeNames and labels are parallel and paired by position.
     */
    private LinkedList<String> typeNames;
    private List<String> labels;

    private boolean babyBedSupported;
    private boolean babyCrySupported;

    /**
     * A filter-specific name array; the bed and cry arrays are the same ones
     * MsgAlertRecycleAdapter uses.
     */
    private static final int typeNamesArrayRes = R.array.msg_alert_filter_types;
    private static final int bedTypeNamesArrayRes = R.array.msg_alert_baby_bed_types;
    private static final int cryTypeNamesArrayRes = R.array.msg_alert_baby_cry_types;

    private MsgAlertTypeAdapter.OnTypeSelectedListener onTypeSelectedListener;

    public void setOnTypeSelectedListener(MsgAlertTypeAdapter.OnTypeSelectedListener onTypeSelectedListener) {
        this.onTypeSelectedListener = onTypeSelectedListener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String type, String label);
    }

    /**
     * The flags must be set before loadTypes, which reads them to decide whether the cry and bed
     * entries are added.
     */
    public MsgAlertTypeAdapter(Context context) {
        this.context = context;
        this.labels = new ArrayList<>();

        JAGeneral jaGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        if (jaGeneral != null) {
            babyBedSupported = jaGeneral.isSupportBabyBedDisplay();
            babyCrySupported = jaGeneral.isSupportBabyCryDisplay();
        }

        loadTypes();
    }

    /**
     * Here cry entries come before bed entries, in both lists. With 18 base labels and both flags
     * on, the cry label sits at index 18 and the bed labels at 19 to 23.
     */
    private void loadTypes() {
        String[] names = context.getResources().getStringArray(typeNamesArrayRes);
        typeNames = new LinkedList<>();
        typeNames.addAll(Arrays.asList(names));

        labels = new ArrayList<>();
        for (int j = 0; j < typeIconRes.length; j++) {
            labels.add(context.getResources().getString(typeIconRes[j]));
        }

        if (babyCrySupported) {
            names = context.getResources().getStringArray(cryTypeNamesArrayRes);
            typeNames.addAll(Arrays.asList(names));

            labels.add(context.getResources().getString(StringResourceIds.alert_filter_baby_cry_label));
        }

        if (babyBedSupported) {
            names = context.getResources().getStringArray(MsgAlertTypeAdapter.bedTypeNamesArrayRes);
            typeNames.addAll(Arrays.asList(names));

            labels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_0));
            labels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_1));
            labels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_2));
            labels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_3));
            labels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_4));
        }
    }

    @Override
    public int getItemCount() {
        // Every position below labels.size() is also read from typeNames on a tap, so the name
        // arrays must have at least as many entries as labels.
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String label = labels.get(position);
        MsgAlertTypeItemHolder alertTypeItemHolder = (MsgAlertTypeItemHolder) holder;
        alertTypeItemHolder.mTypeTv.setText(label);
        // A new listener is made on each bind and captures this bind's position and label.
        alertTypeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTypeSelectedListener != null) {
                    // Sends the raw type name for filtering and the label for display.
                    onTypeSelectedListener.onTypeSelected(typeNames.get(position), label);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context and does not attach, since RecyclerView adds the row
        // itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_msg_alert_type, viewGroup, false);
        return new MsgAlertTypeItemHolder(itemView);
    }

    class MsgAlertTypeItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_msg_type_check_iv)
        ImageView mCheckIv;

        @BindView(R2.id.item_msg_type_tv)
        TextView mTypeTv;

        public MsgAlertTypeItemHolder(View itemView) {
            super(itemView);
            // Assigns mCheckIv and mTypeTv from the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
