package com.bravora.modulemain.x350.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityCommonListBinding;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the x350 setting screens that show one list of setting items under a title bar: it
 * makes the screen's view model (the type argument), shows its items, loading state and toasts,
 * and hands it the intent the screen was opened with.
 *
 * @param <VM> the view model of the screen
 */
public abstract class X35DevSettingCommonListActivity<VM extends X35BaseSettingCommonListVM> extends CommonActivity {

    protected X35MainActivityCommonListBinding binding;
    protected VM viewModel;
    protected X35DevSettingDataBindingAdapter listAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        initRecyclerView();
        binding.setTitle(getPageTitle());
        binding.titleBar.backButton.setOnClickListener(v -> onBackPressed());
        initContent(viewModel);
        initObservers(viewModel);
        viewModel.initData(getIntent());
    }

    /** The page's title. */
    protected abstract String getPageTitle();

    /** Sets the content view and binding; a subclass may swap in its own adapter after super. */
    protected void setupContentView() {
        binding = DataBindingUtil.setContentView(this, R.layout.x35_main_activity_common_list);
        binding.setLifecycleOwner(this);
    }

    protected void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (listAdapter == null) {
            listAdapter = new X35DevSettingDataBindingAdapter();
        }
        binding.recyclerView.setAdapter(listAdapter);
    }

    /** Builds the screen's own views and listeners, before the view model loads. */
    protected void initContent(VM vm) {
    }

    /** Observes the view model: items, loading state and toasts; subclasses add their own. */
    protected void initObservers(VM vm) {
        vm.getItemsData().observe(this, items -> listAdapter.setList(items));
        vm.getLoadingEvent().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        vm.getToastEvent().observe(this, event -> {
            if (event instanceof ValueEvent && ((ValueEvent<?>) event).getValue() != null) {
                ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
            }
        });
    }

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnCancelListener(dialog -> onStatusChanged(viewModel.getLoadingDialogId()));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Told with the id of the loading view the user closed (the view model's showLoadingDialog id). */
    protected void onStatusChanged(int num) {
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Opens a page of this device with these extras. */
    protected void startActivity(Class<?> page, Bundle extras) {
        android.content.Intent intent = new android.content.Intent(this, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void showToast(String text) {
        ToastUtils2.showToast(this, text);
    }

    protected int dp2px(int dp) {
        return DensityUtils.dp2px(this, dp);
    }

    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        return (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
