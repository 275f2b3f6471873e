/*
 * Writes a Bitmap as a JPEG in the app's own storage and returns the file's absolute path for a
 * later upload.
 */
package com.velnemex.dandan.lfapp.InteractionMethodPackaging;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页上传图片：保存拍照或相册选取的图片，供 afile/upload 上传
 */
public class UploadPhotoPackaging {
	private Context mContext;

	public UploadPhotoPackaging(Context context) {
		mContext = context;
	}

	/**
	 * 把图片存为 JPEG，返回文件路径；保存失败返回 null
	 */
	public String storagePhoto(String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Falls back to internal storage when external storage is unavailable.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		// An existing file with the same name is overwritten.
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Uses quality 90 of 100, and a failed compress returns null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing happens on every path, and a close error is only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
