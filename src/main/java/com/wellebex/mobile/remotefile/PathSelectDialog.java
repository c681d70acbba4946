/*
 * Shows the name and size of a file about to be downloaded, lets the user edit the name and choose
 * where it is saved, and then hands the RemoteFile to the application for download. onCreate
 * copies name, length and URL from the RemoteFile, wires the views and registers a directory
 * listener with the application. Tapping the path row toggles a popup list: its first entry
 * selects the default folder, and its second opens SDCardBrowser, whose choice returns through
 * that listener. OK validates the name, writes name and save path back and calls requestFiledown.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * @file PathSelectDialog.java
 * 下载路径选择和下载文件信息提示框
 * 
 * 1. edittext控件区域（保存文件名称，文件长度），显示下载文件的名称和长度
 * 
 * 2. 保存路径选择区域（保存路径，下载存放路径），提供下载默认路径（指定为SD卡上的download目录），
 *    和其他选择这个路径向导选项
 * 
 * 3. 确定和取消按钮，用来开始下载和退出
 */
public class PathSelectDialog extends Dialog implements OnClickListener{
	// 下载路径选择Dialog的请求码
	public static final int REQUEST_CODE = 20; 
	
	// 传进来的文件信息就在remotefile
	RemoteFile remoteFile;
	
	EditText nameTextView; // 文件名称
	TextView lentTextView; // 文件长度
	
	
	// 弹出列表的adapter,这个列表用来选择是下载到默认路径（SD卡上的download目录），
	// 还是下载前选择指定路径（从弹出列表中选择其他）
	PopListAdapter adapter; 
	LayoutInflater inflater;
	
	TextView pathtextview; // 下载路径显示组件
	Button okbtn, cancelbtn; // 确定、取消下载操作按钮
	
	/**
	 * Built on the first tap of the path row by initPopupWindow, and null until then.
	 */
	PopupWindow mPopupwindow;
	ListView mpoplistview;
	
	// 下载路径选择容器RelativeLayout
	RelativeLayout pathselLayout; 
	
	// 保存路径，当指定了这个路径，则下载到这个路径；
	// 如果没指定，则下载到默认路径，默认路径为SD卡上的download目录
	String savepath = "download";
	
	// 下载文件url路径
	String downurlStr;
	long filelen;
	String filename;
	
	// 下载文件单位
	long unitvalue = 1; //byte unit
	
	// 小数点转换格式化器
	DecimalFormat dfFormat = new DecimalFormat("###.##");
	
	// 弹出列表中的路径选项，"Download"为默认下载路径
	static ArrayList<String> pathList = new ArrayList<String>();

	private HSBrowserApplication application;
	
    static {
    	// Order matters: onItemClick treats position 0 as the default folder and position 1 as the
    	// folder browser. The list is static, so every dialog instance shares it.
    	pathList.add("Download");
		pathList.add("其他...");
	}
	
	private Context mContext;
	
	public PathSelectDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
    
    /**
     * 传入RemoteFile remoteFile作为参数，用于在对话框中展示下载文件信息
     * @param context 上下文
     * @param theme 对话框主题
     * @param remoteFile 下载文件
     */
	public PathSelectDialog(Context context, int theme,RemoteFile remoteFile) {
		super(context, theme);
		mContext = context;
		this.remoteFile = remoteFile;
		System.out.println("mcontex:"+mContext);
	}
	
	public PathSelectDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 初始化Dialog
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// mContext must be an Activity, because the application is reached through this cast.
		// onCreate also needs the RemoteFile from the three-argument constructor, since it reads
		// name, length and URL from it.
		application = (HSBrowserApplication)((Activity)mContext).getApplication();
		adapter = new PopListAdapter(mContext,pathList);
		inflater = getLayoutInflater();
		setContentView(R.layout.pathselect);
		
		// 首先copy一份进来
		filename = remoteFile.getFilename();

		filelen = remoteFile.getFilelen();

		downurlStr = remoteFile.getFileurl();
		
		// 这个控件放文件名
		nameTextView = (EditText)findViewById(R.id.filename);
		nameTextView.setText(filename);
		
		// 这个控件放文件大小
		lentTextView = (TextView)findViewById(R.id.filelen);
		
		// FileUtil picks the unit from the byte count. The ###.## pattern prints at most two
		// decimals.
		unitvalue = FileUtil.unitConversion(filelen);
		lentTextView.setText(FileUtil.format(dfFormat,filelen,unitvalue,true));
		
		// 存放路径选择框
		pathselLayout = (RelativeLayout)findViewById(R.id.pathsellayout);
		pathselLayout.setOnClickListener(this);
		
		pathtextview = (TextView)pathselLayout.findViewById(R.id.pathtext);
		
		// Inflated with no parent because the list becomes the popup's content, not part of the
		// dialog layout.
		mpoplistview = (ListView)inflater.inflate(R.layout.pathlist, null);
		
		
		mpoplistview.setAdapter(adapter);
		
