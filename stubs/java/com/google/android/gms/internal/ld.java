// Stand-in for the Google services' native image binder interface: only what ll calls, a(IBinder).
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ld extends IInterface {

    abstract class a extends Binder implements ld {
        public a() {
            attachInterface(this, "stub.ads.INativeImage");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Null for null, the local object when the binder has one, else a proxy holding it.
        public static ld a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("stub.ads.INativeImage");
            return local instanceof ld ? (ld) local : new a_2(binder);
        }

        private static class a_2 implements ld {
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
