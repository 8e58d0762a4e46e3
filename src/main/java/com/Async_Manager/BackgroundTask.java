package com.Async_Manager;

/**
 * Runs a TaskRunnable on a thread of its own, not on AsyncTask's serial executor: the screens wait
 * there for AsyncTasks of their own, which would otherwise queue behind it for ever.
 */
public class BackgroundTask extends Thread {
    private final TaskRunnable<?, ?, ?> runnable;

    BackgroundTask(TaskRunnable<?, ?, ?> runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.doLongOperation(null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
