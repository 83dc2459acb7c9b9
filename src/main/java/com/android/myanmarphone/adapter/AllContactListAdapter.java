/*
 * Supplies rows for a list view from a raw List whose elements must be AllContactListBean objects.
 * getCount reports the list's size, and getView builds one row per position showing that element's
 * contactName. The list is stored by reference, not copied.
 */
package com.android.myanmarphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.myanmarphone.bean.AllContactListBean;
import com.telnevio.myanmarphone.R;

import java.util.List;

public class AllContactListAdapter extends BaseAdapter {

	List mData;
	Context mContext;
	LayoutInflater inflate;
	char tempChar;
	boolean flag;
	char firstChar;
	char alphabeticArray[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H' };

	public AllContactListAdapter(Context context, List data) {
		mContext = context;

		mData = data;

		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();

		// convertView is overwritten, so a new row is inflated on every call and recycled views
		// are never reused.
		convertView = inflate.inflate(R.layout.allcontactlist_view, null);

		holder.userName = (TextView) convertView
				.findViewById(R.id.contactUserName);

		holder.contactHeading = (TextView) convertView
				.findViewById(R.id.contactHeading);

		// Throws ClassCastException if the element is not an AllContactListBean, and
		// IndexOutOfBoundsException if position is outside the list.
		holder.userName.setText(((AllContactListBean) mData.get(position)).contactName);

		return convertView;
	}

	private class ViewHolder {
		int pos;
		TextView userName;
		TextView contactHeading;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean, so callers must index the list themselves to
		// get the contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
