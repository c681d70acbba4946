package com.wellebex.mobile.remotefile;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * <b>类说明</b>: 按文件类型生成打开文件的Intent
 */
public class OpenFileUtil {

	private static Intent getIntent(File file, String mimetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimetype);
		return intent;
	}

	public static Intent getImageFileIntent(File file) {
		return getIntent(file, "image/*");
	}

	public static Intent getHtmlFileIntent(File file) {
		return getIntent(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return getIntent(file, "application/vnd.android.package-archive");
	}

	public static Intent getAudioFileIntent(File file) {
		return getIntent(file, "audio/*");
	}

	public static Intent getVideoFileIntent(File file) {
		return getIntent(file, "video/*");
	}

	public static Intent getTextFileIntent(File file) {
		return getIntent(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return getIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getIntent(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return getIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return getIntent(file, "application/vnd.ms-powerpoint");
	}
}
