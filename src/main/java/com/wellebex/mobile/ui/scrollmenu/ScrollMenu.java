/*
 * Embeds a horizontally scrolling menu in a rendered DOM page. Each child element of the bound
 * element names a menu entry by its menuid, which is looked up in a separately parsed menu
 * document; entries are shown four per page in a TwoWayView between left and right arrow buttons.
 * bindElement stores the element, then initComponent picks the source. With no url attribute, an
 * AsyncTask parses the asset named by the source attribute. With a url, the document is fetched or
 * cached through the NetClient, and the asset task also runs when no local file exists. Either
 * path fills paramElements and notifies the adapter ba, which builds each page through
 * getMenuNodeAtPos. Parsed documents are kept in the root panel's cache under MD5 keys, and arrow
 * visibility follows the list's scroll offset.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.net.MyCustomRequestAdapter;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.DrawUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

public class ScrollMenu extends LinearLayout implements Embed {
	
	// 原始dom元素
	protected Element element;
	// 背景
	protected com.wellebex.mobile.render.Background background = null;
	// 9宫格背景
	protected com.wellebex.mobile.render.Background9 background9 = null;
	// 边框
	protected Border border = null;
	// 字体样式
	protected HexColor fontcolor = null;
	/**
	 * Text size for every menu label; it stays 13 unless the element's render state supplies a
	 * font.
	 */
	private int fontsize = 13;
	// padding
	protected Insets padding = null;
	// margin
	protected Insets margin = new Insets(0, 0, 0, 0);
	// 样式中的宽度
	protected Length width = null;
	// 样式中的高度
	protected Length height = null;
	// 测量后的宽度
	protected int realWidth = 0;
	// 测量后的高度
	protected int realHeight = 0;
	// 可见性
	protected int visibility = 1;
	/**
	 * Checked by initControl; while false, each call resets the arrow backgrounds and installs a
	 * new scroll listener.
	 */
	private boolean control = false;
	
	private TwoWayView scrollmenu;
	private Button leftControl;
	private Button rightControl;
	/**
	 * Menu elements in display order, gathered from the menu document; the adapter pages through
	 * this list, and it is null until initComponent runs and again after releaseResouces.
	 */
	public ArrayList<Element> paramElements;
	private ScrollMenuTask scrollMenuTask;
	private NetClient mNetClient;
	private Context context;
	/**
	 * Used by updateComponent and downCacheRes to run style and adapter updates on the handler's
	 * thread.
	 */
	private Handler handler;
	
	private int select = 0;//点击选中后的位置
	/**
	 * Page count last computed by getCount, with four entries per page.
	 */
	private int total = 0;//滚动控件的总条数
	
	/**
	 * Inflates the scrollmenu layout into this horizontal LinearLayout and looks up the list and
	 * the two arrow buttons, so all three are available before bindElement runs.
	 */
	public ScrollMenu(Context context,Handler handler){
		super(context);
		this.context = context;
		this.handler = handler;
		this.setOrientation(LinearLayout.HORIZONTAL);
		//加载布局
		LayoutInflater.from(context).inflate(R.layout.scrollmenu, this,true);
		scrollmenu = (TwoWayView)findViewById(R.id.scrollmenu);//中间列表控件
		leftControl = (Button)findViewById(R.id.scrollmenuleft);//左侧控件
		rightControl = (Button)findViewById(R.id.scrollmenuright);//右侧控件
		
		//根据按钮图片的尺寸计算左右两侧控件的上边距，使其居中显示
		int btnwidth = Integer.valueOf(context.getResources().getString(R.string.scrollmenubtn));
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)leftControl.getLayoutParams();
		// Half the scaled button size, minus 6dp, becomes the top margin. These params are the
		// buttons' own objects, so editing them in place takes effect without calling
		// setLayoutParams again.
		leftParams.topMargin = (int) (ActivityStore.RADIO_X * btnwidth/2 - ActivityStore.dip2px(6f));
		LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)rightControl.getLayoutParams();
		rightParams.topMargin = (int) (ActivityStore.RADIO_X * btnwidth/2 - ActivityStore.dip2px(6f));
	}
	
	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void initComponent(Context context) {
		if(element != null){
			// 刷新样式
			element.refreshRenderState();
			RenderState rs = element.getRenderState();
			// 获取字体样式
			fontcolor = rs.getColor();
			Font font = rs.getFont();
			if(font != null){
				fontsize = font.fontSize;
			}
			// A fresh list must exist before the task starts, because doInBackground returns null
			// when paramElements is null.
			paramElements = new ArrayList<Element>();
			scrollmenu.setAdapter(ba);
			String url = element.getAttribute("url");
			//静态button
			if(TextUtils.isEmpty(url)){
				if(this.scrollMenuTask != null){
					scrollMenuTask.cancel(true);
				}
				scrollMenuTask = new ScrollMenuTask();
				if(scrollMenuTask.getStatus() == AsyncTask.Status.PENDING){
					scrollMenuTask.execute(new Boolean[]{});
				}
			}else{
				// A relative url is resolved against the owning document's URL, so the cache keys
				// and requests below use the absolute form.
				URI tempUri = element.ownerDocument.url.resolve(URI.create(url));
				String real_url = tempUri.toString();
				FileInputStream storeFile = null;
				try {
					// The local file is named by the MD5 of the resolved URL; its presence decides
					// whether the remote request runs in direct mode or cache mode.
					storeFile = context.openFileInput(MD5.getMD5Str(real_url));
				} catch (FileNotFoundException e) {
				}
				if(storeFile == null){
					
					if(this.scrollMenuTask != null){
						scrollMenuTask.cancel(true);
					}
					scrollMenuTask = new ScrollMenuTask();
					if(scrollMenuTask.getStatus() == AsyncTask.Status.PENDING){
						scrollMenuTask.execute(new Boolean[]{});
					}
					// The first time, the bundled asset fills the menu at once, and the remote
					// request with firstremote true runs alongside it.
					requestAllFunctionFromRemote(tempUri,true);
				}else{
					//动态，先检查本地
					requestAllFunctionFromRemote(tempUri,false);
				}
			}
		}
	}
	
	/**
	 * 控制按钮方法
	 */
	public void initControl(){
		
		// Runs after each asset load, from onPostExecute.
		this.select = 0;//点击选中后的位置
		if(!control){
			leftControl.setBackgroundResource(R.drawable.scrollviewleft);
			rightControl.setBackgroundResource(R.drawable.scrollviewright);
			
			if(this.scrollmenu != null){
				this.scrollmenu.setOnScrollListener(new TwoWayView.OnScrollListener(){

					@Override
					public void onScrollStateChanged(TwoWayView view,
							int scrollState) {
						// 滚动停止时刷新箭头
						if(scrollState == 0){
							arrowControl();
						}
					}

					@Override
					public void onScroll(TwoWayView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						
						arrowControl();
					}
					
					// Hides each arrow when the list is at that edge. For example, with range 1000
					// and extent 400, an offset of 0 hides the left arrow and an offset of 600
					// hides the right one, since 600 + 400 >= 1000.
					private void arrowControl(){
						int s_offset = ScrollMenu.this.scrollmenu.computeHorizontalScrollOffset();
						int s_extent = ScrollMenu.this.scrollmenu.computeHorizontalScrollExtent();
						int s_range = ScrollMenu.this.scrollmenu.computeHorizontalScrollRange();
						if(s_offset <= 0){
							//左边沿
							System.out.println("scroll left edge");
							ScrollMenu.this.leftControl.setVisibility(View.INVISIBLE);
						}else{
							ScrollMenu.this.leftControl.setVisibility(View.VISIBLE);
						}
						if(s_offset + s_extent >= s_range){
							//右边沿
							System.out.println("scroll right edge");
							ScrollMenu.this.rightControl.setVisibility(View.INVISIBLE);
						}else{
							ScrollMenu.this.rightControl.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
		
	}
	
	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The NetClient is taken from the document's renderer context before initComponent,
		// because the url path sends requests through it.
		mNetClient = element.ownerDocument.getRendererContext().getNetClient();
		this.element.bindView(this);
		initComponent(getContext());
		// Style is applied after initComponent, so fontcolor and fontsize are already set when the
		// adapter first draws.
		applyStyle();
	}

	@Override
	public void applyStyle() {
		element.refreshRenderState();
		// Inside a FrameLayout only the style values and visibility are refreshed, and the
		// parent's layout params are left untouched; elsewhere the view gets wrap-content params
		// with the style's margins.
		if (this.getParent()!=null&&this.getParent() instanceof FrameLayout) {
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			if (visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			margin = renderState.getMarginInsets();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			// A visibility value of 1 means shown; any other value removes the view from layout
			// with GONE.
			if (visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			// Margins are written into lp after setLayoutParams; they still apply because the view
			// holds that same params object.
			if (margin != null) {
				lp.leftMargin = (int) (margin.left);
				lp.topMargin = (int) (margin.top);
				lp.rightMargin = (int) (margin.right);
				lp.bottomMargin = (int) (margin.bottom);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Background, nine-patch background and border are painted first, then the children are
		// drawn on top through dispatchDraw.
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		super.dispatchDraw(canvas);
	}

	@Override
	public Element getBindedElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		// Does nothing when there is no handler or no bound element; otherwise the restyle and
		// redraw run on the handler's thread.
		if (handler!=null&&element!=null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Takes focus, including touch-mode focus, before the default touch handling.
		requestFocus();
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}
	
	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant yields EXACTLY, so any size computed from the style is
		// imposed exactly.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent insets are read only when a parent element exists, and the parent's border must
		// be non-null.
		if (element!=null&&(element.getParentElement()!=null)) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (this.width != null) {
			// 转换百分比值
			if (width.lengthType == 2) {
				Component parentView = (Component) element.getParentElement()
						.getView();
				if (paRenderState != null) {
					measuredWidth = (int) ((parentView.getRealWidth()
							- margin.left - margin.right
							- paPaddingInsets.left - paPaddingInsets.right
							- paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				} else {
					measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}
			// lengthType 1 is an absolute size. Any other type keeps the size from the incoming
			// spec.
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					specMode);
		}
		if (this.height != null) {
			// 转换百分比值
			if (height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement()
						.getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight()
							- margin.top - margin.bottom - paPaddingInsets.top
							- paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				} else {
					measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			// realHeight is what getRealHeight reports, and child percentage sizes use it as their
			// parent height.
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		width = null;
		height = null;
		if (paramElements != null) {
			paramElements.clear();
			paramElements = null;
		}
		// After ba is nulled, the ba != null checks in inflateMenuData and onPostExecute skip the
		// notify.
		this.ba = null;
	}

	@Override
	public void unbindElement() {
		// The load task is cancelled first so that a late onPostExecute finds element null and
		// adds nothing.
		if(this.scrollMenuTask != null){
			scrollMenuTask.cancel(true);
		}
		this.scrollMenuTask = null;
		if(this.scrollmenu != null){
			scrollmenu.removeAllViewsInLayout();
		}
		this.scrollmenu = null;
		this.element = null;
		removeAllViews();
		removeAllViewsInLayout();
		// Runs last; it clears paramElements and drops the adapter after the views are gone.
		releaseResouces();
	}
	
    /**
     * Caches the four slot layouts, images and labels of a page view so recycled views skip the
     * findViewById calls.
     */
    public static class ViewHolder{
        ScrollMenuLayout[] mScrollMenuLayouts;
        View[] imgs;
        TextView[] tvs;
    }
    
    /**
     * 滚动条中列表控件的适配器，每项显示4个菜单
     */
    private BaseAdapter ba = new BaseAdapter() {

        @Override
        public int getCount() {
        	
        	if(paramElements == null){
        		
        		return 0;
        	}
        	
        	int size = paramElements.size();
        	
        	// Rounds up to whole pages: 8 entries give 2 pages and 9 give 3, the last with one
        	// entry.
        	total = size % 4 == 0 ? size/4 : size/4+1;
        	
            return total;
        }

        @Override
        public Object getItem(int position) { 

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder as its tag, set when it was first
			// inflated below.
			if(convertView!=null){
			    holder = (ViewHolder)convertView.getTag();
			}else{
			    holder = new ViewHolder();
				convertView = LayoutInflater.from(ScrollMenu.this.getContext()).inflate(R.layout.scrollmenulayout, null);
			    holder.mScrollMenuLayouts = new ScrollMenuLayout[4];
			    holder.mScrollMenuLayouts[0] = (ScrollMenuLayout)convertView.findViewById(R.id.scroll1);
			    holder.mScrollMenuLayouts[1] = (ScrollMenuLayout)convertView.findViewById(R.id.scroll2);
			    holder.mScrollMenuLayouts[2] = (ScrollMenuLayout)convertView.findViewById(R.id.scroll3);
			    holder.mScrollMenuLayouts[3] = (ScrollMenuLayout)convertView.findViewById(R.id.scroll4);
			    holder.imgs = new View[4];
			    holder.imgs[0] = convertView.findViewById(R.id.image1);
			    holder.imgs[1] = convertView.findViewById(R.id.image2);
			    holder.imgs[2] = convertView.findViewById(R.id.image3);
			    holder.imgs[3] = convertView.findViewById(R.id.image4);
			    holder.tvs = new TextView[4];
			    holder.tvs[0] = (TextView)convertView.findViewById(R.id.text1);
			    holder.tvs[1] = (TextView)convertView.findViewById(R.id.text2);
			    holder.tvs[2] = (TextView)convertView.findViewById(R.id.text3);
			    holder.tvs[3] = (TextView)convertView.findViewById(R.id.text4);
				convertView.setTag(holder);
			}
			
			//控制大小
			ViewGroup.LayoutParams lp1 = holder.mScrollMenuLayouts[0].getLayoutParams();
			ViewGroup.LayoutParams lp2 = holder.mScrollMenuLayouts[1].getLayoutParams();
			ViewGroup.LayoutParams lp3 = holder.mScrollMenuLayouts[2].getLayoutParams();
			ViewGroup.LayoutParams lp4 = holder.mScrollMenuLayouts[3].getLayoutParams();
			// Each of the four slots gets a quarter of the screen width left after reserving 42dp
			// for the arrow buttons.
			lp1.width = (int)((ActivityStore.SCREEN_W - ActivityStore.dip2px(42))/4);//减去滚动条两侧控件的宽度
			lp2.width = lp1.width;lp3.width = lp1.width;lp4.width = lp1.width;
			
			int btnwidth = Integer.valueOf(ScrollMenu.this.getContext().getResources().getString(R.string.scrollmenubtn));
			LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams((int)(btnwidth*ActivityStore.RADIO_X), (int)(btnwidth*ActivityStore.RADIO_X));
			holder.imgs[0].setLayoutParams(llLayoutParams);
			holder.imgs[1].setLayoutParams(llLayoutParams);
			holder.imgs[2].setLayoutParams(llLayoutParams);
			holder.imgs[3].setLayoutParams(llLayoutParams);
			
			//配置文字样式
			if( ScrollMenu.this.fontcolor != null) {
				holder.tvs[0].setTextColor( ScrollMenu.this.fontcolor.getRGB());
				holder.tvs[1].setTextColor( ScrollMenu.this.fontcolor.getRGB());
				holder.tvs[2].setTextColor( ScrollMenu.this.fontcolor.getRGB());
				holder.tvs[3].setTextColor( ScrollMenu.this.fontcolor.getRGB());
			}
			holder.tvs[0].setTextSize(ScrollMenu.this.fontsize);
			holder.tvs[1].setTextSize(ScrollMenu.this.fontsize);
			holder.tvs[2].setTextSize(ScrollMenu.this.fontsize);
			holder.tvs[3].setTextSize(ScrollMenu.this.fontsize);
			
			// Shifting by two multiplies by 4, giving the index of the page's first entry; page 2
			// starts at entry 8.
			int firstposAt = position<<2;
			
			if(ScrollMenu.this.paramElements != null){
				int size = ScrollMenu.this.paramElements.size();
				if(size == 0){
					
					return convertView;
				}
				
				for(int i=0;i<4;i++){
					int pos = firstposAt+i;
					// On a partial last page, slots past the end are hidden but still take up
					// space. With 9 entries, page 2 shows entry 8 and hides the other three slots.
					if(pos < size){
						holder.mScrollMenuLayouts[i].setVisibility(View.VISIBLE);
						holder.mScrollMenuLayouts[i].initScrollMenuLayout(ScrollMenu.this);
						// The slot is tagged with its absolute entry index, so the slot layout can
						// tell which menu entry it shows.
						holder.mScrollMenuLayouts[i].setTag(Integer.valueOf(pos));
						MenuNode node = ScrollMenu.this.getMenuNodeAtPos(pos);
						// node_imgid stays 0 when no drawable was found, and
						// setBackgroundResource(0) clears the background.
						holder.imgs[i].setBackgroundResource(node.node_imgid);
						holder.tvs[i].setText(node.node_title);
					}else{
						holder.mScrollMenuLayouts[i].setVisibility(View.INVISIBLE);
					}
				}
			}
			
			return convertView;
		}
    };
    
    /**
     * 滚动条上菜单对象的数据封装
     */
    private static class MenuNode{

    	public int node_imgid;
    	public String node_title;
    }
    
    /**
     * 得到指定位置Element描述的滚动菜单项对象
     * @param nodepos
     * @return
     */
    private MenuNode getMenuNodeAtPos(int nodepos){
    	
    	// Always returns a node. Its title is null and its image id 0 when the position is out of
    	// range or the element is null.
    	MenuNode node = new MenuNode();
    	if(paramElements != null){
    		if(nodepos < paramElements.size()){
    			Element element = paramElements.get(nodepos);
    			if(element != null){
    				String title = element.getAttribute("value");
    				if(title == null) title = "";
    				node.node_title = title;
    				
    				String imgString = element.getAttribute("img");
    				if(imgString != null){
    					
        				// Only the text before the first dot is used as the drawable name, so
        				// "home.png" looks up the drawable "home"; a name with no dot leaves the
        				// id 0.
        				int index = imgString.indexOf(".");
        				if(index != -1){
        					
        					//得到图片名称对应的drawable资源
        					int id = context.getResources().getIdentifier(
        							imgString.substring(0, index),
        							"drawable", context.getPackageName());
        					if(id != 0){
        						
        						node.node_imgid = id;
        					}
        				}
    				}
    			}
    		}
    	}
    	
    	return node;
    }
    
    /**
     * 创建document
     * @param result
     * @param funcurl
     * @return
     */
    @SuppressWarnings("unchecked")
	private Document createDocument(byte[] result,URI funcurl){
    	
    	StyledDocument document = null;
    	try{
    		document = new StyledDocument(Base.rendererContext,true);
        	// The document URL is set before parsing so that relative references in the menu
        	// document resolve against the source it came from.
        	document.url = funcurl;
    		DefaultParserHandler parserHandler = new DefaultParserHandler(document);
            // The bytes are decoded with the platform default charset.
            Parser parser = new Parser(new String(result));
            parser.whiteignore = true;
            parser.setParserHandler(parserHandler);
            parser.parse();
    	}catch (Exception e) {
    		
			// A parse failure is only logged, and the document built so far is still returned;
			// null comes back only if the StyledDocument constructor itself fails.
			Log.d(getClass().getSimpleName(), "document cannot be parse...");
		}
    	
    	return document;
    }
    
    public void downRemoteRes(URI tempUri){
    	
    	Request request = new Request(tempUri);
        request.method = 0;
        request.contentType = 100;
        // No listener handles the response here; the request is only handed to the NetClient.
        request.addListener(null);
        mNetClient.sendPacket(request);
    }
    
    public void  downCacheRes(final URI tempUri,final String storeid){

		Request request = new Request(tempUri);
        request.method = 0;
        request.contentType = 100;
        request.addListener(new MyCustomRequestAdapter(){

			@Override
			public void onError(Object msg) {
				
			}

			@Override
			public void onData(byte[] data) {
				
				// Fresh data is parsed and cached under storeid, and the menu is then rebuilt on
				// the handler's thread.
				final StyledDocument document = (StyledDocument) createDocument(data, tempUri);
				
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				handler.post(new Runnable() {
					public void run() {
						inflateMenuData(document);
					}
				});
			}

			@Override
			public void onOldData(byte[] olddata) {
				
				// Unlike onData, older data is applied directly in this callback without posting
				// to the handler.
				StyledDocument document = (StyledDocument) createDocument(olddata, tempUri);
				
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				inflateMenuData(document);
			}
        });
        mNetClient.sendPacket(request);
	}
    
    /**
     * 从远程服务器或本地缓存中请求菜单对象 cache：本地缓存
     * @param remoteuri
     * @param firstremote
     */
    @SuppressWarnings("unchecked")
	public void requestAllFunctionFromRemote(final URI remoteuri,boolean firstremote){

    	if(remoteuri == null) return;
    	
    	// The key includes the firstremote flag, so the direct request and the cached request for
    	// one URL use separate cache entries.
    	final String storeid = MD5.getMD5Str("Allfunction"+remoteuri.toString()+(firstremote?"1":"0"));
    	
    	Document result = Base.rendererContext.rootPanel.popCache(storeid);
    	if(result != null){
    		
    		// A cache hit fills the menu at once without any network request.
    		inflateMenuData(result);
    	}else{//没有缓存
    		
    		if(firstremote){ 
    			downRemoteRes(remoteuri);
    		}else {
    			downCacheRes(remoteuri,storeid);
    		}
    	}
    }
    
    /**
     * 渲染菜单
     * @param result
     */
    @SuppressWarnings("unchecked")
	private void inflateMenuData(Document result){
    	
    	// Unlike onPostExecute, this clears the list first, so a remote document replaces entries
    	// loaded from the asset.
    	if(paramElements != null){
    		paramElements.clear();
    	}
    	if(result != null){
    		if(element != null){
    			ArrayList<Node> child = element.getChildNodes();
        		Iterator<Node> iterator = child.iterator();
        		while(iterator.hasNext()){
        			
        			Node chiNode = iterator.next();
        			// Only element children (node type 1) name menu entries; each menuid found in
        			// the menu document adds one entry, and ids with no match are skipped.
        			if(chiNode.nodeType == 1){
        				
        				Element staElement = result.getElementByMenuId(((Element)chiNode).getAttribute("menuid"));
        				if(staElement != null){
        					paramElements.add(staElement);
        				}
        			}
        		}
    		}
    	}
		
    	if(ba != null){
    		ba.notifyDataSetChanged();
    	}
    }
    
	private class ScrollMenuTask extends AsyncTask<Boolean,Void,Document>{

		public ScrollMenuTask(){
			
		}
		
		@Override
		protected Document doInBackground(Boolean... params) {
			
			if(ScrollMenu.this.paramElements == null){
				
				return null;
			}
			if(ScrollMenu.this.element == null){
				
				return null;
			}
			Document allfunctionDocument = null;
			// The source attribute names the bundled menu file, and the cache key is derived from
			// that name alone.
			String filename = element.getAttribute("source");
			String storeid = MD5.getMD5Str("Allfunction"+filename);
			allfunctionDocument = (Document) Base.rendererContext.rootPanel.popCache(storeid);
			if(allfunctionDocument == null){
				try {
					URI funcurl = URI.create(filename);
					//拼接authority与path，得到assets中的文件路径
					String filePath = funcurl.getAuthority() != null ? 
							funcurl.getAuthority()+funcurl.getRawPath()
							:funcurl.getRawPath() ;
					if(filePath.startsWith("/")){
						filePath = filePath.substring(1);
					}
					BufferedInputStream bis = new BufferedInputStream(ScrollMenu.this.context.getAssets().open(filePath));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int r;
					byte[] buf = new byte[1024];
					while ((r = bis.read(buf, 0, buf.length)) != -1) {
						bos.write(buf, 0, r);
					}
					byte[] result = bos.toByteArray();
					bis.close();
					bos.close();
					StyledDocument document = (StyledDocument) createDocument(result, funcurl);
					allfunctionDocument = document;
					
					// Cached documents let later menus with the same source skip reading and
					// parsing the asset.
					Base.rendererContext.rootPanel.saveCache(storeid, document);
				} catch (Exception e) {
				}
			}
			
			return allfunctionDocument;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Document result) {
			
			if(result != null){
				if(ScrollMenu.this.element != null){
					ArrayList<Node> child = ScrollMenu.this.element.getChildNodes();
					Iterator<Node> iterator = child.iterator();
					while(iterator.hasNext()){
						
						Node chiNode = iterator.next();
						if(chiNode.nodeType == 1){
							
							Element staElement = result.getElementByMenuId(((Element)chiNode).getAttribute("menuid"));
							if(staElement != null){
								ScrollMenu.this.paramElements.add(staElement);
							}
						}
					}
				}
			}

			if(ScrollMenu.this.ba != null){
				ba.notifyDataSetChanged();
			}
			
			initControl();
		}
	}
}
