/*
 * Declares the five calls a plug-in makes on the host and the host-side Stub that unpacks them
 * from binder transactions. Each handled transaction checks the interface token, reads the
 * arguments in declared order, calls the method, then writes a no-exception marker and any result.
 */
package com.tencent.mtt.plugin.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host's interface for plug-ins (an AIDL interface): a plug-in registers itself, hands back
 * results, reads and writes browser settings by key and counts user behaviour.
 */
public interface BrowserInterfaceAIDL extends IInterface {
    void registerCall(PluginInterfaceAIDL plugin) throws RemoteException;

    void onResult(Bundle bundle, int requestID) throws RemoteException;

    boolean setSetting(String key, Bundle values) throws RemoteException;

    Bundle getSetting(String key) throws RemoteException;

    void userBehaviorStatistics(int behavior) throws RemoteException;

    /** The host's side: transaction n (1..5) is the n-th method above. */
    abstract class Stub extends Binder implements BrowserInterfaceAIDL {
        static final String DESCRIPTOR = "com.tencent.mtt.plugin.aidl.BrowserInterfaceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, including the binder's built-in ones, go to Binder.onTransact, which
            // answers false for codes it does not know.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel was written for another interface
            // descriptor, so a mismatched caller fails before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    registerCall(PluginInterfaceAIDL.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2: {
                    // A nullable Bundle travels as an int flag and then the bundle: 0 means null,
                    // and nonzero means a bundle follows. The request id is read after it, so the
                    // read order must match the order the caller wrote.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(bundle, data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    String key = data.readString();
                    Bundle values = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = setSetting(key, values);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case 4: {
                    Bundle result = getSetting(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                // Only code 5 reaches here, because the range check above sent every code outside
                // 1..5 away.
                default:
                    userBehaviorStatistics(data.readInt());
                    reply.writeNoException();
                    break;
            }
            return true;
        }
    }
}
