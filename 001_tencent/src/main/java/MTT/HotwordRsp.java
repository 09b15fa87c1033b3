/*
 * Decodes a hot-word list as a JCE struct: the list type at tag 0 and the HotwordItem list at tag
 * 1.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.mtt.browser.homepage.hotword.HotwordItem;

import java.util.ArrayList;

/**
 * The hot words of one list type, in display order.
 */
public final class HotwordRsp extends JceStruct {
    static ArrayList<HotwordItem> cache_hotwords;

    public int type = 0;
    public ArrayList<HotwordItem> hotwords = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (hotwords != null) os.write(hotwords, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The template's single HotwordItem fixes the element type of the list.
        if (cache_hotwords == null) {
            cache_hotwords = new ArrayList<HotwordItem>();
            cache_hotwords.add(new HotwordItem());
        }
        // Tag 0 is read as required, so a message without the type fails to decode instead of
        // falling back to 0.
        type = is.read(type, 0, true);
        hotwords = (ArrayList<HotwordItem>) is.read(cache_hotwords, 1, false);
    }
}
