/*
 * Downloads one or more HTTP resources into files through the CacheWriter loop. HttpSource opens a
 * GET connection in open(), or reads a local cacheFile instead, feeds the stream to the writer and
 * keeps a queue of further sources. HttpFileCache.resolveType writes the first source, then asks
 * that first source for the next one until the queue runs dry or a write fails. Writer and sources
 * share state: open() stores the file length in the writer's written count, which decides whether
 * the write appends, and cancel() on a source also stops the writer.
 */
package com.bravora.commonutils.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HttpFileCache extends BaseCache.CacheWriter {

    /**
     * Holds the first HttpSource handed in. Every later source is taken from its nextSource(), so
     * subclasses control the order.
     */
    protected HttpSource source;

    @Override
    public int resolveType(CacheSource data) {
        int ret = 0;
        if (data instanceof HttpSource) {
            HttpSource source = (HttpSource)data;
            if (this.source == null) {
                this.source = source;
            }
            while (source != null) {
                // Each write ends with close(), which drops the stream, so the retry below opens a
                // fresh connection and downloads from the start.
                ret = super.resolveType(source);
                if (ret == -3) { // 长度不符，重新写入，不拼接
                    ret = super.writeTo(source, true);
                }
                // Any non-zero code, including one from a failed retry, stops the loop and is
                // returned. A 0 from the last source means every source succeeded.
                if (ret != 0) {
                    Log.d("HttpFileCache", "download fail");
                    break;
                }
                source = (HttpSource)this.source.nextSource();
            }
        }
        return ret;
    }

    public static class HttpSource extends BaseCache.StreamSource {
        protected File file;
        protected InputStream stream;
        protected File cacheFile;

        protected String url;
        protected long totalLength = 0;
        protected float duration;

        private DownloadListener listener;
        private HttpFileCache owner;

        private CacheSource current;
        protected Queue<CacheSource> pending;
        private Object lock;

        /**
         * When create is true, createFile is always called on the path; when false, it is called
         * only if the file is missing.
         */
        public HttpSource(HttpFileCache owner, File file, @NonNull String url, float duration, Map<String, String> headers, boolean create) {

            if (create) {
                FileUtil.createFile(file.getAbsolutePath());
            } else {
                if (!file.exists()) {
                    FileUtil.createFile(file.getAbsolutePath());
                }
            }
            this.file = file;
            this.url = url;
            this.duration = duration;
            this.owner = owner;
            lock = new Object();
            current = this;
            pending = new LinkedList<>();
        }

        @Override
        public long length() {
            return totalLength;
        }

        @Override
        public File open() {
            // Runs before writeTo picks its mode, so a file that already holds bytes is appended
            // to unless overwrite is set.
            owner.written = (int)file.length();
            // A local cacheFile replaces the network: its contents become the stream and its size
            // becomes the expected length.
            if (cacheFile != null) {
                try {
                    stream = new FileInputStream(cacheFile);
                    totalLength = (int) cacheFile.length();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return file;
            }
            if (stream != null || TextUtils.isEmpty(url)) {
                return file;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("GET");
                // Only status 200 yields a stream and a length; any other status or an exception
                // leaves stream null. getContentLength returns -1 when the server sends no length.
                int code = connection.getResponseCode();
                if (code == 200) {
                    stream = connection.getInputStream();
                    totalLength = connection.getContentLength();
                } else {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return file;
        }

        @Override
        public void close() {
            synchronized (lock) {
                if (stream != null) {
                    try {
                        stream.close();
                        stream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Integer transform(byte[] buffer) {
            try {
                if (stream == null) {
                    return 0;
                }
                // InputStream.read returns -1 at the end of the stream, which ends writeTo's loop.
                // An IOException also yields -1.
                return stream.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        public void cancel() {
            // Sets the writer's cancel flag, which writeTo checks before writing each chunk. It
            // then cancels the active queued source and every pending one, and empties the queue.
            owner.cancel();
            if (current != null && current != this) {
                current.cancel();
                current = null;
            }
            if (pending != null && pending.size() > 0) {
                for (CacheSource source : pending) {
                    if (source != null) {
                        source.cancel();
                    }
                }
                pending.clear();
            }
        }

        @Override
        public void onError(int error) {
            if (listener != null) {
                listener.onProgress(error);
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onComplete();
            }
        }

        public void setCacheFile(File file) {
            cacheFile = file;
        }

        public void enqueue(CacheSource source) {
            if (pending == null) {
                pending = new LinkedList<>();
            }
            pending.offer(source);
        }

        /**
         * Moves the head of the queue into current and returns it, or null once the queue is
         * empty.
         */
        public CacheSource nextSource() {
            if (pending != null) {
                current = pending.poll();
            }
            return pending == null ? null : current;
        }

        public String getUrl() {
            return url;
        }

        public float getDuration() {
            return duration;
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }
    }

    public interface DownloadListener {
        /** Told with the error code of a failed download (the presenters' name for it). */
        default void onProgress(int percentage) {
            onError(percentage);
        }

        void onComplete();

        /** A failed download, with its code. */
        default void onError(int code) {
        }
    }
}
