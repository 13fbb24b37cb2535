/*
 * Shows the given phone entries as a plain list dialog and hands the tapped entry to the listener,
 * then closes. The list view and its adapter are built in onCreate from the list passed to the
 * constructor.
 */
package com.dalvafen.modulelogin.business.login.mobile.history;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dalvafen.modulelogin.business.login.mobile.db.LoginPhoneEntry;

import java.util.List;

/**
 * The phone login's history: the phones that logged in on this device; picking one fills the
 * phone field.
 */
public class LoginPhoneDialog extends Dialog {

    /** Told which phone was picked. */
    public interface OnPhoneSelectedListener {
        void onPhoneSelected(@NonNull LoginPhoneEntry entry);
    }

    private final List<LoginPhoneEntry> entries;
    private final OnPhoneSelectedListener listener;

    public LoginPhoneDialog(@NonNull Context context, List<LoginPhoneEntry> entries, OnPhoneSelectedListener listener) {
        super(context);
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        // ArrayAdapter shows each entry through toString, so a row reads as the area code, a space
        // and the number, e.g. "+86 123".
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list the adapter shows. The listener is called first,
            // and the dialog is dismissed after it returns.
            listener.onPhoneSelected(entries.get(position));
            dismiss();
        });
        setContentView(listView);
    }
}
