// Stand-in for the Google services' object wrapper binder interface: only what ll calls, a(IBinder).
package com.google.android.gms.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {

    abstract class a_2 extends Binder implements a {
        public a_2() {
            attachInterface(this, "stub.dynamic.IObjectWrapper");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Null for null, the local object when the binder has one, else a proxy holding it.
        public static a a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("stub.dynamic.IObjectWrapper");
            return local instanceof a ? (a) local : new a_3(binder);
        }

        private static class a_3 implements a {
            private IBinder binder;

            a_3(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
