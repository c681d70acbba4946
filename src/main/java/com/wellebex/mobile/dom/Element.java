/*
 * Element models one markup tag in a document tree: its computed and inline CSS properties,
 * pseudo-class flags, a bound Android View and its script event handlers. Styles are rebuilt by
 * refreshRenderState, which picks a pseudo-class from the flags and calls findStyle; findStyle
 * runs findStyleDetails against the shared CommonStyleSheet, first for normal rules and then for
 * the pseudo-class. The style attribute and the inline properties are laid over that result. The
 * normal pass fills myownSelector, and the pseudo pass reads it, so the normal pass must come
 * first. Event methods run the script text held in the attribute of the same name through the
 * owning StyledDocument's scriptExecutor.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.css.CSSProperties;
import com.wellebex.mobile.css.CommonStyleSheet;
import com.wellebex.mobile.css.Rule;
import com.wellebex.mobile.css.Selector;
import com.wellebex.mobile.css.StyleDeclaration;
import com.wellebex.mobile.css.StyleSheet;
import com.wellebex.mobile.dom.event.ElementEventListener;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述页面的模型，与HTML标签一致，一个标签对应一个Element
 * 
 * 
 */
public class Element extends Node implements ElementEventListener{
	
	/**
	 * css属性
	 */
	protected CSSProperties cssProperties = null;
	
	/**
	 * Inline css属性，HTML中方式设置css
	 */
	protected CSSProperties inlineCSSProperties = null;
	
	/**
	 * css伪类型
	 */
	protected String pseudoName = null; // css伪类型
	
	/**
	 * 于CSS匹配重要的渲染状态
	 */
	private StyledSheetRenderState renderState;

	/**
	 * 背景管理
	 */
	public Background background;
	
	/**
	 * 简单模式背景图，非伪类
	 */
	
	public Background9 background9;
	
	/**
	 * Time in milliseconds of the last accepted call to onclick, ontop or onbottom; all three
	 * share it, so an ontop call also blocks a click that follows within spacetime.
	 */
	private long preexecute;
	/** 
	 * 渲染id属性列表
	 */
	public ArrayList<String> myownSelector = new ArrayList<String>();

	/**
	 * Element 对应的UI元素
	 */
	private View view;
	
	/**
	 * refreshRenderState turns these flags into a pseudo-class name, with focus taking priority
	 * over hover and hover over disable.
	 */
	public boolean hover = false;
	public boolean focus = false;
	public boolean disable = false;
	
	/**
	 * Minimum gap in milliseconds between throttled handler runs; because preexecute starts at 0,
	 * the first call always passes.
	 */
	private long spacetime= 100;
	
	/**
	 * 返回父节点
	 * @return
	 */
	public Element getParentElement(){
		// The cast throws ClassCastException if the parent is a Node that is not an Element; an
		// element without a parent gets null.
		return (Element)this.parentNode;
	}

	/**
	 * @return the cssProperties
	 */
	public CSSProperties getCSSProperties() {
		return cssProperties;
	}

	/**
	 * @param cssProperties
	 *            the cssProperties to set
	 */
	public void setCSSProperties(CSSProperties cssProperties) {
		this.cssProperties = cssProperties;
	}

	/**
	 * @return the inlineCSSProperties
	 */
	public CSSProperties getInlineCSSProperties() {
		return inlineCSSProperties;
	}

	/**
	 * @param inlineCSSProperties
	 *            the inlineCSSProperties to set
	 */
	public void setInlineCSSProperties(CSSProperties inlineCSSProperties) {
		// These properties are merged into cssProperties at the end of refreshRenderState, after
		// the stylesheet and style-attribute values.
		this.inlineCSSProperties = inlineCSSProperties;
	}	
	
