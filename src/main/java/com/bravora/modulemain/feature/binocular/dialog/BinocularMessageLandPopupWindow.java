/*
 * Shows a full-height side panel over an activity that lists voice reply answers: four built-in
 * clips followed by any recorded ones. The constructor inflates the layout, binds views and
 * creates the list adapter, and only then fills it, since filling uses the adapter. Recorded
 * answers arrive through an event callback as a JSON string. They are posted back through a
 * handler and appended to the same list the adapter shows, so item positions index that merged
 * list. Taps on an item or on the bound button go to an AnswerSelectionListener, and showAtView
 * dims the activity until dismissal restores it.
 */
package com.bravora.modulemain.feature.binocular.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.feature.binocular.adapter.X35BinocularMessageAdapter;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BinocularMessageLandPopupWindow extends PopupWindow {

    /**
     * Tied to the looper of the thread that constructs the popup; the saved-answer callback posts
     * through it so the list and adapter change on that thread.
     */
    private Handler handler = new Handler();
    private Context context;

    @BindView(R2.id.Ht)
    RecyclerView recyclerView;

    private X35BinocularMessageAdapter adapter;

    /**
     * Starts as the four built-in answers and, once recorded answers arrive, also holds them at
     * positions 4 onward; item clicks index into this list.
     */
    private List<LocalAudioAnswerInfo> presetAnswers;

    /**
     * Only the recorded answers; stays empty if the callback brings no text, and is what the bound
     * button hands to the listener.
     */
    private List<LocalAudioAnswerInfo> savedAnswers;

    private AnswerSelectionListener listener;

    public BinocularMessageLandPopupWindow(Context context) {
        super(context);

        this.context = context;

        initialize();
    }


    /**
     * Casts the context to Activity, so the popup must be built with an Activity context or this
     * throws ClassCastException.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams wlp = ((Activity) context).getWindow().getAttributes();
        wlp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(wlp);
    }

    private void initialize() {
        // PopupWindow uses a background to detect outside touches for dismissal on older platform
        // versions, so an empty ColorDrawable is set.
        setBackgroundDrawable(new ColorDrawable());

        // setupView creates the adapter that loadAnswers fills, so this order must hold or
        // loadAnswers hits a null adapter.
        setupView();

        loadAnswers();
    }

    private void loadAnswers() {
        presetAnswers = new ArrayList<>();
        savedAnswers = new ArrayList<>();
        // Each built-in answer uses one string for both names and picks its clip by locale: a
        // Chinese locale gives doorbell_voice_reply_help1.g711a, any other gives
        // en_doorbell_voice_reply_help1.g711a; setFromRecord(false) marks it as not recorded.
        LocalAudioAnswerInfo help1 = new LocalAudioAnswerInfo();
        help1.setAudioNameCN(context.getString(StringResourceIds.dL));
        help1.setAudioNameEN(context.getString(StringResourceIds.dL));
        help1.setFileName(LocaleUtils.isChinese(context) ? "doorbell_voice_reply_help1.g711a" : "en_doorbell_voice_reply_help1.g711a");
        help1.setFromRecord(false);
        presetAnswers.add(help1);

        LocalAudioAnswerInfo help2 = new LocalAudioAnswerInfo();
        help2.setAudioNameCN(context.getString(StringResourceIds.eL));
        help2.setAudioNameEN(context.getString(StringResourceIds.eL));
        help2.setFileName(LocaleUtils.isChinese(context) ? "doorbell_voice_reply_help2.g711a" : "en_doorbell_voice_reply_help2.g711a");
        help2.setFromRecord(false);
        presetAnswers.add(help2);

        LocalAudioAnswerInfo help3 = new LocalAudioAnswerInfo();
        help3.setAudioNameCN(context.getString(StringResourceIds.fL));
        help3.setAudioNameEN(context.getString(StringResourceIds.fL));
        help3.setFileName(LocaleUtils.isChinese(context) ? "doorbell_voice_reply_help3.g711a" : "en_doorbell_voice_reply_help3.g711a");
        help3.setFromRecord(false);
        presetAnswers.add(help3);

        LocalAudioAnswerInfo help4 = new LocalAudioAnswerInfo();
        help4.setAudioNameCN(context.getString(StringResourceIds.gL));
        help4.setAudioNameEN(context.getString(StringResourceIds.gL));
        help4.setFileName(LocaleUtils.isChinese(context) ? "doorbell_voice_reply_help4.g711a" : "en_doorbell_voice_reply_help4.g711a");
        help4.setFromRecord(false);
        presetAnswers.add(help4);

        // The built-ins are shown at once so the list isn't empty while the recorded answers are
        // requested.
        adapter.setData(presetAnswers);


        // Request the recorded answers; the result is applied on the main thread
        EventDispatcher.sendTo(57, new DataCallback() {
            @Override
            public void onDataAvailable(int state, String msg, IOException e) {
                handler.post(() -> loadSavedAnswers(msg));
            }
        });

    }

    private void loadSavedAnswers(String msg) {
        // An empty or null message keeps the empty list from loadAnswers, so only the built-ins
        // stay shown.
        if (!TextUtils.isEmpty(msg)) {
            savedAnswers = GsonUtils.getGson().fromJson(msg, new TypeToken<List<LocalAudioAnswerInfo>>(){}.getType());
        }

        // Appends rather than replaces, so the built-ins keep positions 0 to 3 and the recorded
        // answers follow them.
        presetAnswers.addAll(savedAnswers);
        adapter.setData(presetAnswers);
    }

    private void setupView() {
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.a6, null);
        this.setContentView(contentView);
        // Binding must follow setContentView because the views are looked up inside the content
        // view.
        ButterKnife.bind(this, getContentView());
        this.setAnimationStyle(R.style.a);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new X35BinocularMessageAdapter(context, 3));
        adapter.setOnItemClickListener(this::onAnswerItemClicked);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * position comes from the adapter, whose data is presetAnswers, so the same index selects the
     * tapped answer.
     */
    private void onAnswerItemClicked(int position) {
        if (listener != null) {
            listener.onAnswerSelected(presetAnswers.get(position));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(AnswerSelectionListener listener) {
        this.listener = listener;
    }

    @OnClick(R2.id.p)
    public void onClick(View view) {
        // Only the view with id p is bound to this handler, and it hands over the recorded answers
        // alone, not the built-ins.
        if (view.getId() == R.id.p) {
            if (listener != null) {
                listener.onSavedAnswersChosen(savedAnswers);
            }
        }
    }

    public void showAtView(View view) {
        // The popup is shown unfocusable first so it doesn't take focus before the immersive flags
        // are set on its content view; it is then made focusable and update() applies that change
        // to the open window.
        setFocusable(false);
        // Placed at the start edge of the window that holds view, with no offset.
        showAtLocation(view, Gravity.START, 0, 0);
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setFocusable(true);
        update();
        // Dims the activity to 30% opacity; the dismiss listener set in setupView restores 1.0.
        setWindowAlpha(0.3f);
    }

    /**
     * Receives the recorded list from the button, or a single answer from an item tap.
     */
    public interface AnswerSelectionListener {
        void onSavedAnswersChosen(List<LocalAudioAnswerInfo> localAudioAnswerInfoList);

        void onAnswerSelected(LocalAudioAnswerInfo answerInfo);
    }

}
