/*
 * Stand-in for the system side of "TyidService": a Context whose getSystemService("TyidService")
 * returns the binder it was given, as the system would hand out the account service's binder.
 * Everything else goes to the wrapped context.
 */
package stubs;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;

public class TyidSystemContext extends ContextWrapper {

    private final IBinder mBinder;

    public TyidSystemContext(Context base, IBinder binder) {
        super(base);
        mBinder = binder;
    }

    @Override
    public Object getSystemService(String name) {
        return "TyidService".equals(name) ? mBinder : super.getSystemService(name);
    }
}
