/*
 * Runs one file download and reports on it. startdownload checks the length and free external
 * space, picks a local file name under the save path that does not clash, then starts one
 * DownloadRunnable thread and a watcher thread. Runnable callbacks add bytes to a shared counter
 * under a lock and remove themselves when complete. The watcher samples that counter about once a
 * second, pushes progress to DownloadTaskListeners, and decides finished or failed once no
 * runnable remains. Stop, cancel and finish also notify Observable observers; pause and resume
 * only change the status.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;

import com.wellebex.mobile.tool.LogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Vector;

public class DownloadTask extends Observable {
	 /**
	  * The watcher loop ends on STOPED, CANCELED or FINISHED, and reports progress only in STARTED
	  * or RUNNING.
	  */
	 public enum TaskStatus {
		 TASK_INIT,//初始
		 TASK_IDLED,//idle状态, task进入等待状态
		 TASK_STARTED,//已经就绪,等待开始
		 TASK_RUNNING,//正在下载中
		 TASK_STOPED,//下载终止
		 TASK_CANCELED,//取消
		 TASK_PAUSED,//暂停
		 TASK_FINISHED//下载完成
		 }
	 
	 private RemoteFile remoteFile ;
	 /**下载url地址*/
	 private String mdownurl;
	 /**存放地址*/
	 private String msavepath;
	 /**
	  * When true, makebufferfile takes the first candidate name even if a file already exists
	  * there, instead of searching for a free numbered name.
	  */
	 private boolean overrite = false;
	 /**
	  * Copied from the RemoteFile; startdownload stops the task when it is zero or negative.
	  */
	 private long filelen = -1;
	 private int connretrytimes = 0;
	 private int threadnums = 5;
	 /**
	  * Bytes received so far, summed from runnable callbacks under object and compared with
	  * filelen to decide completion.
	  */
	 private long receivecount = 0;
	 /**
	  * Never assigned in the shown code, so enableDownloadThread always takes the single-thread
	  * path.
	  */
	 private boolean rangesupported = false;
	 private boolean isError = false;
	 /**
	  * lastCount and endTime hold the previous progress sample, so speed can be measured over the
	  * last interval.
	  */
	 private long lastCount = 0;
	 private long beginTime =0;
	 private long endTime = 0;
	 /**
	  * Lock for receivecount, which download threads update through ondownload.
	  */
	 private java.lang.Object object = new java.lang.Object();
	 /**
	  * Watcher sampling interval in milliseconds.
	  */
	 private long autoCallbackSleep = 1000;
	 private String filename;
	 private Dialog dialog;
	 private File localbufferfile;
	 private Vector<DownloadTaskListener> mtaskListeners = new Vector<DownloadTaskListener>();
	 private Vector<DownloadRunnable> mDownloadRunnables = new Vector<DownloadRunnable>();
	 /**
	  * volatile because the watcher thread and caller threads both read and write it.
	  */
	 private volatile TaskStatus mTaskStatus = TaskStatus.TASK_INIT;
	 
	 public DownloadTask(RemoteFile remoteFile, boolean overrite){
		 this.remoteFile = remoteFile;
		 this.mdownurl = remoteFile.getFileurl();
		 this.filename = remoteFile.getFilename();
		 this.msavepath = remoteFile.getSavepath();
		 this.filelen = remoteFile.getFilelen();
		 this.overrite = overrite;
		 mTaskStatus = TaskStatus.TASK_INIT;
	 }
	 
	 public DownloadTask(RemoteFile remoteFile){
		 this(remoteFile, false);
	 }

	 public String getdownurl(){
		 return mdownurl;
	 }
	
	 public String getsavepath(){
		 return msavepath;
	 }
	 
	 public File getLocalBufferFile() {
		return localbufferfile;
	}

	public RemoteFile getRemoteFile() {
		return remoteFile;
	}
	 
	 public long getFilelen() {
		return filelen;
	}

	public void setFilelen(long filelen) {
		this.filelen = filelen;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getThreadnums() {
		return threadnums;
	}

	public void setThreadnums(int threadnums) {
		this.threadnums = threadnums;
	}

	public void setProgressDialog(Dialog prodialog){
			this.dialog = prodialog;
	 }
	 
	 public Dialog getProgressDialog(){
		 return this.dialog;
	 }
	 
	 /**
	  * Polls until the task is stopped, cancelled or finished, all bytes are counted, or no
	  * runnable is registered. It exits at once if mDownloadRunnables is empty, which is why
	  * enableDownloadThread registers the runnable before calling this.
	  */
	 public void startWatchProgress(){
		
		new Thread(){
			
			public void run(){
				beginTime = System.currentTimeMillis();
				while(TaskStatus.TASK_CANCELED != mTaskStatus &&
					 TaskStatus.TASK_STOPED != mTaskStatus &&
						TaskStatus.TASK_FINISHED != mTaskStatus &&
						receivecount < filelen && !mDownloadRunnables.isEmpty()){
					// Paused or idled tasks keep looping without reporting, so reports resume when
					// the status returns to running.
					if (mTaskStatus == TaskStatus.TASK_STARTED || mTaskStatus == TaskStatus.TASK_RUNNING){
						  setTaskProgressInfo(false);
					      // Checked after the progress report, so listeners see the last byte
					      // count before the error message.
					      if(isError){
					         	 notifyTaskErrorListeners("下载过程中出现错误,下载中断!");
					         	 stopdownload();
					         	 return;
					      };
					}
					try {
						Thread.sleep(autoCallbackSleep);
					} catch (InterruptedException e) {
					
					}
				}
				// Only a RUNNING task is judged here: with filelen 1000, a receivecount of 1000
				// marks it finished and notifies observers before the final progress event, while
				// 900 reports a length error and stops it.
				if (mTaskStatus == TaskStatus.TASK_RUNNING && receivecount >= filelen){//下载完成
					mTaskStatus = TaskStatus.TASK_FINISHED;
					stateChanged();
					setTaskProgressInfo(true);
				}else if (mTaskStatus == TaskStatus.TASK_RUNNING && receivecount < filelen){
					notifyTaskErrorListeners("下载文件长度错误,下载失败!");
					stopdownload();
					return;
				}
			}	
		}.start();
	}
	 
	 /**
	  * Example: 524,288 bytes gained since a sample 1000 ms earlier gives 524,288 B/s, shown as
	  * "512 K/s"; the global speed divides the whole count by time since beginTime.
	  */
	 public void setTaskProgressInfo(boolean istaskcomplete){
		 long currentTime = System.currentTimeMillis();
		 double realSpeed = (receivecount - lastCount) * 1.0 / ((currentTime - endTime) / 1000.0);
		 double globalSpeed = receivecount * 1.0 / ((currentTime - beginTime) / 1000.0);
		 lastCount = receivecount;
		 endTime = currentTime;
		 notifyTaskProgressListeners(new DlTaskProgressInfo(receivecount, filelen, formatSpeed(realSpeed), formatSpeed(globalSpeed), istaskcomplete));
	 }
	 
	 /**
	  * Tries filename, then filename_1, filename_2 and so on until one does not exist. It relies
	  * on getFileInfo having replaced a null filename, since createFileName calls indexOf on it.
	  */
	 public void makebufferfile(){
				
				File downdir = new File(msavepath);
				if(!downdir.exists()){
					 boolean suc = downdir.mkdirs();
					 if(!suc){
						 LogUtils.getInstance().logD("create dir failed,download stoped!");
						 stopdownload();
						 return;
					 }
				}
				
				int i = 0;
				File tmpfile = null;
				while(true){
					tmpfile = new File(downdir, createFileName(filename, i++));
					if(!tmpfile.exists()){
						this.localbufferfile = tmpfile;
						break;
					}else if (this.overrite){
						localbufferfile = tmpfile;
						break;
					}
					
				}
		}
	 
	 public void enableDownloadThread(){
		 	DownloadRunnableListener downRunListener = new DownloadRunnableListener(){

				@Override
				public void ondownload(DlThreadInfo dlinfo) {
					// receivecount += is not atomic, so concurrent callbacks share this lock.
					synchronized(object){
						long downloaded = dlinfo.getdownloaded();
				        receivecount += downloaded;
					}
				}

				@Override
				public void oncomplete(DlThreadInfo dlinfo) {
					// Emptying the list is what lets the watcher's loop end and judge the result.
					mDownloadRunnables.remove(dlinfo.getTarget());
				}

				@Override
				public void onError(String errormsg) {
					System.out.println("DownloadTask.enableDownloadThread().new DownloadRunnableListener() {...}.onError()");
					isError |= true;
				}
				 
			 };
			 
			 // Set before any thread starts because the watcher's final branches and stopdownload
			 // test for RUNNING.
			 mTaskStatus = TaskStatus.TASK_RUNNING;
			 
			 if (!rangesupported){
				 System.out.println("single thread start!!!");
				 DownloadRunnable target = new DownloadRunnable(0, mdownurl, 0, filelen, localbufferfile, this, rangesupported);
				 target.addRunnableListener(downRunListener);
				 new Thread(target).start();
				 mDownloadRunnables.add(target);
			 }
			 
			 startWatchProgress();
	 }
	 
	 public void getFileInfo() {
		 
			// Must run before the space check: an unknown length (default -1) could not be
			// compared with free space.
			if (filelen <= 0){
				LogUtils.getInstance().logD("remote filelen is negative, download stoped");
				stopdownload();
				notifyTaskErrorListeners("文件长度未知, 下载终止!");
				return;
			}
			
			//磁盘空间足不足
			System.out.println("ava : " + FileUtil.getInstance().getExternalAvailaleSize());
			System.out.println("filelen:" + filelen);
			// getExternalAvailaleSize returns -1 when external storage is not mounted, so any
			// positive filelen stops the task then.
			if (filelen > FileUtil.getInstance().getExternalAvailaleSize() ){
				LogUtils.getInstance().logD("remote filelen is greater than avaiable storage, download stoped");
				stopdownload();
				notifyTaskErrorListeners("磁盘空间不够, 下载终止!");
				return;
			}
			
			
			if (this.filename == null || "".equals(filename)){
				filename = "unnamed";
			}
	 }
	 
	 /**
	  * STARTED is set first because stopdownload only moves STARTED or RUNNING tasks to STOPED;
	  * the checks below rely on that to detect a failed step.
	  */
	 public void startdownload(){
		     mTaskStatus = TaskStatus.TASK_STARTED;
		     getFileInfo();
		     if (mTaskStatus == TaskStatus.TASK_STOPED) return;
		     makebufferfile();
		     if (mTaskStatus == TaskStatus.TASK_STOPED) return;
			 enableDownloadThread();
	 }
	 
	 
	 /**
	  * The buffer file is deleted on a background thread whatever the status, and observers are
	  * notified even if the status stayed the same.
	  */
	 private void stopdownload(){//下载失败
		 if (mTaskStatus == TaskStatus.TASK_STARTED || mTaskStatus == TaskStatus.TASK_RUNNING){
			  mTaskStatus = TaskStatus.TASK_STOPED;
		 }
		
		 new Thread(){
			 public void run(){
					if(localbufferfile!=null){
						localbufferfile.delete();//删除临时文件
					}
			 }
		 }.start();
		 
		 stateChanged();
	}
	 
	/**
	 * Only changes the status: the watcher stops reporting while paused, and observers are not
	 * notified.
	 */
	public void pausedownload(){
		 if (mTaskStatus == TaskStatus.TASK_STARTED || mTaskStatus == TaskStatus.TASK_IDLED
				 || mTaskStatus == TaskStatus.TASK_RUNNING){
			  mTaskStatus = TaskStatus.TASK_PAUSED;
		 }
	}

	public void resumedownload(){
		if (mTaskStatus == TaskStatus.TASK_PAUSED){
			mTaskStatus = TaskStatus.TASK_RUNNING;
		}
	}
	
	
	public void canceldownload(){
		 // Cancelling from INIT or FINISHED keeps that status but still deletes the buffer file
		 // and notifies observers.
		 if (mTaskStatus != TaskStatus.TASK_FINISHED && mTaskStatus != TaskStatus.TASK_INIT){
			  mTaskStatus = TaskStatus.TASK_CANCELED;
		 }
		
		 new Thread(){
			 public void run(){
					if(localbufferfile!=null){
						localbufferfile.delete();//删除临时文件
					}
			 }
		 }.start();
		 
		 stateChanged();
	}
	 
	public TaskStatus getStatus() {
		return mTaskStatus;
	}
	
	/**
	 * FileDownloader uses this to park tasks as IDLED when no download slot is free.
	 */
	public void setStatus(TaskStatus status) {
		mTaskStatus = status;
	}
	
	public void addTaskListener(DownloadTaskListener listener){
		mtaskListeners.add(listener);
	}
	
	private void notifyTaskProgressListeners(DlTaskProgressInfo pinfo){//通知监视者
		for (DownloadTaskListener obtain : mtaskListeners) {
			obtain.onProgress(pinfo);
		} 
	}
	
	private void notifyTaskErrorListeners(String errormsg){//通知监视者
		for (DownloadTaskListener obtain : mtaskListeners) {
		obtain.onError(errormsg);
		} 
	}

	/**
	 * Examples: ("a.txt", 2) gives "a_2.txt", ("README", 1) gives "README_1", ("x.tar.gz", 1)
	 * gives "x.tar_1.gz"; i of 0 returns the name unchanged.
	 */
	public String createFileName(String filename, int i) {
		
		if (filename.indexOf(".") == -1){
			 if (i != 0){
			    filename += "_" + i;
			 }
		}else {
			int lastdotindex = filename.lastIndexOf(".");
			String filenamenosuffix = filename.substring(0, lastdotindex);
			String suffix = filename.substring(lastdotindex);
			if (i != 0){
				filename = filenamenosuffix + "_" + i + suffix;
			}
		}
		return filename;
	}

	
	/**
	 * Divides by 1024 until the value is below 1024: 1536 gives "1.5 K/s" and 3,145,728 gives "3
	 * M/s".
	 */
	private String formatSpeed(double speed){
		String dlspeedtext;
		DecimalFormat df = new DecimalFormat("#,##0.##");
		if (speed < 1024){// < 1KB
			dlspeedtext = df.format(speed) + " B/s";
		}else {
			speed = speed / 1024;
			if (speed < 1024){
				dlspeedtext = df.format(speed) + " K/s";
			}
			else{
				speed = speed / 1024;
				if (speed < 1024){
					dlspeedtext = df.format(speed) + " M/s";
				}
				else{
					speed = speed / 1024;//G
					if (speed < 1024){
						dlspeedtext = df.format(speed) + " G/s";
					}else {
						speed = speed / 1024;//T
						if (speed < 1024){
							dlspeedtext = df.format(speed) + " T/s";
						}else {
							dlspeedtext = df.format(speed) + "B/s";
						}
					}
				}
			}
		}
		return dlspeedtext;
	  }
	
	/**
	 * Observable only delivers to observers after setChanged, so both calls are needed;
	 * FileDownloader.update is one such observer.
	 */
	private void stateChanged() {//observable interface
		setChanged();
		notifyObservers();
	}
}
