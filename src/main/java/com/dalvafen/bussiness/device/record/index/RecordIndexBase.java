/*
 * Indexes a channel's SD card recordings for playback. loadRecordDays asks the device for its
 * record days once, and onScheduleLoaded turns each day's bit mask into whole-day segments in
 * dayRecords. Timeline lookups read dayRecordMap instead: a per-day map of segments that this
 * class creates through ensureDayRecordMap and hands out through getDayRecordMap. getRecords joins
 * that map's lists in key order, and findRecordAt binary-searches the joined list, so each day
 * list must be sorted by start time. markLoaded and isLoadedRecently share channel and
 * lastLoadTime to tell whether a search of the same channel is still fresh.
 */
package com.dalvafen.bussiness.device.record.index;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.pojo.RecordInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.Interval;
import com.bravora.commonutils.utils.TimeUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public abstract class RecordIndexBase implements Player {

    /**
     * 当前连接的对象
     */
    protected ChannelBase device;
    /**
     * Channel id stamped by markLoaded; isLoadedRecently compares against it.
     */
    protected int channel;
    /**
     * Set once a record-day query answers with 0; while true, loadRecordDays answers at once
     * without asking the device, and nothing in this class sets it back to false.
     */
    protected boolean loaded;
    protected RecordQuery source;
    /**
     * Epoch milliseconds of the last markLoaded.
     */
    protected long lastLoadTime;
    protected Interval loadedRange;
    protected int scanIndex;
    /**
     * One segment per recording day, each spanning a full GMT day; parseRecordDays only ever
     * appends to it.
     */
    protected List<RecordSegment> dayRecords;

    protected void resetRange() {
        scanIndex = 0;
        loadedRange.left = 0;
        loadedRange.right = 0;
    }

    /**
     * 构造函数
     */
    public RecordIndexBase() {
        // Allocated here because resetRange writes its bounds without a null check.
        loadedRange = new Interval();
    }

    @Override
    public void setDevice(ChannelBase device) {
        this.device = device;
    }

    public ChannelBase getDevice() {
        return device;
    }

    /**
     * Notes that a record search of this channel has just ended.
     */
    public void markLoaded() {
        // With no device the channel is stored as 0.
        channel = device == null ? 0 : device.getChannelId();
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadRecordDays(RecordLoadCallback callback) {
        if (loaded) {
            callback.onLoaded(device, 0);
            return;
        }
        // 查询起点：一年前当月1日，12月时为当年1月1日
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int curMonth = cal.get(Calendar.MONTH);
        // curMonth runs from 0 (January) to 11 (December), so only December takes the else branch.
        // In March the start is March 1 of the year before; in December it is January 1 of this
        // year. The current GMT time of day is kept in both cases.
        if (curMonth - 11 < 0) {
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
            cal.set(Calendar.MONTH, curMonth);
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        }
        int start = (int) (cal.getTimeInMillis() / 1000);
        // The end is the local wall-clock time written as GMT seconds, using the raw offset
        // without daylight saving, so a GMT+8 phone sends now plus 28800.
        int end = (int) ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000);
        // Asks for pending and stored values too, gives the device 20 s, and routes the answer to
        // onScheduleLoaded.
        device.getDeviceInfo()
                .newQuery()
                .withPendingOption()
                .withStoredOption()
                .setTimeout(20000)
                .queryRecordDays(device.getChannelId(), start, end)
                .setCallback((host, ret, extra, detail) -> onScheduleLoaded(callback, host, ret, extra, detail))
                .commit();
    }

    /**
     * Collects the segments that cross [start - range, start + range], in list order; with start
     * 1000 and range 300 the window is 700 to 1300.
     */
    @Override
    public List<RecordSegment> getRecordsAround(int start, int range) {
        List<RecordSegment> results = new ArrayList<>();
        List<RecordSegment> targets = getRecords();
        if (targets != null && !targets.isEmpty()) {
            int end = start + range;
            Interval interval = new Interval(start - range, end);
            // findRecordAt stores each probed segment's position in the joined list through
            // setIndex, so base.getIndex() holds only while dayRecordMap is unchanged.
            RecordSegment base = findRecordOrNext(start);
            int right = -1;
            if (base != null) {
                // 从base起向后收集相交的段，base之前的段在下方倒序插到前面
                right = base.getIndex() - 1;
                Object seg;
                // Stops at the first segment outside the window, which relies on sorted,
                // non-overlapping segments.
                for (int i = base.getIndex(); i < targets.size(); i++) {
                    seg = targets.get(i);
                    if (interval.isCross(((RecordSegment) seg).getStartTime(), ((RecordSegment) seg).getEndTime())) {
                        results.add((RecordSegment) seg);
                    } else {
                        break;
                    }
                }
            } else {
                // No segment at or after start on its GMT day, so the backward scan begins at the
                // last segment starting no later than the window's end.
                right = targets.size() - 1;
                while (right >= 0 && targets.get(right).getStartTime() > end) {
                    right--;
                }
            }
            Object seg;
            for (int i = right; i >= 0; i--) {
                seg = targets.get(i);
                if (interval.isCross(((RecordSegment) seg).getStartTime(), ((RecordSegment) seg).getEndTime())) {
                    // Inserting at 0 keeps the results ascending while the scan runs backwards.
                    results.add(0, (RecordSegment) seg);
                } else {
                    break;
                }
            }
        }
        return results;
    }

    /**
     * Reads only the first date given; returns -1 when there are no segments.
     */
    @Override
    public int getLastEndTime(String... date) {
        List<RecordSegment> targets = getRecords(date);
        return targets != null && !targets.isEmpty() ? targets.get(targets.size() - 1).getEndTime() : -1;
    }

    @Override
    public void clear() {
        // Only the day map is dropped, so getRecords returns null until the map is created and
        // filled again.
        dayRecordMap = null;
    }

    @Override
    public RecordSegment findRecordAtTime(int start) {
        List<RecordSegment> targets = getRecords();
        return targets != null && !targets.isEmpty() ? findRecordAt(0, targets.size() - 1, start, false, 0) : null;
    }

    /**
     * A miss falls back to the first segment that starts after start on the same GMT day.
     */
    @Override
    public RecordSegment findRecordOrNext(int start) {
        List<RecordSegment> targets = getRecords();
        return targets != null && !targets.isEmpty() ? findRecordAt(0, targets.size() - 1, start, true, 0) : null;
    }

    /**
     * endPosition 1 matches a segment starting exactly at start, 2 one ending exactly at it, and
     * any other value containment.
     */
    @Override
    public RecordSegment findRecordAtPosition(int start, int endPosition) {
        List<RecordSegment> targets = getRecords();
        return targets != null && !targets.isEmpty() ? findRecordAt(0, targets.size() - 1, start, false, endPosition) : null;
    }

    @Override
    public List<RecordSegment> getDayRecords() {
        // Returns a copy, or null before any record day was parsed.
        return dayRecords != null ? new ArrayList<>(dayRecords) : null;
    }

    @Override
    public RecordQuery getQuery() {
        return source;
    }

    @Override
    public boolean isLoadedRecently(int channel, int timeout) {
        // timeout is in seconds: with 30, a load counts as recent for 30000 ms after markLoaded on
        // the same channel.
        return this.channel == channel && System.currentTimeMillis() - lastLoadTime < timeout * 1000;
    }

    @Override
    public List<RecordSegment> getRecords(String... date) {
        int count = date.length;
        List<RecordSegment> result = null;
        // With no date, every day's list is joined in the TreeMap's string key order. With dates,
        // only the first is used and its list is copied. An absent map or day gives null, while a
        // map of only empty lists gives an empty list.
        if (count == 0) {
            if (dayRecordMap != null && !dayRecordMap.isEmpty()) {
                result = new ArrayList<>();
                for (List<RecordSegment> res : dayRecordMap.values()) {
                    if (res != null && !res.isEmpty()) {
                        result.addAll(res);
                    }
                }
            }
        } else if (dayRecordMap != null) {
            List<RecordSegment> segments = dayRecordMap.get(date[0]);
            if (segments != null) {
                result = new ArrayList<>(segments);
            }
        }

        return result;
    }

    @Override
    public boolean hasRecords(String day) {
        return dayRecordMap != null && dayRecordMap.get(day) != null && !dayRecordMap.get(day).isEmpty();
    }

    /**
     * A non-zero ret leaves loaded false and reports ret to the callback, so the next loadRecordDays
     * queries again. loaded is set before the info check, so a null info marks loaded without a callback.
     */
    private void onScheduleLoaded(RecordLoadCallback callback, ChannelHost device, int ret, int extra, int detail) {
        if (ret == 0) {
            loaded = true;
            DeviceSettings info = this.device.getDeviceInfo();
            if (info == null) {
                return;
            }
            // The schedule is read from the settings this.device holds, not from the callback's
            // host argument.
            parseRecordDays(info.getRecordSchedule());
            if (callback != null) {
                callback.onLoaded(this.device, 0);
            }
        } else if (callback != null) {
            callback.onLoaded(this.device, ret);
        }
    }

    /**
     * Reads the hex mask after the last dash, with an optional 0x prefix in either case: a key
     * ending in -0x5 gives 5. With no dash the mask is 0; text above 7FFFFFFF, or text that is not
     * hex, makes Integer.parseInt throw NumberFormatException.
     */
    private static long parseHexMask(String name) {
        long mask;
        if (name != null && name.contains("-")) {
            String coder = name.toUpperCase().substring(name.lastIndexOf("-") + 1);
            mask = Integer.parseInt(coder.startsWith("0X") ? coder.substring(2) : coder, 16);
        } else {
            mask = 0;
        }
        return mask;
    }

    /**
     * Returns the epoch seconds of GMT midnight on the first of the key's month, found by parsing
     * the text before the last dash plus "-01". A parse failure returns 0, which parseRecordDays
     * skips; a key with no dash makes substring throw.
     */
    private static int monthStartSeconds(@NonNull String key, @NonNull SimpleDateFormat dateFormat) {
        String month = key.substring(0, key.lastIndexOf("-"));
        String day = month + "-01";
        long monthStart;
        try {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = dateFormat.parse(day);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            monthStart = cal.getTimeInMillis() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) monthStart;
    }

    private void parseRecordDays(String record) {
        if (TextUtils.isEmpty(record)) {
            return;
        }
        List<RemoteInfo.RecordScheduleDateInfoClass> list = GsonUtils.getGson().fromJson(record, new TypeToken<List<RemoteInfo.RecordScheduleDateInfoClass>>() {
        }.getType());
        if (list != null && !list.isEmpty()) {
            long start;
            int day;
            int monthStart;
            // A single format serves every key; monthStartSeconds resets its time zone to GMT on
            // each call.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            for (RemoteInfo.RecordScheduleDateInfoClass schedule : list) {
                // 检测通道号是否匹配
                if (schedule.getChnNum() != this.device.getChannelId()) {
                    continue;
                }
                String[] recordDays = schedule.getRecordDay();
                if (recordDays == null || recordDays.length == 0) {
                    continue;
                }
                for (String recordDay : recordDays) {
                    start = parseHexMask(recordDay);
                    monthStart = monthStartSeconds(recordDay, dateFormat);
                    // A zero mask or an unparsable month adds nothing.
                    if (start != 0 && monthStart > 0) {
                        // 掩码的每一位对应当月的一天
                        for (day = 0; day < 32; day ++) {
                            if ((byte) ((start >> day) & 0x1) == 0x1) {
                                int dayStart = monthStart + day * 24 * 60 * 60;
                                if (dayRecords == null) {
                                    dayRecords = new ArrayList<>();
                                }
                                dayRecords.add(new RecordInfo(new Interval(dayStart, dayStart + 24 * 60 * 60 - 1), 0));
                            }
                        }
                    }
                }
            }
        }
    }

    public Map<String, List<RecordSegment>> getDayRecordMap() {
        return dayRecordMap;
    }

    /**
     * An existing map is kept; a new one sorts its day keys.
     */
    public void ensureDayRecordMap() {
        if (dayRecordMap == null) {
            dayRecordMap = new TreeMap<>();
        }
    }

    /**
     * With no argument all days are checked, otherwise only the first day given.
     */
    public boolean hasNoRecords(String... days) {
        if (days.length == 0) {
            return getRecords() == null || getRecords().isEmpty();
        } else {
            return getRecords(days) == null || getRecords(days).isEmpty();
        }
    }

    /**
     * Position 1 matches the start second exactly, 2 the end second, and any other value any slice
     * inside the inclusive range.
     */
    private static boolean matchesPosition(int slice, int startSecond,
                                           int endSecond, int position) {
        switch (position) {
            case 1:
                return slice == startSecond;
            case 2:
                return slice == endSecond;
            default:
                return startSecond <= slice && slice <= endSecond;
        }
    }

    /**
     * 二分查找与slice匹配的录像段；shouldDecrease为true且未命中时，返回与slice同一天的下一段
     */
    private RecordSegment findRecordAt(int start, int end,
                                       int slice, boolean shouldDecrease, int position) {
        if (end < start) {
            return null;
        }
        RecordSegment base = null;
        int current;
        RecordSegment segment;
        // Example: with segments [100,200] and [300,400] and slice 250, probe 0 misses and the
        // search moves right. Probe 1 starts after 250 and becomes base. The loop then ends, and
        // base is returned if shouldDecrease is set and both times share a GMT day.
        while (start <= end) {
            current = (start + end) / 2;
            // getRecords() rebuilds the joined list at each probe, so the map must stay unchanged
            // during the search.
            segment = getRecords().get(current);
            segment.setIndex(current);
            // 与段的指定位置匹配
            if (matchesPosition(slice, segment.getStartTime(), segment.getEndTime(), position)) {
                return segment;
            }
            // 段起点在slice之后
            if (segment.getStartTime() > slice) {
                end = current - 1;
                // base ends as the probed segment with the smallest start after slice.
                base = segment;
            } else {
                start = current + 1;
            }
        }
        if (shouldDecrease && base != null) {
            // Seconds are widened to long before the multiplication; a next segment on a later GMT
            // day counts as no match.
            if (!TimeUtils2.isSameDay(base.getStartTime() * 1000L, slice * 1000L, "GMT")) {
                return null;
            }
            return base;
        }
        return null;
    }

    /**
     * 按日期为单位的录像段查找表
     */
    private Map<String, List<RecordSegment>> dayRecordMap;
}
