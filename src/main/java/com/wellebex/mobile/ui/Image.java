/*
 * Shows an image element of a styled document as an Android ImageView, sized and decorated from
 * the element's render state. bindElement links the view and element, starts the image load
 * through the document's renderer context, then calls applyStyle; updateComponent re-runs
 * applyStyle on the handler's thread. applyStyle stores size, padding, border, shadow and the
 * extra shadow space in fields that onMeasure and onDraw later read. Touch, long press and the
 * zoom dialog act on the bitmap that applyStyle last fetched, and releaseResouces clears that
 * style state and recycles the bitmap.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;

import java.net.URI;
import java.util.Calendar;

/**
 * 图片实现 <image> tag
 */
public class Image extends ImageView implements Component {
	private static final String TAG = "Image";

	protected Element element;

	// 图片类
	private Bitmap bitmap = null;

	/**
	 * Zoom dialog opened on a "zoom" tap; kept so releaseResouces can dismiss it.
	 */
	private ImageDialog dia = null;

	protected Insets padding = null;

	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;

	protected int align = -1;
	protected int valign = -1;

	/**
	 * 1 means visible; any other value hides the view with GONE.
	 */
	protected int visibility = 1;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Background background = null;
	protected Background9 background9 = null;
	protected Border border = null;
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;

	// 确保UI线程调用
	protected Handler handler = null;

	private Context c;

	/**
	 * Extra width and height the box shadow needs, set by applyStyle and added to the measured
	 * size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Time in milliseconds of the last accepted save, used to ignore save requests that come less
	 * than 700 ms after it.
	 */
	private long time = 0;

	// 长按对话框
	private Dialog imageContextMenuDialog;

