/*
 * Serves recorded-video search for a channel device. createQuery builds a RecordSearchTask that
 * sends searches through the device's searchRecord2 and receives segments in onRecordSegment. Each
 * segment either extends the current RecordInfo or starts a new entry in records, which is kept
 * sorted by start time. Segment state bits pick the record type, and a frame rate of 24 overrides
 * the base rate when the channel settings use TLS.
 */
package com.app.jagles.channel;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.record.index.RecordIndexBase;
import com.dalvafen.bussiness.core.record.impl.RecordSearchBase;
import com.dalvafen.bussiness.pojo.RecordInfo;
import com.bravora.commonutils.utils.Interval;

import java.util.Collections;
import java.util.Comparator;

public class RecordChannel extends RecordIndexBase {

    /**
     * Null means the base frame rate is used; once it is set to 24 it is never cleared.
     */
    private Integer frameRate;

    @Override
    public RecordQuery createQuery() {
        ensureDayRecordMap();

        // The settings must be a ChannelInfo, or the cast throws.
        if (frameRate == null && ((ChannelInfo) device.getChannelTotal().getSettings()).useTls) {
            frameRate = 24;
        }

        // Each call builds a fresh task and replaces source with it.
        source = new RecordSearchTask(this);
        return source;
    }

    public class RecordSearchTask extends RecordSearchBase implements StateListener {

        /**
         * Holds the last record started; the next segment is offered to it for merging first.
         */
        private RecordInfo currentRecord;

        private RecordSearchTask(RecordIndexBase base) {
            super(base);
        }

        @Override
        protected void resetSearch() {

        }

        @Override
        protected int sendSearchCommand(int commandCode, int channelCode, int frameRate, CommandListener listener) {

            // A null answer counts as false, giving mask 15 instead of 65535.
            Boolean hasAllVideoType = RecordChannel.this.device.getDeviceInfo().isAllVideoTypeSupported() != null
                    && RecordChannel.this.device.getDeviceInfo().isAllVideoTypeSupported();

            // The task passes itself as the state listener.
            return RecordChannel.this.device.searchRecord2(
                    commandCode,
                    channelCode,
                    hasAllVideoType ? 65535 : 15,
                    frameRate,
                    this,
                    listener
            );
        }

        /**
         * Bit 0 or bit 3 set marks motion; isHumanoidRecord checks bits 4 and 5, and isAlarmRecord
         * checks bit 1.
         */
        private boolean isMotionRecord(int state) {
            return (state >> 0 & 0x1) == 1 || (state >> 3 & 0x1) == 1;
        }

        private boolean isHumanoidRecord(int state) {
            return (state >> 4 & 0x1) == 1 || (state >> 5 & 0x1) == 1;
        }

        private boolean isAlarmRecord(int state) {
            return (state >> 1 & 0x1) == 1;
        }

        @Override
        public boolean searchByName(int pageIndex, int targets, String startTime,
                                    String endTime, int vppSize, String deviceName,
                                    int recordFlag, int updateSize, boolean spaceSize) {
            // Always returns false without searching.
            return false;
        }

        @Override
        public boolean search(int index, int recordFlag, int updateSize, int state, int vppSize, boolean spaceSize) {
            // When spaceSize is true, earlier results are cleared first; start and end times are
            // passed as null.
            if (spaceSize) {
                clearResults();
            }

            return startSearch(index, recordFlag, null, null, updateSize, state, vppSize, spaceSize);
        }

        @Override
        protected void onRecordSegment(Interval subSeg, String targets, String startTime, int updateSize) {
            // Alarm wins over motion, and other states keep their raw value: state 9 (bits 0 and
            // 3) gives type 1, state 3 (bits 0 and 1) gives 2, and state 16 stays 16.
            int recordType = updateSize;
            if (isMotionRecord(updateSize)) {
                recordType = 1;
            }
            if (isAlarmRecord(updateSize)) {
                recordType = 2;
            }

            // Merge into the current record when possible, otherwise start a new one
            if (currentRecord == null || !currentRecord.addSubSeg(subSeg, updateSize)) {
                currentRecord = new RecordInfo(subSeg, recordType);
                // The humanoid bits mark a new record separately from its type; a merged segment
                // does not set the mark.
                if (isHumanoidRecord(updateSize)) {
                    currentRecord.setHumanoidType(true);
                }

                records.add(currentRecord);

                // Sorting runs only when a record is added, not after a merge.
                Collections.sort(records, new Comparator<RecordSegment>() {
                    @Override
                    public int compare(RecordSegment record1, RecordSegment record2) {
                        return Integer.compare(record1.getStartTime(), record2.getStartTime());
                    }
                });
            }
        }

        @Override
        protected int getFrameRate() {
            // The 24 set by createQuery takes precedence over the base rate.
            if (RecordChannel.this.frameRate != null) {
                return RecordChannel.this.frameRate;
            }
            return super.getFrameRate();
        }
    }
}