	/**
	 * 返回Element渲染重要状态
	 * @return
	 */
	public StyledSheetRenderState getRenderState() {
		// The state is built once and cached until an unbind method resets it; building it first
		// builds the parent's state, recursively up the tree.
		if (renderState == null){
			if (parentNode != null){
				// A child of the document itself is treated as a root and gets no parent state.
				if (parentNode instanceof StyledDocument){
					renderState = new StyledSheetRenderState(null, this);
				}else {
					Element pElement =  (Element)this.parentNode;
					
					StyledSheetRenderState pStyledSheetRenderState = pElement.getRenderState();
					if (pStyledSheetRenderState != null){
						renderState = new StyledSheetRenderState(pStyledSheetRenderState, this);
					}else {
						renderState = new StyledSheetRenderState(null, this);
					}
				}
			}else {
				renderState = new StyledSheetRenderState(null, this);
			}
		}
		return renderState;
	}	
	
	/**
	 * 刷新UI接口，由于操作耗时所有耗时操作全部放到UI函数中
	 */
	public void updateView(){
		// The bound view must be a Component; a "param" element without its own view asks its
		// parent to redraw instead.
		if(view != null){
			((Component)view).updateComponent();
		}
		else if(this.nodeName!=null&&this.nodeName.equals("param"))
		{
			Element parElement=getParentElement();
			if(parElement!=null)
			{
				parElement.updateView();
			}
		}
	}
	
	/**
	 * Unlike updateView, nothing is forwarded to the parent when no view is bound.
	 */
	public void updateAllViewInterface(){
		if(view != null){
			((Component)view).updateComponent();
		}
	}	
	
	public void refreshBackground(){
		if(view != null){
			// postInvalidate may be called off the UI thread; it only schedules a redraw.
			view.postInvalidate();
		}
	}
	
	public void refreshBackground9(){
		if(view != null){
			view.postInvalidate();
		}
	}
	
	/**
	 * 绑定UI View
	 */
	public void bindView(View view){
		this.view = view;
	}
	
	/**
	 * 解除绑定UI
	 */
	public void unbindView(){
		// Computed styles and render state are dropped, but inline properties and attributes stay,
		// so refreshRenderState can rebuild the styles later.
		focus = false;
		hover = false;
		background=null;
		background9=null;
		myownSelector.clear();
		if(cssProperties!=null)
		{
			cssProperties.release();
			cssProperties = null;
		}
		renderState=null;
		if(view != null){
			((Component)view).unbindElement();
			view = null;
		}
	}
	
	public void unbindViewIncludeInline()
	{
		focus = false;
		hover = false;
		background=null;
		background9=null;
		myownSelector.clear();
		if(cssProperties!=null)
		{
			cssProperties.release();
			cssProperties = null;
		}
		// Dropping attributes too means getAttribute returns null afterwards and setAttribute
		// stores nothing until a new map is set.
		if(inlineCSSProperties!=null)
		{
			inlineCSSProperties.release();
			inlineCSSProperties = null;
		}
		if(attributes!=null)
		{
			attributes.clear();
			attributes = null;
		}
		renderState=null;
		if(view != null){
			((Component)view).unbindElement();
			view = null;
		}
	}
	
	public void unbindResources()
	{
		focus = false;
		hover = false;
		background=null;
		background9=null;
		myownSelector.clear();
		if(cssProperties!=null)
		{
			cssProperties.release();
			cssProperties = null;
		}
		if(inlineCSSProperties!=null)
		{
			inlineCSSProperties.release();
			inlineCSSProperties = null;
		}
		if(attributes!=null)
		{
			attributes.clear();
			attributes = null;
		}
		renderState=null;
		if(view != null){
			// The view is detached later on its UI thread, and the field is not cleared, so the
			// runnable reads whatever view is bound when it runs.
			view.post(new Runnable() {
				@Override
				public void run() {
					((Component)view).unbindElement();				
				}
			});
		}
	}
	
	/**
	 * @return
	 */
	public View getView(){
		return view;
	}

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void addStyleDeRule(Rule rule) {
		
	}

