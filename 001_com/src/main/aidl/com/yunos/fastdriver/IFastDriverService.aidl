package com.yunos.fastdriver;

/**
 * The fast-driver service (action "com.yunos.fastdriver.FastDriverService", package
 * "com.yunos.fastdriver"): takes one event, a JSON text, per call.
 */
interface IFastDriverService {
    void sendEvent(String message);
}
