/*
 * Stores the CSS properties of one declaration block as name-to-value pairs and prints them back
 * as a CSS block. Putting a name that is already there replaces its value, and getValue returns
 * null for a missing name.
 */
package com.wellebex.mobile.css;

import java.util.HashMap;
import java.util.Iterator;

public class StyleDeclaration{

	public HashMap<String,String> properties = new HashMap<String,String>();
	
	public StyleDeclaration()
	{
	}

	public void put(String name, String value) 
	{
		properties.put(name, value); 
	}

	public String getValue(String name) 
	{
		return properties.get(name);
	}

	public String toCssString() 
	{
		StringBuffer declaration = new StringBuffer();
		declaration.append("{");
		// HashMap order decides the order of the output, so properties need not come out in
		// insertion order. An empty map prints "{}", and one property prints as "{color:red;}".
		for (Iterator<String> keyPos = properties.keySet().iterator(); keyPos.hasNext();) {
			String key = keyPos.next();
			String value = properties.get(key);
			declaration.append(key + ":" + value + ";");
		}
		declaration.append("}");
		return declaration.toString();
	}	
}
