/*
 * Drives a RecyclerView that holds the records plus one trailing footer row. getItemCount adds one
 * for the footer, and getItemViewType marks position items.size() as that footer. onBindViewHolder
 * either fills a record row or sets the footer's text and click handler from loadStatus. Callers
 * append records with addItem and change the footer with setLoadStatus followed by
 * notifyLoadStatusChanged. Footer taps reach the LoadMoreListener only while the status is
 * CLICK_LOAD_MORE.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.dalvafen.http.pojo.user.LoginInfoDetail;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sign-in records list: one row a record (time, phone) and a footer that shows the paging
 * state; a tap on the footer while it offers "load more" asks for the next page.
 */
public class LoginRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the footer shows. */
    public enum LoadStatus {
        /**
         * LOADING_MORE and LOADING_NO_MORE leave the footer with no click listener;
         * CLICK_LOAD_MORE is handled by the default branch of onBindViewHolder and makes it
         * tappable.
         */
        LOADING_MORE, LOADING_NO_MORE, CLICK_LOAD_MORE
    }

    /** Asked for the next page from the footer. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final List<LoginInfoDetail> items = new ArrayList<>();
    /**
     * Formats in the device's default locale and time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * The footer starts out tappable, before any status has been set.
     */
    private LoadStatus loadStatus = LoadStatus.CLICK_LOAD_MORE;
    private LoadMoreListener loadMoreListener;

    public LoginRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends no notification, so the caller must notify the inserted range. Each added record also
     * moves the footer one position down.
     */
    public void addItem(LoginInfoDetail item) {
        items.add(item);
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * notification.
     */
    public List<LoginInfoDetail> getItems() {
        return items;
    }

    /**
     * Only stores the status; nothing is redrawn until notifyLoadStatusChanged rebinds the footer.
     */
    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void notifyLoadStatusChanged() {
        // The footer always sits at index items.size(); with 3 records it is position 3.
        notifyItemChanged(items.size());
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 records, positions 0 and 1 are records and 2 is the footer; with an empty list,
        // position 0 is the footer.
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the count is never below 1, even with no records.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            // An anonymous subclass is needed because ViewHolder is abstract; it holds no view
            // fields, so each bind looks its views up by id.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_login_record_footer, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_login_record, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            TextView status = holder.itemView.findViewById(R.id.tv_load_status);
            switch (loadStatus) {
                case LOADING_MORE:
                    status.setText(R.string.person_loading_more);
                    // The footer holder is reused across binds, so a listener left over from the
                    // CLICK_LOAD_MORE state must be cleared here.
                    holder.itemView.setOnClickListener(null);
                    break;
                case LOADING_NO_MORE:
                    status.setText(StringResourceIds.string_no_more_login_info);
                    holder.itemView.setOnClickListener(null);
                    break;
                default:
                    status.setText(R.string.person_click_load_more);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    });
                    break;
            }
            return;
        }
        // Only record positions reach this point because the footer returned above. getLogin_time
        // is treated as seconds, and multiplying by 1000L makes the product a long in
        // milliseconds.
        LoginInfoDetail item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_login_time)).setText(timeFormat.format(new Date(item.getLogin_time() * 1000L)));
        ((TextView) holder.itemView.findViewById(R.id.tv_login_phone)).setText(item.getPhone_type());
    }
}
