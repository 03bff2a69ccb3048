/*
 * Defines a Binder remote interface identified by one descriptor string, with a server-side stub
 * and a client-side proxy. The stub a maps each incoming transaction code in onTransact to the
 * matching abstract method and writes the method's result into the reply. The proxy a_2 turns each
 * call into a transact with the same code, writing arguments and reading results in the order the
 * stub uses. a.a(IBinder) chooses between the local object and a proxy. Codes 1 to 10 map
 * one-to-one to the ten methods, so both sides must be changed together.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ll extends IInterface {
    /**
     * Transaction code 1: one string argument, one string result.
     */
    String a(String value) throws RemoteException;

    /**
     * Code 3: returns a string list.
     */
    List<String> a() throws RemoteException;

    /**
     * Code 10: sends a binder and gets a boolean back as an int.
     */
    boolean a(com.google.android.gms.a.a remoteObject) throws RemoteException;

    /**
     * Code 7: the result comes back as a binder and is converted by jc.a.a.
     */
    jc b() throws RemoteException;

    /**
     * Code 2: a string argument, with the result returned as a binder.
     */
    ld b(String value) throws RemoteException;

    /**
     * Code 6: no arguments and no result.
     */
    void c() throws RemoteException;

    /**
     * Code 5: a string argument and no result.
     */
    void c(String value) throws RemoteException;

    /**
     * Code 9: the result comes back as a binder.
     */
    com.google.android.gms.a.a d() throws RemoteException;

    /**
     * Code 8: no arguments and no result.
     */
    void e() throws RemoteException;

    /**
     * Code 4: returns a string.
     */
    String l() throws RemoteException;

    public abstract static class a extends Binder implements ll {
        /**
         * Registering this object under the descriptor lets queryLocalInterface return it, which
         * a(IBinder) relies on to skip marshalling when the caller is in the same process.
         */
        public a() {
            this.attachInterface(this, "com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
        }

        /**
         * Returns null for a null binder. It returns the local object when the binder answers the
         * descriptor with an ll instance, and otherwise a new proxy that wraps the binder.
         */
        public static ll a(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                return (ll)(localInterface != null && localInterface instanceof ll?(ll)localInterface: new a_2(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so passing it to another process sends this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, calls the method, then calls writeNoException before
            // writing any result, so the proxy's readException reads the status first. Returning
            // true marks the code as handled.
            String stringResult;
            switch(code) {
                case 1:
                    // enforceInterface throws if the parcel does not begin with this descriptor
                    // token, which every proxy call writes first.
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    String text = this.a(data.readString());
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    ld image = this.b(data.readString());
                    reply.writeNoException();
                    // A null result is sent as a null binder instead of calling asBinder() on
                    // null.
                    reply.writeStrongBinder(image != null?image.asBinder():null);
                    return true;
                case 3:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    List<String> names = this.a();
                    reply.writeNoException();
                    reply.writeStringList(names);
                    return true;
                case 4:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    stringResult = this.l();
                    reply.writeNoException();
                    reply.writeString(stringResult);
                    return true;
                case 5:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.c(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.c();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    jc controller = this.b();
                    reply.writeNoException();
                    reply.writeStrongBinder(controller != null?controller.asBinder():null);
                    return true;
                case 8:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.e();
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    com.google.android.gms.a.a remoteObject = this.d();
                    reply.writeNoException();
                    reply.writeStrongBinder(remoteObject != null?remoteObject.asBinder():null);
                    return true;
                case 10:
                    data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    // The incoming binder is converted with a.a_2.a before it reaches the method.
                    boolean booleanResult = this.a(com.google.android.gms.a.a.a_2.a(data.readStrongBinder()));
                    reply.writeNoException();
                    // A boolean crosses as an int: 1 for true and 0 for false.
                    reply.writeInt(booleanResult?1:0);
                    return true;
                // This is the value of IBinder.INTERFACE_TRANSACTION. It answers a descriptor
                // query with the bare descriptor, so there is no token check and no status header.
                case 1598968902:
                    reply.writeString("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class a_2 implements ll {
            /**
             * The remote binder that every call is sent through. asBinder returns it, so the proxy
             * can be passed on unchanged.
             */
            private IBinder a_4;

            a_2(IBinder binder) {
                this.a_4 = binder;
            }

            @Override
            public String a(String value) throws RemoteException {
                // Pattern shared by every proxy method: obtain two parcels, write the descriptor
                // token and then the arguments in the order the stub reads them, and transact with
                // flags 0 so the call waits for the reply. readException then rethrows any remote
                // exception before the result is read. The finally block recycles both parcels
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    data.writeString(value);
                    this.a_4.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<String> a() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<String> result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(3, data, reply, 0);
                    reply.readException();
                    // If the stub wrote a null list, it comes back as null rather than as an empty
                    // list.
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean a(com.google.android.gms.a.a remoteObject) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    // A null argument is sent as a null binder.
                    data.writeStrongBinder(remoteObject != null?remoteObject.asBinder():null);
                    this.a_4.transact(10, data, reply, 0);
                    reply.readException();
                    // Any nonzero int is read as true, which matches the 1 or 0 written by the
                    // stub.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IBinder asBinder() {
                return this.a_4;
            }

            @Override
            public jc b() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                jc result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(7, data, reply, 0);
                    reply.readException();
                    // The returned binder is converted back to a jc by jc.a.a.
                    result = jc.a.a(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ld b(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ld result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    data.writeString(value);
                    this.a_4.transact(2, data, reply, 0);
                    reply.readException();
                    result = ld.a.a(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void c() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void c(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    data.writeString(value);
                    this.a_4.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public com.google.android.gms.a.a d() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                com.google.android.gms.a.a result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(9, data, reply, 0);
                    reply.readException();
                    // The returned binder is converted with a.a_2.a, mirroring how the stub reads
                    // this type in code 10.
                    result = com.google.android.gms.a.a.a_2.a(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void e() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String l() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    this.a_4.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
