/*
 * Caches parsed styled documents in one static map keyed by a digest string, guarded both by
 * class-level synchronization and by a lock on the map.
 */
package com.wellebex.mobile.dom;

import java.util.HashMap;

public class CommonDocumentStore {
	public final static HashMap<String,StyledDocument> documentStore = new HashMap<String,StyledDocument>();
	
	public final synchronized static void put(String md5,StyledDocument document){
		synchronized (documentStore) {
			documentStore.put(md5, document);
		}
		
	}
	/**
	 * Returns null when no document was stored under the key.
	 */
	public final synchronized static  StyledDocument get(String md5){
		synchronized (documentStore) {
			return documentStore.get(md5);
		}
	}
}
