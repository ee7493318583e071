/*
 * Supplies one row per sermon to a ListView, filling its title, author and part from the list
 * passed to the constructor.
 */
package com.torlarex.johnhageessermons.sermons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlarex.johnhageessermons.R;

import java.util.List;

public class SermonsAdapter extends BaseAdapter {

	/**
	 * The list object the caller passed in, so later changes to it show in getCount.
	 */
	List<Sermon> sermons;
	private LayoutInflater inflater = null;
	
	public SermonsAdapter(Context context, List<Sermon> sermons) {
		this.sermons = sermons;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return sermons.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Sermon at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		SermonViewHolder holder = new SermonViewHolder();
		View rowView;

		// A new row is inflated on every call and convertView is not reused; the holder only
		// groups the lookups.
		rowView = inflater.inflate(R.layout.item_list_sermons, null);
        Sermon sermon = sermons.get(position);
        holder.titleView = (TextView) rowView.findViewById(R.id.tvTitleSermons);
        holder.authorView = (TextView) rowView.findViewById(R.id.tvAuthorSermons);
        holder.partView = (TextView) rowView.findViewById(R.id.tvPartSermons);
        holder.titleView.setText(sermon.getTitle());
        holder.authorView.setText(sermon.getAuthor());
        holder.partView.setText(sermon.getPart());

		return rowView;
	}

	public class SermonViewHolder {
		TextView titleView;
        TextView authorView;
        TextView partView;
	}

}
