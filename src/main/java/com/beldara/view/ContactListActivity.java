/*
 * Builds the contacts tab from FunctionHelper.contactList, copying each entry's id and name into
 * AllContactListBean rows that AllContactListAdapter shows, and opens ContactDetails with the
 * tapped row's id. onStart points the incoming-call slider, ring and dial tone at this screen.
 */
package com.beldara.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.myanmarphone.adapter.AllContactListAdapter;
import com.android.myanmarphone.bean.AllContactListBean;
import com.android.myanmarphone.helper.FunctionHelper;
import com.beldara.widget.ContactItemInterface;
import com.lorrolio.dev.lib.DialCallTone;
import com.lorrolio.dev.lib.IncommingCallRing;
import com.lorrolio.dev.lib.IncommingCallSlider;
import com.telnevio.myanmarphone.ContactDetails;
import com.telnevio.myanmarphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab: lists FunctionHelper.contactList by name and opens the tapped contact's
 * details.
 */
public class ContactListActivity extends Activity {
	ListView allContactListView;
	List<AllContactListBean> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		FunctionHelper.loadBottom(this);

		// The copy is taken once in onCreate, so later changes to contactList appear only when the
		// screen is recreated; an entry that is not a ContactItemInterface throws
		// ClassCastException.
		contacts = new ArrayList<AllContactListBean>();
		for (Object item : FunctionHelper.contactList) {
			ContactItemInterface contact = (ContactItemInterface) item;
			contacts.add(new AllContactListBean(contact.getContactId(), contact.getItemForIndex()));
		}
		allContactListView = (ListView) findViewById(R.id.allContactListView);
		allContactListView.setAdapter(new AllContactListAdapter(this, contacts));
		allContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ContactListActivity.this, ContactDetails.class);
				// position indexes contacts directly because the adapter was built over this same
				// list.
				intent.putExtra("contactID", contacts.get(position).contactID);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		// Run on every start so the call helpers act on whichever screen came to the front last.
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this, R.id.contactParent);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);
		super.onStart();
	}
}
