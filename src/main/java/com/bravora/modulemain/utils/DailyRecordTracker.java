/*
 * Keeps a string per type in HabitPrefs, in the form key-timestamp,key-timestamp, to tell whether
 * a key was already recorded on the current GMT day. isNotRecordedToday parses the stored string
 * and caches the parsed map together with its type. recordTimestamp rewrites the whole string from
 * that cache when the type matches and the cache is non-empty; otherwise it appends a new entry to
 * the stored string. So calling isNotRecordedToday first for the same type lets recordTimestamp
 * update an existing key rather than append a duplicate.
 */
package com.bravora.modulemain.utils;

import android.text.TextUtils;

import com.bravora.commonutils.prefs.HabitPrefs;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DailyRecordTracker {

    /**
     * 内部缓存的一天只记录一次的数据
     */
    private HashMap<String,String> recordMap;

    /**
     * The type whose stored record filled recordMap
     */
    private int recordType;

    /**
     * Types 1 and 2 have their own stores, and every other type shares the default store;
     * writeRecord maps types the same way.
     */
    private String readRecord(int type) {
        String record;
        switch (type){
            case 1:
                record = HabitPrefs.getRequestRecord();
                break;
            case 2:
                record = HabitPrefs.getResultRecord();
                break;
            default:
                record = HabitPrefs.getDefaultRecord();
                break;
        }
        return record;
    }

    private void writeRecord(int type,String value) {
        switch (type){
            case 1:
                HabitPrefs.setRequestRecord(value);
                break;
            case 2:
                HabitPrefs.setResultRecord(value);
                break;
            default:
                HabitPrefs.setDefaultRecord(value);
                break;
        }
    }

    public void recordTimestamp(int type,String recordKey) {
        if (null != recordMap && recordType == type && 0 < recordMap.size()) {
            //更新缓存
            boolean isChanged = false;
            // An existing key gets a new timestamp, and the string is rebuilt from the map without
            // its trailing comma. A new key is appended after the rebuilt entries and added to the
            // map. Entries follow HashMap order, not insertion order.
            if(recordMap.containsKey(recordKey)){
                isChanged = true;
                recordMap.put(recordKey, System.currentTimeMillis() + "");
            }
            StringBuilder record = new StringBuilder();
            //写入文件
            for (Map.Entry<String,String> map : recordMap.entrySet()) {
                record.append(map.getKey());
                record.append("-");
                record.append(map.getValue());
                record.append(",");
            }
            if(isChanged){
                record.deleteCharAt(record.lastIndexOf(","));
            }else {
                recordMap.put(recordKey, System.currentTimeMillis() + "");
                record.append(recordKey);
                record.append("-");
                record.append(System.currentTimeMillis());
            }
            writeRecord(type,record.toString());
        } else {
            // Without a usable cache the entry is appended even if the key is already stored; when
            // parsed later, the last occurrence wins because HashMap.put overwrites.
            String habitLogInfo = readRecord(type);
            if (TextUtils.isEmpty(habitLogInfo)) {
                writeRecord(type,recordKey + "-" + System.currentTimeMillis());
            } else {
                writeRecord(type,habitLogInfo + "," + recordKey + "-" + System.currentTimeMillis());
            }
        }
    }

    /**
     * 当天是否进行过相同的记录
     * @return  true 表示 当前没有进行过记录 或 当前时间与上次进行过相同记录的时间不是同一天
     */
    public boolean isNotRecordedToday(int type,String key) {
        String value = readRecord(type);
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        String timestamp;
        // Entries are split on "," and each entry on "-"; only entries with exactly two parts are
        // kept, so a key containing "-" is dropped.
        if(value.contains(",")){
            String[] valueArray = value.split(",");
            HashMap<String,String> map = new HashMap<>();
            String[] itemMsgArray;
            for(String itemMsg : valueArray){
                 itemMsgArray = itemMsg.split("-");
                 if(2 == itemMsgArray.length){
                     map.put(itemMsgArray[0],itemMsgArray[1]);
                 }

            }
            //保存内部缓存
            recordMap = map;
            recordType = type;
            timestamp = map.get(key);
        }else if(value.contains("-")){
            HashMap<String,String> map = new HashMap<>();
            String[] itemMsgArray = value.split("-");
            if(2 == itemMsgArray.length){
                map.put(itemMsgArray[0],itemMsgArray[1]);
            }
            //保存内部缓存
            recordMap = map;
            recordType = type;
            timestamp = map.get(key);
        }else {
            // A value with neither separator is read as a bare timestamp, whatever the key.
            timestamp = value;
        }
        long time = 0;
        if(!TextUtils.isEmpty(timestamp)){
            try {
                time = Long.parseLong(timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A timestamp that fails to parse leaves time at 0 and is treated as recorded today,
            // so the method returns false.
            if (0 == time || isSameDay(time)) {
                return false;
            }
        }

        // Reached when the key has no entry or its timestamp falls on another GMT day.
        return true;

    }


    /**
     * Compares calendar dates in GMT, not local time. A record at 23:30 GMT and a check at 00:10
     * GMT the next day count as different days, even where both fall on one local date.
     */
    public boolean isSameDay(long time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT");
        cal.setTimeZone(tz);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(time);
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        return year == year2 && month == month2 && day == day2;
    }
}
