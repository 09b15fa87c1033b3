/*
 * Row view for a remote file whose thumbnail size is read from the thumbnail URL's query
 * parameters.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;

import android.content.Context;

import com.tencent.mtt.browser.file.FileItemBase;
import com.tencent.mtt.browser.file.FileListUtils2;
import com.tencent.mtt.uifw2.base.ui.widget.QBSize;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiyunThumbView extends FileItemBase {
	private FileInfo fileInfo = null;
	int thumbWidth = 0;
	int thumbHeight = 0;

	public WeiyunThumbView(Context context) {
		super(context);
	}
	
	public void setFileInfo(FileInfo info) {
		fileInfo = info;
		
		try {
			// 从缩略图地址中解析宽高
			Pattern p = Pattern.compile("w=(\\d+)&h=(\\d+)");
			Matcher m = p.matcher(fileInfo.thumbUrl);
			if (m.find() && m.groupCount() >= 2) {
				thumbWidth = Integer.parseInt(m.group(1));
				thumbHeight = Integer.parseInt(m.group(2));
			}
		} catch (Exception e) {
		}
		
		super.setData(FileListUtils2.toFSFileInfo(fileInfo));
	}
	
	@Override
	protected QBSize createThumbnail() {
		// Uses the size parsed in setFileInfo.
		return new QBSize(thumbWidth, thumbHeight);
	}
}
