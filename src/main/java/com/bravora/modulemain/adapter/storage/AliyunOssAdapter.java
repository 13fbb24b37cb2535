/*
 * Serves cloud recordings from an OSS bucket through the Alibaba Cloud OSS Android SDK, and builds
 * a new client from the STS credentials in StsChannelInfo on each call. loadSegments and
 * listSegments run asynchronously and report through StateListener callbacks. They then give
 * commandListener the outcome keyed by playDate: 0 for success or -5001 for failure. buildPlayUrl
 * and loadPlaylist return presigned object links. loadPlaylist first reads the whole playlist and
 * hands it to the shared signPlaylist of CloudAdapter, which also parses the segment indexes.
 */
package com.bravora.modulemain.adapter.storage;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * 云存 - 阿里云SDK操作
 */

public class AliyunOssAdapter extends CloudAdapter {

    /**
     * Fetches the segment index object at buildSegmentKey and feeds its text to registerSegments.
     * commandListener gets 0 only when registerSegments returns true. If the listener stops
     * registration by returning false, commandListener is not called at all.
     */
    @Override
    public void loadSegments(StsChannelInfo cloudInfo, String playDate, String playHistoryId, StateListener listener, CommandListener commandListener) {

        GetObjectRequest get = new GetObjectRequest(cloudInfo.getBucket(), buildSegmentKey(cloudInfo, playDate, playHistoryId));
        // The client and credential provider live only for this request and nothing is cached
        // between calls, so the credentials currently in cloudInfo are the ones used.
        OSS oss = new OSSClient(appContext, cloudInfo.getEndpoint(), new OSSStsTokenCredentialProvider(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken()));

        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                String resultString = null;
                try (InputStream inputStream = result.getObjectContent()) {
                    // The body is read one byte at a time into memory. An IOException reports
                    // -5001 and nothing is added.
                    ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
                    int read;
                    while ((read = inputStream.read()) != -1) {
                        stringBuilder.write(read);
                    }
                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    resultString = stringBuilder.toString();
                    stringBuilder.close();
                    inputStream.close();
                } catch (IOException e) {
                    if (commandListener != null) {
                        commandListener.onCommandResult(playDate, -5001, 0);
                    }
                    return;
                }

                // A null or unparseable index body still makes registerSegments return true, so
                // such a body is reported to commandListener as success with 0.
                if (!registerSegments(cloudInfo, resultString, listener)) {
                    return;
                }

                if (commandListener != null) {
                    commandListener.onCommandResult(playDate, 0, 0);
                }
            }

