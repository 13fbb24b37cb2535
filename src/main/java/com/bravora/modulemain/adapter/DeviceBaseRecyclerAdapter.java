package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older device list's adapters: holds the rows (devices, ad rows, the "add device"
 * entry) in {@link #itemManager}, places ad rows through {@link #adHelper}, the entry through
 * {@link #entryHelper}, loads native ads through {@link #adLoader} and tells an
 * {@link OnItemActionListener} what the user did on a row.
 */
public abstract class DeviceBaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What happens on the list's rows. */
    public interface OnItemActionListener {
        void onItemAttached(ListItemInfo item, int position);

        void onItemTouched(ListItemInfo item, int row, int column);

        /** action 1 opens (or, on the entry's add view, adds), 2 asks for the device's options. */
        void onItemClick(View view, ListItemInfo item, int row, int action, Object... args);

        void onChannelClick(View view, ListItemInfo item, int row, int column, int action);

        void onItemChecked(View view, ListItemInfo item, int row, boolean checked, int column);

    }

    /** The rows in their order. */
    public static class ItemManager {
        private List<ListItemInfo> list = new ArrayList<>();

        public List<ListItemInfo> getList() {
            return list;
        }

        public void setList(List<ListItemInfo> list) {
            this.list = list == null ? new ArrayList<>() : list;
        }
    }

    /** Places ad rows among the device rows. */
    public class AdHelper {

        private int deviceCount() {
            int count = 0;
            for (ListItemInfo info : itemManager.getList()) {
                if (info instanceof DeviceWrapper) {
                    count++;
                }
            }
            return count;
        }

        /** Where a row goes to stand last before the entry row. */
        private int endPosition() {
            List<ListItemInfo> list = itemManager.getList();
            int size = list.size();
            return size > 0 && list.get(size - 1) instanceof EntryInfo ? size - 1 : size;
        }

        public boolean insertAd(ListItemInfo ad, int position) {
            List<ListItemInfo> list = itemManager.getList();
            list.add(Math.max(0, Math.min(position, list.size())), ad);
            return true;
        }

        public boolean appendAd(ListItemInfo ad) {
            itemManager.getList().add(endPosition(), ad);
            return true;
        }

        /** How many ad rows fit, one after every interval devices. */
        public int getAdSlotCount(int interval) {
            return interval <= 0 ? 0 : deviceCount() / interval;
        }

        /** Puts an ad row after every interval devices; true when one was added. */
        public boolean fillAdsByInterval(int interval) {
            return addAdsByInterval(interval, false);
        }

        /** As fillAdsByInterval; with appendLast an ad row also closes the list. */
        public boolean addAdsByInterval(int interval, boolean appendLast) {
            if (interval <= 0) {
                return false;
            }
            List<ListItemInfo> list = itemManager.getList();
            boolean added = false;
            int devices = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof DeviceWrapper && ++devices % interval == 0
                        && (i + 1 >= list.size() || !(list.get(i + 1) instanceof ADInfo))) {
                    list.add(i + 1, new ADInfo());
                    added = true;
                    i++;
                }
            }
            if (appendLast && endPosition() > 0 && !(list.get(endPosition() - 1) instanceof ADInfo)) {
                appendAd(new ADInfo());
                added = true;
            }
            return added;
        }
    }

    /** Keeps the "add device" entry as the last row while it is shown. */
    public class EntryHelper {
        public void addEntry(EntryInfo entry) {
            List<ListItemInfo> list = itemManager.getList();
            if (showEntry && (list.isEmpty() || !(list.get(list.size() - 1) instanceof EntryInfo))) {
                list.add(entry);
            }
        }
    }

    /** Loads the native ad that the list's ad rows show. */
    public class AdLoader {
        private AdInstance ad;

        public void load(int count) {
            if (count <= 0) {
                return;
            }
            if (ad == null) {
                ad = AdManager.getNativeAd(context);
            }
            if (ad != null) {
                ad.load();
            }
        }
    }

    protected final Context context;
    public final ItemManager itemManager = new ItemManager();
    public final AdHelper adHelper = new AdHelper();
    public final EntryHelper entryHelper = new EntryHelper();
    public final AdLoader adLoader = new AdLoader();
    protected OnItemActionListener listener;
    protected boolean showEntry = true;
    protected boolean interactive = true;
    protected boolean searchMode;
    private RecyclerView recyclerView;

    protected DeviceBaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Redraws a row now, or right after the layout pass when the list is laying out. */
    private void redraw(int index) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(() -> notifyItemChanged(index));
        } else {
            notifyItemChanged(index);
        }
    }

    public void setItemClickListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setShowEntry(boolean showEntry) {
        this.showEntry = showEntry;
    }

    /** False: taps on rows are ignored (a list shown without an account). */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public ListItemInfo getItem(int position) {
        return itemManager.getList().get(position);
    }

    /** The row at position, or null past the ends. */
    public ListItemInfo getListItem(int position) {
        List<ListItemInfo> list = itemManager.getList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return itemManager.getList().size();
    }

    /** Redraws the row of this item. */
    public void refreshItem(ListItemInfo item) {
        int index = itemManager.getList().indexOf(item);
        if (index >= 0) {
            redraw(index);
        }
    }

    public void updateItem(DeviceWrapper device) {
        refreshItem(device);
    }

    public void updateDevice(DeviceWrapper device) {
        refreshItem(device);
    }

    /** Puts the row of this device back as its state says (after a dialog about it closed). */
    public void restoreItem(DeviceWrapper device) {
        refreshItem(device);
    }

    /** Loads the native ad an ad row coming into view shows. */
    public void loadNativeAd(@NonNull RecyclerView recyclerView) {
        adLoader.load(1);
    }

    public void refreshAds(@NonNull RecyclerView recyclerView) {
        List<ListItemInfo> list = itemManager.getList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof NativeAdInfo || list.get(i) instanceof ADInfo) {
                redraw(i);
            }
        }
    }
}