	public Image(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.c = context;
		this.setScaleType(ScaleType.FIT_XY);
		this.setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void updateComponent() {
		// Skipped until an element is bound, since applyStyle and the post need one; posting keeps
		// the style change on the handler's thread.
		if (handler != null && element != null) {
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
	public void initComponent(Context context) {
		// 得到src原值
		String src = element.getAttribute("src");
		// An empty or missing src starts no load; a malformed URI or failed load is caught and
		// dropped, so the view stays without a bitmap.
		if (null != src && src.length() > 0) {
			try {
				StyledDocument document = (StyledDocument) element.ownerDocument;
				document.getRendererContext().loadImage(new URI(src), (ImageElement) element);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void bindElement(Element element) {
		// Order matters: the element must know its view and the load must start before applyStyle
		// reads the element's image, and onload fires only once styling is done.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		element = null;
		releaseResouces();
	}

	@Override
	public void destoryComponent() {
		releaseResouces();
	}

	@Override
	public void applyStyle() {

		if (element != null) {

			String savable = element.getAttribute("savable");
			// Long-press saving is offered only when savable parses as true, and the listener is
			// cleared otherwise so a restyle can turn it off.
			if (Boolean.parseBoolean(savable)) {
				this.setOnLongClickListener(new imagelongClickListener());
			} else {
				this.setOnLongClickListener(null); // 不能保存则取消长按监听器
			}

			// 每次加载样式时重新计算样式
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();

			width = renderState.getWidth();
			height = renderState.getHeight();
			// A null or recycled bitmap is skipped, so the size stays as the render state gave it.
			bitmap = ((ImageElement) element).getImage();
			if (bitmap != null && !bitmap.isRecycled()) {
				this.setImageBitmap(bitmap);

				if (width == null)// 当图片的宽没有指定时，就对它进行缩放
				{
					// With no width in the style, the bitmap's pixel width is scaled by
					// ActivityStore.RADIO_X and truncated to int.
					width = new Length(String.valueOf((int) (bitmap.getWidth() * ActivityStore.RADIO_X)));
				}
				if (height == null && width.lengthType == 2)// 百分比宽度时由ImageView按宽度等比例缩放
				{
					this.setAdjustViewBounds(true);
				}
				else if (height == null)// 当图片的高没有指定时，按宽度等比例缩放
				{
					// Keeps the aspect ratio with integer math: a 200x100 bitmap at width 300 gets
					// height 100*300/200 = 150.
					height = new Length(String.valueOf(bitmap.getHeight() * width.value / bitmap.getWidth()));
				}

			}

			// 父视图为FrameLayout时，不设置gravity和外边距
			if (getParent() != null && getParent() instanceof FrameLayout) {
				visibility = renderState.getVisibility();
				// Under a FrameLayout, width and height are read again from the render state,
				// replacing the bitmap-based defaults set above; alignment and margins are not
				// read.
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int pleft = 0;
				int ptop = 0;
				int pright = 0;
				int pbottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null) {
					pleft = padding.left;
					ptop = padding.top;
					pright = padding.right;
					pbottom = padding.bottom;
				}

				if (border != null) {
					pleft += border.insets.left;
					ptop += border.insets.top;
					pright += border.insets.right;
					pbottom += border.insets.bottom;
				}

				/**
				 * 计算阴影所占区域
				 */
				if (boxShadow != null) {
					float radiu = boxShadow.getRadius();
					int RshadowMarginH = 0;
					int RshadowMarginW = 0;
					int LshadowMarginH = 0;
					int LshadowMarginW = 0;

					// Runs at most once; break leaves early when half the radius is zero or less,
					// so no shadow space is added.
					do {
						radiu /= 2;
						if (radiu <= 0) {
							break;
						}
						float ax = boxShadow.getOffsetX();
						float ay = boxShadow.getOffsetY();

						if (ay > 0) {

							if ((radiu + ay) > 0) {
								// Each side gets space only if the offset points that way: radius
								// 8 with offsets x 3 and y -2 gives half radius 4, a top of
								// round(4+2)=6 and a right of round(4+3)=7, so addwidth is 7 and
								// addheight is 6.
								RshadowMarginH = Math.round(radiu + ay);
							}

						} else if (ay != 0) {
							if ((radiu - ay) > 0) {
								LshadowMarginH = Math.round(radiu - ay);
							}
						}

						if (ax > 0) {

							if ((radiu + ax) > 0) {
								RshadowMarginW = Math.round(radiu + ax);
							}

						} else if (ax != 0) {
							if ((radiu - ax) > 0) {
								LshadowMarginW = Math.round(radiu - ax);
							}
						}
						addwidth = LshadowMarginW + RshadowMarginW;
						addheight = LshadowMarginH + RshadowMarginH;
						pleft += LshadowMarginW;
						ptop += LshadowMarginH;
						pright += RshadowMarginW;
						pbottom += RshadowMarginH;
					} while (false);
				}

				this.setPadding(pleft, ptop, pright, pbottom);

				// Release comes only after every value this branch needs has been read from the
				// render state.
				renderState.release();
			} else {
				// Outside a FrameLayout the view gets fresh LinearLayout params, so the gravity
				// and margins set below apply within a LinearLayout parent.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);

				} else {
					this.setVisibility(View.GONE);
				}

				int newGravity = lp.gravity;

				// The Android Gravity masks keep the other axis's bits: align 0, 1 or 2 sets left,
				// center or right and valign 0, 1 or 2 sets top, center or bottom; other values
				// leave that axis alone.
				if (align == 0) {
					newGravity = (newGravity & 0x70) | 0x03;
				} else if (align == 1) {
					newGravity = (newGravity & 0x70) | 0x01;
				} else if (align == 2) {
					newGravity = (newGravity & 0x70) | 0x05;
				}

				if (valign == 0) {
					newGravity = (newGravity & 0x07) | 0x30;
				} else if (valign == 1) {
					newGravity = (newGravity & 0x07) | 0x10;
				} else if (valign == 2) {
					newGravity = (newGravity & 0x07) | 0x50;
				}

				lp.gravity = newGravity;

				int pleft = 0;
				int ptop = 0;
				int pright = 0;
				int pbottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null) {
					pleft = padding.left;
					ptop = padding.top;
					pright = padding.right;
					pbottom = padding.bottom;
				}

				if (border != null) {
					pleft += border.insets.left;
					ptop += border.insets.top;
					pright += border.insets.right;
					pbottom += border.insets.bottom;
				}

				/**
				 * 计算阴影所占区域
				 */
				if (boxShadow != null) {
					float radiu = boxShadow.getRadius();
					int RshadowMarginH = 0;
					int RshadowMarginW = 0;
					int LshadowMarginH = 0;
					int LshadowMarginW = 0;
					do {
						radiu /= 2;
						if (radiu <= 0) {
							break;
						}
						float ax = boxShadow.getOffsetX();
						float ay = boxShadow.getOffsetY();

						if (ay > 0) {

							if ((radiu + ay) > 0) {
								RshadowMarginH = Math.round(radiu + ay);
							}

						} else if (ay != 0) {
							if ((radiu - ay) > 0) {
								LshadowMarginH = Math.round(radiu - ay);
							}
						}

						if (ax > 0) {

							if ((radiu + ax) > 0) {
								RshadowMarginW = Math.round(radiu + ax);
							}

						} else if (ax != 0) {
							if ((radiu - ax) > 0) {
								LshadowMarginW = Math.round(radiu - ax);
							}
						}
						addwidth = LshadowMarginW + RshadowMarginW;
						addheight = LshadowMarginH + RshadowMarginH;
						pleft += LshadowMarginW;
						ptop += LshadowMarginH;
						pright += RshadowMarginW;
						pbottom += RshadowMarginH;
					} while (false);
				}

				// Padding adds up style padding, border insets and shadow space, so the bitmap is
				// drawn inside all three.
				this.setPadding(pleft, ptop, pright, pbottom);

				// Margins go only into the layout params; the shadow space is already in the
				// padding.
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}

				renderState.release();
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Backgrounds are painted before the image and the border after it, so the border sits on
		// top of the bitmap.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		// With no bound element the event is not handled and false is returned.
		if (element != null) {
			String value = element.getAttribute("type");
			if (value == null) {
				return super.onTouchEvent(ev);
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// A release while the long-press menu is showing does nothing, so closing the menu
				// does not also trigger the tap action.
				if (imageContextMenuDialog != null && imageContextMenuDialog.isShowing()) {

				} else {
					try {
						if (value.equals("affix")) {
							String src = element.getAttribute("src");
							if (null != src && src.length() > 0) {
								ImageElement ie = ((ImageElement) element);
								StyledDocument document = (StyledDocument) element.ownerDocument;
								// "affix" reloads the image from src bypassing the cache; "zoom"
								// opens a dialog on the current bitmap. Any exception from either
								// is caught and dropped.
								document.getRendererContext().loadNoCacheImage(new URI(src), ie);
							}

						} else if (value.equals("zoom")) {
							dia = new ImageDialog(getContext());
							dia.clickImage(bitmap);
							dia.show();
						}
					} catch (Exception e) {
					}
				}

				break;
			}

			// 返回正常的事件处理分发机制处理事件
			res = super.onTouchEvent(ev);
		}
		return res;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode is taken from the EXACTLY constant itself, so every spec built below is exact.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The parent's sizes are stored first so getRealWidth and getRealHeight have values even
		// when no width or height is set.
		realWidth = measuredWidth;
		realHeight = measuredHeight;

		measuredWidth += addwidth;
		measuredHeight += addheight;

		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		RenderState paRenderState = null;
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			// Parent padding and border are read only when the element has a parent; otherwise the
			// percentage uses the parent view's whole real size.
			paBorderInsets = paRenderState.getBorder().insets;
		}

		do {
			if (width != null) {
				if (width.lengthType == 2) {
					Component parentView = (Component) element.getParentElement().getView();

					// 这里需要注意的是，父元素不一定是DIV
					if (paRenderState != null) {
						// A percentage width uses the parent's real width minus this view's
						// margins and the parent's padding and border: 400-20-10-2 = 368 at 50%
						// gives 184, and the shadow space is then added.
						measuredWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left
								- paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
					} else {
						measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
					}

				}
				if (width.lengthType == 1) {
					// Type 1 takes the value as given, with no scaling.
					measuredWidth = width.value;
				}

				measuredWidth += addwidth;

				realWidth = measuredWidth;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, mode);
			}
			if (height != null) {
				if (height.lengthType == 2) {
					Component parentView = (Component) element.getParentElement().getView();

					// 这里需要注意的是，父元素不一定是DIV
					if (paRenderState != null) {
						measuredHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top
								- paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
					} else {
						measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
					}

				}
				if (height.lengthType == 1) {
					measuredHeight = height.value;
				}

				measuredHeight += addheight;

				// The stored real size includes the shadow space, and child percentage sizes read
				// it through getRealHeight and getRealWidth.
				realHeight = measuredHeight;
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, mode);
			}
		} while (false);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		padding = null;
		margin = null;
		border = null;

		width = null;
		height = null;

		if (dia != null) {
			dia.dismiss();
			dia = null;
		}

		if (bitmap != null) {
			// This recycles the bitmap got from the element, which is why applyStyle checks
			// isRecycled before showing it.
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public Element getBindedElement() {
		return element;
	}

	/**
	 * 长按弹出对话框事件
	 */
	private class imagelongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// The menu has one item, save to local, and any tap on it calls saveImageToLocal.
			String[] imageContextMenuArray = new String[] { c.getResources().getString(R.string.savetolocal) };
			imageContextMenuDialog = new AlertDialog.Builder(c).setIcon(R.drawable.ic_menu_attachment).setTitle(R.string.imagetitle)
					.setItems(imageContextMenuArray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							saveImageToLocal();
						}
					}).create();
			imageContextMenuDialog.setCanceledOnTouchOutside(true); // 点击Dialog外部区域关闭Dialog
			imageContextMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			imageContextMenuDialog.show();

			return true;
		}

	}

	/**
	 * 保存图片到本地
	 */
	private void saveImageToLocal() {
		long t = System.currentTimeMillis();
		// Taps less than 700 ms after the last accepted save are ignored, so one double tap saves
		// once.
		if (t - time > 700) {
			time = t;
			if (imageContextMenuDialog != null) {
				imageContextMenuDialog.dismiss();
				imageContextMenuDialog = null;
			}
			String state = Environment.getExternalStorageState();
			// Saving needs external storage mounted; otherwise only the no-sdcard toast is shown.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(c, R.string.imagesaving, Toast.LENGTH_SHORT).show();
				if (bitmap != null) {

					Calendar calendar = Calendar.getInstance();
					// The title is year, month, day, hour, minute and second joined with no
					// separators or zero padding.
					String IMAGE_NAME = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH)
							+ calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) // 当前系统时间
							+ calendar.get(Calendar.SECOND);
					String url = MediaStore.Images.Media.insertImage(c.getContentResolver(), bitmap, IMAGE_NAME, "");
					// insertImage returns null on failure, which picks the error toast.
					if (url == null) {
						Toast.makeText(c, R.string.saveimgerror, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(c, R.string.saveimgsuccess, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(c, R.string.saveimgerror, Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(c, R.string.nosdcard, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
