/*
 * Builds a descendant selector from a space-separated chain such as "#nav .item". Each token adds
 * its weight to level, and its name without the prefix goes into selsptName with its kind in
 * selsptType.
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.tool.CommTool;

public class DescendantSelector extends Selector {
	
	public DescendantSelector(String localName){
		this.localName=localName;
		String[] nameStrings = CommTool.splitWorker(localName, ' ', false);
		int capacity = 0;
		// Walks the tokens from the last one back, so slot 0 holds the innermost selector; "#nav
		// .item" gives slot 0 "item" (class) and slot 1 "nav" (id), level 110. It stops after five
		// slots, and a token with none of the three prefixes still uses up a slot.
		for(int i= nameStrings.length-1;i>=0 && i < selsptName.length; i--,capacity++){
			if(nameStrings[i].startsWith(DOT)){
				level +=LEVEL_CLASS;
				selsptName[capacity] = nameStrings[i].substring(1);
				selsptType[capacity] = Selector.DESCENDANTSELECOTR_TYPE_CLASS;
			}else if(nameStrings[i].startsWith(ASTERISK)){
				level +=LEVEL_ELEMENT;
				selsptName[capacity] = nameStrings[i].substring(1);
				selsptType[capacity] = Selector.DESCENDANTSELECOTR_TYPE_ELEMENT;
			}else if(nameStrings[i].startsWith(POUND)){
				level+= LEVEL_ID;
				selsptName[capacity] = nameStrings[i].substring(1);
				selsptType[capacity] = Selector.DESCENDANTSELECOTR_TYPE_ID;
			}
		}
	}

}
