// Stand-in for the Google services' video controller binder interface: only what ll calls, a(IBinder).
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface jc extends IInterface {

    abstract class a extends Binder implements jc {
        public a() {
            attachInterface(this, "stub.ads.IVideoController");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Null for null, the local object when the binder has one, else a proxy holding it.
        public static jc a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("stub.ads.IVideoController");
            return local instanceof jc ? (jc) local : new a_2(binder);
        }

        private static class a_2 implements jc {
            private IBinder binder;

            a_2(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
