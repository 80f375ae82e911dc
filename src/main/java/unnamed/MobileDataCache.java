/*
 * Keeps market and account data on disk and in memory for quick reuse. Named save helpers write a
 * payload behind an 8-byte save time, either into the app cache dir or into the external k-line
 * folder. The matching readers drop stale files and decode the rest into response structs. Beside
 * these, keyed groups set up by initGroup hold CacheEntry objects in memory with oldest-put
 * eviction. putCache and loadCache pick storage, threading and callback use from flag bits packed
 * into the key, and load results are posted to the CacheCallback on the main thread. Per-prefix
 * file counters, seeded in the constructor, trigger deletion of the oldest files once 100 have
 * built up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the in-memory group table and the per-prefix file counters; no method is synchronized,
 * while putCache and loadCache can hand work to pool threads.
 */
public class MobileDataCache {
    private static final String TAG = "MobileDataCache";

    /**
     * k线数据缓存
     */
    public static final String DAT_SUFFIX = ".dat";

    /**
     * K-line file names take the form KLINE_<code>[_<marketId>]_<count>.dat, built the same way by
     * the save, read, has and delete methods.
     */
    public static final String KLINE_PREFIX = "KLINE_" ;
    /**
     * Running count of KLINE_ files in the k-line folder; it is seeded in the constructor, raised
     * per write, lowered per delete, and cut by CLEAN_STEP after each trim.
     */
    private int klineCount;

    /**
     * 分时数据缓存
     */
    public static final String FENSHI_PREFIX = "FENSHI_";
    /**
     * Count of FENSHI_ files in the app cache dir, kept the same way as klineCount and passed to
     * trimCacheDir before each save.
     */
    private int fenshiCount;

    /**
     * 个股表
     */
    private static final String TABLE_PREFIX = "TABLE_";
    /**
     * Count of TABLE_ files in the app cache dir; it is only seeded when external storage is
     * available at construction.
     */
    private int tableCount;
    /**
     * 清除缓存条数阙值
     */
    private static final int MIN_CLEAN_COUNT = 100;
    /**
     * 清除缓存步长, 每次清除的条数
     */
    private static final int CLEAN_STEP = 10;
    /**
     * RSA公钥存储文件名
     */
    private static final String RSA_KEY_FILE = "RSAPUBLICKEYOFMYTRADEPOST.dat";

    /**
     * 自选股表格存储文件名
     */
    private static final String SELF_STOCK_FILE = "SELFSTOCK8.2.dat";
    /**
     * 用户信息存储文件
     */
    private static final String USER_INFO_FILE = "user_info_cache.xml";
    /**
     * 委托账户存储文件
     */
    private static final String WEITUO_ACCOUNT_FILE="weituo_user_account_cache.dat";
    /**
     * k线缓存目录
     */
    public static final String KLINE4_DIR = "/hexin/kline4/";
    public static final String EASY_KLINE_DIR = "/hexin/easyread_kline/";
    public static final String NET_FILE_DIR = "/hexin/netFile/";
    /**
     * 分享路径
     */
    public static final String SHARE_DIR = "/hexin/share/";
    /**
     * 最大缓存大小
     */
    public static final long MAX_CACHE_BYTES = 10 * 1024 * 1024L;
    /**
     * 限制当前时间戳与缓存创建时间不能超过一周时间
     */
    public static final long ONE_WEEK_MS = 7 * 24 * 3600 * 1000L;
    /**
     * Bound to the main looper, so every onResult posted through it runs on the UI thread,
     * whichever thread loaded the data.
     */
    private Handler mainHandler;
    /**
     * Maps a key holding only the top 8 bits (groupId << 24) to its CacheGroup; putCache,
     * loadCache and removeFromGroup mask incoming keys the same way before lookup.
     */
    private HashMap<Integer, CacheGroup> groups;

    /**
     * 清理缓存
     *
     * @param prefix 文件名前缀
     * @param count  当前缓存文件数
     * @return 是否清理成功
     */
    private static boolean trimCacheDir(String prefix, int count) {
        // Below 100 tracked files nothing is deleted, and false tells the caller not to lower its
        // counter.
        if (count < MIN_CLEAN_COUNT) {
            return false;
        }
        // Needs a live activity for the app cache dir; the k-line case uses the external k-line
        // folder instead.
        Context context = MiddlewareProxy.getUiManager().getActivity();
        File dir = prefix.equals(KLINE_PREFIX)
                ? new File(CacheFileHelper.getKlineDir())
                : context.getCacheDir();
        // Removes up to CLEAN_STEP (10) of the oldest files with this prefix; on true the caller
        // subtracts 10, e.g. fenshiCount 100 becomes 90 before the new write adds one.
        return CacheFileHelper.deleteOldestFilesWithPrefix(dir, prefix, CLEAN_STEP);
    }

    /**
     * 判断两个日期是否在一天内
     *
     * @param timeMillis 时间戳
     * @return
     */
    private static boolean isSameDay(long timeMillis) {
        // Compares calendar dates in the device's default time zone, not a 24-hour window: a file
        // stamped 23:59 fails the check at 00:01 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Reuses the same Calendar, so the current date has to be read out before the calendar is
        // moved to the stored time.
        calendar.setTimeInMillis(timeMillis);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        return year2 == year && month2 == month && day2 == day;
    }

