// Stand-in for OkGo/OkServer (com.lzy.okgo, com.lzy.okserver), not served: the state of one download.
package com.lzy.okgo.model;

/**
 * Unlike OkGo's Progress, this stub has no fraction or speed field.
 */
public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    public int priority;
    public Throwable exception;
}
