package com.tencent.mtt.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A plug-in's own interface (an AIDL interface), handed to the host when the plug-in registers
 * with the plug-in communication service.
 */
public interface PluginInterfaceAIDL extends IInterface {

    /** The plug-in's side. */
    abstract class Stub extends Binder implements PluginInterfaceAIDL {
        static final String DESCRIPTOR = "com.tencent.mtt.plugin.aidl.PluginInterfaceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PluginInterfaceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PluginInterfaceAIDL) {
                return (PluginInterfaceAIDL) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The host's side of a plug-in in another process. */
        static class Proxy implements PluginInterfaceAIDL {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
