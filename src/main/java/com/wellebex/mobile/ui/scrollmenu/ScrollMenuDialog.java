/*
 * Shows a full-screen dialog whose grid lists the element children of one Element as tappable menu
 * items, each with an asset image and a text label. The constructor sizes the window, inflates the
 * layout, sizes the panel and grid from the screen width, wires the close and cancel handlers,
 * then fills datesource and attaches the adapter. Tapping an item runs its onclick script in the
 * source element's document and then cancels. Tapping the outer root, or any cancel, empties the
 * views and the list and dismisses.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ScrollMenuDialog extends Dialog {
    private Element element;
    private Element sourElement;
    /**
     * Reads datesource, which is nulled on close. getItem and getItemId return placeholders, so an
     * item is found only through the tag set on its menurl view.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return datesource.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Element cr = datesource.get(position);
            View container = null;
            View menurl = null;
            View img = null;
            TextView title = null;
            // Recycled views already have their sizes, so only fresh inflations are sized. The
            // cell is a quarter of the screen width and the image a seventh; a 1080 px screen
            // gives 270 px cells and 154 px images.
            if (convertView != null) {
                container = convertView;
                menurl = container.findViewById(R.id.menurl);
                img = container.findViewById(R.id.menuimg);
                title = (TextView) container.findViewById(R.id.menutext);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Passing gridView as parent without attaching gives the view layout params, which
                // the resize below needs to be non-null.
                container = inflater.inflate(R.layout.scrollmenuitem, gridView, false);
                img = container.findViewById(R.id.menuimg);
                menurl = container.findViewById(R.id.menurl);
                title = (TextView) container.findViewById(R.id.menutext);

                ViewGroup.LayoutParams vl = container.getLayoutParams();
                vl.width = (int) ((ActivityStore.SCREEN_W ) / 4.0f);
                vl.height = (int) ((ActivityStore.SCREEN_W ) / 4.0f);
                ViewGroup.LayoutParams imgvl = img.getLayoutParams();
                imgvl.width = (int) ((ActivityStore.SCREEN_W ) / 7.0f);
                imgvl.height = (int) ((ActivityStore.SCREEN_W ) / 7.0f);
            }
            String imgString=cr.getAttribute("img");

            // The img attribute is an asset path. If it is absent, or opening or decoding throws,
            // the view's background is left as it was.
            if (imgString != null) {
                InputStream is = null;
                try {
                    is = getContext().getAssets().open(imgString);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(
                            getContext().getResources(), is);
                    img.setBackgroundDrawable(bitmapDrawable);
                } catch (Exception e) {
                } finally {
                    // Closes the stream in finally, whether or not decoding succeeded.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            title.setText(cr.getAttribute("value"));
            // The element is kept as the tag of the clickable menurl view so MenuClickListener can
            // recover it. A new listener is set on every bind.
            menurl.setTag(cr);
            menurl.setOnClickListener(new MenuClickListener());
            return container;
        }
    };
    private ArrayList<Element> datesource;
    private GridView gridView;
    private LinearLayout root;
    private LinearLayout rootclose;
    private TextView title;

    /**
     * Handles both the outer root and the item views, telling them apart by identity with
     * rootclose.
     */
    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A tap on the outer root tears down the same way as onCancel and runs no script.
            if (v == rootclose) {
                rootclose.removeAllViews();
                baseAdapter = null;
                if (datesource != null) {
                    datesource.clear();
                }
                datesource = null;
                dismiss();
            } else {
                Object obj = v.getTag();
                if (obj != null && obj instanceof Element) {
                    String actString = ((Element) obj).getAttribute("onclick");

                    // Only a non-empty onclick runs. The item takes the source element's
                    // ownerDocument so the script executes in that document. It copies grid9tab
                    // from the menu element when present and sets nativeFlag and errorFlag to "1"
                    // before executing.
                    if (actString != null && actString.length() > 0) {
                        ((Element) obj).ownerDocument = sourElement.ownerDocument;
                        if (element.getAttribute("grid9tab") != null)
                            ((Element) obj).setAttribute("grid9tab",
                                    element
                                            .getAttribute("grid9tab"));

                        ((Element) obj).setAttribute("nativeFlag", "1");
                        ((Element) obj).setAttribute("errorFlag", "1");

                        ((StyledDocument) ((Element) obj).ownerDocument).scriptExecutor
                                .execute((Element) obj, actString);
                    }
                }

                // Cancels after any item tap, even one without a script, which fires the
                // OnCancelListener teardown.
                cancel();
            }
        }

    }

    /**
     * element supplies the title and the items, and sourceElement supplies the document that
     * scripts run in. setContentView must come before the findViewById calls, and initEvent and
     * initView after them.
     */
    public ScrollMenuDialog(Context context, Element element, Element sourceElement) {
        super(context, (int) R.style.Open_dialog);
        this.element = element;
        sourElement=sourceElement;
        datesource = new ArrayList<Element>();
        setContentView(R.layout.scrollmenudialog);

        rootclose = (LinearLayout) findViewById(R.id.menuroot);
        root = (LinearLayout) rootclose.findViewById(R.id.menurl);
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) root
                .getLayoutParams();
        // Panel width is 3.3/4 of the screen width and grid height 3.26/4. A 1080 px screen gives
        // an 891 px wide panel and an 880 px tall grid.
        rootParams.width = (int) (ActivityStore.SCREEN_W * 3.3 / 4.0);
        gridView = (GridView) root.findViewById(R.id.menugrid);
        LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams) gridView
                .getLayoutParams();
        gridLayoutParams.height = (int) (ActivityStore.SCREEN_W * 3.26 / 4.0);
        gridLayoutParams.width = (int) (ActivityStore.SCREEN_W * 3.3 / 4.0);
        title = (TextView) root.findViewById(R.id.menutitle);
        initEvent();
        initView();
    }

    private void initEvent() {
        title.setText(element.getAttribute("value"));
        rootclose.setOnClickListener(new MenuClickListener());

        // Clears the views, drops the adapter and the list, then dismisses.
        this.setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                rootclose.removeAllViews();
                baseAdapter = null;
                if (datesource != null) {
                    datesource.clear();
                }
                datesource = null;
                dismiss();
            }

        });
    }

    private void initView() {

        if (element != null) {
            ArrayList<Node> chiArrayList = element.getChildNodes();
            for (Iterator<Node> itNode = chiArrayList.iterator(); itNode
                    .hasNext(); ) {
                Node node = itNode.next();
                // only element nodes become menu items
                if (node.nodeType == 1) {
                    datesource.add((Element) node);
                }
            }
            // The adapter is attached only after the list is filled, so the first layout sees
            // every item.
            gridView.setAdapter(baseAdapter);
        }
    }

    /**
     * Sets the window size on its attributes before inflating, so the dialog content is laid out
     * at full size.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup.LayoutParams lay = getWindow().getAttributes();
        setParams(lay);
        super.setContentView(layoutResID);
    }

    /**
     * Width comes from the default display's metrics and height from ActivityStore.REAL_SCREEN_H.
     */
    private void setParams(ViewGroup.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = (int) ActivityStore.REAL_SCREEN_H;
        lay.width = dm.widthPixels;
    }
}
