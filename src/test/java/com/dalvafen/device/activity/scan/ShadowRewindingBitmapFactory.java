package com.dalvafen.device.activity.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Test host fix: Android's BitmapFactory.decodeFileDescriptor leaves the descriptor open and at
 * the position where it was, so a picture can be read twice (size first, then pixels) as the
 * scanner does; Robolectric's stand-in closes it. This one reads the bytes and puts the position
 * back.
 */
@Implements(BitmapFactory.class)
public class ShadowRewindingBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        FileInputStream in = new FileInputStream(fd);
        FileChannel channel = in.getChannel();
        try {
            long position = channel.position();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            channel.position(position);
            return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), opts);
        } catch (IOException e) {
            return null;
        }
    }
}
