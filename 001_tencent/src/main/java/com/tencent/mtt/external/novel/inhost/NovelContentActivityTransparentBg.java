/*
 * Adds no behaviour of its own; it runs NovelContentActivity unchanged under a separate activity
 * class.
 */
package com.tencent.mtt.external.novel.inhost;

public class NovelContentActivityTransparentBg extends NovelContentActivity {
}
