package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.remotefile.DownloadTask.TaskStatus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * <b>类说明</b>: 下载线程，把url处从start到end的内容写入目标文件，
 * 每写一块通知一次本块的字节数，任务暂停时等待，取消或终止时退出
 */
public class DownloadRunnable implements Runnable {

	private int threadId;
	private String url;
	private long start;
	private long end;
	private File target;
	private DownloadTask task;
	private boolean rangeSupported;
	private Vector<DownloadRunnableListener> listeners = new Vector<DownloadRunnableListener>();

	public DownloadRunnable(int threadId, String url, long start, long end, File target, DownloadTask task,
			boolean rangeSupported) {
		this.threadId = threadId;
		this.url = url;
		this.start = start;
		this.end = end;
		this.target = target;
		this.task = task;
		this.rangeSupported = rangeSupported;
	}

	public void addRunnableListener(DownloadRunnableListener listener) {
		listeners.add(listener);
	}

	@Override
	public void run() {
		InputStream is = null;
		RandomAccessFile raf = null;
		try {
			HttpGet get = new HttpGet(url);
			if (rangeSupported) {
				get.addHeader("Range", "bytes=" + start + "-" + (end - 1));
			}
			HttpResponse rsp = new HttpDownload().executeHttpRequest(get);
			is = rsp.getEntity().getContent();
			raf = new RandomAccessFile(target, "rw");
			raf.seek(start);
			byte[] buffer = new byte[8192];
			long downloaded = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				while (task.getStatus() == TaskStatus.TASK_PAUSED) {
					Thread.sleep(500);
				}
				if (task.getStatus() == TaskStatus.TASK_CANCELED || task.getStatus() == TaskStatus.TASK_STOPED) {
					get.abort();
					return;
				}
				raf.write(buffer, 0, len);
				downloaded += len;
				for (DownloadRunnableListener listener : listeners) {
					listener.ondownload(new DlThreadInfo(this, len));
				}
			}
			for (DownloadRunnableListener listener : listeners) {
				listener.oncomplete(new DlThreadInfo(this, downloaded));
			}
		} catch (Exception e) {
			for (DownloadRunnableListener listener : listeners) {
				listener.onError("thread " + threadId + ": " + e);
			}
		} finally {
			try {
				if (is != null)
					is.close();
				if (raf != null)
					raf.close();
			} catch (Exception e) {
			}
		}
	}
}
