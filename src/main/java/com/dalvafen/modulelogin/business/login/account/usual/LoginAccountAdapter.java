/*
 * Shows each saved account as a row with its name and a delete button, and reports row taps and
 * deletions to one optional listener. The adapter removes entries from the same list object it was
 * given, so the caller's list shrinks too. When the deleted row was the first one, the adapter
 * also reports the new first account as a selection, or null if the list is now empty. That
 * selection is flagged as coming from a deletion.
 */
package com.dalvafen.modulelogin.business.login.account.usual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.http.pojo.user.UsualLoginUserInfo;
import com.dalvafen.modulelogin.R;

import java.util.List;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ItemViewHolder> {

    /**
     * The same list instance passed to the constructor. deleteAccount removes entries from it in
     * place.
     */
    private final List<UsualLoginUserInfo> accounts;
    private OnItemActionListener listener;

    public LoginAccountAdapter(List<UsualLoginUserInfo> accounts) {
        this.accounts = accounts;
    }

    /**
     * Removes the account by equality, tells RecyclerView the row at index is gone, then reports
     * the deletion before any resulting selection. For example, with 3 accounts and index 0, the
     * list drops to 2 and rows 0..1 are marked changed. The listener then receives
     * onAccountDeleted, followed by onAccountSelected(new first account, true).
     */
    private void deleteAccount(UsualLoginUserInfo info, int index, View v) {
        accounts.remove(info);
        notifyItemRemoved(index);
        // The rows after index are rebound so their click lambdas capture their new positions.
        // When the removed row was the last one, no rows follow and nothing needs rebinding.
        if (index != accounts.size()) {
            notifyItemRangeChanged(index, accounts.size() - index);
        }
        if (listener != null) {
            listener.onAccountDeleted(info);

            // Only removing the first row changes which account counts as first. An empty list
            // reports null here.
            if (index == 0) {
                listener.onAccountSelected(accounts.isEmpty() ? null : accounts.get(0), true);
            }
        }
    }

    private void selectAccount(UsualLoginUserInfo info, View v) {
        if (listener != null) {
            listener.onAccountSelected(info, false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final UsualLoginUserInfo info = accounts.get(position);
        holder.nameText.setText(info.getName());
        // position is captured when the row is bound. This is why deleteAccount has to rebind the
        // following rows after a removal.
        holder.deleteButton.setOnClickListener(v -> deleteAccount(info, position, v));
        holder.itemView.setOnClickListener(v -> selectAccount(info, v));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_login_account, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    interface OnItemActionListener {
        /**
         * 选择账号后触发的事件
         *
         * @param account    账号信息
         * @param fromDelete 是否因为删除操作触发
         */
        void onAccountSelected(@Nullable UsualLoginUserInfo account, boolean fromDelete);

        /**
         * 删除账号后触发的事件
         *
         * @param account 账号信息
         */
        void onAccountDeleted(@Nullable UsualLoginUserInfo account);
    }

    /**
     * Looks up the name text and delete button once per row view, so binding does not search the
     * view tree again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageButton deleteButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.login_account_name_tv);
            deleteButton = itemView.findViewById(R.id.login_account_delete_btn);
        }
    }
}
