/*
 * Defines the download service as a binder interface with ten calls, and Stub as the service's
 * receiving side. onTransact checks the interface token, reads each call's arguments in the order
 * the client wrote them and calls the matching method. It then writes a no-exception marker before
 * the result. Observers arrive as binders and pass through DownloadTaskObserver.Stub.asInterface.
 * Task infos are returned behind the same presence flag that DownloadTaskObserver uses.
 */
package com.tencent.common.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download SDK (an AIDL interface), bound with the action com.tencent.mtt.ACTION_DOWNLOAD:
 * other apps start downloads through it and follow them with a DownloadTaskObserver.
 */
public interface IDownloadService extends IInterface {
    /**
     * The arguments arrive in this order: five strings, then flag as an int and size as a long.
     * Last comes silent as an int, where any non-zero value means true.
     */
    boolean startDownloadTask(String url, String userAgent, String contentDisposition, String mimeType, String note,
            int flag, long size, boolean silent) throws RemoteException;

    void addTaskObserver(DownloadTaskObserver observer) throws RemoteException;

    void removeTaskObserver(DownloadTaskObserver observer) throws RemoteException;

    DownloadTaskInfo getTaskFromDatabaseById(int taskId) throws RemoteException;

    DownloadTaskInfo getTaskFromDatabaseByUrl(String url) throws RemoteException;

    String getDownloadTaskFileName(String url) throws RemoteException;

    String getDownloadTaskPath(String url) throws RemoteException;

    boolean isCompletedTask(String url) throws RemoteException;

    boolean isOnGoing(String url) throws RemoteException;

    boolean cancelTaskByWonderPlayer(String url) throws RemoteException;

    /** The app's side: transactions 1..10 are the methods above in their order. */
    abstract class Stub extends Binder implements IDownloadService {
        /**
         * Must match the token the client writes, or enforceInterface rejects the call.
         */
        static final String DESCRIPTOR = "com.tencent.common.download.IDownloadService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes 0 for a null info, or 1 followed by the nine fields. The client reads the flag
         * first to decide whether to unparcel.
         */
        private static void writeInfo(Parcel reply, DownloadTaskInfo info) {
            if (info != null) {
                reply.writeInt(1);
                info.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1 to 10 go to Binder's default handling.
            if (code < 1 || code > 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // the order the client wrote it. Reordering the parameters here would break
                    // that match.
                    boolean ok = startDownloadTask(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readInt(), data.readLong(), data.readInt() != 0);
                    // The marker must come before the result, because the client reads the
                    // exception header first.
                    reply.writeNoException();
                    reply.writeInt(ok ? 1 : 0);
                    return true;
                }
                case 2:
                    // A client in this process gets its own Stub back, and any other client is
                    // wrapped in a new Proxy.
                    addTaskObserver(DownloadTaskObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    // asInterface makes a fresh Proxy for a remote binder on each call, so the
                    // object removed here is not the one that was added. An implementation
                    // therefore has to match observers by asBinder() rather than by the object
                    // itself.
                    removeTaskObserver(DownloadTaskObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4: {
                    DownloadTaskInfo info = getTaskFromDatabaseById(data.readInt());
                    reply.writeNoException();
                    writeInfo(reply, info);
                    return true;
                }
                case 5: {
                    DownloadTaskInfo info = getTaskFromDatabaseByUrl(data.readString());
                    reply.writeNoException();
                    writeInfo(reply, info);
                    return true;
                }
                case 6: {
                    String name = getDownloadTaskFileName(data.readString());
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                }
                case 7: {
                    String path = getDownloadTaskPath(data.readString());
                    reply.writeNoException();
                    reply.writeString(path);
                    return true;
                }
                case 8: {
                    boolean done = isCompletedTask(data.readString());
                    reply.writeNoException();
                    reply.writeInt(done ? 1 : 0);
                    return true;
                }
                case 9: {
                    boolean going = isOnGoing(data.readString());
                    reply.writeNoException();
                    reply.writeInt(going ? 1 : 0);
                    return true;
                }
                // Only code 10, cancelTaskByWonderPlayer, reaches here.
                default: {
                    boolean canceled = cancelTaskByWonderPlayer(data.readString());
                    reply.writeNoException();
                    reply.writeInt(canceled ? 1 : 0);
                    return true;
                }
            }
        }
    }
}
