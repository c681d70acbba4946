/*
 * Weighs a descendant chain that ends in a pseudo selector by adding one weight per
 * space-separated token of localName. action is kept separately and takes no part in the weight.
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.tool.CommTool;

public class PseudoDescendantSelector extends PseudoSelector{
	/*PseudoDescendantSelectors中的localName以伪类选择符结尾，例如:
	 * .resultsTable  TD:hover
	 * 		 #elitist li:after
	 */

	public String action;
	
	public PseudoDescendantSelector(String localName, String action){
		this.localName = localName;
		this.action = action;
		String[]nameStrings = CommTool.splitWorker(localName, ' ', false);
		// The checks run in order, so a token starting with a dot scores 10. A token with a dot
		// inside it, such as "td.red", scores 11, even when it starts with "#". Other "#" tokens
		// score 100, and anything else scores 1. ".resultsTable TD:hover" gives 10 + 1 = 11.
		for(int i =0; i < nameStrings.length; i++){
			if(nameStrings[i].startsWith(DOT)){
				level += LEVEL_CLASS;
			}else if(nameStrings[i].indexOf(DOT)!=-1){
				level += LEVEL_UNKNOWN;
			}else if(nameStrings[i].startsWith(POUND)){
				level+= LEVEL_ID;
			}else {
				level+=LEVEL_ELEMENT;
			}
		}
	}
	
}
