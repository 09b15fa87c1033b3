package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The card list servant's answer ("rsp"): the cards in their order on the home page. The packaged
 * preset card list is one of these too.
 */
public final class GetCardListRsp extends JceStruct {
    static ArrayList<CardSection> cache_sections;

    public ArrayList<CardSection> sections = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (sections != null)
            os.write(sections, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_sections == null) {
            cache_sections = new ArrayList<CardSection>();
            cache_sections.add(new CardSection());
        }
        sections = (ArrayList<CardSection>) is.read(cache_sections, 0, false);
    }
}
