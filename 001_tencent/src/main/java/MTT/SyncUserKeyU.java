/*
 * Serializes the user key nested in UpdateSyncUReq: six fields in tags 0 to 5, each read back as
 * optional.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). Who syncs: user id, account type (1 QQ, 3 other), token, device identity, client info and qb id.
 */
public final class SyncUserKeyU extends JceStruct {
    public String userId = "";
    public int accountType = 0;
    public String token = "";
    public String identity = "";
    public String clientInfo = "";
    public String qbId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Null strings are skipped rather than written, so their tags are absent and the matching
        // readString calls see a missing optional tag.
        if (userId != null)
            os.write(userId, 0);
        // The account type is an int and is always written, defaulting to 0 when never set.
        os.write(accountType, 1);
        if (token != null)
            os.write(token, 2);
        if (identity != null)
            os.write(identity, 3);
        if (clientInfo != null)
            os.write(clientInfo, 4);
        if (qbId != null)
            os.write(qbId, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        userId = is.readString(0, false);
        accountType = is.read(accountType, 1, false);
        token = is.readString(2, false);
        identity = is.readString(3, false);
        clientInfo = is.readString(4, false);
        qbId = is.readString(5, false);
    }
}
