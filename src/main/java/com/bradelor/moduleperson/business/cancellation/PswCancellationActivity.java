package com.bradelor.moduleperson.business.cancellation;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.prefs.UserPreferences;

/**
 * Account cancellation for password accounts (the cancellation screen routes here for every login
 * type but the third-party ones): the account's password is asked again before the confirm dialog.
 */
public class PswCancellationActivity extends BaseCancellationConfirmActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.person_activity_psw_cancellation;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText password = findViewById(R.id.person_cancellation_password);
        findViewById(R.id.s0).setOnClickListener(v -> {
            if (password.getText().toString().equals(userManager.getUserPassword())) {
                showExitDialog();
            } else {
                Toast.makeText(this, R.string.person_cancellation_wrong_password, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
