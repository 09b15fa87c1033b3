package com.tencent.mtt.wupserver;

import MTT.DelListReq;
import MTT.FileInfo;
import MTT.FileTypeInfo;
import MTT.GetFileTypeReq;
import MTT.GetFileTypeRsp;
import MTT.CreateDirReq;
import MTT.GetListReq;
import MTT.GetListRsp;
import MTT.GetUploadInfoReq;
import MTT.GetUploadInfoRsp;
import MTT.VerifyIndependentPasswordReq;
import MTT.VerifyIndependentPasswordRsp;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the cloud drive servant "fm" (stands in for the cloud file
 * server). Each user (header.userId) has a drive of files; a file's category comes from its
 * extension (doc, video, audio, zip, package, other). getFileType: the categories with their
 * counts, show types (video as thumbnails) and a digest of that list. getList: the files of the
 * category dirKey, newest first, at most pageSize, and the category's total. getUploadInfo: the
 * address the chunks go to and a check key; the file joins the drive when its last byte has
 * arrived (see receiveChunk).
 * delList: drops the files by id. verifyIndependentPassword: no drive password is set (result 0).
 * Return code 0; -1 without "stReq" or without a user.
 * The upload address takes one chunk per POST: magic, version, command, length, the check key
 * (short length + bytes), the SHA-1 (short length + bytes), file size, offset, chunk length and
 * the chunk; it answers four ints, a result byte (0 go on, 1 complete, 3 unknown key) and the
 * bytes received so far.
 */
public class FileManagerServant implements ServantHandler, HttpHandler {
    static final String[] TYPES = {"doc", "video", "audio", "zip", "package", "other"};
    /** How the client lists each category of TYPES: 1 as thumbnails, 0 as rows. */
    static final short[] SHOW_TYPES = {0, 1, 0, 0, 0, 0};

    static class Upload {
        String userId;
        String dirKey;
        String fileName;
        long fileSize;
        long received;
    }

    private final Map<String, LinkedHashMap<String, FileInfo>> mDrives = new HashMap<String, LinkedHashMap<String, FileInfo>>();
    private final Map<String, Upload> mUploads = new HashMap<String, Upload>();
    private int mNextId = 1;
    private String mUploadUrl = "";

    void setUploadUrl(String url) {
        mUploadUrl = url;
    }

