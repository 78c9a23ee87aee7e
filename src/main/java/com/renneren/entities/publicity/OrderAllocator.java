/*
 * Turns a ScheduledOrder into a one-shot timed action: at the order's time, its content is handed
 * to a static EntertainmentOrders setter chosen by the order's location.
 */
package com.renneren.entities.publicity;

import com.renneren.entities.EntertainmentOrders;
import com.renneren.entities.Enums;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each allocator is its own Timer with its own thread, firing once at the order's time and then
 * ending its thread.
 */
public class OrderAllocator extends Timer {
	public OrderAllocator(final ScheduledOrder order){
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				showInfo(order);
				OrderAllocator.this.cancel();
			}
		};
		// The time is in epoch milliseconds; a time already past makes the Timer run the task
		// right away.
		schedule(task,new Date(order.getTime()));
	}

	private void downloadResources() {
	}

	// Calls EntertainmentOrders.set<Location>Order(order) by reflection for non-map orders
	private void showInfo(ScheduledOrder order){
		System.err.println("\nOrderAllocator : "+new Date(order.getTime())+" - "+order.getOrderId()+" - "+order.getLocation());

		String location;
		try {
			Class c = EntertainmentOrders.class;
			// Map orders are skipped, so for them only the log line runs.
			if(!order.getType().equals(Enums.OrderType.map)) {
				location = order.getLocation();
				// Upper-cases the first letter, so location "top" resolves to setTopOrder; an
				// empty or null location throws here, outside the reflection catches.
				location = Character.toUpperCase(location.charAt(0)) + location.substring(1);
				Class[] param = {ScheduledOrder.class};
				Method method = c.getDeclaredMethod("set" + location + "Order", param);
				System.out.println("SettingLocation location set" + location +"Order - - "+order.getResourceUrl());
				// The null receiver requires the target to be static, and it must take exactly one
				// ScheduledOrder.
				method.invoke(null,order);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
