/*
 * An image carousel view that pages through a fixed set of bundled images and flips to the next
 * page on its own after a countdown. Binding builds an adapter over imageResources, fills one
 * empty slot per image, hides the indicator bar, installs the selection listener and starts
 * CountThread. Bitmaps are then read from assets on a background thread and cached in
 * CommImageStore. The handler carries adapter refreshes and page changes back to its own thread.
 * The shared atomic count is the countdown: CountThread lowers it once a second, and a manual
 * selection or an automatic flip resets it to changeTime.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.wellebex.mobile.css.CommImageStore;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PagingII extends FrameLayout implements Component {

	private static final String TAG = "paging";

	private LayoutInflater inflater;

	private Context context;

	private String tag;
	
	protected Element element;
	
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view;
	 * download refreshes and automatic flips run there.
	 */
	private Handler handler = new Handler();
	
	private Document mPageDocument;
	
	private StyledDocument styledDocument;
	
	/**
	 * Non-null while auto-paging has been started; applyStyle checks it so a second thread is not
	 * started, and releaseResouces resets it.
	 */
	private CountThread countThread;
	
	private NetClient netClient;
	
	// 内部滑动浏览控件
	private PagingItem paging;
	
	// 最底部控件
	private LinearLayout bottom;
	
	// 外部底部控件
	private LinearLayout bottomBar;
	
	private BaseAdapter imageAdapter;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;

	protected int visibility = 1;

	// 当前所选择的index
	public int nowSelected = 0;
	
	// 用于自动翻页功能
	public AtomicInteger count = new AtomicInteger(7);
	
	// 自动翻页的时间
	public int changeTime = 7;
	
	// 所有图片的表示符
	public List<Bitmap> imageResources;
	
	// 所有图片的事件
	public List<EventList> imageEvent;
	
	// 默认的所有信息
	private String pagesrcString = "file:///newUIPages.xml";
	
	
	/**
	 * All three constructors inflate the layout before calling findViewById and create both lists
	 * before bindElement, which adds slots to imageResources.
	 */
	public PagingII(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paginglayout, this);
		
		paging = (PagingItem) this.findViewById(R.id.paging);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottomBar = (LinearLayout)findViewById(R.id.bottombar);
		imageEvent = new ArrayList<EventList>();
		imageResources = new ArrayList<Bitmap>();
		
		bindElement(null);
		initData();
	}

	public PagingII(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paginglayout, this);
		
		paging = (PagingItem) this.findViewById(R.id.paging);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottomBar = (LinearLayout)findViewById(R.id.bottombar);
		imageEvent = new ArrayList<EventList>();
		imageResources = new ArrayList<Bitmap>();
		bindElement(null);
		initData();
	}

	public PagingII(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paginglayout, this);
		paging = (PagingItem) this.findViewById(R.id.paging);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottomBar = (LinearLayout)findViewById(R.id.bottombar);
		imageEvent = new ArrayList<EventList>();
		imageResources = new ArrayList<Bitmap>();
		bindElement(null);
		initData();
	}
	
	/**
	 * 绑定元素，初始化布局
	 */
	@Override
	public void bindElement(Element element) {
		
		// 设置adapter
		imageAdapter = new BaseAdapter(){
			public int getCount() {
				return imageResources != null ? imageResources.size() : 0;
			}
			public Object getItem(int arg0) {
				return null;
			}
			public long getItemId(int arg0) {
				return 0;
			}
			// Builds a plain View whose background is the bitmap, filling the gallery cell; a
			// convertView that is passed in is returned unchanged, and a position outside the list
			// gives null.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (imageResources != null && position < imageResources.size()) {
					if (convertView == null) {
						View iv = new View(context);
						iv.setLayoutParams(new Gallery.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						iv.setBackgroundDrawable(new BitmapDrawable(imageResources.get(position)));
						convertView = iv;
					}
				} else {
					convertView = null;
				}
				return convertView;
			}
		};
		paging.setAdapter(imageAdapter);
		
		// 获取RES资源信息
		
		ArrayList<String> items = new ArrayList<String>();
		// The list order fixes each image's index, both in imageResources and in the indicator
		// tags.
		items.add("file:///img/ads_portal@2x.png");
		items.add("file:///img/ads_portal2@2x.png");
		items.add("file:///img/ads_portal3@2x.png");
		// Placeholder slots let downloadResources call set(position, ...) in any order; without
		// them set would throw, and the catch would skip the image.
		imageResources.add(null);
		imageResources.add(null);
		imageResources.add(null);
		
		// The value is fixed, so the indicator bar is always hidden here.
		String showindicator = "false";
		
		if (showindicator != null && "false".equals(showindicator.trim())) {
			bottomBar.setVisibility(View.INVISIBLE);
		}
		
		// 初始化信息
		initComponent(getContext());

		// Starts the countdown thread before any image has loaded.
		applyStyle();

		// Asset decoding runs off the view's thread, and each finished image is posted back to it.
		new Thread(new Runnable(){
			public void run(){
				downloadResources(items);
			}
		}).start();
	}

	/**
	 * 刷新底部指示栏
	 * 
	 * @param items
	 */
	public void initBottomBar(ArrayList<Node> items) {
		
		// Hides the indicator bar in the same way as bindElement, then refreshes the adapter; the
		// items argument is not read.
		String showindicator = 
			"false";
		if (showindicator != null && "false".equals(showindicator.trim())) {
			bottomBar.setVisibility(View.INVISIBLE);
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载资源
	 */
	public void downloadResources(final ArrayList<String> items) {
		// pos counts up with each URI so that each bitmap lands in the slot at its own index.
		int pos = -1;
		for (String node : items) {
			pos++;
			final int position = pos;
			try {
				String tempChild = (String)node;
				URI tempUri = URI.create((String) tempChild);
				String uri = tempChild.substring("file:///".length(), tempChild.length());
				// On a cache hit the stored bitmap is used and decoding is skipped.
				if (CommImageStore.containsImage(tempUri)) {
					if (imageResources != null) {
						imageResources.set(position, CommImageStore.get(tempUri));
						// The adapter is notified through the handler so the change is reported on
						// the view's thread; the null check covers an adapter cleared by
						// releaseResouces.
						handler.post(new Runnable(){

							@Override
							public void run() {
								if(imageAdapter != null)
									imageAdapter.notifyDataSetChanged();
							}
						});
					}
					continue;
				}
				Bitmap bitmap;
				if (CommImageStore.containsImage(tempUri)) {
					bitmap = CommImageStore.get(tempUri);
				} else {
					// Decodes from assets and caches the result under the full URI, so later
					// lookups with the same URI hit the cache.
					bitmap = BitmapFactory.decodeStream(this.context.getAssets().open(uri));
					CommImageStore.put(tempUri, bitmap);
				}
				
				if (imageResources != null) {
					imageResources.set(position, bitmap);
					handler.post(new Runnable(){

						@Override
						public void run() {
							if(imageAdapter != null)
								imageAdapter.notifyDataSetChanged();
						}
					});
				}
			} catch (Exception e) {
				// A failed image, such as a missing asset, leaves its slot null, and the loop goes
				// on to the next URI.
				e.printStackTrace();
			}
			
			
		}
	}
	
	
	@Override
	public void unbindElement() {
		
	}
	
	/**
	 * 对控件对象设置相应的初始属性
	 */
	@Override
	public void initComponent(Context context) {
		
		// Resets the tracked selection to the first page before the listener is installed.
		nowSelected = 0;
		
		// 设置滑动事件
		paging.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 设置新的滑动事件
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// count初始化
				setCount();
				if (bottomBar != null) {
					// Indicator views are found by an Integer tag equal to their index: the
					// selected one turns white and the others grey, and indexes with no view are
					// skipped.
					for (int i=0;i<imageResources.size();i++) {
						View v = bottomBar.findViewWithTag(i);
						if (v != null) {
							if (i == position) {
								v.setBackgroundResource(R.drawable.white);
							} else {
								v.setBackgroundResource(R.drawable.grey);
							}
						}
					}
				}
				// 设置当前选中的象
				nowSelected = position;
			}
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
	}
	
	/**
	 * 实现相应的销毁控件的操作
	 */
	@Override
	public void destoryComponent() {
		
	}
	/**
	 * 更新组件
	 */
	@Override
	public void updateComponent() {
		
	}
	/**
	 * 获取组件实际的宽度
	 */
	@Override
	public int getRealWidth() {
		return this.realWidth;
	}

	public void setCount() {
		// Restarts the countdown at changeTime, so a manual swipe postpones the next automatic
		// flip.
		count.set(this.changeTime);
	}
	
	public void countSub() {
		count.getAndDecrement();
	}
	
	
	/**
	 * 获取组件实际的高度
	 */	
	@Override
	public int getRealHeight() {
		return this.realHeight;
	}
	
	/**
	 * 自动计算宽度
	 */
	public int measureWidth() {
		// Reports the width of the first loaded bitmap, skipping null slots; it gives 0 while none
		// has loaded.
		if (this.imageResources!=null) {
			for (Bitmap b:this.imageResources) {
				if (b != null)
					return b.getWidth();
			}
		}
		return 0;
	}
	
	/**
	 * 自动计算高度
	 * @return
	 */
	public int measureHeight() {
		if (this.imageResources!=null) {
			for (Bitmap b:this.imageResources) {
				if (b != null)
					return b.getHeight();
			}
		}
		return 0;
	}
	
	/**
	 * 获取下一个图片的序号
	 * @return
	 */
	public int getNext() {
		// Advances with wraparound: with 3 images and nowSelected 2 it gives 3 % 3 = 0; an empty
		// or null list always gives 0.
		nowSelected++;
		if (this.imageResources == null || this.imageResources.size() < 1) {
			nowSelected = 0;
		} else {
			nowSelected = nowSelected % this.imageResources.size();
		}
		return nowSelected;
	}
	
	/**
	 * 设置选择在paging
	 * @param select
	 */
	public void setSelection(int select) {
		if (this.paging != null) {
			paging.setSelection(select);
		}
	}
	
	/**
	 * 对样式的操作
	 */
	@Override
	public void applyStyle() {
		// Only one countdown thread is started per view, and none is started when changeTime is 0
		// or less.
		if (countThread == null && changeTime > 0) {
			countThread = new CountThread(this,handler);
			countThread.setLive();
			startThread = new Thread(countThread);
			startThread.start();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Takes focus, including in touch mode, before the default touch handling runs.
		requestFocus();
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void releaseResouces() {
		width = null;
		height = null;
		if (countThread != null && startThread != null) {
			// Clearing the live flag lets the thread finish its current sleep and then leave its
			// loop, rather than stopping it at once.
			countThread.stop();
			countThread = null;
			startThread = null;
		}
		if (imageEvent != null) {
			imageEvent.clear();
			imageEvent = null;
		}
		if (imageResources != null) {
			imageResources.clear();
			imageResources = null;
		}
		
		// Posted refresh runnables check for null, so they do nothing after release.
		imageAdapter = null;
	}

	@Override
	public Element getBindedElement() {
		
		return element;
	}

	private void initData() {
		// The view tag must be null or a String, or this cast throws.
		tag = (String) getTag();
	}
	
	/**
	 * 根据请求的模块 生成相应的Node对象
	 * 
	 * @param filename
	 * @return
	 */
	private Document requestAllFunction(String filename) {

		try {
			if (filename != null) {
				URI funcurl = URI.create(filename);
				String filePath = null;
				if (funcurl.getAuthority() != null) {
					filePath = funcurl.getAuthority() + funcurl.getRawPath();
				} else {
					filePath = funcurl.getRawPath();
				}

				// 去掉第一个 /
				if (filePath.startsWith("/"))
					filePath = filePath.substring(1);

				// 读取文件
				BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(filePath));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int r;
				// Copies the whole asset in 1 KB chunks until read returns -1.
				for (;;) {
					r = bis.read(buf, 0, buf.length);
					if (r == -1)
						break;
					bos.write(buf, 0, r);
				}

				byte[] result = bos.toByteArray();
				bis.close();
				bos.close();

				// Any exception while opening or reading is printed, and the method returns null.
				return (StyledDocument) createDocument(result, funcurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建document对象
	 * 
	 * @param result
	 * @param funcurl
	 * @return
	 */
	private Document createDocument(byte[] result, URI funcurl) {
		// If parsing fails after construction, the partly filled document is still returned; null
		// is returned only when the StyledDocument constructor itself throws.
		StyledDocument document = null;
		try {
			document = new StyledDocument(Base.rendererContext);
			document.url = funcurl;

			DefaultParserHandler parserHandler = new DefaultParserHandler(document);

			// 解析xml文件
			Parser parser = new Parser(new String(result));
			parser.whiteignore = true;
			parser.setParserHandler(parserHandler);
			parser.parse();

		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(), "document cannot be parse...");
		}

		return document;
	}

	
	public StyledDocument getStyledDocument() {
		return styledDocument;
	}

	public void setStyledDocument(StyledDocument styledDocument) {
		this.styledDocument = styledDocument;
	}
	
	class EventList {
		
		String open = null;
	    String onchange = null;
	    
	    public EventList() {
        }
		
		public EventList(String open, String onchange) {
			this.open = open;
			this.onchange = onchange;
		}
	}
	
	/**
	 * 倒数计时，用于自动翻页事件
	 */
	class CountThread implements Runnable {
		// 子执行线程存活标志
		private boolean liveMark;
		// handler
		private Handler handler;
		// paging
		private PagingII paging;
		/**
		 * Holds the view and the handler so it can count down on its own thread and apply each
		 * flip on the handler's thread.
		 */
		public CountThread(PagingII paging, Handler handle) {
			this.paging = paging;
			this.handler = handle;
		}
		/**
		 * 子线程工作停止
		 */
		public void stop() {
			liveMark = false;
		}

		/**
		 * 子线程工作开始
		 */
		public void setLive() {
			liveMark = true;
		}
		
		@Override
		public void run() {
			// Each pass sleeps one second and then lowers the count; the loop runs only while the
			// flag is set and the count is not negative.
			while (liveMark && paging.count.get() >= 0) {
				try {
					// sleep 1s
					Thread.sleep(1000);
					// count-1
					paging.countSub();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// 到达count为0的时候，自动翻页
				if (paging.count.get() < 1) {
					// The page change and the reset run on the handler's thread; with changeTime 7
					// a flip is posted about every 7 seconds.
					handler.post(new Runnable() {
						public void run() {
							// 滑动到下一个图
							paging.setSelection(paging.getNext());							
							// count初始化
							paging.setCount();							
						}
					});
				}
			}
		}
	}
	
	// 切换线程
	private Thread startThread;
	
	/**
	 * Selects the page whose index is the clicked view's tag; the tag must be an Integer or the
	 * cast throws.
	 */
	private class pagBottomListener implements OnClickListener {
		public void onClick(View v) {
			Object o = v.getTag();
			if (o != null) {
				int select = (Integer)o; 
				paging.setSelection(select);
			}
		}
	}
}
