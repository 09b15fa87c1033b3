/*
 * Encodes a commit's outcome for one data type: an overall code at tag 0 and one ActionResultU per
 * committed item at tag 1.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sync protocol (servant "syncdatau"). The result of a commit for one data type: code (-104 version conflict) and per-item results.
 */
public final class CommitResultU extends JceStruct {
    /**
     * Built on the first read; its one entry tells the stream which struct the list holds.
     */
    static ArrayList<ActionResultU> cache_actionResults;
    public int code = 0;
    /**
     * Empty, not null, until a decode that lacks tag 1 sets it to null.
     */
    public ArrayList<ActionResultU> actionResults = new ArrayList<ActionResultU>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        if (actionResults != null)
            os.write(actionResults, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_actionResults == null) {
            cache_actionResults = new ArrayList<ActionResultU>();
            cache_actionResults.add(new ActionResultU());
        }
        code = is.read(code, 0, false);
        actionResults = (ArrayList<ActionResultU>) is.read(cache_actionResults, 1, false);
    }
}
