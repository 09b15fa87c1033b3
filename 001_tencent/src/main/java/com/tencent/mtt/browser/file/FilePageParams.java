/*
 * Factory for FilePageParam objects, the settings each file-manager page is opened with. Each
 * create method fills in a page type, a data source, a content type, a title, an optional path or
 * extras, and the flags for editing, selecting, sorting, browsing, title bar, tool bar and
 * preloading. buildPageList turns one path into a starting stack of pages. prepareParams then
 * completes such a stack: for pages opened from outside it may put parent pages in front through
 * addParentPages, and it turns off preloading for every page except the last two.
 */
package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.SdcardUtils;
import com.tencent.mtt.browser.file.weiyun.FileTypePage;

import java.io.File;
import java.util.ArrayList;

/**
 * FilePageParams
 *
 * 文件模块，页面参数
 *
 *
 */
public class FilePageParams {

	/**
	 * Read once when the class is loaded. The QQ and WeChat pages build their fixed folders from
	 * it.
	 */
	static final String sdcardPath = FileUtils.getSDcardDir()
			.getAbsolutePath();

	/**
	 * For an APK file the stack has two pages: a category page for content type 2 with sorting and
	 * preloading turned off, followed by a page for the folder that holds the APK, titled with
	 * that folder's name. Any other path gives a single folder page.
	 */
	public static ArrayList<FilePageParam> buildPageList(String path) {
		ArrayList<FilePageParam> list = new ArrayList<FilePageParam>();
		if (AppUtils.isApkFile(path)) {
			FilePageParam fparam = createCategoryParam((byte) 2);
			fparam.sortable = false;
			fparam.enablePreload = false;
			list.add(fparam);

			File f = new File(path);
			f = f.getParentFile();
			fparam = createFileParam(f.getName(), f.getAbsolutePath());
			list.add(fparam);
		} else
			list.add(createFolderParam(path, true));

		return list;
	}

	public static FilePageParam createHomeParam(boolean enablePreLoad) {
		FilePageParam param = new FilePageParam((byte) 0);
		param.dataSource = 0;
		param.contentType = 0;
		param.title = SkinStrings.getString(R.string.file_home_title);
		param.editable = false;
		param.selectable = false;
		param.browsable = true;
		param.showTitleBar = true;
		param.enablePreload = enablePreLoad;
		param.showToolBar = true;
		return param;
	}

	public static FilePageParam createCategoryParam(byte contentType) {
		FilePageParam param = new FilePageParam((byte) 0);
		param.dataSource = 2;
		param.contentType = contentType;
		param.title = FileListUtils2.getCategoryTitle(contentType);
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true;
		param.showToolBar = true;

		return param;
	}
	
	public static FilePageParam createFolderParam(String folder,
			boolean enablePreLoad) {
		String title = SkinStrings.getString(R.string.file_folder_page_title);
		// An empty or null folder opens the home page, with preloading always on, instead of a
		// directory page.
		return TextUtils.isEmpty(folder) ? createHomeParam(true)
				: createDirParam(title, folder, enablePreLoad);
	}
	
	public static FilePageParam createDirParam(String title, String folder,
			boolean enablePreLoad) {
		FilePageParam param = new FilePageParam((byte) 1);
		param.dataSource = 4;
		param.contentType = 0;
		param.title = title;
		param.path = folder;
		param.editable = true;
		param.selectable = true;
		param.sortable = false;
		param.browsable = true;
		param.showTitleBar = true;
		param.enablePreload = enablePreLoad;
		param.showToolBar = true;

		return param;
	}
	
	public static FilePageParam createDefaultParam() {
		// Page type 5 has no path and cannot be edited, selected, sorted or browsed.
		// addParentPages puts it in front when there is more than one SD card.
		FilePageParam param = new FilePageParam((byte) 5);
		param.dataSource = 4;
		param.contentType = 0;
		param.title = SkinStrings.getString(R.string.file_folder_page_title);
		param.path = null;                       
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true; 
		param.showToolBar = true;

		return param;
	}

