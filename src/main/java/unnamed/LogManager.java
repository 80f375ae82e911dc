/*
 * Writes log lines into one folder per tag under the app's files directory, one file per day, and
 * reads them back in two ways. show() gathers the files of the folders chosen with reset and
 * addDirectory into a scrolling dialog, and handleLog runs that sequence for the root and every
 * tag folder. uploadLog and uploadLogFile walk every file below the log root and POST the text
 * over HTTP, one body for all files or one request per file. The instance is a lazily created
 * singleton.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志记录器: log lines go to files/log/<tag>/<day>.log; the pack recorder of the debug button picks
 * folders with addDirectory and shows their files' text in a dialog. uploadLog and uploadLogFile
 * post the log files to the log server's address.
 */
public class LogManager {
    private static final String LOG_DIR = "log";
    private static LogManager instance;

    /** Folders (below files/log) that show() reads; "" is the log folder itself. */
    private final List<String> directories = new ArrayList<String>();

    /**
     * Creating the instance under the class lock gives concurrent first callers the same instance.
     */
    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    private static File getLogRoot() {
        return new File(HexinApplication.getInstance().getFilesDir(), LOG_DIR);
    }

    /** Appends "time level message" to today's file of the tag's folder. */
    public synchronized void log(char level, String tag, String message) {
        // One Date serves both the day and the time, so a line written at midnight goes to the
        // file of the day its time stamp shows.
        Date now = new Date();
        File dir = new File(getLogRoot(), tag);
        // A folder that neither exists nor can be made drops the line without a trace.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The fixed-width yyyyMMdd name makes name order equal day order, which the sorts below
        // rely on.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        FileWriter writer = null;
        try {
            // Append mode adds each line to the day's file instead of replacing it.
            writer = new FileWriter(new File(dir, day + ".log"), true);
            writer.write(time + " " + level + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Forgets the folders chosen so far. */
    public void reset() {
        directories.clear();
    }

    public void addDirectory(String name) {
        // Null maps to "", the log root itself, whose files show() lists without a folder prefix.
        directories.add(name == null ? "" : name);
    }

    /** Shows the log files of the chosen folders, each under its path, in a dialog. */
    public void show() {
        Activity activity = MiddlewareProxy.getHexin();
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        File root = getLogRoot();
        for (String name : directories) {
            // listFiles gives null for a missing folder or a plain file, and that entry is
            // skipped.
            File[] files = new File(root, name).listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                // Only files are read, so nested folders need their own addDirectory entry, as
                // handleLog adds them.
                if (file.isFile()) {
                    // For example, folder "net" gives the header "== net/<day>.log", and folder ""
                    // gives "== <day>.log".
                    text.append("== ").append(name.length() > 0 ? name + "/" : "").append(file.getName()).append('\n');
                    appendFile(file, text);
                }
            }
        }
        TextView view = new TextView(activity);
        view.setText(text.length() > 0 ? text : "无日志");
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(view);
        new AlertDialog.Builder(activity).setTitle("日志").setView(scroll)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private static void appendFile(File file, StringBuilder out) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read error puts the exception message in place of the rest of that file, and the
            // remaining files are still read.
            out.append(e.getMessage()).append('\n');
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Posts the text of all log files, in one body, to the url (on a worker thread). */
    public void uploadLog(Context context, final String url, String username) {
        // All files are read on the calling thread, and only the POST runs on the worker. Headers
        // carry the bare file name, so same-day files of different tags differ only by their place
        // in the walk order.
        final StringBuilder text = new StringBuilder();
        List<File> files = new ArrayList<File>();
        listFiles(getLogRoot(), files);
        for (File file : files) {
            text.append("== ").append(file.getName()).append('\n');
            appendFile(file, text);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, "text/plain; charset=UTF-8", text.toString().getBytes());
            }
        }).start();
    }

    /** Posts each log file, one request per file, to the url with the file name added (on a worker thread). */
    public void uploadLogFile(Context context, final String url, String username) {
        final List<File> files = new ArrayList<File>();
        listFiles(getLogRoot(), files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here each file is read on the worker thread, when its request is about to be
                // sent.
                for (File file : files) {
                    StringBuilder text = new StringBuilder();
                    appendFile(file, text);
                    // The file name is joined with '&', so the url must already carry a query
                    // string.
                    post(url + "&filename=" + file.getName(), "application/octet-stream", text.toString().getBytes());
                }
            }
        }).start();
    }

    /** Shows all log files, as the debug button does. */
    public void handleLog(Context context) {
        // Clearing first keeps earlier choices from adding the same folders twice.
        reset();
        addDirectory("");
        File[] dirs = getLogRoot().listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    addDirectory(dir.getName());
                }
            }
        }
        show();
    }

    /**
     * The walk is depth-first, sorted by name within each folder, so a folder's files and
     * subfolders are interleaved in name order.
     */
    private static void listFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(file, out);
            } else {
                out.add(file);
            }
        }
    }

    private static void post(String url, String type, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Asking for the response code completes the request, and the response itself is
            // ignored. Any IOException is only printed.
            conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
