// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: the download folder, the thread pool and the saved tasks by tag.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String folder;

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The saved task for this tag, or a new one that downloads into the folder. */
    public static DownloadTask request(String tag, GetRequest<?> request) {
        synchronized (INSTANCE.tasks) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            return task != null ? task : new DownloadTask(tag, request, INSTANCE.folder);
        }
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    /** Starts every saved task. */
    public void startAll() {
        for (DownloadTask task : snapshot()) {
            task.start();
        }
    }

    public void addTask(String tag, DownloadTask task) {
        synchronized (tasks) {
            tasks.put(tag, task);
        }
    }

    public void removeTask(String tag) {
        synchronized (tasks) {
            tasks.remove(tag);
        }
    }

    private ArrayList<DownloadTask> snapshot() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }
}
