package com.bravora.modulemain.helper.settings;

import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.pojo.FunctionViewInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the buttons of a live-view control bar by their function key (talk, record, quality,
 * split, PTZ …): one {@link FunctionViewInfo} a key, shared by every bar the helper is bound to,
 * so that pressing or disabling a key shows on all of them. Bars are
 * {@link DisplayFunctionRecyclerAdapter}s; extra single buttons ({@link CallButtonHelper}) follow
 * the helper's enabled state.
 */
public class DisplayImageHelper {

    private final Map<Integer, FunctionViewInfo> functions = new LinkedHashMap<>();
    private final List<DisplayFunctionRecyclerAdapter> adapters = new ArrayList<>();
    private final List<CallButtonHelper> buttonHelpers = new ArrayList<>();
    private boolean enabled = true;
    private boolean panelVisible;

    /** The button of this key, made on first ask. */
    public FunctionViewInfo getFunction(int key) {
        FunctionViewInfo info = functions.get(key);
        if (info == null) {
            info = new FunctionViewInfo();
            info.setKey(key);
            info.setEnabled(enabled);
            functions.put(key, info);
        }
        return info;
    }

    /** The button of this key if one was made, else null. */
    public FunctionViewInfo getItem(int key) {
        return functions.get(key);
    }

    /** Binds a bar: it is redrawn whenever a button changes. */
    public void bindAdapter(DisplayFunctionRecyclerAdapter adapter) {
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    /** A single button that is enabled and disabled with the bar. */
    public void addButtonHelper(CallButtonHelper helper) {
        if (helper != null && !buttonHelpers.contains(helper)) {
            buttonHelpers.add(helper);
            helper.setEnabled(enabled);
        }
    }

    /** Appends the key's button to the list shown by the adapter. */
    public void addFunction(int key, List<FunctionViewInfo> list, DisplayFunctionRecyclerAdapter adapter) {
        insertFunction(key, list, list.size(), false, adapter);
    }

    public void addFunction(int key, List<FunctionViewInfo> list, int position, boolean pressed,
                            DisplayFunctionRecyclerAdapter adapter) {
        insertFunction(key, list, position, pressed, adapter);
    }

    /**
     * Puts the key's button at the position (clamped to the list) unless the list holds it, sets
     * its pressed state and shows the list on the adapter.
     */
    public void insertFunction(int key, List<FunctionViewInfo> list, int position, boolean pressed,
                               DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunction(key);
        info.setPressed(pressed);
        if (!list.contains(info)) {
            list.add(Math.max(0, Math.min(position, list.size())), info);
        }
        bindAdapter(adapter);
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /** Takes the key's button out of the list; the bars are redrawn. */
    public void removeFunction(int key, List<FunctionViewInfo> list) {
        FunctionViewInfo info = functions.get(key);
        if (info == null || !list.remove(info)) {
            return;
        }
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            if (adapter.getData().contains(info)) {
                adapter.setData(list);
            }
        }
    }

    /** Back to not pressed and, if the bar is enabled, enabled. */
    public void resetFunction(FunctionViewInfo info) {
        if (info == null) {
            return;
        }
        info.setPressed(false);
        info.setEnabled(enabled);
        notifyAdapters();
    }

    /** Sets the pressed state of the key's button; silent leaves the bars as drawn. */
    public void setPressed(int key, boolean pressed, boolean silent) {
        setPressed(getFunction(key), pressed, silent);
    }

    public void setPressed(FunctionViewInfo info, boolean pressed, boolean silent) {
        if (info == null) {
            return;
        }
        info.setPressed(pressed);
        if (!silent) {
            notifyAdapters();
        }
    }

    /** A two-state button (mute, split) is the pressed state under another name. */
    public void setChecked(int key, boolean checked, boolean silent) {
        setPressed(key, checked, silent);
    }

    /** The image of the key's button, for its pressed or its normal state. */
    public void setImage(int key, boolean pressed, int resId) {
        FunctionViewInfo info = getFunction(key);
        if (pressed) {
            info.setPressedImageResId(resId);
        } else {
            info.setImageResId(resId);
        }
        notifyAdapters();
    }

    public void setIcon(int key, boolean pressed, int resId) {
        setImage(key, pressed, resId);
    }

    /** The word under the key's button. */
    public void setLabel(int key, boolean silent, String label) {
        getFunction(key).setContentStr(label);
        if (!silent) {
            notifyAdapters();
        }
    }

    public void setFunctionEnabled(int key, boolean enabled) {
        getFunction(key).setEnabled(enabled);
        notifyAdapters();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables every button and the single buttons (e.g. while not connected). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (FunctionViewInfo info : functions.values()) {
            info.setEnabled(enabled);
        }
        for (CallButtonHelper helper : buttonHelpers) {
            helper.setEnabled(enabled);
        }
        notifyAdapters();
    }

    public void setAllEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Takes the key's button out of the list and shows the list on the adapter. */
    public void removeFunction(int key, List<FunctionViewInfo> list, DisplayFunctionRecyclerAdapter adapter) {
        removeFunction(key, list);
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /**
     * Puts the key's button at the index: in place of the button there when replace is set,
     * else before it; the adapter shows the list.
     */
    public void replaceFunction(int key, List<FunctionViewInfo> list, int index, boolean pressed,
                                boolean replace, DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunction(key);
        info.setPressed(pressed);
        list.remove(info);
        int position = Math.max(0, Math.min(index, list.size()));
        if (replace && position < list.size()) {
            list.set(position, info);
        } else {
            list.add(position, info);
        }
        bindAdapter(adapter);
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /** Shows the list (after the caller changed it) on the adapter. */
    public void refreshFunctions(DisplayFunctionRecyclerAdapter adapter, List<FunctionViewInfo> list, boolean notify) {
        if (adapter != null && notify) {
            adapter.setData(list);
        }
    }

    /** Redraws the bars after the button changed. */
    public void refreshFunction(FunctionViewInfo info) {
        notifyAdapters();
    }

    /** Flips the pressed state of the button. */
    public void toggleFunction(FunctionViewInfo info) {
        setPressed(info, !info.isPressed(), false);
    }

    /** Acts as a tap on the button: the bar showing it tells its click listener. */
    public boolean performClick(FunctionViewInfo info) {
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            if (adapter.getData().contains(info)) {
                return adapter.performClick(info);
            }
        }
        return false;
    }

    public void setFunctionEnabled(FunctionViewInfo info, boolean enabled) {
        info.setEnabled(enabled);
        notifyAdapters();
    }

    /** Enables or disables the given keys only. */
    public void setKeysEnabled(boolean enabled, int... keys) {
        for (int key : keys) {
            getFunction(key).setEnabled(enabled);
        }
        notifyAdapters();
    }

    /** Enables or disables every button but the given keys (and the single buttons). */
    public void setEnabledExcept(boolean enabled, int... keys) {
        setEnabled(enabled);
        for (int key : keys) {
            getFunction(key).setEnabled(!enabled);
        }
        notifyAdapters();
    }

    /** The word under the key's button, as a string resource. */
    public void setContentRes(int key, boolean silent, int resId) {
        FunctionViewInfo info = getFunction(key);
        info.setContentStr(null);
        info.setContentResId(resId);
        if (!silent) {
            notifyAdapters();
        }
    }

    /**
     * Opens or closes the panel of further buttons; the keys given (the "more" button) show it
     * as pressed while it is open.
     */
    public void setPanelVisible(boolean visible, int... keys) {
        panelVisible = visible;
        for (int key : keys) {
            getFunction(key).setPressed(visible);
        }
        notifyAdapters();
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    private void notifyAdapters() {
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }
}