	/**
	 * Attach a style declaration to an element.
	 * @param styleDeclaration style to attach to element
	 */
	public void addStyle(StyleDeclaration styleDeclaration){
		if (cssProperties != null)
		{
			cssProperties.addStyleDeclaration(styleDeclaration);
		}
		else
		{
			// The property set is created on first use, so the first declaration never needs a
			// prior call.
			cssProperties = new CSSProperties();
			cssProperties.addStyleDeclaration(styleDeclaration);
		}
	}

	
	/**
	 * Collect the style declarations of the used stylesheet whose selectors
	 * match the given element name, id and class names.
	 *    *
	 * @param pseudoName pseudo-class name, or null for the normal styles
	 * @return    CSSProperties
	 * 
	 */
	public CSSProperties findStyleDetails(String elementname,String idattr, String[] classattr, String pseudoName){
		// Declarations are added in a fixed order: tag key "*name", each class ".cls", the id
		// "#id", then matching descendant selectors. For tag "div", id "main" and classes
		// {"a","b"}, the keys are "*div", ".a", ".b", "#main"; the pseudo pass appends ":hover"
		// etc. to each.
		CSSProperties result = new CSSProperties();
		StyleSheet styleSheet = CommonStyleSheet.getUsedStyleSheet();
		if(styleSheet!=null){	
			ConcurrentHashMap<String, Selector> allSelector = styleSheet.selectors;
			Selector sel = null;
			if(pseudoName == null){
				// Only the normal pass clears and refills this list; the pseudo pass reuses what
				// the latest normal pass left.
				myownSelector.clear();
				//elementname
				if(elementname!=null)
				{
					sel = allSelector.get("*"+elementname);
					if(sel != null && sel.rule != null){		
						result.addStyleDeclaration(sel.rule.style);		
					}
				}				
				//class
				if(classattr!=null)
				{
					for(String clName:classattr){	
						if(clName!=null&&classattr.length>0)
						{
							sel = allSelector.get("."+ clName);						
							if(sel != null && sel.rule != null){								
								result.addStyleDeclaration(sel.rule.style);								
							}							
						}
					}
				}				
				//id
				if(idattr!=null)
				{
					sel = allSelector.get("#" + idattr);					
					if(sel != null && sel.rule != null){						
						result.addStyleDeclaration(sel.rule.style);						
					}
				}
				//父子选择器匹配
				ArrayList<Selector> alls = CommonStyleSheet.getUsedSortSelectors();
				// Each sorted selector holds parallel step arrays: step 0 is tested on this
				// element, and later steps on its ancestors, moving outward. Types are 0 class, 1
				// id, 2 tag name.
				if(alls!=null&&alls.size()!=0)
				{
					for(Selector sels:alls)
					{
						String selname=sels.selsptName[0];	
						int seltype=sels.selsptType[0];
						boolean firstOk = false;
						switch (seltype) {
						case 0:		
							if(classattr!=null&&classattr.length>0)
							{
								loop:for(String cla1:classattr)
								{
									if(cla1.equals(selname))
									{
										firstOk=true;
										break loop;
									}
								}
							}
							break;
						case 1:					
							if(idattr!=null&&idattr.equals(selname))
							{
								firstOk=true;
							}
							break;
						case 2:					
							if(elementname!=null&&elementname.equals(selname))
							{
								firstOk=true;
							}
							break;
						}
						if(firstOk)
						{
							// The flag is reset and set again only inside the step loop, so a
							// selector with a single step never matches here.
							firstOk=false;
							Element src=getParentElement();							
							for(int i=1,len=sels.selsptName.length;i<len;i++)
							{			
								boolean thisstepok=false;
								// Climbs from the current ancestor until one matches step i; the
								// search stops at the node named "hsml", so nothing above it is
								// tested.
								while(!thisstepok&&!"hsml".equals(src.nodeName))
								{
									if(checkElementOk(src,sels.selsptType[i],sels.selsptName[i]))
									{
										thisstepok=true;
										break;
									}				
									src=src.getParentElement();								
								}
								if(thisstepok)
								{
									// Example: steps class "item", class "list", id "page" on
									// span.item inside ul.list inside div#page. Step 1 skips
									// nothing and matches ul, then moves to div; step 2 matches
									// div and is the last step, so the selector matches. A null
									// name in the next slot also ends the selector there.
									if(!(i==sels.selsptName.length-1||sels.selsptName[i+1]==null))//不是最后一步					
										src=src.getParentElement();
									else
										{	
											firstOk=true;
											break;
										}
								}
								else
								{
									break;
								}
							}
							if(firstOk)
							{
								// The selector's local name is kept so the pseudo pass can find
								// its nested pseudo-class rule.
								myownSelector.add(sels.localName);
								if(sels.rule!=null)
								{
									result.addStyleDeclaration(sels.rule.style);
								}
							}
						}
					}
				}
				
			}else{ 
				
				//伪类选择器：伪类样式与常规样式的覆盖策略：常规样式结果为基础，在此基础上覆盖id，class、element伪类
				//elementname
				if(elementname!=null)
				{
					// Same lookup order as the normal pass, with ":" plus the pseudo name added to
					// each key.
					sel = allSelector.get("*"+elementname+":"+pseudoName);
					if(sel != null&& sel.rule != null){				
						result.addStyleDeclaration(sel.rule.style);				
					}	
				}
				//class
				if(classattr!=null)
				{
					for(String clName:classattr){	
						
						if(clName!=null&&classattr.length>0)
						{
							sel = allSelector.get("."+ clName+":"+pseudoName);							
							if(sel != null && sel.rule != null){								
								result.addStyleDeclaration(sel.rule.style);								
							}	
						}
					}
				}
				//id
				if(idattr!=null)
				{
					sel = allSelector.get("#" + idattr+":"+pseudoName);					
					if(sel != null && sel.rule != null){						
						result.addStyleDeclaration(sel.rule.style);						
					}
				}				
				//后代选择器伪类
				StyleSheet neststyleSheet = CommonStyleSheet.getUsedNestStyleSheet();
				// Nested pseudo rules are keyed as a descendant selector's local name plus ":"
				// plus the pseudo name, using the names stored by the latest normal pass.
				if(neststyleSheet!=null)
				{
					ConcurrentHashMap<String, Selector> nestselector =neststyleSheet.selectors;	
					Selector nestsel = null;					
					for(String sel1 : myownSelector)
					{						
						nestsel=nestselector.get(sel1+":"+pseudoName);
						if(nestsel != null && nestsel.rule != null){						
							result.addStyleDeclaration(nestsel.rule.style);						
						}
					}
				}
			}
		}
		return result;
	}
	
