/*
 * Lets the user tick several phone contacts and returns their numbers, joined by a separator the
 * caller supplies, to the script layer. onCreate starts a GetContacts worker that reads the
 * contacts provider into contactsList and then signals updateListHandler. That handler dismisses
 * the progress dialog, binds baseAdapter, and shows an error dialog if nothing was read.
 * searchList is the filtered copy the adapter draws; the search button and TextSearchWatcher
 * rebuild it from contactsList by substring match. Ticked rows are kept in getcontactsList, and
 * the done button extracts and joins their numbers, posts them to the ScriptExecutor's translate
 * handler, and finishes.
 */
package com.wellebex.mobile.Exfunction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.CommTool;

import java.util.ArrayList;

public class ReadMultipleSMSActivity extends ListActivity implements
		View.OnClickListener {
	/**
	 * Shared by the initial load and by the search button; each new dialog replaces the reference.
	 */
	private ProgressDialog proDialog;
	private Button okbtn;
	private Button search;
	private Button all;
	private EditText searchInput;
	Thread getcontacts;
	/**
	 * Every usable contact read, one string per phone row, formatted as name, newline, showText,
	 * number; it is never filtered.
	 */
	ArrayList<String> contactsList;
	/**
	 * Full text of each ticked row, in the order ticked; rows are matched to it by string
	 * equality, not by position.
	 */
	ArrayList<String> getcontactsList;
	/**
	 * Rows currently shown by baseAdapter; a subset of contactsList after a search.
	 */
	ArrayList<String> searchList;
	private final int UPDATE_LIST = 1;
	/**
	 * Number of ticks shown on the done button; it goes up on each tick and down on each untick.
	 */
	private int selectNum = 0;
	/**
	 * Separator placed between returned numbers, read from the "spilt" intent extra.
	 */
	private String spilt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts);
		search = (Button) findViewById(R.id.searchbtnm);
		search.setOnClickListener(this);
		all = (Button) findViewById(R.id.all);
		all.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.searchinput);
		searchInput.addTextChangedListener(new TextSearchWatcher());
		contactsList = new ArrayList<String>();
		getcontactsList = new ArrayList<String>();
		searchList = new ArrayList<String>();
		// The starting intent must carry extras, because getExtras() is dereferenced without a
		// null check.
		spilt = getIntent().getExtras().getString("spilt");
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		// In multiple-choice mode the list toggles a row's check state on each tap, and
		// onListItemClick reads that state.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		okbtn = (Button) findViewById(R.id.contacts_done_button);
		okbtn.setOnClickListener(this);
		// Contacts are read off the UI thread, and the result comes back through
		// updateListHandler.
		getcontacts = new Thread(new GetContacts());
		getcontacts.start();
		proDialog = ProgressDialog.show(this, getResources().getString(
				R.string.progressing), getResources().getString(
				R.string.waiting), true, true);

	}

	/**
	 * Shown when no usable contact was read. Both the OK button and any key press broadcast
	 * com.wellebex.readSMS with an empty readResult and close the activity.
	 */
	public void showMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alertPromptTitle);
		builder.setMessage(R.string.readerror);
		builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent brocastIntent = new Intent();
				brocastIntent.setAction("com.wellebex.readSMS");
				brocastIntent.putExtra("readResult", "");
				sendBroadcast(brocastIntent);
				finish();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Intent brocastIntent = new Intent();
				brocastIntent.setAction("com.wellebex.readSMS");
				brocastIntent.putExtra("readResult", "");
				sendBroadcast(brocastIntent);
				finish();
				return false;
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	class GetContacts implements Runnable {
		public void run() {
			// API level 5 and above read ContactsContract phone rows, one per number; older levels
			// read Contacts.People. Both are sorted by sort_key.
			boolean newapi = Build.VERSION.SDK_INT >= 5 ? true
					: false;
			Uri contentUri;
			String id_field;
			String name_field;
			String number_field;
			if (newapi) {
				contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				id_field = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
				name_field = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
				number_field = ContactsContract.CommonDataKinds.Phone.NUMBER;
			} else {
				contentUri = Contacts.People.CONTENT_URI;
				id_field = Contacts.People._ID;
				name_field = Contacts.People.DISPLAY_NAME;
				number_field = Contacts.People.NUMBER;
			}
			ContentResolver cr = getContentResolver();
			Cursor phone = cr.query(contentUri, new String[] { id_field,
					name_field, number_field }, null, null, "sort_key");

			while (phone != null && phone.moveToNext()) {
				// The contact id is read but its value is discarded.
				phone.getString(phone.getColumnIndex(id_field));
				String displayName = phone.getString(phone
						.getColumnIndex(name_field));
				String PhoneNumber = phone.getString(phone
						.getColumnIndex(number_field));
				// Rows for which phoneNumberDeal returns null are skipped. Example: name "Ann" and
				// a cleaned number "123" give "Ann\n" + showText + "123".
				String phoneNum = CommTool.phoneNumberDeal(PhoneNumber);
				if (phoneNum != null) {
					contactsList.add(displayName + "\n" + showText + phoneNum);
				}
			}
			if (phone != null) {
				phone.close();
			}
			// Exactly one UPDATE_LIST is sent after the cursor closes, including when zero rows
			// were added.
			Message msg1 = new Message();
			msg1.what = UPDATE_LIST;
			updateListHandler.sendMessage(msg1);
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler updateListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				updateList();
				// Checked after updateList, so the empty list is bound behind the error dialog.
				if (contactsList.size() < 1) {
					showMessage();
				}
				break;
			}
		}
	};

	/**
	 * A copy is used so that clearing and refilling searchList during a search never alters
	 * contactsList.
	 */
	void updateList() {
		if (contactsList != null) {
			searchList = new ArrayList<String>(contactsList);
			setListAdapter(baseAdapter);
		}
	}

	class ViewHolder {
		public CheckedTextView view;
	}

	/**
	 * getItem and getItemId return placeholders, so click handling reads the row text from the
	 * view itself.
	 */
	public BaseAdapter baseAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position <= searchList.size()) {
				if (convertView != null) {
					ViewHolder viewHolder = (ViewHolder) convertView.getTag();
					String show = searchList.get(position);
					viewHolder.view.setText(show);
					// Recycled rows reapply their check state from getcontactsList, because
					// filtering moves entries to new positions.
					if (getcontactsList.contains(show)) {
						getListView().setItemChecked(position, true);
					} else {
						getListView().setItemChecked(position, false);
					}

				} else {
					convertView = LayoutInflater.from(
							ReadMultipleSMSActivity.this).inflate(
							R.layout.simple_list_item_multiple_choice, null);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.view = (CheckedTextView) convertView;
					viewHolder.view.setText(searchList.get(position));
					convertView.setTag(viewHolder);
				}
				view = convertView;
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return searchList != null ? searchList.size() : 0;
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list has already toggled the row, so checked means it was just selected. Example:
		// ticking two rows and unticking one leaves selectNum at 1 and the label "done(1)".
		if (((CheckedTextView) v).isChecked()) {
			CharSequence num = ((CheckedTextView) v).getText();
			getcontactsList.add(num.toString());
			selectNum++;
			okbtn.setText(getResources().getString(R.string.done) + "("
					+ selectNum + ")");
		}

		if (!((CheckedTextView) v).isChecked()) {
			CharSequence num = ((CheckedTextView) v).getText();
			// remove(Object) drops the first string equal to this row's text.
			getcontactsList.remove(num.toString());
			selectNum--;

			if (selectNum == 0) {
				okbtn.setText(getResources().getString(R.string.done));
			} else {
				okbtn.setText(getResources().getString(R.string.done) + "("
						+ selectNum + ")");
			}
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		contactsList.clear();
		getcontactsList.clear();
		searchList.clear();
		super.onDestroy();
	}

	/**
	 * Label between name and number in every entry; the done button splits on it to recover the
	 * number.
	 */
	private String showText = "电话:";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbtnm:
			String input = searchInput.getText().toString();
			if (input != null && input.length() > 0) {
				// The dialog is shown and dismissed within this UI-thread call, because the
				// filtering runs synchronously.
				proDialog = ProgressDialog.show(ReadMultipleSMSActivity.this,
						getResources().getString(R.string.searching),
						getResources().getString(R.string.searchingwait), true,
						true);
				try {
					searchList.clear();
					for (String sear : contactsList) {
						// Case-sensitive substring match over the whole entry, so a name fragment
						// or digits of a number both match.
						if (sear.contains(input)) {
							searchList.add(sear);
						}
					}
					baseAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				if (proDialog != null) {
					proDialog.dismiss();
				}
			} else {
				Toast.makeText(ReadMultipleSMSActivity.this,
						R.string.searchname, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.all:
			// Clearing the field fires TextSearchWatcher, which restores the full list.
			searchInput.setText("");
			break;
		case R.id.contacts_done_button:
			// Example: ticked entries "A\n"+showText+"12" and "B\n"+showText+"34" with spilt ","
			// give "12,34"; the separator is skipped after the last index.
			String returnResult = "";
			for (int i = 0; i < getcontactsList.size(); i++) {
				String[] spilts = getcontactsList.get(i).split(showText);
				if (spilts.length > 1) {
					if (i == getcontactsList.size() - 1) {
						returnResult += spilts[1];
					} else {
						returnResult += (spilts[1] + spilt);
					}
				}
			}

			// 传回值给js
			ScriptExecutor se = ((HSBrowserApplication) getApplication())
					.getScriptExecutor();
			if (se != null) {
				Handler handler = se.getTranslateHander();
				if (handler != null) {
					// Sends message code 3 with the joined string as obj. If there is no executor
					// or handler, nothing is sent, but the activity still finishes.
					Message msg = handler.obtainMessage(3);
					msg.obj = returnResult;
					msg.sendToTarget();
				}
			}

			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and super still processes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.finish();
		return super.onKeyDown(keyCode, event);
	}

	class TextSearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (searchList != null && baseAdapter != null) {
				String input = searchInput.getText().toString();
				if (input != null && input.length() > 0) {
					try {
						searchList.clear();
						for (String sear : contactsList) {
							if (sear.contains(input)) {
								searchList.add(sear);
							}
						}
						baseAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				} else {
					// With empty input, the full list is copied back only when the sizes differ,
					// which avoids redundant refreshes.
					if (searchList.size() != contactsList.size()) {
						searchList.clear();
						for (String str : contactsList) {
							searchList.add(str);
						}
						baseAdapter.notifyDataSetChanged();
					}
				}
			}

		}

	}
}
