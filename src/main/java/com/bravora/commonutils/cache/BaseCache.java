/*
 * Defines the base for cache writers and a generic writer that pulls bytes from a CacheSource in
 * buffers of 2048 bytes and streams them into the file the source opens. The source supplies the
 * file through open(), the bytes through transform(buffer) and the expected size through length().
 * It is released through close() once the write ends. writeTo returns 0 on success and a negative
 * code otherwise, and the byte-array and HTTP writers reuse it through resolveType.
 */
package com.bravora.commonutils.cache;

import android.util.Log;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.prefs.ViewTypeResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseCache implements ViewTypeResolver {

    public abstract static class StreamSource implements CacheSource<byte[], Integer> {

    }

    public static class CacheWriter implements ViewTypeResolver<byte[], Integer> {

        /**
         * Counts the bytes already in the target. HttpSource.open sets it from the file length, so
         * a write without overwrite appends to the file.
         */
        protected int written = 0;
        private boolean cancelled;

        @Override
        public int resolveType(CacheSource source) {
            return writeTo(source, false);
        }

        public void cancel() {
            cancelled = true;
        }

        public int writeTo(CacheSource from, boolean overwrite) {
            boolean canceled = false;
            if (from == null) {
                return -1;
            }
            File file = from.open();
            if (file == null) {
                return -1;
            }
            OutputStream output = null;
            try {
                byte[] buffer = new byte[2048];
                int read;
                boolean append = false;
                if (!overwrite && written > 0) {
                    append = true;
                }
                int total = 0;
                output = new FileOutputStream(file, append);
                while (true) {
                    read = (Integer) from.transform(buffer);
                    if (read != -1) {
                        if (!cancelled) {
                            total += read;
                            output.write(buffer, 0, read);
                        } else {
                            canceled = true;
                            Log.d("BaseCache", "cancel cache");
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // 未写入任何数据视为失败
                if (total == 0) {
                    return -1;
                }
                // The checks run in this order: no bytes gives -1, a count other than length()
                // gives -3, and only then does a cancel give -2. For example, a 5000-byte source
                // reads 2048, 2048 and 904 bytes, then -1, so the total equals the length and 0 is
                // returned.
                if (from.length() != total) {
                    return -3;
                }
                return canceled ? -2 : 0;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }

                // Runs for every outcome inside the try. Any exception ends in -1 after the stream
                // and the source are both closed.
                from.close();
            }
            return -1;
        }
    }
}
