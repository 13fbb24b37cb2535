package com.dalvafen.modulelogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of other sign-in ways under the login form, one button per type the ODM config lists
 * (1 WeChat, 2 phone number, 3 account and password, any other: the third-party login page).
 */
public class ThirdpartyLoginView extends LinearLayout {

    /** What the buttons of this row ask the login page for. */
    public interface OnThirdLoginListener {
        void onClickAccountLoginCheck();

        void onClickPhoneLogin();

        void onClickWechatLogin();

        void onClickThirdPartyLogin();

        /** A third-party sign-in finished with login {@code mode}; {@code isPrivate} asks for a bound phone. */
        void onToggle(int mode, boolean isPrivate);
    }

    private final List<Integer> types = new ArrayList<>();
    private boolean enabled;
    private OnThirdLoginListener listener;

    public ThirdpartyLoginView(Context context) {
        this(context, null);
    }

    public ThirdpartyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Sets the types shown; with {@code enabled} false only WeChat and account login are offered. */
    public void init(List<Integer> types, boolean enabled, OnThirdLoginListener listener) {
        this.types.clear();
        this.types.addAll(types);
        this.enabled = enabled;
        this.listener = listener;
    }

    /** Rebuilds the buttons. */
    public void refresh() {
        removeAllViews();
        for (int type : types) {
            if (!enabled && type != 1 && type != 3) {
                continue;
            }
            TextView button = new TextView(getContext());
            button.setPadding(16, 8, 16, 8);
            switch (type) {
                case 1:
                    button.setText("WeChat");
                    button.setOnClickListener(v -> listener.onClickWechatLogin());
                    break;
                case 2:
                    button.setText("Phone");
                    button.setOnClickListener(v -> listener.onClickPhoneLogin());
                    break;
                case 3:
                    button.setText("Account");
                    button.setOnClickListener(v -> listener.onClickAccountLoginCheck());
                    break;
                default:
                    button.setText("More");
                    button.setOnClickListener(v -> listener.onClickThirdPartyLogin());
                    break;
            }
            addView(button);
        }
    }
}
