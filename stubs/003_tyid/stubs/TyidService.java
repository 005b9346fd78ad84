/*
 * Stand-in for "TyidService", the system's sign-in service, which can't be had here and is not
 * rebuilt. Every asynchronous call answers at once through its response with a Bundle holding
 * "code" 200, the call's name ("method") and its arguments as text ("args"); every synchronous
 * call answers with a value made from its name and arguments: "name(arg, ...)" for a String, that
 * Bundle for a Bundle, 200 for an int. TyidSystemContext hands it out as the system service.
 */
package stubs;

import android.os.Bundle;
import android.os.RemoteException;

import com.aliyun.ams.tyid.ITYIDManagerResponse;
import com.aliyun.ams.tyid.service.ITYIDService;

public class TyidService extends ITYIDService.Stub {

    public static final int OK = 200;

    private static Bundle result(String method, Object... args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", OK);
        bundle.putString("method", method);
        bundle.putStringArray("args", texts);
        return bundle;
    }

    private static void answer(ITYIDManagerResponse response, String method, Object... args)
            throws RemoteException {
        response.onResult(result(method, args));
    }

    private static String text(String method, Object... args) {
        return method + "(" + String.join(", ", result(method, args).getStringArray("args")) + ")";
    }

    @Override
    public void login(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "login", account, password, sessionId, checkCode);
    }

    @Override
    public void validateAccount(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "validateAccount", account, password, sessionId, checkCode);
    }

    @Override
    public void registerForYunOS(ITYIDManagerResponse response, String accountName, String password, String mobile) throws RemoteException {
        answer(response, "registerForYunOS", accountName, password, mobile);
    }

    @Override
    public void loginAlipay(ITYIDManagerResponse response, String alipay_userid, String alipay_token, String mobile, boolean oneKey) throws RemoteException {
        answer(response, "loginAlipay", alipay_userid, alipay_token, mobile, oneKey);
    }

    @Override
    public void getAlipayID(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAlipayID");
    }

    @Override
    public void getCookie(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getCookie");
    }

    @Override
    public void getAlipayPartnerInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAlipayPartnerInfo");
    }

    @Override
    public void logout(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "logout");
    }

    @Override
    public void setAccountInfo(Bundle accountinfo) throws RemoteException {
        // Nothing reads it back.
    }

    @Override
    public int getLoginState() throws RemoteException {
        return OK;
    }

    @Override
    public void getAccountInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAccountInfo");
    }

    @Override
    public void queryFastRegister(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "queryFastRegister");
    }

    @Override
    public void changePasswdandQuestion(ITYIDManagerResponse response, String password, String passwordQuestion_code, String passwordQuestion_answer, String passwordQuestion) throws RemoteException {
        answer(response, "changePasswdandQuestion", password, passwordQuestion_code, passwordQuestion_answer, passwordQuestion);
    }

    @Override
    public String getAliyunID() throws RemoteException {
        return text("getAliyunID");
    }

    @Override
    public String getNickName() throws RemoteException {
        return text("getNickName");
    }

    @Override
    public String getTYID() throws RemoteException {
        return text("getTYID");
    }

    @Override
    public void changeAliyunID(ITYIDManagerResponse response, String newAliyunID) throws RemoteException {
        answer(response, "changeAliyunID", newAliyunID);
    }

    @Override
    public void bindAlipay(ITYIDManagerResponse response, String alipayUserID) throws RemoteException {
        answer(response, "bindAlipay", alipayUserID);
    }

    @Override
    public String getSignedUrl(String url) throws RemoteException {
        return text("getSignedUrl", url);
    }

    @Override
    public void getAliServiceList(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAliServiceList");
    }

    @Override
    public void getBoundServiceList(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getBoundServiceList");
    }

    @Override
    public void getServiceAccount(ITYIDManagerResponse response, String serviceId) throws RemoteException {
        answer(response, "getServiceAccount", serviceId);
    }

    @Override
    public void getServiceToken(ITYIDManagerResponse response, String serviceId, String appKey) throws RemoteException {
        answer(response, "getServiceToken", serviceId, appKey);
    }

    @Override
    public void getServiceToken_Deprecated(ITYIDManagerResponse response, String serviceId) throws RemoteException {
        answer(response, "getServiceToken_Deprecated", serviceId);
    }

    @Override
    public Bundle peekServiceToken(String serviceId, String appKey) throws RemoteException {
        return result("peekServiceToken", serviceId, appKey);
    }

    @Override
    public String peekServiceToken_Deprecated(String serviceId) throws RemoteException {
        return text("peekServiceToken_Deprecated", serviceId);
    }

    @Override
    public void getTrustedURL(ITYIDManagerResponse response, String serviceId, String srcUrl) throws RemoteException {
        answer(response, "getTrustedURL", serviceId, srcUrl);
    }

    @Override
    public void bindTaobao(ITYIDManagerResponse response, String account, String passwd) throws RemoteException {
        answer(response, "bindTaobao", account, passwd);
    }

    @Override
    public void getTaobaoID(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getTaobaoID");
    }

    @Override
    public void bindAccount(ITYIDManagerResponse response, String serviceId, String account, String token, int tokenFlag) throws RemoteException {
        answer(response, "bindAccount", serviceId, account, token, tokenFlag);
    }

    @Override
    public void unbindAccount(ITYIDManagerResponse response, String serviceId, String account) throws RemoteException {
        answer(response, "unbindAccount", serviceId, account);
    }

    @Override
    public void reset(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "reset");
    }

    @Override
    public void clear(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "clear");
    }

    @Override
    public void queryTYID(ITYIDManagerResponse response, String[] mobiles) throws RemoteException {
        answer(response, "queryTYID", (Object[]) mobiles);
    }

    @Override
    public void changePassword(ITYIDManagerResponse response, String oldPasswd, String newPasswd) throws RemoteException {
        answer(response, "changePassword", oldPasswd, newPasswd);
    }

    @Override
    public void validateUID(ITYIDManagerResponse response, String tyid) throws RemoteException {
        answer(response, "validateUID", tyid);
    }

    @Override
    public void getCheckImageAndSessionId(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getCheckImageAndSessionId");
    }

    @Override
    public void registerTyid(ITYIDManagerResponse response, String loginId, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "registerTyid", loginId, password, sessionId, checkCode);
    }

    @Override
    public void getProfile(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getProfile");
    }

    @Override
    public void updateProfile(ITYIDManagerResponse response, String profile) throws RemoteException {
        answer(response, "updateProfile", profile);
    }

    @Override
    public void getMobileBound(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getMobileBound");
    }

    @Override
    public String peekMobile() throws RemoteException {
        return text("peekMobile");
    }

    @Override
    public void validateCaptcha(ITYIDManagerResponse response, String sessionId, String checkCode) throws RemoteException {
        answer(response, "validateCaptcha", sessionId, checkCode);
    }

    @Override
    public void getCheckSMS(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "getCheckSMS", mobile);
    }

    @Override
    public void getSmsSession(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getSmsSession");
    }

    @Override
    public void getQuestions(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getQuestions");
    }

    @Override
    public void unbindMobile(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "unbindMobile");
    }

    @Override
    public void yunosRegister(ITYIDManagerResponse response, String accountName, String password, String code) throws RemoteException {
        answer(response, "yunosRegister", accountName, password, code);
    }

    @Override
    public void yunosLogin(ITYIDManagerResponse response, String accountName, String loginType, String password, String captchaSessionId, String captchaCode) throws RemoteException {
        answer(response, "yunosLogin", accountName, loginType, password, captchaSessionId, captchaCode);
    }

    @Override
    public void yunosGetToken(ITYIDManagerResponse response, String appKey) throws RemoteException {
        answer(response, "yunosGetToken", appKey);
    }

    @Override
    public void yunosGetMobileCode(ITYIDManagerResponse response, String mobile, String securityCode) throws RemoteException {
        answer(response, "yunosGetMobileCode", mobile, securityCode);
    }

    @Override
    public void yunosCheckMobileCode(ITYIDManagerResponse response, String mobile, String code) throws RemoteException {
        answer(response, "yunosCheckMobileCode", mobile, code);
    }

    @Override
    public void yunosCheckMobileForReg(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "yunosCheckMobileForReg", mobile);
    }

    @Override
    public void yunosCheckMobileForLogin(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "yunosCheckMobileForLogin", mobile);
    }

    @Override
    public void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType) throws RemoteException {
        answer(response, "yunosCheckIDForLogin", account, loginType);
    }

    @Override
    public void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetBarCode");
    }

    @Override
    public void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken) throws RemoteException {
        answer(response, "yunosSendBarCode", barCode, appToken);
    }

    @Override
    public void yunosLoginByBarCode(ITYIDManagerResponse response, String barcode) throws RemoteException {
        answer(response, "yunosLoginByBarCode", barcode);
    }

    @Override
    public void yunosActiveAccount(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosActiveAccount");
    }

    @Override
    public void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetCheckCode");
    }

    @Override
    public void yunosValidateCheckCode(ITYIDManagerResponse response, String securityCode) throws RemoteException {
        answer(response, "yunosValidateCheckCode", securityCode);
    }

    @Override
    public void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosRefreshToken");
    }

    @Override
    public void yunosValidateToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosValidateToken");
    }

    @Override
    public void yunosValidatePassword(ITYIDManagerResponse response, String password) throws RemoteException {
        answer(response, "yunosValidatePassword", password);
    }

    @Override
    public void yunosValidateAccount(ITYIDManagerResponse response, String accountName, String password, String accountHint) throws RemoteException {
        answer(response, "yunosValidateAccount", accountName, password, accountHint);
    }

    @Override
    public void yunosFindOldAccount(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosFindOldAccount");
    }

    @Override
    public void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosCheckCanMove");
    }

    @Override
    public void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String password) throws RemoteException {
        answer(response, "yunosCheckOldAccountLogin", account, password);
    }

    @Override
    public void yunosKPMove(ITYIDManagerResponse response, String kp) throws RemoteException {
        answer(response, "yunosKPMove", kp);
    }

    @Override
    public void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetSmsGateway");
    }

    @Override
    public void yunosGetMobileNumAndCode(ITYIDManagerResponse response, String gateway) throws RemoteException {
        answer(response, "yunosGetMobileNumAndCode", gateway);
    }

    @Override
    public void yunosGetUserInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetUserInfo");
    }

    @Override
    public void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosInvalidateToken");
    }

    @Override
    public void yunosCommonApi(ITYIDManagerResponse response, String data, String secret) throws RemoteException {
        answer(response, "yunosCommonApi", data, secret);
    }

    @Override
    public int yunosGetLoginState() throws RemoteException {
        return OK;
    }

    @Override
    public String yunosGetLoginId() throws RemoteException {
        return text("yunosGetLoginId");
    }

    @Override
    public String yunosGetKP() throws RemoteException {
        return text("yunosGetKP");
    }

    @Override
    public String yunosGetLoginSite() throws RemoteException {
        return text("yunosGetLoginSite");
    }

    @Override
    public int yunosClearIDAndToken() throws RemoteException {
        return OK;
    }

    @Override
    public Bundle yunosPeekToken(String appKey) throws RemoteException {
        return result("yunosPeekToken", appKey);
    }
}
