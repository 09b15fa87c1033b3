/*
 * Tests how SearchWordItem decides that a suggestion word matches one it has copied. Each word
 * carries an extra struct serialized into info.extra.data, and the asserts expect matchesInfo to
 * compare the id inside that struct first and then fall back to keyword and type. The helpers
 * build every word the same way, so two words differ only in keyword, type and extra id.
 */
package com.tencent.mtt.browser.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MTT.AssExtraInfo;
import MTT.AssWordAstro;
import MTT.AssWordWeather;
import MTT.AssociationalWordInfo;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import org.junit.Test;

public class SearchWordItemTest {
    private static AssociationalWordInfo weather(String keyword, String placeId) {
        AssWordWeather place = new AssWordWeather();
        place.id = placeId;
        return word(keyword, 1, place);
    }

    /**
     * Serializes extra with a fresh stream and stores the bytes under the word's own type, so
     * extra.type and info.type always agree; the title is the same for every word built here.
     */
    private static AssociationalWordInfo word(String keyword, int type, JceStruct extra) {
        JceOutputStream out = new JceOutputStream();
        extra.writeTo(out);
        AssociationalWordInfo info = new AssociationalWordInfo();
        info.keyword = keyword;
        info.type = type;
        info.title = "Weather";
        info.extra = new AssExtraInfo();
        info.extra.type = type;
        info.extra.data = out.toByteArray();
        return info;
    }

    @Test
    public void matchesByExtraIdThenByKeywordAndType() {
        SearchWordItem item = new SearchWordItem();
        item.copyFromInfo(weather("beijing weather", "101010100"));
        assertTrue(item.isValid());
        assertTrue(item.matchesInfo(weather("other words", "101010100")));

        // The place id differs and the keyword differs only in case, yet matchesInfo still holds
        // while isSameAs does not, so the test relies on a case-insensitive keyword fallback and
        // on isSameAs being stricter.
        AssociationalWordInfo elsewhere = weather("BEIJING WEATHER", "101020100");
        assertTrue(item.matchesInfo(elsewhere));
        assertFalse(item.isSameAs(elsewhere));
        // With neither the id nor the keyword in common, the match fails.
        elsewhere.keyword = "shanghai weather";
        assertFalse(item.matchesInfo(elsewhere));
    }

    @Test
    public void astroWordsOfType4MatchByTheirSign() {
        AssWordAstro sign = new AssWordAstro();
        sign.id = "aries";
        SearchWordItem item = new SearchWordItem();
        item.copyFromInfo(word("aries today", 4, sign));
        assertTrue(item.matchesInfo(word("aries this week", 4, sign)));
    }
}
