/*
 * Shows a grid of shortcut buttons bound to a markup element and persists the user's own choices
 * across runs. bindElement loads the saved selection from a private file and a catalogue document
 * of all functions, from an asset, a memory cache or the network, before initComponent sizes the
 * columns and builds the item lists. The adapter puts fixed entries from the element's children
 * first, then the user's selected entries, then one trailing add/finish button. A long press
 * switches the shared delstate flag into delete mode; the click listener reads that flag to remove
 * entries, run an entry's script, open the add dialog or save.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.wellebex.mobile.tool.DeskListStore;
import com.wellebex.mobile.tool.MD5;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Renders as an embedded component: the bound element supplies size, colours, margins and
 * children, and the grid measures and paints itself from that element's render state.
 */
public class GridViewNoExchange extends GridView implements Embed{

	 
	protected Element element;
	/**
	 * Catalogue of every available function, looked up by menu id; while it is null, neither fixed
	 * nor saved entries are rebuilt from it.
	 */
	private Document allfunctionDocument;
	private NetClient mNetClient;
	
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets margin = new Insets(0,0,0,0);
	protected Insets padding = null;
	protected Border border = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int visibility = 1;
	private Context context ;
	private int fontsize = 13; //默认13号
	private Handler handler = null;
	
	private int totalcolumn = 0;
	/**
	 * Starts at 75 and is rescaled in place by initComponent; the phone formula reads the current
	 * value, so each later call multiplies the column width again.
	 */
	private int columuwidth = 75; //栏宽，默认75像素
	private int leftmar = 0;
	private int rightmar = 0;
	private int topmar = 0;
	private int bottommar = 0;
	private int btnwth = 0;
	private int texttopmar = 0;
	
	//保存文件
	private String storename ="desklist.plist";
	
	//保存本地添加的选项
	private ArrayList<DeskListStore> selectFunction = null;
	//保存xml中自带的选项
	private ArrayList<DeskListStore> staticFunction = null;
	//保存xml中自带的元素
	private HashMap<String,Element> prestaticFunciton = null;
	//xml中固定项的Id列表
	private ArrayList<String> staticfuncitonId = null; 
	
	private int addwidth = 0;//GridView加上的宽度
	private int addheight = 0;//GridView加上的高度
	
	/**
	 * Fraction of the column width used as the icon's left and right margin; the phone branch of
	 * initComponent recomputes it, while the pad branch and a missing width keep 0.18.
	 */
	private float leftpre =0.18f;
	
	private boolean delstate = false; //当前是否处于可删除状态
	/**
	 * Zero spacing lets cells touch, and the transparent selector removes the pressed highlight
	 * from the cell backgrounds.
	 */
	public GridViewNoExchange(Context context,Handler mhHandler) {
		super(context);
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.handler = mhHandler;
		setVerticalSpacing(0); //上下间隔
		setHorizontalSpacing(0); //左右间隔
		this.setSelector(android.R.color.transparent);
	}

	public int getRealWidth() {
		return realWidth;
	}
	
	public int getRealHeight() {
		return realHeight;
	}
	
	public Element getBindedElement() {
		return element;
	}

	/**
	 * Only posts work to the handler, so the restyle runs on the handler's thread; with no handler
	 * or no element nothing happens.
	 */
	public void updateComponent() {
		if (element != null) {
			if (handler!=null) {
				handler.post(new Runnable() {
					
					public void run() {
						applyStyle();
						invalidate();
					}
				});
				
			}
		}
	}
	
