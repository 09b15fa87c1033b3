package com.tencent.mtt.browser.bookmark.engine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks a caller's selection: every name in it outside quoted literals must be one of the
 * allowed columns or an SQL operator word; otherwise an IllegalArgumentException is thrown.
 */
public class SelectionFilter
{
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
            "and", "or", "not", "in", "is", "null", "like", "glob", "between", "escape"));
    private static final Pattern NAME = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[A-Za-z_][A-Za-z0-9_]*");

    public static void checkSelection(String selection, Set<String> allowed)
    {
        if (selection == null)
            return;
        Matcher m = NAME.matcher(selection);
        while (m.find())
        {
            String token = m.group();
            char first = token.charAt(0);
            if (first == '\'')
                continue;
            if (first == '"')
                token = token.substring(1, token.length() - 1);
            if (!allowed.contains(token) && !KEYWORDS.contains(token.toLowerCase()))
                throw new IllegalArgumentException("Invalid column in selection: " + token);
        }
    }
}
