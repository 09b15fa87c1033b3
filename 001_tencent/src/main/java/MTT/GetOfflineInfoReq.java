/*
 * Encodes the offline-download count request as a JCE struct, with the user base at tag 0 and the
 * sign-in at tag 1; either is left out when null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "offline_download" servant how many offline downloads the user has per type.
 */
public final class GetOfflineInfoReq extends JceStruct {
    static CommUserBase cache_userBase;
    static LoginInfo cache_loginInfo;

    public CommUserBase userBase = null;
    public LoginInfo loginInfo = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (userBase != null) os.write(userBase, 0);
        if (loginInfo != null) os.write(loginInfo, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both templates are made in one block on the first decode, so checking cache_userBase
        // guards cache_loginInfo as well.
        if (cache_userBase == null) {
            cache_userBase = new CommUserBase();
            cache_loginInfo = new LoginInfo();
        }
        userBase = (CommUserBase) is.read(cache_userBase, 0, false);
        loginInfo = (LoginInfo) is.read(cache_loginInfo, 1, false);
    }
}
