/*
 * Collects per-taxi view and click counts for scheduled orders. Orders are first registered by id
 * through setScheduledOrders, and each later event is routed by order id to the matching
 * ScheduledOrder, which holds the counters. The id groups metrics by the hour in which the
 * instance was created. Events for an id that was never registered are logged and dropped.
 */
package com.renneren.entities.metrics;

import android.util.Log;

import com.renneren.entities.publicity.ScheduledOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EntertainmentMetrics {
	public String taxiPlate;

	public String metricId;


	public Map<Integer,ScheduledOrder> scheduledOrders = new HashMap<>();

	public EntertainmentMetrics(){}

	public EntertainmentMetrics(String taxiPlate) {
		this.taxiPlate = taxiPlate;
		this.metricId = generateId();
	}


	// Id built from the current date and hour
	public static String generateId() {
		Date date = new Date();

		// Two digits each for year, month, day and hour, so every instance created within the same
		// clock hour gets the same id.
		SimpleDateFormat ft = new java.text.SimpleDateFormat("yyMMddHH");

		String stringId = ft.format(date);
		System.out.println("Hora actual : " + new Date() + " - StringId" + stringId);
		return stringId;
	}

	public void setScheduledOrders(ArrayList<ScheduledOrder> scheduledOrders) {
		for(ScheduledOrder scheduledOrder : scheduledOrders){
			// An order already present keeps its entry and counters, and if the list repeats an
			// id, the first occurrence wins.
			if(!this.scheduledOrders.containsKey(scheduledOrder.getOrderId())){
				this.scheduledOrders.put(scheduledOrder.getOrderId(),scheduledOrder);
			}
		}
	}

	public void increaseView(int orderId){
		try {
			// An unknown orderId makes get return null, and the resulting NullPointerException is
			// caught and logged, leaving every counter unchanged.
			this.scheduledOrders.get(orderId).increaseView();
		}catch (NullPointerException e){
			System.out.println("null order id: "+orderId);
		}
	}

	public void increaseClick(int orderId){
		try {
			this.scheduledOrders.get(orderId).increaseClick();
			Log.e("setMetrics","increaseClick : "+this.scheduledOrders.get(orderId).getLocation());
		}catch (NullPointerException e){
			System.out.println("setMetrics null order id: "+orderId);
		}
	}

	public void increaseView(int orderId, int mapMarkerId) {
		try {
			// The marker variants raise the order's total and that marker's own count, and handle
			// unknown ids the same way.
			this.scheduledOrders.get(orderId).increaseView(mapMarkerId);
		}catch (NullPointerException e){
			System.out.println("null order id: "+orderId);
		}
	}

	public void increaseClick(int orderId, int mapMarkerId) {
		try {
			this.scheduledOrders.get(orderId).increaseClick(mapMarkerId);
		}catch (NullPointerException e){
			System.out.println("null order id: "+orderId);
		}
	}
}
