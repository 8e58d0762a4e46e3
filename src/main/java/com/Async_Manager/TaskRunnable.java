package com.Async_Manager;

/** A long operation that AsyncManager runs off the main thread. */
public interface TaskRunnable<Params, Result, Progress> {

    Result doLongOperation(Params params) throws InterruptedException;
}
