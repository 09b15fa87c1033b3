package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A request to the card list servant ("req"). Function "syncCards": the client's cards in their
 * order (localIds) and its logged card actions since the last sync (actionCardIds with
 * actionTypes: 0 added, 1 removed, 2 moved to front); the answer is the user's whole list.
 * Function "getCards": the cards named in localIds, for adding them.
 */
public final class GetCardListReq extends JceStruct {
    static ArrayList<Integer> cache_ids;

    public ArrayList<Integer> localIds = new ArrayList<Integer>();
    public ArrayList<Integer> actionCardIds = new ArrayList<Integer>();
    public ArrayList<Integer> actionTypes = new ArrayList<Integer>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(localIds, 0);
        os.write(actionCardIds, 1);
        os.write(actionTypes, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_ids == null) {
            cache_ids = new ArrayList<Integer>();
            cache_ids.add(0);
        }
        localIds = (ArrayList<Integer>) is.read(cache_ids, 0, false);
        actionCardIds = (ArrayList<Integer>) is.read(cache_ids, 1, false);
        actionTypes = (ArrayList<Integer>) is.read(cache_ids, 2, false);
    }
}
