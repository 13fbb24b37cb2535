package com.dalvafen.device.activity.scan;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Test host fix: closing a descriptor opened for a picked picture goes, under Robolectric on Java
 * 17, through a reflective move of java.io.FileDescriptor's private field, which the module
 * system refuses; this closes the file through a stream on the descriptor instead.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowClosingParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor realObject;

    @Implementation
    @Override
    protected void close() throws IOException {
        new FileInputStream(realObject.getFileDescriptor()).close();
    }
}
