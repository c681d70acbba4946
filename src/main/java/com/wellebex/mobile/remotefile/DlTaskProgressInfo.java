/*
 * Carries one progress snapshot of a download: bytes received, total, two speed strings and a
 * completion flag. It is Parcelable so it can be passed between Android components. writeToParcel
 * packs all five fields into one Bundle under fixed keys, and the Parcel constructor, reached
 * through CREATOR, reads them back under the same keys, so both must change together.
 */
package com.wellebex.mobile.remotefile;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>类说明</b>: 文件下载过程中 显示参数
 */
public class DlTaskProgressInfo implements Parcelable {
	// 已接收数
	private long receivedcount = 0;
	// 总数
	private long totalcount = 0;
	// 实时下载速度
	private String realspeed = "";
	// 全局下载速度
	private String globalspeed = "";
	// 是否下载完成
	private boolean downloadcomplete = false;

	public DlTaskProgressInfo(long receivedcount, long totalcount, String realspeed, String globalspeed,
	        boolean downcomplete) {
		super();
		this.receivedcount = receivedcount;
		this.totalcount = totalcount;
		this.realspeed = realspeed;
		this.globalspeed = globalspeed;
		this.downloadcomplete = downcomplete;
	}

	/**
	 * Must read exactly the keys written in writeToParcel; a missing key falls back to Bundle
	 * defaults of 0, null or false.
	 */
	public DlTaskProgressInfo(Parcel source) {
		Bundle bundle = source.readBundle();
		receivedcount = bundle.getLong("receive");
		totalcount = bundle.getLong("total");
		realspeed = bundle.getString("real");
		globalspeed = bundle.getString("global");
		downloadcomplete = bundle.getBoolean("complete");
	}

	/**
	 * Shorthand for in-progress snapshots: completion defaults to false.
	 */
	public DlTaskProgressInfo(long receivedcount, long totalcount, String realspeed, String globalspeed) {
		this(receivedcount, totalcount, realspeed, globalspeed, false);
	}

	/**
	 * @return the receivedcount
	 */
	public long getReceivedcount() {
		return receivedcount;
	}

	/**
	 * @return the totalcount
	 */
	public long getTotalcount() {
		return totalcount;
	}

	/**
	 * @return the realspeed
	 */
	public String getRealspeed() {
		return realspeed;
	}

	/**
	 * @return the globalspeed
	 */
	public String getGlobalspeed() {
		return globalspeed;
	}

	/**
	 * @return the downloadcomplete
	 */
	public boolean isDownloadcomplete() {
		return downloadcomplete;
	}

	@Override
	public int describeContents() {
		// Only a Bundle of plain values is written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putLong("receive", receivedcount);
		bundle.putLong("total", totalcount);
		bundle.putString("real", realspeed);
		bundle.putString("global", globalspeed);
		bundle.putBoolean("complete", downloadcomplete);
		dest.writeBundle(bundle);

	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DlTaskProgressInfo> CREATOR = new Creator<DlTaskProgressInfo>() {

		@Override
		public DlTaskProgressInfo createFromParcel(Parcel source) {

			return new DlTaskProgressInfo(source);
		}

		@Override
		public DlTaskProgressInfo[] newArray(int size) {

			return new DlTaskProgressInfo[size];
		}
	};
}
