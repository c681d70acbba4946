/*
 * Keeps every DownloadTask in one process-wide registry and caps concurrent downloads at
 * maxrunningtasks. Tasks beyond the cap are parked as TASK_IDLED. FileDownloader observes each
 * task it starts; when one reports TASK_FINISHED it moves that task out of the active lists and
 * starts idle tasks in the freed slots. Four lists track membership: all tasks, tasks holding a
 * slot, finished and discarded. The size of downloadingtaskList is the only cap check, so every
 * path that starts or pauses a task adjusts it.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.remotefile.DownloadTask.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FileDownloader implements Observer{
	
	private static FileDownloader instance;
	private static final int maxrunningtasks = 5;
	private List<DownloadTask> totaldowntaskList = new ArrayList<DownloadTask>();//所有的下载任务
    private List<DownloadTask> finishedtaskList = new ArrayList<DownloadTask>();
    private List<DownloadTask> discardtaskList = new ArrayList<DownloadTask>();
    /**
     * Tasks holding a running slot; its size, not task statuses, decides whether another task may
     * start.
     */
    private List<DownloadTask> downloadingtaskList = new ArrayList<DownloadTask>(maxrunningtasks);
	private FileDownloader(){
		
	};
	
	private static synchronized void syncInit(){
		if (instance == null){
			instance = new FileDownloader();
		}
	}
	
	/**
	 * Lazy singleton: the outer null check skips the lock once created, and syncInit checks again
	 * under the class lock.
	 */
	public static FileDownloader getInstance(){
		if (instance == null){
			syncInit();
		}
		return instance;
	}
	
	/**
	 * Returns true for an empty registry; a null entry counts as unfinished.
	 */
	public boolean allTaskFinished(){
		for (DownloadTask downloadTask : totaldowntaskList) {
			if (downloadTask == null || downloadTask.getStatus() != TaskStatus.TASK_FINISHED){
				return false;
				}
		}
		return true;
	}
	
	public void addTask(DownloadTask task){ //只需要添加task对象
		if (task != null){
			 startTask(task);
		}
	}
	
	public void cancelTask(DownloadTask task){
		if (task == null){
			return;
		}
		
		if (totaldowntaskList.contains(task)){
			 if (downloadingtaskList.contains(task)){
				 downloadingtaskList.remove(task);
			 }
			 totaldowntaskList.remove(task);
			    task.canceldownload();
		}	
	}
	
	public void removeTask(DownloadTask task){
		if (task == null){
			return;
		}
		
		if (totaldowntaskList.contains(task)){
			if (task.getStatus() == TaskStatus.TASK_STARTED ||
					task.getStatus() == TaskStatus.TASK_RUNNING
					|| task.getStatus() == TaskStatus.TASK_IDLED){
					if (downloadingtaskList.contains(task)){
							downloadingtaskList.remove(task);
					}
					task.pausedownload();
			}else if (task.getStatus() == TaskStatus.TASK_FINISHED){
				downloadingtaskList.remove(task);
				finishedtaskList.add(task);
			}
			totaldowntaskList.remove(task);
		}else if (finishedtaskList.contains(task)){
			finishedtaskList.remove(task);
		}
		
		// The first removal adds the task to discardtaskList; a later call on a task already there
		// takes it out instead.
		if (!discardtaskList.contains(task)){
			discardtaskList.add(task);
		}else {//多次加入
			discardtaskList.remove(task);
		}
	}

	/**
	 * The buffer file is deleted only on the call that finds the task already in discardtaskList
	 * and takes it out.
	 */
	public void removeTask(DownloadTask task, boolean deletefile){
		if (task == null){
			return;
		}
		
		if (totaldowntaskList.contains(task)){
			if (task.getStatus() == TaskStatus.TASK_STARTED ||
					task.getStatus() == TaskStatus.TASK_RUNNING
					|| task.getStatus() == TaskStatus.TASK_IDLED){
					if (downloadingtaskList.contains(task)){
							downloadingtaskList.remove(task);
					}
					task.pausedownload();
			}else if (task.getStatus() == TaskStatus.TASK_FINISHED){
				finishedtaskList.add(task);
			}
			totaldowntaskList.remove(task);
		}else if (finishedtaskList.contains(task)){
			finishedtaskList.remove(task);
		}
		
		if (!discardtaskList.contains(task)){
			discardtaskList.add(task);
		}else {//多次加入
			discardtaskList.remove(task);
			if (deletefile){
				File bufferfile = task.getLocalBufferFile();
				if(bufferfile != null){
					bufferfile.delete();
					}
				}
			}
		}
	
	
	/**
	 * Frees the slot without promoting idle tasks; an IDLED task is paused as well.
	 */
	public void pauseTask(DownloadTask task){
		if (task == null){
			   return;
		}
		
		 if (totaldowntaskList.contains(task)){
			 if (task.getStatus() == TaskStatus.TASK_STARTED ||
					 task.getStatus() == TaskStatus.TASK_RUNNING	|| task.getStatus() == TaskStatus.TASK_IDLED){
					if (downloadingtaskList.contains(task)){
							downloadingtaskList.remove(task);
						}
					task.pausedownload();
				}
		 }
	}

	/**
	 * Walks the registry in insertion order and starts IDLED tasks until 5 slots are taken;
	 * startdownload runs the whole start path again, including choosing a new buffer file.
	 */
	private void promoteIdleTasks(){
		for (DownloadTask idle : totaldowntaskList) {
			if (downloadingtaskList.size() >= maxrunningtasks){
				break;
			}
			if (idle.getStatus() == TaskStatus.TASK_IDLED && !downloadingtaskList.contains(idle)){
				downloadingtaskList.add(idle);
				idle.startdownload();
			}
		}
	}
	
	public void pauseAllDownloadTasks(){
		for (DownloadTask task : totaldowntaskList) {
			pauseTask(task);
		}
	}
	
	public void resumeTask(DownloadTask task){
		if (task == null){
			   return;
		}
		
		// A paused task resumes if a slot is free, otherwise it is parked as IDLED until
		// promoteIdleTasks runs after some task finishes.
		if (totaldowntaskList.contains(task) && task.getStatus() == TaskStatus.TASK_PAUSED){
			 if (downloadingtaskList.size() < maxrunningtasks){
				 downloadingtaskList.add(task);
				 task.resumedownload();
			 }else {
				 task.setStatus(TaskStatus.TASK_IDLED);
			 }
		}
	}
	
	public void resumeAllPausedTasks(){
		for (DownloadTask task : totaldowntaskList) {
			resumeTask(task);
		}
	}
	
	public void startTask(DownloadTask task){
		if (task != null){
			 // Registered before starting so the finish notification reaches update.
			 task.addObserver(this);
			 if (finishedtaskList.contains(task)){
				 finishedtaskList.remove(task);
			 }else if (discardtaskList.contains(task)){
				 discardtaskList.remove(task);
			 }
			 
			 if (downloadingtaskList.size() < maxrunningtasks){
				 downloadingtaskList.add(task);
				 task.startdownload();
			 }else {
				 task.setStatus(TaskStatus.TASK_IDLED);
			 }
			 // Added after startdownload, so a task that fails its checks still stays in the
			 // registry as TASK_STOPED.
			 totaldowntaskList.add(task);
		}
	}

	 public List<DownloadTask> getTotalDownloadTaskList() {
		return totaldowntaskList;
	 }

	public List<DownloadTask> getFinishedTaskList() {
		return finishedtaskList;
	}

	public List<DownloadTask> getDiscardTaskList() {
		return discardtaskList;
	}

	public List<DownloadTask> getDownloadingTaskList() {
		return downloadingtaskList;
	}
		
	/**
	 * Pauses every registered task; none is removed.
	 */
	public void exit() {
		pauseAllDownloadTasks();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		if (observable != null){
			DownloadTask downloadTask = (DownloadTask)(observable);
			if (downloadTask != null && downloadTask.getStatus() == TaskStatus.TASK_FINISHED){
				removeTask(downloadTask);
				promoteIdleTasks();
			}
		}
		
	}
}
