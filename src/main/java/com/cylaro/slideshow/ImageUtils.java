/*
 * Image helpers for the resize step. decodeScaledBitmap reads a file twice, first for its bounds
 * and then subsampled, and scales the result to cover the target size before center-cropping it.
 * saveJpeg writes that bitmap to disk, and isImageFile filters paths by extension.
 */
package com.cylaro.slideshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static void saveJpeg(Bitmap bitmap, File destinationFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(destinationFile);
        // Quality is fixed at 60 for every frame.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        fos.flush();
        fos.close();
    }

    /**
     * Returns null when any step throws, because the exception is caught and only printed.
     */
    public static Bitmap decodeScaledBitmap(String filePath, int maxWidth, int maxHeight, boolean optimizeMemory) {
        Bitmap bitmap = null;
        int sampleSize;
        try {
            boolean needToRecycle = false;

            BitmapFactory.Options rawImageOpts = new BitmapFactory.Options();
            rawImageOpts.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(boundsStream, null, rawImageOpts);
            boundsStream.close();

            // Example: a 4000x3000 photo for 1280x720 gives round(3000/720) = 4 and
            // round(4000/1280) = 3. The smaller value, 3, is used.
            sampleSize = calculateInSampleSize(rawImageOpts, maxWidth, maxHeight, false);

            BitmapFactory.Options decodingOpts = new BitmapFactory.Options();
            decodingOpts.inTempStorage = new byte[16384];
            decodingOpts.inSampleSize = sampleSize;
            decodingOpts.inPurgeable = true;
            decodingOpts.inDither = !optimizeMemory;
            decodingOpts.inPreferredConfig = optimizeMemory ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            FileInputStream pixelStream = new FileInputStream(filePath);
            Bitmap decoded = BitmapFactory.decodeStream(pixelStream, null, decodingOpts);
            pixelStream.close();

            // After a full decode, outWidth and outHeight hold the sampled dimensions, not those
            // of the original file.
            float sourceWidth = decodingOpts.outWidth;
            float sourceHeight = decodingOpts.outHeight;
            float targetWidth = maxWidth;
            float targetHeight = maxHeight;

            float sourceRatio = sourceWidth / sourceHeight;
            float targetRatio = targetWidth / targetHeight;

            Bitmap sketch = decoded;
            // Scale to fill targetRatio
            if (sourceRatio < targetRatio) {
                sketch = scaleBitmap(decoded, (int) targetWidth, (int) (sourceHeight * (targetWidth / sourceWidth)));
                needToRecycle = true;
            } else if (sourceRatio > targetRatio) {
                sketch = scaleBitmap(decoded, (int) (sourceWidth * (targetHeight / sourceHeight)), (int) targetHeight);
                needToRecycle = true;
            }

            int bitmapWidth = sketch.getWidth();
            int bitmapHeight = sketch.getHeight();

            //Crop the part of bitmap we want
            if (bitmapWidth > maxWidth) {
                // The crop is centered by half the gap. In the example above, 1280 - 720 = 560
                // extra rows gives a top offset of 280.
                int gapWidth = bitmapWidth - maxWidth;
                bitmap = Bitmap.createBitmap(sketch, gapWidth / 2, 0, maxWidth, maxHeight);
                // When no scaling happened, sketch is decoded itself. needToRecycle then stays
                // false, so that bitmap is not recycled a second time.
                sketch.recycle();
            } else if (bitmapHeight > maxHeight) {
                int gapHeight = bitmapHeight - maxHeight;
                bitmap = Bitmap.createBitmap(sketch, 0, gapHeight / 2, maxWidth, maxHeight);
                sketch.recycle();
            } else {
                // Kept uncropped, so a source smaller than the target can leave a bitmap below
                // maxWidth x maxHeight.
                bitmap = sketch;
            }

            if (needToRecycle) {
                decoded.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * With sqrt false, returns the smaller rounded source-to-request ratio, which is 0 for a
     * source under half the request. With sqrt true, doubles the size while both halved sides stay
     * at or above the request. For example, 4000x3000 for 1280x720 gives 2.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight, boolean sqrt) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (!sqrt) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            int inSampleSize2 = Math.round((float) width / (float) reqWidth);
            inSampleSize = inSampleSize < inSampleSize2 ? inSampleSize : inSampleSize2;
        } else {
            while ((width / 2) >= reqWidth && (height / 2) >= reqHeight) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Scales x and y by separate factors, so the aspect ratio changes unless the two factors
     * match.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / w, (float) wantedHeight / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
    }

    public static boolean isImageFile(String file) {
        // Matches only the listed all-lowercase and all-uppercase endings, so ".Jpg" is rejected.
        return file.endsWith(".png") || file.endsWith(".PNG") || file.endsWith(".jpg") || file.endsWith(".JPG") ||
                file.endsWith(".jpeg") || file.endsWith(".JPEG");
    }
}