            // Client-side and service-side errors are not told apart; both give -5001.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (commandListener != null) {
                    commandListener.onCommandResult(playDate, -5001, 0);
                }
            }
        });
    }

    /**
     * Lists the sub-folders under prefix/usr_id/playDate/channel/ with '/' as the delimiter, so
     * each common prefix is one folder rather than an object. Each folder becomes a day range, and
     * a closing onRecordRange call with the last flag true follows.
     */
    @Override
    public void listSegments(StsChannelInfo cloudInfo, String playDate, StateListener listener, CommandListener commandListener) {
        ListObjectsRequest list = new ListObjectsRequest(cloudInfo.getBucket());
        list.setPrefix(cloudInfo.getPrefix() + "/" + cloudInfo.getUsr_id() + "/" + playDate + "/" + cloudInfo.getChannel() + "/");
        list.setDelimiter("/");
        OSS oss = new OSSClient(appContext, cloudInfo.getEndpoint(), new OSSStsTokenCredentialProvider(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken()));
        oss.asyncListObjects(list, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
            @Override
            public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                // A null result sends no ranges and makes no commandListener call.
                if (result != null) {
                    for (String objectString : result.getCommonPrefixes()) {
                        // Each common prefix must end in an eight-character yyyyMMdd segment
                        // followed by '/'. Those eight characters are what gets parsed.
                        String objectDate = objectString.substring(objectString.lastIndexOf("/") - 8, objectString.lastIndexOf("/"));
                        try {
                            // This thread's format is switched to GMT, so a folder maps to
                            // midnight GMT. The range covers that day's 86400 seconds: a start of
                            // 86400 gives an end of 172799.
                            dateFormat.get().setTimeZone(TimeZone.getTimeZone("GMT"));
                            final int dayStartTime = (int) (dateFormat.get().parse(objectDate).getTime() / 1000L);
                            listener.onRecordRange(dayStartTime, dayStartTime + 24 * 60 * 60 - 1, 0, 0, 0, false);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    listener.onRecordRange(0, 0, 0, 0, 0, true);
                    if (commandListener != null) {
                        commandListener.onCommandResult(playDate, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(ListObjectsRequest clientExcepion, ClientException clientExcepion1, ServiceException serviceException) {
                if (commandListener != null) {
                    commandListener.onCommandResult(playDate, -5001, 0);
                }
            }
        });
    }

    /**
     * Presigns the object key playHistoryId for 30 * 60 = 1800 seconds. A ClientException yields
     * null, which callers must handle.
     */
    @Override
    public String buildPlayUrl(StsChannelInfo cloudInfo, String playHistoryId) {
        OSS oss = new OSSClient(appContext, cloudInfo.getEndpoint(), new OSSStsTokenCredentialProvider(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken()));
        try {
            return oss.presignConstrainedObjectURL(cloudInfo.getBucket(), playHistoryId, 30 * 60);
        } catch (ClientException e) {
            return null;
        }
    }

    /**
     * Blocks the calling thread, because getObject is the SDK's synchronous call, so this must run
     * off the Android main thread. The callback gets 1 with the signed playlist text, or -1 with
     * null. The exception is a ServiceException, which passes its toString as the text.
     */
    @Override
    public void loadPlaylist(StsChannelInfo cloudInfo, String playHistoryId, int ttl, ResultCallback<Integer, String> resultCallback) {
        GetObjectRequest getM3U8 = new GetObjectRequest(cloudInfo.getBucket(), playHistoryId);
        final OSSClient client = new OSSClient(appContext, cloudInfo.getEndpoint(), new OSSStsTokenCredentialProvider(cloudInfo.getAccessKeyId(), cloudInfo.getAccessKeySecret(), cloudInfo.getSecurityToken()));

        GetObjectResult getM3U8Result = null;
        try {
            // 同步获取m3u8文件
            getM3U8Result = client.getObject(getM3U8);
            // The buffer starts at Content-Length and is filled in 1024-byte reads.
            int headerSize = (int) getM3U8Result.getContentLength();
            // Math.max guards against a negative Content-Length, since ByteArrayOutputStream
            // rejects a negative initial capacity.
            ByteArrayOutputStream m3u8Buffer = new ByteArrayOutputStream(Math.max(headerSize, 0));

            try (InputStream inputStream = getM3U8Result.getObjectContent()) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    m3u8Buffer.write(buffer, 0, len);
                }
            }
            byte[] m3u8File = m3u8Buffer.toByteArray();

            // M3U8内部数据处理
            String m3u8Content = signPlaylist(m3u8File, new UrlSigner() {
                @Override
                public String sign(String objectKey) {
                    try {
                        // Each object key in the playlist is presigned on the same client with the
                        // caller's ttl in seconds. A failed signing replaces that line with an
                        // empty string.
                        return client.presignConstrainedObjectURL(cloudInfo.getBucket(), objectKey, ttl);
                    } catch (ClientException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            });

            resultCallback.onResultBack(1, m3u8Content, null);
        } catch (ClientException e) {
            resultCallback.onResultBack(-1, null, null);
        } catch (ServiceException e) {
            resultCallback.onResultBack(-1, e.toString(), null);
        } catch (IOException e) {
            resultCallback.onResultBack(-1, null, null);
        }
    }

}
