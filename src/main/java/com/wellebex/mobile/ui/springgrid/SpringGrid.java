/*
 * Renders a grid of icon shortcuts for a bound markup element, resolving each child's menuid
 * against a function document that is parsed from the app's assets and cached under an MD5 key.
 * bindElement drives the setup: it loads that document, then initComponent derives column count
 * and cell metrics from the render state and fills staticFunction, which the anonymous adapter
 * reads to build each cell. applyStyle and onMeasure turn the element's style into padding,
 * margins, visibility and exact measured sizes, while draw paints the styled background and border
 * beneath the cells. Tapping a cell either runs its onclick script or opens a ScrollMenuDialog for
 * its child entries.
 */
package com.wellebex.mobile.ui.springgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellebex.mobile.ui.DeskListFrameLayout;
import com.wellebex.mobile.ui.DrawUtil;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;

public class SpringGrid extends GridView implements Embed {
	private Context context;

	private Document allfunctionDocument;
	private ScrollMenuDialog smd;

	protected Background background = null;// 背景
	protected Background9 background9 = null;// 背景
	/**
	 * Starts as zero insets, so onMeasure can subtract margins even when applyStyle took the
	 * FrameLayout branch, which never replaces it.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);// 外边距
	protected Insets padding = null;// 内边距
	protected Border border = null;// 边框
	protected Length width = null;// 宽度
	protected Length height = null;// 高度
	protected HexColor fontcolor = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * 1 means shown; applyStyle maps every other value to View.GONE.
	 */
	protected int visibility = 1;// 组件显示
	protected Element element;
	private int fontsize = 13;
	private Handler handler = null;
	private int totalcolumn = 0;
	private int columuwidth = 75;
	private int leftmar = 0;
	private int rightmar = 0;
	private int topmar = 0;
	private int bottommar = 0;
	private int btnwth = 0;
	private int texttopmar = 0;
	/**
	 * Elements from allfunctionDocument, in the order their menuid children appear; the adapter's
	 * sole data source, and a null list counts as zero items.
	 */
	private ArrayList<Element> staticFunction = null;
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * Fraction of a column used as each side margin of the icon; only the non-pad branch of
	 * initComponent recomputes it, otherwise this default stays.
	 */
	private float leftpre = 0.18f;

