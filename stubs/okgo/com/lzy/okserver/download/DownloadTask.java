// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: downloads one url over HTTP into the folder,
// resuming after a pause, and reports progress to its listeners.
package com.lzy.okserver.download;

import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress = new Progress();

    private final GetRequest<?> request;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private volatile boolean pauseRequested;

    public DownloadTask(String tag, GetRequest<?> request, String folder) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        // The name comes only from the url here; when no name is set, OkServer can also take it
        // from the response's Content-Disposition header.
        String name = Uri.parse(request.getUrl()).getLastPathSegment();
        progress.fileName = name == null || name.isEmpty() ? "download" : name;
        progress.filePath = new File(folder == null ? "." : folder, progress.fileName).getAbsolutePath();
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    /** Keeps the task under its tag, so OkDownload.request finds it again. */
    public DownloadTask save() {
        OkDownload.getInstance().addTask(progress.tag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (tag == null ? listeners.get(i).tag == null : tag.equals(listeners.get(i).tag)) {
                    listeners.remove(i);
                }
            }
        }
    }

    /** Starts or resumes; does nothing while waiting or loading. */
    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        pauseRequested = false;
        progress.status = Progress.WAITING;
        progress.exception = null;
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        pauseRequested = true;
        if (progress.status == Progress.WAITING) {
            progress.status = Progress.PAUSE;
            post(l -> l.onProgress(progress));
        }
    }

    /** Stops, forgets the task and, when asked, deletes the file. */
    public void remove(boolean deleteFile) {
        pause();
        OkDownload.getInstance().removeTask(progress.tag);
        if (deleteFile) {
            new File(progress.filePath).delete();
        }
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.totalSize = -1;
        post(l -> l.onRemove(progress));
    }

    @Override
    public void run() {
        if (pauseRequested) {
            return;
        }
        File file = new File(progress.filePath);
        long from = file.exists() ? file.length() : 0;
        progress.status = Progress.LOADING;
        post(l -> l.onStart(progress));
        try (Response response = OkGo.getOkHttpClient().newCall(request.toOkHttpRequest(from)).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // 206 continues the file; any other answer is the whole file again
            boolean append = from > 0 && response.code() == 206;
            long offset = append ? from : 0;
            progress.totalSize = body.contentLength() < 0 ? -1 : offset + body.contentLength();
            progress.currentSize = offset;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (pauseRequested) {
                        progress.status = Progress.PAUSE;
                        post(l -> l.onProgress(progress));
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            if (progress.totalSize < 0) {
                progress.totalSize = progress.currentSize;
            }
            progress.status = Progress.FINISH;
            post(l -> l.onProgress(progress));
            post(l -> l.onFinish(file, progress));
        } catch (IOException | RuntimeException e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            post(l -> l.onError(progress));
        }
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    private void post(Call call) {
        HttpUtils.runOnUiThread(() -> {
            List<DownloadListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (DownloadListener l : copy) {
                call.on(l);
            }
        });
    }
}
