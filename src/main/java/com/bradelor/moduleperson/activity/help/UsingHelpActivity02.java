/*
 * Builds a list of help entries from the help data held by JAODMManager and routes a tapped entry
 * by its help type. onCreate binds views, then loadHelpList creates and fills the adapter, and
 * only then does setupRecyclerView attach it; swapping those two calls would give the list a null
 * adapter. Type 1 opens a language-matched video URL in an external player. Type 2 opens the cloud
 * introduction screen. Any other type opens a help page that carries the tapped bean.
 */
package com.bradelor.moduleperson.activity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.UsingHelpRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.CommonItemDecoration;
import com.dalvafen.http.utils.LanguageUtil;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class UsingHelpActivity02 extends BaseActivity implements UsingHelpRecycleAdapter.ItemClickListener {

    @BindView(R2.id.using_help_recycleView)
    JARecyclerView mUsingRecycleView;

    /**
     * Resource ids, not resolved values, that setupRecyclerView passes to CommonItemDecoration to
     * style the divider between rows.
     */
    private static final int decorationColor = R.color.divider_line;//分割线颜色
    private static final int decorationPaddingStart = R.dimen.divider_padding_start;//设置分割线左边距
    private static final int decorationPaddingTop = R.dimen.divider_padding_top;//设置分割线上边距
    private static final int decorationPaddingEnd = R.dimen.divider_padding_end;//设置分割线右边距

    private UsingHelpRecycleAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_using_help02);

        ButterKnife.bind(this);

        initBackButton();
        setTitleText(getSourceString(StringResourceIds.using_help_title));
        loadHelpList();
        setupRecyclerView();
    }

    /**
     * 加载help项
     */
    private void loadHelpList() {

        // The activity is the click listener, so taps arrive in onItemClick with the bean and its
        // position; the adapter is created even when there is no help data.
        adapter = new UsingHelpRecycleAdapter(this);

        adapter.setOnItemClickListener(this);

        // Without help data, setData is never called and the list stays empty.
        if (JAODMManager.mJAODMManager.getJaHelp() != null) {

            List<JAHelp.HelpsBean> list = new ArrayList<>();

            // Only visible entries are copied, and the removal below acts on this copy, not on the
            // list returned by getHelps.
            for (JAHelp.HelpsBean bean : JAODMManager.mJAODMManager.getJaHelp().getHelps()) {
                if (!bean.Hidden()) {
                    list.add(bean);
                }
            }

            // 若没有云存软件，删除云存储项
            for (JAHelp.HelpsBean bean : list) {
                // Type 2 is the entry that onItemClick routes to the cloud introduction screen,
                // and it is dropped when cloud storage is disabled. Breaking right after remove
                // stops the for-each iterator from advancing over a changed list, which would
                // throw ConcurrentModificationException, so at most one type-2 entry is removed.
                if (bean.getHelpType() == 2 && !HabitPrefs.isEnableCloudStore()) {
                    list.remove(bean);
                    break;
                }
            }

            adapter.setData(list);
        }
    }

    /**
     * 初始化recycle视图的个分项（包括分隔线），setAdapter
     */
    private void setupRecyclerView() {
        mUsingRecycleView.addItemDecoration(new CommonItemDecoration(UsingHelpActivity02.this, decorationColor,
                decorationPaddingStart, decorationPaddingTop, decorationPaddingEnd));
        mUsingRecycleView.setLayoutManager(new LinearLayoutManager(UsingHelpActivity02.this));
        mUsingRecycleView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View itemView, JAHelp.HelpsBean helpsBean, int position) {
        if (helpsBean.getHelpType() == 1) {//跳转到系统播放器播放视频

            AppPrefs appPrefs = new AppPrefs(this, "setting");
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String videoUrl = null;
            String enVideoUrl = null;
            // The first row holds one entry per language, and an entry matches when the default
            // language string contains its code. For example, with default "zh-CN" and entries
            // [en, zh], i=0 records the en URL as a fallback, then i=1 matches zh and breaks.
            for (int i = 0; i < helpsBean.getRows().get(0).size(); i++) {
                if (LanguageUtil.getDefaultLanguage().contains(helpsBean.getRows().get(0).get(i).getLanguage())) {
                    videoUrl = helpsBean.getRows().get(0).get(i).getValue();
                    break;
                }
                if (helpsBean.getRows().get(0).get(i).getLanguage().equals("en")) {
                    enVideoUrl = helpsBean.getRows().get(0).get(i).getValue();
                }
            }

            // A language match overrides the English fallback; with neither, a toast is shown and
            // no player is started.
            if (!TextUtils.isEmpty(videoUrl)){
                enVideoUrl = videoUrl;
            }
            if (TextUtils.isEmpty(enVideoUrl)) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                return;
            }

            intent.setDataAndType(Uri.parse(enVideoUrl), "video/*");
            ActivityUtils2.startActivity(UsingHelpActivity02.this, intent);

            // The mobile-network tip is shown after the player is launched, not instead of
            // launching it.
            if (NetworkUtils.isMobileNetwork(this)) {
                ToastUtils.show(this, getSourceString(StringResourceIds.video_mobile_network_tip));
            }
        } else if (helpsBean.getHelpType() == 2) {
            // Screens are opened by class-name route strings, so renaming a target class breaks
            // this navigation without a compile error.
            Router.build("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity").go(UsingHelpActivity02.this);
        } else {
            IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.HelpPageActivity");
            // The help page receives the whole tapped bean under the key INTENT_HELP_INFO, and
            // that key must match the one the page reads.
            builder.with("INTENT_HELP_INFO", helpsBean);
            builder.go(UsingHelpActivity02.this);
        }
    }

}
