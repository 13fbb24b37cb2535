/*
 * Works out a device's time zone and daylight-saving offset in hundredths of an hour, and reports
 * whether time and time-zone setting are supported. The zone comes from the device's channel
 * configuration first and its display settings store second. getTimeZone feeds both
 * getTimeZoneOffset and getDstOffset, and each offset is kept in a field once a value of zero or
 * more is found. The DST value is stored only while the current time is inside the DST window.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.displaycache.DisplayPreferences;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.service.DisplayState;
import com.dalvafen.modulelist.service.ValueProvider;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeZoneProvider implements ValueProvider {

    private DeviceWrapper deviceWrapper;
    private ConfigStore dstCache;
    /**
     * -1 means not yet computed; a getter recomputes on every call until it stores a value of zero
     * or more.
     */
    private int cachedOffset = -1, cachedDst = -1;
    private final DisplayState state = new DisplayState();

    public TimeZoneProvider(DeviceWrapper wrapper) {
        deviceWrapper = wrapper;
    }

    /**
     * Negative zones keep their sign: -530 gives minute -30 and returns -550.
     */
    private static int normalizeTimeZone(int timeZone) {
        // 将时区值（小时*100+分钟）中的分钟部分换算为小时的百分数，例如 530 -> 550
        int minute = timeZone % 100;
        return timeZone - minute + (int) (minute * 1.0F / 60.0F * 100.0F);
    }

    @Override
    public Integer getTimeZone() {
        Integer timeZone = deviceWrapper.getDevice().getChannelConfig()
                .getTimeZone(false);
        // A value of -1 from the store means there is no display-side zone.
        int displayTimeZone = deviceWrapper.getDisplay().getConfigStore().getId();
        if (timeZone != null) {
            timeZone = normalizeTimeZone(timeZone);
            return timeZone;
        } else if (displayTimeZone != -1) {
            return normalizeTimeZone(displayTimeZone);
        }
        return null;
    }

    @Override
    public int getTimeZoneOffset() {
        if (cachedOffset >= 0) {
            return cachedOffset;
        }
        // These device kinds always get offset 0 without reading any zone. Gateways get it only
        // from version "3000000" up.
        if (deviceWrapper.isNVR() || deviceWrapper.isTouchNVR() || deviceWrapper.isOneNetDevice() ||
                deviceWrapper.isLvDevice() || (deviceWrapper.isGateway() && deviceWrapper.isGreaterOrEqualVersion("3000000"))) {
            cachedOffset = 0;
        } else {
            Integer timeZone = getTimeZone();
            if (timeZone != null) {
                // One hundredth of an hour is 36,000 ms, so 550 becomes 19,800,000 ms. With no
                // known zone, the field stays -1 and -1 is returned.
                cachedOffset = timeZone * 36000;
            }
        }
        return cachedOffset;
    }

    @Override
    public int getDstOffset() {
        if (cachedDst >= 0) {
            return cachedDst;
        }
        DeviceSettings settings = deviceWrapper.getDevice().getChannelConfig();
        Boolean dst = settings.getDaylightSaving(false);
        // 配置为false表示不开启夏令时
        if (dst != null && !dst) {
            return 0;
        }
        String dstData = settings.getDaylightSavingData(false);
        RemoteInfo.DaylightSavingTimeClass dstObject = GsonUtils.getGson().fromJson(dstData, RemoteInfo.DaylightSavingTimeClass.class);
        if (dstObject == null) {
            return 0;
        }
        // 夏令时数据为空
        List<RemoteInfo.WeekClass> dstWeekList = dstObject.getWeek();
        if (dstWeekList == null || dstWeekList.isEmpty()) {
            return 0;
        }
        int currentSecond = (int) (System.currentTimeMillis() / 1000);
        // 取当前时间年（夏令时只记录月份，不记录年份）
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(currentSecond * 1000L)));
        // 当前时间
        Integer timeZone = getTimeZone();
        if (timeZone == null) {
            return 0;
        }
        // Converts to device-local seconds at 36 s per hundredth of an hour, so zone 550 adds
        // 19,800.
        int now = currentSecond + timeZone * 36;
        int startMonth = 0, startSecond = 0, endMonth = 0, endSecond = 0;
        // 对开始和结束时间分别做处理
        for (RemoteInfo.WeekClass week : dstWeekList) {
            // 开始时间
            if ("start".equals(week.getType())) {
                startMonth = week.getMonth();
                startSecond = (int) TimeUtil.getTimeSeconds(year, week.getMonth(),
                        week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
            } else {
                endMonth = week.getMonth();
                endSecond = (int) TimeUtil.getTimeSeconds(year, week.getMonth(),
                        week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
            }
            // 格陵兰的开始月份可能大于结束月份（例如十月开始，次年三月结束），此时结束时间取下一年
            if (startMonth > endMonth && "Greenland".equals(dstObject.getCountry())) {
                if ("start".equals(week.getType())) {
                    startSecond = (int) TimeUtil.getTimeSeconds(year, week.getMonth(),
                            week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                } else {
                    endSecond = (int) TimeUtil.getTimeSeconds(year + 1, week.getMonth(),
                            week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                }
            }
        }
        // 当前时间在夏令时开始之后、结束之前，则在夏令时内
        if (now >= startSecond && endSecond > now + dstObject.getOffset() * 60) {
            // 返回夏令时偏移
            cachedDst = dstObject.getOffset() * 100 / 60;
            return cachedDst;
        }
        return 0;
    }

    @Override
    public ConfigStore getConfigStore() {
        if (dstCache == null) {
            String eseeId = deviceWrapper.getUID();
            // Built once per provider. When isIPDDNSDev is true, the UID passes through
            // EncryptionUtil.encodeKey before it is used as the suffix.
            dstCache = DisplayPreferences.forSuffix(deviceWrapper.isIPDDNSDev() ? EncryptionUtil.encodeKey(eseeId) : eseeId);
        }
        return dstCache;
    }

    @Override
    public boolean supportsTimeSetting() {
        DeviceSettings settings = deviceWrapper.getDevice().getChannelConfig();
        boolean support = true;
        // Support defaults to true until the settings are configured or when the device gives no
        // value. supportsTimeZoneSetting follows the same rule.
        if (settings.isConfigured()) {
            Boolean sm = settings.isTimeSettingSupported(false);
            if (sm != null) {
                support = sm;
            }
        }
        return support;
    }

    @Override
    public boolean supportsTimeZoneSetting() {
        DeviceSettings settings = deviceWrapper.getDevice().getChannelConfig();
        boolean support = true;
        if (settings.isConfigured()) {
            Boolean sm = settings.isTimeZoneSettingSupported(false);
            if (sm != null) {
                support = sm;
            }
        }
        return support;
    }

    @Override
    public DisplayState getState() {
        return state;
    }
}
