/*
 * Drives the download flow as a started service. onStart turns download and file-info intents into
 * Handler messages. A file-info request either re-shows the progress of a download already running
 * for that URL or starts an AsyncTask that reads headers with HttpDownload and opens
 * PathSelectDialog. A download request checks external storage, resolves the default folder and
 * asks before reusing an existing file name. It then registers a DownloadTask in a URL-keyed map,
 * which an observer clears, and starts it while a storage receiver pauses or resumes all
 * downloads.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.tool.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Title:远程文件下载逻辑service<p>
 * <p>Description:
 * 		1. 文件下载、各种文件下载检测
 * 		2. 将文件下载功能外化
 * <p>
 */
public class RemoteFileService extends Service {

	public static final String DOWNLOAD_ACTION = "download";
	
	public static final String UPLOAD_ACTION = "upload";
	
	public static final String GET_FILEINFO_ACTION = "getremotefileinfo";
	public static final String REMOTEFILE_BUNDLEKEY = "remotefile";
	public static final String REMOTEFILE_URI = "remoteuri";
	private BroadcastReceiver mstoragereceiver;

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
    public void onStart(Intent intent, int startId){
    	super.onStart(intent, startId);
    	// A null intent, an upload intent or an unknown action produces no message.
    	if(null != intent){
    		String action = intent.getAction();
    		if(DOWNLOAD_ACTION.equals(action)){
    			Bundle downdata = intent.getExtras();
    		    // Work goes to mFileDownloadHandler, created with the service on the main thread,
    		    // so handleMessage and the AsyncTask it starts run from the main looper.
    		    Message msg = Message.obtain(mFileDownloadHandler);
    		    msg.setData(downdata);
    		    msg.what = FileDownloadHandler.MSG_DOWNLOAD; // 下载
    		    mFileDownloadHandler.sendMessage(msg);
    		}
    		else if(GET_FILEINFO_ACTION.equals(action)){
    			Bundle uridata = intent.getExtras();
    			Message msg = Message.obtain(mFileDownloadHandler);
    			msg.setData(uridata);
    			msg.what = FileDownloadHandler.MSG_GETFILEINFO; // 获取文件信息
    			mFileDownloadHandler.sendMessage(msg);
    		}
    		else if(UPLOAD_ACTION.equals(action)){
    			
    		}
    		
    		
    	}
    }
	
	
	// 正在下载的任务，以下载url为键
	private Map<String,DownloadTask> map = new ConcurrentHashMap<String,DownloadTask>();
	
	private DownTaskObserver mTaskObserver = new DownTaskObserver();
	/**
	 * Appended to the existing file's name to form the overwrite prompt.
	 */
	String nameconflictstring = "已经存在, 是否覆盖?\n\n选\"是\"会重新下载文件，\n选\"否\"会自动重命名文件";
	
	/**
	 * 远程文件下载逻辑处理器
	 *
	 */
	private class FileDownloadHandler extends Handler {
		
		private static final int MSG_DOWNLOAD = 1;
		
		private static final int MSG_GETFILEINFO = 2;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			    // 开始下载文件
			    case MSG_DOWNLOAD:{
			    	// 拿到msg传来的下载文件信息RemoteFile
			    	RemoteFile remoteFile = msg.getData().getParcelable(REMOTEFILE_BUNDLEKEY);
			    	// 下载文件
			    	downloadfile(remoteFile);
			    	break;
			    }
			    // 获取远程文件信息
				case MSG_GETFILEINFO: {
					
					Uri downuri = msg.getData().getParcelable(REMOTEFILE_URI);
					String downurl = downuri.toString();
					// 该url已在下载中时，只重新显示其下载进度
					if(map.containsKey(downurl)){
						DownloadTask task = map.get(downurl);
						if(null != task){
							if(null != task.getProgressDialog()){
								task.getProgressDialog().show();
							}
							break;
						}
						
					}
					// Only one lookup runs at a time. A request arriving while the previous task
					// is pending or running is dropped, not queued.
					if(null == mGetFileInfoTask || 
							AsyncTask.Status.FINISHED == mGetFileInfoTask.getStatus()){ // 只有第一次或上次处理完了才让执行新的
						mGetFileInfoTask = (GetFileInfoTask)new GetFileInfoTask().execute(downuri);	// 创建获取文件信息任务

					}
					
					
					break;
					
				}
					
