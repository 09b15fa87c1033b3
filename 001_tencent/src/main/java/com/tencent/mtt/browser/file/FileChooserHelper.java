/*
 * Runs a file-picking request from start to finish and hands the chosen paths back to one waiting
 * callback. showChooser stores that callback and opens a FileChooserDialog. The result then comes
 * back in one of two ways: the file window calls onFileSelected, onFilesSelected or the
 * setSelected methods, or a system picker's result arrives through onActivityResult, which turns
 * the returned Intent into a path. Both ways end in notifyCallback, which delivers the result and
 * then clears the callback. Request code 1 is handled differently: it goes to a static
 * FileChooserClient instead.
 */
package com.tencent.mtt.browser.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.ImageCaptureUtils;
import com.tencent.mtt.base.utils.SdcardUtils;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.browser.x5.x5webview.X5CameraHelper;
import com.tencent.mtt.x86.QbActivityBase;

import java.io.File;

public class FileChooserHelper {
    private FilePageParam.PageListener pageListener = null;

	/**
	 * The callback still waiting for a result. It is set by showChooser or setPendingCallback and
	 * goes back to null after the first delivery.
	 */
	private com.tencent.mtt.browser.engine.filechooser.FileChooserCallback pendingCallback;

	/**
	 * This field is static, so the handler set through setChooserHandler is shared by every
	 * instance. It receives only results for request code 1.
	 */
	private static com.tencent.mtt.browser.web.FileChooserClient sChooserHandler = null;

	public void setPendingCallback(com.tencent.mtt.browser.engine.filechooser.FileChooserCallback callback) {
		pendingCallback = callback;
	}

	/**
	 * 设置总页面页面列表监听器
	 * 
	 * @param listener
	 *            回调接口
	 */
	public void setPageListener(FilePageParam.PageListener listener) {
		pageListener = listener;
	}

	/**
	 * 获取页面列表监听器
	 * 
	 * @return 回调接口
	 */
	public FilePageParam.PageListener getPageListener() {
		return pageListener;
	}

	public void showChooser(com.tencent.mtt.browser.engine.filechooser.FileChooserCallback callback,
			boolean canSelectMultipleFiles, String acceptTypes) {
		// When the SD card cannot be used, the caller gets an immediate null (a cancel) and
		// nothing is stored as pending.
		if (SdcardUtils.isSdcardUnavailable()) {
			FileChooserDialog.showToast(SkinStrings.getString(R.string.file_sdcard_busy));
			if (callback != null) {
				callback.onReceiveValue(null);
			}
		} else {
			// Any callback that was already pending is overwritten here and never gets a result.
			pendingCallback = callback;
				QbActivityBase acivity = FunctionWindowManager.getInstance()
						.getCurrentActivity();
				if (acivity != null) {
					new FileChooserDialog(acivity,
							canSelectMultipleFiles, acceptTypes).show();
				} else {
					// With no current activity the dialog cannot be shown, so the request is
					// cancelled at once.
					notifyCallback(null);
				}
		}
	}

	public void onFileSelected(String file) {
		notifyCallback(new String[] { file });
	}

	public void onFilesSelected(String[] files) {
		notifyCallback(files);
	}

	private void notifyCallback(String[] values) {
		// The callback is cleared after one delivery. Any later result for the same request is
		// therefore dropped, and hasPendingCallback turns false.
		if (pendingCallback != null) {
			pendingCallback.onReceiveValue(values);
			pendingCallback = null;
		}
	}

	/** The file window's single pick for the pending chooser; null cancels it. */
	public void setSelectedFile(String file) {
		notifyCallback(file == null ? null : new String[] { file });
	}

	/** The file window's picks for the pending chooser; null cancels it. */
	public void setSelectedFiles(String[] files) {
		notifyCallback(files);
	}

	public boolean hasPendingCallback() {
		return pendingCallback != null;
	}

	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		// Results that arrive while the browser is not running are ignored, and the callback stays
		// pending.
		if(BrowserLauncher.getInstance().isRunning())
		{
			switch (requestCode) {
			case 101:
			case 102:
			case 107: {
				// A missing Intent counts as a cancel.
				if (data == null) {
					onFilesSelected((String[]) null);
					return;
				}

				String path = data.getDataString();
				// A data string that is not a local path, such as a content URI, is resolved
				// through the URI's "_data" column.
				if (!FileUtils.isLocalFile(path)) {
					path = AppUtils.getColumnFromUri("_data",
							data.getData());
				}
				onFileSelected(path);
				break;
			}
			case 103: {
				// A picture captured to the temporary image file takes priority over whatever URI
				// the Intent carries.
				File tempFile = ImageCaptureUtils.getCapturedImageFile();
				String path;
				if (tempFile != null && tempFile.exists()) {
					path = tempFile.getAbsolutePath();
				} else {
					if (data == null || data.getData() == null) {
						onFileSelected(null);
						return;
					}
					path = data.getDataString();
					if (!FileUtils.isLocalFile(path))
						path = AppUtils.getColumnFromUri("_data",
								data.getData());
					onFileSelected(path);
				}
				onFileSelected(path);
				break;
			}
			case 104: {
				// Only RESULT_OK and RESULT_CANCELED deliver anything. For any other result code
				// the callback stays pending.
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = (data != null) ? data.getData() : null;
					if (uri == null) {
						// When the camera returns no URI, the image is expected at
						// X5CameraHelper.cameraImagePath, and it is accepted only if it exists and
						// passes AppUtils.isValidImage.
						File file = new File(X5CameraHelper.cameraImagePath);
						if (file.exists()
								&& AppUtils.isValidImage(context, file
										.getAbsolutePath())) {
							Uri muri = Uri.fromFile(file);
							Activity activity = FunctionWindowManager
									.getInstance().getCurrentActivity();
							// Asks the media scanner to index the new photo. This needs a current
							// activity and is skipped silently if there is none.
							if (activity != null)
								activity.sendBroadcast(new Intent(
										"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
										muri));

							onFileSelected(X5CameraHelper.cameraImagePath);
						} else {
							onFileSelected(null);
						}
					} else {
						onFileSelected(AppUtils.getColumnFromUri("_data", uri));
					}

				} else if (resultCode == Activity.RESULT_CANCELED) {
					onFileSelected(null);
				}
				break;
			}
			case 105: {
				if (resultCode == Activity.RESULT_OK)
					onFileSelected(AppUtils.getColumnFromUri(
							"_data", (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null));
				else if (resultCode == Activity.RESULT_CANCELED)
					onFileSelected(null);
				break;
			}
			case 106: {              
				if (resultCode == Activity.RESULT_OK) {
					Uri ringtone = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
					onFileSelected(AppUtils.getColumnFromUri(
							"_data", ringtone));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					onFileSelected(null);
				}

				break;
			}
			default: {
				// Only request code 1 is forwarded. Every other unknown code is ignored.
				if (requestCode == 1) {
					dispatchChooserResult(data, resultCode);
				}
				break;
			}
			}
		}

	}

	/**
	 * Does nothing when no handler has been set.
	 */
	public static void dispatchChooserResult(Intent data, int resultCode) {
		if (sChooserHandler != null)
			sChooserHandler.doFileChooserResult(data, resultCode);
	}

	public static void setChooserHandler(com.tencent.mtt.browser.web.FileChooserClient handler) {
		sChooserHandler = handler;
	}
}