	public CSSProperties findStyle(String elementname,String idattr, String[] classattr, String pseudoName){
		CSSProperties result = new CSSProperties();
		// The normal pass runs first, both to refresh myownSelector and so that pseudo
		// declarations are added after the normal ones.
		result.addProperties(findStyleDetails(elementname, idattr, classattr, null));
		if(pseudoName!=null)
		{
			result.addProperties(findStyleDetails(elementname, idattr, classattr, pseudoName));
		}
		return result;
	}
	
	/**
	 * 刷新CSS样式
	 */
	public void refreshRenderState()
	{
		String[] classNames = null;
		String classNameString;
		// With focus and hover both set, the element gets "focus"; with no flag set, only normal
		// styles are looked up.
		pseudoName = null; // update pseudo-class style
		if (this.isFocus()) {
			this.pseudoName = "focus";
		} else if (this.isHover()) {
			this
					.pseudoName = "hover";
		} else if (this.disable) {
			this.pseudoName = "disable";
		}
		classNameString=getAttribute("class");
		if(classNameString!=null)
		{
			try{
			// Splits on single whitespace characters, so "a  b" gives "a", "", "b"; if splitting
			// throws, the whole string is used as one class name.
			classNames= classNameString.split("\\s");
			}
			catch(Exception ex)
			{
				classNames=new String[]{classNameString};
			}
		}
		CSSProperties props = findStyle(getNodeName(), getAttribute("id"), classNames,pseudoName);
		String style = getAttribute("style");
		
		// Each "name:value" part is split at its first colon and trimmed. "color: red; width:10"
		// sets color=red and width=10, and "a:b:c" sets a to "b:c"; parts without a colon are
		// ignored.
		if (style != null) {
			int pos;
			
			if (style.indexOf(";") != -1)
			{			
				String[] strs = style.split(";");
				for (int i = 0; i < strs.length; i++) {
					pos = strs[i].indexOf(":");
					if (pos != -1)
					{
						props.setPropertyValue(strs[i].substring(0, pos)
								.trim(), strs[i].substring(pos + 1).trim());
					}
	
				}
			}
			else
			{
				pos = style.indexOf(":");
				if (pos != -1)
				{
					props.setPropertyValue(style.substring(0, pos).trim(),
							style.substring(pos + 1).trim());
				}
			}
		}
		if(cssProperties!=null)
		{
			// The old property set is released before being replaced by the newly built one.
			cssProperties.release();
			cssProperties = null;
		}
		cssProperties = props;
		if(inlineCSSProperties!=null)
		{
			// Inline properties go in last, after the stylesheet and the style attribute.
			cssProperties.addProperties(inlineCSSProperties);
		}
		
	}	
	
