package com.aliyun.ams.tyid;

/**
 * Runs on the handler given to an asynchronous TYIDManager call once its future is done.
 */
public interface TYIDManagerCallback<V> {

    void run(TYIDManagerFuture<V> future);
}
