/*
 * Shows the rows of one help entry as a vertical list. onCreate binds the views and has Router
 * fill helpInfo from the intent. It then titles the screen with the localized entry name and
 * builds the list. While scrolling, image loading is paused, and onDestroy releases the adapter.
 */
package com.bradelor.moduleperson.activity.help;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.HelpPageRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.util.LanguageTextUtil;
import com.bradelor.moduleperson.decoration.CommonItemDecoration;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.weight.JARecyclerView;

public class HelpPageActivity extends BaseActivity {

    /**
     * Router.injectParams fills this in onCreate. It must be non-null before setTitleText and
     * setupRecyclerView read it.
     */
    JAHelp.HelpsBean helpInfo;

    @BindView(R2.id.rv_help_page)
    JARecyclerView mHelpRecycleView;


    private HelpPageRecycleAdapter adapter;


    /**
     * These are resource ids, not resolved values, and CommonItemDecoration receives them as ids.
     * The thickness id is passed twice and the end inset id twice.
     */
    private static final int dividerColor = R.color.help_page_divider;
    private static final int dividerStartInset = R.dimen.help_page_divider_start;
    private static final int dividerThickness = R.dimen.help_page_divider_height;
    private static final int dividerEndInset = R.dimen.help_page_divider_end;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_page);
        ButterKnife.bind(this);
        Router.injectParams(this);
        initBackButton();
        setTitleText(LanguageTextUtil.getText(this, helpInfo.getName()));
        setupRecyclerView();
    }


    private void setupRecyclerView() {

        adapter = new HelpPageRecycleAdapter(this);
        // A separator style of 1 turns dividers on twice: as a flag to the adapter and, below, as
        // an item decoration. Any other value adds neither.
        adapter.setData(helpInfo.getRows(), helpInfo.getSeparatorStyle() == 1);
        mHelpRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mHelpRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll callbacks can arrive after the activity is destroyed, and Glide.with
                // rejects a destroyed activity, so such events are ignored.
                if (isDestroyed()) {
                    return;
                }
                // Image requests pause while the list drags or flings and resume once it settles,
                // so rows that only pass by do not start loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(HelpPageActivity.this).resumeRequests();
                } else {
                    Glide.with(HelpPageActivity.this).pauseRequests();
                }
            }
        });
        if (helpInfo.getSeparatorStyle() == 1) {
            mHelpRecycleView.addItemDecoration(new CommonItemDecoration(this, dividerColor, dividerStartInset, dividerThickness, dividerThickness,
                    dividerEndInset, dividerEndInset));
        }
        mHelpRecycleView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the superclass tears the activity down.
        adapter.release();
        super.onDestroy();
    }
}
