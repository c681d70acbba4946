/*
 * A dialog of chained Spinners, one per level of a Store tree, where each level lists the children
 * of the item chosen one level up. initBoard picks the data source, fills per-level node, caption
 * and value lists along the first branch, and adds one Spinner per level plus an OK button.
 * Choosing an item rebuilds every lower level in place and notifies its adapter, since each
 * adapter wraps its caption list directly. OK joins the selected captions with "-", looks up the
 * value at the deepest non-empty level, and hands both to XSelect.appendChar before dismissing.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.wellebex.mobile.dom.Store;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * onTouch and onKey consume every event and focus changes are ignored; initBoard registers none of
 * these listeners on its views.
 */
public class XSelectDialog extends Dialog implements View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener {

    private static final String TAG = "XSelectDialog";
    private XSelect xselect;
    private Store compiledXml;

    /**
     * node[i] holds the Store items currently offered at level i.
     */
    private List<Store>[] node;  //用于保存动态获取的Store列表

    /**
     * caption and value are parallel to node: index k at level i comes from node[i].get(k).
     */
    private List<String>[] caption;  //放置text数组
    private List<String>[] value;   //放置value数组
    private Spinner[] spin;        //生成显示字段数组
    /**
     * adapter01[i] wraps the caption[i] list object itself. Lower levels must therefore be cleared
     * and refilled in place and then notified; assigning a new list would leave the spinner
     * showing stale items.
     */
    private ArrayAdapter[] adapter01;  //生成显示数据适配器

    /**
     * Number of spinner levels. It stays 0, and the dialog gets no content, when no source is
     * found or the source is too shallow.
     */
    private int depth = 0;   //联动下拉框的级数

    public XSelectDialog(Context context) {
        super(context);
    }

