/*
 * Holds one card's values in public fields. copy duplicates them, and packExtendText and
 * unpackExtendText move the display flags between the fields and a JSON string in extendText.
 * getIconInfo and setIconInfo turn the icon list into "id:path;" text and back. The fields under
 * "Home page list state" and each icon's data bytes are in neither text form, so only copy carries
 * them.
 */
package com.tencent.mtt.base.account.card;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A request for the content of one home page card; data names what the card shows. It is also
 * the card's record in the navi store: the columns of the "navi" table, with the card's display
 * flags kept together in extendText (packExtendText / unpackExtendText).
 */
public class AccountRequest {

    public String data = null;

    public int cardId = 0;
    public int type = 0;
    public String title = null;
    public String url = null;
    public String desc = null;
    public String content = null;
    public String version = null;
    public int position = 0;
    public int operate = 0;
    public int iconId = 0;
    public int iconVersion = 0;
    public boolean deleted = false;
    public boolean internal = false;
    public String exInfo = null;
    public int extendInt = 0;
    public String extendText = null;
    public boolean switchOn = true;

    // Kept in extendText.
    public boolean pinned = false;
    public int order = 0;
    public boolean isNew = false;
    public int relatedId = 0;
    public boolean sh = false;
    public boolean sw = false;
    public int style = 0;
    public boolean showEdit = true;
    public int stayTimes = 0;
    public String extraParam = null;
    public String extraValue = null;

    // Home page list state.
    public int priority = 0;
    public boolean replaceInPlace = false;
    public int sortIndex = 0;
    public int sortGroup = 0;
    public boolean hidden = false;
    public boolean highlighted = false;

    /**
     * Null means no icons; an empty list also gives a null icon_info text, so on a round trip
     * through that text it comes back as null.
     */
    public ArrayList<CardIcon> icons = null;

    public static class CardIcon {
        public int id;
        public String path;
        public byte[] data;
    }

    /** Types 1 and 2 are the shared script and style files of the cards, named by title. */
    public boolean isResourceCard() {
        return type == 1 || type == 2;
    }

    public boolean isEncrypted() {
        // The literal is the receiver, so a null extraParam gives false instead of throwing.
        return "encrypted".equals(extraParam);
    }

    /**
     * Every field is copied one by one. The icon list and its CardIcon objects are new, but each
     * icon's data array is the same object, so writing into a copy's icon bytes changes the
     * original's too.
     */
    public AccountRequest copy() {
        AccountRequest c = new AccountRequest();
        c.data = data;
        c.cardId = cardId;
        c.type = type;
        c.title = title;
        c.url = url;
        c.desc = desc;
        c.content = content;
        c.version = version;
        c.position = position;
        c.operate = operate;
        c.iconId = iconId;
        c.iconVersion = iconVersion;
        c.deleted = deleted;
        c.internal = internal;
        c.exInfo = exInfo;
        c.extendInt = extendInt;
        c.extendText = extendText;
        c.switchOn = switchOn;
        c.pinned = pinned;
        c.order = order;
        c.isNew = isNew;
        c.relatedId = relatedId;
        c.sh = sh;
        c.sw = sw;
        c.style = style;
        c.showEdit = showEdit;
        c.stayTimes = stayTimes;
        c.extraParam = extraParam;
        c.extraValue = extraValue;
        c.priority = priority;
        c.replaceInPlace = replaceInPlace;
        c.sortIndex = sortIndex;
        c.sortGroup = sortGroup;
        c.hidden = hidden;
        c.highlighted = highlighted;
        if (icons != null) {
            c.icons = new ArrayList<CardIcon>();
            for (CardIcon icon : icons) {
                CardIcon i = new CardIcon();
                i.id = icon.id;
                i.path = icon.path;
                i.data = icon.data;
                c.icons.add(i);
            }
        }
        return c;
    }

    public void packExtendText() {
        try {
            JSONObject json = new JSONObject();
            json.put("pinned", pinned);
            json.put("order", order);
            json.put("isNew", isNew);
            json.put("relatedId", relatedId);
            json.put("sh", sh);
            json.put("sw", sw);
            json.put("style", style);
            json.put("showEdit", showEdit);
            json.put("stayTimes", stayTimes);
            // A null extraParam or extraValue leaves its key out, and unpackExtendText then reads
            // it back as null.
            if (extraParam != null)
                json.put("extraParam", extraParam);
            if (extraValue != null)
                json.put("extraValue", extraValue);
            // extendText is replaced only after the whole object is built; if a JSONException is
            // thrown, the old text stays.
            extendText = json.toString();
        } catch (JSONException e) {
        }
    }

    public void unpackExtendText() {
        // With no text, every field keeps its current value.
        if (TextUtils.isEmpty(extendText)) {
            return;
        }
        try {
            // Malformed JSON throws here, before any field is assigned, so a bad extendText
            // changes nothing.
            JSONObject json = new JSONObject(extendText);
            pinned = json.optBoolean("pinned", pinned);
            order = json.optInt("order", order);
            isNew = json.optBoolean("isNew", isNew);
            relatedId = json.optInt("relatedId", relatedId);
            sh = json.optBoolean("sh", sh);
            sw = json.optBoolean("sw", sw);
            style = json.optInt("style", style);
            showEdit = json.optBoolean("showEdit", showEdit);
            stayTimes = json.optInt("stayTimes", stayTimes);
            // Unlike the flags above, a missing key clears these two fields instead of keeping
            // their old values.
            extraParam = json.optString("extraParam", null);
            extraValue = json.optString("extraValue", null);
        } catch (JSONException e) {
        }
    }

    /** The icons as "id:path" entries joined by ';' (the icon_info column). */
    public String getIconInfo() {
        if (icons == null || icons.isEmpty()) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (CardIcon icon : icons) {
            // Each entry ends in ';', and a null path is written as empty text: icons (3, "a.png")
            // and (5, null) give "3:a.png;5:;".
            b.append(icon.id).append(':').append(icon.path == null ? "" : icon.path).append(';');
        }
        return b.toString();
    }

    public void setIconInfo(String info) {
        // Icons are cleared first, so an empty text leaves null, while a text with no usable entry
        // leaves an empty list.
        icons = null;
        if (TextUtils.isEmpty(info)) {
            return;
        }
        icons = new ArrayList<CardIcon>();
        // split drops the trailing empty piece, so the final ';' does no harm. For
        // "3:a.png;5:;x:b" this yields icon 3 with path "a.png" and icon 5 with path "" (no longer
        // null). "x:b" fails to parse as a number and is skipped.
        for (String entry : info.split(";")) {
            int colon = entry.indexOf(':');
            // Entries with no colon, or with one at the start and so no id, are skipped.
            if (colon <= 0) {
                continue;
            }
            try {
                CardIcon icon = new CardIcon();
                icon.id = Integer.parseInt(entry.substring(0, colon));
                // Only the first colon divides id from path, so a path may itself contain ':'.
                icon.path = entry.substring(colon + 1);
                icons.add(icon);
            } catch (NumberFormatException e) {
            }
        }
    }
}
