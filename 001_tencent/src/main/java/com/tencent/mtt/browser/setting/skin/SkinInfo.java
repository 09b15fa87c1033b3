/*
 * Holds one skin's row as plain public fields with no logic of its own. The twenty-argument
 * constructor copies each argument into the same-named field. status, pending and cardExt are not
 * among its arguments: they keep their defaults (0, false, null) until set separately.
 */
package com.tencent.mtt.browser.setting.skin;

/**
 * One row of the skin table. type: 2 built-in, 4 installed, 5 downloadable; status is set to 1
 * once the skin's package is installed.
 */
public class SkinInfo {
    public int id;
    public int skinIndex;
    public int type;
    public String name;
    public String path;
    public int pathType;
    public int startColor;
    public int version;
    public String description;
    public String titleBmpName;
    public String thumbBmpName;
    public long modifiedDate;
    public long installDate;
    public long ext1;
    public int ext2;
    public String md5;
    public String iconUrl;
    public String url;
    public int priority;
    public int skinId;
    public int status;
    /** A download of the skin was asked for; the card extension the skin carries ("cardext&kind&url"). */
    public boolean pending;
    public String cardExt;

    /**
     * Leaves every field at its Java default: numbers 0, strings null, pending false.
     */
    public SkinInfo() {
    }

    /**
     * Argument order matters, because neighbours often share a type: skinIndex and type are both
     * int, and name and path are both String. Swapping two of them still compiles.
     */
    public SkinInfo(int id, int skinIndex, int type, String name, String path, int pathType, int startColor,
                    int version, String description, String titleBmpName, String thumbBmpName, long modifiedDate,
                    long installDate, long ext1, int ext2, String md5, String iconUrl, String url, int priority,
                    int skinId) {
        this.id = id;
        this.skinIndex = skinIndex;
        this.type = type;
        this.name = name;
        this.path = path;
        this.pathType = pathType;
        this.startColor = startColor;
        this.version = version;
        this.description = description;
        this.titleBmpName = titleBmpName;
        this.thumbBmpName = thumbBmpName;
        this.modifiedDate = modifiedDate;
        this.installDate = installDate;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.md5 = md5;
        this.iconUrl = iconUrl;
        this.url = url;
        this.priority = priority;
        this.skinId = skinId;
    }
}