    /**
     * xselect and compiledXml must be set before initBoard, which reads both.
     */
    public XSelectDialog(XSelect xselect, Context context, Store compiledXml) {
        this(context);
        this.xselect = xselect;
        this.compiledXml = compiledXml;
        this.initBoard();
        this.setTitle("请您选择");
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {

    }

    //初始化布局
    private void initBoard() {
        LinearLayout ll = new LinearLayout(this.getContext());
        ll.setBackgroundColor(R.color.xselectbg);
        ll.setPadding(0, 0, 0, 10);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.VERTICAL);

        String id = this.xselect.element.getAttribute("id");
        Store source;
        //没有id时取第一个数据源，否则按id查找
        if ((id == null || "".equals(id)) && this.compiledXml.getFirstChild().size() >= 1){
            source = (Store) this.compiledXml.getFirstChild().get(0);
        }else{
            source = this.compiledXml.getSourceById(id);
        }
        if  (null != source) {
            // The source's final depth minus one. For example, a final depth of 3 gives two
            // spinners; a final depth of 1 or less builds nothing.
            this.depth = source.getSourceFinalDepth() - 1;
            if (this.depth >= 1) {
                this.node = new ArrayList[this.depth];
                this.caption = new ArrayList[this.depth];
                this.value = new ArrayList[this.depth];
                this.spin = new Spinner[this.depth];
                this.adapter01 = new ArrayAdapter[this.depth];
                this.node[0] = new ArrayList<Store>();
                this.caption[0] = new ArrayList<String>();
                this.value[0] = new ArrayList<String>();
                // Level 0 lists the source's direct children.
                this.node[0] = source.getFirstChild();
                for (int i = 0; i < this.node[0].size(); i++) {
                    this.caption[0].add(this.node[0].get(i).getName());
                    this.value[0].add(this.node[0].get(i).getValue());
                }
                // Initially each lower level follows the first item of the level above. If that
                // level is empty, the lower level stays an empty list.
                for (int i = 1; i < this.depth; i++) {
                    this.node[i] = new ArrayList<Store>();
                    this.caption[i] = new ArrayList<String>();
                    this.value[i] = new ArrayList<String>();
                    if (this.node[(i - 1)].size() >= 1) {
                        this.node[i] = ((Store) this.node[(i - 1)].get(0)).getFirstChild();
                    }
                    for (int j = 0; j < this.node[i].size(); j++) {
                        this.caption[i].add(((Store) this.node[i].get(j)).getName());
                        this.value[i].add(((Store) this.node[i].get(j)).getValue());
                    }
                }
                //加载多联数组(N联)
                for (int i = 0; i < this.depth; i++) {
                    this.spin[i] = new Spinner(this.getContext());
                    this.adapter01[i] = new ArrayAdapter(this.getContext(),android.R.layout.simple_spinner_item, this.caption[i]);

                    // Spinner ids are the level indexes 0 to depth-1.
                    this.spin[i].setId(i);
                    LinearLayout.LayoutParams spin_LayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    spin_LayoutParams.topMargin = ActivityStore.convertPixels2dp(10);
                    spin_LayoutParams.leftMargin = ActivityStore.convertPixels2dp(20);
                    spin_LayoutParams.rightMargin = ActivityStore.convertPixels2dp(20);
                    this.spin[i].setLayoutParams(spin_LayoutParams);

                    this.spin[i].setAdapter(this.adapter01[i]);
                    this.adapter01[i].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Final copy of the level index for the listener below.
                    final int spainId = i;
                    this.spin[spainId].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The last level has nothing below it to refresh.
                            if (spainId != depth - 1) {
                                //改变+1对应的数组
                                node[(spainId + 1)] = ((Store) node[spainId].get(arg2)).getFirstChild();
                                if (caption[(spainId + 1)].size() > 0) {
                                    caption[(spainId + 1)].clear();
                                }
                                if (value[(spainId + 1)].size() > 0) {
                                    value[(spainId + 1)].clear();
                                }
                                int j;
                                for (j = 0; j < node[(spainId + 1)].size(); j++) {
                                    caption[(spainId + 1)].add(((Store) node[(spainId + 1)].get(j)).getName());
                                    value[(spainId + 1)].add(((Store) node[(spainId + 1)].get(j)).getValue());
                                }
                                adapter01[(spainId + 1)].notifyDataSetChanged();
                                // The next level is reset to its first item only when it has one.
                                if (caption[(spainId + 1)].size() >= 1) {
                                    spin[(spainId + 1)].setSelection(0);
                                }
                                //后续各级取上一级第一项的子节点
                                for (j = spainId + 2; j < depth; j++) {
                                    if (caption[j].size() > 0) {
                                        caption[j].clear();
                                    }
                                    if (value[j].size() > 0) {
                                        value[j].clear();
                                    }
                                    if (node[(j - 1)].size() > 0) {
                                        node[j] = ((Store) node[(j - 1)].get(0)).getFirstChild();
                                        for (int k = 0; k < node[j].size(); k++) {
                                            caption[j].add(((Store) node[j].get(k)).getName());
                                            value[j].add(((Store) node[j].get(k)).getValue());
                                        }
                                        adapter01[j].notifyDataSetChanged();
                                        if (caption[j].size() >= 1) {
                                            spin[j].setSelection(0);
                                        }
                                    } else {
                                        adapter01[j].notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
                    ll.addView(this.spin[i]);
                }
                //加完数据后加上确定按钮
                LinearLayout.LayoutParams ok_LayoutParams = new LinearLayout.LayoutParams(-2, -2);
                ok_LayoutParams.topMargin = ActivityStore.convertPixels2dp(10);
                Button ok = new Button(this.getContext());
                ok.setText("确  定");
                ok.setGravity(Gravity.CENTER);
                ok.setTextSize(18);
                ok.setLayoutParams(ok_LayoutParams);
                ok.setBackgroundResource(R.drawable.canbag);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String finalCaption = "";
                        String finalValue = "";
                        // Starts at the deepest level. The first empty level i moves position to
                        // i-1 and stops collecting captions. Example: with depth 3 and level 2
                        // empty, position is 1 and finalCaption is "A-B-".
                        int position = depth - 1;
                        // Sentinel used when no caption matches; the size check below then
                        // normally leaves finalValue as "".
                        int valuePosition = 999;
                        for (int i = 0; i < depth; i++) {
                            if (caption[i].size() <= 0) {
                                position = i - 1;
                                break;
                            }
                            finalCaption = finalCaption + spin[i].getSelectedItem().toString() + "-";
                        }
                        if (position > -1) {
                            for (int i = 0; i < caption[position].size(); i++) {
                                // Matching is by trimmed caption text, so with duplicate captions
                                // the first one's value is used.
                                if (((String) caption[position].get(i)).toString().trim().equals(spin[position].getSelectedItem().toString().trim())) {
                                    valuePosition = i;
                                    break;
                                }
                            }
                            if (value[position].size() > valuePosition) {
                                finalValue = ((String) value[position].get(valuePosition)).toString().trim();
                            }
                        }
                        // Drops the trailing "-", turning "A-B-" into "A-B".
                        finalCaption = finalCaption.substring(0, finalCaption.length() - 1);
                        xselect.appendChar(finalValue, finalCaption);
                        // Dismisses through the select's stored dialog field, which is this dialog
                        // once XSelect has saved it.
                        if (xselect.dialog != null) {
                            xselect.dialog.dismiss();
                        }
                    }
                });
                ll.addView(ok);
                this.setContentView(ll);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
