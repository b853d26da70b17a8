/*
 * Image helpers: turn a gallery Uri into a file path, read the EXIF rotation, decode a file
 * downscaled by a power-of-two sample, rotate a bitmap, and compress a bitmap to bytes.
 */
package cn.lansatec.libproject.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImgUtil {

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality ranges from 0 to 100 and is ignored by lossless formats such as PNG.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /** 图库返回的Uri转文件路径（file:// 直接取路径，content:// 查 DATA 列） */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // No provider answered the query, so the Uri's own path is returned as a fallback.
            return uri.getPath();
        }
        try {
            // An empty result gives null; the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 读取照片的 EXIF 旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored and transposed orientations, a missing tag and unreadable files all fall
            // through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 按 2 的幂采样解码，使宽高不超过 maxW x maxH 的附近 */
    public static Bitmap zoomPic(String path, int maxW, int maxH, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles sample while the next halving still reaches a limit. E.g. 4000x3000 with limits
        // of 1000x1000 goes 1, 2, 4, then stops because 500 and 375 are both below the limits, so
        // the file decodes at 1000x750.
        while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering smooths the rotated pixels; for 90 or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
