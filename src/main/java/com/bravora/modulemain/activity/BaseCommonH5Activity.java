package com.bravora.modulemain.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.fragment.BaseCommonH5Fragment;

/**
 * Shows a web page (store, help, cloud plans, push links) in the app: a title bar over a
 * {@link BaseCommonH5Fragment} that loads the URL it is started with.
 */
public class BaseCommonH5Activity extends BaseActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, BaseCommonH5Activity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    /** Opens url; a null title leaves the page's own title in the bar. */
    public static void startActivity(Context context, String url, String title) {
        context.startActivity(createIntent(context, url, title));
    }

    public static void startActivity(Fragment fragment, String url, String title) {
        fragment.startActivity(createIntent(fragment.requireContext(), url, title));
    }

    /** Opens one of the app's store pages. */
    public static void launchBelongStore(Activity activity, String url) {
        activity.startActivity(createIntent(activity, url, null));
    }

    /** Opens an outside link (for example from a push message). */
    public static void launchNotBelongStore(Activity activity, String url) {
        activity.startActivity(createIntent(activity, url, null));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_common_h5);
        initBackButton();
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (title != null) {
            setTitleText(title);
        }
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra(KEY_URL);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.h5_container_fl, BaseCommonH5Fragment.newInstance(url, true))
                    .commit();
        }
    }
}
