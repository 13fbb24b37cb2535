/*
 * Supplies the option getter and setter for a channel host as two inner sessions. Each sends its
 * command text through the host's sendGetting or sendSetting with itself as the argument, and
 * reports a non-zero command result through notifyError with code 3. Replies arrive in onVconData,
 * where text that parses as JSON goes to handleGettingResult or handleSettingResult. Detaching
 * hands the session back to the host's handleChannelEvent.
 */
package com.app.jagles.channel;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.core.option.OptionGetter;
import com.dalvafen.bussiness.core.option.OptionSetter;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.device.option.base.OptionRemoteBase;
import com.dalvafen.bussiness.device.option.base.OptionTcpBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class OptionDevice extends DeviceOption {

    @Override
    public OptionGetter createGetter() {
        // The base getter is still created but then discarded; a new OptionSessionTcp is returned
        // on every call.
        super.createGetter();
        return new OptionSessionTcp(this);
    }

    @Override
    public OptionSetter createSetter() throws IllegalStateException {
        // The base createSetter runs first, so an IllegalStateException from it stops the
        // creation.
        super.createSetter();
        return new OptionSessionRemote(this);
    }

    private class OptionSessionRemote extends OptionRemoteBase implements EventListener {

        private OptionSessionRemote(DeviceOption option) {
            super(option);
        }

        /**
         * Resend notices are ignored.
         */
        @Override
        public void onVconDataResend(int streamAlias, int timeout, int count,
                                  int ts, int backTs, int tsMs) {

        }

        @Override
        public final void onVconData(String json, int ts) {
            // Once the session is inactive, late replies are dropped before parsing.
            if (!active) {
                return;
            }

            // The payload is parsed as JSON. Text that is not JSON is ignored and raises
            // no error notification.
            try {
                JSONObject object = new JSONObject(json);
                handleSettingResult(json, object);
            } catch (JSONException ignored) {

            }
        }

        @Override
        protected int dispatchCommand(String settings, int index) {
            // The host's code is returned as is, such as -5004 from CommonChannel when no child
            // sits at index; a zero command result raises nothing.
            return OptionDevice.this.host.sendSetting(settings, index, this, new CommandListener() {
                @Override
                public void onCommandResult(String key, int result, int offset) {
                    if (result != 0) {
                        OptionSessionRemote.this.notifyError(3, result);
                    }
                }

                @Override
                public boolean handleConnectStatus(String key, int result, int typeCode) {
                    // Connection status handling is left to CommandHelper.sendCommand.
                    return CommandHelper.sendCommand(this, key, result, typeCode);
                }
            });
        }

        @Override
        protected void detach() {
            // CommonChannel passes this session to child 0's unregisterVconListener, while
            // GroupChannel ignores it.
            OptionDevice.this.host.handleChannelEvent(this);
        }
    }

    private class OptionSessionTcp extends OptionTcpBase implements EventListener {

        private OptionSessionTcp(DeviceOption option) {
            super(option);
        }

        @Override
        public void onVconDataResend(int streamAlias, int timeout, int count,
                                  int ts, int backTs, int tsMs) {

        }

        @Override
        public final void onVconData(String result, int ts) {
            if (!active) {
                return;
            }

            // 解析JSON
            try {
                // As in the setter session, text that is not JSON is dropped without an error
                // notice.
                JSONObject json = new JSONObject(result);
                handleGettingResult(result, json);
            } catch (JSONException ignored) {

            }
        }

        @Override
        protected int dispatchCommand(String settings, int index) {
            // Follows the same flow as the setter, but through sendGetting, which CommonChannel
            // routes to the child's sendGettingData2.
            return OptionDevice.this.host.sendGetting(settings, index, this, new CommandListener() {
                @Override
                public void onCommandResult(String key, int result, int offset) {
                    if (result != 0) {
                        OptionSessionTcp.this.notifyError(3, result);
                    }
                }

                @Override
                public boolean handleConnectStatus(String key, int result, int typeCode) {
                    return CommandHelper.sendCommand(this, key, result, typeCode);
                }
            });
        }

        @Override
        protected void detach() {
            OptionDevice.this.host.handleChannelEvent(this);
        }
    }

}
