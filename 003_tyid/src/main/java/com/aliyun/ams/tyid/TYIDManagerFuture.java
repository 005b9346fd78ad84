package com.aliyun.ams.tyid;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The result of an asynchronous TYIDManager call.
 */
public interface TYIDManagerFuture<V> {

    /**
     * Waits for the service's answer.
     */
    V getResult() throws TYIDException, IOException;

    /**
     * Waits at most the given time for the service's answer; without one it throws TYIDException.
     */
    V getResult(long timeout, TimeUnit unit) throws TYIDException, IOException;
}
