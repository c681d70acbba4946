/*
 * Tree node holding a name, value, id and a caller-set depth, with an ordered list of child nodes.
 * Name searches walk the subtree depth-first through private recursive helpers. The helpers write
 * their hit into the shared searchChildResult field, which the public wrappers reset first and
 * then read back. Other queries follow the first-child chain or scan every descendant for the
 * largest depth field.
 */
package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Store {
	private String name = "";
	private String value = "";
	private String id="";
	private int depth = 0;
    private int sourceDepth = 0;
	private List<Store> child = new ArrayList<Store>();
	/**
	 * Scratch result written by the recursive name searches; it holds the children of the last
	 * matching node, not a copy.
	 */
	private List<Store> searchChildResult = new ArrayList<Store>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<Store> getFirstChild() {
		return child;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void addChild(Store value) {
		child.add(value);
	}
	public void setDepth(int depth)
	{
		this.depth = depth;
	}
	public int getDepth()
	{
		return depth;
	}
	private void clearSearchChildResult() {
		// the previous result may be a node's own child list, so it is replaced rather than emptied
		searchChildResult = new ArrayList<Store>();

	}

	private void getChildByNameMethod(Store store, String name) {
		if (store.child.size() >= 1) {
			Iterator<Store> temp = store.child.iterator();
			while (temp.hasNext()) {
				Store tempValue = temp.next();
				// A match stops descent into that node, and a later match overwrites an earlier
				// one. If A, named x, has children [p], and a later sibling B has a child C named
				// x with children [q, r], the result is [q, r].
				if (tempValue.name != null && tempValue.name.equals(name)) {
					searchChildResult = tempValue.child;
				} else{
					getChildByNameMethod(tempValue, name);
				}
			}

		}

	}
	private void getChildByNameInDepthMethod(Store store, String name, int depth) {
		if (store.child.size() >= 1) {
			Iterator<Store> temp = store.child.iterator();
			while (temp.hasNext()) {
				Store tempValue = temp.next();
				if (tempValue.name != null && tempValue.name.equals(name) && tempValue.depth == depth) {
					searchChildResult = tempValue.child;
				} else{
					 getChildByNameInDepthMethod(tempValue, name, depth); 
				}
			}

		}

	}
	public List<Store> getChildByName(String name) {
		clearSearchChildResult();
		getChildByNameMethod(this, name);
		// Null both when nothing matched and when the matching node has no children.
		return (searchChildResult.size() > 0) ? searchChildResult : null;
	}
	
	public int getFirstSourceDepth(){
		int depth = this.depth;
		Store child = this;
		while(child.child.size()>0){
			child = child.child.get(0);
			depth = child.depth;
		}
		return depth;
	}
	public List<Store> getChildByNameInDepth(String name, int depth) {
		clearSearchChildResult();
		getChildByNameInDepthMethod(this, name, depth);
		return (searchChildResult.size() > 0) ? searchChildResult : null;
	}

	/**
	 * Searches only direct children, comparing ids with equals, and returns null when none
	 * matches.
	 */
	public Store getSourceById(String id) {
			Iterator<Store> sou = getFirstChild().iterator();
			Store temp;
			while (sou.hasNext()) {
				temp = sou.next();
				if (temp.getId().equals(id)) {
					return temp;
				}
			}

		return (temp = null);
	}

	public int getDepthById(String id) {
		int i = 0;
		Store temp = this.getSourceById(id);
		while (temp.child.size() > 0) {
			temp = temp.child.get(0);
			i++;
		}
		return i;
	}

	public void getSourceDepthMethod(Store source) {
		if(sourceDepth < source.depth) sourceDepth = source.depth;
		List<Store> sourceChild = source.child;
        for(int i=0;i<sourceChild.size();i++)
        {
        	getSourceDepthMethod(sourceChild.get(i));
        }
		
	}
	
	public  int getSourceFinalDepth()
	{
		// The reset is needed because getSourceDepthMethod only ever raises the field, so the
		// result is never below 0.
		sourceDepth = 0;
		getSourceDepthMethod(this);
		return sourceDepth;
	}
}
