/*
 * Shows a horizontal gallery of user head icons bound to a DOM element. Each child element
 * supplies an icon, a highlighted icon and a value, and the selected child's value is written back
 * to the element's value attribute. bindElement stores the element, builds the gallery from its
 * children in initComponent, then applies styles from the element's render state. applyStyle turns
 * border insets and box-shadow extents into padding and records the shadow extents. onMeasure adds
 * those extents to the size it resolves from fixed or percentage lengths. The measured size is
 * kept in realWidth and realHeight, which the adapter divides to size each gallery cell.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 快速登录页面
 * 
 *
 */
public class QuickLogin extends RelativeLayout implements Component {
    private static final String TAG = "QuickLogin";

    protected Element element;

    protected Background background = null;
    protected Background9 background9 = null;
    /**
     * Corner radii from the render state, passed with the shadow to the background drawing in
     * onDraw.
     */
    protected float[][] bRadiuss = null;
    protected Shadow boxShadow = null;

    /**
     * Used to post style refreshes and the first full adapter refresh; updateComponent does
     * nothing while it is null.
     */
    private Handler handler = null;

    protected Border border = null;
    protected Font font = null;
    protected HexColor fontColor = null;
    protected Length width = null;
    protected Length height = null;
    /**
     * Size from the last onMeasure, including the shadow extents when a width or height is set;
     * getView divides it into cells, so cells built before the first measure get zero sizes.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * 1 means visible; any other value makes applyStyle set the view GONE.
     */
    protected int visibility = 1;

    /**
     * Space taken by the box shadow on each axis, recomputed by every applyStyle and added to the
     * measured size.
     */
    private int addwidth = 0;
    private int addheight = 0;

    private Gallery headIconGallery;
    private LayoutInflater inflater;

    /**
     * Icons an item's img attribute may name, matched by resource entry name in getResIndex; a
     * name not in this list leaves the item without an icon.
     */
    private Integer[] mImageIdsArray = { R.drawable.head001, R.drawable.head002,R.drawable.head003,
            R.drawable.head004, R.drawable.head005, R.drawable.head006, R.drawable.head007, R.drawable.head008 };
    /**
     * Highlighted icons named by an item's cimg attribute, shown only for the selected item.
     */
    private Integer[] mHighLightImageIdsArray = { R.drawable.lhead001, R.drawable.lhead002, R.drawable.lhead003,
            R.drawable.lhead004, R.drawable.lhead005, R.drawable.lhead006, R.drawable.lhead007, R.drawable.lhead008 };

