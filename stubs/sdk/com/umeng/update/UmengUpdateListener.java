/* Stand-in for the Umeng update SDK (not available here): receives the answer of an update check
   (0 update available, 1 up to date, 2 no wifi, 3 timeout). */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse response);
}
