package com.Async_Manager;

/** Starts long operations in the background. */
public class AsyncManager {

    public static BackgroundTask runBackgroundTask(TaskRunnable<?, ?, ?> runnable) {
        BackgroundTask task = new BackgroundTask(runnable);
        task.start();
        return task;
    }
}
