package com.tencent.mtt.browser.bookmark.engine;

/**
 * One bookmark or folder: id is its uuid, sourceId the uuid of the folder it is in, order its
 * place there. type 0 bookmark, 1 folder, 2 the root folder; 11, 12 and 13 the folders of the
 * bookmarks from a PC, a pad and other apps.
 */
public class Bookmark
{
    public static final int ROOT_UUID = 819087957;

    public int id;
    public int sourceId = ROOT_UUID;
    public String title = "";
    public String url = "";
    public int order;
    public int type;

    public Bookmark()
    {
    }

    public Bookmark(String title, String url)
    {
        this.title = title;
        this.url = url;
    }

    public boolean isFolder()
    {
        return type != 0;
    }

    /** The root folder. */
    public boolean isSpecial()
    {
        return type == 2;
    }

    public String getDisplayName()
    {
        return title;
    }

    public boolean isSourceType(int sourceType)
    {
        return type == sourceType;
    }

    /** Only the user's own bookmarks and folders can be edited. */
    public boolean isEditable()
    {
        return type == 0 || type == 1;
    }
}
