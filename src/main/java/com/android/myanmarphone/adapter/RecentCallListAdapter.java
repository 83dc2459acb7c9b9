/*
 * Supplies rows for a recent-calls list from a raw List of RecentCallBean. getView inflates a row
 * layout and fills its name, number and date views from the bean at that position, joining date
 * and time into one line. getCount follows the list's size, and the list is held by reference.
 */
package com.android.myanmarphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.myanmarphone.bean.RecentCallBean;
import com.telnevio.myanmarphone.R;

import java.util.List;

public class RecentCallListAdapter extends BaseAdapter {

	List mData;
	Context mContext;
	LayoutInflater inflate;

	public RecentCallListAdapter(Context context, List data) {
		mContext = context;

		mData = data;

		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();

		// Each call inflates a new row, ignoring convertView, and overwrites the shared holder
		// field, so holder only reflects the most recent row.
		convertView = inflate.inflate(R.layout.recentcontactlist_view, null);

		holder.userName = (TextView) convertView
				.findViewById(R.id.contactUserName);

		holder.contactHeading = (TextView) convertView
				.findViewById(R.id.contactHeading);

		holder.contactNumber = (TextView) convertView
				.findViewById(R.id.contactNumber);

		holder.contactDate = (TextView) convertView
				.findViewById(R.id.contactDate);

		// Every element must be a RecentCallBean, or the cast throws ClassCastException; the bean
		// is fetched again for each field.
		holder.userName.setText(((RecentCallBean) mData.get(position))
				.get_name());

		holder.contactNumber.setText(((RecentCallBean) mData.get(position))
				.getPhoneNumber());
		// Date and time are joined by two spaces, so date "d" and time "t" give "d  t"; a null
		// part is rendered as the text "null" by string concatenation.
		holder.contactDate.setText(((RecentCallBean) mData.get(position))
				.get_call_date()
				+ "  "
				+ ((RecentCallBean) mData.get(position)).get_call_time());

		return convertView;
	}

	private class ViewHolder {
		int pos;
		TextView userName;
		TextView contactHeading;
		TextView contactNumber;
		TextView contactDate;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
