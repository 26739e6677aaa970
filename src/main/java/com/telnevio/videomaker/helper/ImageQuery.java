package com.telnevio.videomaker.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telnevio.videomaker.MainApplication;
import com.telnevio.videomaker.model.Album;
import com.telnevio.videomaker.model.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's image albums and images from the media store, and carries image lists in
 * intents under "extra_images".
 */
public class ImageQuery {
    private static final String EXTRA_IMAGES = "extra_images";

    private static final String BUCKET_SELECTION = MediaStore.Images.Media.BUCKET_ID + " = ?";

    private static final String NEWEST_FIRST = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * One album per bucket, in the order of each bucket's newest image. The cover is the bucket's
     * newest image.
     */
    public static ArrayList<Album> getAlbums(Context context) {
        LinkedHashMap<Long, Album> albums = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, NEWEST_FIRST);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    long bucketId = cursor.getLong(idColumn);
                    // Rows come newest first, so the first row of a bucket holds its cover.
                    if (!albums.containsKey(bucketId)) {
                        albums.put(bucketId, new Album(bucketId, cursor.getString(nameColumn),
                                cursor.getString(dataColumn)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The album's images, newest first.
     */
    public static ArrayList<Image> getImages(Context context, Album album) {
        ArrayList<Image> images = new ArrayList<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, BUCKET_SELECTION, new String[]{String.valueOf(album.getAlbumId())}, NEWEST_FIRST);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    images.add(new Image(cursor.getLong(idColumn), cursor.getString(dataColumn)));
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * Number of images in the album, read through the application context.
     */
    public static int countImages(Album album) {
        int count = 0;
        Cursor cursor = MainApplication.appContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                BUCKET_SELECTION, new String[]{String.valueOf(album.getAlbumId())}, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * A new intent carrying a copy of the list, so later changes to the caller's list do not reach
     * it.
     */
    public static Intent imagesToIntent(ArrayList<Image> images) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        return intent;
    }

    /**
     * The list carried by imagesToIntent, or an empty list when the intent has none.
     */
    public static ArrayList<Image> intentToImages(Intent intent) {
        ArrayList<Image> images = intent.getParcelableArrayListExtra(EXTRA_IMAGES);
        return images != null ? images : new ArrayList<Image>();
    }
}
