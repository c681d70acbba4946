package com.wellebex.mobile.Exfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;

/** The contact pickers started from a page; the chosen numbers come back into the page. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	/** The phone's contacts: one without a mobile number, which the pickers leave out. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {1, "Li Lei", "+86 138-0013-8000"});
			c.addRow(new Object[] {2, "Office", "010 6666 8888"});
			c.addRow(new Object[] {3, "Han Meimei", "13900139000"});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ListView picked(String button) throws Exception {
		Pages.tap(button);
		final Activity[] picker = new Activity[1];
		assertTrue(Phone.waitFor(() -> (picker[0] = Phone.startNext()) != null, 10000));
		final ListView list = (ListView) picker[0].findViewById(android.R.id.list);
		assertTrue(Phone.waitFor(() -> list.getCount() == 2, 10000));
		return list;
	}

	@Test
	public void theChosenNumbersComeBackIntoThePage() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Pages.open("h13/contacts.hm", "one");
		ListView one = picked("one");
		one.performItemClick(one.getChildAt(1), 1, 1);
		assertTrue(Phone.waitFor(() -> "13900139000".equals(Pages.value("one")), 5000));
		assertEquals("Han Meimei", Pages.value("pname"));

		ListView several = picked("several");
		several.performItemClick(several.getChildAt(0), 0, 0);
		several.performItemClick(several.getChildAt(1), 1, 1);
		((Activity) several.getContext()).findViewById(R.id.contacts_done_button).performClick();
		assertTrue(Phone.waitFor(() -> "13800138000;13900139000".equals(Pages.value("several")), 5000));
	}
}
