/*
 * Represents a parsed page as a flat list of every node together with a list of layout details for
 * each component. addNode and insertChild fill allNodes, and the lookup methods scan that list in
 * order, matching by type, id, menu id, frame name or tag. Most lookups lock the document and then
 * allNodes, so they do not interleave with removeChild. The position methods keep one
 * ComponentDetails per component under a lock on posCompDetailsList. setCompDetails places a
 * container's entry ahead of the entries of its child components.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.render.ComponentDetails;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.Container;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Document 表示整个document对象
 */
public class Document extends Element{
	
	public URI url;
	public Element documentElement;
	protected HSRendererContext rendererContext=null;
	/**
	 * Holds every node of the page flat, not only direct children, and all the lookups scan it.
	 */
	protected ArrayList<Node> allNodes = new ArrayList<Node>();
	/**
	 * Guarded by locking on the list itself in the methods below.
	 */
	private List<ComponentDetails> posCompDetailsList = new ArrayList<ComponentDetails>();
	public View bindView;
	private Element lastfocusElement;
	
	public Document() {
	}
	
	public Document(HSRendererContext renderContext) {
		this.rendererContext = renderContext;
	}
	
	/**
	 * 获取renderContext对象
	 * @return
	 */
	public HSRendererContext getRendererContext(){
		return this.rendererContext;
	}

	public void setLastFocusElement(Element element){
		this.lastfocusElement = element;
	}
	
	public Element getLastFocusElement(){
		return this.lastfocusElement;
	}

	/**
	 * Detaches the bound component from this document and drops the reference; calling it again
	 * when nothing is bound does nothing.
	 */
	@Override
	public void unbindView() {
		if(bindView !=null)
		{  
			Component component = (Component)bindView;
	    	component.unbindElement();
			bindView = null;
		}
	}
	
	/**
	 * Also marks this document as the node's owner, so nodes should come in through here and not
	 * through the list directly.
	 */
	public void addNode(Node node)
	{
		this.allNodes.add(node);
		node.ownerDocument=this;
	}
	
	public ArrayList<Node> getAllNodes()
	{
		return this.allNodes;
	}
	
	public void removeAllNodes(){
		this.allNodes.clear();
		
	}
	
	public Element getDocumentElement() {
		return this.documentElement;
	}
	
	/**
	 * Returns the first element in list order whose id attribute equals elementId, or null.
	 */
	public synchronized Element getElementById(String elementId)
	{
		synchronized (allNodes) {
			
			Element resultElement = null;
			for (Node node:this.allNodes) {
				if (node instanceof Element) {
					Element el = (Element) node;

					String id = el.getAttribute("id");
					if (id != null && id.equals(elementId)) {

						resultElement = el;

						break;
					}

				}
			}

			return resultElement;
		}
		
	}
	
	/**
	 * Has no break, so with duplicate menu ids the last matching element in the list wins.
	 */
	public synchronized  Element getElementByMenuId(String menuid)
	{
		synchronized (allNodes) {
			Element resultElement = null;

			for (Node node : this.allNodes) {
				if (node instanceof Element) {
					Element el = (Element) node;

					String id = el.getAttribute("menuid");

					if (id != null && id.equals(menuid)) {
						resultElement = el;
					}

				}
			}
			return resultElement;
		}
		
	}
	
	
	
	/**
	 * Returns -1 when the node is not in the list.
	 */
	public int getNodeIndex(Node nl){
		return this.allNodes.indexOf(nl);
	}
	/**
	 * Inserts into the flat node list and throws IndexOutOfBoundsException when index is outside 0
	 * to the list size.
	 */
	@Override
	public void insertChild(int index, Node el)
	{
		this.allNodes.add(index, el);
	}
	
	 public synchronized void removeChild(int index) 
	 { 
		 synchronized (allNodes) {
			// An index outside the list throws IndexOutOfBoundsException before anything is
			// unbound. Element nodes release their resources before they leave the list.
			Node childNode = allNodes.get(index);
			 // 1 表示元素节点
			 if(childNode!=null && childNode.nodeType==1){
				 Element child  = (Element)childNode;
				 child.unbindResources();
			 }
				this.allNodes.remove(childNode);
		}
	 }
		
	/**
	 * Like getElementByMenuId, this returns the last iframe with that name and not the first.
	 */
	public synchronized Element getFrameByName(String name)
	{
		synchronized (allNodes) {
			Element element= null;
			for(Node node: allNodes)
			{
				if(node instanceof IframeElement)
				{
				Element el = (Element)node;
				String frameName = el.getAttribute("name");
				if(frameName != null && frameName.equals(name))
				{
					element =el;
				}
				}
			}
			return element;
		}
	}
	/**
	 * Returns a new list, so callers can change it without touching allNodes.
	 */
	public synchronized List<Element> getAllFrames()
	{
		synchronized (allNodes) {
			List<Element> elements = new ArrayList<Element>();
			for(Node node : allNodes)
			{
				if(node instanceof IframeElement)
				{
					elements.add((IframeElement)node);
				}
			}
			return elements;
		}
	}
	public synchronized List<Element> getAllScripts()
	{
		synchronized (allNodes) {
			List<Element> elements = new ArrayList<Element>();
			for(Node node : allNodes)
			{
				if(node instanceof ScriptElement)
				{
					elements.add((ScriptElement)node);
				}
			}
			return elements;
		}
	}
	
