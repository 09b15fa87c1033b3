/*
 * Holds a retry request for one offline download task: the caller's user base and login info as
 * nested structs, plus the task id, each under its own tag from 0 to 2.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "offline_download" servant to start a failed offline download again.
 */
public final class RetryDownloadReq extends JceStruct {
    static CommUserBase cache_userBase;
    static LoginInfo cache_loginInfo;

    public CommUserBase userBase = null;
    public LoginInfo loginInfo = null;
    public String taskId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (userBase != null) os.write(userBase, 0);
        if (loginInfo != null) os.write(loginInfo, 1);
        if (taskId != null) os.write(taskId, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both sample structs are built together on the first read and reused by every later read,
        // so checking cache_userBase alone also covers cache_loginInfo.
        if (cache_userBase == null) {
            cache_userBase = new CommUserBase();
            cache_loginInfo = new LoginInfo();
        }
        userBase = (CommUserBase) is.read(cache_userBase, 0, false);
        loginInfo = (LoginInfo) is.read(cache_loginInfo, 1, false);
        taskId = is.readString(2, false);
    }
}
