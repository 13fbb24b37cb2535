/*
 * Shows the demo centre as one flat list built from three parallel lists indexed by row: the row
 * object, its section and its icon. addDemo appends a section head followed by that section's
 * demos, which it takes from the device list's demo manager at call time. setLoading empties all
 * three lists. The view type comes from the row's class: a String is a head and anything else is a
 * demo. Taps on a head's "more" link and on demo rows go to the listener, together with the
 * section captured at bind time.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bumptech.glide.Glide;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo centre by section: each section (a head with its icon and a "more" link to the
 * section's own list) followed by its demo cameras.
 */
public class DemoCenterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setOnDemoItemClickListener. While it is null, taps do nothing.
     */
    public interface OnDemoItemClickListener {
        /** A demo of a section was tapped. */
        void onDemoItemClick(View view, String section, DemosInfo demo, int position);

        /** The "more" link of a section was tapped. */
        void openDemoDetail(View view, String section);
    }

    /**
     * View types, chosen in getItemViewType by whether the row object is a String.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_DEMO = 1;

    private final Context context;
    /** Rows: a section name (String) or a demo (DemosInfo), with the section each row belongs to. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Entry i is the section of row i. For example, addDemo("a.png", "Pets") with two demos gives
     * rows [Pets, d1, d2], rowSections [Pets, Pets, Pets] and icons [a.png, null, null].
     */
    private final List<String> rowSections = new ArrayList<>();
    /**
     * Holds an icon only on head rows. Demo rows hold null to keep the indices aligned.
     */
    private final List<String> icons = new ArrayList<>();
    private OnDemoItemClickListener listener;
    /**
     * Starts true. Any call to setLoading, true or false, also empties the rows.
     */
    private boolean loading = true;

    public DemoCenterRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnDemoItemClickListener(OnDemoItemClickListener listener) {
        this.listener = listener;
    }

    /** Ends (false) or starts a load; a finished load fills the list afresh through addDemo. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // All three lists are cleared together so that their indices stay aligned.
        rows.clear();
        rowSections.clear();
        icons.clear();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Adds a section (its icon, its name) with the demos the device list holds for it. */
    public void addDemo(String icon, String section) {
        rows.add(section);
        rowSections.add(section);
        icons.add(icon);
        // If this returns null, the section gets a head with no demos under it.
        List<DemosInfo> demos = DeviceListManager.getInstance().getDemoManager().getDemosOfSection(section);
        if (demos != null) {
            for (DemosInfo demo : demos) {
                rows.add(demo);
                rowSections.add(section);
                icons.add(null);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getRows() {
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        // Only section names are stored as Strings, so a String row is a head.
        return rows.get(position) instanceof String ? TYPE_SECTION : TYPE_DEMO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.main_item_demo_section, parent, false));
        }
        return new DemoHolder(LayoutInflater.from(context).inflate(R.layout.main_item_demo_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for both row types, because both click callbacks report the section.
        String section = rowSections.get(position);
        if (holder instanceof SectionHolder) {
            SectionHolder head = (SectionHolder) holder;
            head.title.setText(section);
            Glide.with(context).load(icons.get(position)).placeholder(R.drawable.home_placeholder).into(head.icon);
            head.more.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openDemoDetail(v, section);
                }
            });
        } else {
            DemoHolder row = (DemoHolder) holder;
            // The cast holds because addDemo adds only Strings and DemosInfo objects to rows.
            DemosInfo demo = (DemosInfo) rows.get(position);
            row.title.setText(demo.getDesc());
            row.count.setText(String.valueOf(demo.getPlaycount()));
            Glide.with(context).load(demo.getPreviewUrl()).placeholder(R.drawable.home_placeholder).into(row.preview);
            row.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The demo is the one bound here, while the position is read at tap time.
                    listener.onDemoItemClick(v, section, demo, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView more;

        SectionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.demo_section_icon_iv);
            title = itemView.findViewById(R.id.demo_section_title_tv);
            more = itemView.findViewById(R.id.demo_section_more_tv);
        }
    }

    static class DemoHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;
        final TextView count;

        DemoHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.demo_item_preview_iv);
            title = itemView.findViewById(R.id.demo_item_title_tv);
            count = itemView.findViewById(R.id.demo_item_play_count_tv);
        }
    }
}