		// 选择路径
		mpoplistview.setOnItemClickListener(adapter);
		
		
		// 确定和取消操作
		okbtn = (Button)findViewById(R.id.dialog_button_ok);
		cancelbtn = (Button)findViewById(R.id.dialog_button_cancel);
		
		okbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		
		// Folders picked in SDCardBrowser arrive here. The path replaces both savepath and the
		// shown text, so OK saves into it.
		application.addDirSelectListener(new DirSelectListener() {
			
			@Override
			public void doselect(String dirpath) {
                savepath = dirpath;
				pathtextview.setText(dirpath);
			}
		});
	}
	
	public void initPopupWindow(){
    	// Runs on the first tap, after the row has been laid out, so its width sizes the popup to
    	// match the row. Being focusable, the popup closes on an outside touch.
    	int width = pathselLayout.getWidth();
    	int poph = ActivityStore.dip2px(240);
    	mPopupwindow = new PopupWindow(mpoplistview, width, poph,true); //点击边框消失

    	mPopupwindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPopupwindow.setFocusable(true);
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		    // 下载
			case R.id.dialog_button_ok:{
				// Name and save path are written into the RemoteFile only after the name passes
				// validation. An invalid name shows an error and keeps the dialog open.
				if(!"".equals(downurlStr)){
					String nametext = nameTextView.getText().toString();
					if(isNameValid(nametext)){
						remoteFile.setFilename(nametext);
						remoteFile.setSavepath(savepath);
						
						application.requestFiledown(remoteFile);
						cancel();
						
					}
					else{
						LogUtils.getInstance().showMsg(mContext, "错误", "文件名无效!", "确定", null);
						
					}
					
				}
				else{
					Toast.makeText(mContext, "the download url is unnormal!", 1000).show();
				}
				break;
			}
			case R.id.dialog_button_cancel:
				cancel();	
				
				break;
			case R.id.pathsellayout:{
				// A tap while the popup is open closes it instead of showing it again.
				if(null == mPopupwindow){
					System.out.println("pop is null!");
					initPopupWindow();
				}
				if(mPopupwindow.isShowing()){
				    mPopupwindow.dismiss();
				}
				else{
				    System.out.println("pop will be showed!");
				    mPopupwindow.showAsDropDown(pathselLayout,0,-5);
				}
				break;
			}
			default:
				break;
			
		}
		
	}
	
	/**
	 * 判断文件名是否有效
	 * @param nametext
	 * @return
	 */
	private boolean isNameValid(String nametext) {
		boolean ret = false;
		if(null != nametext && !"".equals(nametext)){
			try{
				// matches() must cover the whole name, so one forbidden character anywhere fails
				// it: report.pdf passes, a/b.txt and a?.txt fail. Null and empty names are
				// rejected before the regex runs.
				String match = "[^\\\\/:*?\"><|]+$";
				ret = nametext.matches(match);
			}catch(PatternSyntaxException e){
				System.out.println("synax exception!");
				e.printStackTrace();
			}
		}
		return ret;
	}

	private class ViewHolder{
		TextView text;
	}
	
	
	/**
	 * 路径选项列表的Adapter，同时处理选项点击
	 */
	private class PopListAdapter extends BaseAdapter implements OnItemClickListener{
		private List<String> pathList;
		
		public PopListAdapter(Context context , List<String> pathlist){
			this.pathList = pathlist;
		}
		
		@Override
		public int getCount() {
			return pathList == null ? 0 : pathList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pathList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertview, ViewGroup parent) {
			// Rows are recycled. A new row caches its TextView in a ViewHolder stored as its tag,
			// and a reused row reads the holder back instead of looking the view up again.
			ViewHolder holder = null;
			if(null == convertview){
				holder = new ViewHolder();
				convertview = inflater.inflate(R.layout.list_item, null);
				
				holder.text = (TextView)convertview.findViewById(R.id.sdcarditemtext);
				convertview.setTag(holder);
				
			}
			else{
				holder = (ViewHolder)convertview.getTag();
			}
			holder.text.setText((String)getItem(pos));
			holder.text.setTextColor(Color.BLACK);
		    holder.text.setTextSize(14);
		    
		    return convertview;
			
		}

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
			
			// 自定义路径
			if(pos == 1){
				
				mPopupwindow.dismiss();
				// Nothing is read back here. A chosen folder reaches savepath only through the
				// DirSelectListener set in onCreate.
				SDCardBrowser browser = new SDCardBrowser(mContext,R.style.dialog2);
				browser.show();
			}
	    	
			else if(pos == 0){
				mPopupwindow.dismiss();
				// Lowercasing the label gives download. That is the initial savepath value and the
				// one RemoteFileService maps to its default folder.
				savepath = ((String)getItem(pos)).toLowerCase();
				pathtextview.setText((String)getItem(pos));
			}
			
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
}
