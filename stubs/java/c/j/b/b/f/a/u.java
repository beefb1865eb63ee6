// Stand-in for Google Mobile Ads' internal ad manager of a banner: B() tells whether a load is in flight.
package c.j.b.b.f.a;

import android.os.RemoteException;

public class u {
    public boolean loading;

    public boolean B() throws RemoteException {
        return loading;
    }
}
