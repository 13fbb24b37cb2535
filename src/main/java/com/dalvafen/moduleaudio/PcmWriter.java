/*
 * Writes raw byte chunks to one file, creating its folder and, unless appending, deleting any
 * existing file first. If the file cannot be opened, the stream stays null and both write and
 * close do nothing.
 */
package com.dalvafen.moduleaudio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM写入器
 */
public class PcmWriter {
    private FileOutputStream outputStream;

    public PcmWriter(String dirPath, String name, boolean append) {
        // 创建文件夹
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // 创建文件
        File file = new File(fileDir, name);
        if (file.exists() && !append) {
            // 文件已经存在且不追加内容时，删除掉文件
            file.delete();
        }

        try {
            outputStream = new FileOutputStream(dirPath + "/" + name, append);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (outputStream != null) {
            try {
                outputStream.close();
                // Cleared only after a clean close, after which write ignores further data.
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void write(byte[] data) {
        if (outputStream != null) {
            try {
                outputStream.write(data);
                // Flushing after each chunk puts the data in the file even if close is never
                // reached.
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
