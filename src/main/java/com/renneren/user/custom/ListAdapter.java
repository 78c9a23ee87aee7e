package com.renneren.user.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renneren.user.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * ListAdapter class is a custom adapter for each client's services history.
 * The adapter specify how each row inside the list of services history should look like.
 * 
 */
public class ListAdapter extends BaseAdapter {
	/** Context to call up the activity layout.*/
	private Activity context;
	
	/** Layout of each row in the services history.*/
	private View view;
	/** Control's handler to set the list's title.*/
	private TextView tvTitle;
	/** Control's handler to set the list's description.*/
	private TextView tvDescription;
	
	/** Layout to be inflated as a row in the list.*/
	private int listItemResource;
	/** An ArrayList of maps (key - value) to display each row in the services history.*/
	private ArrayList<Map<String, String>> servicesArrayList;
	/** Flag to show the date in the title of each row.*/
	private boolean showDate;
	
	/** Constructor of the ListAdapter class.
	 * 
	 * @param context from the activity where the ListAdapter will be used.
	 * @param servicesList all the services from and specific client.
	 * @param listItemResource layout of each row to fill with specific information.
	 * @param showDate flag to determine if the date should be shown in the title or not.
	 */
	public ListAdapter (Activity context, ArrayList<Map<String, String>> servicesList, int listItemResource, boolean showDate) {
		this.context = context;
		this.listItemResource = listItemResource;
		this.servicesArrayList = servicesList;
		this.showDate = showDate;
	}
	

	/**
	 * Each row map must carry the keys "Date", "TaxiPlate" and "DriverName". With showDate the
	 * title is the date and the description is the plate, then " - ", then the driver name.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Sets the row layout.
		LayoutInflater inflater = context.getLayoutInflater();
		// With a null parent the attachToRoot argument has no effect, and the root's layout params
		// are not applied.
		view = inflater.inflate(listItemResource, null, true);
		
		tvTitle = (TextView)view.findViewById(R.id.tv_title);
		tvDescription = (TextView)view.findViewById(R.id.tv_description);
		
		// Sets the text of each TextView in the row.
		if (showDate) {
			tvTitle.setText(servicesArrayList.get(position).get("Date"));
			// A missing key is concatenated as the text "null", for example "null - " followed by
			// the driver name.
			tvDescription.setText(servicesArrayList.get(position).get("TaxiPlate") + " - " + servicesArrayList.get(position).get("DriverName"));
		} else {
			tvTitle.setText(servicesArrayList.get(position).get("DriverName"));
			tvDescription.setText(servicesArrayList.get(position).get("TaxiPlate"));
		}
		
		return view;
	}

	/** Determines the total number of rows in the list.
	 * 
	 * @return the total number of rows in the list.
	 */
	@Override
	public int getCount() {
		// The adapter keeps the caller's list itself, so later changes to that list show up in the
		// count and rows.
		return servicesArrayList.size();
	}

	/** Gets the object in the list.
	 * 
	 * @return the item in the position specified.
	 */
	@Override
	public Object getItem(int position) {
		return servicesArrayList.get(position);
	}

	/** Gets the item's Id.
	 * 
	 * @return the item's position.
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows are inserted or removed.
		return position;
	}

	
}
