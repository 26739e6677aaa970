/*
 * Turns file paths into content uris under the authority made of the package name plus
 * ".fileprovider", and hands them out in intents with read access granted: one video opened in a
 * viewer, or several sent through the share chooser.
 */
package com.telnevio.videomaker.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.telnevio.videomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands saved videos to other apps through content uris with read permission granted.
 */
public class WtfFileProvider extends FileProvider {

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths this
     * provider is configured to serve.
     */
    private static Uri getUri(Context context, String path) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static void viewFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, path), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void shareFiles(Context context, ArrayList<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getUri(context, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/mp4");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick the receiving app each time, with R.string.share as its
        // title.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
