/*
 * Shows the recent-call history from a local database as a list, hands a tapped entry's number to
 * the dial pad, and deletes the whole history after a confirmation. onResume reloads the rows each
 * time the screen returns, trims the table toward the newest 200 and builds a fresh adapter. The
 * tap handler, the delete button and the delete task all read the list it sets. Deletion runs on a
 * background task behind a progress dialog, then empties the list and refreshes the adapter.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.myanmarphone.adapter.RecentCallListAdapter;
import com.android.myanmarphone.bean.RecentCallBean;
import com.android.myanmarphone.helper.FunctionHelper;
import com.android.myanmarphone.helper.RecentCallDatabaseHandler;
import com.lorrolio.dev.lib.DialCallTone;
import com.lorrolio.dev.lib.DialPad;
import com.lorrolio.dev.lib.IncommingCallRing;
import com.lorrolio.dev.lib.IncommingCallSlider;

import java.util.List;

public class RecentCallListTab extends Activity implements View.OnClickListener{
	ListView recentCallContactListView;
	RecentCallListAdapter recentCallListAdapter;
	RecentCallDatabaseHandler db;
	/**
	 * Set in onResume. Tap positions line up with this list because the adapter is built from it.
	 */
	List<RecentCallBean> recentCallList;
	ProgressDialog pDialog;
	ImageView deleteHistoryBtn;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recentcalllist_tab);
		FunctionHelper.loadBottom(this);
		
		recentCallContactListView = (ListView)findViewById(R.id.recentContactList);
		recentCallContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ContactFunctions.isDialable = true;
				// The number goes to DialPad through static fields on ContactFunctions, not
				// through the intent, so both fields must be set before the activity starts.
				ContactFunctions.numberToCall = recentCallList.get(position).getPhoneNumber();
				Intent in = new Intent(RecentCallListTab.this,DialPad.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
				
			}
		});
		
		deleteHistoryBtn = (ImageView) findViewById(R.id.deleteHistoryBtn);
		deleteHistoryBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		db = new RecentCallDatabaseHandler(this);		
		recentCallList = db.getAllContacts();
		
		// Keep only the latest 200 records in the database
		int start_id = db.getFirstId();
		// last_id is the first id plus the number of rows over 200. For example, a first id of 10
		// with 250 rows gives 10..60. With exactly 200 rows the end equals the start, and with
		// fewer rows it falls below the start.
		int last_id = start_id+(recentCallList.size()-200);
		// Reloads only when rows were removed, so the adapter built below gets the trimmed list.
		if (db.deleteRecordBetween(start_id, last_id) > 0)
			recentCallList = db.getAllContacts();
		
		recentCallListAdapter = new RecentCallListAdapter(this, recentCallList);
		recentCallContactListView.setAdapter(recentCallListAdapter);
				
		
	}
	
	@Override
	protected void onStart() {
		
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this, R.id.recentCallParent);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);

		super.onStart();
	}
	
	
	
	/**
	 * Only deleteHistoryBtn registers this listener, so every click is a delete request. An empty
	 * list gets a toast instead of the confirmation dialog.
	 */
	@Override
	public void onClick(View v) {
		
		// DeleteHistory btn action
		if (recentCallList.size() > 0){
			confirmDelete();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_recent_contact), Toast.LENGTH_LONG).show();
		}
		
	}
	
	// Confirmation for delete
	public void confirmDelete(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
		builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_all_contact_history));
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new DeleteContactAsync().execute();
				
			}
		});
		
		
		
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	// Delete all recent call records
			class DeleteContactAsync extends AsyncTask<Void, Void, Void>{
				/**
				 * Written by doInBackground on the worker thread and read by onPostExecute, which
				 * AsyncTask runs afterwards on the UI thread.
				 */
				int affectedrows;
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					pDialog.dismiss();
					if (affectedrows > 0){
						// Clears the list given to the adapter in onResume and notifies the
						// adapter, so the view empties without another database read.
						recentCallList.clear();
						recentCallListAdapter.notifyDataSetChanged();
					} else if (affectedrows == 0){
						// Zero deleted rows shows an alert; a negative count shows nothing.
						FunctionHelper.showAlert(RecentCallListTab.this, getResources().getString(R.string.no_record));
					} 
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// Indeterminate and cancelable: cancelling hides the dialog, but the delete
					// still runs.
					pDialog = ProgressDialog.show(RecentCallListTab.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.loading), true, true);
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Uses the handler created by the latest onResume.
					affectedrows = db.deleteAll();
					
					return null;
				}
				
				
			}
	
}
