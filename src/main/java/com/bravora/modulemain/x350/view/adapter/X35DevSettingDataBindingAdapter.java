package com.bravora.modulemain.x350.view.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bravora.commonutils.adapter.quick.BaseDataBindingHolder;
import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainItemDeviceSettingCheckBinding;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * The list of the x350 setting screens: each {@link X35SettingItem} is shown by the row layout of
 * its item type (bound through its "item" variable), and the switch rows report their changes.
 */
public class X35DevSettingDataBindingAdapter extends BaseQuickAdapter<X35SettingItem, BaseDataBindingHolder<ViewDataBinding>> {

    /** A plain row: title, subtitle, value and the next arrow. */
    public static final int TYPE_NORMAL = 0;
    /** A section title. */
    public static final int TYPE_SECTION = 1;
    /** A row with a switch. */
    public static final int TYPE_SWITCH = 2;
    /** A row whose value can be copied. */
    public static final int TYPE_TEXT_COPY = 3;
    /** A choice row (one of several). */
    public static final int TYPE_CHECK = 4;
    /** A row with a check box. */
    public static final int TYPE_CHECKBOX = 5;
    /** A note under a group. */
    public static final int TYPE_DESC = 6;
    /** One centred action. */
    public static final int TYPE_ACTION = 7;
    /** A row with a picture before its title. */
    public static final int TYPE_IMAGE_TITLE = 8;
    /** A row with a chosen value. */
    public static final int TYPE_SELECT = 9;
    /** The reboot action at the end. */
    public static final int TYPE_REBOOT = 10;
    /** The reset action at the end. */
    public static final int TYPE_RESET = 11;

    private static final SparseIntArray LAYOUTS = new SparseIntArray();

    static {
        LAYOUTS.put(TYPE_NORMAL, R.layout.x35_main_item_device_setting);
        LAYOUTS.put(TYPE_SECTION, R.layout.x35_main_device_setting_section);
        LAYOUTS.put(TYPE_SWITCH, R.layout.x35_main_item_device_setting_check);
        LAYOUTS.put(TYPE_TEXT_COPY, R.layout.x35_main_item_dev_setting_text_copy);
        LAYOUTS.put(TYPE_CHECK, R.layout.x35_main_item_device_setting_simple_check);
        LAYOUTS.put(TYPE_CHECKBOX, R.layout.x35_main_item_device_setting_checkbox);
        LAYOUTS.put(TYPE_DESC, R.layout.x35_main_item_dev_setting_link_text);
        LAYOUTS.put(TYPE_ACTION, R.layout.x35_main_item_device_setting_sigle);
        LAYOUTS.put(TYPE_IMAGE_TITLE, R.layout.x35_main_item_device_setting_img_title_item);
        LAYOUTS.put(TYPE_SELECT, R.layout.x35_main_item_dev_setting_select_simple);
        LAYOUTS.put(TYPE_REBOOT, R.layout.x35_main_item_device_reboot_foot);
        LAYOUTS.put(TYPE_RESET, R.layout.x35_main_item_device_reset_foot);
    }

    /** Told when the user turns the switch of a row (by data position). */
    public interface OnSwitchChangedListener {
        void onSwitchChanged(SwitchButton button, int position, boolean isOpen);
    }

    private OnSwitchChangedListener onSwitchChangedListener;

    public X35DevSettingDataBindingAdapter() {
        super(R.layout.x35_main_item_device_setting);
    }

    public void setOnSwitchChangedListener(@Nullable OnSwitchChangedListener listener) {
        onSwitchChangedListener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        int type = getItem(position).getItemType();
        return LAYOUTS.indexOfKey(type) >= 0 ? type : TYPE_NORMAL;
    }

    @NonNull
    @Override
    protected BaseDataBindingHolder<ViewDataBinding> onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LAYOUTS.get(viewType, R.layout.x35_main_item_device_setting), parent, false);
        BaseDataBindingHolder<ViewDataBinding> holder = createBaseViewHolder(binding.getRoot());
        if (binding instanceof X35MainItemDeviceSettingCheckBinding) {
            ((X35MainItemDeviceSettingCheckBinding) binding).switchView.setOnCheckedChangeListener((button, checked, fromUser) -> {
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (fromUser && position >= 0 && onSwitchChangedListener != null) {
                    getItem(position).setChecked(checked);
                    onSwitchChangedListener.onSwitchChanged(button, position, checked);
                }
            });
        }
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseDataBindingHolder<ViewDataBinding> holder, X35SettingItem item) {
        ViewDataBinding binding = holder.getDataBinding();
        if (binding != null) {
            binding.setVariable(BR.item, item);
            binding.executePendingBindings();
        }
        holder.itemView.setEnabled(item.isClickable());
    }
}
