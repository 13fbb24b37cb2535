package app.cloud;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.startup.AppInit;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.network.AppPrefs;
import com.dalvafen.http.http.callback.ResultCallback;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;

/**
 * Starts the cloud stand-in on a free port and joins the API layer to it through the app's start
 * (AppInit), with the "test" server settings pointing at it; waits for asynchronous answers while
 * running the main looper.
 */
class CloudTestSupport {

    final CloudServer cloud = new CloudServer();
    Context context;

    ApiManager start() throws Exception {
        cloud.start(0);
        // each test starts the app afresh: the API layer an earlier test made (its token-refresh
        // throttle timed by that test's clock) is dropped, so AppInit makes this test's own
        java.lang.reflect.Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        UserPreferences.init(context);
        // the app's test-server setting points Urls at the stand-in
        AppPrefs test = new AppPrefs(context, "test");
        test.setTestSwitch(true);
        test.setDevBetaServer(true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", cloud.baseUrl()).commit();
        AppInit.init(context);
        return ApiManager.getInstance(context);
    }

    void stop() {
        cloud.stop();
    }

    /**
     * Holds one answer of a callback.
     */
    static class Answer<T> extends ResultCallback<Integer, T> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.code = code;
            this.value = value;
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            CloudTestSupport.await(done);
            return this;
        }
    }

    static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the condition holds, running the main looper meanwhile.
     */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
        }
    }
}
