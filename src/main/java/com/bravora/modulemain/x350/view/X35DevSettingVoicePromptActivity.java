package com.bravora.modulemain.x350.view;

import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevVoicePromptVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The voice-prompt page of a camera (opened from its advanced settings): prompts off or one of
 * the prompt languages; "done" sends the choice to the camera and closes the page once the
 * camera took it.
 */
public class X35DevSettingVoicePromptActivity extends X35DevSettingCommonListActivity<X35DevVoicePromptVM> {

    @Override
    protected void initContent(X35DevVoicePromptVM vm) {
        binding.setActionText(getString(StringResourceIds.common_done));
        binding.titleBar.actionButton.setOnClickListener(this::onDoneClick);
        listAdapter.setOnItemClickListener(this::onPromptSelected);
        vm.getResultLiveData().observe(this, this::onPromptSaved);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.voice_prompt);
    }

    private void onPromptSelected(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemSelected(position, (X35SettingItem) adapter.getItem(position));
        listAdapter.notifyDataSetChanged();
    }

    /** Sends the choice; a choice the camera already has closes the page at once. */
    private void onDoneClick(View view) {
        if (viewModel.applyVoicePromptSelection()) {
            showLoading();
        } else {
            finish();
        }
    }

    private void onPromptSaved(Boolean saved) {
        hideLoading();
        if (Boolean.TRUE.equals(saved)) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils2.showToast(this, getString(StringResourceIds.setting_failed));
        }
    }
}
