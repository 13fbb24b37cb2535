package com.dalvafen.http.http;

import android.content.Context;

import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.http.http.response.JAResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds one OkHttp client per server group (ClientTag), each with its own time-outs and, where an
 * asset certificate is named, trusting only that certificate. Sends requests asynchronously and
 * keeps each call under the request's id so that it can be cancelled.
 */
public class JAHttpManager {

    /**
     * Server groups that keep separate clients.
     */
    public enum ClientTag {
        ESEE, ESEE_SHORT, THIRD_PART, COMMON
    }

    private static volatile JAHttpManager instance;
    private static Context appContext;

    private final Map<ClientTag, OkHttpClient> clients = new EnumMap<>(ClientTag.class);
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();
    private final OkHttpClient defaultClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS).build();

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getInstance();
    }

    public static JAHttpManager getInstance() {
        if (instance == null) {
            synchronized (JAHttpManager.class) {
                if (instance == null) {
                    instance = new JAHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the client of a group. certAsset names a PEM/DER certificate in the app's assets that
     * the client alone trusts; null, or an asset that is not there, leaves the system trust.
     */
    public synchronized void initClient(ClientTag tag, String certAsset, int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient.Builder builder = defaultClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS);
        if (certAsset != null && appContext != null) {
            try (InputStream in = appContext.getAssets().open(certAsset)) {
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("server", certificate);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new javax.net.ssl.TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clients.put(tag, builder.build());
    }

    private synchronized OkHttpClient client(ClientTag tag) {
        OkHttpClient client = clients.get(tag);
        return client != null ? client : defaultClient;
    }

    private long start(ClientTag tag, Request request, Callback callback) {
        Object requestTag = request.tag();
        long id = requestTag instanceof Long ? (Long) requestTag : System.nanoTime();
        Call call = client(tag).newCall(request);
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // a call its sender cancelled (cancelRequest) is not answered; one that reset()
                // cancelled under its sender fails to it, so the sender stops waiting on it
                if (calls.remove(id) != null || !c.isCanceled()) {
                    callback.onFailure(c, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                calls.remove(id);
                callback.onResponse(c, response);
            }
        });
        return id;
    }

    /**
     * Sends the request and hands back the raw OkHttp response.
     */
    public long enqueue(ClientTag tag, Request request, Callback callback) {
        return start(tag, request, callback);
    }

    /**
     * Sends the request and hands back the HTTP status with the body as text.
     */
    public long enqueue(ClientTag tag, Request request, HttpCallback<String> callback) {
        return start(tag, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    callback.onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onResponse(call, response.code(), body);
            }
        });
    }

    /**
     * Sends the request for the older controllers, which read only the body.
     */
    public long doCall(ClientTag tag, Request request, JAResponseListener<String> listener) {
        return enqueue(tag, request, new HttpCallback<String>() {
            @Override
            public void onResponse(Call call, int code, String response) {
                listener.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }
        });
    }

    /**
     * Cancels the call sent under this id, if it is still running.
     */
    public void cancelRequest(long id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Cancels every running call (e.g. on logout); each fails to its sender.
     */
    public void reset() {
        for (Call call : calls.values()) {
            call.cancel();
        }
    }
}
