package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The fast-link action upload ("req" of the card servant's "syncLinks"): the signed-in user and
 * the actions logged since the last upload, oldest first.
 */
public final class FastLinkSyncReq extends JceStruct {
    static ArrayList<FastLinkAction> cache_actions;

    public String userId = "";
    public ArrayList<FastLinkAction> actions = new ArrayList<FastLinkAction>();

    @Override
    public void writeTo(JceOutputStream os) {
        if (userId != null)
            os.write(userId, 0);
        os.write(actions, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_actions == null) {
            cache_actions = new ArrayList<FastLinkAction>();
            cache_actions.add(new FastLinkAction());
        }
        userId = is.readString(0, false);
        actions = (ArrayList<FastLinkAction>) is.read(cache_actions, 1, false);
    }
}