	public static FilePageParam createSdcardSelectParam() {
		FilePageParam param = new FilePageParam((byte) 7);
		param.dataSource = 4;
		param.contentType = 0;
		param.title = SkinStrings.getString(R.string.file_choose_folder_title);
		param.path = null;                       
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true; 
		param.showToolBar = true;
		// The "isSelectSdcard" extra is what sets this page apart from the default page, which
		// otherwise has the same flag values.
		param.extras = new Bundle();
		param.extras.putBoolean("isSelectSdcard", true);
		return param;
	}

	public static FilePageParam createDocParam() {
		FilePageParam param = new FilePageParam((byte) 3);
		param.dataSource = 1;
		param.contentType = 2;
		param.title = SkinStrings.getString(R.string.file_documents_title);
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true;
		param.showToolBar = true;

		return param;
	}
	
	public static FilePageParam createMediaParam() {
		FilePageParam param = new FilePageParam((byte) 3);
		param.dataSource = 2;
		param.contentType = 7;
		param.title = SkinStrings.getString(R.string.file_media_title);
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true;
		param.showToolBar = true;

		return param;
	}

	public static FilePageParam createFileParam(String title, String file) {
		FilePageParam param = new FilePageParam((byte) 1);
		param.dataSource = 1;
		param.contentType = 2;
		param.title = title;
		param.path = file;
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = true;
		param.showTitleBar = true;
		param.enablePreload = true;
		param.showToolBar = true;

		return param;
	}

	public static FilePageParam createCloudParam(boolean enablePreLoad) {
		FilePageParam param = new FilePageParam((byte) 2);
		param.dataSource = 0;
		param.title = SkinStrings.getString(R.string.file_cloud_title);
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.enablePreload = enablePreLoad;
		param.showToolBar = false;

		return param;
	}

	public static FilePageParam createCloudItemParam(FileTypePage.FileTypeEntry entry) {
		FilePageParam param = new FilePageParam((byte) 2);
		// flag 1 maps to data source 1. Every other value maps to 2.
		param.dataSource = (entry.flag == 1) ? (byte) 1
				: (byte) 2;
		param.title = entry.title;
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.enablePreload = true;
		param.showToolBar = false;
		param.extras = new Bundle();
		// The entry's fileType goes into the "type_id" extra, so the page can find out which
		// category to list.
		param.extras.putString("type_id", entry.fileType);

		return param;
	}

	public static FilePageParam createQQRecvParam(boolean enablePreLoad) {
		FilePageParam param = new FilePageParam((byte) 9);
		// The folder is fixed under the SD card root, so this page type starts with no parent
		// pages besides home.
		param.path = sdcardPath + File.separator + "tencent/QQfile_recv/";
		
		param.dataSource = 2;
		param.title = SkinStrings.getString(R.string.file_qq_files_title);
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = enablePreLoad;
		param.showToolBar = true;

		return param;
	}

	public static FilePageParam createWeChatParam(boolean enablePreLoad) {
		FilePageParam param = new FilePageParam((byte) 10);
		param.path = sdcardPath + File.separator + "tencent/MicroMsg/Download/";
		param.dataSource = 2;
		param.title = SkinStrings.getString(R.string.file_wechat_files_title);
		param.editable = true;
		param.selectable = true;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = enablePreLoad;
		param.showToolBar = true;

		return param;
	}

	public static FilePageParam createArchiveEntryParam(String zipfile,
			String entry) {
		// A path of the form "archive:inner" is cut at the first colon to get the archive file,
		// but param.path keeps the whole string. For example, "/sd/a.zip:dir" gives the archive
		// "/sd/a.zip".
		int index = zipfile.indexOf(":");
		String zip = index > 0 ? zipfile.substring(0, index) : zipfile;

		// With an empty entry name, the title falls back to the archive's file name, for example
		// "a.zip".
		String title = !TextUtils.isEmpty(entry) ? entry
				: (!TextUtils.isEmpty(null) ? null : new File(zip).getName());

		FilePageParam param = new FilePageParam((byte) 4);
		param.dataSource = 2;
		param.contentType = 0;
		param.title = title;
		param.path = zipfile;
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = true;
		param.showToolBar = false;
		param.extras = new Bundle();
		param.extras.putString("entry_name", entry);

		return param;
	}

