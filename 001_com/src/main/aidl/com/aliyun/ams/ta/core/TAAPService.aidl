package com.aliyun.ams.ta.core;

/**
 * The statistics service (action "TAService", package "com.taobao.statistic"): takes one event,
 * a JSON text, per call.
 */
interface TAAPService {
    void sendEvent(String message);
}
