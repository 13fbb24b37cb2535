package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starting other apps' screens safely, and handing the app's files to them (through the app's
 * file provider, whose authority is the package name plus ".fileProvider").
 */
public class ActivityUtils2 {

    private ActivityUtils2() {
    }

    /** Starts the intent; false when no app on the phone can take it. */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** A content URI other apps can read the file through. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, LocationUtils.getProviderAuthority(context), file);
    }

    /** Offers the file to the apps that can share it (mimeType "" guesses from the name). */
    public static boolean shareFile(Context context, File file, String mimeType, String authority) {
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mimeType) ? guessType(file) : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(context, Intent.createChooser(intent, null));
    }

    /** As above through the app's own file provider; readable is whether the file may be read at all. */
    public static boolean shareFile(Context context, File file, String mimeType, boolean readable) {
        return readable && shareFile(context, file, mimeType, LocationUtils.getProviderAuthority(context));
    }

    private static String guessType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            return "image/*";
        }
        if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mov")) {
            return "video/*";
        }
        return "*/*";
    }
}
