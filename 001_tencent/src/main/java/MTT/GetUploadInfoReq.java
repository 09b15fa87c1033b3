/*
 * Encodes the upload-address request as a JCE struct over tags 0 to 6: header, loginType, target
 * dirKey, the file's SHA-1 bytes, its size, its name and uploadType.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "fm" servant where to upload a file (by its SHA-1, size and name) into dirKey.
 */
public final class GetUploadInfoReq extends JceStruct {
    static ReqHeader cache_header;
    static byte[] cache_fileSha;

    public ReqHeader header = null;
    public int loginType = 0;
    public String dirKey = "";
    /**
     * Raw SHA-1 digest of 20 bytes at tag 3. It is written only when set, so it must be filled
     * before writeTo for the servant to see it.
     */
    public byte[] fileSha = null;
    /**
     * A long, so sizes past the int range of about 2 GB encode intact.
     */
    public long fileSize = 0;
    public String fileName = "";
    public int uploadType = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        if (dirKey != null) os.write(dirKey, 2);
        if (fileSha != null) os.write(fileSha, 3);
        os.write(fileSize, 4);
        if (fileName != null) os.write(fileName, 5);
        os.write(uploadType, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_header == null) {
            cache_header = new ReqHeader();
            cache_fileSha = new byte[1];
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        dirKey = is.readString(2, false);
        fileSha = is.read(cache_fileSha, 3, false);
        fileSize = is.read(fileSize, 4, false);
        fileName = is.readString(5, false);
        uploadType = is.read(uploadType, 6, false);
    }
}
