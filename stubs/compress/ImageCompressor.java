// Stand-in for the image compressor library the app calls as compress.ImageCompressor (no
// registry serves it under that name): with(context).setTargetDir(dir).load(file...).get()
// writes a smaller JPEG of each loaded image into the target folder (scaled down by a power of
// two until its longer side is at most MAX_SIDE px, quality QUALITY) and returns those files in
// load order.
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageCompressor {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    private final List<File> files = new ArrayList<>();
    private String targetDir;

    private ImageCompressor(Context context) {
        targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor load(File... files) {
        this.files.addAll(Arrays.asList(files));
        return this;
    }

    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            results.add(compress(files.get(i), i));
        }
        return results;
    }

    private File compress(File source, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        File target = new File(targetDir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
