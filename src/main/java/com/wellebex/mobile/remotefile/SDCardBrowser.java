/*
 * Full-screen dialog that lets the user walk through folders on external storage and pick one. The
 * nested adapter holds the navigation state: the current directory, the listed items, and a flag
 * that says whether Back should close the dialog. The top level lists plain label strings.
 * Clicking a label enters the external storage directory, clicking a folder descends into it, and
 * Back climbs one level until the storage root brings the labels back. Folder listings run on an
 * AsyncTask and replace the items when done. The select button passes the current directory's
 * absolute path to the application's directory-select listeners, then cancels the dialog.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * * @ClassName:SDCardBrowser <br>
 * * 文件浏览器对话框 <br>
 */
public class SDCardBrowser extends Dialog {

	SDCardListAdapter mSDCardListAdapter;
	ListView sdCardListView;
	Button selBtn;
	TextView titleView;
	ImageView titleImageView;
	HSBrowserApplication application;
	Dialog dialog;
	
	private Context mContext ;

	public SDCardBrowser(Context context)
	{
		super(context);
		// The cast means the context must be an Activity, otherwise a ClassCastException is
		// thrown; onCreate relies on this to reach the application object.
		mContext = (Activity)context;
	}
	
	public SDCardBrowser(Context context, int theme) {
		super(context, theme);
		mContext = (Activity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获取表单设置适配器
		application = (HSBrowserApplication) ((Activity)mContext).getApplication();
		setContentView(R.layout.sdcard);

		// 获取其它控件
		titleView = (TextView) findViewById(R.id.title);
		titleImageView = (ImageView) findViewById(R.id.titleimg);
		sdCardListView = (ListView) findViewById(R.id.listviewinclude);
		// 选择按钮
		selBtn = (Button) findViewById(R.id.selb);
		selBtn.setText("选择");

		// 设置标题大小和颜色
		titleView.setTextSize(30);
		titleView.setTextColor(Color.WHITE);
		titleImageView.setImageResource(R.drawable.gnome_fs_directory);
		selBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before any folder is entered, getSelPath returns null, so pressing the button at
				// the label level does nothing and the dialog stays open.
				if (null!=mSDCardListAdapter)
				{
					String path = mSDCardListAdapter.getSelPath();
					if (null!=path&&!"".equals(path))
					{
						application.notifyAllDirSelectListeners(path);
						SDCardBrowser.this.cancel();
					}					
				}				
			}
		});
		
		//适配器
		mSDCardListAdapter = new SDCardListAdapter(mContext, new String[] { "Device storage" });
		sdCardListView.setAdapter(mSDCardListAdapter);
		// The adapter is its own click, long-click and selection listener, so all navigation goes
		// through its methods.
		sdCardListView.setOnItemClickListener(mSDCardListAdapter);
		sdCardListView.setOnItemLongClickListener(mSDCardListAdapter);
		sdCardListView.setOnItemSelectedListener(mSDCardListAdapter);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held Back key is handled here; repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// At the label level this flag is true, so Back closes the dialog; anywhere inside
			// storage, Back moves up one level instead.
			if(!mSDCardListAdapter.isupwillexit())
			{
				mSDCardListAdapter.uplevel();
			}
			else
			{
				System.out.println("will exit,finish activity!");
				cancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * SDCard的列表适配器
	 */
	class SDCardListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener,
			AdapterView.OnItemSelectedListener {
		private class ViewHolder {
			TextView text;
			ImageView image;
			ImageView leftimg;
		}

		/**
		 * True while the label list is shown; it is set false on entering storage and back to true
		 * when uplevel returns to the labels.
		 */
		private boolean upwillexit = true;
		
		private AsyncListFilesTask mlistFilesTask;
		private Context mContext;

		/**
		 * Null until a folder is entered; this is the path the select button reports.
		 */
		private File curdir;
		private String[] subitemStrings;
		/**
		 * Holds either label Strings or folder Files; getView and the click handlers branch on the
		 * element type.
		 */
		private Object[] mSubItems;
		/**
		 * Only directories pass this filter, so files never appear in the list.
		 */
		private FileFilter mFileFilter = new SDCardFileFilter();
		private LayoutInflater inflater;

		/**
		 * 只接受文件夹的过滤器
		 */
		private class SDCardFileFilter implements FileFilter {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		}

		public boolean isupwillexit()
		{
			return upwillexit;
		}
		
		/**
		 * 获取当前路径
		 * 
		 * @return 当前路径
		 */
		public String getSelPath() {
			return curdir != null ? curdir.getAbsolutePath() : null;
		}
		
		/**
		 * SDCardListAdapter构造方法 如果无SDcard卡，显示其他的子项 否则显示过滤函数后的文件
		 * 
		 * @param context
		 * @param itemstrings
		 */
		public SDCardListAdapter(Context context, String[] itemstrings) {
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// When storage is neither mounted nor mounted read-only, both the labels and the items
			// stay null, so the list is empty and there is nothing to click into.
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)
					&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// 设置其它子项
				setSubItemStrings(null);
			} else {
				/* 否则加载其它子项 */
				setSubItemStrings(itemstrings);
			}
		}
		
		
		public void setFEResult() {
			
		}

		/**
		 * * 设置SD卡的子项目 <br>
		 * 
		 * @param subitemStrings
		 */
		public void setSubItemStrings(String[] subitemStrings) {
			this.subitemStrings = subitemStrings;			
			titleView.setText("选择文件夹");
			setSubItems(subitemStrings);
		}

		/**
		 * * 异步加载指定目录下的子文件夹 <br>
		 * 
		 * @param dir
		 *            直接传入文件路径。
		 */
		public void setSubFiles(File dir) {
			
			// curdir and the title change at once, before the background listing finishes.
			curdir = dir;
			// 如果选到根目录
			if (isRootpath(dir)) {
				titleView.setText(subitemStrings[0]);
			} else {
				titleView.setText(dir.getName());
			}
			//异步加载
			if (mlistFilesTask == null
					|| mlistFilesTask.getStatus() == AsyncTask.Status.FINISHED) {
				mlistFilesTask = (AsyncListFilesTask) new AsyncListFilesTask()
						.execute(dir);
			}
		}

		/**
		 * 设置列表内容项
		 * 
		 * @param subitems
		 *            内容项数组
		 */
		private void setSubItems(Object[] subitems) {
			mSubItems = subitems;
			// Makes the ListView call getCount and getView again; a null array shows as zero rows.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mSubItems == null ? 0 : mSubItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mSubItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder h;

			if (convertView == null) {
				h = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item, null);
				h.text = (TextView) convertView
						.findViewById(R.id.sdcarditemtext);
				h.leftimg = (ImageView) convertView.findViewById(R.id.leftitemimg);
				h.image = (ImageView) convertView.findViewById(R.id.sdcarditemimg);				
				convertView.setTag(h);
				view = convertView;
			} else {
				view = convertView;
				h = (ViewHolder) view.getTag();
			}

			String name = null;
			// Folders get a trailing slash, so a File for /sdcard/DCIM shows as "DCIM/"; label
			// strings show as they are.
			if (mSubItems[position] instanceof File) {
				name = ((File) mSubItems[position]).getName() + "/";
			} else if (mSubItems[position] instanceof String) {
				name = (String) mSubItems[position];
			}

			h.text.setText(name);
			// Text style and both icons are set on every call, so a recycled row never keeps
			// another row's look.
			h.text.setTextSize(20);
			h.text.setTextColor(Color.BLACK);
			h.leftimg.setVisibility(View.VISIBLE);
			h.leftimg.setImageResource(R.drawable.gnome_fs_directory1);
			h.image.setVisibility(View.VISIBLE);
			h.image.setImageResource(R.drawable.control_right);
			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {			
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mSubItems[position] instanceof File) {
				// ignore
			} else if (mSubItems[position] instanceof String) {
				// ignore
			}
			// Returning true consumes the long press, so it does not also fire as a click.
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if (mSubItems[position] instanceof File) {
				setSubFiles((File) mSubItems[position]);
			} else if (mSubItems[position] instanceof String) {
				//不是最顶层文件夹，但已经到根目录，所以upwillexit置成false
				upwillexit = false;
				setSubFiles(Environment
						.getExternalStorageDirectory());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		/**
		 * 返回上一级目录，在根目录时回到顶层子项
		 */
		public void uplevel() {
			// At the storage root, going up restores the label list and makes Back close the
			// dialog again; elsewhere it lists the parent folder.
			if (isRootpath(curdir)) {
				setSubItemStrings(subitemStrings);
				upwillexit = true;					
			} else {
				setSubFiles(curdir.getParentFile());
			}
		}

		/**
		 * 判断根目录
		 * 
		 * @param dir
		 *            直接传入文件对象
		 * @return 是否为根目录
		 */
		private boolean isRootpath(File dir) {
			// Matches only when the file is a directory and its absolute path string equals that
			// of the external storage directory.
			return dir.isDirectory()
					&& dir.getAbsolutePath().equals(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath());
		}

		/**
		 * 异步文件队列
		 */
		private class AsyncListFilesTask extends
				AsyncTask<File, Void, File[]> {
 		    private static final long  LISTFILES_WASTETIME = 500L;
	        private AlertDialog progressDialog ;
	        private AlertDialog.Builder builder;

	        @Override
	        protected File[] doInBackground(File... args) {
	        	//获取开始读取数据时间
	        	long beginTime = SystemClock.elapsedRealtime();
	        	
	        	//遍历文件目录
	            File[] files_tmp = args[0].listFiles(mFileFilter);
	            
	            // 无法读取的目录返回null
	            if (files_tmp != null) {
	                // listFiles gives null for an unreadable directory; sorting is then skipped
	                // and the null result empties the list. File's natural order compares path
	                // strings.
	                Arrays.sort(files_tmp);
	            }

	            // The elapsed listing time is logged for debugging.
	            long waste2 = SystemClock.elapsedRealtime()-beginTime;
	            LogUtils.getInstance().logD("listfiles:", "time waste:"+waste2+"ms");
	            return files_tmp;
	        }

	        @Override
	        public void onPostExecute(File[] result) {
	        	if(progressDialog!=null)
	    		{
	    			progressDialog.dismiss();
	    		}                       
	        	// This runs on the UI thread, so the items can be replaced and the list notified
	        	// here.
	        	setSubItems(result);
	        }

	        @Override
	        public void onPreExecute() {       
	        }
		}
	}

	
}
