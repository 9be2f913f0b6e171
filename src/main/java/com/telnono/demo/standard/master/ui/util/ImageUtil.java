/*
 * Static bitmap helpers that can be chained. loadPhoto reads a file into a Bitmap, encodeToBase64
 * and decodeBase64 turn bitmaps into text and back, and getPreparedAvatarBitmap crops to a square
 * and hands it to getRoundedCornerBitmap for the circular mask. A failed load surfaces as null,
 * and encodeToBase64 accepts that null, so a load can feed straight into encoding.
 */
package com.telnono.demo.standard.master.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * Bitmap helpers. None of them throws a checked exception.
 */
public class ImageUtil {

    /**
     * Decodes the file at full resolution. Returns null when the path is null or the file cannot
     * be read.
     */
    public static Bitmap loadPhoto(String externalFilename) {
        Bitmap mBitmap = null;
        FileInputStream fi = null;

        try {
            // A null path makes the File constructor throw before fi is assigned, so the catch
            // below logs it and fi stays null.
            fi = new FileInputStream(new File(externalFilename));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes every pixel, so a 4000x3000 photo is held at full size; a
            // size of 2 would halve each side.
            options.inSampleSize = 1;

            // decodeStream returns null for data that is not a decodable image, so mBitmap can be
            // null without any exception.
            mBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(fi, null, options)).get();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // When the open failed, fi is still null here, so close throws and the return
                // below gives null.
                fi.close();
            } catch (Exception e) {
                // A return inside finally replaces the method's result, so a failure to close
                // discards a bitmap that was already decoded.
                return null;
            }
        }

        return mBitmap;
    }

    /**
     * Centre-crops the bitmap to a square and rounds it into a circle, for the avatar.
     */
    public static Bitmap getPreparedAvatarBitmap(Bitmap bitmap) {
        // Example: for a 640x480 bitmap the side is 480 and the crop starts at x (640-480)/2 = 80,
        // y 0. The radius of 240 then turns the square into a full circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        return getRoundedCornerBitmap(square, size / 2);
    }

    /**
     * Returns null for a null string.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null)
            return null;
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        // decodeByteArray returns null when the decoded bytes are not an image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The filter flag smooths the scaled result. Width and height are taken as given, so the
        // aspect ratio changes unless the caller keeps it.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Compresses the bitmap and encodes the bytes on a single line. Returns null for a null
     * bitmap, because the load before it may have failed.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        if (image == null)
            return null;
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // Quality runs from 0 to 100 and is ignored by lossless formats such as PNG.
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Draws the bitmap inside a rectangle whose corners have the given radius in pixels. A radius
     * of half the side or more gives a circle for a square bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, so everything outside the rounded shape stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        // The same value serves as both the x and the y radius, so the corners are circular arcs.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // Only the pixels under the rounded rectangle keep the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rectangles are equal, so the bitmap is copied without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
