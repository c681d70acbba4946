/*
 * Reports free and total bytes of external and internal storage through StatFs, returning -1 when
 * a size cannot be read. It also turns byte counts into a unit (B, K, M or G) and formatted text.
 * The storage methods belong to a lazily created singleton; the unit helpers are static and work
 * as a pair: unitConversion picks the divisor, then format divides by it and can append the unit
 * letter.
 */
package com.wellebex.mobile.remotefile;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件服务类
 */
public class FileUtil {
	/**
	 * -1 means unknown, e.g. external storage neither mounted nor mounted read-only.
	 */
	public static final int UNkNOWN_EXTERNALSIZE = -1;
	public static final int UNKNOWN_INTENALSIZE = -1;
	public static final long B_BYTE = 1;
	public static final long K_BYTES = 1024;
	public static final long M_BYTES = 1024 * 1024;
	/**
	 * 2^30 still fits in int, so this int product does not overflow before widening to long.
	 */
	public static final long G_BYTES = 1024 * 1024 * 1024;
	private static FileUtil instance;
	
	private FileUtil(){
		
	};
	
	private static synchronized void syncInit(){
		if (instance == null){
			instance = new FileUtil();
		}
	}
	
	public static FileUtil getInstance(){
		if (instance == null){
			syncInit();
		}
		return instance;
	}
	/**
	 * 外部可用空间大小 (Byte)
	 */
	public long getExternalAvailaleSize(){
		// Read-only media are measured too; any other storage state returns -1. Free bytes are
		// available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000.
		long AllExternalSize = UNkNOWN_EXTERNALSIZE;
		String externalRootPath = Environment.getExternalStorageState();
		
		// 若果外部存储存在并且挂载存在
		if(externalRootPath.equals(Environment.MEDIA_MOUNTED) || externalRootPath.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){ 
			   
			File externalRootDir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(externalRootDir.getPath()); //获得一个磁盘状态对象
			   
			long blockSize = stat.getBlockSize();  //获得一个扇区的大小
			long availableBlocks = stat.getAvailableBlocks(); //获得可用的扇区
			AllExternalSize = availableBlocks * blockSize;//所有可用空间
		}
		   
		return AllExternalSize;
	}
	
	/**
	 * 外部总共空间大小 (Byte)
	 */
	public long getExternalAllSize() {
		long AllExternalSize = UNkNOWN_EXTERNALSIZE;
		String externalRootPath = Environment.getExternalStorageState();//检索当前外部存储的状态
		
		if(externalRootPath.equals(Environment.MEDIA_MOUNTED) || externalRootPath.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
		
			File externalRootDir = Environment.getExternalStorageDirectory();//取得文件的抽象路径获取样本文件系统有关的信息
			StatFs stat = new StatFs(externalRootDir.getPath()); //从路径

			long blockSize = stat.getBlockSize(); //取得样本文件系统的块大小，字节为的单位
			// Total capacity uses the full block count rather than the available blocks.
			long availableBlocks = stat.getBlockCount();//返回的块数量
			AllExternalSize = availableBlocks * blockSize;//返回的块总的大小
		}
		
		return AllExternalSize;
	}
	
	/**
	 * 内部可用空间大小 (Byte)
	 */
	public long getInternalAvailaleSize() {
		long internalAvailaleSize = UNKNOWN_INTENALSIZE;//内部存储的值
		String internalRootPath = Environment.getDataDirectory().getPath();//内部存储根路径
		
		// An empty data directory path leaves the result at -1 instead of building a StatFs.
		if(internalRootPath != null && !"".equals(internalRootPath)){
		    StatFs stat = new StatFs(internalRootPath); //根据路径获得磁盘状态的对象
			long blockSize = stat.getBlockSize(); // 获取一个扇区的大小
			long availableBlocks = stat.getAvailableBlocks(); //获取可供程序使用的扇区个数
			internalAvailaleSize = availableBlocks * blockSize; //获得可用的内部存储大小
		}
		
		return internalAvailaleSize;
	}
	
	/**
	 * 内部总共空间大小 (Byte)
	 */
	public long getInternalAllSize() {
		long internalAllSize = UNKNOWN_INTENALSIZE;//内部存储的值
		String internalRootPath = Environment.getDataDirectory().getPath();//内部存储根路径
		
		if(internalRootPath != null && !"".equals(internalRootPath)){
		    StatFs stat = new StatFs(internalRootPath); //根据路径获得磁盘状态的对象
			long blockSize = stat.getBlockSize(); // 获取一个扇区的大小
			long availableBlocks = stat.getBlockCount(); //获取扇区总数
			internalAllSize = availableBlocks * blockSize; //获得内部存储总大小
		}
		
		return internalAllSize;
	}
	
	/**
	 * 返回单位换算的数值 (Bytes)
	 */
	public static long unitConversion(long totalcount){//byte
		// Example: 5,000,000 is at least M_BYTES and below G_BYTES, so M_BYTES is returned; 500,
		// and any negative count, give B_BYTE.
		long unitvalue;
		
		   if (totalcount < G_BYTES){
				if (totalcount >= M_BYTES){//M
					unitvalue = M_BYTES;
				}else if (totalcount >= K_BYTES){//K
					unitvalue = K_BYTES;
				}else {//B
					unitvalue = B_BYTE;
				}
		   }
		   else {//G
				unitvalue = G_BYTES;	   
		   }
		
		   return unitvalue;
	}

	/**
	 * Any value other than the G, M or K constants maps to "B".
	 */
	private static String getunitString(long unitvalue){
		String unitstring = "B";
		if (unitvalue == G_BYTES){
			unitstring = "G";
		}else if (unitvalue == M_BYTES){
			unitstring = "M";
		}else if (unitvalue == K_BYTES){
			unitstring = "K";
		}else {//byte
			unitstring = "B";
		}
		return unitstring;
	}
	
	/**
	 * Example: with pattern "0.00", count 5,000,000 and M_BYTES, 5,000,000 / 1,048,576 is about
	 * 4.768, giving "4.77", or "4.77M" with the unit letter.
	 */
	public static String format(DecimalFormat dfFormat, long count, long unitvalue, boolean needunitstring){
		return !needunitstring ? dfFormat.format(((double)count / unitvalue)) : dfFormat.format(((double)count / unitvalue)).concat(getunitString(unitvalue));
	}
	
}
