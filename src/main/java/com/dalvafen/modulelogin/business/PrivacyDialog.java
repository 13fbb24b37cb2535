/*
 * Both buttons report to the one listener passed in, which tells accept from decline by the button
 * id it receives. Because cancelling is turned off, these buttons are the user's only way out.
 */
package com.dalvafen.modulelogin.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;

/**
 * Shown on the first start: the user agreement and privacy policy, to accept (the app goes on)
 * or decline (the login page closes). It cannot be dismissed any other way.
 */
public class PrivacyDialog extends AlertDialog {

    private final DialogInterface.OnClickListener listener;

    public PrivacyDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        setTitle(R.string.login_privacy_title);
        // The message, agreement name and policy name are joined first, and LoginProtocol formats
        // the whole string.
        setMessage(LoginProtocol.buildProtocolText(context, context.getString(R.string.login_privacy_message)
                + LoginProtocol.getUserAgreementName(context) + LoginProtocol.getPrivacyPolicyName(context)));
        setButton(BUTTON_POSITIVE, context.getString(R.string.login_privacy_accept), listener);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.login_privacy_decline), listener);
        // Buttons and message must be set before super.onCreate, which builds the dialog's views
        // from them; the message view only exists after it.
        super.onCreate(savedInstanceState);
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            // Lets taps on link spans in the message text open them.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
