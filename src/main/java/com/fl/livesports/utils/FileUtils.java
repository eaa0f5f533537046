/*
 * Groups file helpers: building a chain of folders, reading a whole file into bytes, turning a
 * content or file Uri into a File, and unpacking a zip archive. unzip passes each entry name
 * through resolveEntry, which refuses any entry whose canonical path lies outside the target
 * folder. Only then does it create the parent folders and copy the bytes. The methods share no
 * state.
 */
package com.fl.livesports.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void createParentDirs(String filePath) {
        // For "/sdcard/a/b.txt" the parts are "", "sdcard", "a" and "b.txt". The loop makes
        // "/sdcard", "/sdcard/a" and "/sdcard/a/b.txt", each as a directory; plain mkdir is enough
        // because each parent is made first.
        String[] array = filePath.split("/");
        String path = "";
        for (int i = 1; i < array.length; i++) {
            path += ("/" + array[i]);
            // array[0] is empty for an absolute path and is the first folder name for a relative
            // one, so each prefix keeps the path's original form.
            File file = new File(array[0] + path);
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        byte[] bytes = null;
        if (file != null) {
            InputStream is = new FileInputStream(file);
            int len = (int) file.length();
            if (len >= Integer.MAX_VALUE) {
                Log.e("FileUtils", "this file is max ");
                is.close();
                return null;
            }
            bytes = new byte[len];
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so the loop keeps filling the rest of
            // the buffer until it is full or read returns -1.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            is.close();

            // If the file ended before its reported length, the buffer is short and null is
            // returned.
            if (offset < bytes.length) {
                Log.e("FileUtils", "file length is error");
                return null;
            }
        }
        return bytes;
    }


    public static File getFileFromUri(Context context, Uri cover) {
        if (cover.getScheme().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().
                    query(cover, null, null, null, null);// 根据Uri从数据库中找
            if (cursor != null) {
                // An empty cursor or a missing "_data" column leaves the path null.
                String filePath = null;
                int dataIndex = cursor.getColumnIndex("_data");
                if (cursor.moveToFirst() && dataIndex >= 0) {
                    filePath = cursor.getString(dataIndex);// 获取图片路劲
                }
                cursor.close();
                if (filePath != null) {
                    return new File(filePath);
                }
            }
        } else if (cover.getScheme().compareTo("file") == 0) {
            return new File(cover.toString().replace("file://", ""));

        }
        return null;
    }

    /**
     * Entries are written under dirPath in archive order. The parent folders of a file entry are
     * created before the file, since an archive need not list its directory entries.
     */
    public static void unzip(String zipPath, String dirPath) throws Exception {

        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {

            String zipEntryName = ze.getName();

            if (ze.isDirectory()) {
                // Directory entry names end with "/", which is dropped here, so "img/" becomes
                // "img".
                String name = zipEntryName.substring(0, zipEntryName.length() - 1);
                File folder = resolveEntry(dirPath, name);
                folder.mkdirs();
                continue;
            } else {
                File targetFile = resolveEntry(dirPath, zipEntryName);
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();
                FileOutputStream targetOutputStream = new FileOutputStream(targetFile);

                byte[] buffer = new byte[1024];
                int n;
                while ((n = zis.read(buffer)) != -1) {
                    targetOutputStream.write(buffer, 0, n);
                    targetOutputStream.flush();
                }
                targetOutputStream.close();
            }
        }

        zis.close();
    }

    private static File resolveEntry(String dirPath, String entryName) throws IOException {
        // Both paths are canonicalised so that ".." parts are resolved before the prefix test.
        String basePath = new File(dirPath + File.separator).getCanonicalPath();
        File target = new File(dirPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // With dirPath "/data/out", an entry "../x" resolves to "/data/x" and is refused.
        // basePrefix ends with the separator, so "/data/out2/x" does not count as inside
        // "/data/out".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

}
