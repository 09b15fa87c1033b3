/*
 * Manages a queue of files to upload, sending each file in chunks with HTTP POST and keeping the
 * queue in both an in-memory list guarded by lock and the host's database. addFiles queues new
 * items and hashes each one on a worker thread, then scheduleNext picks the oldest queued item and
 * posts it to the upload thread, whose handleMessage calls prepareItem. Each chunk is framed by
 * buildUploadPacket and sent by a PostTask on its own thread; UploadObserver passes the reply to
 * handleResponse, which sends the next chunk from the offset the server reports, completes the
 * item, or fails it. Item states used here are 0 finished, 1 uploading, 2 paused, 3 queued and 4
 * failed, while the static currentItem and uploadState track the single dispatched item. start
 * must run before addFiles will accept files.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.GetUploadInfoRsp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.common.http.Apn;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.download.PostTask;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.base.utils.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class UploadManager implements Handler.Callback {

    /**
     * Static, so this and uploadState are shared by every instance; only setCurrent, start and
     * stop assign them.
     */
    private static FileUploadInfo currentItem = null;
    /**
     * Manager-level state, separate from the per-item field of the same name: setCurrent(2, …) is
     * stored whenever an item is dispatched, and isPaused reports true for 2, so no second item is
     * dispatched until a finish, failure, pause or delete sets it to 3.
     */
    private static int uploadState = 0;
    HandlerThread uploadThread;
    private Handler uploadHandler;
    private HandlerThread workerThread;
    private Handler workerHandler;
    ArrayList<FileUploadInfo> items;
    /**
     * Zero-length array used only as the monitor for items; listeners and the static fields are
     * not accessed under it.
     */
    byte[] lock;
    private UploadObserver taskObserver;
    /**
     * Keyed by FileUploadInfo.fileId, at most one listener per item.
     */
    SparseArray<FileTaskListener> listeners;
    WeiyunDataManager host;

    /**
     * Fixed leading fields of every upload packet; command stays 0 and length is filled in by
     * buildUploadPacket.
     */
    class PacketHeader {
        public int command;
        public int length;
        public int magic = -1412589450;
        public int version = 1000;

        PacketHeader() {
        }
    }

    /**
     * Starts no threads; start must be called before addFiles, which returns false while
     * uploadThread is null.
     */
    public UploadManager(WeiyunDataManager host) {
        this.items = new ArrayList<>();
        this.lock = new byte[0];
        this.taskObserver = new UploadObserver();
        this.listeners = new SparseArray<>();
        this.host = host;
    }

    /**
     * Recreates the upload thread only when absent or dead, so repeated calls reuse a running one.
     */
    public void start() {
        try {
            if (this.uploadThread == null || !this.uploadThread.isAlive()) {
                this.uploadThread = new HandlerThread("weiyunUpload");
                this.uploadThread.start();
                this.uploadHandler = new Handler(this.uploadThread.getLooper(), this);
            }
        } catch (Exception e) {
        }
        // Replaces the in-memory queue with the persisted rows, dropping anything held before.
        ArrayList<FileUploadInfo> uploadingItems = this.host.getDatabase().getUploadItems();
        synchronized (this.lock) {
            this.items.clear();
            this.items.addAll(uploadingItems);
        }
        // Cleared first so getNextPending scans the list for an item whose saved state is 1
        // instead of returning a stale current item; the found item is recorded but no message is
        // sent for it here.
        currentItem = null;
        currentItem = getNextPending();
        uploadState = currentItem != null ? 1 : 0;
    }

    public void stop() {
        try {
            if (this.uploadHandler != null && this.uploadHandler.getLooper() != null && this.uploadThread.isAlive()) {
                this.uploadHandler.getLooper().quit();
            }
            if (this.workerHandler != null && this.workerHandler.getLooper() != null && this.workerThread.isAlive()) {
                this.workerHandler.getLooper().quit();
            }
        } catch (Exception e) {
        }
        this.uploadThread = null;
        this.uploadHandler = null;
        this.workerThread = null;
        this.workerHandler = null;
        // Cancels the in-flight chunk and resets the manager state to 0 so nothing counts as
        // dispatched after the threads are gone.
        if (currentItem != null && currentItem.uploadTask != null) {
            currentItem.uploadTask.cancel();
            setCurrent(0, null);
        }
    }

    /**
     * Returns false only when start has not run; skipped paths still give true.
     */
    public boolean addFiles(String[] paths) {
        if (this.uploadThread == null) {
            return false;
        }
        // Ids continue from the database maximum; e.g. max 7 and two new paths give ids 8 and 9.
        int lastId = this.host.getDatabase().getMaxUploadId();
        for (String str : paths) {
            if (!TextUtils.isEmpty(str) && !handleExistingPath(str)) {
                StatManager.getInstance().userBehaviorStatistics("N224");
                File f = new File(str);
                lastId++;
                final FileUploadInfo item = createItem(f, lastId);
                WeiyunDataManager.setFlag(WeiyunDataManager.uploadFlag, false);
                item.uploadState = 3;
                synchronized (this.lock) {
                    // Added at the front while scheduleNext scans from the back, so the earliest
                    // added file is uploaded first.
                    this.items.add(0, item);
                    SpaceUsageNotifier.instance.notifyListenersOnMainThread("weiyun_upload", countActive());
                }
                // Hashing the file can be slow, so it runs on the worker thread.
                getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (UploadManager.this.lock) {
                            // An item whose digest cannot be computed stays in the list as queued
                            // but is never written to the database and does not trigger
                            // scheduling.
                            item.sha1Digest = HashUtils.computeFileDigest(item.filePath);
                            if (item.sha1Digest == null) {
                                return;
                            }
                            UploadManager.this.host.getDatabase().insertUploadItem(item);
                        }
                        // Runs after the insert so the dispatched item already has its row when
                        // saveItem updates it.
                        UploadManager.this.scheduleNext();
                    }
                });
            }
        }
        return true;
    }

    public void setListener(int id, FileTaskListener l) {
        this.listeners.put(id, l);
    }

    public void removeListener(int id) {
        this.listeners.remove(id);
    }

    public void unregisterListener(FileTaskListener l) {
        int index = this.listeners.indexOfValue(l);
        if (index >= 0) {
            this.listeners.removeAt(index);
        }
    }

    FileUploadInfo createItem(File f, int fileId) {
        FileUploadInfo item = new FileUploadInfo();
        item.fileId = fileId;
        item.filePath = f.getAbsolutePath();
        // the key of its row in the upload table (FILE_PATH)
        item.fileKey = item.filePath;
        item.fileName = f.getName();
        // Truncated to int, matching the int fields buildUploadPacket writes for size and offsets.
        item.fileSize = (int) f.length();
        item.uploadSize = 0L;
        item.modifyTime = System.currentTimeMillis();
        item.category = this.host.getCategory(f.getName());
        item.chunkSize = (int) getChunkSize();
        return item;
    }

    /**
     * 131072 bytes (128 KiB) on Wi-Fi or 3G, 16384 bytes (16 KiB) otherwise.
     */
    public static long getChunkSize() {
        if (Apn.isWifiMode() || Apn.is3GMode()) {
            return 131072;
        }
        return 16384;
    }

    public void scheduleNext() {
        FileUploadInfo pendingItem;
        synchronized (this.lock) {
            // Walks from the end of the list, so with items [C, B, A] added in the order A, B, C,
            // A is picked first.
            int i = this.items.size() - 1;
            while (true) {
                if (i < 0) {
                    pendingItem = null;
                    break;
                }
                pendingItem = this.items.get(i);
                if (pendingItem.uploadState == 3) {
                    break;
                }
                i--;
            }
        }
        // While another item is dispatched (manager state 2) nothing is taken; the queued item
        // waits for a later call.
        if (!isPaused()) {
            if (pendingItem != null) {
                // Marks the item as current before it is posted, which makes later calls see
                // isPaused() true until it ends.
                setCurrent(2, pendingItem);
                pendingItem.uploadState = 1;
                saveItem(pendingItem);
                if (this.uploadHandler != null) {
                    this.uploadHandler.sendMessage(this.uploadHandler.obtainMessage(0, pendingItem));
                }
            } else {
                // Nothing left to queue, so the manager returns to idle.
                uploadState = 0;
            }
        }
    }

    /**
     * Runs on the upload thread for message 0.
     */
    public void prepareItem(FileUploadInfo item) {
        if (item != null) {
            FileTaskListener l = this.listeners.get(item.fileId);
            if (l != null) {
                l.onUploadStart(item);
            }
            // A saved upload URL means upload info was already received, so the transfer continues
            // from uploadSize without asking again; in this class uploadUrl is set only by
            // onUploadInfo.
            if (!TextUtils.isEmpty(item.uploadUrl)) {
                startUpload(item, this.taskObserver);
            } else if (!this.host.computeMd5(item)) {
                StatManager.getInstance().userBehaviorStatistics("N383_0");
                onFailed(item, "MD5计算失败");
            }
        }
    }

    /**
     * Stores the server-supplied URL, host, extra data and check key, persists them so a restart
     * can resume, then sends the first chunk.
     */
    public void onUploadInfo(GetUploadInfoRsp response, FileUploadInfo item) {
        if (response == null) {
            onFailed(item, "解析包失败");
            return;
        }
        item.uploadUrl = response.uploadUrl;
        item.uploadHost = response.uploadHost;
        item.uploadExtra = response.uploadExtra;
        item.checkKey = response.checkKey;
        saveItem(item);
        startUpload(item, this.taskObserver);
    }

    /**
     * errorCode and msg are not used; any error fails the item with the same message.
     */
    public void onError(FileUploadInfo item, int errorCode, String msg) {
        if (item != null) {
            onFailed(item, "解析包失败");
        }
    }

    /**
     * Replies for items no longer in state 1, such as paused or deleted ones, are ignored.
     */
    void handleResponse(byte[] data, FileUploadInfo item) {
        if (data != null && data.length > 0 && item.uploadState == 1) {
            FileTaskListener l = this.listeners.get(item.fileId);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                // Skip the four header ints.
                dis.readInt();
                dis.readInt();
                dis.readInt();
                dis.readInt();
                // After the 16-byte header come a result byte and the offset the server has
                // stored; a reply shorter than 21 bytes throws and fails the item.
                byte result = dis.readByte();
                int got = dis.readInt();
                if (result == 1 && item.uploadSize == 0L) {
                }
                // The server's offset overrides the local one, so the next chunk starts where the
                // server stopped.
                item.uploadSize = got;
                item.adjustChunkSize(0);
                // E.g. file 300000 bytes with 131072-byte chunks: replies reporting 131072 and
                // 262144 send further chunks of 131072 and 37856 bytes, and 300000 completes the
                // item.
                if (result == 1 || got >= item.fileSize) {
                    onComplete(item);
                } else if (result == 0 || result == 2) {
                    if (l != null) {
                        l.onUploadPause(item);
                    }
                    saveItem(item);
                    startUpload(item, this.taskObserver);
                } else {
                    onFailed(item, "服务器错误");
                }
            } catch (Exception e) {
                onFailed(item, "解析上传回包失败");
            }
        }
    }

    /**
     * Does nothing unless the item is still uploading, so a chunk is not sent after a pause,
     * failure or completion.
     */
    public void startUpload(FileUploadInfo item, UploadObserver taskObserver) {
        if (item.uploadState == 1) {
            // Uses the chunk size for the current network, which may differ from the size when the
            // item was created.
            item.adjustChunkSize((int) getChunkSize());
            byte[] data = buildUploadPacket(item);
            if (data == null) {
                StatManager.getInstance().userBehaviorStatistics("N383_1");
                onFailed(item, "文件读取失败或组包失败" + item.filePath);
                return;
            }
            PostTask task = new PostTask(item.uploadUrl, (byte) 3, data, item.uploadHost, item.uploadExtra, item, true);
            task.setIsBackgroudTask(true);
            task.addObserver(taskObserver);
            item.uploadTask = task;
            // Each chunk gets a fresh thread; its result comes back through taskObserver.
            Thread t = new Thread(task);
            t.start();
        }
    }

    /**
     * Returns null when the file read fails, when checkKey is null, or when writing throws (for
     * example if sha1Digest is null).
     */
    private byte[] buildUploadPacket(FileUploadInfo item) {
        byte[] rec = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        PacketHeader hdr = new PacketHeader();
        String fileName = item.filePath;
        long fileSize = item.fileSize;
        long start = item.uploadSize;
        // Last chunk is shorter: file 200000, offset 131072, chunk 131072 gives 68928 bytes.
        long bodyLen = Math.min(item.chunkSize, fileSize - start);
        byte[] big = FileUtils.read(fileName, start, (int) bodyLen);
        if (big != null) {
            try {
                dos.writeInt(hdr.magic);
                dos.writeInt(hdr.version);
                dos.writeInt(hdr.command);
                byte[] checkKey = item.checkKey;
                // Without a check key no packet is returned even though the first three ints were
                // already written.
                if (checkKey != null) {
                    // 36 = two length shorts, the 20-byte SHA-1 and three ints
                    hdr.length = checkKey.length + 36 + big.length;
                    dos.writeInt(hdr.length);
                    dos.writeShort(checkKey.length);
                    dos.write(checkKey);
                    // The SHA-1 length is always written as 20, so item.sha1Digest must hold exactly 20
                    // bytes.
                    dos.writeShort(20);
                    dos.write(item.sha1Digest);
                    dos.writeInt((int) fileSize);
                    dos.writeInt((int) start);
                    dos.writeInt((int) bodyLen);
                    dos.write(big);
                    rec = baos.toByteArray();
                }
            } catch (Throwable th) {
            }
        }
        return rec;
    }

    /**
     * Idle means no item is queued (3) or uploading (1); paused and failed items do not count.
     */
    public boolean isIdle() {
        synchronized (this.lock) {
            for (FileUploadInfo item : this.items) {
                if (item.uploadState == 3 || item.uploadState == 1) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the current item only when the manager state is 1 and one is set; otherwise the
     * first listed item in state 1, or null.
     */
    public FileUploadInfo getNextPending() {
        if (uploadState != 1 || currentItem == null) {
            synchronized (this.lock) {
                for (FileUploadInfo item : this.items) {
                    if (item.uploadState == 1) {
                        return item;
                    }
                }
                return null;
            }
        }
        return currentItem;
    }

    public boolean isUploading() {
        return uploadState == 1;
    }

    /**
     * True whenever an item has been dispatched through setCurrent(2, …), as well as for any other
     * caller passing 2.
     */
    public static boolean isPaused() {
        return uploadState == 2;
    }

    /**
     * Drops finished items (state 0) from memory; their database rows were already deleted by
     * markSucceeded.
     */
    public void removeDeleted() {
        boolean deleted = false;
        synchronized (this.lock) {
            Iterator<FileUploadInfo> it = this.items.iterator();
            while (it.hasNext()) {
                if (it.next().uploadState == 0) {
                    it.remove();
                    deleted = true;
                }
            }
        }
        if (deleted) {
            this.host.notifyUploadChanged(true);
        }
    }

    /**
     * Deleting the current item frees the manager with state 3 but does not call scheduleNext.
     */
    public void deleteItem(FileUploadInfo item) {
        if (item.uploadTask != null) {
            item.uploadTask.cancel();
        }
        this.host.getDatabase().deleteUploadItem(item);
        synchronized (this.lock) {
            this.items.remove(item);
        }
        this.listeners.remove(item.fileId);
        if (item == currentItem) {
            setCurrent(3, null);
        }
    }

    /**
     * Cancels the running chunk and persists state 2 with the current uploadSize so resumeItem
     * continues from there.
     */
    public void pauseItem(FileUploadInfo item) {
        if (item.uploadTask != null) {
            item.uploadTask.cancel();
        }
        item.uploadState = 2;
        item.adjustChunkSize(0);
        saveItem(item);
        // Only the dispatched item releases the manager; pausing a queued item leaves the current
        // upload running.
        if (item == currentItem) {
            setCurrent(3, null);
        }
        FileTaskListener l = this.listeners.get(item.fileId);
        if (l != null) {
            l.onUploadCancel(item);
        }
    }

    public void resumeItem(FileUploadInfo item) {
        // A failed item being resumed is counted like a new upload.
        if (item.uploadState == 4) {
            StatManager.getInstance().userBehaviorStatistics("N224");
        }
        // While another item is dispatched, the item only joins the queue and waits for
        // scheduleNext.
        if (isPaused()) {
            item.uploadState = 3;
            saveItem(item);
            FileTaskListener l = this.listeners.get(item.fileId);
            if (l != null) {
                l.onUploadStart(item);
            }
            return;
        }
        // Otherwise it becomes the current item at once; any old task is cancelled so two chunk
        // threads don't run for one item.
        setCurrent(2, item);
        item.uploadState = 1;
        saveItem(item);
        if (item.uploadTask != null) {
            item.uploadTask.cancel();
        }
        if (this.uploadHandler != null) {
            this.uploadHandler.sendMessage(this.uploadHandler.obtainMessage(0, currentItem));
        }
    }

    public int countByCategory(String category) {
        return listByCategory(category).size();
    }

    /**
     * Finished items (state 0) are left out.
     */
    public ArrayList<FileUploadInfo> listByCategory(String category) {
        ArrayList<FileUploadInfo> list = new ArrayList<>();
        synchronized (this.lock) {
            for (FileUploadInfo item : this.items) {
                if (StringUtils.isStringEqual(item.category, category) && item.uploadState != 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Counts every item not finished, including paused and failed ones.
     */
    public int countActive() {
        int c = 0;
        synchronized (this.lock) {
            for (FileUploadInfo item : this.items) {
                if (item.uploadState != 0) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * Returns true when the path needs no new item: already queued or uploading, or a paused item
     * that is requeued here.
     */
    public boolean handleExistingPath(String path) {
        FileUploadInfo staleItem = null;
        FileUploadInfo restart = null;
        synchronized (this.lock) {
            Iterator<FileUploadInfo> it = this.items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FileUploadInfo item = it.next();
                if (StringUtils.isStringEqual(item.filePath, path)) {
                    if (item.uploadState == 1 || item.uploadState == 3) {
                        return true;
                    }
                    // A failed or finished entry is dropped from memory and database so addFiles
                    // creates a fresh item for the path.
                    if (item.uploadState == 4 || item.uploadState == 0) {
                        it.remove();
                        staleItem = item;
                        break;
                    } else if (item.uploadState == 2) {
                        item.uploadState = 3;
                        restart = item;
                        break;
                    }
                }
            }
        }
        if (staleItem != null) {
            this.host.getDatabase().deleteUploadItem(staleItem);
        }
        if (restart == null) {
            return false;
        }
        saveItem(restart);
        scheduleNext();
        return true;
    }

    public void saveItem(FileUploadInfo item) {
        this.host.getDatabase().updateUploadItem(item);
    }

    /**
     * Matches only the upload tasks built in startUpload, which use task type 3 and carry the item
     * as tag.
     */
    FileUploadInfo toItem(Task task) {
        if (task instanceof PostTask && task.mTaskType == 3) {
            PostTask postTask = (PostTask) task;
            if (postTask.tag instanceof FileUploadInfo) {
                return (FileUploadInfo) postTask.tag;
            }
        }
        return null;
    }

    void onComplete(FileUploadInfo item) {
        // Read before markSucceeded, which removes the listener from listeners.
        FileTaskListener l = this.listeners.get(item.fileId);
        markSucceeded(item);
        if (l != null) {
            l.onUploadFinish(item);
        }
        this.host.notifyUploadChanged(true);
        this.host.notifyItemSaved(item);
    }

    /**
     * item may be null when a failed task is not an upload task; the manager is still freed and
     * the host is notified with null.
     */
    void onFailed(FileUploadInfo item, String extra) {
        markFailed(item);
        if (item != null) {
            FileTaskListener l = this.listeners.get(item.fileId);
            if (l != null) {
                l.onUploadError(item, extra);
            }
        }
        this.host.notifyItemFailed(item);
    }

    public void markSucceeded(FileUploadInfo item) {
        StatManager.getInstance().userBehaviorStatistics("N382");
        // Finished items leave the database at once and stay in memory with state 0 until
        // removeDeleted.
        item.uploadSize = item.fileSize;
        item.uploadState = 0;
        if (item.uploadTask != null) {
            item.uploadTask.cancel();
        }
        this.host.getDatabase().deleteUploadItem(item);
        this.listeners.remove(item.fileId);
        // State 3 frees the manager, so the next scheduleNext can dispatch; it is not called from
        // here.
        setCurrent(3, null);
    }

    /**
     * The failed state is persisted so the item survives a restart and can be resumed.
     */
    public void markFailed(FileUploadInfo item) {
        StatManager.getInstance().userBehaviorStatistics("N225");
        if (item != null) {
            item.uploadState = 4;
            saveItem(item);
        }
        setCurrent(3, null);
    }

    /**
     * Picks items under the lock, then recomputes each category from its file name and saves it
     * outside the lock.
     */
    public void refreshCategories() {
        String str = "unknown";
        ArrayList<FileUploadInfo> temp = new ArrayList<>();
        synchronized (this.lock) {
            for (FileUploadInfo item : this.items) {
                if (item.category == str) {
                    temp.add(item);
                }
            }
        }
        Iterator<FileUploadInfo> it = temp.iterator();
        while (it.hasNext()) {
            FileUploadInfo item2 = it.next();
            item2.category = this.host.getCategory(item2.fileName);
            saveItem(item2);
        }
    }

    /**
     * Created lazily and again after stop clears it; the handler has no callback, so it only runs
     * posted Runnables.
     */
    private Handler getWorkerHandler() {
        if (this.workerHandler == null) {
            this.workerThread = new HandlerThread("weiyunWorker");
            this.workerThread.start();
            this.workerHandler = new Handler(this.workerThread.getLooper());
        }
        return this.workerHandler;
    }

    /**
     * Runs on the upload thread for message 1 and requests a new hash for the renamed item.
     */
    public void renameAndPrepare(FileUploadInfo item) {
        int pos = -1;
        String suffix = null;
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMddHHmmss");
        if (!TextUtils.isEmpty(item.fileName)) {
            // 46 is '.'; the suffix is kept only if the dot is not the last character and no
            // separator follows it.
            pos = item.fileName.lastIndexOf(46);
            if (pos > -1 && pos < item.fileName.length() - 1 && item.fileName.indexOf(File.separatorChar, pos) < 0) {
                suffix = item.fileName.substring(pos);
            }
        }
        String stamp = format.format(new Date(System.currentTimeMillis()));
        // "report.pdf" becomes "report" + stamp + ".pdf"; a name like ".bashrc" (dot at 0) or
        // "notes." gets the stamp appended at the end.
        if (suffix != null && pos > 0 && !TextUtils.isEmpty(item.fileName)) {
            item.fileName = item.fileName.substring(0, pos) + stamp + suffix;
        } else {
            item.fileName += stamp;
        }
        if (!this.host.computeMd5(item)) {
            StatManager.getInstance().userBehaviorStatistics("N383_0");
            onFailed(item, "MD5计算失败");
        }
    }

    /**
     * Static, so it changes the shared state for every instance.
     */
    public static void setCurrent(int state, FileUploadInfo item) {
        currentItem = item;
        uploadState = state;
    }

    /**
     * Its callbacks run on each chunk's PostTask thread, not on the upload thread.
     */
    class UploadObserver implements TaskObserver {
        UploadObserver() {
        }

        @Override
        public void onTaskCreated(Task task) {
        }

        @Override
        public void onTaskCompleted(Task task) {
            // A completed reply may start the next chunk, chaining chunk threads until the item
            // finishes.
            FileUploadInfo item = UploadManager.this.toItem(task);
            if (item != null) {
                UploadManager.this.handleResponse(((PostTask) task).getResponseData(), item);
            }
        }

        @Override
        public void onTaskFailed(Task task) {
            UploadManager.this.onFailed(UploadManager.this.toItem(task), "onTaskFailed");
        }

        @Override
        public void onTaskProgress(Task task) {
            FileUploadInfo item = UploadManager.this.toItem(task);
            if (item != null) {
                FileTaskListener l = UploadManager.this.listeners.get(item.fileId);
                // Progress is forwarded only while the item is uploading, so late events after a
                // pause are dropped.
                if (l != null && item.uploadState == 1) {
                    l.onUploadProgress(item);
                }
            }
        }

        @Override
        public void onTaskStarted(Task task) {
        }

        @Override
        public void onTaskExtEvent(Task task) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 0 and 1 carry a FileUploadInfo in obj; other codes return false.
        switch (msg.what) {
            case 0:
                prepareItem((FileUploadInfo) msg.obj);
                return true;
            case 1:
                renameAndPrepare((FileUploadInfo) msg.obj);
                return true;
            default:
                return false;
        }
    }
}
