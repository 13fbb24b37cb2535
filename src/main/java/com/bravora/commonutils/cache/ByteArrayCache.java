/*
 * Writes a string's bytes to a file through the shared CacheWriter loop. ByteArraySource holds the
 * encoded bytes and a read position, hands them out one buffer at a time, and resets when closed.
 * ByteArrayCache accepts only that source type and returns -1 for any other.
 */
package com.bravora.commonutils.cache;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;

public class ByteArrayCache extends BaseCache.CacheWriter {

    @Override
    public int resolveType(CacheSource data) {
        if (data instanceof ByteArraySource) {
            ByteArraySource source = (ByteArraySource)data;
            if (source == null) {
                return -1;
            }
            return super.resolveType(data);
        }
        return -1;
    }

    public static class ByteArraySource extends BaseCache.StreamSource {

        private int position;
        private byte[] data;
        private File file;

        public ByteArraySource(File file, String data) {
            this.file = file;
            FileUtil.createFile(file.getAbsolutePath());
            if (data != null) {
                this.data = data.getBytes();
            }
        }

        /**
         * With overwrite, the existing file is deleted first, so createFile starts it empty. The
         * other constructor keeps whatever the file already holds.
         */
        public ByteArraySource(File file, String data, boolean overwrite) {

            this.file = file;
            if (overwrite) {
                if (file.exists()) {
                    file.delete();
                }
            }
            FileUtil.createFile(this.file.getAbsolutePath());
            if (data != null) {
                this.data = data.getBytes();
            }
        }

        @Override
        public void close() {
            // Drops the bytes and rewinds, so after one writeTo the source has nothing left to
            // write.
            data = null;
            position = 0;
        }

        @Override
        public Integer transform(byte[] buffer) {
            int length;
            if (position >= data.length) {
                return -1;
            }
            length = data.length - position;
            if (length > buffer.length) {
                length = buffer.length;
            }
            System.arraycopy(data, position, buffer, 0, length);
            position += length;
            return length;
        }

        @Override
        public long length() {
            return data.length;
        }

        @Override
        public File open() {
            return file;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onSuccess() {

        }
    }
}
