/*
 * Bottom sheet listing the saved login accounts from CountryCodeHelper.getUsualLoginUsers(), where
 * the user can pick one or delete one. A tap on a row is forwarded to the caller's listener and
 * closes the sheet. A selection raised by a deletion is forwarded without closing the sheet.
 * Deleting sends a delete request for the account name, removes the account from the helper's
 * list, and then either dismisses the sheet when no accounts remain or shrinks the list's maximum
 * height. onCreateContentView assigns the views that onCreate and setupList use, so it must run
 * first.
 */
package com.dalvafen.modulelogin.business.login.account.usual;

import app.cloud.ApiManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.UsualLoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * 本地已经登陆过的历史账号弹窗
 */
public class UsualLoginUserDialog extends X35BottomSheetDialog {
    /**
     * Receives every selection, including the null one that follows deleting the last account.
     */
    private final OnAccountSelectedListener listener;
    private ConstraintLayout rootLayout;
    private JARecyclerView recyclerView;
    private TextView closeView;

    public UsualLoginUserDialog(Context context, @NonNull OnAccountSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Gives the list 48 dp per account, capped at 7 rows. For example, 3 accounts give 144 dp and
     * 10 accounts give 336 dp, converted to pixels.
     */
    private int computeMaxHeight() {
        int accounts = CountryCodeHelper.getUsualLoginUsers().size();
        if (accounts > 7) {
            accounts = 7;
        }

        return DensityUtils.dp2px(getContext(), accounts * 48);
    }

    private void setupList() {
        LoginAccountAdapter adapter = new LoginAccountAdapter(CountryCodeHelper.getUsualLoginUsers());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // All animation durations are set to zero, so removals and range changes show at once. The
        // cast requires the list's animator to be a SimpleItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        adapter.setOnItemActionListener(new LoginAccountAdapter.OnItemActionListener() {
            @Override
            public void onAccountSelected(@Nullable UsualLoginUserInfo account, boolean fromDelete) {
                listener.onAccountSelected(account);

                // A deletion of the first row also reports a selection, but the sheet stays open
                // so the user can keep editing. When the last account is deleted, onAccountDeleted
                // has already dismissed the sheet before this selection arrives.
                if (!fromDelete) {
                    dismiss();
                }
            }

            @Override
            public void onAccountDeleted(@NonNull UsualLoginUserInfo account) {
                // The adapter has already removed the row from its own list before this runs. The
                // request is sent with a null callback.
                ApiManager.peekInstance().getAccountModule().deleteUsualUser(account.getName(), BaseInfo.class, null);
                CountryCodeHelper.getUsualLoginUsers().remove(account);
                if (CountryCodeHelper.getUsualLoginUsers().isEmpty()) {
                    dismiss();
                } else {
                    // Clones the current constraints, updates only the list's max height from the
                    // new account count, and applies them back to the root.
                    ConstraintSet set = new ConstraintSet();
                    set.clone(rootLayout);
                    set.constrainMaxHeight(R.id.usual_login_user_rv, computeMaxHeight());
                    set.applyTo(rootLayout);
                }
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected View onCreateContentView(Context context) {
        // The layout's root must be a ConstraintLayout, because both the cast and the
        // ConstraintSet in onAccountDeleted depend on it.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.dialog_usual_login_user, null, false);
        recyclerView = rootLayout.findViewById(R.id.usual_login_user_rv);
        closeView = rootLayout.findViewById(R.id.usual_login_user_close_tv);
        return rootLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses recyclerView and closeView, so onCreateContentView must already have assigned them.
        setupList();
        closeView.setOnClickListener(this::onCloseClick);
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(@Nullable UsualLoginUserInfo account);
    }
}