    /**
     * 读取时间戳
     *
     * @param fileName
     * @return
     */
    private Long readTimestamp(String fileName) {
        // 0 is returned when the file is missing or unreadable; saveKlineCache treats 0 as having
        // no earlier timestamp.
        Long timeMillis = 0l;
        InputStream fis = CacheFileHelper.openExternalKlineFileInput(fileName);
        ObjectInputStream ois = null;
        try {
            if (fis != null) {
                // K-line files are written through ObjectOutputStream, so the stream header has to
                // be read the same way before readLong works.
                ois = new ObjectInputStream(fis);
                // 读取时间戳
                timeMillis = ois.readLong();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
                if (ois != null) ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return timeMillis;
    }

    /**
     * 判断是否过时
     *
     * @param timeMillis
     * @param checkDate
     * @return
     */
    private boolean isExpired(long timeMillis, boolean checkDate) {
        long now = System.currentTimeMillis();
        // Expiry only applies when checkDate is set and a timestamp exists. For example, a stamp 8
        // days old (691,200,000 ms > 604,800,000) is expired, while a timeMillis of 0 never is.
        return checkDate && timeMillis != 0 && (now - timeMillis) > ONE_WEEK_MS;
    }

    /**
     * 读取缓存
     *
     * @param fileName
     * @param checkDate
     * @return
     */
    private static ResponseData readCacheStruct(String fileName, boolean checkDate) {
        // With no UI manager or activity there is no context for the app cache dir, so the read
        // gives null instead of failing.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return null;
        }

        Activity context = uiManager.getActivity();
        if (context == null) {
            return null;
        }
        InputStream fis = CacheFileHelper.openCacheFileInput(context, fileName);
        if (fis == null) {
            return null;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(fis);

            // 读取时间戳
            long timeMillis = dis.readLong();

            // Every file written by writeAppCache starts with an 8-byte save time; with checkDate
            // the data is only used on the day it was saved.
            if (checkDate && !isSameDay(timeMillis)) {
                return null;
            }

            // Everything after the timestamp is taken as one packet: a 24-byte header followed by
            // its body.
            int len = dis.available();
            if (len <= 0) {
                return null;
            }
            byte[] datas = new byte[len];
            dis.read(datas);

            PacketHeader header = PacketHeader.parse(datas, 0, len);
            // 数据体位于24字节的包头之后
            int dataLen = len - 24;
            // Only the low 4 bits of the header type choose the decoder; e.g. type 0x23 gives 3
            // and takes the checked path.
            int type = header.getType() & 0x0F;
            switch (type) {
                case 0:
                case 1:
                case 3:
                    // Types 0, 1 and 3 go through the checked decoder and are marked as local with
                    // the file's save time, so callers can tell cached data from a live reply.
                    ResponseData responseStruct = StructCodec.decodeResponseChecked(
                            datas, 24, dataLen, header, false
                    );
                    if (responseStruct != null && responseStruct instanceof ResponseData) {
                        responseStruct.setLocalData(true);
                        responseStruct.setUpdateTime(timeMillis);
                    }
                    return responseStruct;
                case 9:
                    // Type 9 uses the plain decoder and gets no local flag or update time.
                    return StructCodec.decodeResponse(datas, 24, dataLen, header, null);
                default:
                    return null;
            }
        } catch (IOException e) {
            // Silent error handling
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException e) {
                // Ignore close error
            }
        }
        // Reached only after an IOException, e.g. a file shorter than the 8-byte timestamp.
        return null;
    }


    /**
     * group id start in [1,256]; max size start in [1,1000]
     */
    public boolean initGroup(int groupId, String dirPath, int maxSize, boolean checkDate) throws Exception {
        boolean result = false;
        // The shift puts groupId in the top byte, and the mask clears the lower 24 bits where
        // flags and position live; e.g. groupId 3 gives key 0x03000000.
        int groupKey = (groupId << 24);
        groupKey = (groupKey) & (~0xFFFFFF);
        // Out-of-range ids, or sizes above MAX_CAPACITY (1000), raise an exception instead of
        // returning false, so a normal return always gives true.
        if (groupId > 0 && groupId <= 256 && maxSize > 0 && maxSize <= MAX_CAPACITY) {
            // A key mapped to null is treated as absent and replaced by a fresh group.
            if (!groups.containsKey(groupKey) || groups.get(groupKey) == null) {
                CacheGroup group = new CacheGroup();
                group.size = 0;
                group.capacity = maxSize;
                group.dirPath = dirPath;
                group.groupKey = groupKey;
                group.entries = new Hashtable<String, CacheEntry>(maxSize);
                group.checkDate = checkDate;
                groups.put(groupKey, group);
            } else {
                // Re-initialising keeps the existing entries and key queue. Only capacity, dir
                // path, date check and a missing map are refreshed, so lowering capacity does not
                // evict at once.
                CacheGroup group = groups.get(groupKey);
                if (group.capacity != maxSize)
                    group.capacity = maxSize;
                if (group.dirPath != dirPath)
                    group.dirPath = dirPath;
                if (group.entries == null)
                    group.entries = new Hashtable<String, CacheEntry>(maxSize);
                if (group.checkDate != checkDate)
                    group.checkDate = checkDate;
            }
            result = true;
        } else {
            throw new Exception("initCacheMap:param error");
        }
        return result;
    }

    /**
     * Packs group, flag bits and a 4-bit position into one int: makeKey(3, FLAG_SYNC |
     * FLAG_APP_CACHE, 5) = 0x03000000 | 0x90 | 0x5 = 0x03000095. The position is cut to its low 4
     * bits so it cannot reach the flag bits, which start at 0x10.
     */
    public static int makeKey(int groupId, int flag, int pos) {
        return ((groupId << 24) | flag | (pos & 0x0F));
    }

    /**
     * 通过group对象put数据，然后将数据存储到文件
     *
     * @param fileName 文件名
     * @param groupKey 组key：包含flag标志，groupId,position
     * @param callback 回调接口
     * @param entry    结构体数据
     * @param value    传给回调的附加参数
     * @return
     */
    public boolean putCache(final String fileName, final int groupKey, final CacheCallback callback, final CacheEntry entry, final Object value) {
        boolean result = false;
        CacheGroup groupModel = null;
        // Masking drops the flags and position; a key with no group byte cannot match any group.
        int group = (groupKey & (~0xFFFFFF));
        if (group == 0) {
            return result;
        }
        if (groups.containsKey(group)) {
            groupModel = groups.get(group);
            if (groupModel != null) {
                // The entry takes the group's date rule and is stored in memory before any disk
                // write, so a loadCache right afterwards finds it even while an async save is
                // still running.
                entry.setCheckDate(groupModel.checkDate);
                groupModel.put(fileName, entry);
            }
        }

        if (groupModel != null) {
            // FLAG_SYNC wins when both sync and async are set; with neither, the entry stays in
            // memory only and false is returned.
            if ((groupKey & FLAG_SYNC) == FLAG_SYNC) {
                result = saveWithFlags(fileName, groupKey, callback, entry, value);
            } else if ((groupKey & FLAG_ASYNC) == FLAG_ASYNC) {
                // The pool thread writes the file later; true here only means the task was queued,
                // not that the write succeeded.
                ThreadPool.getExecutor().execute(new Runnable() {
                    public void run() {
                        invokeSave(MobileDataCache.this, fileName, groupKey, callback, entry, value);
                    }
                });
                result = true;
            }
        }
        return result;
    }

