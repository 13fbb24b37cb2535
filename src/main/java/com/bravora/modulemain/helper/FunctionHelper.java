package com.bravora.modulemain.helper;

import android.content.Context;
import android.view.View;

import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.pojo.FunctionViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The function buttons of a live screen: one {@link FunctionViewInfo} per function key, shared by
 * the bars (adapters) that show it, with their pressed/enabled state, icons and labels; plus the
 * plain buttons ({@link CallButtonHelper}) that follow the bars' enabled state.
 */
public class FunctionHelper {

    /** Device-count steps of the reminder prompt (see {@link com.bravora.modulemain.helper.settings.ReminderConfig}). */
    public static class ReminderConfig extends com.bravora.modulemain.helper.settings.ReminderConfig {
    }

    /** A plain button that is enabled and dimmed along with the function bars. */
    public static class CallButtonHelper {
        private final View view;

        public CallButtonHelper(Context context, View view) {
            this.view = view;
        }

        public void setEnabled(boolean enabled) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }

    private final Map<Integer, FunctionViewInfo> functions = new HashMap<>();
    private final List<DisplayFunctionRecyclerAdapter> adapters = new ArrayList<>();
    private final List<CallButtonHelper> buttons = new ArrayList<>();
    private boolean enabled = true;

    /** The function of a key, made (enabled as the bars are) on first use. */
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

    public void bindAdapter(DisplayFunctionRecyclerAdapter adapter) {
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void attachAdapter(DisplayFunctionRecyclerAdapter adapter) {
        bindAdapter(adapter);
    }

    public void addButtonHelper(CallButtonHelper helper) {
        buttons.add(helper);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables every function and button, but for the keys given. */
    public void setEnabled(boolean enabled, int... exceptKeys) {
        this.enabled = enabled;
        for (FunctionViewInfo info : functions.values()) {
            if (!contains(exceptKeys, info.getKey())) {
                info.setEnabled(enabled);
            }
        }
        for (CallButtonHelper button : buttons) {
            button.setEnabled(enabled);
        }
        refreshAll();
    }

    public void setAllEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Enables or disables just the keys given. */
    public void setKeysEnabled(boolean enabled, int... keys) {
        for (int key : keys) {
            getFunction(key).setEnabled(enabled);
        }
        refreshAll();
    }

    public void setFunctionEnabled(FunctionViewInfo info, boolean enabled) {
        if (info != null) {
            info.setEnabled(enabled);
            refreshFunction(info);
        }
    }

    public void setFunctionEnabled(int key, boolean enabled) {
        setFunctionEnabled(getFunction(key), enabled);
    }

    /** Sets a key's pressed state; {@code all} redraws every bar, else only the ones holding it. */
    public void setPressed(int key, boolean pressed, boolean all) {
        setInfoPressed(getFunction(key), pressed, all);
    }

    public void setInfoPressed(FunctionViewInfo info, boolean pressed, boolean all) {
        if (info == null) {
            return;
        }
        info.setPressed(pressed);
        if (all) {
            refreshAll();
        } else {
            refreshFunction(info);
        }
    }

    /** Back to not pressed, enabled as the bars are. */
    public void resetFunction(FunctionViewInfo info) {
        if (info != null) {
            info.setPressed(false);
            info.setEnabled(enabled);
            refreshFunction(info);
        }
    }

    public void updateFunction(FunctionViewInfo info) {
        if (info != null) {
            functions.put(info.getKey(), info);
            refreshFunction(info);
        }
    }

    /** Redraws the bars that show the function. */
    public void refreshFunction(FunctionViewInfo info) {
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            int index = adapter.getData().indexOf(info);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    public void refreshFunction(List<FunctionViewInfo> infos) {
        for (FunctionViewInfo info : infos) {
            refreshFunction(info);
        }
    }

    public void setImage(int key, boolean pressed, int resId) {
        FunctionViewInfo info = getFunction(key);
        if (pressed) {
            info.setPressedImageResId(resId);
        } else {
            info.setImageResId(resId);
        }
        refreshFunction(info);
    }

    public void setImageRes(int key, boolean pressed, int resId) {
        setImage(key, pressed, resId);
    }

    public void setIcon(int key, boolean pressed, int resId) {
        setImage(key, pressed, resId);
    }

    public void setContentRes(int key, boolean pressed, int resId) {
        FunctionViewInfo info = getFunction(key);
        info.setContentStr(null);
        info.setContentResId(resId);
        refreshFunction(info);
    }

    public void setContentText(int key, boolean pressed, String text) {
        FunctionViewInfo info = getFunction(key);
        info.setContentStr(text);
        refreshFunction(info);
    }

    public void setLabel(int key, boolean pressed, String text) {
        setContentText(key, pressed, text);
    }

    /** Adds the key's function to the end of a bar's list, once. */
    public void addFunction(int key, List<FunctionViewInfo> list, DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunction(key);
        if (!list.contains(info)) {
            list.add(info);
        }
        show(list, adapter);
    }

    /** Puts the key's function at a position of a bar's list; one already there moves only when {@code move}. */
    public void insertFunction(int key, List<FunctionViewInfo> list, int position, boolean move, DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunction(key);
        if (list.contains(info)) {
            if (!move) {
                return;
            }
            list.remove(info);
        }
        list.add(Math.max(0, Math.min(position, list.size())), info);
        show(list, adapter);
    }

    /** Puts the key's function in place of the one at {@code index}; {@code enabled} and {@code reset} set its state. */
    public void replaceFunction(int key, List<FunctionViewInfo> list, int index, boolean enabled, boolean reset, DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo info = getFunction(key);
        info.setEnabled(enabled);
        if (reset) {
            info.setPressed(false);
        }
        if (index >= 0 && index < list.size()) {
            list.set(index, info);
        } else {
            list.add(info);
        }
        show(list, adapter);
    }

    /** Takes the key's function out of a bar's list and off the bars that show it. */
    public void removeFunction(int key, List<FunctionViewInfo> list) {
        FunctionViewInfo info = functions.get(key);
        if (info == null || !list.remove(info)) {
            return;
        }
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            if (adapter.getData().contains(info)) {
                List<FunctionViewInfo> shown = new ArrayList<>(adapter.getData());
                shown.remove(info);
                adapter.setData(shown);
            }
        }
    }

    private void show(List<FunctionViewInfo> list, DisplayFunctionRecyclerAdapter adapter) {
        if (adapter != null) {
            bindAdapter(adapter);
            adapter.setData(list);
        }
    }

    private void refreshAll() {
        for (DisplayFunctionRecyclerAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean contains(int[] keys, int key) {
        if (keys != null) {
            for (int k : keys) {
                if (k == key) {
                    return true;
                }
            }
        }
        return false;
    }
}