	/**
	 * Zero spacing and a transparent selector leave cell layout and press feedback to the
	 * adapter's own views; the handler is kept so updateComponent can post restyling to its
	 * thread.
	 */
	public SpringGrid(Context context, Handler handler) {
		super(context);
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.handler = handler;
		this.setVerticalSpacing(0);
		this.setHorizontalSpacing(0);
		this.setSelector(android.R.color.transparent);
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
	public Element getBindedElement() {
		return element;
	}

	@Override
	public void updateComponent() {

		// The restyle is posted rather than run inline, so applyStyle and invalidate run on the
		// handler's thread.
		if (element != null && handler != null) {
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void initComponent(Context context) {
		if (element != null) {
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();
			Length width = renderState.getWidth();
			fontcolor = renderState.getColor();
			Font font = renderState.getFont();
			if (font != null) {
				fontsize = font.fontSize;
			}
			if (width != null && width.value > 0) {
				if (!ActivityStore.isPad) {
					if (width.lengthType == 1) {
						// Scales the base column width by screen ratio against a 320 baseline;
						// with androidStandardWidth 320 and RADIO_X 1.5, 320*1.5*75/320 gives 112,
						// and a width of 450 yields (450+2)/112 = 4 columns.
						columuwidth = (int) ((ActivityStore.androidStandardWidth * ActivityStore.RADIO_X * (columuwidth)) / 320);
						totalcolumn = (width.value + 2) / (columuwidth);
					} else {
						columuwidth = (int) ((ActivityStore.androidStandardWidth * ActivityStore.RADIO_X * (columuwidth)) / 320);
						// Any lengthType other than 1 is read as a percentage of the scaled
						// standard width: 100 gives (int)(320*1.5)+2 = 482, and 482/112 = 4
						// columns.
						totalcolumn = ((int) (width.value / 100.00 * ActivityStore.androidStandardWidth * ActivityStore.RADIO_X) + 2) / (columuwidth);
					}
					float imgwidth = Float.valueOf(context.getResources().getString(R.string.myfavourityimgwidth));
					// Splits the space left beside an icon of imgwidth scaled by RADIO_X equally
					// on both sides; with imgwidth 50, RADIO_X 1.5 and columuwidth 112, 1 - 75/112
					// = 0.33, halved to about 0.165.
					leftpre = (1 - ActivityStore.RADIO_X * imgwidth / columuwidth) / 2;
				} else {
					if (width.lengthType == 1) {
						columuwidth = (int) (100 * (ActivityStore.RADIO_X));
						totalcolumn = (width.value + 2) / columuwidth;
					} else {
						columuwidth = (int) (100 * (ActivityStore.RADIO_X));
						// On pads the column is a fixed 100 scaled by RADIO_X, and a non-absolute
						// width is multiplied by 12 before dividing.
						totalcolumn = (width.value * 12 + 2) / columuwidth;
					}
				}
			} else {
				totalcolumn = 1;
			}

			int extrabottommargin = 0;
			String exaString = element.getAttribute("extrabottommargin");
			if (exaString != null) {
				try {
					// A value that is not an integer is ignored and the extra margin stays 0.
					extrabottommargin = (int) (Integer.valueOf(exaString) * ActivityStore.RADIO_Y);
				} catch (Exception e) {

				}
			}

			// Continuing the 112-wide example: leftmar = 18, btnwth = 112 - 36 = 76, and bottommar
			// = 112*22/150 = 16 plus any extra bottom margin.
			leftmar = (int) (columuwidth * leftpre);
			rightmar = (int) (leftmar);
			topmar = 0;
			bottommar = columuwidth * 22 / 150 + extrabottommargin;
			btnwth = columuwidth - leftmar * 2;
			// Puts the label below the square icon, offset by a resource value scaled by RADIO_X.
			texttopmar = (int) (btnwth + Integer.valueOf(context.getResources().getString(R.string.myfavouritytexttopmargin)) * ActivityStore.RADIO_X);
			// A width too small for one column still gets a single column, since setNumColumns
			// receives at least 1.
			setNumColumns(totalcolumn > 0 ? totalcolumn : 1);
			if (staticFunction != null)
				staticFunction.clear();
			else
				staticFunction = new ArrayList<Element>();
			ArrayList<Node> child = element.getChildNodes();
			// Without a loaded function document nothing is added and the grid stays empty.
			if (child != null && allfunctionDocument != null)
				for (Node node : child) {
					if (node.nodeType == 1) {
						Element el = (Element) node;
						String id = el.getAttribute("menuid");
						if (id != null && id.length() > 0) {
							// Children whose menuid has no match are skipped silently, so
							// positions follow only the matched entries.
							Element staElement = allfunctionDocument
									.getElementByMenuId(id);
							if (staElement != null) {
								String badge = el.getAttribute("badge");
								if (badge != null) {
									// The badge is written onto the element of the cached function
									// document, so it is what the adapter later shows.
									staElement.setAttribute("badge", badge);
								}
								staticFunction.add(staElement);
							}
						}
					}
				}
			// The adapter is attached only after staticFunction is filled, so the first getCount
			// sees the final list.
			this.setAdapter(adapter);
		}

		initGridViewEvent();
	}

	public void initGridViewEvent() {
		this.setClickable(true);
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells carry their ViewHolder as the tag; the adapter's getItem returns null, so
				// the tag is how the tapped element is found.
				Object tagObject = view.getTag();
				if (tagObject != null) {
					ViewHolder vh = (ViewHolder) tagObject;
					Element el = vh.source;
					if (el.getChildNodes().size() == 0) {
						String event = el.getAttribute("onclick");
						if (event != null && event.length() > 0) {
							((StyledDocument) element.ownerDocument).scriptExecutor.execute(element, event);
						}
					}else{
						// A new dialog is created only when none is currently showing, so repeated
						// taps do not stack dialogs.
						if (smd==null||!smd.isShowing()) {
							smd = new ScrollMenuDialog(getContext(), el, element);
							smd.show();
						}
					}
				}
			}
		});
	}

