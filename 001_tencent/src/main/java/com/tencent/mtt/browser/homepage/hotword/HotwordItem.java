package com.tencent.mtt.browser.homepage.hotword;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One hot search word: the word, the page it opens (empty: search the word), its icon, its search
 * type and how many minutes it stays current.
 */
public final class HotwordItem extends JceStruct {
    public String word = "";
    public String url = "";
    public String iconUrl = "";
    public int type = -1;
    public int refreshInterval = 15;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(word, 0);
        os.write(url, 1);
        os.write(iconUrl, 2);
        os.write(type, 3);
        os.write(refreshInterval, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        word = is.readString(0, true);
        url = is.readString(1, false);
        iconUrl = is.readString(2, false);
        type = is.read(type, 3, false);
        refreshInterval = is.read(refreshInterval, 4, false);
    }
}
