/*
 * Shows a dialog that tracks one DownloadTask. onCreate sizes the views from the task's RemoteFile
 * and registers a listener on the task; the listener's progress callbacks are posted through a
 * Handler to update the bar and the received/total text. When a callback reports completion, the
 * two buttons are relabelled and given the ids 200 and 201, so the same onClick switch then opens
 * the local file or ignores it instead of hiding or cancelling. Only the three-argument
 * constructor sets the task; with the other two, remoteFile stays null and onCreate cancels the
 * dialog at once.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.LogUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载文件进度对话框
 */
public class DLProgressShowDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Handler() binds to the looper of the thread that constructs the dialog, so progress
	 * callbacks, on whatever thread they arrive, touch the views on that thread.
	 */
	private Handler handler = new Handler();
	//原始文件
	RemoteFile remoteFile;
	//UI 进度显示
	ProgressBar progressBar;
	//下载文件名
	TextView rfilenametext;
	//对话框标题
	private TextView titletext;
	//进度显示
	TextView progressText;
	//按钮定义
	Button hidebtn, cancelbtn;
	//文件大小 格式 化对象
	DecimalFormat dfFormat = new DecimalFormat("###.##");
	/**
	 * Divisor chosen once in onCreate from the total file length and passed to every
	 * FileUtil.format call, so received and total amounts are scaled by the same unit.
	 */
	long unitvalue = 1;
	/**
	 * Fixed dialog width in pixels; the file-name view gets what is left after the progress text,
	 * e.g. 460 px minus a 120 px text leaves 340 px.
	 */
	int diglogw = ActivityStore.dip2px(230);

	Context mContext;

	DownloadTask downTask;

	public DLProgressShowDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public DLProgressShowDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public DLProgressShowDialog(Context context, int theme, DownloadTask downTask) {
		super(context, theme);
		this.mContext = context;
		
		this.downTask = downTask;
		remoteFile = downTask.getRemoteFile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlprogress);

		// 如果文件对象存在，显示进度对话框
		if (remoteFile == null) {
			// With no file to describe, the dialog closes before any view is bound or any listener
			// is attached.
			this.cancel();
		} else {
			if (remoteFile != null) {
				unitvalue = FileUtil.unitConversion(remoteFile.getFilelen());

			}

			titletext = (TextView) findViewById(R.id.dialog_title);
			rfilenametext = (TextView) findViewById(R.id.filename);
			progressText = (TextView) findViewById(R.id.processtext);

			progressText.setText(FileUtil.format(dfFormat, remoteFile.getFilelen(), unitvalue, true));
			progressBar = (ProgressBar) findViewById(R.id.progress);

			hidebtn = (Button) findViewById(R.id.dialog_button_hidden);
			cancelbtn = (Button) findViewById(R.id.dialog_button_cancel);

			rfilenametext.setText(remoteFile.getFilename());
			
			// Measured again after every change to the progress text, so the file name narrows as
			// the text grows.
			float progresstextw = progressText.getPaint().measureText(progressText.getText().toString());
			rfilenametext.setWidth((int) (diglogw - progresstextw));
			
			// Max is the file length, so setProgress with the received count fills the bar in
			// proportion.
			progressBar.setMax((int) remoteFile.getFilelen());

			hidebtn.setOnClickListener(this);
			cancelbtn.setOnClickListener(this);

			// The listener is attached only after every view is bound, since its callbacks
			// dereference them.
			if (downTask != null) {
                DownloadTaskListener dltaskListener = new DLTaskListenerImpl();
				downTask.addTaskListener(dltaskListener);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ids 200 and 201 exist only after onProgress reports completion and reassigns the button
		// ids; before that the buttons match the resource ids below.
		case 200:
			openFile(remoteFile);
			System.out.println("200 open file");
			break;
		case 201:
			this.cancel();
			System.out.println("201 ignore ");
			break;
		// Hiding leaves the task and its listener running, so the views keep updating while the
		// dialog is not visible.
		case R.id.dialog_button_hidden:
			this.hide();
			break;
		// Unlike hide, this closes the dialog and also stops the task.
		case R.id.dialog_button_cancel:
			this.cancel();
			if (downTask != null) {
				downTask.canceldownload();
			}
			break;
		}
	}

	class DLTaskListenerImpl implements DownloadTaskListener {

		@Override
		public void onProgress(DlTaskProgressInfo pinfo) {
			// Copied to a final local so the posted Runnable can capture it.
			final DlTaskProgressInfo tempProgressInfo = pinfo;
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress((int) tempProgressInfo.getReceivedcount());
					// 下载速度
					tempProgressInfo.getRealspeed();
					if (tempProgressInfo.isDownloadcomplete()) {
						titletext.setText("下载完成");
						// Reassigning the ids reroutes later clicks in onClick to open (200) or
						// ignore (201).
						hidebtn.setId(200);
						hidebtn.setText("打开");
						cancelbtn.setId(201);
						cancelbtn.setText("忽略");
						progressText.setText(FileUtil.format(dfFormat, tempProgressInfo.getTotalcount(), unitvalue, true));
						float progresstextw = progressText.getPaint().measureText(
								progressText.getText().toString());
						rfilenametext.setWidth((int)(diglogw - progresstextw));
					} else {
						// Shows received and total separated by "/", both scaled by the same
						// unitvalue.
						progressText.setText(FileUtil.format(dfFormat, tempProgressInfo.getReceivedcount(), unitvalue,
								false) + "/"
								+ FileUtil.format(dfFormat, tempProgressInfo.getTotalcount(), unitvalue, true));
						float progresstextw = progressText.getPaint().measureText(
								progressText.getText().toString());
						rfilenametext.setWidth((int) (diglogw - progresstextw));
					}
				}
			});

		}

		@Override
		public void onError(final String errormsg) {
			// Errors close the dialog and show a message box carrying the text supplied by the
			// task.
			DLProgressShowDialog.this.cancel();
			LogUtils.getInstance().showMsg(mContext, "错误", errormsg, "确定", null);
		};
	}

	/**
	 * @param remoteFile 打开已下载的文件
	 */
	private void openFile(RemoteFile remoteFile) {
		// The mime type is only logged; the viewer is chosen from the local buffer file's name,
		// not the remote name.
		String mimetype = remoteFile.getMimetype();
		System.out.println("mime type: " + mimetype);
		File rfile = downTask.getLocalBufferFile();
		String fileName = rfile.getName();
		// Suffix groups are tried in this order and the first match wins, so a name matching two
		// arrays opens with the earlier viewer.
		if (checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
			Intent intent = OpenFileUtil.getImageFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(
				R.array.fileEndingWebText))) {
			Intent intent = OpenFileUtil.getHtmlFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(
				R.array.fileEndingPackage))) {
			Intent intent = OpenFileUtil.getApkFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(
				R.array.fileEndingAudio))) {
			Intent intent = OpenFileUtil.getAudioFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources()
		        					.getStringArray(R.array.fileEndingVideo))) {
			Intent intent = OpenFileUtil.getVideoFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, 
			        mContext.getResources().getStringArray(R.array.fileEndingText))) {
			Intent intent = OpenFileUtil.getTextFileIntent(rfile); 
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources()
		        			.getStringArray(R.array.fileEndingPdf))) {

			Intent intent = OpenFileUtil.getPdfFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName,mContext.getResources()
		        			.getStringArray(R.array.fileEndingWord))) {
			Intent intent = OpenFileUtil.getWordFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources()
		        			.getStringArray(R.array.fileEndingExcel))) {
			Intent intent = OpenFileUtil.getExcelFileIntent(rfile);
			mContext.startActivity(intent);
		} else if (checkEndsWithInStringArray(fileName, mContext.getResources()
		        			.getStringArray(R.array.fileEndingPPT))) {
			Intent intent = OpenFileUtil.getPPTFileIntent(rfile);
			mContext.startActivity(intent);
		} else {
			// A name that matches no array gets a toast, and no activity is started.
			LogUtils.getInstance().showToast(mContext, "无法打开该类型的文件！");
		}
	}

	/**
	 * True as soon as any entry is a suffix of the name; the match is case-sensitive, and an empty
	 * array yields false.
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		boolean endResult = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				endResult = true;
				break;
			}
		}

		return endResult;
	}
}
