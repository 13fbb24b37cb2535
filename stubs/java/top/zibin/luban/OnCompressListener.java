// Stand-in for the Luban image compression library (top.zibin.luban), not served by Maven Central.
package top.zibin.luban;

import java.io.File;

/**
 * Told, on the main thread, when a compression run starts and, per picture, its result or failure.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
