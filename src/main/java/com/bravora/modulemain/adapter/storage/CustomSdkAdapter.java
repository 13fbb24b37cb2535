/*
 * Serves cloud recordings through the IotClient SDK. Each call builds a new client from the
 * endpoint without its http or https scheme, the area type and the bucket, and passes the STS key,
 * secret and token with each request. Segment indexes and day folders arrive through callbacks;
 * indexes go to registerSegments and folders become day ranges. Playlists are fetched and signed
 * line by line via signPlaylist. In loadSegments and listSegments, commandListener is told 0 once
 * the request call has returned.
 */
package com.bravora.modulemain.adapter.storage;

import app.cloud.sdk.iot.GetObjectCallback;
import app.cloud.sdk.iot.IotClient;
import app.cloud.sdk.iot.ListObjectsCallback;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 云存 - 自定义SDK操作
 */
public class CustomSdkAdapter extends CloudAdapter {

    @Override
    public void loadSegments(StsChannelInfo cloudInfo, String playDate, String playHistoryId, StateListener listener, CommandListener commandListener) {
        String endpoint = cloudInfo.getEndpoint().replace("https://", "").replace("http://", "");

        IotClient.Builder iotClient = new IotClient.Builder();
        iotClient.setEndpoint(endpoint);
        iotClient.setArea(cloudInfo.getType_area());
        iotClient.setBucket(cloudInfo.getBucket());
        IotClient iotSession = iotClient.build();

        iotSession.getObject(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken(), buildSegmentKey(cloudInfo, playDate, playHistoryId), new GetObjectCallback() {
            @Override
            public void onResult(int statusCode, byte[] requestResult) {
                String resultString = null;
                // A null body leaves resultString null, which registerSegments accepts and skips.
                // new String decodes with the platform default charset.
                if (requestResult instanceof byte[]) {
                    resultString = new String(requestResult);
                }

                if (registerSegments(cloudInfo, resultString, listener)) {

                }

            }
        });

        // Sent after getObject returns, whatever statusCode or body the callback receives.
        if (commandListener != null) {
            commandListener.onCommandResult(playDate, 0, 0);
        }
    }

    @Override
    public void listSegments(StsChannelInfo cloudInfo, String playDate, StateListener listener, CommandListener commandListener) {
        String endpoint = cloudInfo.getEndpoint().replace("https://", "").replace("http://", "");
        // The same listing prefix the OSS adapter uses: prefix/usr_id/playDate/channel/.
        String objectKey = cloudInfo.getPrefix() + "/" + cloudInfo.getUsr_id() + "/" + playDate + "/" + cloudInfo.getChannel() + "/";

        IotClient.Builder iotClient = new IotClient.Builder();
        iotClient.setEndpoint(endpoint);
        iotClient.setArea(cloudInfo.getType_area());
        iotClient.setBucket(cloudInfo.getBucket());
        iotClient.setMarker(null);
        iotClient.setDelimiter("/");
        IotClient iotSession = iotClient.build();

        iotSession.listObjects(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken(), objectKey,
                new ListObjectsCallback() {
                    @Override
                    public boolean onResult(int statusCode, String objectString, int totalCount) {
                        if (objectString == null) {
                            return true;
                        }

                        try {
                            // objectString is read as a JSON array of strings, one per folder, and
                            // each must end in an eight-character yyyyMMdd segment followed by
                            // '/'. An unparseable array is logged and skipped, and the callback
                            // still returns true.
                            JSONArray objectArray = new JSONArray(objectString);
                            for (int iPlay = 0; iPlay < objectArray.length(); iPlay++) {
                                String object = (String) objectArray.get(iPlay);
                                String objectDate = object.substring(object.lastIndexOf("/") - 8, object.lastIndexOf("/"));
                                try {
                                    // Set to GMT on this thread's copy, so each folder maps to
                                    // midnight GMT and a range of 86400 seconds: a start of 0
                                    // gives an end of 86399.
                                    dateFormat.get().setTimeZone(TimeZone.getTimeZone("GMT"));
                                    final int dayStartTime = (int) (dateFormat.get().parse(objectDate).getTime() / 1000L);
                                    listener.onRecordRange(dayStartTime, dayStartTime + 24 * 60 * 60 - 1, 0, 0, 0, false);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });

        if (commandListener != null) {
            commandListener.onCommandResult(playDate, 0, 0);
        }
    }

    @Override
    public String buildPlayUrl(StsChannelInfo cloudInfo, String playHistoryId) {
        String endpoint = cloudInfo.getEndpoint().replace("https://", "").replace("http://", "");

        IotClient.Builder iotClient = new IotClient.Builder();
        iotClient.setEndpoint(endpoint);
        iotClient.setArea(cloudInfo.getType_area());
        iotClient.setBucket(cloudInfo.getBucket());
        IotClient iotSession = iotClient.build();

        // Returns whatever presignObjectUrl gives for playHistoryId; this class passes no lifetime
        // value.
        return iotSession.presignObjectUrl(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken(), playHistoryId, null);
    }

    @Override
    public void loadPlaylist(StsChannelInfo cloudInfo, String playHistoryId, int ttl, ResultCallback<Integer, String> resultCallback) {
        String endpoint = cloudInfo.getEndpoint().replace("https://", "").replace("http://", "");

        IotClient.Builder iotClient = new IotClient.Builder();
        iotClient.setEndpoint(endpoint);
        iotClient.setArea(cloudInfo.getType_area());
        iotClient.setBucket(cloudInfo.getBucket());
        IotClient iotSession = iotClient.build();
        final IotClient session = iotSession;

        // This overload returns the body as bytes. If it is null, signPlaylist returns null and
        // the callback still gets code 1 with null text.
        byte[] m3u8File = iotSession.getObject(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken(), playHistoryId, null);

        // Each line holding a key is replaced with the link that presignObjectUrl returns on the
        // same session.
        String signedPlaylist = signPlaylist(m3u8File, new UrlSigner() {
            @Override
            public String sign(String objectKey) {
                return session.presignObjectUrl(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken(), objectKey, null);
            }
        });
        resultCallback.onResultBack(1, signedPlaylist, null);
    }

}
