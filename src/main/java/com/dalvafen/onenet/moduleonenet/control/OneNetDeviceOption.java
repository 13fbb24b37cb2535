/*
 * Connects the generic device-option getter and setter to OneNET. createGetter and createSetter
 * each return an inner option object; that object sends its command through the host and also
 * serves as the HTTP callback for the reply. A reply is used only when errno is 0 and cmd_status
 * is 4. Its dev_resp.resp_data is Base64-decoded into JSON and handed to the base class's handler
 * for getting or setting. Host command errors and unparsable device JSON are reported through
 * notifyError with code 3. Transport failures, other statuses and a missing resp_data pass
 * silently.
 */
package com.dalvafen.onenet.moduleonenet.control;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.option.OptionGetter;
import com.dalvafen.bussiness.core.option.OptionSetter;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.device.option.base.OptionRemoteBase;
import com.dalvafen.bussiness.device.option.base.OptionTcpBase;
import com.dalvafen.http.http.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;

public final class OneNetDeviceOption extends DeviceOption {

    /**
     * Returned by createGetter. Requests go out through host.sendGetting, and replies
     * are parsed in onResponse.
     */
    private class StatusOption extends OptionTcpBase implements HttpCallback {

        private StatusOption(DeviceOption option) {
            super(option);
        }

        @Override
        protected void detach() {
            // Called by the base class on detach; the option passes itself to the host's
            // channel-event handling.
            OneNetDeviceOption.this.host.handleChannelEvent(this);
        }

        @Override
        protected int dispatchCommand(String uuid, int id) {
            // The host sends the request with this object as the HTTP callback, so the reply lands
            // in onResponse below; the returned id is what the base class holds for the command.
            int commandId = OneNetDeviceOption.this.host.sendGetting(uuid, id, this, new CommandListener() {

                @Override
                public void onCommandResult(String uuid, int id, int error) {
                    // Only failures are acted on; a zero result leaves handling to the HTTP reply.
                    if (error != 0) {
                        StatusOption.this.notifyError(3, error);
                    }
                }

                @Override
                public boolean handleConnectStatus(String uuid, int command, int status) {
                    // Connection status changes are passed on unchanged through CommandHelper.
                    return CommandHelper.sendCommand(this, uuid, command, status);
                }
            });
            return commandId;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // do nothing
        }

        @Override
        public void onResponse(Call call, int statusCode, Object body) {
            JSONObject jsonObject = JSON.parseObject(body.toString());
            int error = jsonObject.getInteger("errno");
            // Only errno 0 with cmd_status 4 carries a device reply; anything else is dropped
            // without notifying.
            if (error == 0) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                int cmdStatus = jsonData.getInteger("cmd_status");
                if (cmdStatus == 4) {
                    JSONObject devResp = jsonData.getJSONObject("dev_resp");
                    String result = devResp.getString("resp_data");
                    // A reply without resp_data ends here, with neither a result nor an error.
                    if (result == null) {
                        return;
                    }
                    // resp_data is Base64 text; the decoded bytes become a String in the platform
                    // default charset.
                    String json = new String(Base64.decode(result, Base64.DEFAULT));
                    try {
                        org.json.JSONObject jsonObj = new org.json.JSONObject(json);
                        // Both the raw JSON text and its parsed form are passed on to the base
                        // class.
                        handleGettingResult(json, jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 marks a local parse failure, as opposed to an error code coming from
                        // the host.
                        StatusOption.this.notifyError(3, -1);
                    }
                }
            }
        }
    }

    /**
     * Returned by createSetter. It mirrors StatusOption, but requests go out through
     * host.sendSetting.
     */
    private class CommandOption extends OptionRemoteBase implements HttpCallback {

        private CommandOption(DeviceOption option) {
            super(option);
        }

        @Override
        protected void detach() {
            OneNetDeviceOption.this.host.handleChannelEvent(this);
        }

        @Override
        protected int dispatchCommand(String uuid, int id) {
            // Same flow as the getter, but sent through sendSetting, with the decoded reply going
            // to handleSettingResult.
            int commandId = OneNetDeviceOption.this.host.sendSetting(uuid, id, this, new CommandListener() {

                @Override
                public void onCommandResult(String uuid, int id, int error) {
                    if (error != 0) {
                        CommandOption.this.notifyError(3, error);
                    }
                }

                @Override
                public boolean handleConnectStatus(String uuid, int command, int status) {
                    return CommandHelper.sendCommand(this, uuid, command, status);
                }
            });
            return commandId;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // do nothing
        }

        @Override
        public void onResponse(Call call, int statusCode, Object body) {
            JSONObject jsonObject = JSON.parseObject(body.toString());
            int error = jsonObject.getInteger("errno");
            if (error == 0) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                int cmdStatus = jsonData.getInteger("cmd_status");
                if (cmdStatus == 4) {
                    JSONObject devResp = jsonData.getJSONObject("dev_resp");
                    String result = devResp.getString("resp_data");
                    if (result == null) {
                        return;
                    }
                    String json = new String(Base64.decode(result, Base64.DEFAULT));
                    try {
                        org.json.JSONObject jsonObj = new org.json.JSONObject(json);
                        handleSettingResult(json, jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Same -1 code as the getter for a reply that does not parse as JSON.
                        CommandOption.this.notifyError(3, -1);
                    }
                }
            }
        }
    }

    @Override
    public OptionSetter createSetter() throws IllegalStateException {
        // The base call still runs first, so any IllegalStateException it throws propagates before
        // a CommandOption is made.
        super.createSetter();
        return new CommandOption(this);
    }

    @Override
    public OptionGetter createGetter() {
        // The base getter is discarded and replaced by a StatusOption bound to this option.
        super.createGetter();
        return new StatusOption(this);
    }
}