	/**
	 * 栏宽+栏数
	 */
	public void initComponent(Context context) {
		//初始化最大的列数量和宽度
		if (element!=null) {
			// Refreshing first makes the width, colour and font below reflect the element's
			// current style.
			element.refreshRenderState();
			RenderState rs = element.getRenderState();
			Length width = rs.getWidth();
			fontcolor = rs.getColor();
			Font font = rs.getFont();
			if (font!=null) {
				fontsize = font.fontSize;
			}
			if (width!=null&&width.value>0) {
				if(!ActivityStore.isPad){
					if (width.lengthType == 1) {
						// Phone column width scales 75 by screen width over 320; for example, with
						// a standard width of 320 and RADIO_X 1 it stays 75, and a 300 px width
						// gives (300+2)/75 = 4 columns.
						columuwidth = (int) (ActivityStore.androidStandardWidth*ActivityStore.RADIO_X*columuwidth/320f);
						totalcolumn = (width.value+2)/columuwidth; 
					}	else{
						columuwidth = (int) (ActivityStore.androidStandardWidth*ActivityStore.RADIO_X*columuwidth/320f);
						// Any width type other than 1 is treated as a percentage of the scaled
						// screen width: 50 on a 320 px screen gives (160+2)/75 = 2 columns.
						totalcolumn = ((int)(width.value/100d*ActivityStore.androidStandardWidth*ActivityStore.RADIO_X)+2)/columuwidth;
					}
					//按图片宽度设置按钮左右边距比例
					float imgwidth = Float.valueOf(context.getResources().getString(R.string.myfavourityimgwidth));
					// Centres the icon in its column: if the resource image width scaled to 45 in
					// a 75 px column, leftpre = (1 - 0.6)/2 = 0.2, leaving 15 px on each side.
					leftpre = (1-imgwidth*ActivityStore.RADIO_X/columuwidth)/2;
				}else{
					if(width.lengthType == 1) {
						columuwidth =(int)(100*ActivityStore.RADIO_X);
						totalcolumn = (width.value+2)/columuwidth; 
					}else{
						columuwidth = (int)(100*ActivityStore.RADIO_X);
						// On a pad each column is 100 scaled pixels, and a percentage width is
						// multiplied by 12; a value of 100 with RADIO_X 1 gives 1202/100 = 12
						// columns.
						totalcolumn = (width.value*12+2)/columuwidth; 
					}
				}
			}else{
				totalcolumn = 1;
			}
			
			//额外的底部边距
			int extrabottommargin = 0;
			String exaString = element.getAttribute("extrabottommargin");
			if(exaString!=null){
				try{
					// A value that does not parse as an integer is ignored and the extra margin
					// stays 0.
					extrabottommargin = (int)(Integer.valueOf(exaString).intValue()*ActivityStore.RADIO_Y);
				}catch (Exception e) {
				}
			}
			
			leftmar = (int)(columuwidth*leftpre); //比例设置进去
			rightmar = (int)leftmar;
			topmar = 0;
			// Derived sizes with a 75 px column and leftpre 0.2: leftmar 15, rightmar 15,
			// bottommar 75*22/150 = 11 plus the extra margin, and btnwth 75 - 30 = 45.
			bottommar = columuwidth*22/150+extrabottommargin; //边距
			btnwth = columuwidth - leftmar*2;
			// Places the label below the icon: the icon height btnwth plus a resource offset
			// scaled by RADIO_X.
			texttopmar = (int)(btnwth+Integer.valueOf(context.getResources().getString(R.string.myfavouritytexttopmargin))*ActivityStore.RADIO_X); //相对上边的距离，以btnwth为基准
			
			// Integer division can give zero columns for a narrow width, so at least one column is
			// kept.
			setNumColumns(totalcolumn>0?totalcolumn:1); //至少应该有一列
			
			// The lists must be filled before the adapter is attached, because getCount and
			// getView read them directly.
			inflateMenuData();
			
			setAdapter(adapter);
		} 
		// Listeners are installed even when there is no bound element.
		initGridViewEvent();
	}
	
	
	/**
	 * 初始化GridView数据
	 * <br/>初始化xml中的固定项
	 * <br/>用全部功能文档刷新本地已选项，无效的选项被移除
	 */
	private void inflateMenuData()
	{
		// The three collections are reused and cleared, so a second call, such as after a
		// download, rebuilds the fixed entries rather than appending to them.
		if(staticFunction!=null){
			staticFunction.clear();
		}else{
			staticFunction = new ArrayList<DeskListStore>();
		}
		if(prestaticFunciton!=null){
			prestaticFunciton.clear();
		}else{
			prestaticFunciton = new HashMap<String, Element>();
		}
		if(staticfuncitonId!=null){
			staticfuncitonId.clear();
		}else{
			staticfuncitonId = new ArrayList<String>();
		}
		ArrayList<Node> child = element.getChildNodes();
		if (child!=null&&allfunctionDocument!=null) {
			for (int i = 0; i < child.size(); i++) {
				if(child.get(i).nodeType == 1){
					Element el = (Element) child.get(i);
					String id = el.getAttribute("menuid");
					if(id!=null&&id.length()>0){
						// A child marked stable becomes a fixed entry only if the catalogue has a
						// leaf element with its menu id; its label, icon and click script come
						// from the catalogue, but its badge comes from the child itself.
						if (Boolean.parseBoolean(el.getAttribute("stable"))) {//固定的条目
							Element staElement = allfunctionDocument.getElementByMenuId(id);
							if(staElement!=null){
								if(staElement.getChildNodes().size()==0){
									staticfuncitonId.add(id);
									staticFunction.add(new DeskListStore(id,staElement.getAttribute("img"),staElement.getAttribute("value"), staElement.getAttribute("onclick"),
											 el.getAttribute("badge"), true));
								}
							}
							// Stable children are never put in the map below, whether or not the
							// catalogue had them.
							continue;
						}
						prestaticFunciton.put(id, el);
					}
				}
			}
		}
		//刷新本地已选项
		if(selectFunction.size()>0&&allfunctionDocument!=null){
			Iterator<DeskListStore> iterator = selectFunction.iterator();
			while (iterator.hasNext()) {
				DeskListStore nowEntry = iterator.next();
				Element staElement = allfunctionDocument.getElementByMenuId(nowEntry.getId());
				if (staElement!=null && staElement.getChildNodes().size() <= 0 &&!staticfuncitonId.contains(nowEntry.getId())) { //自身没有孩子
					nowEntry.setValue(staElement.getAttribute("value"));
					nowEntry.setBadge(staElement.getAttribute("badge"));
					nowEntry.setIcon(staElement.getAttribute("img"));
					nowEntry.setEvent(staElement.getAttribute("onclick"));
				}else{
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Both listeners tell cells apart by the ViewHolder tag that getView stores on each cell, not
	 * by position.
	 */
	public void initGridViewEvent() {
		setClickable(true);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag = view.getTag();
				if (tag != null) {
					if (tag instanceof ViewHolder) {
						ViewHolder clickHolder = (ViewHolder) tag;
						if (clickHolder.source instanceof DeskListStore) {	//是菜单中的元素
							// In delete mode a tap on a user entry removes it from memory only; a
							// tap on a fixed entry leaves delete mode without saving.
							if(delstate){
								if(selectFunction.contains(clickHolder.source)){
									selectFunction.remove(clickHolder.source);
									if (adapter!=null) {
										adapter.notifyDataSetChanged();
									}
								}else if (staticFunction.contains(clickHolder.source)) {
									delstate = false;
									if (adapter!=null) {
										adapter.notifyDataSetChanged();
									}
								}
							}else{
								String event = ((DeskListStore) clickHolder.source).getEvent();
								if(event!=null &&event.length()>0&&element!=null){
									((StyledDocument) element.ownerDocument).scriptExecutor.execute(element, event);
								}
							}
						}else if(clickHolder.source instanceof String){
							if (clickHolder.source.equals("add")) { //需要添加 显示对话框
								// The dialog receives the live fixed id list and selection list,
								// and reports changes back through dialogDelete,
								// dialogAddSelection and dialogRefresh.
								GridViewNoExchangeListDialog deskListFunctionListDialog = new GridViewNoExchangeListDialog(context, GridViewNoExchange.this, staticfuncitonId, selectFunction,allfunctionDocument);
								deskListFunctionListDialog.show();
							}else if (clickHolder.source.equals("finish")) {
								// Finish is the only path here that both leaves delete mode and
								// writes the selection to storage.
								delstate = false;
								if (adapter!=null) {
									adapter.notifyDataSetChanged();
								}
								savechange(); //保存
							}
						}
					}
				}
			}
		});
		
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Delete mode is entered only when there are user entries to remove; returning
				// true consumes the long press so no click follows.
				if(!delstate){ //不处于删除状态
					if(selectFunction.size()>0){ //如果此时长按，则让所有的可删除，并让+按钮转换为确认按钮
						delstate = true;
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				return true;
			}
		});
	}
	
