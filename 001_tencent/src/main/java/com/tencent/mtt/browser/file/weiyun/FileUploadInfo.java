/*
 * Holds the state of one file upload (identity, digests, sizes, progress and the posting task),
 * and is what FileTaskListener callbacks receive. adjustChunkSize limits the next chunk to what
 * remains of the file. equals treats two uploads as the same file by name, size, modify time,
 * SHA-1 digest and owner.
 */
package com.tencent.mtt.browser.file.weiyun;

import com.tencent.mtt.base.download.PostTask;

import java.util.Arrays;

public class FileUploadInfo {
    public int chunkSize;
    public byte[] md5Digest;
    public long modifyTime;
    public String uploadUrl;
    public byte[] sha1Digest;
    public PostTask uploadTask;
    public String ownerId = null;
    public String fileName = null;
    public String parentDir = null;
    public String filePath = null;
    public long fileSize = 0;
    public long uploadSize = 0;
    public long sliceSizeLimit = 131072;
    public int uploadState = 0;
    public int fileId;
    public String fileKey = null;
    public float progress = 0.0f;
    public String category = null;
    public String uploadHost = null;
    public String uploadExtra = null;
    public byte[] checkKey = null;

    /**
     * Changes chunkSize only when i is 0 or larger than the current size, capping it at the
     * remaining bytes. Example: fileSize 1000, uploadSize 900 and i 200 give 100; with chunkSize
     * 300 and i 200 nothing changes.
     */
    public void adjustChunkSize(int i) {
        if (i == 0 || this.chunkSize < i) {
            this.chunkSize = this.uploadSize + ((long) i) > this.fileSize ? (int) (this.fileSize - this.uploadSize) : i;
        }
    }

    public String toString() {
        String str = "fileName:" + this.fileName;
        return (str + "\t\tid:" + this.fileId) + "\t\tfileSize:" + this.fileSize + "\t\tuploadSize:" + this.uploadSize + "\t\tuploadState:" + this.uploadState;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileUploadInfo) {
            FileUploadInfo fileUploadInfo = (FileUploadInfo) obj;
            // fileName is compared with equals on this object, so it must be set; sha1Digest and
            // ownerId match when both are null or both are equal.
            if (this.fileName.equals(fileUploadInfo.fileName) && this.fileSize == fileUploadInfo.fileSize && this.modifyTime == fileUploadInfo.modifyTime && (((this.sha1Digest == null && fileUploadInfo.sha1Digest == null) || (this.sha1Digest != null && fileUploadInfo.sha1Digest != null && Arrays.equals(this.sha1Digest, fileUploadInfo.sha1Digest))) && ((this.ownerId == null && fileUploadInfo.ownerId == null) || (this.ownerId != null && fileUploadInfo.ownerId != null && this.ownerId.equals(fileUploadInfo.ownerId))))) {
                return true;
            }
        }
        return false;
    }
}