	public boolean isHover() {
		return this.hover;
	}

	public boolean isDisable() {
		return disable;
	}
	
   public boolean isFocus(){
	   return focus;
	   
   }
   
	public String getTagName() {
		return this.nodeName;
	}

	public String getAttribute(String name)
	{		
		// Returns null both for a missing attribute and after the attribute map has been dropped.
		return (attributes!=null)? attributes.get(name):null;
	}
	
	public void removeAttribute(String name)
	{
		if(attributes!=null)
		{
			attributes.remove(name);
		}
	}
	
	public void setAttribute(String name, String value) {
		if (attributes != null) {
			attributes.put(name, value);
		}
		// name and value must not be null here. Only disable="true" sets the flag; any other value
		// leaves it as it was.
		if (name.length()>0&&value.length()>0)
		{
			if(name.equals("disable"))
		    {
				if(value.equals("true"))
				{
					ondisable();
				}			    	
		    }
		}
			
	}
   
	/**
	 * 根据id获取当前Element的子Element
	 */
	public Element getSubElementByID(String idchild){	
		// Searches direct children only and casts each one to Element.
		String idvalue = null;
		Element element = null;
		for(Node node:this.childNodes){	
			element = (Element) node;
			idvalue = element.getAttribute("id");	
			if(idvalue != null && idvalue.equals(idchild)){
				return element;
			}
		}
		return null;
	}
	
	/**
	 * 查找含有name属性值的子节点
	 * @return
	 */
	public List<Element> getElementsInForm(){
		// Nested "form" children and comment nodes are skipped entirely. A child with a name
		// attribute is taken without looking inside it; otherwise its descendants are searched by
		// getElementsByAttribute, which does not skip forms.
		List<Element> result=new ArrayList<Element>();
		Element el=null;
		for(Node node:this.childNodes){
			el=(Element)node;
			if(el.nodeType==Node.COMMENT_NODE)
				continue;
			if(el.nodeName!=null&&el.nodeName.equals("form"))
				continue;
			if(el.getAttribute("name")!=null)
			{
				result.add(el);
			}
			else 
			{
				List<Element> subresult=el.getElementsByAttribute("name");
				if(subresult.size()>0)
				{
					result.addAll(subresult);
				}
				subresult.clear();
			}		
		}
		return result;
	}
	