	@Override
	public void bindElement(Element ele) {
		element = ele;
		element.bindView(this);
		mNetClient = element.ownerDocument.getRendererContext().getNetClient();
		String source = element.getAttribute("source");
		String storena = element.getAttribute("store");//默认不指定,使用默认的存储名
		if(storena!=null&&storena.length()>0){
			storename = storena;
		}
		FileInputStream valuefis = null;
        ObjectInputStream valueois = null;
        try {
            valuefis = context.openFileInput(storename);
            valueois = new ObjectInputStream(valuefis);
            // A missing, unreadable or incompatible file leaves selectFunction null, and it is
            // then replaced with an empty list.
            selectFunction = (ArrayList<DeskListStore>) valueois.readObject();
        } catch (Exception e) { // 读文件捕捉异常不再向上抛
        } finally {
            try {
                if (valueois != null) {
                    valueois.close();
                }
                if (valuefis != null) {
                    valuefis.close();
                }
            } catch (Exception e) {
            }
        }
        if(selectFunction==null){
        	selectFunction = new ArrayList<DeskListStore>();
        }
        String url = element.getAttribute("url");
        if (TextUtils.isEmpty(url)) {
			requestAllFunction(source);
		}else{
			// A relative url is resolved against the owner document's url before being used as a
			// cache key and download target.
			URI tempUri = element.ownerDocument.url.resolve(URI.create(url));
			String real_url = tempUri.toString();
			FileInputStream storeFile = null;
			try {
				// The cache file name is the MD5 of the resolved url; only its presence is
				// checked, and the stream is not read or closed here.
				storeFile = context.openFileInput(MD5.getMD5Str(real_url));
	        } catch (FileNotFoundException e) {
	        }
	        if (storeFile==null) { //没有缓存 先读本地资源来显示再联网读入
	        	// With no cached file, the bundled source is shown first and a download is
	        	// started; with a cached file only the download that rebuilds the grid is sent.
	        	requestAllFunction(source); //读默认source 用于首次加载
	        	requestAllFunctionFromRemote(tempUri,true);//联网加载
	        	
			}else{ //有缓存
				requestAllFunctionFromRemote(tempUri,false);//联网加载
			}
		}
		
		
		initComponent(context);
		applyStyle();
	}
	
