/*
 * Builds an alert dialog whose message is a tip followed by the two protocol names, each name
 * tappable to open its page. Cancel and agree buttons call the two listeners given at
 * construction, with the tapped button as the view. All setup is done in onCreate around the base
 * AlertDialog's own view building.
 */
package com.dalvafen.modulelogin.business.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import android.view.View;

import com.dalvafen.modulelogin.R;

/**
 * Asks the user, before a login or register goes on, to agree to the user agreement and the
 * privacy policy; agreeing runs the page's action, cancelling runs the optional cancel action.
 */
public class ProtocolTipDialog extends AlertDialog {

    private final View.OnClickListener cancelListener;
    private final View.OnClickListener agreeListener;

    public ProtocolTipDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener agreeListener) {
        super(context);
        this.cancelListener = cancelListener;
        this.agreeListener = agreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // The names are appended after the tip, and buildProtocolText marks the first place each
        // name occurs.
        setMessage(LoginProtocol.buildProtocolText(context, context.getString(R.string.login_protocol_tip)
                + LoginProtocol.getUserAgreementName(context) + LoginProtocol.getPrivacyPolicyName(context)));
        // A null cancel listener only lets the button close the dialog. The agree listener is
        // called without a null check, so it must be given.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            if (cancelListener != null) {
                cancelListener.onClick(getButton(which));
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.login_protocol_agree),
                (dialog, which) -> agreeListener.onClick(getButton(which)));
        // The message and buttons must be set before super.onCreate builds the views from them.
        // The message TextView exists only afterwards, and its LinkMovementMethod lets the
        // clickable spans receive taps.
        super.onCreate(savedInstanceState);
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