	public static FilePageParam createEmptyCloudParam() {
		FilePageParam param = new FilePageParam((byte) 2);
		param.dataSource = 3;
		param.contentType = 0;
		param.title = SkinStrings.getString(R.string.file_cloud_title);
		param.editable = false;
		param.selectable = false;
		param.sortable = false;
		param.browsable = false;
		param.showTitleBar = false;
		param.enablePreload = false;
		param.showToolBar = false;
		return param;
	}

	public static FilePageParam createSearchParam(String key) {
		FilePageParam param = new FilePageParam((byte) 8);
		param.dataSource = 0;
		param.contentType = 8;
		param.title = key;
		param.editable = true;
		param.selectable = false;
		param.sortable = true;
		param.browsable = false;
		param.showTitleBar = true;
		param.enablePreload = false;
		param.showToolBar = true;
		return param;
	}

	public static ArrayList<FilePageParam> prepareParams(
			ArrayList<FilePageParam> list, boolean bExtern) {
		// A null list becomes a stack holding only a preloading home page. bExtern is not used in
		// that case.
		if (list == null) {
			list = new ArrayList<FilePageParam>();
			list.add(createHomeParam(true));
		} else {
			if (bExtern)
				addParentPages(list);

			// Only the last two pages keep their preload setting. For five pages, indices 0 to 2
			// are turned off. With two pages or fewer, size is 0 or less and the loop does not
			// run.
			int size = list.size() - 2;
			for (int i = 0; i < size; i++) {
				list.get(i).enablePreload = false;
			}
		}

		return list;
	}

	private static void addParentPages(ArrayList<FilePageParam> list) {
		if (list != null) {
			// An empty list gets a home page. Otherwise only the first page's type decides which
			// parents are put in front of it.
			if (list.isEmpty()) {
				list.add(createHomeParam(true));
			} else {
				FilePageParam param = list.get(0);
				switch (param.pageType) {
				case 1:
				case 4:
				{
					// Pages with data source 0 get no parents.
					if (param.dataSource != 0) {
						int pos = 0;
						// With more than one SD card, the default page goes first and the folder
						// parents are inserted after it, starting at position 1.
						if (SdcardUtils.hasMultipleSdcards()) {
							list.add(0, FilePageParams.createDefaultParam());
							pos = 1;
						}                  
						String folder = param.path;

						String rootPath = SdcardUtils.getSdcardRoot(folder);
						// A folder that is already an SD card root, or that belongs to no known
						// root, gets no ancestor pages.
						if (rootPath != null
								&& !rootPath.equalsIgnoreCase(folder)) {
							if (param.dataSource == 4 &&
									!TextUtils.isEmpty(folder) &&
									param.contentType != 2) {
								File f = new File(folder).getParentFile();

								// Each ancestor is inserted at the same position, so the stack
								// ends up ordered from the root down. For "/sd/a/b/c" with root
								// "/sd" the result is "/sd", "/sd/a", "/sd/a/b", then the original
								// page.
								do {
									if (f == null)
										break;

									String path = f.getAbsolutePath();
									list.add(
											pos,
											FilePageParams.createFolderParam(
													path, false));
									// The walk stops once it has added the root folder, so folders
									// above the root never become pages.
									if (rootPath.equalsIgnoreCase(path))
										break;

									f = f.getParentFile();
								} while (f != null);
							}
						}
					}
					break;
				}
				case 0 :
				{
					if (param.dataSource != 0) {
						list.add(0, FilePageParams.createHomeParam(false));
					}
					break;
				}
				case 2 :
				{
					list.add(0, FilePageParams.createHomeParam(false));
					// Cloud pages always get home in front, and the cloud overview page is added
					// between them unless the first page's own data source is 0.
					if (param.dataSource != 0) {
						list.add(1, FilePageParams.createCloudParam(false));
					}
					break;
				}
				case 9 :
				case 10 :
				{
					list.add(0, FilePageParams.createHomeParam(false));
					break;
				}
				default:
					break;
				}
			}
		}
	}

}
