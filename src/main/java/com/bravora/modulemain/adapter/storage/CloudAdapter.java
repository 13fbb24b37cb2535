/*
 * Holds the logic the storage adapters share: building the segment index key, turning an index
 * body into timeline segments for a StateListener, and rewriting a playlist so each object line
 * becomes a signed link. Subclasses fetch bytes from their backend and pass them to
 * registerSegments or signPlaylist. For signPlaylist they also supply a UrlSigner that presigns
 * one key at a time. appContext and the two per-thread date formats are static, so all adapters
 * share them. appContext is filled on first construction unless setAppContext ran earlier.
 */
package com.bravora.modulemain.adapter.storage;

import android.content.Context;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云存指令操作父类
 */
public abstract class CloudAdapter {
    /**
     * These formats are shared by every adapter, one copy per thread, as the cloud callbacks of
     * several requests run at once on worker threads and a SimpleDateFormat is not thread-safe.
     * dateTimeFormat keeps the default zone, while the listSegments implementations set dateFormat
     * to GMT.
     */
    private static volatile ThreadLocal<SimpleDateFormat> dateTimeFormat = threadFormat("yyyyMMddHHmmss");
    
    /**
     * Parses the yyyyMMdd day folder names. Callers set it to GMT before parsing, and that zone
     * then stays on the current thread's copy.
     */
    protected static volatile ThreadLocal<SimpleDateFormat> dateFormat = threadFormat("yyyyMMdd");
    
    protected static Context appContext;

    /**
     * Fills appContext only while it is still null, so a context given earlier through
     * setAppContext is kept. The null check on dateTimeFormat rebuilds both formats together.
     */
    public CloudAdapter() {
        if (appContext == null) {
            appContext = com.bravora.commonutils.AppContextProvider.getContext();
        }
        if (dateTimeFormat == null) {
            dateTimeFormat = threadFormat("yyyyMMddHHmmss");
            dateFormat = threadFormat("yyyyMMdd");
        }
    }

