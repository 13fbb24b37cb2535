/*
 * Explains why 4G setup failed, choosing text by the integer "reason" extra. Reasons 0 to 3 each
 * fill between one and three title and content blocks and hide the blocks they don't use. Any
 * other value keeps only the default title. When the setup info has an eseeId, support
 * availability is checked asynchronously, and an underlined contact link appears only if support
 * is available. Tapping that link opens the support chat for that id. The Unbinder from
 * ButterKnife is kept so that onDestroy can release the view references.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35Device4GFailedReasonActivity extends BaseActivity {
    @BindView(R2.id.a3)
    LinearLayout mDecLayout1;
    @BindView(R2.id.d3)
    TextView mTitle1Tv;
    @BindView(R2.id.X2)
    TextView mContent1Tv;
    @BindView(R2.id.b3)
    LinearLayout mDecLayout2;
    @BindView(R2.id.e3)
    TextView mTitle2Tv;
    @BindView(R2.id.Y2)
    TextView mContent2Tv;
    @BindView(R2.id.c3)
    LinearLayout mDecLayout3;
    @BindView(R2.id.f3)
    TextView mTitle3Tv;
    @BindView(R2.id.Z2)
    TextView mContent3Tv;
    @BindView(R2.id.Y0)
    TextView mContactUsTv;
    /**
     * Kept from bind() so onDestroy can unbind the views exactly once.
     */
    private Unbinder unbinder;

    /**
     * Defaults to 0 when the extra is absent, so the case 0 text is shown.
     */
    private int reason;
    private DeviceSetupInfo setupInfo;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        unbinder = ButterKnife.bind(this);
        readIntent();
        bindReasonContent();
    }

    @Override
    protected void onDestroy() {
        // The views are unbound before super.onDestroy, and the field is cleared so that unbind
        // cannot run twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    private void readIntent() {
        reason = getIntent().getIntExtra("reason", 0);
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    private void bindReasonContent() {
        bindBackButton();
        // The title is set before the switch, so a reason outside 0 to 3 still shows this title
        // with the layout's default blocks.
        int titleId = StringResourceIds.h9;
        setTitleText(getSourceString(titleId));
        // Only an eseeId that is not empty starts the availability check. Its result goes to
        // showContactWhenReady.
        if (!TextUtils.isEmpty(setupInfo.getEseeId())) {
            HelpCenterUtils.getInstance().checkKfAvailability(getApplicationContext(), setupInfo.getEseeId(), status ->
                    showContactWhenReady(status)
            );
        }
        // The number of blocks shown depends on the reason: reason 3 shows one block, reason 2
        // shows two, and reasons 1 and 0 show all three. The titles of hidden blocks are left
        // unset.
        switch (reason) {
            case 3:
                setTitleText(getString(StringResourceIds.jK));
                mDecLayout1.setVisibility(View.VISIBLE);
                mTitle1Tv.setText(StringResourceIds.gK);
                mContent1Tv.setText(StringResourceIds.iK);
                mContent1Tv.setVisibility(View.VISIBLE);
                mDecLayout2.setVisibility(View.GONE);
                mContent2Tv.setVisibility(View.GONE);
                mDecLayout3.setVisibility(View.GONE);
                mContent3Tv.setVisibility(View.GONE);
                break;
            case 2:
                setTitleText(getString(StringResourceIds.cK));
                mDecLayout1.setVisibility(View.VISIBLE);
                mTitle1Tv.setText(StringResourceIds.ZJ);
                mContent1Tv.setText(StringResourceIds.dK);
                mContent1Tv.setVisibility(View.VISIBLE);
                mDecLayout2.setVisibility(View.VISIBLE);
                mTitle2Tv.setText(StringResourceIds.eK);
                mContent2Tv.setText(StringResourceIds.fK);
                mContent2Tv.setVisibility(View.VISIBLE);
                mDecLayout3.setVisibility(View.GONE);
                mContent3Tv.setVisibility(View.GONE);
                break;
            case 1:
                setTitleText(getString(StringResourceIds.WJ));
                mDecLayout1.setVisibility(View.VISIBLE);
                mTitle1Tv.setText(StringResourceIds.XJ);
                mContent1Tv.setText(StringResourceIds.YJ);
                mContent1Tv.setVisibility(View.VISIBLE);
                mDecLayout2.setVisibility(View.VISIBLE);
                mTitle2Tv.setText(StringResourceIds.ZJ);
                mContent2Tv.setText(StringResourceIds.aK);
                mContent2Tv.setVisibility(View.VISIBLE);
                mDecLayout3.setVisibility(View.VISIBLE);
                mTitle3Tv.setText(StringResourceIds.Um);
                mContent3Tv.setText(StringResourceIds.bK);
                mContent3Tv.setVisibility(View.VISIBLE);
                break;
            case 0:
                setTitleText(getString(StringResourceIds.h9));
                mDecLayout1.setVisibility(View.VISIBLE);
                mTitle1Tv.setText(StringResourceIds.kK);
                mContent1Tv.setText(StringResourceIds.lK);
                mContent1Tv.setVisibility(View.VISIBLE);
                mDecLayout2.setVisibility(View.VISIBLE);
                mTitle2Tv.setText(StringResourceIds.mK);
                mContent2Tv.setText(StringResourceIds.nK);
                mContent2Tv.setVisibility(View.VISIBLE);
                mDecLayout3.setVisibility(View.VISIBLE);
                mTitle3Tv.setText(StringResourceIds.oK);
                // The first line is pK, and each later item starts on a new line after the "——"
                // prefix, which gives "pK\n——qK\n——rK\n——sK\n——tK".
                StringBuilder builder = new StringBuilder();
                builder.append(getString(StringResourceIds.pK));
                builder.append("\n");
                builder.append("——");
                builder.append(getString(StringResourceIds.qK));
                builder.append("\n");
                builder.append("——");
                builder.append(getString(StringResourceIds.rK));
                builder.append("\n");
                builder.append("——");
                builder.append(getString(StringResourceIds.sK));
                builder.append("\n");
                builder.append("——");
                builder.append(getString(StringResourceIds.tK));
                mContent3Tv.setText(builder);
                mContent3Tv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showContactWhenReady(final boolean available) {
        // isFinishing is checked before posting, and again with isDestroyed when the post runs,
        // because the activity may close or be recreated (a turn unbinds its views) in between.
        if (isFinishing()) {
            return;
        }
        // A false result changes nothing, so the contact link keeps whatever visibility the layout
        // gives it.
        if (available) {
            runOnUiThread(() ->
                    showContactLink()
            );
        }
    }

    private void showContactLink() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        SpannableString text = new SpannableString(getString(StringResourceIds.tw));
        // The underline covers the whole string, from 0 to its length. With EXCLUSIVE_EXCLUSIVE,
        // text inserted at either edge is not underlined.
        text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContactUsTv.setText(text);
        mContactUsTv.setVisibility(View.VISIBLE);
    }

    @OnClick(R2.id.Y0)
    protected void onClickContact(View view) {
        String eseeId = setupInfo.getEseeId();
        // An empty eseeId makes the tap do nothing. The link is only shown after a check made for
        // a non-empty id.
        if (!TextUtils.isEmpty(eseeId)) {
            Bundle bundle = new Bundle();
            // The eseeId goes into two places: directly as "esee_id", and inside the
            // "extra_bundle" Bundle under the same key.
            bundle.putString("esee_id", eseeId);
            Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                    .with("go_uri", "HelpCenter_Chat")
                    .with("esee_id", eseeId)
                    .with("is_on_line_service", Boolean.TRUE)
                    .with("extra_bundle", bundle)
                    .go(this);
        }
    }
}
