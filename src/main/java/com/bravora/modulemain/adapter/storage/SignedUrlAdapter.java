package com.bravora.modulemain.adapter.storage;

import app.device.api.HttpRequestBase;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 云存 - 签名链接操作
 */

public class SignedUrlAdapter extends CloudAdapter {

    @Override
    public void loadSegments(StsChannelInfo cloudInfo, String playDate, String playHistoryId, StateListener listener, CommandListener commandListener) {

        String endpoint = cloudInfo.getEndpoint();
        if (endpoint.lastIndexOf("/") + 1 < endpoint.length())
            endpoint = endpoint.substring(endpoint.lastIndexOf("/") + 1);

        // Query values are joined as given, with no URL encoding.
        String url = "https://" + cloudInfo.getBucket() + "." + endpoint +
                "/" + buildSegmentKey(cloudInfo, playDate, playHistoryId) + "?AccessKeyId=" + cloudInfo.getAccessKeyId() + "&Policy=" + cloudInfo.getPolicy() + "&Signature=" + cloudInfo.getSecurityToken();

        RequestBuilder params = new RequestBuilder();
        params.setUrl(url);

        final String date = playDate;
        ResultCallback<Integer, BaseInfo> resultCallback = new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo body, IOException e) {
                // Only code 1 with a body is handled. Any other outcome makes no listener or
                // commandListener call.
                if (code == 1 && body != null) {
                    // If the listener stops registration by returning false, commandListener is
                    // skipped.
                    if (!registerSegments(cloudInfo, body.toString(), listener)) {
                        return;
                    }

                    if (commandListener != null) {
                        commandListener.onCommandResult(date, 0, 0);
                    }
                }
            }
        };
        HttpRequestBase.requestCommon(params, BaseInfo.class, resultCallback);
    }

    @Override
    public void listSegments(StsChannelInfo cloudInfo, String playDate, StateListener listener, CommandListener commandListener) {
        String endpoint = cloudInfo.getEndpoint();
        if (endpoint.lastIndexOf("/") + 1 < endpoint.length())
            endpoint = endpoint.substring(endpoint.lastIndexOf("/") + 1);


        // The prefix and delimiter ask the bucket for the day folders under
        // prefix/usr_id/playDate/channel/, the same listing the OSS adapter requests through its
        // SDK.
        String url = "https://" + cloudInfo.getBucket() + "." + endpoint +
                "/?prefix=" + cloudInfo.getPrefix() + "/" + cloudInfo.getUsr_id() + "/" + playDate + "/" + cloudInfo.getChannel() + "/&delimiter=/" + "&AccessKeyId=" + cloudInfo.getAccessKeyId() + "&Policy=" + cloudInfo.getPolicy() + "&Signature=" + cloudInfo.getSecurityToken();

        RequestBuilder params = new RequestBuilder();
        params.setUrl(url);

        HttpRequestBase.requestCommon(params, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code_, BaseInfo body, IOException e) {
                // Only code 1 with a body is parsed; commandListener is not called by this method.
                if (code_ == 1 && body != null) {
                    try {
                        // The XML reply goes through org.json. A missing ListBucketResult or
                        // CommonPrefixes throws JSONException, and then only the closing range is
                        // sent.
                        JSONArray jsonArray = commonPrefixes(body.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String prefix = jsonArray.getJSONObject(i).getString("Prefix");
                            // Takes the eight yyyyMMdd characters before the last '/' and parses
                            // them as midnight GMT on this thread's format. A name that fails to
                            // parse is skipped and gives no range.
                            String objectDate = prefix.substring(prefix.lastIndexOf("/") - 8, prefix.lastIndexOf("/"));
                            try {
                                dateFormat.get().setTimeZone(TimeZone.getTimeZone("GMT"));
                                final int dayStartTime = (int) (dateFormat.get().parse(objectDate).getTime() / 1000L);
                                listener.onRecordRange(dayStartTime, dayStartTime + 24 * 60 * 60 - 1, 0, 0, 0, false);
                            } catch (ParseException e2) {
                            }
                        }
                        listener.onRecordRange(0, 0, 0, 0, 0, true);
                    } catch (JSONException e1) {
                        listener.onRecordRange(0, 0, 0, 0, 0, true);
                    }
                }
            }
        });
    }

    @Override
    public String buildPlayUrl(StsChannelInfo cloudInfo, String playHistoryId) {
        String endpoint = cloudInfo.getEndpoint();
        if (endpoint.lastIndexOf("/") + 1 < endpoint.length())
            endpoint = endpoint.substring(endpoint.lastIndexOf("/") + 1);

        // No request is made here: the link is assembled from cloudInfo alone, with the same
        // credential query as the other calls.
        return "https://" + cloudInfo.getBucket() + "." + endpoint + "/" + playHistoryId + "?AccessKeyId=" + cloudInfo.getAccessKeyId() + "&Policy=" + cloudInfo.getPolicy() + "&Signature=" + cloudInfo.getSecurityToken();
    }

    @Override
    public void loadPlaylist(final StsChannelInfo cloudInfo, String playHistoryId, int ttl, final ResultCallback<Integer, String> resultCallback) {
        String endpoint = cloudInfo.getEndpoint();
        if (endpoint.lastIndexOf("/") + 1 < endpoint.length())
            endpoint = endpoint.substring(endpoint.lastIndexOf("/") + 1);
        // This credential query is used for the playlist fetch and is also appended to each
        // segment reference below.
        final String queryParam = "?AccessKeyId=" + cloudInfo.getAccessKeyId() + "&Policy=" + cloudInfo.getPolicy() + "&Signature=" + cloudInfo.getSecurityToken();

        StringBuilder builder = new StringBuilder("https://").append(cloudInfo.getBucket()).append(".").append(endpoint).append("/").append(playHistoryId);
        builder.append(queryParam);
        final String m3u8Url = builder.toString();

        RequestBuilder params = new RequestBuilder();
        params.setUrl(m3u8Url);

        HttpRequestBase.requestCommon(params, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo body, IOException e) {
                String resultString = null;
                if (body != null) {
                    resultString = body.toString();
                    // For example, a line 'seg0.ts' becomes
                    // 'seg0.ts?AccessKeyId=...&Policy=...&Signature=...'. A '.ts' inside a longer
                    // name is matched too.
                    if (code == 1) {
                        // Each ".ts" in the playlist gets the credential query appended right
                        // after it.
                        resultString = resultString.replace(".ts", ".ts" + queryParam);
                        resultCallback.onResultBack(1, resultString, null);
                        return;
                    }
                }

                // On failure the callback gets the received code and, if a body came, its text, so
                // callers must check for a code other than 1.
                resultCallback.onResultBack(code, resultString, null);
            }
        });
    }

    /**
     * The CommonPrefixes of a bucket listing (ListBucketResult XML), each as {"Prefix": ...};
     * a reply without any throws JSONException, as the listing's JSON form would.
     */
    private static JSONArray commonPrefixes(String xml) throws JSONException {
        JSONArray prefixes = new JSONArray();
        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(new java.io.StringReader(xml));
            boolean inCommon = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The flag limits matches to Prefix elements nested in CommonPrefixes. The
                // listing's top-level Prefix element echoes the request prefix and must not count
                // as a folder.
                if (event == XmlPullParser.START_TAG && "CommonPrefixes".equals(parser.getName())) {
                    inCommon = true;
                } else if (event == XmlPullParser.END_TAG && "CommonPrefixes".equals(parser.getName())) {
                    inCommon = false;
                } else if (event == XmlPullParser.START_TAG && inCommon && "Prefix".equals(parser.getName())) {
                    // nextText reads the element's text and moves the parser to its end tag.
                    prefixes.put(new JSONObject().put("Prefix", parser.nextText()));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parser failures become JSONException, so the caller's single catch sends the closing
            // range in both cases.
            throw new JSONException("not a bucket listing");
        }
        if (prefixes.length() == 0) {
            throw new JSONException("no CommonPrefixes");
        }
        return prefixes;
    }

}
