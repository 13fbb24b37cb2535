/*
 * Saves a Bitmap to a file as a JPEG at quality 100. BitmapSource carries the target file and the
 * bitmap, and creates the file when it is constructed. BitmapCache.resolveType compresses the
 * bitmap straight into that file instead of going through the chunked CacheWriter loop. The result
 * is 0 when the bitmap was written and -1 otherwise.
 */
package com.bravora.commonutils.cache;

import android.graphics.Bitmap;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache extends BaseCache {

    @Override
    public int resolveType(CacheSource data) {
        int ret = -1;
        // Any other source type gives -1. The output stream truncates the file before the recycled
        // check, so a recycled bitmap leaves the file empty and returns -1.
        if (data instanceof BitmapSource) {
            BufferedOutputStream bos = null;
            try {
                BitmapSource source = (BitmapSource) data;
                bos = new BufferedOutputStream(new FileOutputStream(source.file));
                if (!source.bitmap.isRecycled()) {
                    source.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    ret = 0;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public static class BitmapSource implements CacheSource {
        private File file;
        private Bitmap bitmap;
        private ProgressListener listener;

        public BitmapSource(File file, Bitmap bitmap) {
            this.file = file;
            FileUtil.createFile(file.getAbsolutePath());
            this.bitmap = bitmap;
        }

        @Override
        public File open() {
            return file;
        }

        @Override
        public Object transform(Object buffer) {
            return null;
        }

        @Override
        public void close() {

        }

        @Override
        public long length() {
            // This is the decoded pixel size of the bitmap, not the JPEG size; resolveType never
            // compares against it.
            return bitmap == null ? 0 : bitmap.getByteCount();
        }

        @Override
        public void cancel() {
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

        public interface ProgressListener {
            void onProgress(int percentage);

            void onComplete();
        }
    }
}
