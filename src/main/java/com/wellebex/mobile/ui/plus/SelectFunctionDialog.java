/*
 * Shows a full-screen list built from DOM elements. Elements with children become expandable group
 * rows, and childless elements become rows with a checkbox. A group row toggles a "showchild"
 * attribute to show its direct children or to hide all descendants recursively, reaching rows
 * through each element's bound view. Checking or unchecking a leaf pushes the change straight into
 * the ListViewNoChild passed in, while the selected list only sets the initial check states. The
 * back button clears ActivityStore.launchZxing and dismisses.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.SelectFunctionStore;
import com.wellebex.mobile.ui.menu.ListViewNoChild;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectFunctionDialog extends Dialog{
	/**
	 * Receives addSelected and delSelected calls as leaf checkboxes change; only the four-argument
	 * constructor sets it.
	 */
	ListViewNoChild listview;
	/**
	 * One row is created per element in list order, so list order is screen order.
	 */
	ArrayList<Element> allfunctions;
	public SelectFunctionDialog(Context context) {
        super(context,R.style.Open_dialog);
        setContentView(R.layout.selectfunction);
    }
	/**
	 * Both constructors route through here, so the window size is adjusted before each layout is
	 * inflated.
	 */
	@Override
	public void setContentView(int layoutResID) {

		ViewGroup.LayoutParams lay = getWindow().getAttributes();
		setParams(lay);
		super.setContentView(layoutResID);
	}
	/**
	 * Writes MATCH_PARENT height and the display's pixel width into the attribute object the
	 * caller took from getWindow().getAttributes().
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		//自适应不同屏幕 
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lay.width = dm.widthPixels;
	
}
	/**
	 * selected is read only here, to set initial check states by matching ids.
	 */
	public SelectFunctionDialog(Context context,ListViewNoChild listview,ArrayList<Element> allfunctions,ArrayList<SelectFunctionStore> selected) {
        super(context,R.style.Wait_dialog);
        this.allfunctions=allfunctions;
        this.listview=listview;
        
        
        setContentView(R.layout.selectfunction);
        Window wd = getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = 1.0f;
        lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        wd.setAttributes(lp);
        Button back=(Button)this.findViewById(R.id.allfuncback);
        back.setOnClickListener(new SelectFunctionOnclick());
        
        
        LayoutInflater lif=LayoutInflater.from(context);
        LinearLayout rootView=(LinearLayout)this.findViewById(R.id.allfuncroot);
        for(Element el:allfunctions){
        	// An element with any child node gets a group row; a childless element gets a checkbox
        	// row.
        	if(el.getChildNodes().size()>0){
        		View rootview=lif.inflate(R.layout.checklistpar,rootView,false);
        		// Group rows start visible only at top level, meaning no parent or a parent named
        		// "hsml"; nested groups appear when their parent is expanded.
        		if((el.parentNode!=null)&&!"hsml".equals(el.parentNode.nodeName))
					rootview.setVisibility(View.GONE);
				else
					rootview.setVisibility(View.VISIBLE);
				// SelectFunctionContainChild reads this tag back on click, and bindView lets the
				// expand and collapse code reach the row through el.getView().
				rootview.setTag(el);
				el.bindView(rootview);
				rootView.addView(rootview);
				ImageView iv=(ImageView)rootview.findViewById(R.id.mysellogo);
				TextView text=(TextView)rootview.findViewById(R.id.mysellabel);
				// The icon name is cut at its first dot and looked up as a drawable, e.g.
				// "scan.png" becomes "scan". A missing attribute, a name with no dot or an unknown
				// name all take the fallback branch.
				String image=el.getAttribute("icon");
				if(image!=null){
					int index=image.indexOf(".");
		    		if(index!=-1){
		    			int id=context.getResources().getIdentifier(image.substring(0,index), "drawable", context.getPackageName());  
		    			if(id!=0){
		    				iv.setBackgroundResource(id);
		    			}else {
		    				iv.setBackgroundColor(android.R.color.transparent);
		    			}
		    		}else {
		    			iv.setBackgroundColor(android.R.color.transparent);
		    		}
	    			
				}else {
					iv.setBackgroundColor(android.R.color.transparent);
				}
				String textString=el.getAttribute("value");
				if(textString!=null){
					text.setText(textString);
				}
				rootview.setOnClickListener(new SelectFunctionContainChild());
        	}else {
        		View rootview=lif.inflate(R.layout.checklistchi,rootView,false);
        		// Leaves directly under a "menu" element start hidden until that group is
        		// expanded; all other leaves start visible.
        		if((el.parentNode!=null)&& "menu".equals(el.parentNode.nodeName))
        			rootview.setVisibility(View.GONE);
				else
					rootview.setVisibility(View.VISIBLE);
				el.bindView(rootview);

        		rootView.addView(rootview);
        		ImageView iv=(ImageView)rootview.findViewById(R.id.myseltlogo);
    			TextView text=(TextView)rootview.findViewById(R.id.myseltlabel);
    			CheckBox checkBox=(CheckBox)rootview.findViewById(R.id.myseltcheck);
    			// The checkbox carries the element because CheckBoxChangeListener reads the tag
    			// from the button, not from the row.
    			checkBox.setTag(el);
    			String image=el.getAttribute("icon");
    			if(image!=null){
    				int index=image.indexOf(".");
    	    		if(index!=-1){
    	    			int id=context.getResources().getIdentifier(image.substring(0,index), "drawable", context.getPackageName());  
    	    			if(id!=0){
    	    				iv.setBackgroundResource(id);
    	    			}else {
    	    				iv.setBackgroundColor(android.R.color.transparent);
    	    			}
    	    		}else {
    	    			iv.setBackgroundColor(android.R.color.transparent);
    	    		}
    			}else {
    				iv.setBackgroundColor(android.R.color.transparent);
    			}
    			String textString=el.getAttribute("value");
    			if(textString!=null){
    				text.setText(textString);
    			}
    			// The state is set before the listener is attached, so preselected items are not
    			// added to listview a second time during setup.
    			if(contains(el,selected))
    				checkBox.setChecked(true);
    			else {
    				checkBox.setChecked(false);
    			}
    			checkBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        	}
			
        }
       
    }
	/**
	 * The expanded state is stored as the string "true" in "showchild". Any other value, including
	 * an absent one, counts as collapsed, so the first click expands.
	 */
	class SelectFunctionContainChild implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Object tag=v.getTag();
			if(tag!=null){
				Element el=(Element)tag;
				if("true".equals(el.getAttribute("showchild"))){
					el.setAttribute("showchild", "false");
					closeAllChild(el);
				}
				else {
					el.setAttribute("showchild", "true");
					if(el.getView()!=null){
						View iv=el.getView().findViewById(R.id.hidelogo);
						if(iv!=null){
							iv.setBackgroundResource(R.drawable.funcshow);
						}
					}
					// Expanding reveals only direct children, and deeper rows keep their
					// visibility. Every child must be an Element, or the cast throws.
					ArrayList<Node> child=el.getChildNodes();
					for(Node no:child){
						Element ellElement=(Element)no;
						if(ellElement.getView()!=null){
							ellElement.getView().setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
	}
	class SelectFunctionOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.allfuncback){
				ActivityStore.launchZxing=false;
				SelectFunctionDialog.this.dismiss();
				
			}
		}
		
	}
	/**
	 * Performs a linear search of each store's menuid for the element's "id". A missing id or an
	 * empty list gives false, and a null list throws once an id is present.
	 */
	public boolean contains(Element element,ArrayList<SelectFunctionStore> selected){
		String id=element.getAttribute("id");
		if(id!=null){
			for(SelectFunctionStore sfs:selected){
				if(id.equals(sfs.menuid))
					return true;
			}
		}
		return false;
	}
	/**
	 * Switches this element's arrow to funchide, then for each child resets "showchild", hides its
	 * row and recurses. A child with no bound view is skipped entirely, so its descendants are not
	 * reached.
	 */
	public void closeAllChild(Element element){
		if(element.getView()!=null){
    		View iv=element.getView().findViewById(R.id.hidelogo);
    		if(iv!=null){
    			iv.setBackgroundResource(R.drawable.funchide);
    		}
    	}
		ArrayList<Node> child=element.getChildNodes();
		if(child.size()>0){
			for(Node no:child){
				Element el=(Element)no;
				el.setAttribute("showchild", "false");
				if(el.getView()!=null){
					el.getView().setVisibility(View.GONE);
					closeAllChild(el);
				}
			}
		}
	}
	class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Object obj=buttonView.getTag();
			if(obj!=null){
				Element element=(Element)obj;
				// The new store copies the element's id, icon, value and onclick attributes, while
				// removal below matches on id alone.
				if(isChecked){//add to listview
					listview.addSelected(new SelectFunctionStore(element.getAttribute("id"),element.getAttribute("icon"),element.getAttribute("value"),element.getAttribute("onclick")));
				}else {//remove from listview
					listview.delSelected(element.getAttribute("id"));
				}
			}
		}
		
	}

}
