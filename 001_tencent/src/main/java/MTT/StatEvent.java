/*
 * Encodes one stats event as its key at tag 0 and an optional string-to-string map of values at
 * tag 1; StatUploadReq sends a list of these.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** One stats event with its named values. */
public final class StatEvent extends JceStruct {
    static Map<String, String> cache_params;

    public String key = "";
    public Map<String, String> params = null;

    public StatEvent() {
    }

    public StatEvent(String key, Map<String, String> params) {
        this.key = key;
        this.params = params;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(key, 0);
        if (params != null) {
            os.write(params, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The key is read as a required field, so a stream without tag 0 makes the decode fail.
        key = is.readString(0, true);
        if (cache_params == null) {
            cache_params = new HashMap<String, String>();
            // The single dummy entry serves only as a type sample, telling the decoder the map's
            // key and value types.
            cache_params.put("", "");
        }
        params = (Map<String, String>) is.read(cache_params, 1, false);
    }
}
