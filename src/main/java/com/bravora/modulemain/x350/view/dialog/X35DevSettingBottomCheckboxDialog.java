/*
 * Shows a bottom sheet with a list of SettingItemVM.Item rows and a positive and a negative
 * button, all inflated through data binding in createView. The constructor runs createView before
 * any other method can run. setData may be called once. It loads the model's observable item list
 * into the quick adapter and registers a callback that copies later list changes into the adapter,
 * then binds the whole model to the layout. Callers supply the button actions through the two
 * listener setters.
 */
package com.bravora.modulemain.x350.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravora.commonutils.adapter.quick.BaseDataBindingHolder;
import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDialogDevSettingListBinding;
import com.bravora.modulemain.databinding.X35MainItemDevSettingDialogSelectBinding;
import com.bravora.modulemain.x350.model.SettingItemVM;

public class X35DevSettingBottomCheckboxDialog extends X35BottomSheetDialog {

    private X35MainDialogDevSettingListBinding binding;

    /**
     * Built in createView; each row binds one Item into its own data-bound item layout, and
     * getAdapter hands this instance to callers.
     */
    private BaseQuickAdapter<SettingItemVM.Item, BaseDataBindingHolder<X35MainItemDevSettingDialogSelectBinding>> adapter;

    private SettingItemVM data;

    public X35DevSettingBottomCheckboxDialog(@NonNull Context context) {
        this(context, true);
    }

    public X35DevSettingBottomCheckboxDialog(@NonNull Context context, boolean canceledOnTouchOutside) {
        super(context);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // createView fills both binding and adapter, so every setter and setData depends on this
        // constructor having run it first.
        setContentView(createView(context));
    }

    public BaseQuickAdapter<SettingItemVM.Item, BaseDataBindingHolder<X35MainItemDevSettingDialogSelectBinding>> getAdapter() {
        return adapter;
    }

    /**
     * A second call throws IllegalArgumentException, so each dialog registers at most one list
     * callback on one model.
     */
    public void setData(@NonNull SettingItemVM data) {
        if (this.data != null) {
            throw new IllegalArgumentException("请勿重复设置 Data");
        }
        this.data = data;
        // The adapter is filled with the current items first; the callback below only reports
        // changes made after this point.
        adapter.setList(data.items);

        this.data.items.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableArrayList<SettingItemVM.Item>>() {
            @Override
            public void onChanged(ObservableArrayList<SettingItemVM.Item> items) {
                adapter.setList(items);
            }

            @Override
            public void onItemRangeChanged(ObservableArrayList<SettingItemVM.Item> items, int positionStart, int itemCount) {
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(ObservableArrayList<SettingItemVM.Item> items, int positionStart, int itemCount) {
                // Inserted items are already in the observable list, so the slice from
                // positionStart to positionStart + itemCount is copied in at the same index; e.g.
                // 2 items inserted at 3 copies list indices 3 and 4.
                adapter.addData(positionStart, items.subList(positionStart, positionStart + itemCount));
            }

            @Override
            public void onItemRangeMoved(ObservableArrayList<SettingItemVM.Item> items, int fromPosition, int toPosition, int itemCount) {

            }


            @Override
            public void onItemRangeRemoved(ObservableArrayList<SettingItemVM.Item> items, int positionStart, int itemCount) {
                // Removing at the same index itemCount times deletes one contiguous run, because
                // each removal shifts later rows down; e.g. start 1, count 2 removes old rows 1
                // and 2, and a single range notification follows.
                for (int j = 0; j < itemCount; j++) {
                    adapter.getData().remove(positionStart);
                }
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
        // The layout binding gets the model only after the adapter holds its items.
        binding.setData(this.data);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        binding.positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        binding.negativeBtn.setOnClickListener(listener);
    }

    protected View createView(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.x35_main_dialog_dev_setting_list, null, false);

        adapter = new BaseQuickAdapter<SettingItemVM.Item, BaseDataBindingHolder<X35MainItemDevSettingDialogSelectBinding>>(R.layout.x35_main_item_dev_setting_dialog_select) {
            @Override
            protected void convert(BaseDataBindingHolder<X35MainItemDevSettingDialogSelectBinding> holder, SettingItemVM.Item item) {
                // executePendingBindings applies the item at once, so a reused holder does not
                // show the previous row's values until the next frame.
                holder.getDataBinding().setItem(item);
                holder.getDataBinding().executePendingBindings();
            }
        };
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

}
