package com.tencent.mtt.browser.update.core;

/**
 * Texts of the update page: a value shown as is (empty for none), and the description of an
 * update that comes as a patch (types 3 and 5), which gets its patch size added.
 */
public class UpdateTextHelper {
    public static class Result {
        public String text;
    }

    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /** null when the description stays as it came. */
    public static Result parseDescription(String description, int updateType, String fileSize, String oldVersion, boolean core) {
        if ((updateType != 3 && updateType != 5) || description == null || formatText(fileSize).length() == 0) {
            return null;
        }
        Result result = new Result();
        result.text = description + "\nPatch size: " + formatText(fileSize);
        return result;
    }
}
