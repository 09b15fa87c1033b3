/*
 * Defines the download listener as a binder interface with six one-way events, each carrying a
 * DownloadTaskInfo or null. Stub is the receiving side: asInterface turns a binder into the
 * interface, and onTransact unpacks a code and an optional info and calls the matching event.
 * Proxy is the sending side: each event packs the same token, presence flag and info, then fires
 * them without waiting for a reply.
 */
package com.tencent.common.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A download SDK client's listener (an AIDL interface): it hears each event of the downloads.
 */
public interface DownloadTaskObserver extends IInterface {
    void onTaskCreated(DownloadTaskInfo info) throws RemoteException;

    void onTaskStarted(DownloadTaskInfo info) throws RemoteException;

    void onTaskProgress(DownloadTaskInfo info) throws RemoteException;

    void onTaskCompleted(DownloadTaskInfo info) throws RemoteException;

    void onTaskFailed(DownloadTaskInfo info) throws RemoteException;

    void onTaskExtEvent(DownloadTaskInfo info) throws RemoteException;

    /** The client's side: transaction n (1..6) is the n-th event above, one-way. */
    abstract class Stub extends Binder implements DownloadTaskObserver {
        /**
         * Proxy writes this as the interface token and onTransact checks it, so both sides must
         * use the same string or every call fails the check.
         */
        static final String DESCRIPTOR = "com.tencent.common.download.DownloadTaskObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns its own Stub, found by
         * descriptor. Any other binder is wrapped in a new Proxy, so two calls on the same remote
         * binder give two different objects.
         */
        public static DownloadTaskObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadTaskObserver) {
                return (DownloadTaskObserver) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1 to 6 go to Binder's default handling, which covers the platform's
            // own transactions.
            if (code < 1 || code > 6) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token in the parcel differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // The int flag says whether an info follows: 0 gives null, and any other value reads
            // the nine fields as Proxy.send wrote them.
            DownloadTaskInfo info = data.readInt() != 0 ? DownloadTaskInfo.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case 1: onTaskCreated(info); break;
                case 2: onTaskStarted(info); break;
                case 3: onTaskProgress(info); break;
                case 4: onTaskCompleted(info); break;
                case 5: onTaskFailed(info); break;
                // Only code 6 reaches here, because the range check above lets through just 1 to
                // 6.
                default: onTaskExtEvent(info); break;
            }
            return true;
        }

        /** The app's side of a client in another process. */
        static class Proxy implements DownloadTaskObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Packs the token, the presence flag and the info, then sends them one-way. transact
             * returns without waiting and there is no reply parcel, so a failure inside the
             * listener's method does not reach the sender.
             */
            private void send(int code, DownloadTaskInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel comes from the platform's pool, so it is returned in finally even
                    // when transact throws.
                    data.recycle();
                }
            }

            public void onTaskCreated(DownloadTaskInfo info) throws RemoteException { send(1, info); }

            public void onTaskStarted(DownloadTaskInfo info) throws RemoteException { send(2, info); }

            public void onTaskProgress(DownloadTaskInfo info) throws RemoteException { send(3, info); }

            public void onTaskCompleted(DownloadTaskInfo info) throws RemoteException { send(4, info); }

            public void onTaskFailed(DownloadTaskInfo info) throws RemoteException { send(5, info); }

            public void onTaskExtEvent(DownloadTaskInfo info) throws RemoteException { send(6, info); }
        }
    }
}
