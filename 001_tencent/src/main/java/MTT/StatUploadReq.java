/*
 * Builds the stats upload as three collections in tags 0 to 2: counts per event key, counts per
 * counter id, and the StatEvent list that carries values.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stats a client sends (servant "stat", function "upload", name "req"): how often each event
 * key and each counter id was recorded, and the events that carry values.
 */
public final class StatUploadReq extends JceStruct {
    static Map<String, Integer> cache_keyCounts;
    static Map<Integer, Integer> cache_idCounts;
    static List<StatEvent> cache_events;

    public Map<String, Integer> keyCounts = new HashMap<String, Integer>();
    public Map<Integer, Integer> idCounts = new HashMap<Integer, Integer>();
    public List<StatEvent> events = new ArrayList<StatEvent>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(keyCounts, 0);
        os.write(idCounts, 1);
        os.write(events, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_keyCounts == null) {
            cache_keyCounts = new HashMap<String, Integer>();
            // Each sample holds one placeholder entry, such as "" to 0 here, so the decoder learns
            // the key and value types; the list sample holds one empty StatEvent for the same
            // reason.
            cache_keyCounts.put("", 0);
            cache_idCounts = new HashMap<Integer, Integer>();
            cache_idCounts.put(0, 0);
            cache_events = new ArrayList<StatEvent>();
            cache_events.add(new StatEvent());
        }
        // All three reads pass true, so a stream missing any of tags 0, 1 or 2 fails to decode.
        keyCounts = (Map<String, Integer>) is.read(cache_keyCounts, 0, true);
        idCounts = (Map<Integer, Integer>) is.read(cache_idCounts, 1, true);
        events = (List<StatEvent>) is.read(cache_events, 2, true);
    }
}
