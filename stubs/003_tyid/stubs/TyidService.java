/*
 * Stand-in for "TyidService", the system's sign-in service, which can't be had here and is not
 * rebuilt. It takes every ITYIDService call: an asynchronous one (its first argument is the
 * response) answers at once through the response with a Bundle holding "code" 200, the call's
 * name ("method") and its other arguments as text ("args"); a synchronous one answers with a
 * value made from its name and arguments: "name(arg, ...)" for a String, that Bundle for a
 * Bundle, 200 for an int. TyidSystemContext hands its binder out as the system service.
 */
package stubs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.aliyun.ams.tyid.ITYIDManagerResponse;
import com.aliyun.ams.tyid.service.ITYIDService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class TyidService implements InvocationHandler {

    public static final int OK = 200;

    private final Binder mBinder = new Binder();

    public TyidService() {
        ITYIDService service = (ITYIDService) Proxy.newProxyInstance(ITYIDService.class.getClassLoader(),
                new Class<?>[] {ITYIDService.class}, this);
        mBinder.attachInterface(service, ITYIDService.class.getName());
    }

    /** The service's binder, as the system hands it out. */
    public IBinder asBinder() {
        return mBinder;
    }

    private static Bundle result(String method, Object[] args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", OK);
        bundle.putString("method", method);
        bundle.putStringArray("args", texts);
        return bundle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String name = method.getName();
        Object[] values = args == null ? new Object[0] : args;
        if ("asBinder".equals(name)) {
            return mBinder;
        }
        if (values.length > 0 && values[0] instanceof ITYIDManagerResponse) {
            ((ITYIDManagerResponse) values[0]).onResult(result(name, Arrays.copyOfRange(values, 1, values.length)));
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return OK;
        }
        if (type == String.class) {
            return name + "(" + String.join(", ", result(name, values).getStringArray("args")) + ")";
        }
        return type == Bundle.class ? result(name, values) : null;
    }
}
