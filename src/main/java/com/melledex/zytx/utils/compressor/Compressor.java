/*
 * Compresses an image file to JPEG through ImageUtil.compressImage, passing it a maximum width of
 * 612 and height of 816. The quality and output folder are set by chained setters, which must be
 * called before compressToFile.
 */
package com.melledex.zytx.utils.compressor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 图片压缩：按设置的质量把图片压成 JPEG，写到目标目录下的同名文件
 */
public class Compressor {

    private static final float MAX_WIDTH = 612.0f;
    private static final float MAX_HEIGHT = 816.0f;

    private int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    public File compressToFile(File imageFile) throws IOException {
        // The output keeps the source file name, so "photo.png" goes to images/photo.png under the
        // default folder, and two sources with the same name map to one output path.
        return ImageUtil.compressImage(imageFile, MAX_WIDTH, MAX_HEIGHT, Bitmap.CompressFormat.JPEG, quality,
                destinationDirectoryPath + File.separator + imageFile.getName());
    }
}
