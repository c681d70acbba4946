/*
 * A page tree node holding a name, value, type, attribute map, child list and parent link.
 * appendChild, insertChild and insertBefore set the child's parentNode. removeChild and
 * RemoveAllNode only drop children from the list and leave their parentNode as it was. Attributes
 * start as an empty map, which Element's unbind methods may set to null.
 */
package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述页面的每一个节点
 * 
 * 
 */
public class Node {
	/**
	 * 标签类型 1 <br>
	 * 注释 8 <br>
	 * 文本值 3
	 */
	public static final int ELEMENT_NODE = 1;
	/**
	 * Values of nodeType; Element.getElementsInForm skips COMMENT_NODE children.
	 */
	public static final int TEXT_NODE = 3;
	public static final int COMMENT_NODE = 8;

	/**
	 * @uml.property name="nodeName"
	 */
	public String nodeName;
	
	public String nodeValue;
	
	public int nodeType;
	/**
	 * @uml.property name="ownerDocument"
	 * @uml.associationEnd multiplicity="(1 1)"
	 */
	public Document ownerDocument;

	/**
	 * @uml.property name="parentNode"
	 * @uml.associationEnd multiplicity="(1 1)"
	 */
	public Node parentNode;
	
	//添加属性
	public HashMap<String, String> attributes = new HashMap<String, String>();

	/**
	 * <pre>
	 * 标签的子节点
	 * 1、HomeNode下存在多个页面内容的情况 fragmentedit.hsml；
	 * 2、页面允许出现多个<body>，主要页面是在<body>里; 
	 * 3、存在多个子节点的标签  <table>等...
	 * </pre>
	 * 
	 *@uml.property  name="childNodes"     
	 */
	protected ArrayList<Node>  childNodes=new ArrayList<Node>();	
	
	
	/**
	 * 增加子Node
	 * @param el
	 */
	public void appendChild(Node el){
		this.childNodes.add(el);
		el.parentNode=this;
		
	}
	public void insertChild(int index,Node el)
	{
		this.childNodes.add(index,el);
		el.parentNode=this;
	}
	
	public boolean hasChildNodes(){		
		return childNodes.size()>0;
	}
	
	/**
	 * 删除所有的子Node
	 */
	public void RemoveAllNode(){
		this.childNodes.clear();
	}
	
	
	/**
	 * 删除指定一个的子Node
	 */
	public void removeChild(Node el){
		this.childNodes.remove(el);
	}
	
	
	/**
	 * 返回所有的子Node
	 */
	public ArrayList<Node> getChildNodes(){
		return this.childNodes;
	}		

	
	/**
	 * 返回当前节点所有子节点个数，包括子节点的子节点
	 */
	public int getAllChildSize(){
		// Counts all descendants, not the node itself. Example: two children with one child each
		// give 2 + 1 + 1 = 4.
		int size=this.childNodes.size();
		if(size>0)
		{
			for(Node node:this.childNodes){
				size+=node.getAllChildSize();
			}
		}
		return size;
	}
	
	/**
	 * 得到子节点的索引
	 * @param node
	 * @return
	 */
	public int getChildNodeIndex(Node node){
		
		return this.childNodes.indexOf(node);
	}

	public void insertBefore(Node newChild, Node refChild) {
		// A refChild that is not a child gives index -1, so newChild is appended at the end.
		int index=childNodes.indexOf(refChild);
		if(index<0)
			index=childNodes.size();
		childNodes.add(index, newChild);
		newChild.parentNode=this;
	}

	//与insertBefore相同
	public void replaceChild(Node newChild, Node refChild) {
		// Inserts newChild at refChild's index; refChild stays in the list, and newChild's
		// parentNode is not changed here.
		int index=childNodes.indexOf(refChild);
		childNodes.add(index,newChild);
	}
	
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getNodeValue() {
		return nodeValue;
	}
	public void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;
	}
	
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	
}
