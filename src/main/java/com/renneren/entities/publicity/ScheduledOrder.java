/*
 * Carries one scheduled publicity order from scheduling to display: its id, type, location,
 * resource URL and fire time, plus view and click counters kept both in total and per map marker.
 * Display is lazy: the resource is downloaded to a local file once, on a background task, and then
 * decoded onto a view. Every field except the local file path is serialized, so a deserialized
 * copy downloads the file again.
 */
package com.renneren.entities.publicity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Enums;
import com.renneren.util.Files;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ScheduledOrder implements Serializable{
	private int orderId;
	private Enums.OrderType type;
	private String location;
	private String resourceUrl;
	private transient String resourceFilePath;
	private int mapMarkersGroupId;
	/**
	 * Fire time in epoch milliseconds, which OrderAllocator turns into a Date.
	 */
	private long time;
	private int click;
	private int view;
	/**
	 * Maps a marker id to its count; stays null until the first per-marker event.
	 */
	private Map<Integer,Integer> mapMarkerClicks;
	private Map<Integer, Integer> mapMarkerViews;

	public ScheduledOrder() {
	}

	public ScheduledOrder(long time, Order order) {
		this.orderId = order.getId();
		this.type = order.getType();
		this.time = time;
		// Only image and video orders get a location and a resource URL; any other type, such as
		// map, leaves both null.
		if(order.getType().equals(Enums.OrderType.image)){
			this.location = order.getImageLocation();
			this.resourceUrl = order.getImageUrl();
		}else if(order.getType().equals(Enums.OrderType.video)){
			this.location = order.getVideoLocation();
			this.resourceUrl = order.getVideoUrl();
		}
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Enums.OrderType getType() {
		return type;
	}

	public void setType(Enums.OrderType type) {
		this.type = type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public int getMapMarkersGroupId() {
		return mapMarkersGroupId;
	}

	public void setMapMarkersGroupId(int mapMarkersGroupId) {
		this.mapMarkersGroupId = mapMarkersGroupId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	// Downloads the resource first if it has no local file yet, then shows it on the view
	public void getImageBitmap(View imageView, boolean isImage){
		Log.e("getImageBitmapgetImageBitmap",""+resourceFilePath);
		// With both the path and the URL null, this falls through to setImage, where decoding a
		// null path yields no bitmap, so nothing is shown.
		if(resourceFilePath==null && resourceUrl != null) {
			saveImage(imageView,isImage);
		}else{
			setImage(imageView,isImage);
		}
	}



	public void saveImage(final View imageView, final boolean isImage) {
		new AsyncTask <Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// Saved under location and order id joined by an underscore, for example
					// banner_12 for location banner and id 12; on failure the path stays null.
					resourceFilePath = Files.saveFile(new URL(resourceUrl),location+"_"+orderId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// onPostExecute runs on the UI thread, so the view may be touched here.
				setImage(imageView,isImage);
			}
		}.execute();
	}

	private void setImage(View view, boolean isImage){
		if(view != null){
			try{
				Bitmap bitmap = BitmapFactory.decodeFile(resourceFilePath);

				if (bitmap != null && !bitmap.isRecycled()) {
					// With isImage set, the view must be an ImageView, or the cast throws and is
					// caught; the bitmap is stretched to fill it.
					if (isImage) {
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
						((ImageView) view).setImageBitmap(bitmap);
					} else {
						// setBackground exists from API 16; older versions use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(new BitmapDrawable(bitmap));
						} else {
							view.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public Bitmap getImageBitmap() {
		return null;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}


	public Map<Integer,Integer> getMapMarkerClicks() {
		return mapMarkerClicks;
	}

	public void setMapMarkerClicks(Map<Integer,Integer> mapMarkerClicks) {
		this.mapMarkerClicks = mapMarkerClicks;
	}

	public Map<Integer,Integer> getMapMarkerViews() {
		return mapMarkerViews;
	}

	public void setMapMarkerViews(Map<Integer,Integer> mapMarkerViews) {
		this.mapMarkerViews = mapMarkerViews;
	}

	/**
	 * The plain counters touch only the totals; the marker variants below add to both the total
	 * and that marker's count.
	 */
	public void increaseView() {
		view++;
	}

	public void increaseClick() {
		Log.e("setMetrics","increaseClick clicks: "+click);
		click++;
	}

	public void increaseView(int mapMarkerId) {
		view++;
		if(mapMarkerViews == null){
			mapMarkerViews = new HashMap<>();
		}
		int currentViews = 0;
		// A marker not yet in the map makes get return null, and unboxing that throws; the catch
		// leaves the count at 0, so the first view of marker 7 stores 7 → 1.
		try{ currentViews = mapMarkerViews.get(mapMarkerId); }catch(Exception e){e.printStackTrace();}
		mapMarkerViews.put(mapMarkerId, currentViews +1);
	}

	public void increaseClick(int mapMarkerId) {
		Log.e("AUMENTANDO CLICK","AUMENTANDO CLICK increaseClick : "+mapMarkerId);
		click++;
		if(mapMarkerClicks == null){
			mapMarkerClicks = new HashMap<>();
		}
		int currentClicks = 0;
		// Same start-at-zero path as for views: the first click on a marker stores 1.
		try{ currentClicks = mapMarkerClicks.get(mapMarkerId); }catch(Exception e){e.printStackTrace();}
		Log.e("AUMENTANDO CLICK","AUMENTANDO CLICK currentClicks : "+currentClicks);
		mapMarkerClicks.put(mapMarkerId, currentClicks +1);
		// Logs the whole per-marker click map as XML after each click.
		Log.e("AUMENTANDO CLICK","AUMENTANDO CLICK SUMADO mapMarkerClicks.get(mapMarkerId); : "+ObjectSerializer.toXML(mapMarkerClicks));
	}
}
