/*
 * Encodes a paged query for offline downloads of one type as a JCE struct: identity at tags 0 and
 * 1, typeId at tag 2, then offset, expected and flag at tags 3 to 5.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "offline_download" servant for the offline downloads of one type, expected of them from offset on.
 */
public final class GetTasksByTypeReq extends JceStruct {
    static CommUserBase cache_userBase;
    static LoginInfo cache_loginInfo;

    public CommUserBase userBase = null;
    public LoginInfo loginInfo = null;
    public String typeId = "";
    /**
     * Paging window: offset is where the list starts and expected is how many tasks are wanted, so
     * pages of 20 step offset by 20 while expected stays at 20.
     */
    public int offset = 0;
    public int expected = 0;
    public int flag = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (userBase != null) os.write(userBase, 0);
        if (loginInfo != null) os.write(loginInfo, 1);
        if (typeId != null) os.write(typeId, 2);
        os.write(offset, 3);
        os.write(expected, 4);
        os.write(flag, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // One null test guards both templates, since they are created together.
        if (cache_userBase == null) {
            cache_userBase = new CommUserBase();
            cache_loginInfo = new LoginInfo();
        }
        userBase = (CommUserBase) is.read(cache_userBase, 0, false);
        loginInfo = (LoginInfo) is.read(cache_loginInfo, 1, false);
        typeId = is.readString(2, false);
        offset = is.read(offset, 3, false);
        expected = is.read(expected, 4, false);
        flag = is.read(flag, 5, false);
    }
}
