package com.melledex.zytx.utils.compressor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for downscaling and compressing a file image. Only static methods, so it is never
 * instantiated.
 */
class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Smallest power of two is kept while both halved dimensions still reach the target. Example:
     * 4000x3000 to 1000x750 gives 2, then 4 (2000/2 >= 1000, 1500/2 >= 750), and stops at 8
     * (2000/4 < 1000), returning 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int halfHeight;
        int halfWidth;
        int heightRatio = options.outHeight;
        int widthRatio = options.outWidth;
        int inSampleSize = 1;
        if (heightRatio > height || widthRatio > width) {
            inSampleSize *= 2;
            halfHeight = heightRatio / 2;
            halfWidth = widthRatio / 2;
            while (halfHeight / inSampleSize >= height && halfWidth / inSampleSize >= width) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Creates missing parent folders first. Decoding or writing errors are printed and then thrown
     * as an IOException.
     */
    static File compressImage(File imageFile, float reqWidth, float reqHeight, Bitmap.CompressFormat compressFormat, int quality, String destinationPath) throws IOException {
        FileOutputStream fileOutputStream = null;
        File file = new File(destinationPath).getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        try {
            fileOutputStream = new FileOutputStream(destinationPath);
            Bitmap scaledBitmap = ImageUtil.decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight);
            scaledBitmap.compress(compressFormat, quality, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new File(destinationPath);
    }

    /**
     * First pass reads only the dimensions. Second pass decodes the pixels, sampled down towards
     * the requested size. The result is then drawn at the decoded size and rotated upright from EXIF.
     */
    static Bitmap decodeSampledBitmapFromFile(File imageFile, float reqWidth, float reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // The requested size is the target, so large sources are decoded at a reduced size.
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, (int) reqWidth, (int) reqHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        try {
            bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            throw new IOException(exception);
        }
        if (bmp == null) {
            throw new IOException("Cannot decode image file");
        }
        actualWidth = options.outWidth;
        actualHeight = options.outHeight;
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            bmp.recycle();
            throw new IOException(exception);
        }
        // After the sampled decode, outWidth and outHeight hold the decoded size, which is also the
        // canvas size, so the ratio is 1.
        float ratioX = (float) actualWidth / options.outWidth;
        float ratioY = (float) actualHeight / options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, so the drawn image is filtered. Drawing centred
        // about the scale pivot fills the whole canvas.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(2));
        // The decoded source is not used after drawing, so its pixels are released here.
        bmp.recycle();
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // EXIF orientation 6, 3 and 8 mean rotate 90, 180 and 270 degrees. Any other value,
            // including the default 0, keeps an identity matrix.
            int orientation = exif.getAttributeInt("Orientation", 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90.0f);
            } else if (orientation == 3) {
                matrix.postRotate(180.0f);
            } else if (orientation == 8) {
                matrix.postRotate(270.0f);
            }
            if (scaledBitmap != null) {
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }
}