	/**
	 * Depth-first search that stops descending at a match: if a div and a nested input both have
	 * the attribute, only the div is returned.
	 */
	public List<Element> getElementsByAttribute(String attrName){
		List<Element> result=new ArrayList<Element>();
		Element el=null;
		for(Node node:this.childNodes){
			el=(Element)node;
			if(el.getAttribute(attrName)!=null)
			{
				result.add(el);
			}
			else 
			{
				List<Element> subresult=el.getElementsByAttribute(attrName);
				if(subresult.size()>0)
				{
					result.addAll(subresult);
				}
				// The matches are already copied into result, so clearing only empties the
				// temporary list.
				subresult.clear();
			}		
		}
		return result;
	}
	
	/**
	 * Same pattern as getElementsByAttribute, matching on the node name; descendants of a matching
	 * element are not included.
	 */
	public List<Element> getElementsByTagName(String name){
		List<Element> result=new ArrayList<Element>();
		Element el=null;
		for(Node node:this.childNodes){
			el=(Element)node;
			if(el.getNodeName()!=null&&el.getNodeName().equals(name))
			{
				result.add(el);
			}
			else 
			{
				List<Element> subresult=el.getElementsByTagName(name);
				if(subresult.size()>0)
				{
					result.addAll(subresult);
				}
				subresult.clear();
			}		
		}
		return result;
	}
	
	/**
	 * 得到当前节点的所有后代节点
	 * @param element 当前节点
	 * @return
	 */
	public List<Element> getDescendantElements(Element element)
	{		
		// Works on the argument, not on this, and returns every Element below it in pre-order;
		// child nodes that are not Elements are skipped instead of cast.
		List<Element> descendants = new ArrayList<Element>();
		
		List<Node> childNodes = element.getChildNodes();
		
		for (Node node: childNodes) {
			if (node instanceof Element) {
				Element el = (Element) node;
				
				descendants.add(el);
				
				// 后代节点的后代
				List<Element> elchildeElements = getDescendantElements(el);
				
				descendants.addAll(elchildeElements);
			}
		}
		
		return descendants;
	}
	
	/**
	 * 判断节点间的关系-祖宗(递归找父元素)
	 * @param el 要判断的节点
	 * @return
	 */
	public boolean isPosterity(Element el)
	{
		// Returns true only when el is a strict ancestor of this element; passing this itself
		// returns false.
		Element tempElement = this;
		
		while (true) {
			tempElement = tempElement.getParentElement();
			
			if (tempElement == null) {
				return false;
			}else {
				if (el == tempElement) {
					return true;
				}
			}
		}
		
	}
	
	public String removePseudoTag(String name){
		int  pseudotagIndex;
		// Cuts at the first colon: "a:hover" becomes "a", and a name without a colon is returned
		// unchanged.
		if(name.contains(":"))
		{
			pseudotagIndex=name.indexOf(":");				
			name=name.substring(0, pseudotagIndex);
		}
		return name;
	}
	
	public void ready() {
		return ;
		
	}
	
	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onload()
	 */
	@Override
	public void onload() {
		return;
		
	}
	