	@Override
	public void bindElement(Element ele) {
		this.element = ele;
		element.bindView(this);
		String source = element.getAttribute("source");
		// The function document must be loaded before initComponent, because that step looks every
		// child's menuid up in it.
		requestAllFunction(source);
		this.initComponent(context);
		applyStyle();
	}
	
	
	public void requestAllFunction(String filename) {
		if (filename != null){
			// The key depends only on the source name, so grids sharing a source share one parsed
			// document through the root panel cache.
			String storeid = MD5.getMD5Str("Allfunction"+filename);
			allfunctionDocument = Base.rendererContext.rootPanel.popCache(storeid);
			if (allfunctionDocument==null) {
			    try
			    {
			        URI funcurl = URI.create(filename);
			        String filePath;
			        //assets目录不能以“/”开头，如果URI包含host（错误的用法），则中间加一个“/”，也就是加在path的开头。
			        if (funcurl.getAuthority()!=null){
			            filePath= funcurl.getAuthority()+funcurl.getRawPath();
			        }else{
			            filePath=funcurl.getRawPath();
			        }
			        if (filePath.startsWith("/")){
			            filePath=filePath.substring(1);
			        }
			        
			        // Reads the whole asset into memory in 1024-byte chunks before parsing.
			        BufferedInputStream bis = new BufferedInputStream(this.context.getAssets().open(filePath));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte buf[] = new byte[1024];
                    int l = 0;
                    while ((l = bis.read(buf, 0, buf.length)) != -1){
                        bos.write(buf, 0, l);
                    }
                    byte[] result = bos.toByteArray();
                    bis.close();
                    bos.close();
                    
                    StyledDocument document = new StyledDocument(Base.rendererContext, true);
                    document.url = funcurl;
                    DefaultParserHandler parserHandler = new DefaultParserHandler(document);
                    Parser parser = new Parser(new String(result));
                    // Whitespace-only text is dropped while parsing the function document.
                    parser.whiteignore = true;
                    parser.setParserHandler(parserHandler);
                    parser.parse();
                    allfunctionDocument=document;
                    Base.rendererContext.rootPanel.saveCache(storeid, document);
			    }catch(Exception e)
			    {
			    	
			    }
			}
		}
	}
	
	
	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			
			// Inside a FrameLayout the existing layout params and margin are left untouched; only
			// visibility, sizes, padding, background and border are read.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				
				if (visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
				
				if (padding != null)
					setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				
				// Called after every value it needs has been read from the render state.
				renderState.release();
				
			}else{
				// Any other parent gets wrap-content LinearLayout params carrying the element's
				// margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				
				margin = renderState.getMarginInsets();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				
				if (visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
				
				if (padding != null)
					setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				if (margin != null) {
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

	@Override
	public void draw(Canvas canvas) {
		// Background, nine-patch background and border are painted before super.draw so the grid
		// cells appear on top of them.
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Both dimensions are forced to EXACTLY whenever a style size is set, whatever mode the
		// parent passed.
		int specModeW = MeasureSpec.EXACTLY;
		int specModeH = MeasureSpec.EXACTLY;
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Without a styled size the parent's spec size is reported as the real size.
		realWidth = sizeWidth;
		realHeight = sizeHeight;

		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;

		// The root "hsml" element and parentless elements collect no parent insets, so percentages
		// then apply to the parent's full real size.
		if (element != null&& !"hsml".equals(element.nodeName)) {

			if (element.getParentElement() != null) {
				paRenderState = element.getParentElement().getRenderState();
				paPaddingInsets = paRenderState.getPaddingInsets();
				paBorderInsets = paRenderState.getBorder().insets;
			}
		}


		if (width != null) {
			// 直接获取自己设定的宽度

			if (width.lengthType == 2) {
				Component parentView = (Component)element.getParentElement().getView();
				if(paRenderState != null){
					// Percentage widths subtract own margins and the parent's padding and border
					// first: parent 480, margins 10+10, padding 5+5 and no border give 450, and
					// 50% becomes 225.
					sizeWidth = (int) Math.round((parentView.getRealWidth()-margin.left-margin.right-paPaddingInsets.left-paPaddingInsets.right-paBorderInsets.left-paBorderInsets.right)*(width.value/100.00));
				}else{
					sizeWidth = (int)Math.round(parentView.getRealWidth()*(width.value/100.00));
				}
			} else {
				// Every width type other than 2 is taken as an absolute value.
				sizeWidth = width.value;
			}

			sizeWidth+=addwidth;

			realWidth = sizeWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth,specModeW);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				
				Component parentView = (Component)element.getParentElement().getView();
				
				if(paRenderState != null){
					sizeHeight = (int) Math.round((parentView.getRealHeight()-margin.top-margin.bottom-paPaddingInsets.top-paPaddingInsets.bottom-paBorderInsets.top-paBorderInsets.bottom)*(height.value/100.00));
				}else{
					sizeHeight = (int)Math.round(parentView.getRealHeight()*(height.value/100.00));
				}
			}
			// Height types other than 1 and 2 keep the parent's spec size, still forced to
			// EXACTLY.
			if (height.lengthType == 1) {
				sizeHeight = height.value;
			}
			
			sizeHeight += addheight;
			
			realHeight = sizeHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight,specModeH);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	public void releaseResouces() {
		if (staticFunction!=null){
			staticFunction.clear();
		}
		element = null;
	}

	/**
	 * Clears and drops the entry list, so getCount returns 0, then clears the element and removes
	 * all cell views.
	 */
	@Override
	public void unbindElement() {
		if (staticFunction!=null){
			staticFunction.clear();
			staticFunction=null;
		}
		releaseResouces();
		removeAllViewsInLayout();
	}

	@Override
	public void destoryComponent() {
		
		
	}
	

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}


	/**
	 * Builds each cell as a DeskListFrameLayout holding an icon square of btnwth, a badge on the
	 * icon's upper-right corner and a single-line label below it.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder vh = null;
			// Recycled cells reuse their holder and the sizes set when they were first built; only
			// content is rebound below.
			if (convertView != null) {
				view = convertView;
				vh = (ViewHolder) convertView.getTag();
			} else {
				vh = new ViewHolder();
				view = new DeskListFrameLayout(context);
				view.setBackgroundResource(R.drawable.desklaybgcol);
				vh.img = new TextView(context);

				android.widget.FrameLayout.LayoutParams flLayoutParams = new android.widget.FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				flLayoutParams.width = btnwth;
				flLayoutParams.height = btnwth;
				flLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				flLayoutParams.leftMargin = leftmar;
				flLayoutParams.rightMargin = rightmar;
				flLayoutParams.topMargin = topmar;
				vh.img.setLayoutParams(flLayoutParams);
				((DeskListFrameLayout) view).addView(vh.img);

				vh.badge = new TextView(context);
				vh.badge.setBackgroundResource(R.drawable.numbg);
				vh.badge.setTextColor(HexColor.WHITE.getRGB());
				vh.badge.setTextSize(12);
				vh.badge.getPaint().setFakeBoldText(true);
				vh.badge.setGravity(Gravity.CENTER);
				vh.badge.setPadding(0, 0, 0, 0);
				android.widget.FrameLayout.LayoutParams delLayoutParams = new android.widget.FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Places the badge 15 dp inside the icon's right edge so it overlaps the icon's
				// corner.
				delLayoutParams.leftMargin = leftmar + btnwth - ActivityStore.convertPixels2dp(15);
				delLayoutParams.topMargin = topmar;
				delLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				vh.badge.setLayoutParams(delLayoutParams);
				((DeskListFrameLayout) view).addView(vh.badge);

				vh.text = new TextView(context);
				vh.text.setSingleLine(true);
				if (fontcolor != null) {
					vh.text.setTextColor(fontcolor.getRGB());
				} else
					vh.text.setTextColor(HexColor.WHITE.getRGB());
				vh.text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				vh.text.setGravity(Gravity.CENTER);
				vh.text.setTextSize(fontsize);
				vh.text.setPadding(0, 0, 0, 0);
				android.widget.FrameLayout.LayoutParams textLayoutParams = new android.widget.FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The label spans 94% of the column with 3% on each side, and overlong text is cut
				// in the middle.
				textLayoutParams.leftMargin = (int) (columuwidth * 0.03);
				textLayoutParams.rightMargin = (int) (columuwidth * 0.03);
				textLayoutParams.topMargin = texttopmar;
				textLayoutParams.bottomMargin = bottommar;
				textLayoutParams.width = (int) (columuwidth * 0.94);
				textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				vh.text.setLayoutParams(textLayoutParams);
				((DeskListFrameLayout) view).addView(vh.text);
			}
			Element deskListStore = staticFunction.get(position);
			if (deskListStore != null) {
				vh.source = deskListStore;
				String imgString = deskListStore.getAttribute("img");
				if (imgString != null) {
					// Only the part before the first dot is looked up as a drawable name, so
					// "mail.png" resolves to "mail"; a missing dot, an unknown name or no
					// attribute falls back to deskicondef.
					int index = imgString.indexOf(".");
					if (index != -1) {
						int id = context.getResources().getIdentifier(
								imgString.substring(0, index), "drawable",
								context.getPackageName());
						if (id != 0) {
							vh.img.setBackgroundResource(id);
						} else {
							vh.img.setBackgroundResource(R.drawable.deskicondef);
						}
					} else {
						vh.img.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					vh.img.setBackgroundResource(R.drawable.deskicondef);
				}
				vh.text.setText(deskListStore.getAttribute("value"));
				String badge = deskListStore.getAttribute("badge");
				// Hidden first because recycled cells may still show a previous item's badge; only
				// a positive integer makes it visible, so "0" or "abc" stay hidden.
				vh.badge.setVisibility(View.INVISIBLE);
				if (badge != null) {
					int badgeNum = 0;
					try {
						badgeNum = Integer.parseInt(badge);
					} catch (NumberFormatException e) {

					}
					if (badgeNum > 0) {
						vh.badge.setText(badge);
						vh.badge.setVisibility(View.VISIBLE);
					}
				}
			}
			view.setTag(vh);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return staticFunction==null?0:staticFunction.size();
		}
	};

	/**
	 * Kept as the cell's tag so both view reuse and the click handler reach the subviews and the
	 * source element.
	 */
	private class ViewHolder {
		public TextView badge;
		public TextView img;
		public TextView text;
		public Element source;
	}


}
