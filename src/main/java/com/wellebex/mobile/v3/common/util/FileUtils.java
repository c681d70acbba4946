package com.wellebex.mobile.v3.common.util;

import android.content.Context;
import android.os.Environment;

import com.wellebex.mobile.tool.ActivityStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static final String ASSETS_FILE_PREFIX = "assets://";
	public static final String HTTP = "http://";
	public static final String FILE = "file://";
	public static final String ASSESTS = "file:///";
	public static final String ASSEST_IMG = "file:///android_asset/img/";
	public static final String NONE = "NONE";
	public static final String HEADPHOTO = "head";
	
	public static final String DRAWABLE = "drawable://";
	
	private static final String JPG = ".jpg";
	private static final String PNG = ".png";

	public static final String DOT = ".";
	private static final String CUSTOM_DIR = "/epc/";
	/**
	 * Both directory paths are computed once, from the external storage root at class load.
	 */
	private static final File APP_DIR = new File(Environment.getExternalStorageDirectory()+CUSTOM_DIR);
	private static final String FACE_DIR = "/portrait/";
	private static final File PORTRAIT = new File(Environment.getExternalStorageDirectory()+FACE_DIR);
	public static String getPortrait(){
		if(!PORTRAIT.exists())
		    PORTRAIT.mkdirs();
		return PORTRAIT.getAbsolutePath();
	}
	public static String getAppDir(){
		if(!APP_DIR.exists())
		    APP_DIR.mkdirs();
		return APP_DIR.getAbsolutePath();
	}
	/**
	 * Unlike getAppDir, this creates nothing. When the storage root is absent it returns an empty
	 * relative File.
	 */
	public static File appDir() {
		return Environment.getExternalStorageDirectory().exists() ? APP_DIR : new File("");
	}
	
	/**
	 * Calls getAppDir so the directory exists before the File is returned.
	 */
	public static File getNewFile(String filename) {
	    File file = new File(getAppDir(), filename);
	    return file;
	 }

	public static String getSuffix(String name) {
		if (StringUtils.isNotEmpty(name)) {
			int index = name.lastIndexOf(DOT);
			if (index < 0) {
				return "";
			}
			// The suffix keeps the dot and uses the last one: "a.b.png" gives ".png". A name
			// without a dot gives "".
			return name.substring(index);
		}
		return "";
	}
	/**
	 * 从路径转得名称
	 * @param url
	 * @return
	 */
	public static String getNameFromPath(String url){
		if(StringUtils.isEmpty(url)){
			return "";
		}
		String tempUrl = url.replace("\\", "/"); 
		// Backslashes become slashes first. With no separator, index is -1 and the whole string is
		// returned.
		int index = tempUrl.lastIndexOf(File.separator);
		return tempUrl.substring(index +1 );
	}
	/**
	 * 是否是图片
	 * @param url
	 * @return
	 */
	public static boolean isImage(String url){
		boolean isImage = false;
		if(!StringUtils.isEmpty(url)){
			String suffix = getSuffix(url);
			// Only .png and .jpg count, in any letter case, so ".jpeg" gives false.
			if(PNG.equalsIgnoreCase(suffix) ||  JPG.equalsIgnoreCase(suffix)){
				isImage = true;
			}
		}
		return isImage;
	}
	
	

	/**
	 * 获取协议
	 * @param path
	 * @return
	 */
	public static String getScheme(String path) {
        String scheme = null;
        int index = path.indexOf(HTTP);
        if (index ==0) {
            scheme =HTTP;
        }
        return scheme;
    }
	
	/**
	 * web加载本地文件
	 * @param url
	 * @return
	 */
	public static String getHttpUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		String tempUrl = url.replace("\\", "/");
		if (tempUrl.indexOf("http://") != 0 ) {
			// Non-http URLs are rebased on ActivityStore.initpath. "./a.html" and "/a.html" both
			// become initpath plus "a.html", and a bare "a.html" gets initpath prepended.
			// replaceFirst takes a regex, but the prefix was just checked, so the first match is
			// at the start.
			if (tempUrl.indexOf("./") == 0 && ActivityStore.initpath != null) {
				tempUrl = tempUrl
						.replaceFirst("./", ActivityStore.initpath);
			} else if (tempUrl.indexOf("/") == 0
					&& ActivityStore.initpath != null) {
				tempUrl = tempUrl.replaceFirst("/", ActivityStore.initpath);
			} else {
				tempUrl = ActivityStore.initpath + url;
			}
		}
		return tempUrl;
	}
	
	
	public static boolean getFileName(String assest){
		return assest.indexOf(ASSESTS) == 0;
	}
	public static String getFileUrl(String assest){
		return assest.substring(ASSESTS.length());
	}
	
	/**
	 * 获取drawable名字
	 * @param drawable
	 * @return 
	 */
	public static String getDrawableName(String drawable) {
		if(StringUtils.isEmpty(drawable)){
			return "";
		}
		if(drawable.indexOf(FileUtils.DRAWABLE) == 0){
			return getNameFromDrawable(drawable);
		}
		return "";
	}
	
	private static String getNameFromDrawable(String drawable) {
		int start = DRAWABLE.length();
		return drawable.substring(start);
	}
	
	public static byte[] getBytesFromPath(Context context,String filepath){
		byte[] result = null;
		InputStream iStream = null;
		ByteArrayOutputStream baos=null;
        try {
        	iStream = getInputStream(context, filepath);
        	baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            // Copies in 1024-byte chunks until read returns -1. A missing file or read error
            // leaves result null. Both streams are closed in finally however the loop ends.
            while ((read = iStream.read(buffer)) != -1) {
              baos.write(buffer, 0, read);  
            }
            result = baos.toByteArray();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {  
        } finally {  
            try {  
            	if(iStream != null){
            		iStream.close();  
            	}
            	if(baos != null){
            		baos.close(); 
            	} 
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }
		return result;
	}

    public static InputStream getInputStream(Context context, String imageUri)  
            throws FileNotFoundException,IOException {    
        InputStream is;
        if (imageUri.startsWith(ASSETS_FILE_PREFIX)) {
            is = context.getAssets().open(imageUri.substring(ASSETS_FILE_PREFIX.length()));
        } else {
            is = new FileInputStream(imageUri);
        }
        return is;
    }

}
