/*
 * Wraps a binder service, looked up under the system-service name "TyidService", in a process-wide
 * singleton that exposes account operations. Most operations build a TYTask whose doWork makes one
 * remote call and hands over the task's own Response stub. The service answers through onResult or
 * onError, which completes the FutureTask, and done() then posts the optional callback to the
 * caller's Handler or to the main thread. Callers can instead block on getResult. A few getters
 * call the service synchronously and return a fallback value (-10, 201, null or a Bundle with code
 * 201) on RemoteException. Each caught RemoteException calls reGetService, which swaps in a fresh
 * service proxy and keeps the singleton.
 */
package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.service.ITYIDService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class TYIDManager {

    /**
     * Handler on the main looper of the context given at construction. postToHandler falls back to
     * it whenever a task's handler is null, so callbacks registered without a handler run on the
     * main thread.
     */
    Handler mMainHandler;

    /**
     * 得到TYIDManager的instance，该方法通过context.getSystemService取TyidService的binder作为参数
     *
     * @param context 调用该API的Activity或者Service的Context
     * @return TYIDManager的Instance
     * @throws TYIDException 取得Binder为空值就抛出异常
     */
    public static TYIDManager get(Context context) throws TYIDException {
        // The null check runs before the lock is taken, so a null context fails with
        // IllegalArgumentException even when an instance already exists.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // Locking on the class object serialises creation with the other get overload and with
        // reGetService, which take the same lock, so at most one instance is ever built. After
        // that, later calls skip the lookup and return it, whatever context they pass.
        synchronized (TYIDManager.class) {
            if (mTYIDManager == null) {
                // getSystemService is asked for a custom service name and its result is cast to
                // IBinder. A null result ends in TYIDException below and leaves mTYIDManager null,
                // so a later call tries the lookup again.
                IBinder binder = (IBinder) context.getSystemService("TyidService");
                Log.d("TYIDManager", binder + "");
                if (null != binder) {
                    // asInterface wraps the binder in a proxy, or returns the local implementation
                    // when the service runs in the same process, as generated AIDL stubs do.
                    ITYIDService service = ITYIDService.Stub.asInterface(binder);
                    // The context kept here is the one from the first successful call. It serves
                    // later for the main looper and for every reGetService lookup.
                    mTYIDManager = new TYIDManager(context, service);
                } else {
                    throw new TYIDException("cannot get TyidService!");
                }
            }
        }
        return mTYIDManager;
    }

    /**
     * 得到TYIDManager的instance
     *
     * @param context 调用该API的Activity或者Service的Context
     * @param binder  TYIDService的binder
     * @return TYIDManager的Instance
     * @throws TYIDException 参数中Binder为空值就抛出异常
     */
    public static TYIDManager get(Context context, IBinder binder) throws TYIDException {
        // Same contract as get(Context), except that the caller supplies the binder and nothing is
        // looked up by name.
        if (null == context) {
            throw new IllegalArgumentException("context is null!");
        } else {
            synchronized (TYIDManager.class) {
                if (null == mTYIDManager) {
                    // The binder is checked only while no instance exists. Once one does, the
                    // supplied binder, null or not, is ignored and the existing instance is
                    // returned.
                    if (null == binder) {
                        throw new TYIDException("input binder is null!");
                    } else {
                        ITYIDService service = ITYIDService.Stub.asInterface(binder);
                        mTYIDManager = new TYIDManager(context, service);
                    }
                }
            }

            return mTYIDManager;
        }
    }

    /**
     * Private, so instances come only from the get overloads. The main handler is built here once
     * and shared by every task created later.
     */
    private TYIDManager(Context context, ITYIDService service) {
        mContext = context;
        mService = service;
        mMainHandler = new Handler(mContext.getMainLooper());
    }


    /**
     * 使用账号和密码登录，可带验证码
     *
     * @param account  用户名 或者 手机号码
     * @param password 密码
     * @param callback 获取服务器传回来的结果的Callback，可以不填，填null
     * @param handler  设置回调执行所运行在哪个线程，null的话那就运行在主线程
     * @return Future对象，调用它的getResult()可以等待callback执行完毕，同步返回结果
     */
    public TYIDManagerFuture<Bundle> login(final String account, final String password, final String sessionId, final String checkCode,
                                           TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Only account must be non-empty. password may be an empty string but not null, and
        // sessionId and checkCode pass through unchecked, so they may be null when no captcha is
        // involved.
        if ((null == account) || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        } else {
            if (null == password) {
                throw new IllegalArgumentException("password is null");
            } else {
                // The anonymous TYTask captures the final arguments. start() runs doWork at once
                // on the calling thread and returns the task itself as the future, which completes
                // only when the service answers through mResponse.
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        mService.login(mResponse,
                                account,
                                password,
                                sessionId,
                                checkCode);
                    }
                }.start();
            }
        }
    }

    /**
     * Validate account and password.
     *
     * @param account  account
     * @param password password
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> validateAccount(final String account,
                                                     final String password, final String sessionId,
                                                     final String checkCode,
                                                     TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Unlike login, both account and password must be non-empty here. An empty password fails,
        // although the message says "password is null".
        if ((null == account) || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        }

        if ((null == password) || password.length() == 0) {
            throw new IllegalArgumentException("password is null");
        }

        // Returns once the remote call has been handed to the service. The validation outcome
        // arrives later through the task's Response, as a Bundle or an error code.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.validateAccount(mResponse,
                        account,
                        password,
                        sessionId,
                        checkCode);
            }
        }.start();

    }


    /**
     * yunos register
     *
     * @param accountName email/mobile/alias
     * @param password    password
     * @param mobile      mobile number
     * @param callback    callback
     * @param handler     handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> registerForYunOS(final String accountName,
                                                      final String password,
                                                      final String mobile,
                                                      TYIDManagerCallback<Bundle> callback, Handler handler) {
        // TextUtils.isEmpty treats null and "" alike, so either value fails. mobile is not checked
        // and may be null.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.registerForYunOS(mResponse,
                        accountName,
                        password,
                        mobile);
            }
        }.start();
    }

    /**
     * 使用支付宝账号登录
     *
     * @param alipay_userid 支付宝userid
     * @param alipay_token  支付宝token
     * @param mobile        手机号
     * @param callback      callback
     * @param handler       handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> loginAlipay(final String alipay_userid,
                                                 final String alipay_token, final String mobile,
                                                 TYIDManagerCallback<Bundle> callback, Handler handler) {
        // userid is checked before token, so when both are empty the message names alipay_userid.
        if ((null == alipay_userid) || alipay_userid.length() == 0) {
            throw new IllegalArgumentException("alipay_userid is empty");
        } else {
            if ((null == alipay_token) || alipay_token.length() == 0) {
                throw new IllegalArgumentException("alipay_token is empty");
            } else
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        // Sends false as the last argument. loginOneKey calls the same remote
                        // loginAlipay with true, and that flag is the only difference between the
                        // two methods.
                        mService.loginAlipay(mResponse,
                                alipay_userid, alipay_token,
                                mobile, false);
                    }
                }.start();
        }
    }

    /**
     * 获取支付宝ID.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getAlipayID(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // No local checks. The service receives only the task's Response and reports the ID
        // through onResult.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.getAlipayID(mResponse);
            }
        }.start();
    }

    /**
     * 可以获取当前库内保存的cookie值.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getCookie(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Nothing is cached in this manager, so each call makes a fresh remote request and returns
        // whatever the service holds at that moment.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.getCookie(mResponse);
            }
        }.start();
    }

    /**
     * 获取支付宝合作方信息.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getAlipayPartnerInfo(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // The partner info arrives as the Bundle passed to onResult. This class reads none of its
        // keys.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.getAlipayPartnerInfo(mResponse);
            }
        }.start();
    }

    /**
     * used for onekey login
     *
     * @param alipay_userid Alipay userid
     * @param alipay_token  Alipay token
     * @param mobile        mobile number. could be null
     * @param callback      callback
     * @param handler       handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> loginOneKey(final String alipay_userid,
                                                 final String alipay_token, final String mobile,
                                                 TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Same checks as loginAlipay with different messages. mobile may be null and is sent as
        // given.
        if ((null == alipay_userid) || alipay_userid.length() == 0) {
            throw new IllegalArgumentException("alipayuserid is empty");
        } else {
            if ((null == alipay_token) || alipay_token.length() == 0) {
                throw new IllegalArgumentException("alipaytoken is empty");
            } else
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        // Passing true is what separates this one-key path from loginAlipay, which
                        // sends false through the same remote method.
                        mService.loginAlipay(mResponse,
                                alipay_userid, alipay_token,
                                mobile, true);
                    }
                }.start();
        }
    }

    /**
     * Asynchronous logout whose outcome arrives as a Bundle. yunosLogout, by contrast, calls a
     * different remote method synchronously and returns an int.
     */
    public TYIDManagerFuture<Bundle> logout(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.logout(mResponse);
            }
        }.start();
    }

    /**
     * 使用账号和密码登录，不带验证码
     *
     * @param account  用户名 或者 手机号
     * @param password 密码
     * @param callback 回调
     * @param handler  handler 设置回调函数运行在哪个线程
     * @return Future对象，用户可以调用getResult()来同步等待服务器返回结果
     */
    public TYIDManagerFuture<Bundle> authenticate(final String account, final String password, TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Applies the same checks as login, then calls the same remote login method with null
        // sessionId and checkCode, so the service sees a request with no captcha fields.
        if ((null == account) || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        } else {
            if (null == password) {
                throw new IllegalArgumentException("password is null");
            } else {
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        mService.login(mResponse,
                                account,
                                password,
                                null,
                                null);
                    }
                }.start();
            }
        }
    }

    /**
     * 设置AccountInfo的值
     *
     * @param accountinfo AccountInfo类的定义
     */
    public void setAccountInfo(Bundle accountinfo) {
        // Synchronous call with no result. If the service is dead, the Bundle is dropped after
        // logging and only the proxy is refreshed, so the caller gets no sign that the update did
        // not reach the service.
        try {
            mService.setAccountInfo(accountinfo);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }
    }

    /**
     * 获取当前登录状态，服务不可用时返回-10
     *
     * @return
     */
    public int getLoginState() {
        // Blocks the calling thread for the binder round trip. The fallback -10 is the same code
        // that TYTask.start puts in its failure Bundle, so sync and async callers see one value
        // for a dead service.
        try {
            return mService.getLoginState();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return -10;
        }
    }

    /**
     * 获取当前服务端保存的账户信息
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getAccountInfo(TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Asynchronous read of the account info, the counterpart of setAccountInfo. The Bundle
        // comes back through onResult.
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAccountInfo(mResponse);
            }
        }.start();

    }

    /**
     * query if can fast register.
     *
     * @param callback
     * @param handler
     * @return TYIDManagerFuture<Bundle>
     */
    public TYIDManagerFuture<Bundle> queryFastRegister(TYIDManagerCallback<Bundle> callback, Handler handler) {
        // No arguments besides the Response. The answer on whether fast registration is possible
        // comes back as a Bundle.
        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.queryFastRegister(mResponse);
            }
        }.start();
    }

    /**
     * 修改个人信息，密码 和找回密码的问题
     *
     * @param password               密码
     * @param passwordQuestion_code  问题编号
     * @param passwordQuestion_answer 答案
     * @param passwordQuestion 问题
     * @param callback               callback
     * @param handler                hander
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> changePasswdandQuestion(final String password,
                                                             final String passwordQuestion_code, final String passwordQuestion_answer,
                                                             final String passwordQuestion, TYIDManagerCallback<Bundle> callback,
                                                             Handler handler) {
        // The three checks run in the order password, code, answer, and the first failure decides
        // the message. passwordQuestion itself is never checked and may be null or empty.
        if ((password != null) && password.length() >= 1) {
            if ((passwordQuestion_code != null) && passwordQuestion_code.length() >= 1) {
                if ((passwordQuestion_answer != null) && passwordQuestion_answer.length() >= 1) {
                    return new TYTask(handler, callback) {

                        @Override
                        public void doWork() throws RemoteException {
                            mService.changePasswdandQuestion(mResponse,
                                    password, passwordQuestion_code,
                                    passwordQuestion_answer, passwordQuestion);
                        }
                    }.start();
                } else {
                    throw new IllegalArgumentException(
                            "passwordQuestion.answer is empty");
                }
            } else {
                throw new IllegalArgumentException(
                        "passwordQuestion.code is empty");
            }
        } else {
            throw new IllegalArgumentException("password is empty");
        }
    }

    /**
     * 获取阿里云ID，服务不可用时返回null
     *
     * @return 阿里云ID
     */
    public String getAliyunID() {
        try {
            return mService.getAliyunID();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            // A null return can mean either that the service returned null or that the call failed
            // and the proxy was refreshed. The value alone does not tell which.
            return null;
        }
    }

    /**
     * 获取nickname，服务不可用时返回null
     *
     * @return 账号昵称
     */
    public String getNickName() {
        // Synchronous. After a failure the proxy is refreshed for the next call, but this call is
        // not retried.
        try {
            return mService.getNickName();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 获取tyid，服务不可用时返回null
     *
     * @return TYID
     */
    public String getTYID() {
        // Same failure handling as getNickName: log, refresh the proxy, return null.
        try {
            return mService.getTYID();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 更改阿里云ID
     *
     * @param newAliyunID 新的阿里云ID
     * @param callback    callback
     * @param handler     handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> changeAliyunID(final String newAliyunID, TYIDManagerCallback<Bundle> callback, Handler handler) {
        // length() >= 1 is the non-empty test. A null newAliyunID short-circuits into the same
        // branch, so null and "" both throw.
        if (newAliyunID != null && newAliyunID.length() >= 1) {
            return new TYTask(handler, callback) {
                public void doWork()
                        throws RemoteException {
                    mService.changeAliyunID(mResponse, newAliyunID);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("newAliyunID is empty");
        }
    }

    /**
     * 绑定阿里云帐号和支付宝
     *
     * @param alipayUserID alipay userid
     * @param callback     callback
     * @param handler      handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> bindAlipay(final String alipayUserID,
                                                TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Only the user ID is checked. Linking the two accounts happens in the service, and its
        // result arrives through the Response.
        if (alipayUserID != null && alipayUserID.length() >= 1) {

            return new TYTask(handler, callback) {
                @Override
                public void doWork() throws RemoteException {
                    mService.bindAlipay(mResponse, alipayUserID);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("alipay userid is empty");
        }
    }

    /**
     * 获取签名url
     *
     * @param url
     * @return
     */
    public String getSignedUrl(String url) {
        // url is not checked locally. It goes straight to the service, and null is returned when
        // the call fails.
        try {
            return mService.getSignedUrl(url);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 获取阿里系支持的服务列表
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getAliServiceList(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Lists the services on offer. getBoundServiceList below lists only those already bound.
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAliServiceList(mResponse);
            }
        }.start();
    }

    /**
     * 获取绑定过的服务列表
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getBoundServiceList(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Asynchronous, with no arguments besides the task's Response.
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getBoundServiceList(mResponse);
            }
        }.start();
    }

    /**
     * 根据service id，获取绑定的账户id
     *
     * @param serviceId
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getAccount(final String serviceId,
                                                TYIDManagerCallback<Bundle> callback, Handler handler) {
        // The public name differs from the remote method getServiceAccount. serviceId must be
        // non-empty and is sent as given.
        if (serviceId != null && serviceId.length() >= 1) {
            return new TYTask(handler, callback) {
                @Override
                public void doWork() throws RemoteException {
                    mService.getServiceAccount(mResponse, serviceId);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }
    }

    /**
     * 获取指定服务的token
     *
     * @param serviceId 服务的id
     * @param appKey
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getToken(final String serviceId,
                                              final String appKey, TYIDManagerCallback<Bundle> callback,
                                              Handler handler) {
        // Checks serviceId before appKey and routes to getServiceToken. The overload without
        // appKey uses getServiceToken_Deprecated instead.
        if (serviceId != null && serviceId.length() >= 1) {
            if (appKey != null && appKey.length() >= 1) {
                return new TYTask(handler, callback) {
                    @Override
                    public void doWork() throws RemoteException {
                        mService.getServiceToken(mResponse, serviceId, appKey);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("appKey is empty");
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }
    }

    /**
     * 不带appKey的旧版获取token接口
     *
     * @param serviceId
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getToken(final String serviceId,
                                              TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Only serviceId is required. The request goes to the older remote method that takes no
        // appKey.
        if (serviceId != null && serviceId.length() >= 1) {
            return new TYTask(handler, callback) {
                @Override
                public void doWork() throws RemoteException {
                    mService.getServiceToken_Deprecated(mResponse, serviceId);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }
    }

    /**
     * 同步获取指定服务的token，服务不可用时返回null
     *
     * @param serviceId
     * @param appKey
     * @return
     */
    public Bundle peekToken(String serviceId, String appKey) {
        // Synchronous counterpart of getToken: the service returns the Bundle directly instead of
        // through a Response. Argument errors throw before any remote call, so they never trigger
        // reGetService.
        if (serviceId != null && serviceId.length() >= 1) {
            if (appKey != null && appKey.length() >= 1) {
                try {
                    return mService.peekServiceToken(serviceId, appKey);
                } catch (RemoteException e) {
                    Log.d("tyid", "service dead. have catch RemoteException.");
                    reGetService();
                    return null;
                }
            } else {
                throw new IllegalArgumentException("appKey is empty");
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }
    }

    /**
     * 不带appKey的旧版同步获取token接口
     *
     * @param serviceId
     * @return
     */
    public String peekToken(String serviceId) {
        // Returns a String where the two-argument form returns a Bundle, and null when the remote
        // call fails.
        if (serviceId != null && serviceId.length() >= 1) {
            try {
                return mService.peekServiceToken_Deprecated(serviceId);
            } catch (RemoteException e) {
                Log.d("tyid", "service dead. have catch RemoteException.");
                reGetService();
                return null;
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }

    }

    /**
     * 按照指定的服务，传入URL地址，生成对应的带token串URL地址。
     *
     * @param serviceId
     * @param srcUrl
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getTrustedURL(final String serviceId,
                                                   final String srcUrl, TYIDManagerCallback<Bundle> callback,
                                                   Handler handler) {
        // serviceId is checked before srcUrl. The service builds the URL with the token and
        // returns it in the result Bundle.
        if (serviceId != null && serviceId.length() >= 1) {
            if (srcUrl != null && srcUrl.length() >= 1) {
                return new TYTask(handler, callback) {
                    @Override
                    public void doWork() throws RemoteException {
                        mService.getTrustedURL(mResponse, serviceId, srcUrl);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("srcUrl is empty");
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }

    }

    /**
     * 绑定淘宝账号
     *
     * @param account  淘宝账号
     * @param passwd   淘宝密码
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> bindTaobao(final String account,
                                                final String passwd, TYIDManagerCallback<Bundle> callback, Handler handler) {
        // account is checked before passwd, so with both empty the message names account.
        if (account != null && account.length() >= 1) {
            if (passwd != null && passwd.length() >= 1) {
                return new TYTask(handler, callback) {
                    @Override
                    public void doWork() throws RemoteException {
                        mService.bindTaobao(mResponse, account, passwd);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("passwd is empty");
            }
        } else {
            throw new IllegalArgumentException("account is empty");
        }

    }

    /**
     * 获取TaobaoID
     *
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> getTaobaoID(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Asynchronous. The ID comes back in the result Bundle.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.getTaobaoID(mResponse);
            }
        }.start();
    }

    /**
     * 绑定指定服务的帐号
     *
     * @param serviceId 服务id
     * @param account   用户名
     * @param token     token
     * @param tokenFlag token标记
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> bind(final String serviceId,
                                          final String account, final String token, final int tokenFlag,
                                          TYIDManagerCallback<Bundle> callback, Handler handler) {
        // serviceId, account and token must be non-empty and are checked in that order. tokenFlag
        // is passed through as given, with any int value accepted.
        if (serviceId != null && serviceId.length() >= 1) {
            if (account != null && account.length() >= 1) {
                if (token != null && token.length() >= 1) {
                    return new TYTask(handler, callback) {
                        @Override
                        public void doWork() throws RemoteException {
                            mService.bindAccount(mResponse, serviceId, account,
                                    token, tokenFlag);
                        }
                    }.start();
                } else {
                    throw new IllegalArgumentException("token is empty");
                }
            } else {
                throw new IllegalArgumentException("account is empty");
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }

    }

    /**
     * 解绑指定服务的帐号
     *
     * @param serviceId
     * @param account
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> unBind(final String serviceId,
                                            final String account, TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Goes to the remote unbindAccount. Both identifiers must be non-empty, serviceId checked
        // first.
        if (serviceId != null && serviceId.length() >= 1) {
            if (account != null && account.length() >= 1) {
                return new TYTask(handler, callback) {
                    @Override
                    public void doWork() throws RemoteException {
                        mService.unbindAccount(mResponse, serviceId, account);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("account is empty");
            }
        } else {
            throw new IllegalArgumentException("serviceId is empty");
        }

    }

    /**
     * The reset.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> reset(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // No local state is touched. Whatever reset means is done by the service, and its outcome
        // arrives as a Bundle.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.reset(mResponse);
            }
        }.start();
    }

    /**
     * The clear.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> clear(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Like reset, this only forwards to the service. The manager's singleton and proxy stay as
        // they are.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.clear(mResponse);
            }
        }.start();
    }

    /**
     * query mobiles' aliyunid.
     *
     * @param mobiles
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> queryTYID(final String[] mobiles,
                                               TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Only the array is checked: null or length 0 fails, while null or empty elements inside
        // it are sent as they are. The array is read when doWork runs, which happens inside start
        // before this method returns.
        if (mobiles != null && mobiles.length != 0) {
            return new TYTask(handler, callback) {

                @Override
                public void doWork() throws RemoteException {
                    mService.queryTYID(mResponse, mobiles);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("mobiles is empty");
        }
    }

    /**
     * 修改用户密码，该接口不调用服务，直接返回code为-1的结果。
     *
     * @param password 新密码
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> changePassword(final String password,
                                                    TYIDManagerCallback<Bundle> callback, Handler handler) {
        if (password != null && password.length() >= 1) {
            return new TYTask(handler, callback) {
                public void doWork()
                        throws RemoteException {
                    // doWork never touches mService, so no RemoteException can occur. onResult
                    // calls set directly, so the task is already complete, and done() has already
                    // posted any callback, by the time start returns. getResult then returns the
                    // code -1 Bundle without waiting.
                    final Bundle result = new Bundle();
                    result.putInt("code", -1);
                    mResponse.onResult(result);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("password is empty");
        }
    }

    /**
     * 修改用户密码。
     *
     * @param oldPasswd old password
     * @param newPasswd new password
     * @param callback  callback
     * @param handler   handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> changePassword(final String oldPasswd,
                                                    final String newPasswd,
                                                    TYIDManagerCallback<Bundle> callback, Handler handler) {
        // oldPasswd is checked before newPasswd. Both are sent to the remote changePassword in
        // that order.
        if (oldPasswd != null && oldPasswd.length() >= 1) {
            if (newPasswd != null && newPasswd.length() >= 1) {
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        mService.changePassword(mResponse, oldPasswd, newPasswd);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("newPasswd is empty");
            }
        } else {
            throw new IllegalArgumentException("oldPasswd is empty");
        }
    }

    /**
     * 校验传入的tyid是否合法
     *
     * @param tyid     TYID
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */

    public TYIDManagerFuture<Bundle> validateTyid(final String tyid, TYIDManagerCallback<Bundle> callback, Handler handler) {
        // The public name differs from the remote method validateUID. Only non-emptiness is
        // checked locally.
        if (tyid != null && tyid.length() >= 1) {
            return new TYTask(handler, callback) {
                public void doWork() throws RemoteException {
                    mService.validateUID(mResponse, tyid);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("tyid is empty");
        }
    }

    /**
     * 获得验证码图片和对应的sessionId
     *
     * @param callback
     * @param handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> getCheckImageAndSession(
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Calls the remote getCheckImageAndSessionId. The image and the session value come
                // back together in one Bundle.
                mService.getCheckImageAndSessionId(mResponse);
            }
        }.start();
    }

    /**
     * 注册tyid
     *
     * @param loginId       用户名id
     * @param password      密码
     * @param sessionId     session
     * @param checkCode     code
     * @param callback      callback
     * @param handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> registerTyid(final String loginId, final String password,
                                                  final String sessionId, final String checkCode,
                                                  TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Unlike login, sessionId and checkCode are mandatory here. The four checks run in order,
        // and the first empty one names itself in the message.
        if ((null == loginId) || loginId.length() == 0) {
            throw new IllegalArgumentException("loginId is empty");
        } else if ((null == password) || password.length() == 0) {
            throw new IllegalArgumentException("password is empty");
        } else if ((null == sessionId) || sessionId.length() == 0) {
            throw new IllegalArgumentException("sessionId is empty");
        } else if ((null == checkCode) || checkCode.length() == 0) {
            throw new IllegalArgumentException("checkCode is empty");
        } else {
            return new TYTask(handler, callback) {
                public void doWork() throws RemoteException {
                    mService.registerTyid(mResponse,
                            loginId,
                            password,
                            sessionId,
                            checkCode);
                }
            }.start();
        }
    }

    public TYIDManagerFuture<Bundle> getProfile(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Read side of updateProfile. The profile comes back in the result Bundle.
                mService.getProfile(mResponse);
            }
        }.start();
    }

    /**
     * 更新用户属性，profile为至少包含两个key的JSON字符串
     *
     * @param profile  用户属性
     * @param callback callback
     * @param handler  handelr
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> updateProfile(final String profile, TYIDManagerCallback<Bundle> callback, Handler handler) {
        if (profile == null) {
            throw new IllegalArgumentException("profile is null");
        }

        JSONObject json = null;
        try {
            // The string is parsed only to validate it. The JSONObject is then discarded and the
            // original string is sent unchanged, so key order and formatting reach the service as
            // the caller wrote them.
            json = new JSONObject(profile);
            // Example: {"a":1} has length 1 and is rejected, while {"a":1,"b":2} has length 2 and
            // passes. This IllegalArgumentException is not a JSONException, so the catch below
            // lets it through unwrapped.
            if (json.length() < 2) {
                throw new IllegalArgumentException("profile is almost empty");
            }
        } catch (JSONException exception) {
            // Malformed JSON surfaces as an IllegalArgumentException with the JSONException as its
            // cause, so callers need to handle only one exception type.
            throw new IllegalArgumentException(exception);
        }

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.updateProfile(mResponse, profile);
            }
        }.start();
    }

    /**
     * 获得绑定的手机号
     *
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> getMobileBound(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous form. peekMobileBound below asks the service directly and returns a
                // String.
                mService.getMobileBound(mResponse);
            }
        }.start();
    }

    /**
     * 获得绑定的手机号(马上返回)
     *
     * @return 手机号
     * @throws RemoteException
     */
    public String peekMobileBound()
            throws RemoteException {
        // Unlike the other synchronous getters, this one neither catches RemoteException nor calls
        // reGetService. The exception reaches the caller, and the proxy is not refreshed.
        return mService.peekMobile();
    }

    /**
     * 校验验证码
     *
     * @param sessionId sessionId
     * @param checkCode checkCode
     * @param callback  callback
     * @param handler   handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> validateCaptcha(
            final String sessionId, final String checkCode,
            TYIDManagerCallback<Bundle> callback, Handler handler) {
        // sessionId is checked before checkCode. Both are sent to the remote validateCaptcha.
        if (sessionId != null && sessionId.length() >= 1) {
            if (checkCode != null && checkCode.length() >= 1) {
                return new TYTask(handler, callback) {
                    public void doWork()
                            throws RemoteException {
                        mService.validateCaptcha(mResponse, sessionId, checkCode);
                    }
                }.start();
            } else {
                throw new IllegalArgumentException("checkCode is empty");
            }
        } else {
            throw new IllegalArgumentException("sessionId is empty");
        }
    }

    /**
     * 获取短信验证码
     *
     * @param mobile   mobile number
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> getCheckSMS(final String mobile, TYIDManagerCallback<Bundle> callback, Handler handler) {
        if (mobile != null && mobile.length() >= 1) {
            return new TYTask(handler, callback) {
                public void doWork()
                        throws RemoteException {
                    // Only a non-empty mobile is required. The number's format is not checked
                    // here.
                    mService.getCheckSMS(mResponse, mobile);
                }
            }.start();
        } else {
            throw new IllegalArgumentException("mobile is empty");
        }
    }

    /**
     * 获取短信会话
     *
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> getSmsSession(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // No arguments besides the Response. The session comes back in the result Bundle.
                mService.getSmsSession(mResponse);
            }
        }.start();
    }

    /**
     * getQuestions.
     *
     * @param callback
     * @param handler
     * @return
     */
    public TYIDManagerFuture<Bundle> getQuestions(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // Asynchronous, with no local checks.
                mService.getQuestions(mResponse);
            }
        }.start();
    }

    /**
     * 捕获RemoteException后，重新从TyidService获取binder并重建mService
     */
    private void reGetService() {
        // Holds the same class lock as the get overloads. It never touches mTYIDManager, so the
        // singleton survives and only its proxy is replaced.
        synchronized (TYIDManager.class) {
            IBinder binder = (IBinder) mContext.getSystemService("TyidService");
            // If the service is still not registered, the old proxy is kept. The next call then
            // fails again and retries this lookup.
            if (binder == null)
                return;
            ITYIDService service = ITYIDService.Stub.asInterface(binder);
            if (service == null) {
                return;
            }
            // Later tasks and synchronous calls read mService when they run, so they pick up the
            // new proxy. Calls that already failed are not replayed.
            mService = service;
        }

    }

    /**
     * 解绑手机号码
     *
     * @param callback callback
     * @param handler  handler
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> unbindMobile(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous, with no arguments besides the Response.
                mService.unbindMobile(mResponse);
            }
        }.start();
    }


    //远程调用任务，结果由服务通过Response回传
    private abstract class TYTask extends FutureTask<Bundle>
            implements TYIDManagerFuture<Bundle> {

        /**
         * @param handler  如果不填写这个参数，默认运行在主线程
         * @param callback 获取服务端返回信息，可以为null
         */
        public TYTask(Handler handler, final TYIDManagerCallback<Bundle> callback) {
            // run() is never invoked on this FutureTask, so this callable never executes. The task
            // completes only when Response.onResult or onError calls set(), or when it is
            // cancelled.
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            // The handler may be null. postToHandler replaces it with the main handler only at
            // posting time, so a null is kept here.
            mHandler = handler;
            mCallback = callback;
            // Each task gets its own Response, so a reply from the service completes only the
            // future that made the request.
            mResponse = new Response();
        }

        public final TYIDManagerFuture<Bundle> start() {
            try {
                // doWork runs synchronously on the caller's thread. Only the act of issuing the
                // request happens here, and the result arrives later through mResponse.
                doWork();
            } catch (RemoteException e) {
                Log.d("tyid", "service dead. have catch RemoteException.");
                // On failure the task completes at once with code -10, so getResult and the
                // callback both see an answer instead of waiting forever. The result is delivered
                // before reGetService, and the request is not retried on the new proxy.
                Bundle result = new Bundle();
                result.putInt("code", -10);
                mResponse.onResult(result);
                reGetService();
            }
            return this;
        }

        /**
         * Each implementation must arrange for mResponse to be called, either by handing it to the
         * service or by calling it directly. Otherwise nothing completes the future, and getResult
         * without a timeout never returns.
         */
        public abstract void doWork()
                throws RemoteException;


        /**
         * A null timeout waits without limit, so getResult() blocks until the service calls
         * onResult or onError. The finally block cancels the task on every exit. After a normal
         * result this has no effect, because a completed FutureTask cannot be cancelled. After a
         * timeout or interrupt it completes the task as cancelled, which fires done() and posts
         * the callback.
         */
        private Bundle internalGetResult(Long timeout, TimeUnit unit)
                throws TYIDException, IOException {
            try {
                if (timeout == null) {
                    return get();
                } else {
                    return get(timeout, unit);
                }
            } catch (CancellationException e) {
                // Raised when the task was cancelled earlier, for instance by a previous getResult
                // that timed out. A second getResult on that future therefore fails at once with
                // TYIDException.
                throw new TYIDException();
            } catch (TimeoutException e) {
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                }
                if (cause instanceof UnsupportedOperationException) {
                    throw new TYIDException(cause);
                }
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            } finally {
                cancel(true);
            }
            // Reached only after TimeoutException or InterruptedException. Example: getResult(3,
            // SECONDS) with no reply in 3 seconds goes through the empty catch, the finally
            // cancels the task, and this line throws a TYIDException with no cause.
            throw new TYIDException();
        }

        @Override
        public Bundle getResult()
                throws TYIDException, IOException {
            // Passing null selects the untimed get, which waits until Response sets a result or
            // the task is cancelled.
            return internalGetResult(null, null);
        }


        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws TYIDException, IOException {
            // Autoboxing makes timeout non-null, so the timed get is always used here. A timeout
            // of 0 returns only an already completed result and otherwise ends in TYIDException.
            return internalGetResult(timeout, unit);
        }

        @Override
        protected void done() {
            // FutureTask calls done once, when the task first completes, whether through set or
            // cancel. It runs on the completing thread: a binder thread for service replies, the
            // caller of start for synchronous completions, or the getResult thread after a
            // timeout.
            if (this.mCallback != null) {
                postToHandler(this.mHandler, this.mCallback, this);
            }
        }

        /**
         * Target thread for the callback. When null, postToHandler uses the manager's main-thread
         * handler.
         */
        private final Handler mHandler;
        /**
         * May be null, in which case done posts nothing and the caller must use getResult.
         */
        final TYIDManagerCallback<Bundle> mCallback;
        /**
         * Binder stub handed to the service so that it can report back across processes.
         */
        final Response mResponse;

        /**
         * One Response exists per task. The service calls it from a binder thread, and its only
         * effect is to complete the enclosing FutureTask.
         */
        private class Response
                extends ITYIDManagerResponse.Stub {
            private Response() {
            }

            /**
             * FutureTask.set takes effect only while the task is still pending. A second onResult
             * or onError, or a reply arriving after cancellation, is silently ignored. A null
             * bundle completes the task with a null result.
             */
            public void onResult(Bundle bundle) {
                set(bundle);
            }

            /**
             * Completes the future with a Bundle holding the error's "code" and "message".
             */
            public void onError(int code, String message) {
                // Service errors are not turned into exceptions. getResult returns this Bundle
                // normally, so callers must check "code" on every result.
                Bundle result = new Bundle();
                result.putInt("code", code);
                result.putString("message", message);
                set(result);
            }
        }

    }

    private void postToHandler(Handler handler, final TYIDManagerCallback<Bundle> callback
            , final TYIDManagerFuture<Bundle> future) {
        // The null fallback is decided per post, so each task can use a different Handler.
        handler = handler == null ? mMainHandler : handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback receives the completed future itself and reads the outcome through
                // getResult, which returns at once because the task is already done. A cancelled
                // task instead makes getResult throw TYIDException.
                callback.run(future);
            }
        });
    }

    public TYIDManagerFuture<Bundle> yunosRegister(final String accountName,
                                                   final String password,
                                                   final String code,
                                                   TYIDManagerCallback<Bundle> callback, Handler handler) {
        // Only accountName and password are checked. code is sent as given and may be null.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosRegister(mResponse,
                        accountName,
                        password,
                        code);
            }
        }.start();
    }

    /**
     * Only accountName and password are required. loginType and the two captcha fields may be null
     * and are sent unchanged.
     */
    public TYIDManagerFuture<Bundle> yunosLogin(final String accountName,
                                                final String loginType,
                                                final String password,
                                                final String captchaSessionId,
                                                final String captchaCode,
                                                TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosLogin(mResponse,
                        accountName,
                        loginType,
                        password,
                        captchaSessionId,
                        captchaCode);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetToken(final String appKey,
                                                   TYIDManagerCallback<Bundle> callback, Handler handler) {

        // An empty appKey throws before any task is created, so no callback fires for it.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is empty");
        }

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosGetToken(mResponse, appKey);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetMobileCode(final String mobile,
                                                        final String securityCode,
                                                        TYIDManagerCallback<Bundle> callback, Handler handler) {

        // No local checks: mobile and securityCode may be null or empty and are sent to the
        // service as they are.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosGetMobileCode(mResponse, mobile, securityCode);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckMobileCode(final String mobile,
                                                          final String code,
                                                          TYIDManagerCallback<Bundle> callback, Handler handler) {

        // Forwards mobile and code without checks. The verdict arrives in the result Bundle.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosCheckMobileCode(mResponse, mobile, code);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckMobileForReg(final String mobile,
                                                            TYIDManagerCallback<Bundle> callback, Handler handler) {

        // Unchecked mobile, sent as given. The answer on registration comes back asynchronously.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosCheckMobileForReg(mResponse, mobile);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckMobileForLogin(final String mobile,
                                                              TYIDManagerCallback<Bundle> callback, Handler handler) {

        // Same shape as yunosCheckMobileForReg, but calls the login-side remote check.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosCheckMobileForLogin(mResponse, mobile);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckAccountForLogin(final String account,
                                                               final String loginType,
                                                               TYIDManagerCallback<Bundle> callback, Handler handler) {

        // The public name differs from the remote method yunosCheckIDForLogin. account and
        // loginType are sent unchecked.
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                mService.yunosCheckIDForLogin(mResponse, account, loginType);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetBarCode(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous, with no arguments besides the Response. The code comes back in the
                // result Bundle.
                mService.yunosGetBarCode(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosSendBarCode(final String barCode, final String appToken, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // barCode and appToken are not checked locally and are forwarded as given.
                mService.yunosSendBarCode(mResponse, barCode, appToken);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosLoginByBarCode(final String barcode, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Forwards the bar code unchecked. The login outcome arrives through the Response.
                mService.yunosLoginByBarCode(mResponse, barcode);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosActiveAccount(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // No arguments besides the Response. Activation happens in the service.
                mService.yunosActiveAccount(mResponse);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosGetCheckCode(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous fetch. yunosValidateCheckCode takes the value the user enters.
                mService.yunosGetCheckCode(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosValidateCheckCode(final String securityCode, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // securityCode is forwarded without local checks.
                mService.yunosValidateCheckCode(mResponse, securityCode);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosRefreshToken(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous, with no local state touched. Synchronous reads such as
                // yunosPeekToken show whatever the service holds afterwards.
                mService.yunosRefreshToken(mResponse);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosValidateToken(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous check of the current token, with no arguments besides the Response.
                mService.yunosValidateToken(mResponse);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosValidatePassword(final String password, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // password is not checked locally. Null and "" reach the service as they are.
                mService.yunosValidatePassword(mResponse, password);
            }
        }.start();

    }

    public TYIDManagerFuture<Bundle> yunosValidateAccount(final String accountName, final String accountHint, final String password,
                                                          TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // The parameters arrive as accountName, accountHint, password, but are sent to the
                // service as accountName, password, accountHint. Keep that order if either
                // signature changes.
                mService.yunosValidateAccount(mResponse, accountName, password, accountHint);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosFindOldAccount(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous, with no arguments besides the Response.
                mService.yunosFindOldAccount(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckCanMove(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // Asynchronous, with no arguments besides the Response. The answer arrives in the
                // result Bundle.
                mService.yunosCheckCanMove(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCheckOldAccountLogin(String account, String password, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork()
                    throws RemoteException {
                // account and password are not declared final but are captured by the anonymous
                // class. Java permits this because they are never reassigned.
                mService.yunosCheckOldAccountLogin(mResponse, account, password);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosKPMove(String kp, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // kp is captured like the parameters above and forwarded without checks.
                mService.yunosKPMove(mResponse, kp);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetSmsGateway(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // Asynchronous. The gateway value from this result has the same type as the
                // argument yunosGetMobileNumAndCode takes.
                mService.yunosGetSmsGateway(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetMobileNumAndCode(String gateway, TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // gateway is forwarded unchecked.
                mService.yunosGetMobileNumAndCode(mResponse, gateway);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosGetUserInfo(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // Asynchronous, with no arguments besides the Response.
                mService.yunosGetUserInfo(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosInvalidateToken(TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                // Asynchronous, with no local state touched.
                mService.yunosInvalidateToken(mResponse);
            }
        }.start();
    }

    public TYIDManagerFuture<Bundle> yunosCommonApi(TYIDManagerCallback<Bundle> callback, HashMap<String, String> args, String secret
            , Handler handler) {
        // args must be non-null and carry a non-empty "api" entry. Both conditions are checked
        // before any iteration, so a null map never reaches the loop.
        if (args == null || TextUtils.isEmpty(args.get("api")))
            throw new IllegalArgumentException("api method is empty");

        // 只把非空的键值对放入JSON
        JSONObject jsondata = new JSONObject();
        // Each entry is copied into the JSON only when both key and value are non-empty. Example:
        // {"api":"x","p":"","q":"1"} becomes {"api":"x","q":"1"}, with key order following the
        // HashMap's iteration.
        Set<Map.Entry<String, String>> entries = args.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String v = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(v)) {
                try {
                    // A String value under a non-empty key is what put accepts. A JSONException at
                    // this point would just drop that entry.
                    jsondata.put(key, v);
                } catch (JSONException e) {
                }
            }
        }

        // The JSON is built on the calling thread before the task exists, so later changes to args
        // do not affect the request. secret is not part of the JSON and is sent separately.
        final String data = jsondata.toString();

        return new TYTask(handler, callback) {
            public void doWork() throws RemoteException {
                mService.yunosCommonApi(mResponse, data, secret);
            }
        }.start();
    }

    public int yunosGetLoginState() {
        try {
            // Synchronous. On failure it returns 201, whereas getLoginState returns -10, so each
            // caller must test against its own method's fallback.
            return mService.yunosGetLoginState();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return 201;
        }
    }

    public String yunosGetLoginId() {
        try {
            // Synchronous. Null is returned when the call fails, after the proxy is refreshed.
            return mService.yunosGetLoginId();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    public String yunosGetKP() {
        try {
            // Same failure handling as yunosGetLoginId.
            return mService.yunosGetKP();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    public String yunosGetLoginSite() {
        try {
            // Same failure handling as yunosGetLoginId: log, refresh the proxy, return null.
            return mService.yunosGetLoginSite();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    public int yunosLogout() {
        try {
            // Calls the remote yunosClearIDAndToken synchronously and returns its int. 201 is the
            // same fallback that yunosGetLoginState uses.
            return mService.yunosClearIDAndToken();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return 201;
        }
    }

    /**
     * An empty appKey throws before any remote call.
     */
    public Bundle yunosPeekToken(String appKey) {
        if (TextUtils.isEmpty(appKey))
            throw new IllegalArgumentException("appKey is empty");

        try {
            return mService.yunosPeekToken(appKey);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            // Unlike peekToken, which returns null on failure, this method always returns a
            // Bundle. On failure it carries code 201, so callers can read "code" without a null
            // check.
            Bundle data = new Bundle();
            data.putInt("code", 201);
            return data;
        }
    }

    /**
     * Process-wide instance, written only inside the class-locked blocks of the get overloads and
     * never reset.
     */
    private static TYIDManager mTYIDManager = null;
    /**
     * Context from the first successful get, used for the main looper and for reGetService
     * lookups.
     */
    private final Context mContext;
    /**
     * Current service proxy, set in the constructor and replaced by reGetService after a
     * RemoteException. Each call reads it when it runs.
     */
    private ITYIDService mService = null;
}
