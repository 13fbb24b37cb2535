/*
 * Checks that CloudAdapter.registerSegments can be called from several threads at once. Four
 * threads each build their own day's index and parse it 500 times, each with its own listener. A
 * thread counts a miss whenever a segment's offsets differ from that day's expected start and
 * start + 60, or a call throws. Any work the calls share would mix the days' times, so the total
 * count must stay zero.
 */
package com.bravora.modulemain.adapter.storage;

import static org.junit.Assert.assertEquals;

import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cloud index of a day's recordings, read as the storage callbacks read it: on worker threads,
 * several requests at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAdapterTest {

    @Test
    public void indexesReadAtOnceEachGiveTheirOwnTimes() throws Exception {
        // Shared by all four threads; any wrong offset or thrown RuntimeException adds one.
        AtomicInteger wrong = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int day = 1; day <= 4; day++) {
            // Day and hour both follow the loop index: day 1 gives 20240301010000, day 4 gives
            // 20240304040000. The padding keeps the day two digits wide.
            final String start = "202403" + (day < 10 ? "0" : "") + day + "0" + day + "0000";
            // A new format per day, used only on this thread before any worker starts, since
            // SimpleDateFormat is not thread-safe.
            SimpleDateFormat own = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // Parses in the default zone and adds back the raw offset, so begin is the wall-clock
            // time read as UTC seconds. Day 1 gives 1709251200 + 3600 = 1709254800.
            final int begin = (int) ((own.parse(start).getTime() + TimeZone.getDefault().getRawOffset()) / 1000);
            // Each index has its own playlist name and a 60-second duration, so a right callback
            // gets endOffset = begin + 60.
            final String index = "{\"m3u8name\":\"clip" + day + "\",\"starttime\":" + start + ",\"duration\":60,\"vedio_type\":\"M\"}";
            threads.add(new Thread(() -> {
                StateListener listener = new StateListener() {
                    @Override
                    public boolean onRecord(int channel, int startTime, int endTime, int type, int count, boolean last) {
                        // Accepts every record without checks; only segment offsets are tested.
                        return true;
                    }

                    @Override
                    public boolean onRecordFile(int startOffset, int endOffset, String startTimeIns, String endTimeIns, int type, String playlist, int i, int tokenIndex, boolean finished) {
                        if (startOffset != begin || endOffset != begin + 60) {
                            wrong.incrementAndGet();
                        }
                        return true;
                    }
                };
                // 500 calls per thread make overlapping calls likely.
                for (int i = 0; i < 500; i++) {
                    try {
                        // A fresh StsChannelInfo for each call, and the index and listener are per
                        // thread, so any mixing between days must come from CloudAdapter itself.
                        CloudAdapter.registerSegments(new StsChannelInfo(), index, listener);
                    } catch (RuntimeException e) {
                        wrong.incrementAndGet();
                    }
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        // All threads are joined before the count is read, so every miss is counted.
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }
}
