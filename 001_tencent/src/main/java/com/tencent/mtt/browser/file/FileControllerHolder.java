/*
 * Extends NoOpFileListener only to carry a public FileBrowserController, which WeiyunNewDirView
 * reaches through host.
 */
package com.tencent.mtt.browser.file;

public class FileControllerHolder extends NoOpFileListener{
	public FileBrowserController host;
	public FileControllerHolder(FileBrowserController host) {
		
		this.host = host;
	}
}