    /**
     * The handler must be set before bindElement, since initComponent posts to it without a null
     * check; the inflater is kept for inflating the layout into this view.
     */
    public QuickLogin(Context context, Handler hl) {
        super(context);
        handler = hl;
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public void applyStyle() {
        // Nothing to style until bindElement has stored the element.
        if (element == null) {
            return;
        }
        // 求出实际宽度 真实宽度 需要加上阴影宽度和border的宽度
        element.refreshRenderState();
        // Both branches read the same render state and compute the same padding; they differ only
        // in whether visibility is applied before or after the padding.
        if (getParent() != null && getParent() instanceof FrameLayout) {
            RenderState rs = element.getRenderState();
            this.visibility = rs.getVisibility();
            this.width = rs.getWidth();
            this.height = rs.getHeight();

            this.font = rs.getFont();
            this.fontColor = rs.getColor();
            this.background = rs.getBackground();
            this.background9 = rs.getBackground9();
            this.border = rs.getBorder();
            this.bRadiuss = rs.getBorderRadius();
            this.boxShadow = rs.getBoxShadow();

            if (this.visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }

            // padding
            int left = 0, top = 0, right = 0, bottom = 0;
            // Reset so that a removed shadow no longer enlarges the measured size.
            this.addwidth = 0;
            this.addheight = 0;
            // Padding is the border insets plus the shadow extents on each side, so children sit
            // inside both.
            if (this.border != null) {
                left += this.border.insets.left;
                top += this.border.insets.top;
                right += this.border.insets.right;
                bottom += this.border.insets.bottom;
            }
            if (this.boxShadow != null) {
                float shadowRadius = this.boxShadow.getRadius();
                // Half the blur radius spreads outward; a shadow without a positive radius adds
                // nothing, even when it is offset.
                if (shadowRadius / 2 > 0) {
                    float shadowOffsetX = this.boxShadow.getOffsetX();
                    float shadowOffsetY = this.boxShadow.getOffsetY();
                    int Shadowleft = 0, Shadowright = 0, Shadowbottom = 0, Shadowtop = 0;
                    // Only the side the shadow is pushed toward grows, by half the radius plus the
                    // size of the offset. Example: radius 8 and offsetY 3 give a bottom of 7,
                    // offsetY -2 gives a top of 6, and offsetY 0 adds nothing vertically.
                    if (shadowOffsetY > 0) {
                        if ((shadowRadius / 2 + shadowOffsetY) > 0) {
                            Shadowbottom = Math.round(shadowRadius / 2 + shadowOffsetY);
                        }
                    } else if (shadowOffsetY == 0) {

                    } else {
                        if ((shadowRadius / 2 - shadowOffsetY) > 0) {
                            Shadowtop = Math.round(shadowRadius / 2 - shadowOffsetY);
                        }
                    }
                    if (shadowOffsetX > 0) {
                        if ((shadowRadius / 2 + shadowOffsetX) > 0) {
                            Shadowright = Math.round(shadowRadius / 2 + shadowOffsetX);
                        }
                    } else if (shadowOffsetX == 0) {

                    } else {
                        if ((shadowRadius / 2 - shadowOffsetX) > 0) {
                            Shadowleft = Math.round(shadowRadius / 2 - shadowOffsetX);
                        }
                    }
                    // These sums are added to the measured size in onMeasure.
                    this.addwidth = Shadowleft + Shadowright;
                    this.addheight = Shadowtop + Shadowbottom;
                    left += Shadowleft;
                    top += Shadowtop;
                    right += Shadowright;
                    bottom += Shadowbottom;
                }
            }
            this.setPadding(left, top, right, bottom);
            // Released once its values are held in this view's fields.
            rs.release();
        } else {
            // Same steps as the branch above, for a parent that is not a FrameLayout.
            RenderState rs = element.getRenderState();
            this.visibility = rs.getVisibility();
            this.width = rs.getWidth();
            this.height = rs.getHeight();

            this.font = rs.getFont();
            this.fontColor = rs.getColor();
            this.background = rs.getBackground();
            this.background9 = rs.getBackground9();
            this.border = rs.getBorder();
            this.bRadiuss = rs.getBorderRadius();
            this.boxShadow = rs.getBoxShadow();
            // padding
            int left = 0, top = 0, right = 0, bottom = 0;
            this.addwidth = 0;
            this.addheight = 0;
            if (this.border != null) {
                left += this.border.insets.left;
                top += this.border.insets.top;
                right += this.border.insets.right;
                bottom += this.border.insets.bottom;
            }
            if (this.boxShadow != null) {
                float shadowRadius = this.boxShadow.getRadius();
                if (shadowRadius / 2 > 0) {
                    float shadowOffsetX = this.boxShadow.getOffsetX();
                    float shadowOffsetY = this.boxShadow.getOffsetY();
                    int Shadowleft = 0, Shadowright = 0, Shadowbottom = 0, Shadowtop = 0;
                    if (shadowOffsetY > 0) {
                        if ((shadowRadius / 2 + shadowOffsetY) > 0) {
                            Shadowbottom = Math.round(shadowRadius / 2 + shadowOffsetY);
                        }
                    } else if (shadowOffsetY == 0) {

                    } else {
                        if ((shadowRadius / 2 - shadowOffsetY) > 0) {
                            Shadowtop = Math.round(shadowRadius / 2 - shadowOffsetY);
                        }
                    }
                    if (shadowOffsetX > 0) {
                        if ((shadowRadius / 2 + shadowOffsetX) > 0) {
                            Shadowright = Math.round(shadowRadius / 2 + shadowOffsetX);
                        }
                    } else if (shadowOffsetX == 0) {

                    } else {
                        if ((shadowRadius / 2 - shadowOffsetX) > 0) {
                            Shadowleft = Math.round(shadowRadius / 2 - shadowOffsetX);
                        }
                    }
                    this.addwidth = Shadowleft + Shadowright;
                    this.addheight = Shadowtop + Shadowbottom;
                    left += Shadowleft;
                    top += Shadowtop;
                    right += Shadowright;
                    bottom += Shadowbottom;
                }
            }
            this.setPadding(left, top, right, bottom);
            if (this.visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
            rs.release();
        }
    }
    @Override
    public void updateComponent() {
        // Styles are applied on the handler's thread; without a handler or a bound element there
        // is nothing to refresh.
        if (handler == null) {
            return;
        }
        if (element == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyStyle();
            }
        });
    }
    @Override
    public void initComponent(final Context context) {

        // Builds one User per child node; each child is cast to Element without a check.
        Resources res = context.getResources();
        List<Node> items = element.getChildNodes();
        String curValueString = element.getAttribute("value");
        Element tempChild;
        String displayString = element.getAttribute("display");
        boolean visible = true;
        // display="false" hides the name label of every item but keeps the icons.
        if (displayString != null && "false".equals(displayString)) {
            visible = false;
        }
        List<User> userslist = new ArrayList<User>();
        Iterator<Node> itor = items.iterator();
        // i counts the preceding children whose value differs from the current value; children
        // without a value leave it unchanged.
        int i = 0;
        User user;
        String imgString;
        String valueString;
        String cimgString;
        // Stays -1 when no child's value equals the element's current value.
        int selectdflag = -1;
        while (itor.hasNext()) {
            Node node = itor.next();
            tempChild = (Element) node;
            user = new User();
            imgString = tempChild.getAttribute("img");
            if (imgString != null && imgString.length() > 0) {
                // An unknown icon name leaves imgresid null, and getView then skips setting the
                // icon.
                int resindex = getResIndex(res, mImageIdsArray, imgString);
                if (-1 != resindex) {
                    user.imgresid = mImageIdsArray[resindex];
                }
            }
            valueString = tempChild.getAttribute("value");
            if (valueString != null && valueString.length() > 0) {
                if (valueString.equals(curValueString)) {
                    selectdflag = i;
                } else {
                    i ++;
                }
                user.name = valueString;
            }
            cimgString = tempChild.getAttribute("cimg");
            if (cimgString != null && cimgString.length() > 0) {
                int resindex = getResIndex(res, mHighLightImageIdsArray, cimgString);
                if (-1 != resindex) {
                    user.himgresid = mHighLightImageIdsArray[resindex];
                }
            }
            user.visible = visible;
            userslist.add(user);
        }
        // Inflating into this view adds the gallery and the two arrow images that
        // notifyDataSetChanged(int) looks up.
        inflater.inflate(R.layout.quicklogin, this);
        headIconGallery  = (Gallery)findViewById(R.id.gallery1);
        headIconGallery.setSpacing(2);
        // Move events are consumed so dragging does not scroll the gallery; the selection changes
        // by tapping items.
        headIconGallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    return true;
                }
                return false;
            }
        });
        final HeadIconAdapter adapter = new HeadIconAdapter(context, userslist,this );
        headIconGallery.setAdapter(adapter);
        // With no matching value, the second item is chosen when there are at least two, otherwise
        // the first; an empty list selects nothing and leaves the value attribute untouched.
        if (selectdflag == -1) {
            int count = adapter.getCount();
            if (count >= 2) {
                headIconGallery.setSelection(1);
                adapter.notifyDataSetChanged(1);
            }else if (count > 0) {
                headIconGallery.setSelection(0);
                adapter.notifyDataSetChanged(0);
            }
        }else{
            headIconGallery.setSelection(selectdflag);
            adapter.notifyDataSetChanged(selectdflag);
        }
        // A tap selects that item, which also writes its value back to the element.
        headIconGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                adapter.notifyDataSetChanged(pos);
            }
        });
        // Posted to run later on the handler's thread, rebuilding every cell with whatever
        // realWidth and realHeight hold by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Feeds the User list to the gallery and tracks which position is drawn as selected; loginView
     * is searched for the arrow images.
     */
    class HeadIconAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private  List<User> dataList;
        private View loginView;
        /**
         * Position drawn in the larger highlighted style; it is 0 until a selection is made.
         */
        private int selectedIndex;

        public HeadIconAdapter(Context c,  List<User> list,View loginView) {
            mContext = c;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataList = list;
            this.loginView = loginView;
        }
        @Override
        public int getCount() {
            return dataList.size();
        }
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Stores the selection, writes that user's name to the element's value attribute, sets the
         * arrows, then redraws. albumId must lie within the list, because getItem indexes it
         * directly.
         */
        public void notifyDataSetChanged(int albumId) {
            selectedIndex = albumId;
            User user = (User)getItem(albumId);
            element.setAttribute("value", user.name);
            ImageView arrowleftImageView =(ImageView)loginView.findViewById(R.id.arrowleftimg);
            ImageView arrowrightImageView =(ImageView)loginView.findViewById(R.id.arrowrightimg);
            int count = this.getCount();
            // Arrows show whether there are more items beyond the selected item's neighbour on
            // each side. Example with 5 items: position 0 or 1 shows only the right arrow, 3 or 4
            // only the left, and 2 shows both. With two or fewer items both arrows are hidden.
            if (count > 2) {
                if (albumId <= 1) {
                    // With exactly 3 items and the middle one selected, all items are in view, so
                    // both arrows are hidden.
                    if (count == 3 && albumId == 1) {
                        arrowleftImageView.setVisibility(View.INVISIBLE);
                        arrowrightImageView.setVisibility(View.INVISIBLE);
                    }else{
                        arrowleftImageView.setVisibility(View.INVISIBLE);
                        arrowrightImageView.setVisibility(View.VISIBLE);
                    }
                }else if (albumId >= (count-2)) {
                    if (count == 3 && albumId == 1) {
                        arrowleftImageView.setVisibility(View.INVISIBLE);
                        arrowrightImageView.setVisibility(View.INVISIBLE);
                    }else{
                        arrowrightImageView.setVisibility(View.INVISIBLE);
                        arrowleftImageView.setVisibility(View.VISIBLE);
                    }
                }else {
                    arrowleftImageView.setVisibility(View.VISIBLE);
                    arrowrightImageView.setVisibility(View.VISIBLE);
                }
            }else {
                arrowleftImageView.setVisibility(View.INVISIBLE);
                arrowrightImageView.setVisibility(View.INVISIBLE);
            }
            // The base refresh makes the gallery call getView again, which restyles the old and
            // new selection.
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled view keeps its ViewHolder in its tag, so the child lookups happen only
            // when a view is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.quicklogin_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.ItemText);
                holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            User user = dataList.get(pos);
            if(pos != selectedIndex){
                // Unselected cells take a third of the width and the height divided by 1.4.
                // Example: realWidth 300 and realHeight 140 give a 100 by 100 cell, and the icon's
                // height is 100 minus the text size minus 6.
                int appropriateWidth =  realWidth/3;
                int appropriateHeight = (int)(realHeight/1.4);
                //非选中状态
                if(user.visible){
                    holder.text.setVisibility(View.VISIBLE);
                }else{
                    holder.text.setVisibility(View.INVISIBLE);
                }
                if (user.name != null) {
                    holder.text.setText(user.name);
                    holder.text.setTextColor(Color.WHITE);
                    if (font == null) {
                        holder.text.setTextSize(11);
                    } else {
                        // Unselected labels are 3 units smaller than the styled font size, or 11
                        // without a font.
                        holder.text.setTextSize(font.fontSize-3);
                    }
                }
                if (user.imgresid != null && user.imgresid != 0) {
                    holder.icon.setImageResource(user.imgresid);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(appropriateWidth, appropriateHeight - (int)holder.text.getTextSize()-6);
                    holder.icon.setLayoutParams(layoutParams);
                }
                Gallery.LayoutParams params = new Gallery.LayoutParams(appropriateWidth, appropriateHeight);
                convertView.setLayoutParams(params);
            }else{
                //选中状态
                if(user.visible){
                    holder.text.setVisibility(View.VISIBLE);
                }else{
                    holder.text.setVisibility(View.INVISIBLE);
                }
                if (user.name != null) {
                    holder.text.setText(user.name);
                    holder.text.setTextColor(Color.WHITE);
                    // The selected label is bold and uses the full font size, or 14 without a
                    // font.
                    holder.text.getPaint().setFakeBoldText(true);
                    if (font == null) {
                        holder.text.setTextSize(14);
                    } else {
                        holder.text.setTextSize(font.fontSize);
                    }
                }
                if (user.himgresid != null && user.himgresid != 0) {
                    holder.icon.setImageResource(user.himgresid);
                    // The selected cell takes the full height, so it stands taller than its
                    // neighbours; with the numbers above it is 100 by 140.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth/3, realHeight - (int)holder.text.getTextSize()-6);
                    holder.icon.setLayoutParams(layoutParams);
                }
                Gallery.LayoutParams params = new Gallery.LayoutParams(realWidth/3, realHeight);
                convertView.setLayoutParams(params);

            }
            return convertView;
        }

        /**
         * Caches the icon and label of an inflated item view.
         */
        class ViewHolder {
            ImageView icon;
            TextView text;
        }
    }

    // 取资源全名中“/”后面的资源名称
    public String getResName(Resources resources, int resid) {
        // Resource names have the form package:type/entry, and the part after the slash, such as
        // head001, is returned.
        String name = resources.getResourceName(resid);
        String[] nameSplitPoine = name.split("/");
        return nameSplitPoine[1];
    }

    /**
     * Returns the position in resIdsTypedArray whose entry name equals name, ignoring case,
     * hyphens, spaces and surrounding whitespace, or -1 if none matches. Example: "Head-001"
     * becomes "Head001" and matches head001 at index 0.
     */
    public int getResIndex(Resources resources, Integer[] resIdsTypedArray, String name) {
        int resid;
        for (int i = 0; i < resIdsTypedArray.length; i++) {
            resid = resIdsTypedArray[i];
            String restypename = getResName(resources, resid);
            name = name.trim().replaceAll("-", "").replaceAll(" ", "");
            if (name.equalsIgnoreCase(restypename)) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        initComponent(this.getContext());
        applyStyle();
        this.element.onload();
    }
    @Override
    public void releaseResouces() {
        this.width = null;
        this.height = null;

    }
    @Override
    public void unbindElement() {
        if (this.element != null) {
            this.element.onunload();
        }
        this.removeAllViews();
        this.removeAllViewsInLayout();
        this.element = null;
        releaseResouces();
    }
    @Override
    public void destoryComponent() {

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reading the mode of the EXACTLY constant itself yields EXACTLY, so every spec rebuilt
        // below is exact.
        int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Starts from the size the parent offers; a set width or height replaces it below.
        realWidth = widthSize;
        realHeight = heightSize;
        widthSize += this.addwidth;
        heightSize += this.addheight;

        RenderState paRenderState = null;
        Insets paPaddingInsets = null;
        Insets paBorderInsets = null;
        // The parent's padding and border reduce the base for percentage sizes.
        if (this.element != null && this.element.getParentElement() != null) {
            paRenderState = this.element.getParentElement().getRenderState();
            paPaddingInsets = paRenderState.getPaddingInsets();
            paBorderInsets = paRenderState.getBorder().insets;
        }

        if (this.width != null) {
            // 如果是百分比
            if (this.width.lengthType == 2) {
                // Percentages need the parent element's view to be a Component so that its real
                // size can be read.
                Component parentView = (Component) ((Element) this.element.getParentElement()).getView();
                if (paRenderState != null) {
                    // Example: parent real width 400, padding 10 and 10, border 2 and 2, width 50%
                    // gives (400 - 24) * 0.5 = 188, and then the shadow width is added.
                    widthSize = (int) ((parentView.getRealWidth() - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (this.width.value / (double) 100));
                } else {
                    widthSize = (int) (parentView.getRealWidth() * (this.width.value / (double) 100));
                }
            }
            // Type 1 uses the length's value directly.
            if (this.width.lengthType == 1) {
                widthSize = this.width.value;
            }
            widthSize += this.addwidth;
            // realWidth includes the shadow extents, matching the padding set in applyStyle.
            realWidth = widthSize;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, specMode);
        }

        // Height follows the same rules as width, using the parent's real height and vertical
        // insets.
        if (this.height != null) {
            // 如果是百分比
            if (this.height.lengthType == 2) {
                Component parentView = (Component) ((Element) this.element.getParentElement()).getView();
                if (paRenderState != null) {
                    heightSize = (int) ((parentView.getRealHeight() - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (this.height.value / (double) 100));
                } else {
                    heightSize = (int) (parentView.getRealHeight() * (this.height.value / (double) 100));
                }
            }
            if (this.height.lengthType == 1) {
                heightSize = this.height.value;
            }
            heightSize += this.addheight;
            realHeight = heightSize;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, specMode);
        }
        if (headIconGallery!=null) {
            if (realWidth>0) {
                // The gallery leaves room on both sides for the arrow images, taking twice
                // ActivityStore.convertPixels2dp(25) off the width, and uses a fixed height of
                // 200.
                headIconGallery.setLayoutParams(new LinearLayout.LayoutParams(realWidth-(ActivityStore.convertPixels2dp(25)*2), 200));//需适配
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The nine-patch background is drawn first and the plain background over it, both given
        // the corner radii and shadow, before the children are drawn.
        DrawUtil.drawBackground9(this, this.background9, canvas, this.bRadiuss, this.boxShadow);
        DrawUtil.drawBackground(this, this.background, canvas, this.bRadiuss, this.boxShadow);
        super.onDraw(canvas);
    }

    @Override
    public Element getBindedElement() {
        return this.element;
    }
    /**
     * One gallery item: normal and highlighted icon resource ids, which stay null when no name
     * matched, the child's value used as label and as the value written back, and whether the
     * label shows.
     */
    class User {
        Integer imgresid;
        Integer himgresid;
        String name;
        boolean visible;
    }
}
