package com.aliyun.ams.tyid;

import android.os.Bundle;

/**
 * How the account service answers an asynchronous call.
 */
interface ITYIDManagerResponse {
    void onResult(in Bundle bundle);
    void onError(int code, String message);
}
