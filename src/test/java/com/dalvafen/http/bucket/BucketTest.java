package com.dalvafen.http.bucket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cloud.Urls;

import com.dalvafen.http.bucket.oss.OssStsBucket;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;

/**
 * STS token and OSS text objects through the bucket classes against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BucketTest {

    private final CloudServer cloud = new CloudServer();

    @Before
    public void setUp() throws IOException {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        StsTokenProvider.setContext(context);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Records the code and text of one result and releases a latch, so the test thread can wait
     * for a reply that arrives on another thread.
     */
    private static class Text extends ResultCallback<Integer, String> {
        final CountDownLatch done = new CountDownLatch(1);
        Integer code;
        String text;

        @Override
        public void onResultBack(Integer code, String text, IOException e) {
            this.code = code;
            this.text = text;
            done.countDown();
        }

        Text await() throws InterruptedException {
            // Waits up to 20 seconds; assertTrue fails the test if no result arrived in time.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void writeThenReadObject() throws Exception {
        Text missing = new Text();
        OssStsBucket.getInstance().downloadText(StsTokenProvider.freeTimeFilePath, "dev-1", missing);
        // Code -1 marks failure here; its text carries the error that BucketErrors recognizes as a
        // missing key.
        assertEquals(-1, (int) missing.await().code);
        assertTrue(BucketErrors.isNoSuchKeyError(missing.text));

        Text written = new Text();
        OssStsBucket.getInstance().uploadText(StsTokenProvider.freeTimeFilePath, "dev-1", "1700000000", written);
        // Code 1 marks success.
        assertEquals(1, (int) written.await().code);

        Text read = new Text();
        OssStsBucket.getInstance().downloadText(StsTokenProvider.freeTimeFilePath, "dev-1", read);
        assertEquals(1, (int) read.await().code);
        // The read returns exactly the text written under the same path and key dev-1.
        assertEquals("1700000000", read.text);
    }
}