    /**
     * save
     *
     * @return
     */
    private boolean saveWithFlags(String fileName, int groupKey, CacheCallback callback, CacheEntry entry, Object value) {
        boolean result = false;
        // FLAG_CALLBACK takes precedence over the storage flags: the callback owns the write, and
        // without a callback nothing is saved.
        if ((groupKey & FLAG_CALLBACK) == FLAG_CALLBACK) {
            //有回调接口的处理方式
            if (callback != null) {
                callback.saveData(fileName, groupKey, entry, value);
                result = true;
            }
        } else {
            // The app cache is checked first, so a key with both FLAG_APP_CACHE and FLAG_EXTERNAL
            // is written only to the app cache.
            int storageMask = groupKey & FLAG_APP_CACHE;
            try {
                if (storageMask == FLAG_APP_CACHE) {
                    result = saveToAppCache(fileName, entry);
                } else if ((groupKey & FLAG_EXTERNAL) == FLAG_EXTERNAL) {
                    result = saveToExternalFile(fileName, entry);
                }
            } catch (IOException e) {
                // 写入失败时忽略
            }
        }
        return result;
    }

    private boolean loadWithFlags(final String fileName, final int groupKey, CacheCallback<CacheEntry> callback, final Object token, final CacheGroup groupModel) {
        boolean result = false;
        if ((groupKey & FLAG_CALLBACK) == FLAG_CALLBACK) {
            if (callback != null) {
                // loadData runs on the calling thread, which is a pool thread for async keys; only
                // onResult is moved to the main thread.
                final CacheEntry value = callback.loadData(fileName, groupKey, token, groupModel.checkDate);
                // A null from loadData is not stored, since CacheGroup.put ignores null values,
                // but it is still passed on to onResult.
                groupModel.put(fileName, value);
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResult(groupKey, value, token);
                    }
                });
                result = true;
            }

        } else {
            byte[] datas = null;
            if ((groupKey & FLAG_APP_CACHE) == FLAG_APP_CACHE) {
                // Both readers return null for a missing file, an empty body or, with checkDate, a
                // file not saved today, which lets the external read serve as the fallback.
                datas = readAppCacheBytes(fileName, groupModel.checkDate);
            }

            //应用缓存未命中时查看sd卡有没有
            if ((groupKey & FLAG_EXTERNAL) == FLAG_EXTERNAL && datas == null) {
                datas = readExternalFile(fileName, groupModel.checkDate);
            }

            if (callback != null) {
                CacheEntry re = null;
                if (datas != null) {
                    // The raw file bytes, with the timestamp stripped, are wrapped in a new entry
                    // and kept in the group, so the next loadCache is served from memory.
                    re = new CacheEntry();
                    re.bytes = datas;
                    re.key = fileName;
                    re.checkDate = groupModel.checkDate;
                    groupModel.put(fileName, re);
                }
                final CacheEntry value = re;
                // onResult is posted even when nothing was found, with a null entry, so a caller
                // that passed a callback always hears back.
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResult(groupKey, value, token);
                    }
                });
                result = true;
            }
        }
        return result;
    }

    /**
     * return true if file exists
     *
     * @param fileName
     * @param groupKey
     * @return
     */
    private boolean hasCacheFile(String fileName, int groupKey) {
        // Returns false as soon as the external cache dir is unavailable, even for keys that only
        // use the app cache.
        if (HexinUtils.getExternalCacheDir() == null || fileName == null || "".equals(fileName) || groupKey == 0) {
            return false;
        }
        boolean saveInApp = false;
        boolean saveInExternal = false;
        if (((groupKey & FLAG_APP_CACHE) == FLAG_APP_CACHE)) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager == null) {
                return false;
            }

            Context context = uiManager.getActivity();
            if (context != null && CacheFileHelper.hasCacheFile(context, fileName)) {
                saveInApp = true;
            }
        }
        if ((groupKey & FLAG_EXTERNAL) == FLAG_EXTERNAL) {
            if (CacheFileHelper.isExternalStorageAvailable()) {
                String cacheFilePath = HexinUtils.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
                File cacheFile = new File(cacheFilePath);
                if (cacheFile.exists()) {
                    saveInExternal = true;
                }
            }
        }
        // True if either selected location holds the file. Freshness is not checked here, so a
        // stale file still passes and is rejected later by the reader.
        return saveInApp || saveInExternal;
    }

    /**
     * 从外部缓存文件中读取数据
     *
     * @param fileName
     * @param checkDate
     * @return
     */
    private byte[] readExternalFile(String fileName, boolean checkDate) {
        if (HexinUtils.getExternalCacheDir() == null || fileName == null) {
            return null;
        }
        // External cache files sit directly under the external cache dir, not under the k-line
        // folder.
        String cacheFilePath = HexinUtils.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return null;
        }
        FileInputStream fis = null;
        DataInputStream dis = null;
        byte[] datas = null;
        try {
            fis = new FileInputStream(cacheFile);
            dis = new DataInputStream(fis);
            // Same layout as app cache files: an 8-byte save time, then the payload, which is
            // returned as it is.
            long timeMillis = dis.readLong();
            if (checkDate && !isSameDay(timeMillis)) {
                return null;
            }

            int len = dis.available();
            if (len <= 0) {
                return null;
            }
            datas = new byte[len];
            dis.read(datas);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                    fis.close();
                }
            } catch (Exception ignore) {
            }

        }
        return datas;
    }

    /**
     * Reads the payload of an app cache file after its 8-byte timestamp. It returns null when the
     * file is missing or empty or, with checkDate, was not saved today.
     */
    private byte[] readAppCacheBytes(String fileName, boolean checkDate) {
        if (fileName == null) {
            return null;
        }
        byte[] datas = null;
        // Requires the UI manager to be present; unlike readCacheStruct, it does not check it for
        // null.
        Activity activity = MiddlewareProxy.getUiManager().getActivity();
        InputStream fis = null;
        try {
            fis = CacheFileHelper.openCacheFileInput(activity, fileName);
            if (fis == null) {
                return null;
            }

            // 用流对象为文件流提供高效读写
            DataInputStream dis = new DataInputStream(fis);
            // 读取时间戳
            long timeMillis = dis.readLong();
            if (checkDate && !isSameDay(timeMillis)) {
                return null;
            }

            int len = dis.available();
            if (len <= 0) {
                return null;
            }
            datas = new byte[len];
            dis.read(datas);
        } catch (IOException e) {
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
        return datas;
    }


    private boolean saveToAppCache(String fileName, CacheEntry entry) throws IOException {
        if (entry == null || fileName == null || "".equals(fileName)) {
            return false;
        }
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return false;
        }

        Context context = uiManager.getActivity();
        String cacheFilePath = null;
        if (context != null) {
            cacheFilePath = context.getCacheDir() + File.separator + fileName;
        }
        if (cacheFilePath == null) {
            return false;
        }
        File cacheFile = new File(cacheFilePath);
        // Creates missing parent folders, so a fileName that contains sub-folders also works.
        if (cacheFile.getParentFile() != null && !cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        // Any old file is removed before writing, so none of the previous data survives into the
        // new file.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        return writeFileData(cacheFile, entry);
    }


    /**
     * Writes the current time as an 8-byte long and then the bytes, the layout that
     * readCacheStruct and readAppCacheBytes expect. It returns false when there is no UI manager,
     * no stream or a write error.
     */
    private static boolean writeAppCache(String fileName, byte[] bytes) {
        boolean result = false;
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return result;
        }

        Activity context = uiManager.getActivity();
        OutputStream fos = CacheFileHelper.openCacheFileOutput(context, fileName);
        if (fos == null) {
            return result;
        }

        // 用流对象为文件流提供高效读写
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            // 存储时间戳
            dos.writeLong(System.currentTimeMillis());
            // 存储下载结果
            dos.write(bytes);
            dos.flush();
            result = true;
        } catch (IOException e) {
            // Silent error handling
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                // Ignore close error
            }
        }
        return result;
    }

    /**
     * 存储到externalfile
     *
     * @param fileName
     * @param entry
     * @throws IOException
     */
    private boolean saveToExternalFile(String fileName, CacheEntry entry) throws IOException {
        boolean result = false;
        if (entry == null || fileName == null || "".equals(fileName)) {
            return result;
        }
        // Without external storage nothing is written, and the entry that putCache stored lives
        // only in memory.
        if (!CacheFileHelper.isExternalStorageAvailable()) {
            return result;
        }
        String cacheFilePath = HexinUtils.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.getParentFile() != null && !cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        result = writeFileData(cacheFile, entry);
        return result;
    }

    private boolean writeFileData(File cacheFile, CacheEntry entry) throws IOException {
        OutputStream fos = new FileOutputStream(cacheFile);
        // Bytes take priority over the object; an entry with neither writes nothing and closes the
        // stream, which leaves an empty file.
        if (entry.getBytes() != null) {
            // A timestamp is written in front of the bytes whatever checkDate says.
            return writeBytesToStream(fos, entry.getBytes(), entry.isCheckDate());
        } else if (entry.getObject() != null) {
            // Objects are serialized with no timestamp in front of them.
            return writeObjectToStream(fos, entry.getObject());
        }
        fos.close();
        return false;
    }

    private boolean writeBytesToStream(OutputStream fos, byte[] bytes, boolean checkDate) {
        if (fos == null) {
            return false;
        }
        boolean result = false;
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            // 存储时间戳
            dos.writeLong(System.currentTimeMillis());
            // 存储下载结果
            dos.write(bytes);
            dos.flush();
            result = true;
        } catch (IOException e) {
            // Silent error handling
        } finally {
            try {
                dos.close();
                fos.close();
            } catch (IOException e) {
                // Ignore close error
            }
        }
        return result;
    }

    /**
     * entry->file
     *
     * @param fos
     * @param value
     * @return
     */
    private boolean writeObjectToStream(OutputStream fos, Object value) {
        boolean result = false;
        ObjectOutputStream oos = null;
        if (fos != null) {
            try {
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
                oos.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (oos != null)
                        oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 无标志
     */
    public static final int FLAG_NONE = 0x0;
    /**
     * 阻塞调用
     */
    public static final int FLAG_SYNC = 0x10;
    /**
     * 非阻塞调用
     */
    public static final int FLAG_ASYNC = 0x20;
    /**
     * 存储到外部缓存目录
     */
    public static final int FLAG_EXTERNAL = 0x40;
    /**
     * 存储到应用缓存目录
     */
    public static final int FLAG_APP_CACHE = 0x80;
    /**
     * 用callback保存到自定义的地方
     */
    public static final int FLAG_CALLBACK = 0x100;
    /**
     * flag掩码
     */
    public static final int MASK_LOW = 0xf;
    /**
     * Top byte of a key: the same bits kept by the ~0xFFFFFF masks used for group lookup.
     */
    public static final int MASK_GROUP = 0xff000000;
    /**
     * 最容纳限制
     */
    public static final int MAX_CAPACITY = 1000;

    /**
     * In-memory store for one group. entries holds the data, and keyQueue holds the order in which
     * keys were last put, oldest first, which picks the eviction victim. size mirrors
     * entries.size() after each change.
     */
    public class CacheGroup {
        /**
         * 区分分组
         */
        public int groupKey;
        /**
         * 当前容纳量
         */
        public int size;

        /**
         * dir相当于目录，用于存储不同的目录
         */
        public String dirPath;

        /**
         * 当前容纳量上限
         */
        public int capacity;
        /**
         * 缓存数据
         */
        public Hashtable<String, CacheEntry> entries;
        /**
         * 存储key，当缓存数据超过容量限制时按顺序删除最不活跃的key
         */
        public LinkedBlockingQueue<String> keyQueue = new LinkedBlockingQueue<String>();
        /**
         * 是否检查时间
         */
        public boolean checkDate;

        /**
         * get方法
         *
         * @param key
         * @return
         */
        public CacheEntry get(String key) {
            // Lookups do not touch keyQueue, so eviction order follows the last put, not the last
            // read; a null or empty key gives null.
            if (entries != null) {
                if (key != null && !"".equals(key)) {
                    if (entries.containsKey(key)) {
                        return entries.get(key);
                    }
                }
            }
            return null;
        }

        /**
         * putValue 如果cache满了就移除最不活跃的key
         *
         * @param key
         * @param value
         * @return
         */
        public boolean put(String key, CacheEntry value) {
            boolean result = false;
            if (key != null && !"".equals(key) && value != null && entries != null) {
                // The check uses the size before this put, so a full group drops its oldest key
                // even when the key is already present. For example, with capacity 2 holding a and
                // b, putting c evicts a.
                if (size >= capacity) {
                    // remove
                    String nKey = keyQueue.poll();
                    entries.remove(nKey);
                }
                // put
                entries.put(key, value);
                size = entries.size();
                // Removing the key and then offering it again moves a re-put key to the tail, so
                // it becomes the newest.
                keyQueue.remove(key);
                keyQueue.offer(key);
                result = true;
            }
            return result;
        }

        /**
         * 删除使用
         *
         * @param key
         * @return
         */
        public boolean remove(String key) {
            // Deletes from memory only; any disk file for the key is left in place.
            boolean result = false;
            if (entries != null && key != null && !"".equals(key)) {
                if (entries.containsKey(key)) {
                    entries.remove(key);
                    size = entries.size();
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Lets a caller supply its own storage: with FLAG_CALLBACK, saveData and loadData replace file
     * I/O, and onResult receives load results on the main thread.
     */
    public interface CacheCallback<T> {
        /**
         * 结果回调
         *
         * @param entry
         * @param token
         */
        void onResult(final int groupKey, T entry, Object token);

        /**
         * 加载缓存
         *
         * @param fileName
         * @param token
         * @param checkDate
         * @return
         */
        T loadData(final String fileName, int groupKey, Object token, boolean checkDate);

        /**
         * 如果有回调处理的存储缓存方式
         *
         * @return
         */
        void saveData(final String fileName, int groupKey, CacheEntry entry, Object token);
    }

    /**
     * Must run while the UI manager's activity is available, since its cache dir is read right
     * away. Counting the existing files lets trimming start from the real number of files after a
     * restart.
     */
    public MobileDataCache(ConfigFileManager configManager) {
        mainHandler = new Handler(Looper.getMainLooper());
        groups = new HashMap<Integer, CacheGroup>(256);
        //analyze caches
        Context context = MiddlewareProxy.getUiManager().getActivity();
        fenshiCount = Math.max(CacheFileHelper.countFilesWithPrefix(FENSHI_PREFIX, context.getCacheDir()), 0);
        if (CacheFileHelper.isExternalStorageAvailable()) {
            // K-line and table counts are only seeded when external storage is present; otherwise
            // they start at 0.
            klineCount = Math.max(CacheFileHelper.countFilesWithPrefix(KLINE_PREFIX, new File(CacheFileHelper.getKlineDir())), 0);
            tableCount = Math.max(CacheFileHelper.countFilesWithPrefix(TABLE_PREFIX, context.getCacheDir()), 0);
            // Makes sure the k-line folder exists before the first save.
            CacheFileHelper.ensureExternalKlineDir();
        }
    }

    /**
     * 保存文件缓存
     *
     * @param dataCache
     * @param fileName
     * @param groupKey
     * @param callback
     * @param entry
     * @param value
     * @return
     */
    public static boolean invokeSave(MobileDataCache dataCache, String fileName, int groupKey,
                                     CacheCallback callback, CacheEntry entry, Object value) {
        // Static bridge so the pool-thread task created in putCache can reach the private save
        // logic.
        return dataCache.saveWithFlags(fileName, groupKey, callback, entry, value);
    }

    /**
     * 读缓存
     *
     * @param dataCache
     * @param fileName
     * @param groupKey
     * @param callback
     * @param token
     * @param groupModel
     * @return
     */
    public static boolean invokeLoad(MobileDataCache dataCache, String fileName, int groupKey, CacheCallback callback,
                                     Object token, CacheGroup groupModel) {
        // Static bridge used by the async branch of loadCache to reach the private load logic from
        // a pool thread.
        return dataCache.loadWithFlags(fileName, groupKey, callback, token, groupModel);
    }

    /**
     * 移除单个内存缓存 <br/>
     * <i>(本方法不删除缓存目录中的本地缓存文件)</i>
     */
    public void removeFromGroup(String key, int groupKey) {
        // Only memory is affected; a key with no group byte does nothing.
        int group = (groupKey & (~0xFFFFFF));
        // 如果没有指定存储地址，直接返回
        if (group == 0) {
            return;
        }

        CacheGroup groupModel = null;
        if (groups.containsKey(group)) {
            groupModel = groups.get(group);
            if (groupModel != null) {
                groupModel.remove(key);
            }
        }
    }

    /**
     * 删除k线
     *
     * @param stock
     * @param checkKlineNum
     */
    public void deleteKlineCache(StockItem stock, int checkKlineNum) {
        if (stock == null) {
            return;
        }
        // Deletes the name without a market id and, when the stock has one, the name with it,
        // covering files saved under either form.
        String kFileName = KLINE_PREFIX + stock.code + "_" + checkKlineNum + DAT_SUFFIX;
        if (CacheFileHelper.hasExternalCacheFile(kFileName)) {
            CacheFileHelper.deleteExternalKlineFile(kFileName);
        }

        if (!stock.hasMarketId()) {
            return;
        }
        kFileName = KLINE_PREFIX + stock.code + "_" + stock.marketId + "_" + checkKlineNum + DAT_SUFFIX;
        if (CacheFileHelper.hasExternalCacheFile(kFileName)) {
            CacheFileHelper.deleteExternalKlineFile(kFileName);
        }
    }

    /**
     * 删除用户信息缓存
     *
     * @param accountName
     */
    public void deleteUserInfoCache(String accountName) {
        if (accountName == null) {
            return;
        }
        CacheFileHelper.deleteCacheFile(MiddlewareProxy.getUiManager().getActivity(), accountName + "_user_info_cache.xml");
    }

    /**
     * 是否有k线缓存
     *
     * @param stock
     * @param checkKlineNum
     * @return
     */
    public boolean hasKlineCache(StockItem stock, int checkKlineNum) {
        // 先检查有没有缓存文件
        String fenshiKeyWithMarket = KLINE_PREFIX + stock.code + (TextUtils.isEmpty(stock.marketId) ? "" : "_" + stock.marketId) + "_" + checkKlineNum + DAT_SUFFIX;
        // Only checks that the file exists; its age is not considered.
        if (CacheFileHelper.hasExternalCacheFile(fenshiKeyWithMarket)) {
            return true;
        }
        return false;
    }

    public boolean loadCache(final String fileName, final int groupKey, final CacheCallback callback, final Object token) {
        boolean result = false;
        int group = (groupKey & (~0xFFFFFF));
        // 如果没有指定存储地址，直接返回
        if (group == 0 || callback == null) {
            return result;
        }
        CacheGroup groupModel = null;
        if (groups.containsKey(group)) {
            groupModel = groups.get(group);
            if (groupModel != null) {
                // A memory hit is answered from the group at once and skips the disk and the sync
                // or async flags.
                final CacheEntry value = groupModel.get(fileName);
                if (value != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callback.onResult(groupKey, value, token);
                        }
                    });
                    return true;
                }
            }
        }
        final CacheGroup gModel = groupModel;
        // A missing group is logged and ends the call with false; a group whose map is null is
        // logged but still goes on to the disk read.
        if (gModel == null || gModel.entries == null) {
            AmLog.logError(TAG, "groupModel or childMap is null:key=" + fileName
                    + ",groupKey=" + group + ":如果出现这种情况则说明initCacheMap 没有调用或者是调用时出现错误!!");
            if (gModel == null) {
                return result;
            }
        }
        // When no file exists the caller still gets onResult with null, while false is returned.
        if (!hasCacheFile(fileName, groupKey)) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResult(groupKey, null, token);
                    }
                });
            }
            return false;
        }

        // With neither sync nor async set, nothing is loaded and no callback is posted.
        if ((groupKey & FLAG_SYNC) == FLAG_SYNC) {
            result = loadWithFlags(fileName, groupKey, callback, token, gModel);
        } else if ((groupKey & FLAG_ASYNC) == FLAG_ASYNC) {
            ThreadPool.getExecutor().execute(new Runnable() {
                public void run() {
                    invokeLoad(MobileDataCache.this, fileName, groupKey, callback, token, gModel);
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * 保存分时缓存
     *
     * @param stock
     * @param datas
     * @param suffix 文件名后缀
     */
    public void saveFenshiCache(StockItem stock, byte[] datas, String suffix) {
        if (stock == null || TextUtils.isEmpty(stock.code) || datas == null) {
            return;
        }
        // The counter drops by 10 only when trimming ran, and it rises only on a successful write.
        if (trimCacheDir(FENSHI_PREFIX, fenshiCount)) {
            fenshiCount -= CLEAN_STEP;
        }
        // The name is FENSHI_<code>[_<marketId>]_<suffix>; readFenshiCache builds the same name to
        // find it.
        String fileName = FENSHI_PREFIX + stock.code + (TextUtils.isEmpty(stock.marketId) ? "" : "_" + stock.marketId) + "_" + suffix;
        if (writeAppCache(fileName, datas)) {
            fenshiCount++;
        }
    }

    /**
     * 保存k线缓存，已有缓存且未过期时沿用原时间戳
     *
     * @param context
     * @param fileName
     * @param stock
     * @param checkKlineNum
     * @param struct
     * @param checkDate
     */
    public void saveKlineCache(Context context, String fileName, StockItem stock, int checkKlineNum,
                               StuffCurveStruct struct, boolean checkDate) {
        if (!CacheFileHelper.isExternalStorageAvailable()) {
            return;
        }
        if (stock == null || TextUtils.isEmpty(stock.code) || struct == null) {
            return;
        }
        if (trimCacheDir(KLINE_PREFIX, klineCount)) {
            klineCount -= CLEAN_STEP;
        }
        if (TextUtils.isEmpty(fileName)) {
            // A blank fileName falls back to the standard k-line name, e.g. KLINE_000001_1_100.dat
            // for code 000001, market 1 and count 100.
            fileName = KLINE_PREFIX + stock.code + (TextUtils.isEmpty(stock.marketId) ? "" : "_" + stock.marketId) + "_" + checkKlineNum + DAT_SUFFIX;
        }
        Long timeMillis = 0L;
        // The old file's time is read before the file is deleted so it can be carried over; the
        // counter is lowered here and raised again after the write.
        if (CacheFileHelper.hasExternalCacheFile(fileName)) {
            timeMillis = readTimestamp(fileName);
            CacheFileHelper.deleteExternalKlineFile(fileName);
            klineCount--;
        }
        OutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = CacheFileHelper.openExternalKlineFileOutput(fileName);
            // The original save time is kept unless it is missing or, with checkDate, older than a
            // week. For example, with checkDate false an existing time is always kept, so a later
            // readKlineCache with checkDate true judges age from the first save.
            if (fos != null) {
                oos = new ObjectOutputStream(fos);
                // 存储时间戳
                if (timeMillis != 0L && !isExpired(timeMillis, checkDate)) {
                    oos.writeLong(timeMillis);
                } else {
                    oos.writeLong(System.currentTimeMillis());
                }
                // Written after the timestamp through the same ObjectOutputStream, which is the
                // order readKlineCache and readCurveFile read back.
                oos.writeObject(struct);
                klineCount++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public StuffCurveStruct readFenshiCache(StockItem stock, String suffix) {
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return null;
        }
        String fenshiKeyWithMarket = FENSHI_PREFIX + stock.code + (TextUtils.isEmpty(stock.marketId) ? "" : "_" + stock.marketId) + "_" + suffix;
        // checkDate true: a file saved on an earlier day reads as null.
        ResponseData struct = readCacheStruct(fenshiKeyWithMarket, true);
        if (struct instanceof StuffCurveStruct) {
            return (StuffCurveStruct) struct;
        }
        return null;
    }

    /**
     * Unlike the other readers, I/O and class errors are thrown to the caller instead of being
     * swallowed.
     */
    public StuffCurveStruct readKlineCache(String json, StockItem stock, int checkKlineNum, boolean checkDate) throws Exception {
        if (stock == null || !CacheFileHelper.isExternalStorageAvailable()) {
            return null;
        }
        // The json parameter is used as the file name when given; otherwise the standard k-line
        // name is built.
        if (TextUtils.isEmpty(json)) {
            json = KLINE_PREFIX + stock.code + (TextUtils.isEmpty(stock.marketId) ? "" : "_" + stock.marketId) + "_" + checkKlineNum + DAT_SUFFIX;
        }
        String kFileName = json;
        AmLog.logDebug("AM_CURVE", "MobileDataCache_getKlineCache:fileName = " + kFileName);
        InputStream fis = CacheFileHelper.openExternalKlineFileInput(kFileName);
        ObjectInputStream oos = null;
        long timeMillis = 0l;
        Object entry = null;
        try {
            if (fis != null) {
                // 读取对象流
                oos = new ObjectInputStream(fis);
                // 读取时间戳
                timeMillis = oos.readLong();
                // 读取缓存对象
                entry = oos.readObject();
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A file whose object is not a curve struct, or that is more than a week old when
        // checkDate is set, gives null.
        if (entry instanceof StuffCurveStruct && !isExpired(timeMillis, checkDate)) {
            return (StuffCurveStruct) entry;
        }
        return null;
    }

    /**
     * Reads a k-line file whatever its age and returns null on any read or type error;
     * exportKlineStrings calls it for each file in the k-line folder.
     */
    public StuffCurveStruct readCurveFile(String kFileName) {
        InputStream fis = CacheFileHelper.openExternalKlineFileInput(kFileName);
        ObjectInputStream ois = null;
        Object obj = null;
        StuffCurveStruct struct = null;
        if (fis != null) {
            try {
                ois = new ObjectInputStream(fis);
                // 跳过时间戳
                ois.readLong();
                obj = ois.readObject();
                if (obj instanceof StuffCurveStruct) {
                    struct = (StuffCurveStruct) obj;
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return struct;
    }

    public BinaryResponse readRsaKey() {
        // Read with the date check, so a key saved on an earlier day is ignored and null is
        // returned.
        ResponseData struct = readCacheStruct(RSA_KEY_FILE, true);
        if (struct instanceof BinaryResponse) {
            return (BinaryResponse) struct;
        }
        return null;
    }

    public void saveRsaKey(byte[] datas) {
        if (datas == null) {
            return;
        }
        // Stored with a timestamp prefix, which readCacheStruct needs to parse it.
        writeAppCache(RSA_KEY_FILE, datas);
    }

    public StuffTableStruct readSelfStock() {
        ResponseData struct = readCacheStruct(SELF_STOCK_FILE, true);
        if (struct instanceof StuffTableStruct) {
            return (StuffTableStruct) struct;
        }
        return null;
    }

    public void saveSelfStock(byte[] datas) {
        if (datas == null) {
            return;
        }
        writeAppCache(SELF_STOCK_FILE, datas);
    }

    /**
     * 从文件中读取表格结构体
     *
     * @param tableId
     * @param funcName
     * @return
     */
    public StuffTableStruct readTable(int tableId, String funcName) {
        if (funcName == null || tableId < 0) {
            return null;
        }
        // The name is TABLE_<tableId>_<funcName>, e.g. TABLE_5_list for id 5; saveTable uses the
        // same form.
        String fileName = TABLE_PREFIX + tableId + "_" + funcName;
        ResponseData struct = readCacheStruct(fileName, true);
        if (struct instanceof StuffTableStruct) {
            return (StuffTableStruct) struct;
        }
        return null;
    }

    public void saveTable(int tableId, String funcName, byte[] datas) {
        // Saving needs external storage even though the table is written to the app cache dir.
        if (!CacheFileHelper.isExternalStorageAvailable()) {
            return;
        }
        if (funcName == null || tableId < 0 || datas == null) {
            return;
        }
        // 如果缓存表格个数超过阈值,清除时间最久的表格
        if (trimCacheDir(TABLE_PREFIX, tableCount)) {
            tableCount -= CLEAN_STEP;
        }
        String tableName = TABLE_PREFIX + tableId + "_" + funcName;
        boolean result = writeAppCache(tableName, datas);
        if (result) {
            tableCount++;
        }
    }


    /**
     * <p>
     * <i>保存时并没有做加密处理</i>
     *
     * @return data | null
     */
    public byte[] readUserInfo() {
        // User info is saved without a timestamp, so the whole file is the payload.
        InputStream fis = CacheFileHelper.openCacheFileInput(MiddlewareProxy.getUiManager().getActivity(), USER_INFO_FILE);
        if (fis == null) {
            return null;
        }
        byte[] re = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024]; //buff用于存放循环读取的临时数据
        int rc = 0;
        try {
            // Copies the stream in 1024-byte chunks until the end of the stream, so a file of any
            // size is read whole.
            while ((rc = fis.read(buff)) != -1) {
                baos.write(buff, 0, rc);
            }
            baos.close();
            fis.close();
            re = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * <p>
     * <i>保存时并没有做加密处理</i>
     *
     * @return data | null
     */
    public byte[] readAccountUserInfo(String accountName) {
        if (accountName == null) {
            return null;
        }
        // Uses the application instance as context, while saveAccountUserInfo uses the current
        // activity.
        InputStream fis = CacheFileHelper.openCacheFileInput(HexinApplication.getInstance(), accountName + "_" + USER_INFO_FILE);
        if (fis == null) {
            return null;
        }
        byte[] re = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024]; //buff用于存放循环读取的临时数据
        int rc = 0;
        try {
            while ((rc = fis.read(buff)) != -1) {
                baos.write(buff, 0, rc);
            }
            baos.close();
            fis.close();
            re = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return re;
    }

    public void saveUserInfo(byte[] datas) {
        if (datas == null) {
            return;
        }
        OutputStream fos = CacheFileHelper.openCacheFileOutput(MiddlewareProxy.getUiManager().getActivity(), USER_INFO_FILE);
        if (fos == null) {
            return;
        }
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            // No timestamp is written here, which matches readUserInfo returning the file as it
            // is.
            dos.write(datas);
            dos.flush();
        } catch (IOException e) {
            // Silent error handling
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                // Ignore close error
            }
        }
    }

    public void saveAccountUserInfo(byte[] datas, String acountName) {
        if (datas == null || acountName == null) {
            return;
        }
        // The name matches the one deleteUserInfoCache removes for the same account.
        OutputStream fos = CacheFileHelper.openCacheFileOutput(MiddlewareProxy.getUiManager().getActivity(), acountName + "_" + USER_INFO_FILE);
        if (fos == null) {
            return;
        }
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            dos.write(datas);
            dos.flush();
        } catch (IOException e) {
            // Silent error handling
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                // Ignore close error
            }
        }
    }

    public BinaryResponse readWeituoAccount() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String helpText = "userInfo != null";
        if (userInfo == null) {
            AmLog.showDebugDialog(helpText);
            return null;
        }
        String accountName = userInfo.getAccountId();
        String mobile = userInfo.getUserName();
        String fileName = "";
        if (accountName == null || "".equals(accountName.trim())) {
            return null;
        } else {
            // The trimmed account id forms the name <accountId>_weituo_user_account_cache.dat, the
            // same name saveWeituoAccount writes.
            fileName = accountName.trim() + "_" + WEITUO_ACCOUNT_FILE;
        }
        if (mobile == null || mobile.startsWith("mt_")) {//手机号为空或以mt_开头时不读取委托信息
            return null;
        }
        // checkDate false: the stored account data is used whatever day it was saved.
        ResponseData struct = readCacheStruct(fileName, false);
        if (struct instanceof BinaryResponse) {
            return (BinaryResponse) struct;
        }
        return null;
    }

    public void saveWeituoAccount(byte[] datas) {
        if (datas == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String helpText = "userInfo != null";
        if (userInfo == null) {
            AmLog.showDebugDialog(helpText);
            return;
        }
        String accountName = userInfo.getAccountId();
        String fileName = "";
        String mobile = userInfo.getUserName();
        if (accountName == null || "".equals(accountName.trim())) {
            return;
        } else {
            fileName = accountName.trim() + "_" + WEITUO_ACCOUNT_FILE;
        }
        if (mobile == null || mobile.startsWith("mt_")) {//手机号为空或以mt_开头时不保存委托信息
            return;
        }
        // Written with a timestamp prefix so readWeituoAccount can parse it with readCacheStruct.
        writeAppCache(fileName, datas);
    }

    /**
     * 将k线缓存转换为字符串缓存
     */
    public void exportKlineStrings() {
        // 保存路径，转换字符串路径
        String kPath = CacheFileHelper.getKlineDir();
        String sPath = CacheFileHelper.getEasyReadKlineDir();
        // Stops only when both paths are empty; a single empty path does not stop the export.
        if (TextUtils.isEmpty(kPath) && TextUtils.isEmpty(sPath)) {
            return;
        }
        File dir = new File(kPath);
        String[] files = dir.list();
        // dir.list returns bare names, which are passed to readCurveFile and reused as the output
        // names.
        if (files != null && files.length > 0) {
            for (String file : files) {
                StuffCurveStruct curve = readCurveFile(file);
                if (curve != null) {
                    String info = curve.buildStringInfo();
                    if (!TextUtils.isEmpty(info)) {
                        // The output path is built with concat and no separator added, so the file
                        // name is joined straight onto sPath.
                        HexinUtils.writeStringCache(new File(sPath.concat(file)), info);
                    }
                }

            }
        }
    }

    /** Name of the file that keeps the user's last self-stock table reply (packet head and body). */
    private static String getSelfStockTableFile() {
        String userId = MiddlewareProxy.getUserId();
        // Falls back to temp when no user id is set; otherwise each user keeps a separate file.
        return "selfstock_table_" + (TextUtils.isEmpty(userId) ? "temp" : userId) + DAT_SUFFIX;
    }

    /**
     * Keeps the self-stock table reply, so the page can show it before the next reply comes.
     */
    public void writeCache(byte[] buffer) {
        // Writes the reply exactly as received, header and body with no timestamp, so readCache
        // can parse it straight from offset 0.
        Context context = HexinApplication.getInstance();
        if (buffer == null || context == null) {
            return;
        }
        File file = new File(context.getCacheDir(), getSelfStockTableFile());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (IOException e) {
            AmLog.logStackTrace(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AmLog.logStackTrace(e);
                }
            }
        }
    }

    /**
     * The kept self-stock table, or null when there is none or it cannot be read.
     */
    public StuffTableStruct readCache() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), getSelfStockTableFile());
        // A file no longer than the header holds no body, so it is skipped before reading.
        if (!file.exists() || file.length() <= PacketHeader.HEAD_LENGTH) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // readFully either fills the whole buffer or throws, so a short file ends in null.
            in.readFully(data);
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AmLog.logStackTrace(e);
                }
            }
        }
        PacketHeader header = PacketHeader.parse(data, 0, data.length);
        try {
            // The body starts right after the header; runtime errors from decoding a damaged file
            // are logged and turn into null.
            ResponseData result = StructCodec.decode(data, PacketHeader.HEAD_LENGTH,
                    data.length - PacketHeader.HEAD_LENGTH, header, null);
            return result instanceof StuffTableStruct ? (StuffTableStruct) result : null;
        } catch (RuntimeException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }
}
