/*
 * Callback interface handed each newly arrived message as an untyped object.
 */
package com.aliyun.ams.ta.core;

/**
 * @describe TBS每次产生一个trace，都会立即回调OnMsgArrivedListener.
 */
interface OnMsgArrivedListener
{
    void onMsgArrived(Object pObj);
}
