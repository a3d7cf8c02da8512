/*
 * Manages the app's folders on external storage, a JSON response cache, zip extraction and asset
 * copying. The cache methods share HTTP_CACHE_PATH and name each file by the MD5 of its URL, and
 * they use the file's last-modified time as its age. wirteJson writes, readJson and
 * readJsonWithExpire read, and updateFileLastModified resets the age. upZipFile extracts archives
 * and copyAssetFileToAnywhere copies an asset with it.
 */
package com.cyvenor.teacher.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class FileUtil {

    /**
     * This is read once when the class loads; the final paths below are built from it then, so
     * reassigning SDCardRoot or SDCARD_BASE later does not move them.
     */
    public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String SDCARD_BASE = SDCardRoot + "/ebaifenzuowen";
    public static final String tmpFolderPath = SDCARD_BASE + "/tmp/";
    public static final String HTTP_CACHE_PATH = SDCARD_BASE + "/cache/";
    public static final String DOWNLOAD_PATH = SDCARD_BASE + "/download/";
    public static final String VOICE_PATH = SDCARD_BASE + "/voice/";

    /**
     * This is a 1 MiB buffer, allocated fresh for each extracted zip entry.
     */
    private static final int BUFF_SIZE = 1024 * 1024;

    /**
     * Creates the four folders if they are missing; mkdirs also creates any missing parent
     * folders.
     */
    public static void mkdirs() {
        File tempFile;// 文件
        tempFile = new File(tmpFolderPath);
        if (!(tempFile != null && tempFile.exists())) {
            tempFile.mkdirs();
        }
        tempFile = new File(HTTP_CACHE_PATH);
        if (!(tempFile != null && tempFile.exists())) {
            tempFile.mkdirs();
        }
        tempFile = new File(DOWNLOAD_PATH);
        if (!(tempFile != null && tempFile.exists())) {
            tempFile.mkdirs();
        }
        tempFile = new File(VOICE_PATH);
        if (!(tempFile != null && tempFile.exists())) {
            tempFile.mkdirs();
        }

    }

    /**
     * 检测sdcard
     * if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
     *
     * @param url
     * @param jsonStr
     * @throws Exception
     */
    public static void wirteJson(String url, String jsonStr) throws Exception {
        // Nothing happens and nothing is thrown when jsonStr is null or empty or storage is not
        // mounted.
        if (!TextUtils.isEmpty(jsonStr) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Hashing the URL gives one fixed, path-safe file name per URL, so the readers find
            // the file by hashing the same URL.
            String fileName = MD5.toMD5(url);
            File dir = new File(HTTP_CACHE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            boolean isNewFile = false;
            if (!file.exists()) {
                file.createNewFile();
                // A new file must always be written, because its fresh last-modified time would
                // fail the age test below.
                isNewFile = true;
            }
            long mLastModified = file.lastModified();
            long currtenTimeMills = System.currentTimeMillis();
            //10分钟失效 600000ms
            if ((currtenTimeMills - mLastModified) > 10 * 60 * 1000 || isNewFile) {
                IOUtils.write(jsonStr, new FileOutputStream(file));
                // This sets the age explicitly to the write time so the 10-minute window starts
                // again.
                file.setLastModified(System.currentTimeMillis());
            }
        }
    }

    /**
     * 读取json，没有过期限制
     *
     * @param url
     * @return
     * @throws Exception
     */
    public static String readJson(String url) throws Exception {
        String fileName = MD5.toMD5(url);
        File file = new File(HTTP_CACHE_PATH, fileName);
        // A missing file gives "", so callers cannot tell a missing file from one that holds an
        // empty string.
        String jsonStr = "";
        if (file != null && file.exists()) {
            jsonStr = IOUtils.toString(new FileInputStream(file));

        }
        return jsonStr;
    }

    /**
     * 读取json，根据过期时间来判断
     *
     * @param url
     * @param timeout 过期时间(秒)
     * @return
     * @throws Exception
     */
    public static String readJsonWithExpire(String url, long timeout) throws Exception {
        String fileName = MD5.toMD5(url);
        File file = new File(HTTP_CACHE_PATH, fileName);
        String jsonStr = "";
        if (file != null && file.exists()) {
            long mLastModified = file.lastModified();
            long currtenTimeMills = System.currentTimeMillis();
            // timeout is in seconds: with 300, a file modified more than 300000 ms ago is treated
            // as expired and gives "".
            if ((currtenTimeMills - mLastModified) > timeout * 1000) {
                return "";
            }
            jsonStr = IOUtils.toString(new FileInputStream(file));

        }
        return jsonStr;
    }

    /**
     * Marks a cached URL as just written, so readJsonWithExpire treats it as fresh and wirteJson
     * skips it for the next 10 minutes.
     */
    public static void updateFileLastModified(String url) {
        String fileName = MD5.toMD5(url);
        File file = new File(HTTP_CACHE_PATH, fileName);
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * @param dirPath
     * @param extension
     * @return
     */
    public static String getFileName(String dirPath, String extension) {
        // Returns null when either argument is blank; otherwise it creates the folder if needed
        // and returns a path but does not create the file.
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(extension)) {
            return null;
        }
        // The name is a 14-digit timestamp down to the second, so two calls within the same second
        // return the same path.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sFormat.format(new Date());
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath + "/" + fileName + "." + extension;
    }

    /**
     * 获取音乐缓存目录
     *
     * @return String
     */
    public static String getCacheMusicDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        }

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String targetPath = String.format("%s/tingshuo/music", sdcardPath);
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetPath;
    }

    /**
     * Lists only plain files and gives their names, not full paths; a missing folder gives an
     * empty list.
     */
    public static List<String> getDirFileList(String dir) {
        List<String> list = new ArrayList<String>();

        File file = new File(dir);
        if (file != null && file.exists()) {
            //获取目录下所有文件
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    list.add(files[i].getName());

                }
            }


        }

        return list;
    }


    public static boolean isExist(String dir) {
        File file = new File(dir);
        return file.exists();
    }

    /**
     * Extracts every entry under folderPath, overwriting files already there, and returns the name
     * of the last entry it looked at.
     */
    public static String upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        String fileName = "";
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }


        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            InputStream in = zf.getInputStream(entry);

            String str = folderPath + File.separator + entry.getName();
            // This is set before the checks below, so the name returned can belong to an entry
            // that was skipped; an empty archive returns "".
            fileName = entry.getName();
            File desFile = new File(str);
            // Entries that would land outside the target folder are skipped: "a/b.txt" under "/x"
            // resolves to "/x/a/b.txt" and is kept, while "../y" resolves to "/y" and is dropped.
            if (!desFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator)) {
                in.close();
                continue;
            }
            if (entry.isDirectory()) {
                desFile.mkdirs();
                in.close();
                continue;
            }
            // Entries can come before their folder entries, so the parent folders are created
            // here; if the file cannot be created, that entry is skipped.
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();

                }

                try {
                    desFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }


            }
            // FileOutputStream truncates, so an existing file is replaced by the entry's content.
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFF_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, realLength);
            }
            out.flush();
            out.close();
            in.close();
        }

        return fileName;

    }

    /**
     * 获取Assets json
     *
     * @param context
     * @return
     */
    public static String getAssetsJson(Context context, String filePath) {
        // Lines are joined with no line breaks, which is fine for JSON; on an IOException the text
        // read so far, or "", is returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Copies the asset name to destdir/name; if unzip is set, it extracts that copy into destdir
     * and then deletes the copied archive. IOExceptions are logged and not rethrown.
     */
    public static void copyAssetFileToAnywhere(Context context, String name, String destdir, boolean unzip) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        OutputStream os = null;

        File dirInit = new File(destdir);
        dirInit.mkdirs();
        try {
            File dir = new File(destdir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String destpath = destdir + "/" + name;
            Log.d("FileUtil", "copy dest path:" + destpath);
            is = am.open(name);
            os = new FileOutputStream(destpath);
            int size = -1;
            byte[] buffer = new byte[1024];
            while ((size = is.read(buffer)) > 0) {
                os.write(buffer, 0, size);
            }
            os.flush();
            os.close();
            is.close();
            if (unzip) {
                File zip = new File(destpath);
                upZipFile(zip, destdir);
                zip.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * Does nothing for a blank path or a file that does not exist.
     */
    public static void DelFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Makes sure folderPath exists and returns a File for the folder itself.
     */
    public static File getFilePath(String folderPath, String userId) {
        File file = null;
        FileUtil.makeRootDirectory(folderPath);
        try {
            file = new File(folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last folder, so it silently does nothing when the parent is missing.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }


}
