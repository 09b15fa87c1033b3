/*
 * Encodes and decodes one fast-link action as a JCE struct: firstLink at tag 0, secondLink at tag
 * 1 and actionType at tag 2. writeTo and readFrom must keep these tags in step.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One logged fast-link action: its type (0 added, 1 opened, 3 pinned, ...) and the one or two
 * links it concerns.
 */
public final class FastLinkAction extends JceStruct {
    /**
     * Shared template, built on the first readFrom, that tells the reader which struct to decode
     * at tags 0 and 1.
     */
    static FastLink cache_link;

    public FastLink firstLink = null;
    public FastLink secondLink = null;
    public int actionType = 0;

    public FastLinkAction() {
    }

    public FastLinkAction(FastLink firstLink, FastLink secondLink, int actionType) {
        this.firstLink = firstLink;
        this.secondLink = secondLink;
        this.actionType = actionType;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (firstLink != null)
            os.write(firstLink, 0);
        // A single-link action leaves secondLink null, so tag 1 is simply left out of the
        // encoding.
        if (secondLink != null)
            os.write(secondLink, 1);
        os.write(actionType, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_link == null)
            cache_link = new FastLink();
        firstLink = (FastLink) is.read(cache_link, 0, false);
        secondLink = (FastLink) is.read(cache_link, 1, false);
        actionType = is.read(actionType, 2, false);
    }
}
