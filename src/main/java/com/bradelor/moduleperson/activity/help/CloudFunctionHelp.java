package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.HelpPageRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.util.LanguageTextUtil;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * Help on the cloud-storage functions, opened from the shop's help button: the rows of the cloud
 * entry (help type 2) of the partner's help config, shown like any help page. Without such an
 * entry the page stays empty.
 */
public class CloudFunctionHelp extends BaseActivity {

    private static final int HELP_TYPE_CLOUD = 2;

    private HelpPageRecycleAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_page);
        initBackButton();
        JARecyclerView recyclerView = findViewById(R.id.rv_help_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelpPageRecycleAdapter(this);
        recyclerView.setAdapter(adapter);

        JAHelp jaHelp = JAODMManager.mJAODMManager == null ? null : JAODMManager.mJAODMManager.getJaHelp();
        if (jaHelp == null || jaHelp.getHelps() == null) {
            return;
        }
        for (JAHelp.HelpsBean bean : jaHelp.getHelps()) {
            if (bean.getHelpType() == HELP_TYPE_CLOUD) {
                setTitleText(LanguageTextUtil.getText(this, bean.getName()));
                adapter.setData(bean.getRows(), bean.getSeparatorStyle() == 1);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}
