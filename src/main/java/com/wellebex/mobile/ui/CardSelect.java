/*
 * Shows a horizontally scrolling gallery of cards built from the element children of a bound
 * document element, each card drawing a downloaded image behind text taken from its attributes.
 * bindElement is the entry point: it reads the spacing, filters the children, installs the adapter
 * and listeners, starts a background thread that fetches each card's image, and then applies the
 * element's style. Downloads and UI updates meet through the Handler passed to the constructor:
 * the worker posts one list slot per card and later fills it, and the adapter counts cards by the
 * size of that bitmap list. The selected card's value attribute is copied into the element's value
 * and its onchange or onclick script runs through the document's script executor, while applyStyle
 * and onMeasure turn the render state into padding, margins, gravity and exact measured sizes.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements Embed so the document layer can bind, style, measure and release the gallery, while
 * Gallery supplies scrolling, selection and the recycling of card views.
 */
public class CardSelect extends Gallery implements Embed {
    
    private Context context;
    private static final String TAG = "paging";

    /**
     * The bound element: null before bindElement and after unbindElement, and several methods
     * check for null before using it.
     */
    protected Element element;
    /**
     * Element children of element, filtered by clearTextElement; a position in this list is the
     * same card's gallery position and its slot in imageResources.
     */
    public List<Node> childs;

    protected Background background = null;
    protected Background9 background9 = null;
    private Handler handler = null;

    protected Insets padding = null;
    /**
     * Non-null from construction, and onMeasure reads its sides for percentage sizes; the
     * non-FrameLayout branch of applyStyle replaces it, and releaseResouces sets it to null.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Border border = null;
    protected float[][] bRadiuss = null;
    protected Shadow boxShadow = null;

    protected Font font = null;
    protected HexColor fontColor = null;
    protected Length width = null;
    protected Length height = null;
    /**
     * Width read once at bind time; it drives both the spacing between cards and each card view's
     * width, unlike width, which applyStyle refreshes.
     */
    protected Length length = null;

    /**
     * Size last worked out by onMeasure, reported to other components through getRealWidth and
     * getRealHeight.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;
    protected int align = -1;
    protected int valign = -1;
    /**
     * The value 1 maps to View.VISIBLE in applyStyle; any other value hides the gallery with
     * View.GONE.
     */
    protected int visibility = 1;
    /**
     * False until the first onItemSelected call after initComponent, so that first selection sets
     * value but does not run onchange.
     */
    private boolean nofirst = false;
    /**
     * Position chosen by initValue or last selected by the user; -1 means none yet. onMeasure
     * reapplies it after each measure pass if the gallery's selection differs.
     */
    private int initPos = -1;
    /**
     * One slot per card, appended on the handler thread by downloadResources and filled when an
     * image arrives; a slot stays null when the card has no image or its download does not deliver
     * one. Its size is the adapter's item count.
     */
    public  List<Bitmap> imageResources;

    private BaseAdapter adapter;

    private NetClient netClient;

    /**
     * Extra room for the box shadow, set in applyStyle and added to the measured size in
     * onMeasure.
     */
    private int addwidth = 0;
    private int addheight = 0;

    /**
     * The handler is used to touch imageResources and the adapter from the download thread and
     * from updateComponent, so under Android's rules it has to post to the UI thread.
     */
    public CardSelect(Context context, android.os.Handler h) {
        super(context);
        handler = h;
        this.context = context;
        this.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);

