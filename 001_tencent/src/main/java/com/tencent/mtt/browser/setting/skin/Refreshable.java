/*
 * Declares one callback, reload(), with no arguments and no result.
 */
package com.tencent.mtt.browser.setting.skin;

public interface Refreshable {
	void reload();
}
