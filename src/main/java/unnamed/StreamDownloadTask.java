/*
 * Copies the stream returned by the subclass's openStream into a given OutputStream and reports
 * lifecycle and progress to a DownloadListener3 through a handler from MainThreadPoster. writeTo
 * drives the work: it opens and wraps the stream, marks the task started, posts a start event, and
 * copies 4096-byte chunks until end of stream or cancel. It then posts finish and marks the task
 * finished. Each event is a new ProgressNotifier, so callbacks run later on that handler, not in
 * the copying thread. setListener must be called before writeTo, or events carry id 0 and reach no
 * listener.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public abstract class StreamDownloadTask
        implements Request4, Cancelable, Downloadable {
    private int taskId;
    private boolean started = false;
    private boolean canceled = false;
    private boolean finished = false;
    private String fileName;
    private String mimeType;
    /**
     * taskId and listener are copied into each notifier when it is created, so a later setListener
     * does not redirect events already posted.
     */
    private DownloadListener3 listener;

    public StreamDownloadTask(String fileName, String fileMimeType) {
        this.fileName = fileName;
        this.mimeType = fileMimeType;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void markFinished() {
        this.finished = true;
    }

    @Override
    public String getMimeType() {
        // getFileName may create and store a timestamp name, which then drives the guess below.
        String fileName = getFileName();
        // 如果没有文件类型但是存在文件名的话，则尝试根据文件名猜测文件类型
        if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(fileName)) {
            // Guesses from the file name's extension. It returns null for unknown extensions, and
            // the next check catches that.
            mimeType = URLConnection.guessContentTypeFromName(getFileName());
        }

        // 如果依然为空，则设置为默认文件类型
        if (TextUtils.isEmpty(mimeType)) {
            // The result is stored in mimeType, so later calls return it without guessing again.
            mimeType = "application/octet-stream";
        }

        return mimeType;
    }

    @Override
    public final long getContentLength() {
        // A canceled task reports 0, which also turns off progress reporting in writeTo.
        if (isCanceled()) {
            return 0;
        }

        return computeLength();
    }

    public void postError(Exception e) {
        ProgressNotifier notifier = new ProgressNotifier(taskId, listener);
        notifier.setError(e);
        MainThreadPoster.getHandler().post(notifier);
    }

    public void postFinish() {
        ProgressNotifier notifier = new ProgressNotifier(taskId, listener);
        notifier.markCompleted();
        MainThreadPoster.getHandler().post(notifier);
    }

    public void postProgress(int progress) {
        ProgressNotifier notifier = new ProgressNotifier(taskId, listener);
        notifier.setProgress(progress);
        MainThreadPoster.getHandler().post(notifier);
    }

    public void postStart() {
        ProgressNotifier notifier = new ProgressNotifier(taskId, listener);
        notifier.markPending();
        MainThreadPoster.getHandler().post(notifier);
    }

    public void setListener(int taskId, DownloadListener3 l) {
        this.taskId = taskId;
        this.listener = l;
    }

    @Override
    public void cancel() {
        // True only on the first call, so repeated cancels post at most one event.
        boolean wasCanceled = !canceled;
        canceled = true;
        if (wasCanceled) {
            postCanceled();
        }
    }

    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            // Uses the current time in milliseconds, stored so later calls return the same name.
            fileName = Long.toString(System.currentTimeMillis());
        }

        return fileName;
    }

    public void postCanceled() {
        ProgressNotifier notifier = new ProgressNotifier(taskId, listener);
        notifier.markStarted();
        MainThreadPoster.getHandler().post(notifier);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void writeTo(OutputStream out) {
        if (!isCanceled()) {
            InputStream in = null;
            try {
                in = ConnectionUtil.wrapStream(openStream());
                // start and postStart run only after openStream succeeded. If it throws
                // IOException, the catch posts an error and finally still posts finish, so the
                // listener never sees a start event.
                start();
                postStart();
                // A total of 0, from a cancel or from computeLength, skips all progress reports.
                long total = getContentLength();
                byte[] buf = new byte[4096];
                long currentReaded = 0;
                int lastProgress = 0;
                while (!isCanceled()) {
                    final int len = in.read(buf);
                    if (len == -1) {
                        break;
                    }

                    out.write(buf, 0, len);
                    if (total != 0 && listener != null) {
                        currentReaded += len;
                        // The multiplication is done in long, which avoids overflow on large
                        // files, and the integer division truncates. Example: with a total of
                        // 40960, each 4096-byte chunk adds 10, so progress reads 10, 20, 30 and so
                        // on.
                        int progress = (int) (currentReaded * 100 / total);
                        // 只在进度为3、5、7的倍数且有变化时通知
                        if ((progress % 3 == 0 || progress % 5 == 0 || progress % 7 == 0)
                                && lastProgress != progress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } catch (IOException e) {
                HttpLogger.error(e);
                postError(e);
            } finally {
                // Runs after errors and cancels too, so a listener can get onError followed by
                // onComplete.
                ConnectionUtil.closeQuietly(in);
                postFinish();
            }
        }

        // Also reached when writeTo is called on a task that was already canceled; in that case no
        // events are posted. A non-IO exception thrown in the loop skips this line.
        markFinished();
    }

    @Override
    public void start() {
        started = true;
    }

    public abstract long computeLength();

    public abstract InputStream openStream() throws IOException;

    /**
     * One-shot runnable for one event. The last mark or set call decides which listener method run
     * invokes.
     */
    public class ProgressNotifier implements Runnable {
        public static final int STATE_START = 0;
        public static final int STATE_PROGRESS = 1;
        public static final int STATE_FINISH_PROGRESS = 2;
        public static final int STATE_COMPLETE = 3;
        public static final int STATE_ERROR = 4;
        private final int taskId;
        private final DownloadListener3 listener;
        /**
         * Defaults to STATE_START if no mark or set method is called, which would lead to
         * onPending.
         */
        private int state;
        private int progress;
        private Exception error;
        public ProgressNotifier(int id, DownloadListener3 listener) {
            taskId = id;
            this.listener = listener;
        }

        public void markStarted() {
            state = STATE_PROGRESS;
        }

        public void setError(Exception error) {
            state = STATE_ERROR;
            this.error = error;
        }

        public void markCompleted() {
            state = STATE_COMPLETE;
        }

        public void setProgress(int progress) {
            state = STATE_FINISH_PROGRESS;
            this.progress = progress;
        }

        public void markPending() {
            state = STATE_START;
        }

        @Override
        public void run() {
            // With no listener, the event is dropped.
            if (listener != null) {
                if (state == STATE_START) {
                    listener.onPending(taskId);
                } else if (state == STATE_COMPLETE) {
                    listener.onComplete(taskId);
                } else if (state == STATE_FINISH_PROGRESS) {
                    listener.onProgress(taskId, this.progress);
                } else if (state == STATE_PROGRESS) {
                    listener.onStart(taskId);
                } else if (state == STATE_ERROR) {
                    listener.onError(taskId, this.error);
                }
            }
        }
    }

}
