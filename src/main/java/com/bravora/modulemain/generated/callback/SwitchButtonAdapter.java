/*
 * Bridges SwitchButton checked-change events to a SwitchCallback, adding the position fixed at
 * construction so one receiver can serve several switches.
 */
package com.bravora.modulemain.generated.callback;

public final class SwitchButtonAdapter implements com.bravora.commonutils.weight.SwitchButton.OnCheckedChangeListener {
    final SwitchCallback callback;
    final int position;

    public interface SwitchCallback {
        void onSwitchChanged(int position, com.bravora.commonutils.weight.SwitchButton button, boolean isChecked, boolean fromUser);
    }

    public SwitchButtonAdapter(SwitchCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }


    @Override
    public void onCheckedChanged(com.bravora.commonutils.weight.SwitchButton button, boolean isChecked, boolean fromUser) {
        final SwitchCallback callback = this.callback;
        // The button, isChecked and fromUser are passed through unchanged, after the position.
        callback.onSwitchChanged(position, button, isChecked, fromUser);
    }
}
