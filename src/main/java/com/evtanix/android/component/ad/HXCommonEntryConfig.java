/*
 * Keeps a cached copy of a JSON configuration downloaded from a URL held in a string resource, and
 * reads single objects out of it by key. requestConfigData runs on a thread pool and calls doNet
 * only when the cache file is missing or more than two hours old; doNet writes the response over
 * the cache file. getConfigData reads whatever file is there without starting a download, so it
 * returns null until a first download has succeeded. The cache directory and URL are captured
 * once, when the single instance is created.
 */
package com.evtanix.android.component.ad;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThreadPool;

/**
 * 
 * <p>Description: 负责应用入口配置的网络访问接口，在解析中，只负责解析入口是否存在的问题</p>
 *
 */
public class HXCommonEntryConfig {

    private static HXCommonEntryConfig mInstance;
    
    public static final String ENTRY_TYPE_WTLOGIN = "wtlogin";  //普通用户手机号交易登录
    
    public static final String ENTRY_TYPE_MGWTLOGIN = "hkuswtlogin";  //美港手机号交易登录

    public static final String ENTRY_TYPE_LGTOPTION = "openlungugphone";  //龙港通期权手机开户

    /** 文件名称 */
    private static final String CONFIG_FILE_NAME = "common_config.txt";
    /** 文件请求间隔时间 */
    private static final long REQUEST_INTERVAL_TIME = 2 * 60 * 60 * 1000;


    /**
     * Both fields stay null if no application instance exists when the singleton is built; then
     * the request does nothing and getConfigData returns null.
     */
    private File mCacheFilePath;
    private String mFileUrl;

    public static HXCommonEntryConfig getInstance() {
        if (mInstance == null) {
            mInstance = new HXCommonEntryConfig();
        }
        return mInstance;
    }

    private HXCommonEntryConfig() {
        if (HexinApplication.getInstance() != null) {
            mCacheFilePath = HexinApplication.getInstance().getCacheDir();
            mFileUrl = HexinApplication.getInstance().getResources().getString(R.string.survey_url);
        }
    }

    /**
     * 
     * <p>
     * Description:配置数据请求入口
     * <p>
     * 
     */
    public void requestConfigData() {
        if (mCacheFilePath != null) {
            ThreadPool.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    File file = new File(mCacheFilePath, CONFIG_FILE_NAME);
                    if (!isFileValid(file)) {
                        doNet();
                    }

                }
            });
        }
    }

    /**
     * 
     * <p>
     * Description:检测一个文件是否有效
     * <p>
     */
    private boolean isFileValid(File file) {
        if (file != null && file.exists()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(file.lastModified());
            long modifyMillis = cal.getTimeInMillis();
            Calendar curCal = Calendar.getInstance();
            long curMillis = curCal.getTimeInMillis();
            // A file modified 90 minutes ago gives 5,400,000 ms, within the 7,200,000 ms limit, so
            // no request is made. A timestamp in the future gives a negative delta and also counts
            // as fresh.
            long deltaMillis = curMillis - modifyMillis;
            if (deltaMillis <= REQUEST_INTERVAL_TIME) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * <p>
     * Description:网络访问
     * <p>
     */
    private void doNet() {
        if (mCacheFilePath == null || mFileUrl == null) {
            return;
        }
        File file = new File(mCacheFilePath, CONFIG_FILE_NAME);
        FileWriter fw = null;
        try {
            String result = HexinUtils.requestJsonString(mFileUrl);
            // The cache directory is created if needed before the file is created and written.
            if (!mCacheFilePath.exists()) {
                mCacheFilePath.mkdirs();
            }
            // A null or empty response leaves the old file and its timestamp untouched, so the
            // next requestConfigData call tries again.
            if (result != null && !"".equals(result.toString())) {
                file.createNewFile();
                fw = new FileWriter(file);
                fw.write(result.toString());
                fw.flush();
            }
        } catch (MalformedURLException e) {
            // Failures are only printed; nothing is retried until requestConfigData is called
            // again.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 
     * <p>
     * Description:从对应的json中读取对应的数据
     * <p>
     */
    public JSONObject getConfigData(String keyName) {
        if (mCacheFilePath != null) {
            File file = new File(mCacheFilePath, CONFIG_FILE_NAME);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The whole file is read into one buffer sized by available() and decoded as UTF-8
                // before parsing.
                int size = fis.available();
                byte[] buf = new byte[size];
                fis.read(buf);
                fis.close();
                String jsonStr = new String(buf, "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonStr.trim());
                // optJSONObject gives null when the key is absent or its value is not an object; a
                // missing file or unparseable content also ends in null.
                JSONObject data = jsonObject.optJSONObject(keyName);
                return data;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
