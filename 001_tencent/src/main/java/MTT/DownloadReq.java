/*
 * Encodes an offline download request: the requester and login at tags 0 and 1, the source address
 * at tag 2, the save name and path at tags 3 and 4, the client's cookies at tag 5 and the size at
 * tag 6. Every tag but fileSize is optional on write; on read, absent structs and strings become
 * null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "offline_download" servant to fetch the address fileName into the drive as saveFileName (resourceInfo: the cookies the client has for it).
 */
public final class DownloadReq extends JceStruct {
    static CommUserBase cache_userBase;
    static LoginInfo cache_loginInfo;

    public CommUserBase userBase = null;
    public LoginInfo loginInfo = null;
    public String fileName = "";
    public String saveFileName = "";
    public String saveFilePath = "";
    public String resourceInfo = "";
    public long fileSize = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (userBase != null) os.write(userBase, 0);
        if (loginInfo != null) os.write(loginInfo, 1);
        if (fileName != null) os.write(fileName, 2);
        if (saveFileName != null) os.write(saveFileName, 3);
        if (saveFilePath != null) os.write(saveFilePath, 4);
        if (resourceInfo != null) os.write(resourceInfo, 5);
        // fileSize is always written, even when it is 0.
        os.write(fileSize, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The templates are made together on the first read, checked only through cache_userBase;
        // each read returns a new struct, or null when its tag is absent.
        if (cache_userBase == null) {
            cache_userBase = new CommUserBase();
            cache_loginInfo = new LoginInfo();
        }
        userBase = (CommUserBase) is.read(cache_userBase, 0, false);
        loginInfo = (LoginInfo) is.read(cache_loginInfo, 1, false);
        fileName = is.readString(2, false);
        saveFileName = is.readString(3, false);
        saveFilePath = is.readString(4, false);
        resourceInfo = is.readString(5, false);
        fileSize = is.read(fileSize, 6, false);
    }
}
