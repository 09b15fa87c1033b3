/*
 * Encodes who sends an offline-download call: guid at tag 0 and uin at tag 1, each optional.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Who sends an offline-download request: this client's guid and the signed-in user (uin).
 */
public final class CommUserBase extends JceStruct {
    public String guid = "";
    public String uin = "";

    /**
     * Plain accessors for uin; guid has no accessor.
     */
    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (guid != null) os.write(guid, 0);
        if (uin != null) os.write(uin, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // An absent tag reads as null rather than the empty default.
        guid = is.readString(0, false);
        uin = is.readString(1, false);
    }
}
