package com.bravora.modulemain.alertmessage;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.widget.GalleryViewPager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.HeadPagerAdapter;

import java.util.List;

/**
 * Full-screen pager over the ids in imageIds, with a page counter shown as "n/total".
 */
public class AlertMessageHeadGalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Must be set before the activity starts. setupPager and setupFullscreen read it without a
     * null check. onDestroy resets it to null once the screen is finished (not when it is only
     * recreated, as on a turn), so every launch has to set it again.
     */
    public static List<Integer> imageIds;

    /**
     * Package-private so the router's param injector can write it. Starts at 0 when the intent
     * does not supply a value.
     */
    int currentPage;

    private HeadPagerAdapter pagerAdapter;

    @BindView(6573)
    GalleryViewPager mGalleryVp;

    @BindView(8083)
    TextView mPageTv;

    private Handler handler;

    {
        handler = new Handler();
    }

    @OnClick(9898)
    public void onCLickClose() {
        this.finish();
    }

    private void setupPager() {
        pagerAdapter = new HeadPagerAdapter(this);
        pagerAdapter.setPageIds(imageIds);
        mGalleryVp.setAdapter(pagerAdapter);
        mGalleryVp.setCurrentItem(currentPage);

        mGalleryVp.setOnPageChangeListener(this);
    }

    private void setupFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The counter is 1-based: page index 2 of a 5-item list shows "3/5".
        mPageTv.setText((currentPage + 1) + "/" + imageIds.size());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        ButterKnife.bind(this);
        Router.injectParams(this);

        setupPager();
        setupFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the static list keeps the ids from outliving this screen; a screen recreated
        // (as on a turn) still reads them.
        if (isFinishing()) {
            imageIds = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        mPageTv.setText((currentPage + 1) + "/" + imageIds.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