	public void onhsmlload() {
		// Runs the script in the "onload" attribute; the interface's onload method itself does
		// nothing.
		String eventString = this.getAttribute("onload");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onunload()
	 */
	@Override
	public void onunload() {
		return;		
	}
	

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onclick()
	 */
	@Override
	public void onclick() {
		long temp=System.currentTimeMillis();	
		// Throttle: with a click at t=1000 accepted, a click at 1080 (gap 80) is ignored and one
		// at 1101 runs. The timestamp moves even when no onclick attribute exists.
		if(temp-preexecute>spacetime)
		{
			preexecute=temp;
			String eventString = this.getAttribute("onclick");
		if(eventString != null){	
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	 }

    }
	
	@Override
	public void onfocus() {
		// Focus clears disable, so a later refreshRenderState picks the "focus" pseudo-class.
		focus = true;
		disable = false;
		String eventString = this.getAttribute("onfocus");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	
	
	//这里要做一些cssProperties的处理
	public void ondisable() {
		// Only the flag changes; styles follow on the next refreshRenderState.
		disable = true;		
	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onblur()
	 */
	@Override
	public void onblur() {
		// Clears both focus and disable before running the handler script.
		focus = false;
		disable = false;
		String eventString = this.getAttribute("onblur");
		if(eventString != null){
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onkeypress()
	 */
	@Override
	public void onkeypress() {
		
		String eventString = this.getAttribute("onkeypress");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
		
	}
	
	public void onselect() {
		
		String eventString = this.getAttribute("onselect");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onsubmit()
	 */
	@Override
	public void onsubmit() {
		
		String eventString = this.getAttribute("onsubmit");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.wellebex.mobile.dom.event.ElementEventListener#onscroll()
	 */
	@Override
	public void onscroll() {
		
		String eventString = this.getAttribute("onscroll");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
		
	}
	
	public void onchanged() {
		
		// The handler text comes from the "onchange" attribute, not "onchanged".
		String eventString = this.getAttribute("onchange");
		if(eventString != null){			
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
		
	}
	
	public void onclose(){
		String eventString = this.getAttribute("onclose");
		if(eventString != null){
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	
	public void onopen(){
		String eventString = this.getAttribute("onopen");
		if(eventString != null){
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}

	public void onleft(){
		String eventString = this.getAttribute("onleft");
		if(eventString != null){
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	
	public void onright(){
		String eventString = this.getAttribute("onright");
		if(eventString != null){
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
		}
	}
	
	public void ontop(){
		long temp=System.currentTimeMillis();	
		// Uses the same timestamp as onclick and onbottom, so a recent click also suppresses this
		// event.
		if(temp-preexecute>spacetime)
		{
			preexecute=temp;
			String eventString = this.getAttribute("ontop");
			if(eventString != null){
				((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
			}
		}
	}
	
	
	public void onbottom(){
		long temp=System.currentTimeMillis();	
		if(temp-preexecute>spacetime)
		{
			preexecute=temp;
			String eventString = this.getAttribute("onbottom");
			if(eventString != null){
				((StyledDocument) this.ownerDocument).scriptExecutor.execute(this, eventString);
			}
		}
	}
	/**
	 * <pre>
	 * 校验元素是否匹配选择器的一步(type: 0 class, 1 id, 2 标签名)
	 * @return 匹配时为true
	 * </pre>
	 */
	public boolean checkElementOk(Element element,int type,String name){
		// A null element never matches, and an unknown type leaves the result false.
		boolean checkok=false;		
		if(element!=null){
				String[] classNames = null;
				String classNameString;
				classNameString=element.getAttribute("class");
				if(classNameString!=null)
				{
					try{
						// Class names are split exactly as in refreshRenderState, so a class step
						// matches any single whitespace-separated entry.
						classNames= classNameString.split("\\s");
					}
					catch(Exception ex)
					{
						classNames=new String[]{classNameString};
					}
				}
				String id = element.getAttribute("id");				
				String elementName=element.getNodeName();
			
				//先判断当前Element是否匹配
				switch (type) {
				case 0:					
					if(classNames!=null&&classNames.length>0)
					{
						for(String cla:classNames)
						{
							if(cla.equals(name))
							{
								checkok=true;
								break;
							}
						}
					}
					break;
				case 1:					
					if(id!=null&&id.equals(name))
					{
						checkok = true;
					}
					break;
				case 2:					
					if(elementName!=null&&elementName.equals(name))
					{
						checkok = true;
					}
					break;
				}
				
		}
		return checkok;
	}
}