    private static ThreadLocal<SimpleDateFormat> threadFormat(final String pattern) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                // Each thread gets its own instance on its first get(), with the default locale
                // and default zone.
                return new SimpleDateFormat(pattern, Locale.getDefault());
            }
        };
    }
                         
    public static void setAppContext(Context appContext) {
        CloudAdapter.appContext = appContext;
    }

    /**
     * 获取云存的索引文件并解析
     */
    public abstract void loadSegments(StsChannelInfo cloudInfo, String playDate, String playHistoryId, StateListener listener, CommandListener commandListener);

    /**
     * 获取某天的云存时间片段
     */
    public abstract void listSegments(StsChannelInfo cloudInfo, String playDate, StateListener listener, CommandListener commandListener);

    /**
     * 根据云存信息和ID获取播放地址
     */
    public abstract String buildPlayUrl(StsChannelInfo cloudInfo, String playHistoryId);

    /**
     * 获取签名后的播放列表
     */
    public abstract void loadPlaylist(StsChannelInfo cloudInfo, String playHistoryId, int ttl, ResultCallback<Integer, String> resultCallback);

    /**
     * Gathers every {"m3u8name...} object that has no nested braces into a JSON array string. For
     * example, x{"m3u8name":"a"}y{"m3u8name":"b"} gives [{"m3u8name":"a"},{"m3u8name":"b"}]. The
     * trailing comma is dropped; with no match the '[' itself is dropped, leaving ']', which the
     * JSON parse in registerSegments rejects.
     */
    private static String extractM3u8Entries(String action) {
        String resultString = null;
        Pattern pattern = Pattern.compile("\\{\"m3u8name([^}]*)\\}");
        Matcher matcher = pattern.matcher(action);

        StringBuilder pureJson = new StringBuilder();
        pureJson.append('[');
        while (matcher.find()) {
            pureJson.append(matcher.group()).append(',');
        }
        pureJson.deleteCharAt(pureJson.length() - 1).append(']');
        resultString = pureJson.toString();

        return resultString;
    }

    private static String extractObjectKey(String enLine) {
        if (!enLine.startsWith("http")) {
            return null;
        }
        // Stays as the marker when URL parsing fails, so the first search below then splits at
        // '.com/'.
        String sub = ".com/";
        try {
            URL url = new URL(enLine);
            sub = url.getProtocol() + "://" + url.getHost() + "/";
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        int first = enLine.indexOf(sub);
        if (first >= 0) {
            try {
                return enLine.substring(first + sub.length());
            } catch (IndexOutOfBoundsException e) {
                // Ignore
            }
        }

        first = enLine.indexOf(".com/");
        if (first > 0) {
            try {
                return enLine.substring(first + ".com/".length());
            } catch (IndexOutOfBoundsException e) {
                // Ignore
            }
        }

        first = enLine.indexOf(".cn/");
        if (first > 0) {
            try {
                return enLine.substring(first + ".cn/".length());
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }

        return null;
    }

    protected static String buildSegmentKey(StsChannelInfo cloudInfo, String playDate, String playHistoryId) {
        return cloudInfo.getPrefix() + "/" + cloudInfo.getUsr_id() + "/" + playDate + "/" + cloudInfo.getChannel() + "/" + playHistoryId + "/index/" + playHistoryId + ".index";
    }

    /**
     * Returns false only when listener.onRecordFile returns false, which stops the loop. Null or
     * unparseable input still gives true, and so do entries that lack a field or have a bad
     * starttime; those entries are just skipped.
     */
    protected static boolean registerSegments(StsChannelInfo cloudInfo, String m3uJson, StateListener listener) {
        // 解析时间片段播放列表
        JSONArray arrayPlay = null;
        if (m3uJson != null) {
            String strPlay = extractM3u8Entries(m3uJson);
            try {
                arrayPlay = new JSONArray(strPlay);
            } catch (JSONException e) {
            }
        }

        if (arrayPlay == null) {
            return true;
        }

        // 添加时间轴分片数据
        for (int iPlay = 0; iPlay < arrayPlay.length(); iPlay++) {
            try {
                JSONObject objectSegment = (JSONObject) arrayPlay.get(iPlay);
                String ezVizToken = objectSegment.getString("m3u8name");
                long playBeginTime = objectSegment.getLong("starttime");
                int duration = objectSegment.getInt("duration");
                String type = objectSegment.getString("vedio_type");

                int adjustedBegin, adjustedEnd;
                // starttime holds yyyyMMddHHmmss digits. Parsing them in the default zone and
                // adding the raw offset gives the seconds those digits mean when read as GMT,
                // ignoring daylight saving.
                long parsedTime = dateTimeFormat.get().parse("" + playBeginTime).getTime();
                // 此处加上时区偏移是因为时间片段解析成毫秒时没有先加上时区偏移，导致格式化回字符串时还要减去一次时区偏移
                adjustedBegin = (int) ((parsedTime + TimeZone.getDefault().getRawOffset()) / 1000);
                // The end string undoes the offset. With an offset of 28800 s and a duration of
                // 60, it is the start digits plus one minute. Type 'M' maps to 2 and any other
                // type to 1.
                adjustedEnd = adjustedBegin + duration;

                // 注册时间片，返回false时跳出
                if (!listener.onRecordFile(adjustedBegin, adjustedEnd, String.valueOf(playBeginTime), dateTimeFormat.get().format(adjustedEnd * 1000L - TimeZone.getDefault().getRawOffset()), "M".equals(type) ? 2 : 1, ezVizToken, cloudInfo.getType(), cloudInfo.getPrefix(), false)) {
                    return false;
                }
            } catch (ParseException e) {
            } catch (JSONException e) {
            }
        }

        return true;
    }

    // 将播放列表中的对象地址逐行替换为签名后的地址
    protected static String signPlaylist(byte[] m3u8File, UrlSigner signer) {
        String finalString = null;
        // Returns null when either argument is null. Lines are decoded with the default charset.
        // Each line where extractObjectKey finds a key is replaced by signer.sign, and other lines
        // pass through unchanged.
        if (m3u8File != null && signer != null) {
            StringBuilder builder = new StringBuilder();

            ByteArrayInputStream inputStream = new ByteArrayInputStream(m3u8File);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String m3u8Line = null;
            while (true) {
                try {
                    m3u8Line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    m3u8Line = null;
                }
                if (m3u8Line == null) {
                    break;
                }

                String m3u8Object = extractObjectKey(m3u8Line);
                if (m3u8Object != null) {
                    m3u8Line = signer.sign(m3u8Object);
                }
                // Every output line, the last included, ends with '\n' followed by '\r'.
                builder.append(m3u8Line).append("\n\r");
            }

            finalString = builder.toString();
        }
        return finalString;
    }

    /**
     * Presigns one object key. It is called once per playlist line that holds a key, and its
     * result replaces the whole line.
     */
    protected interface UrlSigner {
        String sign(String objectKey);
    }
}