	/**
	 * 下载远程的资源
	 * @param tempUri
	 */
	public void downRemoteRes(URI tempUri){
		// Sends a GET-style request with no listener, so nothing in this view reacts to the
		// response.
		Request request = new Request(tempUri);
		request.method = 0;
		request.contentType = 100;
		request.addListener(null);
		mNetClient.sendPacket(request);
	}
	
	/**
	 * 下载资源并载入为文档，保存缓存后刷新界面
	 * @param tempUri
	 * @param storeid
	 */
	public void downCacheRes(URI tempUri,String storeid){
		// Both fresh and old data are parsed into a document, stored in the memory cache under
		// storeid, and used to rebuild the lists and refresh the adapter.
		Request request = new Request(tempUri);
		request.method = 0;
		request.contentType = 100;
		request.addListener(new MyCustomRequestAdapter() {
			
			@Override
			public void onError(Object msg) {
			}
			
			@Override
			public void onData(byte[] data) {
				StyledDocument document = (StyledDocument) createDocument(data,tempUri);
				allfunctionDocument = document;
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				inflateMenuData();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onOldData(byte[] olddata) {
				StyledDocument document = (StyledDocument) createDocument(olddata,tempUri);
				allfunctionDocument = document;
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				inflateMenuData();
				adapter.notifyDataSetChanged();
			}
		});
		mNetClient.sendPacket(request);
	}
	
	/*
	 * 先从内存缓存中取文档，没有时联网读取：
	 * foreremote为true时只下载资源，否则下载后载入文档并刷新界面。
	 * */
	
	public void requestAllFunctionFromRemote(URI remoteuri,boolean foreremote) {
		if(remoteuri!=null){
			// The key includes the url and a 1 or 0 for the mode, so the two request modes keep
			// separate memory cache entries.
			String realstoreid = MD5.getMD5Str("Allfunction"+remoteuri.toString()+(foreremote?"1":"0"));
			// A cached document is used as is and no request is sent; only a miss reaches the
			// network.
			allfunctionDocument = Base.rendererContext.rootPanel.popCache(realstoreid);
			if(allfunctionDocument==null){
				if(foreremote){
					downRemoteRes(remoteuri);
				}else{
					downCacheRes(remoteuri,realstoreid);
				}
			}
		}
	}
	
	/**
	 * Loads the catalogue from the app's assets, trying the memory cache first; any failure leaves
	 * allfunctionDocument null without reporting it.
	 */
	public void requestAllFunction(String filename) {
		if (filename!=null) {
			String storeid = MD5.getMD5Str("Allfunction"+filename);
			allfunctionDocument = Base.rendererContext.rootPanel.popCache(storeid);
			if (allfunctionDocument==null) {
				try {
					URI funcurl = URI.create(filename);
					String filePath;
					if(funcurl.getAuthority() != null){
						filePath = funcurl.getAuthority()+funcurl.getRawPath();
					}else{
						filePath = funcurl.getRawPath();
					}
					//将/all_function.html转换为all_function.html
					if(filePath.startsWith("/")){
						filePath = filePath.substring(1);
					}
					// The bytes are read in 1 KB chunks into memory before parsing, so the whole
					// file is held at once.
					BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(filePath));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int r = -1;
					while((r=bis.read(buf, 0, buf.length))!=-1){
						bos.write(buf, 0, r);
					}
					byte[] result = bos.toByteArray();
					bis.close();
					bos.close();
					StyledDocument document = (StyledDocument) createDocument(result,funcurl);
					this.allfunctionDocument = document;
					Base.rendererContext.rootPanel.saveCache(storeid, document);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 将byte转换成doc文档
	 * @param result
	 * @return
	 */
	private Document createDocument(byte[] result,URI funcurl){
		// Returns the document even if parsing throws partway; it is null only when the
		// constructor itself fails.
		StyledDocument document = null;
		try{
			document = new StyledDocument(Base.rendererContext, true);
			document.url = funcurl; //设置虚拟路径
			DefaultParserHandler parserHandler = new DefaultParserHandler(document);
			// The bytes are decoded with the platform's default charset.
			Parser parser = new Parser(new String(result));
			// Whitespace is ignored during parsing.
			parser.whiteignore = true;
			parser.setParserHandler(parserHandler);
			parser.parse();
		}catch (Exception e) {
			Log.d(getClass().getSimpleName(), "document cannot be parse...");
		}
		return document;
	}
	
	
	
	/**
	 * Positions map to three bands: 0 up to the fixed count are fixed entries, the next block is
	 * the user's entries, and the last position is the add/finish button; getCount adds 1 for that
	 * button.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			DeskListFrameLayout layout = null;
			// Recycled cells keep the children and layout built below; only content and visibility
			// are reset for the new position.
			if (convertView!=null) {
				layout = (DeskListFrameLayout)convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				layout = new DeskListFrameLayout(context); //标准的宽高
				layout.setBackgroundResource(R.drawable.desklaybgcol);
				viewHolder.img = new TextView(context);
				FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				flLayoutParams.width = btnwth;
				flLayoutParams.height = btnwth;
				flLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
				flLayoutParams.leftMargin = leftmar;
				flLayoutParams.rightMargin = rightmar;
				flLayoutParams.topMargin = topmar;
				viewHolder.img.setLayoutParams(flLayoutParams);
				layout.addView(viewHolder.img);
				
				viewHolder.badge = new TextView(context);
				viewHolder.badge.setBackgroundResource(R.drawable.numbg);
				viewHolder.badge.setTextColor(HexColor.WHITE.getRGB());
				viewHolder.badge.setTextSize(12f);
				viewHolder.badge.getPaint().setFakeBoldText(true);
				viewHolder.badge.setGravity(Gravity.CENTER);
				viewHolder.badge.setPadding(0, 0, 0, 0);
				FrameLayout.LayoutParams delLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// Puts the badge over the icon's top-right corner: its left edge is 15 converted
				// units to the left of the icon's right edge.
				delLayoutParams.leftMargin = (leftmar+btnwth-ActivityStore.convertPixels2dp(15f)); 
				delLayoutParams.topMargin = (topmar);
				delLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
				viewHolder.badge.setLayoutParams(delLayoutParams);
				layout.addView(viewHolder.badge);
				
				viewHolder.text = new TextView(context);
				viewHolder.text.setSingleLine(true);
				if (fontcolor!=null) {
					viewHolder.text.setTextColor(fontcolor.getRGB());
				}else{
					viewHolder.text.setTextColor(HexColor.WHITE.getRGB());
				}
				viewHolder.text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				
				viewHolder.text.setGravity(Gravity.CENTER);
				viewHolder.text.setTextSize(fontsize);
				viewHolder.text.setPadding(0, 0, 0, 0);
				FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The label spans 94% of the column with 3% on each side, so long names are cut in
				// the middle rather than overflowing.
				textLayoutParams.leftMargin = (int)(columuwidth*0.03);
				textLayoutParams.rightMargin = (int)(columuwidth*0.03);
				textLayoutParams.topMargin = texttopmar;
				textLayoutParams.bottomMargin=bottommar;
				textLayoutParams.width = (int)(columuwidth*0.94);
				textLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
				viewHolder.text.setLayoutParams(textLayoutParams);
				layout.addView(viewHolder.text);
				viewHolder.delete = new TextView(context);
				viewHolder.delete.setBackgroundResource(R.drawable.deskdel);
				FrameLayout.LayoutParams dell = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The delete marker is 2/5 of the icon size and starts 10 px left of the icon.
				dell.leftMargin = leftmar-10; //提前靠近左边
				dell.topMargin = topmar;
				dell.width =(int)(btnwth*2/5);
				dell.height = (int)(btnwth*2/5);
				dell.gravity = Gravity.LEFT|Gravity.TOP;
				viewHolder.delete.setLayoutParams(dell);
				layout.addView(viewHolder.delete);
			}
			if(position<staticFunction.size()){
				DeskListStore deskListStore = staticFunction.get(position);
				viewHolder.source = deskListStore;
				String imgString = deskListStore.getIcon(); //获取图标名称
				if(imgString!=null){
					// The icon name is looked up as a drawable by the text before the first dot,
					// so "mail.png" becomes "mail"; a null name, no dot or no such drawable gives
					// the default icon.
					int index = imgString.indexOf(".");
					if(index!=-1){
						int id = context.getResources().getIdentifier(imgString.substring(0,index),"drawable", context.getPackageName());
						if(id!=0){
							viewHolder.img.setBackgroundResource(id);
						}else{
							viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
						}
					}else{
						viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
					}
				}else{
					viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
				}
				// Fixed entries never show the delete marker, even in delete mode.
				viewHolder.delete.setVisibility(View.INVISIBLE);
				viewHolder.text.setText(deskListStore.getValue());
				String badge = deskListStore.getBadge();
				// The badge shows only when its text parses to an integer above zero; text that is
				// not a number counts as 0 and stays hidden.
				viewHolder.badge.setVisibility(View.INVISIBLE);
				if(badge!=null){
					int a=0;
					try{
						a = Integer.parseInt(badge);
					}catch (NumberFormatException e) {
					}
					if(a>0){
						viewHolder.badge.setText(badge);
						viewHolder.badge.setVisibility(View.VISIBLE);
					}
				}
			}else if(position<staticFunction.size()+selectFunction.size()){
				// Index into the user's list after subtracting the fixed entries: with 3 fixed
				// items, position 4 is user entry 1.
				DeskListStore deskListStore = selectFunction.get(position - staticFunction.size());
				viewHolder.source = deskListStore;
				String imgString = deskListStore.getIcon(); //获取图标名称
				if(imgString!=null){
					int index = imgString.indexOf(".");
					if(index!=-1){
						int id = context.getResources().getIdentifier(imgString.substring(0,index),"drawable", context.getPackageName());
						if(id!=0){
							viewHolder.img.setBackgroundResource(id);
						}else{
							viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
						}
					}else{
						viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
					}
				}else{
					viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
				}
				// GONE outside delete mode, VISIBLE inside it, so the marker appears on every user
				// entry at once after notifyDataSetChanged.
				if (!delstate) {
					viewHolder.delete.setVisibility(View.GONE);
				}else{
					viewHolder.delete.setVisibility(View.VISIBLE);
				}
				viewHolder.text.setText(deskListStore.getValue());
				
				String badge = deskListStore.getBadge();
				viewHolder.badge.setVisibility(View.INVISIBLE);
				if(badge!=null){
					int a=0;
					try{
						a = Integer.parseInt(badge);
					}catch (NumberFormatException e) {
					}
					if(a>0){
						viewHolder.badge.setText(badge);
						viewHolder.badge.setVisibility(View.VISIBLE);
					}
				}
			}else{//新增按钮
				viewHolder.delete.setVisibility(View.INVISIBLE);
				if(delstate){ //删除状态下的完成按钮
					viewHolder.img.setBackgroundResource(R.drawable.deskdone);
					// The string source is what the click listener compares against "finish" and
					// "add".
					viewHolder.source = "finish";
					viewHolder.text.setText(R.string.done);
				}else{
					viewHolder.img.setBackgroundResource(R.drawable.deskadd);
					viewHolder.source = "add";
					viewHolder.text.setText(R.string.add);
				}
				viewHolder.badge.setVisibility(View.INVISIBLE);
			}
			layout.setTag(viewHolder);
			return layout;
		}
		
		
		public long getItemId(int position) {
			// The click listener reads the cell's tag rather than item ids or objects, so these
			// placeholders are not used by it.
			return 0;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public int getCount() {
			return staticFunction.size()+selectFunction.size()+1;
		}
	};
	
	
	
	/**
	 * Cached child views of one cell, plus the object its click acts on.
	 */
	private class ViewHolder{
		public TextView img;
		public TextView text;
		public TextView badge;
		public TextView delete;
		/** 来源对象(DeskListStore，或"add"/"finish")*/
		public Object source;
	}
	
	/**
	 * Both branches read visibility and padding; only when the parent is not a FrameLayout does it
	 * also apply margins through new wrap-content LinearLayout parameters. Visibility 1 means
	 * visible, and any other value hides the view without keeping its space.
	 */
	public void applyStyle() {
		if (element!=null) {
			element.refreshRenderState();
			ViewParent parent = this.getParent();
			if (parent!=null && parent instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth(); 
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();    	
		   
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				if (padding!=null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);  
				}
			
				// The render state is released after its values are copied into fields that draw
				// and onMeasure use later.
				renderState.release();
			}else{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth(); 
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();    	
			   
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				if (padding!=null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);  
				}
				if (margin!=null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				setLayoutParams(lp);
				renderState.release();
			}
			
		}
	}
	
	public void draw(Canvas canvas) {
		// Backgrounds and border are painted before the grid's own drawing, so cells appear on top
		// of them.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		super.draw(canvas);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the mode of the EXACTLY constant gives EXACTLY, so every spec rebuilt below is
        // exact whatever the parent requested.
        int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        realWidth = widthSize;
        realHeight = heightSize;
        RenderState  paRenderState = null;
        Insets paPaddingInsets = null, paBorderInsets = null;
		// Parent padding and border are read only for a non-root element that has a parent; they
		// are subtracted from percentage sizes below.
		if (element != null && !"hsml".equals(element.nodeName)
				&& element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
        if (width != null) {
        	if (width.lengthType == 2) {
				// Percentage sizing requires a parent element whose view is a Component, since its
				// measured size is the base.
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					// For example, a parent 320 wide with no margins, 10 padding and 1 border on
					// each side, at 50%, gives round((320-22)*0.5) = 149.
					widthSize = (int) Math.round((parentView.getRealWidth() - margin.left - margin.right
							- paPaddingInsets.left
							- paPaddingInsets.right
							- paBorderInsets.left
							- paBorderInsets.right)
							* (width.value / 100d));
				} else {
					widthSize = (int) Math.round(parentView.getRealWidth() * (width.value / 100d));
				}
			} else {
				// Any width type other than 2 is taken as a pixel value.
				widthSize = width.value;
			}
        	widthSize = addwidth+widthSize; //加上额外宽度
        	realWidth = widthSize;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, specMode);
        }
        if (height != null) {
        	if(height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					heightSize = (int) Math.round((parentView.getRealHeight() -margin.top - margin.bottom
							- paPaddingInsets.top
							- paPaddingInsets.bottom
							- paBorderInsets.top
							- paBorderInsets.bottom)
							* (height.value / 100d));
				} else {
					heightSize = (int) Math.round(parentView.getRealHeight() * (height.value / 100d));
				}
			}
        	
        	// Height type 1 is a pixel value; types other than 1 and 2 keep the size from the
        	// incoming spec.
        	if (height.lengthType == 1) {
        		heightSize = height.value;
        	}
        	// addwidth and addheight are 0 and nothing here changes them, so the computed size is
        	// used as is.
        	heightSize = addheight+heightSize;
        	realHeight = heightSize;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, specMode);
        }
        
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Clears the fixed entries and detaches the element; the user's selection is left untouched.
	 */
	public void releaseResouces() {
		if (staticFunction!=null) {
			staticFunction.clear();
		}
		element = null;
	}
	
	
	/**
	 * 保存改变
	 */
	public void savechange()
	{
		// Only the user's entries are written, as one serialized list that replaces the file;
		// fixed entries are rebuilt from markup each time, and write errors are swallowed.
		if (selectFunction!=null) {
			FileOutputStream valuefos = null;
			ObjectOutputStream valueois = null;
			try {
				valuefos = context.openFileOutput(storename , Context.MODE_PRIVATE); //以私有模式创建保存文件
				valueois = new ObjectOutputStream(valuefos);
				valueois.writeObject(selectFunction);
			} catch (Exception e) { //写文件捕捉异常不再向上抛
			} finally {
				try{//关闭文件
					if (valueois != null) {
						valueois.close();
					}
	    			if (valuefos != null ) {
	    				valuefos.close();
	    			}
				}catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Empties and drops every list, then detaches the element and removes child views, so it
	 * should come after any final savechange.
	 */
	public void unbindElement() {
		if(selectFunction!=null){
			selectFunction.clear();
			selectFunction = null;
		}
		if(staticFunction!=null){
			staticFunction.clear();
			staticFunction = null;
		}
		if(staticfuncitonId!=null){
			staticfuncitonId.clear();
			staticfuncitonId = null;
		}
		if(prestaticFunciton!=null){
			prestaticFunciton.clear();
			prestaticFunciton = null;
		}
		releaseResouces();
		removeAllViewsInLayout();
	}

	public void destoryComponent() {
	}	
	
	/**
	 * 对话框中删除数据。
	 */
	public synchronized void dialogDelete(String id)
	{
		synchronized (selectFunction) {
			Iterator<DeskListStore> seIterator = selectFunction.iterator();
			while (seIterator.hasNext()) {
				DeskListStore dls = seIterator.next();
				if(dls.getId() != null && dls.getId().equals(id)){
					seIterator.remove();
					break;
				}
			}
		}
	}
	
	public void dialogRefresh(){
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends without checking for an id already present; the next inflateMenuData only refreshes
	 * or drops entries.
	 */
	public synchronized void dialogAddSelection(DeskListStore store){
		synchronized (selectFunction) {
			selectFunction.add(store);
		}
	}


	public ArrayList<Element> getEmbedParams() {
		return null;
	}
	
	/**
	 * Label colour from the element's style; null makes labels white.
	 */
	protected HexColor fontcolor = null;
	
}
