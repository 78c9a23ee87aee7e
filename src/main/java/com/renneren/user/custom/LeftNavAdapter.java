/*
 * Turns a list of Feed rows into drawer rows: getView reuses or inflates a left_nav_item row,
 * fills the title, and hides the description or image when the feed has none. Count, item and id
 * come straight from the list, with the position as the id.
 */
package com.renneren.user.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.user.R;

import java.util.ArrayList;

/**
 * LeftNavAdapter shows each feed of the left navigation drawer as a row.
 */
public class LeftNavAdapter extends BaseAdapter {
	/** Context to call up the activity layout.*/
	private Activity context;
	/** Rows of the drawer.*/
	private ArrayList<Feed> feeds;

	public LeftNavAdapter(Activity context, ArrayList<Feed> feeds) {
		this.context = context;
		// The list is kept as given, so later changes to it show after notifyDataSetChanged.
		this.feeds = feeds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.left_nav_item, parent, false);
		}
		Feed feed = feeds.get(position);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_feed_title);
		TextView tvDescription = (TextView) view.findViewById(R.id.tv_feed_description);
		ImageView ivImage = (ImageView) view.findViewById(R.id.iv_feed_image);

		tvTitle.setText(feed.getTitle());
		tvDescription.setText(feed.getDescription());
		// Visibility is set on every call because a recycled row may still show the previous
		// feed's description or image.
		tvDescription.setVisibility(feed.getDescription() == null ? View.GONE : View.VISIBLE);
		// An image of 0 means the feed has no drawable.
		if (feed.getImage() != 0) {
			ivImage.setImageResource(feed.getImage());
			ivImage.setVisibility(View.VISIBLE);
		} else {
			ivImage.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
