package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>类说明</b>: 远程文件信息：地址、文件名、长度、保存目录和类型
 */
public class RemoteFile implements Parcelable {

	private String fileurl;
	private String filename;
	private long filelen = -1;
	private String savepath;
	private String mimetype;

	public RemoteFile(String fileurl) {
		this.fileurl = fileurl;
	}

	private RemoteFile(Parcel in) {
		fileurl = in.readString();
		filename = in.readString();
		filelen = in.readLong();
		savepath = in.readString();
		mimetype = in.readString();
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFilelen() {
		return filelen;
	}

	public void setFilelen(long filelen) {
		this.filelen = filelen;
	}

	public String getSavepath() {
		return savepath;
	}

	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileurl);
		dest.writeString(filename);
		dest.writeLong(filelen);
		dest.writeString(savepath);
		dest.writeString(mimetype);
	}

	public static final Parcelable.Creator<RemoteFile> CREATOR = new Parcelable.Creator<RemoteFile>() {
		public RemoteFile createFromParcel(Parcel in) {
			return new RemoteFile(in);
		}

		public RemoteFile[] newArray(int size) {
			return new RemoteFile[size];
		}
	};
}
