/*
 * Time-zone picker: a search header filters the list through the view model on every text change,
 * tapping a row selects that zone by its position, and every way of leaving goes through exitPage.
 * When the view model reports a change, exitPage only shows loading and keeps the page open. The
 * page then closes when getSaveResult emits, setting RESULT_OK only for a true result. Without a
 * change the page finishes at once, and the keyboard is hidden in either case.
 */
package com.bravora.modulemain.x350.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainItemDeviceTimezoneHeadBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingTimeZoneVM;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingTimeZoneActivity extends X35DevSettingCommonListActivity<X35DevSettingTimeZoneVM> {

    @Override
    protected void initContent(X35DevSettingTimeZoneVM vm) {
        // The title-bar action button, labelled done, and the back button both go through
        // exitPage, the same as the system back key.
        binding.setActionText(getString(StringResourceIds.common_done));
        binding.titleBar.actionButton.setOnClickListener(this::onTopBackClick);
        binding.titleBar.backButton.setOnClickListener(this::onTopCloseClick);

        viewModel.getSaveResult().observe(this, this::onTimeZoneSaved);

        listAdapter.setOnItemClickListener(this::onTimeZoneSelected);
        final X35MainItemDeviceTimezoneHeadBinding headBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.x35_main_item_device_timezone_head, binding.recyclerView, false);
        headBinding.searchEdit.setHint(getString(StringResourceIds.timezone_search_hint));
        headBinding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the text becomes empty, by deleting or through the clear button, the
                // clear button is hidden and "" is passed to filterTimeZones.
                headBinding.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                viewModel.filterTimeZones(s.toString());
            }
        });
        headBinding.clearButton.setOnClickListener(view -> {
            // Setting empty text triggers afterTextChanged, which runs the filter again with an
            // empty query.
            headBinding.searchEdit.setText("");
            headBinding.clearButton.setVisibility(View.GONE);
        });
        headBinding.searchEdit.setOnFocusChangeListener(this::onSearchFocusChanged);
        // The search head is added as an adapter header view rather than placed above the list.
        listAdapter.addHeaderView(headBinding.getRoot());
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.timezone_title);
    }

    private void onSearchFocusChanged(View view, boolean focus) {
        if (!focus) hideKeyboard();
    }

    private void onTopBackClick(View view) {
        exitPage();
    }

    private void onTopCloseClick(View view) {
        exitPage();
    }

    private void onTimeZoneSaved(Boolean saved) {
        hideLoading();
        // A false save result still finishes the page, only without setting a result.
        if (saved) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void onTimeZoneSelected(BaseQuickAdapter adapter, View view, int position) {
        final X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        viewModel.selectTimeZone(position, item);
    }

    private void hideKeyboard() {
        View view = getWindow().getCurrentFocus();
        // Hiding is skipped when nothing has focus or the focused view is not attached to a
        // window.
        if (view != null && view.getWindowToken() != null) {
            final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        if (viewModel.hasChanged()) {
            showLoading();
        } else {
            this.finish();
        }
        // Runs after either showLoading or finish, so the keyboard is hidden in both cases.
        hideKeyboard();
    }
}
