/*
 * Parses an XML stream into a tree of Store objects. compilexml builds the DOM with external
 * entities turned off, creates a depth-0 root Store named after the document element, and hands
 * both to createTree. createTree recurses through the elements: "data" and "source" elements each
 * become a child Store, while "sources" only passes its children to the same parent. printTree
 * walks the finished tree in pre-order and logs each node when debugging is on.
 */
package com.wellebex.mobile.dom;

import android.util.Log;

import com.wellebex.mobile.tool.ActivityStore;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;

public class CompileXml {
	public static void createTree(org.w3c.dom.Node node, Store father, int depth) {

		if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {

			// A data Store sits one level below the depth passed in. For example, a data element
			// handled with depth 0 gets depth 1, and a data element nested inside it gets depth 2.
			if (node.getNodeName().equals("data")) {

				Store store = new Store();
				store.setDepth(depth + 1);
				NodeList child = node.getChildNodes();
				for (int num = 0; num < child.getLength(); num++) {
					if (child.item(num).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {

						if (child.item(num).getNodeName().equals("caption")) {
							// An empty caption or value element has no first child, so this throws
							// NullPointerException, and compilexml then returns null.
							store.setName(child.item(num).getFirstChild()
									.getNodeValue());
						} else if (child.item(num).getNodeName().equals(
								"value")) {
							store
									.setValue(child.item(num).getFirstChild()
											.getNodeValue());
						} else if (child.item(num).getNodeName().equals("data")) {
							createTree(child.item(num), store, depth + 1);
						}

					}
				}
				// The store is attached only after its nested data children have been built.
				father.addChild(store);
				if (ActivityStore.debugon) {
					Log.v("Compiling xml", "father:" + father.getName() 
							+ " child:" + store.getName()
							+ " childSize" + store.getFirstChild().size());
				}
			}else if(node.getNodeName().equals("sources")){
				// A sources element creates no Store, so its children attach to the same father at
				// the same depth.
				NodeList child = node.getChildNodes();
				for (int num = 0; num < child.getLength(); num++) {
					if (child.item(num).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						
						createTree(child.item(num),father,depth);
						if(ActivityStore.debugon){
							Log.v("compiling xml", "create the final tree");
						}
					}
				}
				
			} else if(node.getNodeName().equals("source")){
				Store store= new Store();
				// The id comes from an attribute and is null when absent; no depth is set on this
				// store.
				store.setId(getNodeValue(node, "id"));
				NodeList child = node.getChildNodes();
				for (int num = 0; num < child.getLength(); num++) {
					if (child.item(num).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						
						// Under a root of depth 0, a data child here gets depth 2.
						createTree(child.item(num),store,depth+1);
						if (ActivityStore.debugon) {
							Log.v("Compiling xml", "father:" + father.getName()
									+ " child:" + store.getName()
									+ " childSize"
									+ store.getFirstChild().size());
						}
					}
						
					}
				father.addChild(store);
				

			}

		}

	}

//遍历树
	public static void printTree(Store store){
		Store temp ;
		if(ActivityStore.debugon){
			Log.v("compiled Xml",
				store.getName() + "depth:" + store.getDepth()
				+ "value:" + store.getValue()+ " id" + store.getId());
		}
		List<Store> tempStore = store.getFirstChild();
		for(int i = 0; i < tempStore.size(); i++){
			temp = tempStore.get(i);
			printTree(temp);
		}
		
	}
	
	public static String getNodeValue(org.w3c.dom.Node node,String key) {
        org.w3c.dom.Node nameNode = node.getAttributes().getNamedItem(key);
        // Returns null when the attribute is missing.
        return nameNode==null?null:nameNode.getNodeValue();
    }
	
	public Store compilexml(InputStream xmlSource) {
		Store root = null;

		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			// 不解析外部实体
			try {
				// If the parser rejects these features, it keeps its default entity handling.
				domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException unsupported) {
				// 解析器不支持这些特性
			}
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			org.w3c.dom.Document doc = dombuilder.parse(xmlSource);
			org.w3c.dom.Element root1 = doc.getDocumentElement();

			root = new Store();
			root.setDepth(0);
			root.setName(root1.getTagName());
			createTree(root1, root, 0);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				Log.e("comile error", String.valueOf(e.getMessage()));
			}
			return null;
		}
		return root;
	}
}