				default:
					break;
			
			}
		}
	}
	
	
	private GetFileInfoTask mGetFileInfoTask; // 获取远程文件信息任务
	
	/**
	 * 获取文件信息异步任务
	 */
	private class GetFileInfoTask extends AsyncTask<Uri, Void, RemoteFile>{
		
		ProgressDialog dialog;
		private Exception mReason;

		@Override
		public void onPreExecute() {
			if ( dialog == null ) {
				dialog = new ProgressDialog( Base.getContext() );
				dialog.setTitle( "提示" );
				dialog.setMessage( "正在获取下载文件信息...");
				// Back can cancel the dialog but outside touches cannot. Cancelling it does not
				// stop the background lookup.
				dialog.setCancelable( true );
				dialog.setCanceledOnTouchOutside( false );
			}
			dialog.show();
		}

		@Override
		protected RemoteFile doInBackground(Uri... params) {
			RemoteFile remoteFile = null;
			try {
				HttpDownload httpdown = new HttpDownload();
				// 访问传来的url，获取文件信息
				remoteFile = httpdown.getRemoteFile(params[0].toString());
				if(null == remoteFile) System.out.println("http re:null");
			} catch (Exception e) {
				// Any failure leaves remoteFile null and keeps the exception in mReason. The
				// 2-second sleep keeps the progress dialog up before onPostExecute reports the
				// error.
				mReason = e;
				LogUtils.getInstance().logD("cannot get the file info, error: "+ e.getMessage());
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			
			return remoteFile;
			
		}

		@Override
		protected void onPostExecute(RemoteFile remoteFile) {
			// 关闭Dialog
			if ( dialog != null ) {
				dialog.cancel();
			}
			// 远程文件信息为null
			if(null == remoteFile){
				showError("获取文件信息失败, 请重试!");
			}
			else {
				String remotefilename = remoteFile.getFilename();
				System.out.println("remote url:"+remoteFile.getFileurl());
				// 如果文件长度是0，算了，那也别下载了
				long filen = remoteFile.getFilelen();
				// A zero or negative length stops here with an error and no path dialog;
				// getRemoteFile leaves -1 when it finds no length.
				if(0 >= filen){
					showError("无法获取文件长度！");
					System.out.println("do after at show");
				}
				else{
					// An empty name only raises an error. The path dialog below still opens, with
					// the name field empty for the user to fill.
					if(null == remotefilename || "".equals(remotefilename)){
					    showError("无法获取文件名！");
					}
					else{
						remoteFile.setFilename(remotefilename);
						
					}
					System.out.println("remotefile :  "+remotefilename);
					
					// 选择保存路径弹出框
					Dialog infoDialog = new PathSelectDialog(Base.getContext(), R.style.dialog, remoteFile);
					infoDialog.show();
				}
			}
		}

	}
	
	/**
	 * 显示错误对话框
	 * @param msg
	 */
	public void showError(String msg){
		LogUtils.getInstance().showMsg(Base.getContext(), "错误", msg, CommTool.getText(R.string.btnOk), null);
	}
	
	
	/**
	 * 文件下载逻辑
	 * @param remoteFile
	 */
	private void downloadfile(RemoteFile remoteFile) {
		// 开启SD卡监听器，及时反馈SD卡动态信息
		startWatchingExternalStorage();
		// 检查SD卡状态
		String sdkstatus = Environment.getExternalStorageState();
		// 如果挂载好（存在sd卡的情况下），开始进行文件的下载存放
		if(Environment.MEDIA_MOUNTED.equals(sdkstatus)){
			String savepath = remoteFile.getSavepath();
			// Only the literal default value download is mapped to a folder on external storage,
			// which is created if missing. Any other save path is used as given.
			if("download".equals(savepath)){ // 如果保存路径为默认的那个download
				File file = new File(Environment.getExternalStorageDirectory(),savepath);
				if(!file.exists()){
					file.mkdirs();
				}
				remoteFile.setSavepath(file.getAbsolutePath()); // 设置绝对路径
			}
			// 获取保存下载文件的完整路径，savepath是个目录，它与文件名构成完整路径
			File file = new File(remoteFile.getSavepath(),remoteFile.getFilename());
			/**
			 * 如果当前存放目录下有同名文件，由用户选择覆盖或对新下载文件进行重命名
			 */
			if(file.exists()){
				// 传给用户确认对话框标记的listener
				NameConflictDialogListener listener = new NameConflictDialogListener(remoteFile);
				// 构建、显示自定义对话框
				LogUtils.getInstance().showMsg(Base.getContext(), "提示", 
						file.getName()+nameconflictstring, new String[]{"是","否"}, listener);
			}
			else{
				DownloadTask downTask = new DownloadTask(remoteFile); 
				executeTask(downTask);
				
			}
			
			
		}
		// sd卡没有挂载
		else{
			LogUtils.getInstance().showMsg(Base.getContext(), "错误", "下载文件需要使用存储卡。请插入存储卡后重试！", "确定", null);

		}
	}
	

	
	private FileDownloader downloader = FileDownloader.getInstance(); // 文件下载器
	
	
	/**
	 * 登记并启动下载任务，同时显示下载进度对话框
	 * @param downTask
	 */
	private void executeTask(DownloadTask downTask) {
		// The task is registered before it starts, so the observer's removal can only follow the
		// put. The progress dialog is stored on the task so that a repeated file-info request for
		// the same URL can show it again.
		map.put(downTask.getdownurl(), downTask);
		// 任务结束时由观察者从表中移除
		downTask.addObserver(mTaskObserver);
		// 展示下载进度
		DLProgressShowDialog proDialog = new DLProgressShowDialog(Base.getContext(), R.style.dialog, downTask);
		proDialog.show();
		downTask.setProgressDialog(proDialog);
		downTask.startdownload();
	}
	
	
	private class DownTaskObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			// Any notification from a DownloadTask removes it from the map. A later request for
			// the same URL then starts a fresh lookup.
			if(observable instanceof DownloadTask){
				map.remove(((DownloadTask)observable).getdownurl());
			}
		}
		
	}
	
	
	private FileDownloadHandler mFileDownloadHandler = new FileDownloadHandler();
	
    /**
     * 用户选择是否覆盖监听器
     *
     */
	private class NameConflictDialogListener implements OnClickListener{
		
		private RemoteFile remoteFile;
		private DownloadTask downTask;
		
		public NameConflictDialogListener(RemoteFile remotefile){
			this.remoteFile = remotefile;
		}
		
		@Override
		public void onClick(DialogInterface dialogInterface, int witch) {
			switch(witch){
			    // 确定覆盖原来对应目录的名称相同文件
				case DialogInterface.BUTTON_POSITIVE:
					
					// The positive choice passes true as the second constructor argument. The
					// negative choice uses the one-argument constructor, as the no-conflict path
					// in downloadfile does.
					downTask = new DownloadTask(remoteFile,true);
					executeTask(downTask);
					
				    break;
				// 保留原来的目录下的同名文件，以其他重命名方式进行保存
				case DialogInterface.BUTTON_NEGATIVE:
					downTask = new DownloadTask(remoteFile);
				    executeTask(downTask);
					break;
				default:
					break;
			
			}
		}
		
	}

	/**
	 * SD卡插入动态接收器
	 *
	 */
	private class StorageBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String sdkstatus = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(sdkstatus))
			{
				// While this receiver is still registered this call returns at once; paused tasks
				// are then resumed.
				startWatchingExternalStorage(); // restart
				//同时恢复所有下载
				downloader.resumeAllPausedTasks();
			}
			else{
				// The receiver unregisters itself and every task is paused. A later mount is heard
				// only after downloadfile calls startWatchingExternalStorage again.
				stopWatchingExternalStorage();
				downloader.pauseAllDownloadTasks();
			}

		}
	}
	
	
	
	public void startWatchingExternalStorage() {
		// A non-null field means a receiver is already registered, so repeated calls register
		// nothing more. stopWatchingExternalStorage clears the field, so the next call registers a
		// new one.
		if (null != mstoragereceiver) {
			return;
		}
		mstoragereceiver = new StorageBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		registerReceiver(mstoragereceiver, filter);
	}

	public void stopWatchingExternalStorage() {
		if (null != mstoragereceiver) {
			unregisterReceiver(mstoragereceiver);
			mstoragereceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the storage receiver before the service is torn down.
		stopWatchingExternalStorage();
		super.onDestroy();
	}
	
}