    static String typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("txt|doc|docx|pdf|xls|xlsx|ppt|pptx|epub")) return "doc";
        if (ext.matches("mp4|avi|mkv|3gp|flv|rmvb|mov")) return "video";
        if (ext.matches("mp3|wav|aac|flac|ogg|m4a|amr")) return "audio";
        if (ext.matches("zip|rar|7z|gz|tar")) return "zip";
        if (ext.equals("apk")) return "package";
        return "other";
    }

    private LinkedHashMap<String, FileInfo> drive(String userId) {
        LinkedHashMap<String, FileInfo> drive = mDrives.get(userId);
        if (drive == null) {
            drive = new LinkedHashMap<String, FileInfo>();
            mDrives.put(userId, drive);
        }
        return drive;
    }

    /** A file that reached the drive (an upload that is complete). */
    synchronized FileInfo addFile(String userId, String name, long size) {
        FileInfo info = new FileInfo();
        info.fileId = "f" + mNextId++;
        info.name = name;
        info.size = size;
        info.createTime = (int) (System.currentTimeMillis() / 1000);
        info.url = mUploadUrl + "?file=" + info.fileId;
        info.ext1 = typeOf(name);
        drive(userId).put(info.fileId, info);
        return info;
    }

    /**
     * A chunk for the upload of checkKey starting at offset: taken when it continues what arrived
     * so far. Returns the bytes received in all, or -1 for an unknown key.
     */
    synchronized long receiveChunk(String checkKey, long offset, int length) {
        Upload upload = mUploads.get(checkKey);
        if (upload == null) {
            return -1;
        }
        if (offset == upload.received) {
            upload.received += length;
        }
        if (upload.received >= upload.fileSize) {
            mUploads.remove(checkKey);
            addFile(upload.userId, upload.fileName, upload.fileSize);
        }
        return upload.received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte result;
        long received;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            byte[] key = new byte[in.readShort()];
            in.readFully(key);
            in.readFully(new byte[in.readShort()]);
            long fileSize = in.readInt();
            long offset = in.readInt();
            int length = in.readInt();
            in.readFully(new byte[length]);
            received = receiveChunk(new String(key, "UTF-8"), offset, length);
            result = received < 0 ? (byte) 3 : received >= fileSize ? (byte) 1 : (byte) 0;
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 4; i++) {
            out.writeInt(0);
        }
        out.writeByte(result);
        out.writeInt((int) Math.max(received, 0));
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream body = exchange.getResponseBody();
        body.write(bytes.toByteArray());
        body.close();
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) throws Exception {
        Object req = request.get("stReq");
        if ("getFileType".equals(function)) {
            if (!(req instanceof GetFileTypeReq) || ((GetFileTypeReq) req).header == null) {
                response.put("", -1);
                return;
            }
            response.put("stRsp", fileTypes(((GetFileTypeReq) req).header.userId));
        } else if ("getList".equals(function)) {
            if (!(req instanceof GetListReq) || ((GetListReq) req).header == null) {
                response.put("", -1);
                return;
            }
            GetListReq list = (GetListReq) req;
            GetListRsp rsp = new GetListRsp();
            rsp.files = new ArrayList<FileInfo>();
            ArrayList<FileInfo> all = new ArrayList<FileInfo>(drive(list.header.userId).values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).ext1.equals(list.dirKey)) {
                    rsp.total++;
                    if (rsp.files.size() < list.pageSize) {
                        rsp.files.add(all.get(i));
                    }
                }
            }
            response.put("stRsp", rsp);
        } else if ("getUploadInfo".equals(function)) {
            if (!(req instanceof GetUploadInfoReq) || ((GetUploadInfoReq) req).header == null) {
                response.put("", -1);
                return;
            }
            GetUploadInfoReq info = (GetUploadInfoReq) req;
            Upload upload = new Upload();
            upload.userId = info.header.userId;
            upload.dirKey = info.dirKey;
            upload.fileName = info.fileName;
            upload.fileSize = info.fileSize;
            GetUploadInfoRsp rsp = new GetUploadInfoRsp();
            String key = "k" + mNextId++;
            rsp.checkKey = key.getBytes("UTF-8");
            rsp.uploadUrl = mUploadUrl;
            rsp.uploadHost = "Upload-Extra";
            rsp.uploadExtra = key;
            mUploads.put(key, upload);
            response.put("stRsp", rsp);
        } else if ("delList".equals(function)) {
            if (!(req instanceof DelListReq) || ((DelListReq) req).header == null) {
                response.put("", -1);
                return;
            }
            DelListReq del = (DelListReq) req;
            if (del.files != null) {
                for (FileInfo file : del.files) {
                    drive(del.header.userId).remove(file.fileId);
                }
            }
        } else if ("verifyIndependentPassword".equals(function)) {
            if (!(req instanceof VerifyIndependentPasswordReq)) {
                response.put("", -1);
                return;
            }
            response.put("stRsp", new VerifyIndependentPasswordRsp());
        } else if ("createDir".equals(function)) {
            if (!(req instanceof CreateDirReq) || ((CreateDirReq) req).header == null) {
                response.put("", -1);
                return;
            }
            CreateDirReq dir = (CreateDirReq) req;
            for (FileInfo file : drive(dir.header.userId).values()) {
                if ("dir".equals(file.ext1) && file.name.equals(dir.name)) {
                    response.put("", 22);
                    return;
                }
            }
            addFile(dir.header.userId, dir.name, 0).ext1 = "dir";
        } else {
            throw new UnsupportedOperationException(function);
        }
        response.put("", 0);
    }

    private GetFileTypeRsp fileTypes(String userId) throws Exception {
        GetFileTypeRsp rsp = new GetFileTypeRsp();
        rsp.fileTypes = new ArrayList<FileTypeInfo>();
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i];
            FileTypeInfo info = new FileTypeInfo();
            info.typeId = type;
            info.typeName = type;
            info.showType = SHOW_TYPES[i];
            for (FileInfo file : drive(userId).values()) {
                if (file.ext1.equals(type)) {
                    info.total++;
                }
            }
            rsp.fileTypes.add(info);
            summary.append(type).append(':').append(info.total).append(';');
        }
        rsp.fileTypeData = MessageDigest.getInstance("SHA-1").digest(summary.toString().getBytes("UTF-8"));
        return rsp;
    }
}
