/*
 * Serializable data for one shared message: type, title, link, summary, timestamp, icon URL, tag
 * and priority, plus an optional position pair. position and subPosition start at -1, setPositions
 * sets both, and isPositioned is true once position is not -1.
 */
package com.tencent.mtt.browser.share;

import java.io.Serializable;

public class ShareMsg implements Serializable {
	public int type = 0;// 分享类型
	public String title = "";// 标题
	public String link = "";// 链接
	public String desc = "";// 摘要
	public long timestamp = 0;// 时间戳
	public String iconUrl = "";// icon链接
	public String tag = "";
	public int priority = 2;

	private int position = -1;
	private int subPosition = -1;

	public ShareMsg() {

	}

	public ShareMsg(String title, String desc, String url) {
		this.title = title;
		this.desc = desc;
		this.link = url;

	}

	public void setPositions(int index, int subIndex) {
		position = index;
		subPosition = subIndex;
	}

	public int getPosition() {
		return position;
	}

	public boolean isPositioned() {
		return position != -1;
	}
}