	/**
	 * Returns the first script in list order with a matching id, or null.
	 */
	public synchronized ScriptElement getScriptById(String elementId)
	{
		synchronized (allNodes) {
			ScriptElement element = null;

			for (Node node : allNodes) {
				if (node instanceof ScriptElement) {
					ScriptElement el = (ScriptElement) node;
					String id = el.getAttribute("id");
					if (id != null && id.equals(elementId)) {
						element = el;
						break;
					}
				}
			}
			return element;
		}
	}
	
	/**
	 * Tag names are compared with equals, so matching is case-sensitive; "DIV" does not find
	 * "div".
	 */
	public synchronized List<Element> getElementsByTagName(String tagname)
	{
		synchronized (allNodes) {
			List<Element> elements = new ArrayList<Element>();
			for (Node node : allNodes) {
				if (node instanceof Element) {
					Element el = (Element) node;
					if (el.getTagName() != null
							&& el.getTagName().equals(tagname))
						elements.add(el);
				}
			}

			return elements;
		}
		
	}

	/**
	 * Returns only the first element with the tag name, or null, instead of a list.
	 */
	public synchronized Element getElementsByTagName2(String tagname) {
		synchronized (allNodes) {
			Element theElement = null;
			for (Node node : allNodes) {
				if (node instanceof Element) {
					Element el = (Element) node;
					if (el.getTagName() != null
							&& el.getTagName().equals(tagname)) {
						theElement = el;
						break;
					}
				}
			}

			return theElement;
		}
	}
	
/************************Postion****************************************/
	
	/**
	 * 添加Component的信息到List当中
	 * @param compDetails 组件信息
	 */
	public void addCompDetails(ComponentDetails compDetails){
		// Finds an entry through ComponentDetails equality and overwrites it in place, so list
		// order is kept; when nothing is equal the entry goes at the end.
		synchronized (posCompDetailsList) {
			if(posCompDetailsList.contains(compDetails)){
				int index = posCompDetailsList.indexOf(compDetails);
				posCompDetailsList.set(index, compDetails);
			}else{
				posCompDetailsList.add(compDetails);
			}
		}
	}
	
	/**
	 * 设置Component的详细信息
	 * 
	 * @param component
	 *            Component组件
	 * @param newCompDetails
	 *            组件详细信息
	 */
	public void setCompDetails(Component component,
			ComponentDetails newCompDetails) {
		synchronized (posCompDetailsList) {
			boolean exist = false;
			Component com1;
			int size = posCompDetailsList.size();

			for (int i = 0; i < size; i++) {
				// Compares by identity and does not stop at the first hit, so every entry for this
				// component is replaced.
				if (posCompDetailsList.get(i).getComponent() == component) {
					posCompDetailsList.set(i, newCompDetails);
					exist = true;
				}
			}

			// With no entry yet, a container's details go in just before the entry of its first
			// child node that has a bound component. That puts a parent ahead of its children; the
			// method returns at once so only one entry is added.
			if (!exist) {
				if (component instanceof Container) {
					List<Node> childList = component.getBindedElement().getChildNodes();
					for (Node node : childList) {
						// Each child node is cast to Element and its view to Component, so other
						// node or view types throw ClassCastException here.
						View view = ((Element) node).getView();
						if (view != null) {
							com1 = (Component) view;
							for (int i = 0; i < size; i++) {
								if (posCompDetailsList.get(i).getComponent() == com1) {
									posCompDetailsList.add(i, newCompDetails);
									return;
								}
							}
						}
					}
					// Used when no child of the container has an entry yet, and also for
					// components that are not containers.
					posCompDetailsList.add(newCompDetails);
				} else {
					posCompDetailsList.add(newCompDetails);
				}

			}
		}
	}
	
	/**
	 * 获取Component的详细信息
	 * 
	 * @param component
	 *            Component组件
	 * @return 组件的详细信息
	 */
	public ComponentDetails getCompDetails(Component component) {
		// Matches by identity, returning the first entry for this component or null.
		synchronized (posCompDetailsList) {
			ComponentDetails compDetails = null;
			Iterator iterator = posCompDetailsList.iterator();
			while (iterator.hasNext()) {
				ComponentDetails compDetails_ = (ComponentDetails) iterator
						.next();
				if (compDetails_.getComponent() == component) {
					compDetails = compDetails_;
					break;
				}
			}
			return compDetails;
		}
	}
	
	/**
	 * 获取Component的List
	 * 
	 * @return List
	 */
	public List<ComponentDetails> getPositionComponentsList() {
		// Returns the live list without locking, so callers that iterate it should lock on it as
		// the methods here do.
		return posCompDetailsList;
	}

	/**
	 * 清空Component的List
	 */
	public void clear() {
		// Clears only the position details; allNodes and the bound view stay as they are.
		synchronized (posCompDetailsList) {
			posCompDetailsList.clear();
		}
	}
	
	
	
	

}
