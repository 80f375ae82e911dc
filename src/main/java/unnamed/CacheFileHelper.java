/*
 * Static helpers that read, write, list, count and delete files in the app's cache, files and
 * private settings directories, in assets, and in subdirectories under the external cache
 * directory that HexinUtils returns. No state is kept between calls: each method resolves its
 * directory again from the Context or from HexinUtils, and the external path getters return null
 * when that directory is absent. The open methods hand back raw streams that the caller must
 * close, and they mostly return null instead of throwing when a file is missing or cannot be
 * opened. Writers to the external kline directory expect that directory to exist already, which
 * ensureExternalKlineDir arranges, while the net-file writer creates its own directory.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 辅助类，管理删除缓存文件，写入，读取缓存文件
 */

public class CacheFileHelper {
    public static final String ADDRESS_NEWS_FILE_NAME = "address_news.xml";
    public static final String ADDRESS_FILE_NAME = "address.xml";
    public static final String netModelFileName = "netmodel.xml";
    // 配置信息缓存文件
    public static final String configFileName = "appconfig.properties";

    /**
     * The leading ^ anchors the match to the start of the name, so find() in getSplashImageIds
     * behaves as a prefix test on drawable field names.
     */
    public static final String SPLASH_IMAGE_PATTERN = "^hexin_kaiping_image.*";
    public static final String SPLASH_IMAGE_PREFIX = "hexin_kaiping_image";

