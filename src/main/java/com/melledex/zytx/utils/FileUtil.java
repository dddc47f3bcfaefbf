/*
 * Static helpers for files on Android: computing sizes, hashes and CRC32 checksums, listing and
 * deleting directory trees, reading and writing bytes, extracting zip archives, and saving or
 * loading bitmaps through the MediaStore content resolver. Most methods catch their own exceptions
 * and report failure as null, false, an empty string or zero; the checksumBufferedInputStream
 * overloads, getCRC32(String) and streamToBytes declare IOException instead. Both unzip overloads
 * apply the same per-entry rules and call isInsideDir before writing anything. getFileListCrc32
 * chains getFileListStr, sortFileName and getCRC32(byte[]), and getFileOrFilesSize feeds recursive
 * byte totals into FormetFileSize. Every public bitmap-saving method ends in the five-argument
 * addBitmapToAlbum.
 */
package com.melledex.zytx.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Besides naming the digest algorithm, this exact string is what switches on zero-padding to
     * 40 hex digits in getHashByFile and getHashByInputStream; any other type string gets no
     * padding.
     */
    static public final String HASH_TYPE_SHA1 = "SHA-1";


    /**
     * 文件大小的单位类型
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * Converts a byte count to the chosen unit using decimal multiples of 1000, then rounds to two
     * decimals by formatting and re-parsing; for example 1536 bytes with SIZETYPE_KB gives 1.536,
     * formatted as "1.54", returned as 1.54.
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // Locale.US fixes the decimal separator to '.', which Double.valueOf needs; a locale that
        // uses ',' would produce text it cannot parse.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        // A sizeType outside the four constants matches no case and returns 0.
        switch (sizeType) {
            case SIZETYPE_B: {
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            }
            case SIZETYPE_KB: {
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1000));
                break;
            }
            case SIZETYPE_MB: {
                fileSizeLong = Double.valueOf(df.format((double)fileS / 1000000));
                break;
            }
            case SIZETYPE_GB: {
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1000000000));
                break;
            }
        }
        return fileSizeLong;
    }

    /**
     * 添加一个bitmap 到相册中
     * @param context
     * @param bitmap
     */
    public static Uri addBitmapToAlbum(Context context, Bitmap bitmap) {
        // The display name is the local time to the second plus ".jpg"; passing null format and
        // mime type makes the five-argument overload fall back to JPEG.
        String currentTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String displayName = currentTime + ".jpg";
        return addBitmapToAlbum(context, bitmap, null, null, displayName);
    }

    public static String addBitmapToAlbumAndGetPath(Context context, Bitmap bitmap){
        // Returns an empty string when saving or path lookup throws; the image may already be in
        // the album by then.
        String picPath="";
        try {
            String currentTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String displayName = currentTime + ".jpg";
            Uri uri= addBitmapToAlbum(context, bitmap, null, null, displayName);
            // The path is whatever Base64.ContentUriUtil.getPath gives for the uri just inserted.
            picPath= Base64.ContentUriUtil.getPath(context,uri);
            LogTool.debug("FileUtil","将Bitmap插入到相册 picPath = "+picPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picPath;
    }

    /**
     * BufferedInputStream文件检验算法
     *
     * @param inputFile
     * @return
     * @throws IOException
     */
    public static String checksumBufferedInputStream(String inputFile) throws IOException {
        // Reads the whole file in 1 KB chunks into a CRC32 and returns it as lowercase hex without
        // leading zeros, so a checksum of 0x0000ABCD comes back as "abcd".
        InputStream inputStream = new BufferedInputStream(new FileInputStream(inputFile));
        CRC32 crc = new CRC32();
        int cnt;
        byte[] buf = new byte[1024];
        while ((cnt = inputStream.read(buf)) != -1) {
            crc.update(buf, 0, cnt);
        }
        inputStream.close();
        return Long.toHexString(crc.getValue());
    }


    public static boolean copy(InputStream is, String filename) {
        // Copies the stream into the named file, replacing any existing content, and closes both
        // streams, including the caller's input stream; the result is true only if the copy loop
        // finished without an IOException.
        long startTime = System.currentTimeMillis();
        boolean isSuccess = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(filename));
            int len = -1;
            byte[] buffer = new byte[1024];
            // The loop ends on the first read that returns zero or -1.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long deltaTime = (endTime - startTime);
        // The elapsed copy time in milliseconds is logged whether or not the copy succeeded.
        LogTool.error("H5PackageManager", "拷贝文件耗时 = " + deltaTime);
        return isSuccess;
    }


    /**
     * 获得在此应用内部的可擦写目录
     * @param context
     * @return
     */
    public static File getDefaultFilesCacheDir(Context context) {
        // A null context falls back to AppContext.appContext, and null is returned when that is
        // also null.
        if(context == null){
            context = AppContext.appContext;
        }
        if(context == null){
            return null;
        }
        File dir;
        String state = Environment.getExternalStorageState();
        // The choice depends on the external storage state reported by Environment, not on whether
        // getExternalCacheDir itself returns null.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = context.getExternalCacheDir();
        } else {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * The external cache directory, or the internal one when external storage is unavailable.
     */
    public static File getExternalOrInternalCacheDir(Context context) {
        // Unlike getDefaultFilesCacheDir, this decides on a null result from getExternalCacheDir
        // and does not accept a null context.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 在缓存目录中创建一个临时图片文件
     * @param context
     * @return
     */
    public static File createDefaultImageFile(Context context) {
        File imageFile = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile inserts a generated unique part between prefix and suffix, so two
            // calls in the same second still get different files; a null directory sends the file
            // to the default temp directory, and an IOException yields null.
            imageFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getDefaultFilesCacheDir(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }


    /**
     * 创建文件
     * @param dir
     * @param fileName 文件的名称，不要包含后缀 比如test
     * @param suffix 后缀名称 .exe .jpg .txt **/
    public static File createNewFile(String dir, String fileName, String suffix){
        // A blank directory gives null; a blank name becomes the current time in milliseconds and
        // a blank suffix becomes ".jpg".
        if(dir == null || dir.trim().length() < 1){
            return null;
        }
        if(fileName == null || fileName.trim().length() < 1){
            fileName = String.valueOf(System.currentTimeMillis());
        }
        if(suffix == null || suffix.trim().length() < 1){
            suffix = ".jpg";
        }
        File newFilePath = null;
        try{
            File newFile = new File(dir, fileName + suffix);
            newFilePath = newFile;
            // Missing parent directories are created first so that createNewFile can succeed.
            if(newFile.getParentFile() != null && !newFile.getParentFile().exists()){
                newFile.getParentFile().mkdirs();
            }
            if(newFile.exists()){
                newFile.delete();
            }else{
                newFile.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return newFilePath;
    }


    /**
     * 创建目录
     * @param path
     * @return
     */
    public static boolean createDir(String path) {
        // Returns true at once when the path is already a directory; a regular file at the path is
        // deleted and replaced with a directory.
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            if (file.isDirectory()) {
                return true;
            }
            file.delete();
        }
        // The result is that of mkdirs, so false means the directory chain could not be created.
        exists = file.mkdirs();
        return exists;
    }


    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    public static boolean delete(String path) {
        // Returns false when nothing exists at the path, unlike deleteFile, which treats a missing
        // path as success.
        File file = new File(path);
        if(file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取文件所在父路径
     *
     * @param path
     * @return
     */
    public static String getDir(String path) {
        // Returns only the name of the immediate parent directory, not its full path: "/a/b/c.txt"
        // becomes "/a/b" and then "b".
        String dirStr = "";
        if (StringUtil.isNullOrEmpty(path)) {
            return dirStr;
        }
        try {
            // A path with no '/' makes lastIndexOf return -1, substring throws, and the catch
            // yields "".
            dirStr = path.substring(0, path.lastIndexOf('/'));
            dirStr = dirStr.substring(dirStr.lastIndexOf('/') + 1, dirStr.length());
        } catch (Exception e) {
            dirStr = "";
        }
        return dirStr;
    }


    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    public static boolean deleteFile(String path) {
        // Deletes a file or a whole directory tree; an empty path gives false and a path that does
        // not exist gives true.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            boolean isSuccess = file.delete();
            return isSuccess;
        }

        try {
            File[] files = file.listFiles();
            if (files != null) {
                //删除目录下的文件，再删除目录
                for (int i = 0; i < files.length; i++) {
                    boolean isSuccess = deleteFile(files[i].getAbsolutePath());
                    if (!isSuccess) {
                        return false;
                    }
                }
            }

            //删除目录
            boolean isSuccess = file.delete();
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 递归删除文件或目录，异常时忽略
     *
     * @param file
     */
    public static void deleteFiles(File file) {
        // Deletes depth-first like deleteFile but returns nothing, so partial failures go
        // unreported and any exception is swallowed.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i]);
                }
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据路径，获取该目录下的文件列表
     * @param path
     * @return
     */
    public static List<File> getFileList(String path) {
        // Lists only the regular files directly inside the directory; subdirectories are neither
        // returned nor searched, and a missing path or non-directory yields an empty list.
        List<File> files = new ArrayList<File>();
        try {
            File folder = new File(path);

            boolean isDir = false;
            if (folder.exists() && folder.isDirectory()) {
                isDir = true;
            }

            if (!isDir) {
                return files;
            }

            File[] dirFiles = folder.listFiles();
            if (dirFiles != null && dirFiles.length > 0) {
                for (File f : dirFiles) {
                    if (f == null) {
                        continue;
                    }

                    if (f.isFile()) {
                        files.add(f);
                    }
                }
            }

        } catch (Exception e) {
            LogTool.error("FileUtil", e.toString());
        }

        return files;
    }

    /**
     * 根据路径，获取该目录下文件名列表的CRC32值
     * @param path
     * @return
     */
    public static String getFileListCrc32(String path) {
        // Fingerprints the set of file names under a directory tree: names "b.js" and "a.css" are
        // sorted to "a.css", "b.js", joined as "a.cssb.js", and that text's UTF-8 bytes are
        // CRC32-hashed to hex; an empty tree gives "".
        List<String> files = getFileListStr(path);
        if(files.size() > 1){
            // Sorting makes the result independent of the order listFiles returns; because only
            // names are hashed, changing a file's content or moving it to another subdirectory
            // leaves the value unchanged.
            sortFileName(files);
        }
        if(!files.isEmpty()){
            StringBuilder stringBuilder = new StringBuilder("");
            for (String file : files){
                stringBuilder.append(file);
            }
            String fileListStr = stringBuilder.toString();
            try {
                return FileUtil.getCRC32(fileListStr.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * 根据路径，获取该目录下的文件名称列表
     * @param path
     * @return
     */
    public static List<String> getFileListStr(String path) {
        // Collects bare file names, without paths, from the whole tree by recursing into
        // subdirectories; equal names in different subdirectories appear more than once, and
        // directory names themselves are not added.
        List<String> files = new ArrayList<String>();
        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            File[] dirFiles = folder.listFiles();
            if (dirFiles != null && dirFiles.length > 0) {
                for (File f : dirFiles) {
                    if (f.isDirectory()) {
                        List<String> subDirFiles = getFileListStr(f.getAbsolutePath());
                        files.addAll(subDirFiles);
                    } else {
                        files.add(f.getName());
                    }
                }
            }
        }
        return files;
    }

    /**
     * 获取 文件或者目录下面所有文件的大小
     * @param filepath
     * @param sizeType
     * @return
     */
    public static double getFileOrFilesSize(String filepath, int sizeType){
        // Totals the bytes of a file, or of every file under a directory, and converts them with
        // FormetFileSize; an exception during the walk leaves the total at zero.
        File file = new File(filepath);
        long blockSize = 0;
        try {
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormetFileSize(blockSize, sizeType);
    }

    private static long getFileSize(File f)throws Exception{
        // The size is taken from FileInputStream.available() on a freshly opened stream, not from
        // File.length().
        long size = 0;
        FileInputStream fis = null;
        try {
            if(f.exists()){
                fis = new FileInputStream(f);
                size = fis.available();
            }else{
                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    private static long getFileSizes(File f)throws Exception{
        long size = 0;
        // Recurses into subdirectories, adding up the sizes of all files at every depth.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++){
            if (flist[i].isDirectory()){
                size = size + getFileSizes(flist[i]);
            }else{
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }



    /**
     * 获取URL对应的文件名
     * @param url
     * @return
     */
    public static String getFilenameForKey(String url) {
        // Builds a name from the decimal hashCode of each half of the string, concatenated; a
        // hashCode can be negative, so the name may contain '-' characters.
        String filenameForKey = "";
        try {
            // For odd lengths the second half is one character longer: "abcde" splits into "ab"
            // and "cde".
            int firstHalfLength = url.length() / 2;
            String localFilename = String.valueOf(url.substring(0, firstHalfLength).hashCode());
            localFilename += String.valueOf(url.substring(firstHalfLength).hashCode());
            filenameForKey = localFilename;
        } catch (Exception e) {
            // A null url throws inside the try and yields "".
            return "";
        }
        return filenameForKey;
    }

    /**
     * 获取文件的SHA1值
     *
     * @param type SHA-1, SHA-256, MD5等等
     * @param file
     * @return
     */
    static public String getHashByFile(String type, File file){
        // Hashes the whole file with the given MessageDigest algorithm and returns lowercase hex,
        // or null if opening, mapping or hashing fails.
        String hash = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The entire file is memory-mapped read-only and fed to the digest in a single update
            // call.
            MappedByteBuffer byteBuffer = fis.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = MessageDigest.getInstance(type);
            md.update(byteBuffer);
            // Signum 1 keeps the number non-negative, but BigInteger drops leading zero digits, so
            // a digest starting with byte 0x0a prints as "a..." instead of "0a...".
            BigInteger bi = new BigInteger(1, md.digest());
            hash = bi.toString(16);

            if (HASH_TYPE_SHA1.equals(type)){
                // For SHA-1, zeros are prepended up to 40 characters; a 39-character result gets
                // one "0" in front.
                int zeroLength = 40 - hash.length();
                if (zeroLength > 0) {
                    String zeroString = "";
                    for (int i = 0; i < zeroLength; i++){
                        zeroString += "0";
                    }
                    hash = zeroString+hash;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogTool.debug("FileUtil", "getHashByFile, hashType : "+type+", value : "+hash);
        return hash;
    }

    /**
     * 获取文件流的摘要
     *
     * @param type     SHA-1, SHA-256, MD5等等
     * @param inStream
     * @return
     */
    static public String getHashByInputStream(String type, InputStream inStream) {
        // Buffers the whole stream in memory, digests it and pads SHA-1 results to 40 hex digits
        // as getHashByFile does; the stream is closed in every case, and null is returned on
        // failure.
        String hash = null;
        try {
            byte[] data = IOUtils.toByteArray(inStream);
            MessageDigest md = MessageDigest.getInstance(type);
            md.update(ByteBuffer.wrap(data));
            BigInteger bi = new BigInteger(1, md.digest());
            hash = bi.toString(16);
            if (HASH_TYPE_SHA1.equals(type)) {
                int zeroLength = 40 - hash.length();
                if (zeroLength > 0) {
                    String zeroString = "";
                    for (int i = 0; i < zeroLength; i++) {
                        zeroString += "0";
                    }
                    hash = zeroString + hash;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogTool.debug("FileUtil", "getHashByInputStream, hashType : "+type+", value : "+hash);
        return hash;
    }


    /**
     * 将Bitmap添加到相册
     * @param context
     * @param bitmap
     * @param displayName
     * @return
     */
    public static Uri addBitmapToAlbum(Context context, Bitmap bitmap, String displayName) {
        // Passing null format and mime type makes the full overload store the bitmap as JPEG.
        return addBitmapToAlbum(context, bitmap, null, null, displayName);
    }

    /**
     * 将Bitmap添加到相册
     * @param context
     * @param format 设置图像格式 比如 Bitmap.CompressFormat.JPEG 默认是JPEG图片格式
     * @param mimeType
     * @param displayName "<file-name>.png"
     * @return
     */
    public static Uri addBitmapToAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String mimeType,
                                       String displayName) {
        // Inserts a new image row into MediaStore, writes the compressed bitmap through the
        // returned uri and returns that uri, or null when the context or bitmap is null or the row
        // cannot be prepared or inserted.
        if (context == null||bitmap==null) {
            return null;
        }
        // Format and mime type are replaced together: giving PNG with a null mime type still
        // produces JPEG and "image/jpeg", which keeps the two consistent.
        if (format == null || mimeType == null || mimeType.trim().length() < 1) {
            format = Bitmap.CompressFormat.JPEG;
            mimeType = "image/jpeg";
        }
        if(TextUtils.isEmpty(displayName)) {
            // The default display name is the current time in milliseconds, with no extension.
            displayName = String.valueOf(System.currentTimeMillis());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // From API 29 the target folder is given as DCIM relative to shared storage; earlier
        // versions need an absolute file path in the DATA column instead.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            String fileName = null;
            File createNewFile = null;
            // Before API 29 an empty placeholder named after the current milliseconds with ".jpg"
            // is created in the external DCIM directory, and its path goes into DATA; if it cannot
            // be created, nothing is inserted and null is returned.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM;
            createNewFile = createNewFile(dirPath, fileName, null);
            if (createNewFile != null) {
                values.put(MediaStore.Images.Media.DATA, createNewFile.getAbsolutePath());
            } else {
                return null;
            }
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        try {
            // A failed insert leaves uri null, which skips the write below and makes the method
            // return null.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OutputStream outputStream = null;
        try {
            if (uri != null) {
                outputStream = contentResolver.openOutputStream(uri);
                // Quality 100 is passed to the compressor, and the stream is closed in the finally
                // block.
                bitmap.compress(format, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The uri is returned even if opening the stream or compressing threw, so a non-null
        // result does not by itself prove the image data was written.
        return uri;
    }

    /**
     * 通过Uri找出图片
     * @param context
     * @param uri
     * @return
     */
    public static  Bitmap getBitmapByUri(Context context, Uri uri) {
        // Decodes the image behind a content uri through a read-only file descriptor; null
        // context, null uri or any exception yields null.
        if (context == null || uri == null) {
            return null;
        }
        Bitmap bitmap = null;

        ContentResolver mContentResolver = context.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            parcelFileDescriptor = mContentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decoding finishes before the finally block closes the descriptor, so the returned
            // bitmap does not depend on it staying open.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(parcelFileDescriptor != null){
                try {
                    parcelFileDescriptor.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据文件路径获取到Bitmap对象
     * @param filePath
     * @return
     */
    public static Bitmap getBitmapByFilePath(String filePath){
        // A blank path gives null; BitmapFactory.decodeFile also returns null when the file cannot
        // be decoded as an image.
        if(filePath == null || filePath.trim().length() < 1){
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过File 获取Bitmap对象
     * @param file
     * @return
     */
    public static Bitmap getBitmapByFile(File file){
        // A missing or zero-length file gives null without trying to decode it.
        if(file == null || !file.exists() || file.length() < 1){
            return null;
        }
        try {
            return getBitmapByFilePath(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void getImageFromAlbum(Context context) {
        context.getContentResolver();
    }

    /**
     * 传入文件绝对路径，读出文件byte数组
     *
     * @param filePath
     * @return
     */
    public static byte[] readFileBytes(String filePath) {
        // The path is logged at error level on each call, even before the blank-path check.
        LogTool.error("FileUtil", "读文件内容 filePath = " + filePath);
        if(filePath == null || filePath.trim().length() < 1){
            return null;
        }
        try {
            File f = new File(filePath);
            return readFileBytes(f);
        } catch (Exception e) {
            LogTool.error("FileUtil", "读文件内容出错了：" + e.toString());
        }
        return null;
    }

    /**
     * 传入文件实体，读出文件byte数组
     *
     * @param f
     * @return
     */
    public static byte[] readFileBytes(File f) {
        // Reads the whole file into memory in 8 KB chunks; null means it could not be opened or a
        // read failed, and an empty file yields an empty array.
        boolean isFileOpenFailed = false;
        byte[] buffer = new byte[8192];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
        } catch (IOException e) {
            isFileOpenFailed = true;
            e.printStackTrace();
        }

        // On an open failure fis stays null, so the method must return here, before the read loop.
        if (isFileOpenFailed) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int n;

        try {
            while ((n = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            byte[] result = bos.toByteArray();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static byte[] readFileBytes(InputStream inputStream) {
        boolean isFileOpenFailed = false;
        // Reads the stream to its end in 8 KB chunks; only the internal buffer is closed, so
        // closing inputStream is left to the caller.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
        } catch (Exception e) {
            isFileOpenFailed = true;
        }

        if (isFileOpenFailed) {
            return null;
        }

        int n;
        try {
            while ((n = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            byte[] result = bos.toByteArray();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 读取文件转Base64编码字符串
     * @param filePath
     * @return
     */
    public static String fileConvertBase64String(String filePath) {
        // Returns the Base64 text from Base64.encode for the file's bytes, or null when the file
        // is missing, empty or any exception occurs.
        String fileStr = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                byte[] bytes = FileUtil.readFileBytes(f);
                if (bytes != null && bytes.length > 0) {
                    fileStr = Base64.encode(FileUtil.readFileBytes(f));
                }
            }
        } catch (Exception e) {//转换过程出现异常
        }
        return fileStr;
    }


    public static void sortFileName(List<String> file) {
        // Sorts in place by String.compareTo, which compares UTF-16 code units, so "B.js" sorts
        // before "a.js" and the order does not depend on locale.
        Collections.sort(file, new Comparator<String>() {
            public int compare(String file1, String newFile1) {
                return file1.compareTo(newFile1);
            }
        });
    }

    public static byte[] streamToBytes(InputStream is, int len) throws IOException {

        // Reads exactly len bytes or throws; a negative len fails at the array allocation.
        byte[] buf = new byte[len];

        int bytesRead = 0;

        while (bytesRead < len) {

            // A read may return fewer bytes than asked: for len 10, a first read of 6 leaves 4 to
            // request at offset 6.
            int count = is.read(buf, bytesRead, len - bytesRead);

            if (count == -1) {

                break;

            }

            bytesRead += count;

        }

        // Reaching end of stream early throws with both counts, e.g. "Expected 10 bytes, read 6
        // bytes".
        if (bytesRead != len) {

            throw new IOException("Expected " + len + " bytes, read " + bytesRead + " bytes");

        }

        return buf;

    }

    /**
     * Wraps a stream and counts the bytes delivered through both read methods in the public
     * bytesRead field.
     */
    static public class CountingInputStream extends FilterInputStream {

        /**
         * The count starts at zero and is an int, so it wraps past Integer.MAX_VALUE; skip is not
         * overridden, so skipped bytes are not counted.
         */
        public int bytesRead = 0;

        public CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            // End of stream (-1) is not counted as a byte.
            if (result != -1) {
                bytesRead++;
            }

            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            // FilterInputStream's read(byte[]) delegates to this three-argument read, so bulk
            // reads through either form are counted exactly once.
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                bytesRead += result;
            }

            return result;
        }

    }

    /**
     * 解压zip到指定路径
     *
     * @param zipPath 待解压zip文件路径
     * @param savePath 解压后的文件存放路径
     */
    public static boolean unzip(String zipPath, String savePath) {
        // Extracts every zip entry under savePath and returns true only when at least one entry
        // was handled; the elapsed time is logged either way.
        boolean isSuccess = false;
        long startTime = System.currentTimeMillis();
        // count covers only entries that reached the write or mkdir step; skipped entries do not
        // raise it.
        int count = 0;
        int bufferSize = 1024;

        try {
            FileInputStream fis = new FileInputStream(zipPath);
            ZipInputStream zipInputStream = new ZipInputStream(fis);
            ZipEntry zipEntry = null;
            byte[] buf = new byte[bufferSize];
            FileOutputStream fos = null;
            while (true) {
                zipEntry = zipInputStream.getNextEntry();

                if (zipEntry == null) {
                    // An archive with no entries, or with only skipped ones, ends with false.
                    if (count <= 0) {
                        isSuccess = false;
                    } else {
                        isSuccess = true;
                    }

                    break;
                }

                //防止释放出dist/dist/文件夹
                if(count == 0 && zipEntry.isDirectory() && "dist/".equals(zipEntry.getName())){
                    continue;
                }

                // Entries under "__MACOSX" are skipped entirely.
                if (zipEntry.getName().startsWith("__MACOSX")) {
                    //过滤这个文件
                    continue;
                }

                if (!zipEntry.isDirectory()) {

                    String zipEntryName = zipEntry.getName();
                    // The leading "dist/" is stripped so the archive's contents land directly in
                    // savePath: "dist/js/app.js" becomes "js/app.js".
                    if (zipEntryName.startsWith("dist/")) {
                        //如果zip 的文件夹名字是dist/ 过滤这个文件夹
                        int fristIndex = zipEntryName.indexOf("/") + 1;
                        String lastZipEntryName = zipEntryName.substring(fristIndex);
                        zipEntryName = lastZipEntryName;
                    }
                    String targetPath = savePath + "/" + zipEntryName;

                    File currFile = new File(targetPath);
                    // Entries whose canonical path falls outside savePath are skipped without
                    // counting; a canonicalisation IOException ends the whole extraction with
                    // false.
                    if (!isInsideDir(savePath, currFile)) {
                        continue;
                    }
                    // FileOutputStream does not create parent directories, so a file entry needs
                    // its directory entry handled earlier; otherwise it throws and the method
                    // returns false.
                    fos = new FileOutputStream(currFile);
                    int len = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies exactly one entry's bytes.
                    while ((len = zipInputStream.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }

                    try {
                        zipInputStream.closeEntry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    //创建这个文件夹
                    String zipEntryName = zipEntry.getName();
                    if (zipEntryName.startsWith("dist/")) {
                        //如果zip 的文件夹名字是dist/ 过滤这个文件夹
                        int fristIndex = zipEntryName.indexOf("/") + 1;
                        String lastZipEntryName = zipEntryName.substring(fristIndex);
                        zipEntryName = lastZipEntryName;
                    }
                    String dirPath = savePath + "/" + zipEntryName;

                    File currFile = new File(dirPath);
                    if (!isInsideDir(savePath, currFile)) {
                        continue;
                    }
                    // mkdir creates a single level, so nested directory entries depend on their
                    // parents coming first in the archive.
                    if (!currFile.exists() || !currFile.isDirectory()) {
                        currFile.mkdir();
                    }

                }


                count++;
            }

            try {
                zipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any exception in the loop jumps here with isSuccess still false, even if some
            // entries were already extracted.
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        long deltaTime = (endTime - startTime);
        LogTool.error("H5PackageManager", "解压文件耗时 = " + deltaTime);
        return isSuccess;
    }

    public static boolean unzip(InputStream fis, String savePath) {
        // Same entry rules as the path-based unzip; a null stream gives false at once.
        if(fis == null){
            return false;
        }
        boolean isSuccess = false;
        long startTime = System.currentTimeMillis();

        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        FileOutputStream fos = null;


        try {
            // Closing zipInputStream after the loop also closes the caller's stream it wraps.
            zipInputStream = new ZipInputStream(fis);


            int count = 0;

            while (true) {

                zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    if (count <= 0) {
                        isSuccess = false;
                    } else {
                        isSuccess = true;
                    }

                    break;
                }

                //防止释放出dist/dist/文件夹
                if(count == 0 && zipEntry.isDirectory() && "dist/".equals(zipEntry.getName())){
                    continue;
                }

                if (zipEntry.getName().startsWith("__MACOSX")) {
                    //过滤这个文件
                    continue;
                }

                if (!zipEntry.isDirectory()) {

                    String zipEntryName = zipEntry.getName();
                    if (zipEntryName.startsWith("dist/")) {
                        //如果zip 的文件夹名字是dist/ 过滤这个文件夹
                        int fristIndex = zipEntryName.indexOf("/") + 1;
                        String lastZipEntryName = zipEntryName.substring(fristIndex);
                        zipEntryName = lastZipEntryName;
                    }
                    String targetPath = savePath + "/" + zipEntryName;

                    File currFile = new File(targetPath);
                    if (!isInsideDir(savePath, currFile)) {
                        continue;
                    }
                    fos = new FileOutputStream(currFile);
                    int len = 0;
                    // Copies one byte per read and write call instead of through a buffer.
                    while ((len = zipInputStream.read()) != -1) {
                        fos.write(len);
                    }

                    try {
                        zipInputStream.closeEntry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    //创建这个文件夹
                    String zipEntryName = zipEntry.getName();
                    if (zipEntryName.startsWith("dist/")) {
                        //如果zip 的文件夹名字是dist/ 过滤这个文件夹
                        int fristIndex = zipEntryName.indexOf("/") + 1;
                        String lastZipEntryName = zipEntryName.substring(fristIndex);
                        zipEntryName = lastZipEntryName;
                    }
                    String dirPath = savePath + "/" + zipEntryName;

                    File currFile = new File(dirPath);
                    if (!isInsideDir(savePath, currFile)) {
                        continue;
                    }
                    if (!currFile.exists() || !currFile.isDirectory()) {
                        currFile.mkdir();
                    }

                }


                count++;

            }

            try {
                zipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        long endTime = System.currentTimeMillis();
        long deltaTime = (endTime - startTime);
        LogTool.error("H5PackageManager", "解压文件耗时 = " + deltaTime);
        return isSuccess;
    }


    /**
     * Accepts the target when its canonical path is savePath itself or lies beneath it; canonical
     * paths resolve ".." and symbolic links, so "/data/pkg/../x" becomes "/data/x" and is
     * rejected.
     */
    private static boolean isInsideDir(String savePath, File target) throws IOException {
        String base = new File(savePath + "/").getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/pkg2" from matching the prefix
        // "/data/pkg".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Same CRC32 hex result as the path overload, read from the given stream; closing the buffered
     * wrapper also closes the caller's stream.
     */
    public static String checksumBufferedInputStream(InputStream bufferedInputStream) throws IOException {
        InputStream inputStream = new BufferedInputStream(bufferedInputStream);
        CRC32 crc = new CRC32();
        int cnt;
        byte[] buf = new byte[1024];
        while ((cnt = inputStream.read(buf)) != -1) {
            crc.update(buf, 0, cnt);
        }
        inputStream.close();
        return Long.toHexString(crc.getValue());
    }

    /**
     * 计算文件内容的CRC32值
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String getCRC32(String filePath) throws IOException {
        // Computes the file's CRC32 as unpadded lowercase hex, reading through a
        // CheckedInputStream that updates crc.
        CRC32 crc = new CRC32();
        FileInputStream fis = new FileInputStream(new File(filePath));
        CheckedInputStream checkedInputStream = new CheckedInputStream(fis, crc);
        // The loop body is empty because every read already updates the checksum; the stream is
        // read one byte at a time.
        while (checkedInputStream.read() != -1) {
        }
        checkedInputStream.close();
        return Long.toHexString(crc.getValue());
    }

    /**
     * Checksums an in-memory array and formats it like the other CRC methods, as lowercase hex
     * without leading zeros.
     */
    public static String getCRC32(byte[] data) {
        CRC32 checkSum = new CRC32();
        checkSum.update(data);
        long value = checkSum.getValue();
        return Long.toHexString(value);
    }

    /**
     * 写入文件
     *
     * @param data
     * @param fileAbsPath
     * @return
     */
    public static File writeBytesToFile(Context context, byte[] data, String fileAbsPath) {
        // A null context or empty data returns null before touching the disk; context is only
        // checked, never used.
        File file = null;
        if (context == null || data == null || data.length < 1) {
            return file;
        }

        BufferedOutputStream bos = null;
        try {
            LogTool.error("FileUtil", "saveTextFile, fileAbsolutePath = " + fileAbsPath);
            file = new File(fileAbsPath);
            File tempParentFile = file.getParentFile();
            // Missing parent directories are created first so that createNewFile can succeed.
            if (!tempParentFile.exists()) {
                tempParentFile.mkdirs();
            }
            // An existing file is deleted and recreated, so the result holds only the new bytes.
            if (file.exists()) {
                file.delete();
            }

            boolean isFileCreateSucc = file.createNewFile();
            LogTool.error("FileUtil", "saveTextFile, 文件创建结果 = " + isFileCreateSucc);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            LogTool.error("FileUtil", "saveTextFile: " + e);
            // Any failure, including one during the write, makes the method return null instead of
            // a partly written file.
            file = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static File writeBytesToFile(Context context, byte[] data, String fileName, String fileSuffix, String dirPath){
        // Fills blank arguments with defaults and writes into the app's external cache directory
        // through the three-argument overload.
        if(context == null || data == null || data.length < 1){
            return null;
        }
        if(TextUtils.isEmpty(dirPath)){
            dirPath = "doWhatOther";
        }
        if(TextUtils.isEmpty(fileName)){
            fileName = String.valueOf(System.currentTimeMillis());
        }
        if(TextUtils.isEmpty(fileSuffix)){
            fileSuffix = ".txt";
        }
        // With defaults this resolves to <external cache>/doWhatOther/<millis>.txt; a fileName of
        // "log" with suffix ".json" and dirPath "tmp" gives <external cache>/tmp/log.json.
        String dirAbsPath = context.getExternalCacheDir()+ File.separator+dirPath+File.separator+fileName+fileSuffix;
        File resultFile = FileUtil.writeBytesToFile(context, data, dirAbsPath);
        return resultFile;
    }
}