        // Cards other than the selected one are drawn at 40% opacity.
        this.setUnselectedAlpha(0.4f);
        imageResources = new ArrayList<Bitmap>();
    }

    @Override
    public void bindElement(Element ele) {
        this.element = ele;
        this.element.bindView(this);
        this.element.refreshRenderState();
        length=element.getRenderState().getWidth();
        // Spacing is 5% of this width: an absolute width of 600 gives 30 px, while any other type
        // is first multiplied by the screen width, so a value of 1 on a 1080 px screen gives 54
        // px.
        if(length!=null)
        {
            if (length.lengthType == 1) {
                this.setSpacing(length.value * 5/100);
            } else {
                this.setSpacing(length.value * (int)ActivityStore.SCREEN_W* 5/100);
            }
        }
        else
        {
            // Without a width the spacing falls back to 20 dip converted to pixels.
            this.setSpacing(ActivityStore.dip2px(20));
        }
        // The document's network client, used by downloadResources for the card images.
        netClient = element.ownerDocument.getRendererContext().getNetClient();
        // Order matters: childs is filtered before setAdapter and initComponent, whose callbacks
        // index into it by gallery position.
        clearTextElement();
        setAdapter();
        initComponent(getContext());
        // Image downloads run off the calling thread; their results reach the list only through
        // handler posts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //添加网络请求各项信息，包括background
                downloadResources();
            }
        }).start();

        // applyStyle calls initValue and refreshAll, which need childs filtered and the adapter
        // installed.
        applyStyle();
        element.onload();
    }
    
    /**
     * For each card it first posts a null slot, then resolves imgsrc against the document URL and
     * sends a request whose onData decodes the bytes and posts a write of the bitmap into that
     * card's slot. The slot post is queued before the request is sent, so the later set at the
     * same position finds the slot in place. A missing imgsrc, or a URI that fails to parse or
     * resolve, skips only that card.
     */
    public void downloadResources() {
        if(childs.size() > 0){
            for(int i = 0; i < childs.size(); ++i) {
                final int position = i;
                // The slot is added even for cards with no image, so slot i stays aligned with
                // child i.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (imageResources != null) {
                            imageResources.add(null);
                        }
                    }
                });
                String imgurl = ((Element) childs.get(i)).getAttribute("imgsrc");
                if(imgurl == null || imgurl.length() < 1) {
                    continue;
                }
                try {
                    URI tempUri = URI.create(imgurl);
                    URI documentURI = element.ownerDocument.url;
                    // Relative paths resolve against the page URL, so cards/a.png under a page at
                    // /bank/index becomes /bank/cards/a.png.
                    tempUri = documentURI.resolve(tempUri);
                    Request request = new Request(tempUri);
                    request.method = 0;
                    request.contentType = 98;
                    request.addListener(new RequestListener() {

                        @Override
                        public void onAfData(byte[] data) {
                        }

                        @Override
                        public void onData(byte[] data) {
                            if(imageResources != null) {
                                // Decoding happens on the callback's thread and only the list
                                // write and refresh are posted; if the bytes are not a decodable
                                // image, BitmapFactory returns null and the slot stays null.
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked again on the handler thread because
                                        // releaseResouces may have set the list to null while the
                                        // request was in flight.
                                        if (imageResources != null) {
                                            imageResources.set(position, bitmap);
                                        }
                                        if (adapter!=null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Object error) {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                        
                    });
                    netClient.sendPacket(request);
                } catch(Exception e) {
                    continue;
                }
            }
           
        }
        // A final refresh after the loop lets the adapter pick up the slots just posted, even when
        // no image arrives.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * Keeps only children whose nodeType is 1, removing the rest through the iterator of the list
     * returned by getChildNodes; the rest of the class casts each remaining child to Element.
     */
    public void clearTextElement() {
        childs = element.getChildNodes();
        for (Iterator<Node> iterator = childs.iterator(); iterator.hasNext();) {
            Node childNode = iterator.next();
            if (childNode.nodeType != 1) {
                iterator.remove();
            }
        }
    }
    
    /**
     * The adapter's count follows the slot list, so the gallery grows as downloadResources posts
     * slots rather than when childs is filtered.
     */
    public void setAdapter() {
        adapter = new BaseAdapter() {
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A card view is built only when the gallery offers none to reuse; a reused
                // convertView is returned as it is.
                if(convertView==null)
                {
                    View rootview = LayoutInflater.from(context).inflate(R.layout.cardselectitem, null);
                    // Card width is a fraction of the bound width, 3/7 on a pad and 3/5 otherwise:
                    // any type but 2 with value 600 gives 257 or 360 px, while for type 2 the
                    // value is first scaled by the screen width, so 1 on a 1080 px phone gives 648
                    // px.
                    if(length!=null&&length.lengthType!=2)
                    {
                        LayoutParams layoutParams;
                        if(ActivityStore.isPad)
                        {
                            layoutParams = new LayoutParams(length.value*3/7, LayoutParams.MATCH_PARENT);
                        }else{
                            layoutParams = new LayoutParams(length.value*3/5, LayoutParams.MATCH_PARENT);
                        }
                        rootview.setLayoutParams(layoutParams);
                    }
                    else if(length!=null)
                    {
                        LayoutParams layoutParams ;
                        if(ActivityStore.isPad)
                        {
                            layoutParams= new LayoutParams((int) (length.value*ActivityStore.SCREEN_W*3.0f/7.0f), LayoutParams.MATCH_PARENT);
                        }else{
                            layoutParams= new LayoutParams((int) (length.value*ActivityStore.SCREEN_W*3.0f/5.0f), LayoutParams.MATCH_PARENT);
                        }
                        rootview.setLayoutParams(layoutParams);    
                    }
                    // The card's slot becomes its background, and it may still be null when the
                    // image has not arrived yet.
                    rootview.setBackgroundDrawable(new BitmapDrawable(imageResources.get(position)));
                    Node node = childs.get(position);
                    if(node!=null){
                        
                        TextView account = (TextView) rootview.findViewById(R.id.account);
                        TextView accounttype = (TextView) rootview.findViewById(R.id.accounttype);
                        TextView cardnumber = (TextView) rootview.findViewById(R.id.cardnumber);
                        TextView alias = (TextView) rootview.findViewById(R.id.alias);
                        TextView state = (TextView) rootview.findViewById(R.id.state);
                        // Text sizes in sp follow the screen width in pixels: pads above 1400 px
                        // get 16 and 34, other pads 14 and 32; phones below 539 px get 10 and 20,
                        // wider phones change only the card number, and phones from 539 to 719 px
                        // keep the layout's sizes.
                        if(ActivityStore.isPad)
                        {
                            if(ActivityStore.SCREEN_W>1400)
                            {
                                account.setTextSize(16);
                                accounttype.setTextSize(16);
                                cardnumber.setTextSize(34);
                                alias.setTextSize(16);
                                state.setTextSize(16);
                            }else{
                                account.setTextSize(14);
                                accounttype.setTextSize(14);
                                cardnumber.setTextSize(32);
                                alias.setTextSize(14);
                                state.setTextSize(14);
                            }
                        }else{
                            if(ActivityStore.SCREEN_W<539)
                            {
                                account.setTextSize(10);
                                accounttype.setTextSize(10);
                                cardnumber.setTextSize(20);
                                alias.setTextSize(10);
                                state.setTextSize(10);
                            }
                            else if(ActivityStore.SCREEN_W>=900)
                            {
                                cardnumber.setTextSize(25);
                            }else if(ActivityStore.SCREEN_W>=760)
                            {
                                cardnumber.setTextSize(27);
                            }else if(ActivityStore.SCREEN_W>=720)
                            {
                                cardnumber.setTextSize(25);
                            }
                            
                        }
                        
                        // A type shows the account label beside it and an empty or missing one
                        // clears both views; the card number is written only when present, while
                        // alias and state are shown as their resource prefix followed by the
                        // attribute value, or cleared.
                        String atype = ((Element)node).getAttribute("type");
                        if(atype != null && atype.length() > 0){
                            account.setText(R.string.accounttype);
                            accounttype.setText(atype);
                        } else {
                            account.setText("");
                            accounttype.setText("");
                        }
                        
                        String cardnum = ((Element)node).getAttribute("cardnumber");
                        if(cardnum != null){
                            cardnumber.setText(cardnum);
                        } 
                        
                        String calias = ((Element)node).getAttribute("alias");
                        if(calias != null && calias.length() > 0){
                            alias.setText(context.getResources().getString(R.string.alias) + calias);
                        } else {
                            alias.setText("");
                        }
                        
                        String cstate = ((Element)node).getAttribute("state");
                        if(cstate != null && cstate.length() > 0){
                            state.setText(context.getResources().getString(R.string.state) + cstate);
                        } else {
                            state.setText("");
                        }
                    }
                    convertView=rootview;
                }
                return convertView;
            }
            
            // Items are identified only by position; getItem and getItemId carry no data.
            @Override
            public long getItemId(int position) {
                return 0;
            }
            
            @Override
            public Object getItem(int position) {
                return null;
            }
            
            // The count is the number of slots posted so far, not childs.size(), so a card appears
            // only once its slot exists.
            @Override
            public int getCount() {
                return imageResources.size();
            }
        }; 
        this.setAdapter(adapter);
    }

    /**
     * Selects the card whose value attribute equals the element's value, falling back to the first
     * card when none matches or value is empty. initPos skips setSelection when the target is
     * already chosen: value B with cards A and B selects position 1 once, and later calls leave it
     * alone.
     */
    public void initValue() {
        String initvalue = this.element.getAttribute("value");

        if (initvalue != null && initvalue.length() >= 1) {
            for (int i = 0; i < childs.size(); i++) {
                String cardValue = ((Element) childs.get(i))
                        .getAttribute("value");
                if (cardValue != null && cardValue.equals(initvalue)) {
                    if (initPos != i) {
                        this.setSelection(i);
                        initPos = i;
                    }
                    return;
                }
            }
            // No card matched, so the first card is chosen if there is one.
            if (childs.size() > 0&&initPos != 0) {
                this.setSelection(0);
                initPos = 0;
            }
        } else {
            if (childs.size() > 0&&initPos != 0) {
                this.setSelection(0);
                initPos = 0;
            }
        }
    }

    /**
     * onunload runs while element is still set; the reference is dropped before the child views
     * and bitmaps are released.
     */
    @Override
    public void unbindElement() {
        if (element != null) {
            element.onunload();
        }
        element = null;
        removeAllViewsInLayout();

        releaseResouces();

    }

    /**
     * Resets nofirst so the first selection after initialisation does not fire onchange.
     */
    @Override
    public void initComponent(Context context) {
        nofirst = false;
        this.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The selection is stored in the element before any script runs, so an onchange
                // script reads the new value; a card with no value stores an empty string.
                Element cardElement = (Element) childs.get(position);
                initPos = position;
                if (cardElement != null) {
                    String selectValue = cardElement.getAttribute("value");
                    element.setAttribute("value", selectValue == null ? ""
                            : selectValue);
                    // The first selection after initComponent only records the value; onchange
                    // runs from the second selection on.
                    if (nofirst) {
                        ((StyledDocument) element.ownerDocument).scriptExecutor
                                .execute(element,
                                        cardElement.getAttribute("onchange"));
                    } else {
                        nofirst = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        this.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A tap runs the tapped card's onclick script against the bound element, whether
                // or not that card is the selected one.
                Element cardElement = (Element) childs.get(position);
                if (cardElement != null) {
                    ((StyledDocument) element.ownerDocument).scriptExecutor
                            .execute(element,
                                    cardElement.getAttribute("onclick"));
                }
            }
        });
    }

    @Override
    public void destoryComponent() {
    }
    
    /**
     * Rewrites the texts of the card views now on screen, mapping child view i to card
     * getFirstVisiblePosition() + i and stopping at whichever runs out first, the views or childs.
     * Backgrounds are left as they are.
     */
    public void refreshAll() {
        for (int i = 0; i < this.getChildCount() && getFirstVisiblePosition() + i<childs.size(); i++) {
            View selectView = this.getChildAt(i);
            Node childNode = childs.get(getFirstVisiblePosition() + i);
            if (selectView != null&&childNode!=null) {
                TextView account = (TextView) selectView.findViewById(R.id.account);
                TextView accounttype = (TextView) selectView.findViewById(R.id.accounttype);
                TextView cardnumber = (TextView) selectView.findViewById(R.id.cardnumber);
                TextView alias = (TextView) selectView.findViewById(R.id.alias);
                TextView state = (TextView) selectView.findViewById(R.id.state);
                String atype = ((Element)childNode).getAttribute("type");
                if(atype != null && atype.length() > 0){
                    account.setText(R.string.accounttype);
                    accounttype.setText(atype);
                } else {
                    account.setText("");
                    accounttype.setText("");
                }
                
                String cardnum = ((Element)childNode).getAttribute("cardnumber");
                if(cardnum != null){
                    cardnumber.setText(cardnum);
                } 
                
                String calias = ((Element)childNode).getAttribute("alias");
                if(calias != null && calias.length() > 0){
                    alias.setText(context.getResources().getString(R.string.alias) + calias);
                } else {
                    alias.setText("");
                }
                
                String cstate = ((Element)childNode).getAttribute("state");
                if(cstate != null && cstate.length() > 0){
                    state.setText(context.getResources().getString(R.string.state) + cstate);
                } else {
                    state.setText("");
                }
            }
        }
    }

    /**
     * update VIew & UI
     */
    @Override
    public void updateComponent() {
        // Restyling is posted to the handler so callers on any thread can ask for it; nothing is
        // queued without a handler or once unbound.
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
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    /**
     * Reapplies the selection, card texts, disable flag and render state. The parent's type
     * decides the layout: inside a FrameLayout only visibility and padding are set, while any
     * other parent gets new LinearLayout params carrying gravity from align and valign plus the
     * margins.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void applyStyle() {
        if (element != null) {
            initValue();
            refreshAll();
            // parseBoolean is true only for the text true in any case, so a missing attribute
            // leaves the gallery enabled.
            boolean disable = Boolean.parseBoolean(element
                    .getAttribute("disable"));
            if (disable) {
                // Returning true consumes each touch before onTouchEvent, so a disabled gallery
                // neither scrolls nor selects.
                OnTouchListener ont = new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                };
                this.setOnTouchListener(ont);
            } else {
                // Returning false passes touches on to onTouchEvent.
                OnTouchListener ont = new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                };
                this.setOnTouchListener(ont);
            }
            element.refreshRenderState();
            if (this.getParent() != null
                    && this.getParent() instanceof FrameLayout) {
                RenderState renderState = element.getRenderState();
                // 初始化绘制style

                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();
                font = renderState.getFont();
                fontColor = renderState.getColor();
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

                // Padding is content padding plus border width plus room for the box shadow.
                int paddingleft = 0, paddingtop = 0, paddingright = 0, paddingbottom = 0;
                addwidth = 0;
                addheight = 0;
                if (padding != null) {
                    paddingleft = padding.left;
                    paddingtop = padding.top;
                    paddingright = padding.right;
                    paddingbottom = padding.bottom;
                }
                if (border != null) {
                    paddingleft = paddingleft + border.insets.left;
                    paddingtop = paddingtop + border.insets.top;
                    paddingright = paddingright + border.insets.right;
                    paddingbottom = paddingbottom + border.insets.bottom;
                }
                // Shadow room goes only on the side the offset points to, half the blur radius
                // plus the offset: radius 8, offsetY 3 and offsetX -2 give bottom round(4 + 3) = 7
                // and left round(4 + 2) = 6, so addheight is 7 and addwidth is 6.
                if (boxShadow != null) {
                    float halfradius = (float) boxShadow.getRadius() / 2f;
                    if (halfradius > 0) {
                        float shadowoffsetx = boxShadow.getOffsetX();
                        float shadowoffsety = boxShadow.getOffsetY();
                        int topadd = 0, rightadd = 0, bottomadd = 0, leftadd = 0;
                        
                        if (shadowoffsety > 0) {
                            if (halfradius + shadowoffsety > 0) {
                                bottomadd = Math.round(halfradius
                                        + shadowoffsety);
                            }
                        } else if (shadowoffsety != 0) {
                            if (halfradius - shadowoffsety > 0) {
                                topadd = Math.round(halfradius - shadowoffsety);
                            }
                        }
                        
                        if (shadowoffsetx > 0) {
                            if (halfradius + shadowoffsetx > 0) {
                                rightadd = Math
                                        .round(halfradius + shadowoffsetx);
                            }
                        } else if (shadowoffsetx != 0) {
                            if (halfradius - shadowoffsetx > 0) {
                                leftadd = Math
                                        .round(halfradius - shadowoffsetx);
                            }
                        }

                        addwidth = leftadd + rightadd;
                        addheight = topadd + bottomadd;
                        paddingleft = paddingleft + leftadd;
                        paddingtop = paddingtop + topadd;
                        paddingright = paddingright + rightadd;
                        paddingbottom = paddingbottom + bottomadd;
                    }
                }
                this.setPadding(paddingleft, paddingtop, paddingright,
                        paddingbottom);

                // Released once its values have been copied into fields.
                renderState.release();
            } else {
                // 初始化绘制style
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // New params are set on each call, so margins and gravity from an earlier call do
                // not carry over.
                this.setLayoutParams(lp);

                RenderState renderState = element.getRenderState();
                visibility = renderState.getVisibility();
                align = renderState.getAlign();
                valign = renderState.getVAlign();
                width = renderState.getWidth();
                height = renderState.getHeight();
                padding = renderState.getPaddingInsets();
                margin = renderState.getMarginInsets();
                font = renderState.getFont();
                fontColor = renderState.getColor();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();

                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }

                // 设置gravity
                int newGravity = lp.gravity;
                // 0x70 keeps the vertical gravity bits and 0x07 the horizontal ones, so align and
                // valign each change one axis; align 1 with valign 2 ends as CENTER_HORIZONTAL |
                // BOTTOM.
                if (align == 0) {
                    newGravity = (newGravity & 0x70) | Gravity.LEFT;
                } else if (align == 1) {
                    newGravity = (newGravity & 0x70) | Gravity.CENTER_HORIZONTAL;
                } else if (align == 2) {
                    newGravity = (newGravity & 0x70) | Gravity.RIGHT;
                }
                if (valign == 0) {
                    newGravity = (newGravity & 0x07) | Gravity.TOP;
                } else if (valign == 1) {
                    newGravity = (newGravity & 0x07) | Gravity.CENTER_VERTICAL;
                } else if (valign == 2) {
                    newGravity = (newGravity & 0x07) | Gravity.BOTTOM;
                }
                lp.gravity = newGravity;

                int paddingleft = 0, paddingtop = 0, paddingright = 0, paddingbottom = 0;
                addwidth = 0;
                addheight = 0;
                if (padding != null) {
                    paddingleft = padding.left;
                    paddingtop = padding.top;
                    paddingright = padding.right;
                    paddingbottom = padding.bottom;
                }
                if (border != null) {
                    paddingleft = paddingleft + border.insets.left;
                    paddingtop = paddingtop + border.insets.top;
                    paddingright = paddingright + border.insets.right;
                    paddingbottom = paddingbottom + border.insets.bottom;
                }
                if (boxShadow != null) {
                    float halfradius = (float) boxShadow.getRadius() / 2f;
                    if (halfradius > 0) {
                        float shadowoffsetx = boxShadow.getOffsetX();
                        float shadowoffsety = boxShadow.getOffsetY();
                        int topadd = 0, rightadd = 0, bottomadd = 0, leftadd = 0;
                        
                        if (shadowoffsety > 0) {
                            if (halfradius + shadowoffsety > 0) {
                                bottomadd = Math.round(halfradius
                                        + shadowoffsety);
                            }
                        } else if (shadowoffsety != 0) {
                            if (halfradius - shadowoffsety > 0) {
                                topadd = Math.round(halfradius - shadowoffsety);
                            }
                        }
                        
                        if (shadowoffsetx > 0) {
                            if (halfradius + shadowoffsetx > 0) {
                                rightadd = Math
                                        .round(halfradius + shadowoffsetx);
                            }
                        } else if (shadowoffsetx != 0) {
                            if (halfradius - shadowoffsetx > 0) {
                                leftadd = Math
                                        .round(halfradius - shadowoffsetx);
                            }
                        }

                        addwidth = leftadd + rightadd;
                        addheight = topadd + bottomadd;
                        paddingleft = paddingleft + leftadd;
                        paddingtop = paddingtop + topadd;
                        paddingright = paddingright + rightadd;
                        paddingbottom = paddingbottom + bottomadd;
                    }
                }
                this.setPadding(paddingleft, paddingtop, paddingright,
                        paddingbottom);

                // lp is the object already passed to setLayoutParams, so gravity and margins
                // written to it here are read on the next layout pass.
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

    /**
     * Focus moves here first; then the script executor decides from the last focused element
     * whether the touch may go on, and a refused touch is consumed without scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.requestFocus();
        this.requestFocusFromTouch();

        Element lastfocus = element.ownerDocument.getLastFocusElement();
        if (((StyledDocument) element.ownerDocument).scriptExecutor
                .checkCanPass(lastfocus)) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
            // A fixed low horizontal velocity keeps a fling from skipping far
            return super.onFling(e1, e2, 60, velocityY);
       }

    /**
     * Starts from the offered sizes, records them as realWidth and realHeight and grows them by
     * the shadow room; a set width or height then replaces that with an exact spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        // getMode of EXACTLY yields EXACTLY, so each size written back below is an exact spec.
        int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);

        realWidth = w;
        realHeight = h;
        w += addwidth;
        h += addheight;
        
        RenderState paRenderState = null;
        Insets paPaddingInsets = null;
        Insets paBorderInsets = null;
        // Parent padding and border count only for percentage sizes; they stay null when there is
        // no parent element.
        if (element!=null&&element.getParentElement()!=null) {
            paRenderState = element.getParentElement().getRenderState();
            paPaddingInsets = paRenderState.getPaddingInsets();
            paBorderInsets = paRenderState.getBorder().insets;
        }

        if (width != null) {
            // Type 2 is a percentage of the parent's usable size: parent width 1000, own margins
            // 10 and 10, parent padding 20 and 20 and parent border 1 and 1 give (1000 - 62) * 50%
            // = 469 for a value of 50, before the shadow room is added.
            if (width.lengthType == 2) {
                Component parentView = ((Component) element
                        .getParentElement().getView());
                if (paRenderState != null) {
                    w = (int) ((parentView.getRealWidth() - margin.left
                            - margin.right - paPaddingInsets.left - paPaddingInsets.right
                            - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
                } else {
                    w = (int) (parentView.getRealWidth() * (width.value / 100.0));
                }
            }
            // Type 1 is used as is; any other type keeps the size worked out above.
            if (width.lengthType == 1) {
                w = width.value;
            }
            // The shadow room is added to the chosen size, and the result becomes realWidth and
            // the exact spec.
            w+=addwidth;
            realWidth = w;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, specMode);
        } 
        if (height != null) {
            if (height.lengthType == 2) {
                Component parentView = ((Component) element
                        .getParentElement().getView());
                if (paRenderState != null) {
                    h = (int) ((parentView.getRealHeight() - margin.top
                            - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom
                            - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
                } else {
                    h = (int) (parentView.getRealHeight() * (height.value / 100.0));
                }
            }
            if (height.lengthType == 1) {
                h = height.value;
            }
            h+=addheight;
            realHeight = h;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, specMode);
        } 

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the selection no longer matches initPos after measuring, it is reapplied, as long as
        // there are cards.
        if(initPos!=this.getSelectedItemPosition()&&childs.size()>0)
        {
            this.setSelection(initPos);
        }
    }

    /**
     * Backgrounds are painted under the cards and the border over them, each given the same corner
     * radii and shadow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
        DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
        
        super.onDraw(canvas);

        DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
    }
    
    /**
     * Recycles each downloaded bitmap and drops the slot list and the adapter; download callbacks
     * check imageResources for null before touching it.
     */
    @Override
    public void releaseResouces() {
        margin = null;
        padding = null;
        border = null;
        font = null;
        fontColor = null;
        width = null;
        height = null;
        if(imageResources!=null)
        {
            for (Iterator<Bitmap> iterator = imageResources.iterator(); iterator.hasNext();) {
                Bitmap temp = iterator.next();
                if(temp!=null)
                {
                    temp.recycle();
                }
            }
            imageResources.clear();
            imageResources=null;
        }
        if(adapter!=null)
        {
            adapter=null;
        }
    }

    @Override
    public ArrayList<Element> getEmbedParams() {
        return null;
    }

    @Override
    public Element getBindedElement() {
        return element;
    }

}