    /**
     * 列出cache目录下名字包含指定字符串的文件名
     *
     * @param fileName
     * @return
     */
    public static List<String> listCacheFileNames(Context context, String fileName) {
        // Matches names by substring, not by prefix, so fileName must be non-null, and an empty
        // string matches every entry; the result is an empty list when context is null or the
        // directory cannot be listed.
        List<String> filesList = new ArrayList<String>();
        if (context != null) {
            File files = context.getCacheDir();
            File[] listFiles = files.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.getName().contains(fileName)) {
                        filesList.add(file.getName());
                    }
                }
            }
        }
        return filesList;
    }

    /**
     * 清除缓存目录
     *
     * @param context
     * @return
     */
    public static boolean clearCacheDir(Context context) {
        if (context == null) {
            return false;
        }
        File dir = context.getCacheDir();
        // Collects deletion outcomes by OR-ing a bit per entry, so the method returns true if at
        // least one entry was deleted, even when others failed; an empty or unreadable directory
        // gives false.
        int result = 0;
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                result |= listFiles[i].delete() ? 1 : 0;
            }
        }
        return (result & 0x1) != 0;
    }

    // /////////////////////////////////Cache文件操作/////////////////////////

    /**
     * 判断是否存在指定的缓存文件，用于删除文件时进行验证
     *
     * @param fileName
     * @return
     */
    public static boolean hasCacheFile(Context context, String fileName) {
        // Unlike most methods here, context is not null-checked, so a null context throws
        // NullPointerException.
        File cacheFile = new File(context.getCacheDir(), fileName);
        return cacheFile.exists();
    }

    /**
     * 判断是否存在指定的缓存文件，用于删除文件时进行验证
     *
     * @param fileName
     * @return
     */
    public static boolean hasExternalCacheFile(String fileName) {
        // Returns false both when the file is missing and when external storage is unmounted or
        // has less than 10 MB free, so callers cannot tell these cases apart.
        if (isExternalStorageAvailable()) {
            File cacheFile = new File(getKlineDir() + File.separator + fileName);
            return cacheFile.exists();
        } else {
            return false;
        }
    }

    /**
     * 判断是否SD卡可用，且剩余空间充裕
     *
     * @return true SD卡已挂载，且可用空间大于10MB; 否则false
     */
    public static boolean isExternalStorageAvailable() {
        if (HexinUtils.getExternalCacheDir() != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 10 * 1024 * 1024 = 10,485,760 bytes; getExternalAvailableBytes returns -1
                // without an external cache dir, but that case is already excluded by the outer
                // check.
                long need = 10 * 1024 * 1024;
                long avail = getExternalAvailableBytes();
                return avail >= need;
            }
        }
        return false;
    }

    /**
     * 删除目录下以指定前缀开头的最旧的若干文件
     *
     * @param directory   目录
     * @param deleteCount 最多删除多少文件
     * @return
     */
    public static boolean deleteOldestFilesWithPrefix(final File directory, final String prefix, int deleteCount) {
        // File.listFiles hands this same File object to the filter as parent, so the identity
        // check passes for every entry and only the prefix test selects.
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String name) {
                return parent == directory && name.startsWith(prefix);
            }
        });
        // Returns false only when nothing matches the prefix or the directory cannot be listed;
        // after that it returns true even if individual deletions fail.
        if (files == null || files.length <= 0) {
            return false;
        }
        List<File> fileList = new ArrayList<File>(files.length);
        for (int i = 0; i < files.length; i++) {
            fileList.add(files[i]);
        }
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Sorts oldest first; mapping the long difference to -1, 0 or 1 avoids the
                // overflow that casting the difference to int could cause.
                long diff = left.lastModified() - right.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // With 5 matching files and deleteCount 3, the 3 oldest are deleted; with 2 matching files
        // only those 2 are deleted; a deleteCount of zero or less deletes nothing.
        int len = Math.min(fileList.size(), deleteCount);
        for (int i = 0; i < len; i++) {
            fileList.get(i).delete();
        }
        return true;
    }

    /**
     * 删除指定的缓存文件
     *
     * @param fileName
     * @return true如果删除了文件; false 如果没有对应的缓存文件
     */
    public static boolean deleteCacheFile(Context context, String fileName) {
        if (context != null) {
            // Returns true once the file existed, whatever delete() reports.
            File cacheFile = new File(context.getCacheDir(), fileName);
            if (cacheFile.exists()) {
                cacheFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * 删除externalCache目录下指定路径的文件
     *
     * @return
     */
    public static boolean deleteExternalKlineFile(String path) {
        // getKlineDir already ends with a separator, so one leading slash is removed to keep the
        // joined path well formed, e.g. "/a.dat" becomes ".../hexin/kline4/a.dat".
        path = stripLeadingSlash(path);
        try {
            String strPath = getKlineDir() + path;
            File file = new File(strPath);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除指定路径的文件
     *
     * @return
     */
    public static boolean deleteFileAtPath(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除settings目录下指定的文件
     *
     * @param path
     * @return true如果删除了文件; false 如果没有对应的文件
     */
    public static boolean deleteSettingsFile(Context context, String path) {
        if (context != null) {
            // getDir creates the private "MyTechSettings" directory on first use; the other
            // settings methods resolve the same name, so they share one directory.
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File settingsFile = new File(dir, path);
            if (settingsFile.exists()) {
                settingsFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * 清除files目录
     *
     * @param context
     * @return
     */
    public static boolean clearFilesDir(Context context) {
        if (context == null) {
            return false;
        }
        File dir = context.getFilesDir();
        // Same OR-accumulation as clearCacheDir: true if any top-level entry was deleted, false
        // for an empty directory; File.delete does not remove non-empty subdirectories.
        int result = 0;
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                result |= listFiles[i].delete() ? 1 : 0;
            }
        }
        return (result & 0x1) != 0;
    }

    /**
     * 删除files目录下指定的文件
     *
     * @param fileName
     * @return true如果删除了文件; false 如果没有对应的文件
     */
    public static boolean deleteInternalFile(Context context, String fileName) {
        if (context != null) {
            // Returns true once the file existed, regardless of whether delete() succeeded.
            File file = new File(context.getFilesDir(), fileName);
            if (file.exists()) {
                file.delete();
                return true;
            }
        }
        return false;
    }

    // ////////////////////////////Files 操作//////////////////////////

    /**
     * 删除files目录下名字与dir相同的条目
     *
     * @param context
     * @param dir
     */
    public static void deleteFilesDirEntries(Context context, String dir) {
        if (context == null || TextUtils.isEmpty(dir)) {
            return;
        }
        File filesDir = context.getFilesDir();
        File[] listFiles = filesDir.listFiles();
        if (listFiles == null) {
            return;
        }
        for (int i = 0; i < listFiles.length; i++) {
            File f = listFiles[i];
            // Compares whole names exactly, so only an entry named dir in the top level of the
            // files directory is removed; a non-empty directory of that name stays because
            // File.delete fails on it.
            if (TextUtils.isEmpty(f.getName())) {
                continue;
            }
            if (dir.equals(f.getName())) {
                f.delete();
            }
        }
    }

    /**
     * 判断是否有启动图
     *
     * @return
     */
    public static boolean hasNoSplashImages() {
        // getSplashImageIds always builds a new map, so this is true exactly when no drawable
        // field name starts with the splash image prefix.
        Map<Integer, Integer> imageMap = getSplashImageIds();
        if (imageMap == null || imageMap.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * @param assetsPath 文件路径
     * @return 输入流
     */
    public static InputStream openAssetStream(Context context, String assetsPath) {
        try {
            // A missing asset yields null without a stack trace; other I/O errors are printed and
            // also yield null.
            return context.getAssets().open(assetsPath);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开指定文件的输入流
     *
     * @param fileName
     * @return
     */
    public static InputStream openCacheFileInput(Context context, String fileName) {
        // Returns null for a null name, a null context, a missing file or an open failure, so the
        // caller only needs a null check.
        if (fileName == null) {
            return null;
        }
        InputStream input = null;
        if (context != null) {
            File cacheFile = new File(context.getCacheDir(), fileName);
            if (!cacheFile.exists()) {
                return null;
            }
            try {
                input = new FileInputStream(cacheFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * 打开缓存文件的输入流后随即关闭，返回已关闭的流
     *
     * @param path 缓存文件路径
     */
    public static InputStream openCacheFile(String path, Context context) {
        InputStream inputStream;
        try {
            inputStream = openCacheFileInput(context, path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A null stream means the file was absent or unopenable; otherwise the stream is closed
        // before it is returned, as the javadoc states, so the result is only usable as a found or
        // not-found signal.
        if (inputStream == null) {
            return inputStream;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 打开指定文件的输出流
     *
     * @param fileName
     * @return
     */
    public static OutputStream openCacheFileOutput(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        FileOutputStream out = null;
        if (context != null) {
            // FileOutputStream truncates an existing file, so each open starts the content from
            // empty.
            File cacheFile = new File(context.getCacheDir(), fileName);
            try {
                out = new FileOutputStream(cacheFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * 把文本内容写入cache目录下的指定文件
     *
     * @param fileName 文件名
     * @param content  内容
     * @return 是否执行成功
     */
    public static boolean writeCacheFileText(Context context, String fileName, String content) {
        if (TextUtils.isEmpty(fileName) || content == null || context == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = openCacheFileOutput(context, fileName);
            if (out != null) {
                // String.getBytes() with no argument encodes with the platform default charset.
                byte[] bytes = content.getBytes();
                out.write(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns false when the output stream could not be opened, because nothing was
        // written.
        return out != null;
    }

    /**
     * 打开外部存储网络文件目录下指定文件的输入流
     *
     * @param fileName
     * @return
     */
    public static InputStream openNetFileInput(String fileName) {
        File externalCacheDir = HexinUtils.getExternalCacheDir();
        FileInputStream input = null;
        if (externalCacheDir == null && fileName == null) {
            return null;
        }
        // getNetFileDir ends with a separator, so the joined path contains a doubled separator,
        // which java.io.File normalizes.
        String filePath = getNetFileDir() + File.separator + fileName;
        File cacheFile = new File(filePath);
        if (!cacheFile.exists()) {
            return null;
        }
        try {
            input = new FileInputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * 以新建文件的方式，打开外部存储的网络文件目录，并且获取输出流
     *
     * @param fileName
     * @return
     */
    public static OutputStream openNetFileOutput(String fileName) {
        File externalCacheDir = HexinUtils.getExternalCacheDir();
        FileOutputStream out = null;
        if (externalCacheDir == null || fileName == null) {
            return null;
        }
        String netFilePath = getNetFileDir();
        // The directory is created only when storage is mounted and has at least 10 MB free;
        // otherwise createNewFile below fails on a missing parent, the IOException is printed and
        // null is returned.
        if (isExternalStorageAvailable()) {
            File dir = new File(netFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        File cacheFile = new File(netFilePath, fileName);
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates any existing content, so the preceding createNewFile only
            // matters for a file that does not exist yet.
            out = new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    public static InputStream openExternalKlineFileInput(String fileName) {
        if (fileName == null) {
            return null;
        }
        FileInputStream input = null;
        // fileName must be non-null; getKlineDir returning null is not checked here.
        String filePath = getKlineDir() + File.separator + fileName;
        File cacheFile = new File(filePath);
        if (!cacheFile.exists()) {
            return null;
        }
        try {
            input = new FileInputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * 以新建文件的方式，打开外部存储的K线缓存目录，并且获取输出流
     *
     * @param fileName
     * @return
     */
    public static OutputStream openExternalKlineFileOutput(String fileName) {
        if (fileName == null) {
            return null;
        }
        FileOutputStream out = null;
        File cacheFile = null;
        // Does not create the kline directory; when it is missing, createNewFile throws an
        // IOException that is printed and null is returned, so ensureExternalKlineDir must run
        // first.
        String netFilePath = getKlineDir();
        cacheFile = new File(netFilePath, fileName);
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            out = new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 读取文件
     *
     * @param path --cache目录下的文件路径
     * @return
     */
    public static String readCacheFileText(String path, Context context) {
        InputStream inputStream = null;
        try {
            inputStream = openCacheFileInput(context, path);
            if (inputStream != null) {
                DataInputStream dataIO = new DataInputStream(inputStream);
                // Reads only as many bytes as available() reports in one read call and decodes
                // them as UTF-8; an empty file or a missing file returns null.
                int size = dataIO.available();
                if (size > 0) {
                    byte[] b = new byte[size];
                    dataIO.read(b);
                    return new String(b, "utf-8");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 列出指定目录下的所有文件名
     *
     * @param dirPath 目录路径
     * @return
     */
    public static List<String> listDirFileNames(Context context, String dirPath) {
        List<String> filesList = new ArrayList<String>();
        if (context != null) {
            // dirPath is an absolute or working-directory path; context is only null-checked and
            // not used to resolve it.
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        filesList.add(file.getName());
                    }
                }
            }
        }
        return filesList;
    }

    /**
     * @param assetsPath --在files目录或assets目录下的路径
     * @return byte[]
     */
    public static byte[] readFileBytes(Context context, String assetsPath) {
        // Resolves the path in the files directory first and falls back to assets, so a file
        // written locally overrides the bundled asset of the same name.
        InputStream is = CacheFileHelper.openInternalOrAssetInput(context, assetsPath);
        if (is == null) {
            return null;
        }
        try {
            int size = is.available();
            // An empty or unreported stream returns null rather than an empty array, and any
            // IOException during reading also returns null.
            if (size == 0) {
                return null;
            }
            byte[] buf = new byte[size];
            // Reads until end of stream, because for compressed assets available() may not
            // report the full length.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    private static String stripLeadingSlash(String path) {
        // Strips at most one slash, so "//a" becomes "/a"; a null path throws
        // NullPointerException.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * 把内容写入指定的文本文件（覆盖写）
     *
     * @param file    目标文件
     * @param lineStr 内容
     * @return 是否执行成功
     */
    public static boolean writeTextFile(File file, String lineStr) {
        return writeTextFileMode(file, lineStr, false);
    }

    /**
     * 把内容写入指定的文本文件
     *
     * @param file     目标文件
     * @param lineStr  内容
     * @param isAppend 是否接续写
     * @return 是否执行成功
     */
    public static boolean writeTextFileMode(File file, String lineStr, boolean isAppend) {
        if (file == null || lineStr == null) {
            return false;
        }
        boolean ret = false;
        BufferedWriter writer = null;
        try {
            // Creates missing parent directories and the file itself before writing; FileWriter
            // encodes with the platform default charset, and a false isAppend truncates existing
            // content.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(file, isAppend));
            writer.write(lineStr);
            writer.flush();
            // Set only after write and flush both succeed, so any IOException before this point
            // leaves the result false.
            ret = true;
        } catch (IOException e) {
            AmLog.logStackTrace(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    AmLog.logStackTrace(e);
                }
            }
        }
        return ret;
    }

    public static OutputStream openInternalFileOutput(Context context, String path) {
        // path must be non-null; a null context yields null without attempting to open.
        path = stripLeadingSlash(path);
        OutputStream stream = null;
        if (context != null) {
            try {
                // MODE_PRIVATE overwrites existing content.
                // openFileOutput rejects names containing a separator with
                // IllegalArgumentException, which is not caught here.
                stream = context.openFileOutput(path, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    /**
     * 打开files目录下指定文件的输入流，不存在时从assets目录读取
     *
     * @param path
     * @return
     */
    public static InputStream openInternalOrAssetInput(Context context, String path) {
        // Tries the files directory, then assets: a missing file falls back through
        // openAssetStream, and a name with a separator, which openFileInput rejects with
        // IllegalArgumentException, goes straight to assets.
        path = stripLeadingSlash(path);
        InputStream input = null;
        if (context != null) {
            try {
                input = context.openFileInput(path);
            } catch (FileNotFoundException e) {
                // Returns null when the asset is also missing, since openAssetStream swallows that
                // case.
                input = openAssetStream(context, path);
            } catch (IllegalArgumentException e) {
                try {
                    input = context.getAssets().open(path);
                } catch (FileNotFoundException e1) {
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    public static InputStream openSettingsFileInput(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        InputStream input = null;
        if (context != null) {
            // Reads from the same private "MyTechSettings" directory that openSettingsFileOutput
            // and deleteSettingsFile use; returns null when the file does not exist.
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return null;
            }
            try {
                input = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * 打开指定文件的输出流
     *
     * @param fileName
     * @return
     */
    public static OutputStream openSettingsFileOutput(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        FileOutputStream out = null;
        if (context != null) {
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File file = new File(dir, fileName);
            try {
                // Truncates an existing settings file; the directory itself is created by getDir.
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * 以utf-8编码读取指定的文本文件内容
     *
     * @param file
     * @return
     */
    public static String readFileText(File file) {
        // Delegates with a fixed UTF-8 charset; returns null for a null, missing or empty file.
        return readFileTextWithCharset(file, "utf-8");
    }

    /**
     * 以指定编码读取指定的文本文件内容，编码为空时使用utf-8
     *
     * @param file
     * @return
     */
    public static String readFileTextWithCharset(File file, String charset) {
        if (file != null && file.exists()) {
            String strReturn = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Reads the size once from available() and performs a single read; ret is the
                // actual byte count, so only the bytes read are decoded.
                int size = fis.available();
                if (size <= 0) {
                    return null;
                }
                byte[] buffer = new byte[size];
                int ret = fis.read(buffer);
                if (TextUtils.isEmpty(charset)) {
                    charset = "utf-8";
                }
                // A read returning -1 leaves strReturn null; an unsupported charset name raises an
                // IOException subclass that is logged, also giving null.
                if (ret >= 0) {
                    strReturn = new String(buffer, 0, ret, charset);
                }
            } catch (IOException e) {
                AmLog.logStackTrace(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        AmLog.logStackTrace(e);
                    }
                }
            }
            return strReturn;
        }
        return null;
    }

    /**
     * 写入文件
     *
     * @param path --在files目录下的文件名
     */
    public static void writeInternalFile(Context context, byte[] bytes, String path) {
        OutputStream outputStream = null;
        try {
            // context must be non-null and path must contain no separator; MODE_PRIVATE replaces
            // existing content.
            outputStream = context.openFileOutput(path, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (outputStream == null) {
            return;
        }
        // Write and flush errors are ignored silently, so the caller cannot detect a partial
        // write; the stream is closed in every case.
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 计算files目录下以指定前缀开头的文件个数
     *
     * @param prefix
     * @return
     */
    public static int countFilesDirFilesWithPrefix(Context context, final String prefix) {
        // Returns -1 for a null prefix or null context, and 0 when the files directory cannot be
        // listed, so -1 signals bad arguments rather than an empty result.
        if (prefix == null) {
            return -1;
        }
        if (context != null) {
            File directory = context.getFilesDir();
            File[] files = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File parent, String name) {
                    return parent == directory && name.startsWith(prefix);
                }
            });
            return files != null ? files.length : 0;
        }
        return -1;
    }

    /**
     * 计算本地指定目录下以指定前缀开头的文件个数
     *
     * @param directory
     * @return
     */
    public static int countFilesWithPrefix(final String prefix, final File directory) {
        // Returns -1 only for a null prefix; directory must be non-null, and an unlistable
        // directory counts as 0.
        if (prefix == null) {
            return -1;
        }
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String name) {
                return parent == directory && name.startsWith(prefix);
            }
        });
        return files != null ? files.length : 0;
    }

    public static Map<Integer, Integer> getSplashImageIds() {
        Map<Integer, Integer> list = new HashMap<Integer, Integer>();
        Field[] fs = R.drawable.class.getDeclaredFields();
        Pattern pattern = Pattern.compile(SPLASH_IMAGE_PATTERN);
        // Keys run 0, 1, 2 in the order reflection returns matching fields, so the map acts like a
        // list indexed by position.
        int index = 0;
        for (Field f : fs) {
            Matcher matcher = pattern.matcher(f.getName());
            if (matcher.find()) {
                // Resolves the id through a second reflection lookup by name; a failed lookup
                // stores -1.
                list.put(index, getResourceIdByName(f.getName()));
                index++;
            }
        }
        return list;
    }

    /**
     * 以整型ID值获取资源
     *
     * @param name
     * @return
     */
    public static int getResourceIdByName(String name) {
        int id = -1;
        try {
            Field field = R.drawable.class.getDeclaredField(name);
            // The drawable ids are static fields, so getInt is called with a null receiver; any
            // failure is printed and -1 is returned.
            id = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * easyRead获取存储卡klineChart存放缓存文件地址
     *
     * @return
     */
    public static String getEasyReadKlineDir() {
        if (HexinUtils.getExternalCacheDir() != null) {
            // Returns a path ending with a separator, so callers append names directly; null when
            // no external cache directory is available.
            return HexinUtils.getExternalCacheDir().getAbsolutePath() + "/hexin/easyread_kline/";
        }
        return null;
    }

    /**
     * 获取存储卡klineChart存放缓存文件地址
     *
     * @return
     */
    public static String getKlineDir() {
        if (HexinUtils.getExternalCacheDir() != null) {
            return HexinUtils.getExternalCacheDir().getAbsolutePath() + "/hexin/kline4/";
        }
        return null;
    }

    /**
     * 列出settings目录下名字包含指定字符串的文件名
     *
     * @param fileName
     * @return
     */
    public static List<String> listSettingsFileNames(Context context, String fileName) {
        List<String> filesList = new ArrayList<String>();
        if (context != null) {
            File files = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File[] listFiles = files.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    // Substring match like listCacheFileNames: fileName must be non-null and an
                    // empty string returns every settings file name.
                    if (file.getName().contains(fileName)) {
                        filesList.add(file.getName());
                    }
                }
            }
        }
        return filesList;
    }

    /**
     * 获取存储卡网络文件存放缓存文件地址
     *
     * @return
     */
    public static String getNetFileDir() {
        if (HexinUtils.getExternalCacheDir() != null) {
            return HexinUtils.getExternalCacheDir().getAbsolutePath() + "/hexin/netFile/";
        }
        return null;
    }

    public static long getExternalAvailableBytes() {
        if (HexinUtils.getExternalCacheDir() == null) {
            return -1;
        }
        File dir = HexinUtils.getExternalCacheDir();
        StatFs stat = new StatFs(dir.getPath());
        // The block size is cast to long before multiplying so the product does not overflow int:
        // 4096 bytes × 1,000,000 blocks = 4,096,000,000, above the int maximum of 2,147,483,647.
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static String getShareDir() {
        if (HexinUtils.getExternalCacheDir() != null) {
            return HexinUtils.getExternalCacheDir().getAbsolutePath() + "/hexin/share/";
        }
        return null;
    }

    public static void ensureExternalKlineDir() {
        if (isExternalStorageAvailable()) {
            // Runs only when storage is mounted with at least 10 MB free, so getKlineDir is
            // non-null here; mkdirs also creates the intermediate "hexin" directory.
            File dir = new File(getKlineDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

}
