/*
 * Holds, as class-wide state, the scheduled advertising order for each display slot: presentation
 * background and logos, section backgrounds, two headers per section, a background tied to each
 * header, and pre-roll backgrounds. Every slot is a static field, so all instances and callers
 * share one set of values. Getters never return null and fall back to a new empty ScheduledOrder;
 * setters store whatever they are given. clearFields resets every slot through reflection. The two
 * map-marker methods find which orders contain a marker and add a click or a view to that order's
 * metrics kept by Configuration.
 */
package com.renneren.entities;

import android.content.Context;
import android.util.Log;

import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.publicity.MapMarker;
import com.renneren.entities.publicity.ScheduledOrder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Instances carry no state of their own: every field is static, so creating an instance neither
 * copies nor resets the stored orders.
 */
public class EntertainmentOrders extends Entity {

	/**
	 * Presentation slots. Each is null until its setter runs and becomes null again after
	 * clearFields.
	 */
	private static ScheduledOrder presentationBackgroundOrder;
	private static ScheduledOrder presentationLogo1Order;
	private static ScheduledOrder presentationLogo2Order;

	/**
	 * Background slot for each screen, plus two independent header slots per section (home, news,
	 * maps, entertainment).
	 */
	private static ScheduledOrder internetBackgroundOrder;
	private static ScheduledOrder homeBackgroundOrder;
	private static ScheduledOrder homeHeader1Order;
	private static ScheduledOrder homeHeader2Order;
	private static ScheduledOrder newsHeader1Order;
	private static ScheduledOrder newsHeader2Order;
	private static ScheduledOrder mapsHeader1Order;
	private static ScheduledOrder mapsHeader2Order;
	private static ScheduledOrder entertainmentHeader1Order;
	private static ScheduledOrder entertainmentHeader2Order;

	/**
	 * One slot per header field above, named after that header; each is set and read on its own,
	 * with no link to the header slot in code.
	 */
	private static ScheduledOrder homeHeader1TargetBackgroundOrder;
    private static ScheduledOrder homeHeader2TargetBackgroundOrder;
    private static ScheduledOrder newsHeader1TargetBackgroundOrder;
    private static ScheduledOrder newsHeader2TargetBackgroundOrder;
    private static ScheduledOrder mapsHeader1TargetBackgroundOrder;
    private static ScheduledOrder mapsHeader2TargetBackgroundOrder;
    private static ScheduledOrder entertainmentHeader1TargetBackgroundOrder;
    private static ScheduledOrder entertainmentHeader2TargetBackgroundOrder;

	/**
	 * Pre-roll background slots for the four sections and the two banners.
	 */
	private static ScheduledOrder preRollHomeBackgroundOrder;
	private static ScheduledOrder preRollNewsBackgroundOrder;
	private static ScheduledOrder preRollMapsBackgroundOrder;
	private static ScheduledOrder preRollEntertainmentBackgroundOrder;
	private static ScheduledOrder preRollBanner1BackgroundOrder;
	private static ScheduledOrder preRollBanner2BackgroundOrder;

	public EntertainmentOrders() {}

	@Override
	public String toString() {
		// The text form is whatever ObjectSerializer produces for this instance; nothing is
		// formatted here.
		return ObjectSerializer.toXML(this);
	}

	/**
	 * Every getter in this class uses this pattern. A null slot yields a fresh empty
	 * ScheduledOrder, so callers can read it without a null check. That default is not stored, so
	 * changes made to it are lost and the next call returns another new object. Use the setter to
	 * keep an order.
	 */
	public static ScheduledOrder getPresentationBackgroundOrder() {
		if(presentationBackgroundOrder == null) return new ScheduledOrder();
		else return presentationBackgroundOrder;
	}

	/**
	 * Setters store the reference as given. Passing null is accepted and makes the matching getter
	 * fall back to an empty order again.
	 */
	public static void setPresentationBackgroundOrder(
			ScheduledOrder presentationBackgroundOrder) {
		EntertainmentOrders.presentationBackgroundOrder = presentationBackgroundOrder;
	}


	public static ScheduledOrder getPresentationLogo1Order() {
		if(presentationLogo1Order == null) return new ScheduledOrder();
		else return presentationLogo1Order;
	}

	public static void setPresentationLogo1Order(
			ScheduledOrder presentationLogo1Order) {
		EntertainmentOrders.presentationLogo1Order = presentationLogo1Order;
	}

	public static ScheduledOrder getPresentationLogo2Order() {
		if(presentationLogo2Order == null) return new ScheduledOrder();
		else return presentationLogo2Order;
	}

	public static void setPresentationLogo2Order(
			ScheduledOrder presentationLogo2Order) {
		EntertainmentOrders.presentationLogo2Order = presentationLogo2Order;
	}

	public static ScheduledOrder getInternetBackgroundOrder() {
		if(internetBackgroundOrder == null) return new ScheduledOrder();
		else return internetBackgroundOrder;
	}

	public static void setInternetBackgroundOrder(ScheduledOrder internetBackgroundOrder) {
		// The argument is read here before it is stored. A null argument therefore throws
		// NullPointerException and the slot keeps its old value.
		System.out.println("SettingLocation in method " + internetBackgroundOrder.getResourceUrl());
		EntertainmentOrders.internetBackgroundOrder = internetBackgroundOrder;
	}

	public static ScheduledOrder getHomeBackgroundOrder() {
		if(homeBackgroundOrder == null) return new ScheduledOrder();
		else return homeBackgroundOrder;
	}

	public static void setHomeBackgroundOrder(ScheduledOrder homeBackgroundOrder) {
		EntertainmentOrders.homeBackgroundOrder = homeBackgroundOrder;
	}

	/**
	 * Header 1 and header 2 of a section are separate slots; setting one never changes the other.
	 */
	public static ScheduledOrder getHomeHeader1Order() {
		if(homeHeader1Order == null) return new ScheduledOrder();
		else return homeHeader1Order;
	}

	public static void setHomeHeader1Order(ScheduledOrder homeHeader1Order) {
		EntertainmentOrders.homeHeader1Order = homeHeader1Order;
	}

	public static ScheduledOrder getHomeHeader2Order() {
		if(homeHeader2Order == null) return new ScheduledOrder();
		else return homeHeader2Order;
	}

	public static void setHomeHeader2Order(ScheduledOrder homeHeader2Order) {
		EntertainmentOrders.homeHeader2Order = homeHeader2Order;
	}

	public static ScheduledOrder getNewsHeader1Order() {
		if(newsHeader1Order == null) return new ScheduledOrder();
		else return newsHeader1Order;
	}

	public static void setNewsHeader1Order(ScheduledOrder newsHeader1Order) {
		EntertainmentOrders.newsHeader1Order = newsHeader1Order;
	}

	public static ScheduledOrder getNewsHeader2Order() {
		if(newsHeader2Order == null) return new ScheduledOrder();
		else return newsHeader2Order;
	}

	public static void setNewsHeader2Order(ScheduledOrder newsHeader2Order) {
		EntertainmentOrders.newsHeader2Order = newsHeader2Order;
	}

	public static ScheduledOrder getMapsHeader1Order() {
		if(mapsHeader1Order == null) return new ScheduledOrder();
		else return mapsHeader1Order;
	}

	public static void setMapsHeader1Order(ScheduledOrder mapsHeader1Order) {
		EntertainmentOrders.mapsHeader1Order = mapsHeader1Order;
	}

	public static ScheduledOrder getMapsHeader2Order() {
		if(mapsHeader2Order == null) return new ScheduledOrder();
		else return mapsHeader2Order;
	}

	public static void setMapsHeader2Order(ScheduledOrder mapsHeader2Order) {
		EntertainmentOrders.mapsHeader2Order = mapsHeader2Order;
	}

	public static ScheduledOrder getEntertainmentHeader1Order() {
		if(entertainmentHeader1Order == null) return new ScheduledOrder();
		else return entertainmentHeader1Order;
	}

	public static void setEntertainmentHeader1Order(
			ScheduledOrder entertainmentHeader1Order) {
		EntertainmentOrders.entertainmentHeader1Order = entertainmentHeader1Order;
	}

	public static ScheduledOrder getEntertainmentHeader2Order() {
		if(entertainmentHeader2Order == null) return new ScheduledOrder();
		else return entertainmentHeader2Order;
	}

	public static void setEntertainmentHeader2Order(
			ScheduledOrder entertainmentHeader2Order) {
		EntertainmentOrders.entertainmentHeader2Order = entertainmentHeader2Order;
	}


	/**
	 * Same null-fallback getter pattern, applied to the per-header background slots.
	 */
	public static ScheduledOrder getHomeHeader1TargetBackgroundOrder() {
		if(homeHeader1TargetBackgroundOrder == null) return new ScheduledOrder();
		else return homeHeader1TargetBackgroundOrder;
	}

	public static void setHomeHeader1TargetBackgroundOrder(
			ScheduledOrder homeHeader1TargetBackgroundOrder) {
		EntertainmentOrders.homeHeader1TargetBackgroundOrder = homeHeader1TargetBackgroundOrder;
	}

	public static ScheduledOrder getHomeHeader2TargetBackgroundOrder() {
		if(homeHeader2TargetBackgroundOrder == null) return new ScheduledOrder();
		else return homeHeader2TargetBackgroundOrder;
	}

	public static void setHomeHeader2TargetBackgroundOrder(
			ScheduledOrder homeHeader2TargetBackgroundOrder) {
		EntertainmentOrders.homeHeader2TargetBackgroundOrder = homeHeader2TargetBackgroundOrder;
	}

	public static ScheduledOrder getNewsHeader1TargetBackgroundOrder() {
		if(newsHeader1TargetBackgroundOrder == null) return new ScheduledOrder();
		else return newsHeader1TargetBackgroundOrder;
	}

	public static void setNewsHeader1TargetBackgroundOrder(
			ScheduledOrder newsHeader1TargetBackgroundOrder) {
		EntertainmentOrders.newsHeader1TargetBackgroundOrder = newsHeader1TargetBackgroundOrder;
	}

	public static ScheduledOrder getNewsHeader2TargetBackgroundOrder() {
		if(newsHeader2TargetBackgroundOrder == null) return new ScheduledOrder();
		else return newsHeader2TargetBackgroundOrder;
	}

	public static void setNewsHeader2TargetBackgroundOrder(
			ScheduledOrder newsHeader2TargetBackgroundOrder) {
		EntertainmentOrders.newsHeader2TargetBackgroundOrder = newsHeader2TargetBackgroundOrder;
	}

	public static ScheduledOrder getMapsHeader1TargetBackgroundOrder() {
		if(mapsHeader1TargetBackgroundOrder == null) return new ScheduledOrder();
		else return mapsHeader1TargetBackgroundOrder;
	}

	public static void setMapsHeader1TargetBackgroundOrder(
			ScheduledOrder mapsHeader1TargetBackgroundOrder) {
		EntertainmentOrders.mapsHeader1TargetBackgroundOrder = mapsHeader1TargetBackgroundOrder;
	}

	public static ScheduledOrder getMapsHeader2TargetBackgroundOrder() {
		if(mapsHeader2TargetBackgroundOrder == null) return new ScheduledOrder();
		else return mapsHeader2TargetBackgroundOrder;
	}

	public static void setMapsHeader2TargetBackgroundOrder(
			ScheduledOrder mapsHeader2TargetBackgroundOrder) {
		EntertainmentOrders.mapsHeader2TargetBackgroundOrder = mapsHeader2TargetBackgroundOrder;
	}

	public static ScheduledOrder getEntertainmentHeader1TargetBackgroundOrder() {
		if(entertainmentHeader1TargetBackgroundOrder == null) return new ScheduledOrder();
		else return entertainmentHeader1TargetBackgroundOrder;
	}

	public static void setEntertainmentHeader1TargetBackgroundOrder(
			ScheduledOrder entertainmentHeader1TargetBackgroundOrder) {
		EntertainmentOrders.entertainmentHeader1TargetBackgroundOrder = entertainmentHeader1TargetBackgroundOrder;
	}

	public static ScheduledOrder getEntertainmentHeader2TargetBackgroundOrder() {
		if(entertainmentHeader2TargetBackgroundOrder == null) return new ScheduledOrder();
		else return entertainmentHeader2TargetBackgroundOrder;
	}

	public static void setEntertainmentHeader2TargetBackgroundOrder(
			ScheduledOrder entertainmentHeader2TargetBackgroundOrder) {
		EntertainmentOrders.entertainmentHeader2TargetBackgroundOrder = entertainmentHeader2TargetBackgroundOrder;
	}

	/**
	 * Pre-roll getters and setters follow the same null-fallback and plain-store pattern.
	 */
	public static ScheduledOrder getPreRollHomeBackgroundOrder() {
		if(preRollHomeBackgroundOrder == null) return new ScheduledOrder();
		else return preRollHomeBackgroundOrder;
	}

	public static void setPreRollHomeBackgroundOrder(
			ScheduledOrder preRollHomeBackgroundOrder) {
		EntertainmentOrders.preRollHomeBackgroundOrder = preRollHomeBackgroundOrder;
	}

	public static ScheduledOrder getPreRollNewsBackgroundOrder() {
		if(preRollNewsBackgroundOrder == null) return new ScheduledOrder();
		else return preRollNewsBackgroundOrder;
	}

	public static void setPreRollNewsBackgroundOrder(
			ScheduledOrder preRollNewsBackgroundOrder) {
		EntertainmentOrders.preRollNewsBackgroundOrder = preRollNewsBackgroundOrder;
	}

	public static ScheduledOrder getPreRollMapsBackgroundOrder() {
		if(preRollMapsBackgroundOrder == null) return new ScheduledOrder();
		else return preRollMapsBackgroundOrder;
	}

	public static void setPreRollMapsBackgroundOrder(
			ScheduledOrder preRollMapsBackgroundOrder) {
		EntertainmentOrders.preRollMapsBackgroundOrder = preRollMapsBackgroundOrder;
	}

	public static ScheduledOrder getPreRollEntertainmentBackgroundOrder() {
		if(preRollEntertainmentBackgroundOrder == null) return new ScheduledOrder();
		else return preRollEntertainmentBackgroundOrder;
	}

	public static void setPreRollEntertainmentBackgroundOrder(
			ScheduledOrder preRollEntertainmentBackgroundOrder) {
		EntertainmentOrders.preRollEntertainmentBackgroundOrder = preRollEntertainmentBackgroundOrder;
	}

	public static ScheduledOrder getPreRollBanner1BackgroundOrder() {
		if(preRollBanner1BackgroundOrder == null) return new ScheduledOrder();
		else return preRollBanner1BackgroundOrder;
	}

	public static void setPreRollBanner1BackgroundOrder(
			ScheduledOrder preRollBanner1BackgroundOrder) {
		EntertainmentOrders.preRollBanner1BackgroundOrder = preRollBanner1BackgroundOrder;
	}

	public static ScheduledOrder getPreRollBanner2BackgroundOrder() {
		if(preRollBanner2BackgroundOrder == null) return new ScheduledOrder();
		else return preRollBanner2BackgroundOrder;
	}

	public static void setPreRollBanner2BackgroundOrder(
			ScheduledOrder preRollBanner2BackgroundOrder) {
		EntertainmentOrders.preRollBanner2BackgroundOrder = preRollBanner2BackgroundOrder;
	}

	/**
	 * Adds one click for mapMarkerId to each order whose marker list contains it. The map goes
	 * from order id to that order's markers. Example: with {5: [12, 13], 7: [12]} and id 12,
	 * orders 5 and 7 each get increaseClick(12). If the id appears twice in one list, that order
	 * is counted twice. With an empty map, nothing changes.
	 */
	public static void increaseMapMarkerClick(
			Context context,
			Map<Integer, List<MapMarker>> receivedMapMarkers,
			int mapMarkerId) {
		Log.e("AUMENTANDO CLICK", "AUMENTANDO CLICK increaseMapMarkerClick : " + mapMarkerId + " - receivedMapMarkers.size() : " + receivedMapMarkers.size());

		// The scan does not stop at the first match, because one marker can belong to several
		// orders and each of them must be counted.
		for (Integer orderId : receivedMapMarkers.keySet()) {
			for (MapMarker marker : receivedMapMarkers.get(orderId)) {
				Log.e("AUMENTANDO CLICK", "AUMENTANDO CLICK marker.getId() : "+ marker.getId() +" - mapMarkerId : " + mapMarkerId);
				if (marker.getId() == mapMarkerId) {
					Log.e("AUMENTANDO CLICK", "AUMENTANDO CLICK orderId : " + orderId);
					// An order with no entry in the current metrics is skipped without an error,
					// so the click is lost for that order only.
					if (Configuration.getCurrentEntertainmentMetrics(context).scheduledOrders.get(orderId) != null) {
						Configuration.getCurrentEntertainmentMetrics(context).scheduledOrders.get(orderId).increaseClick(mapMarkerId);
					}
				}
			}
		}
	}

	/**
	 * Same walk as increaseMapMarkerClick, but it records a view through increaseView. The same
	 * duplicate and missing-metrics rules apply.
	 */
	public static void increaseMapMarkerView(
			Context context,
			Map<Integer, List<MapMarker>> receivedMapMarkers,
			int mapMarkerId) {

		for (Integer orderId : receivedMapMarkers.keySet()) {
			for(MapMarker marker : receivedMapMarkers.get(orderId)){
				if(marker.getId() == mapMarkerId){
					Log.e("AUMENTANDO CLICK", "AUMENTANDO VIEW orderId : " + orderId);
					if(Configuration.getCurrentEntertainmentMetrics(context).scheduledOrders.get(orderId) != null){
						Configuration.getCurrentEntertainmentMetrics(context).scheduledOrders.get(orderId).increaseView(mapMarkerId);
					}
				}
			}
		}
	}

	/**
	 * Sets every field declared by this class to null. After this call, every getter returns a
	 * fresh empty order until a setter runs again.
	 */
	public static void clearFields(){
		ArrayList<Field> fields = new ArrayList<Field>();
		// getDeclaredFields includes private fields but only those of this class, so fields
		// inherited from Entity are untouched.
		fields.addAll(Arrays.asList(EntertainmentOrders.class.getDeclaredFields()));
		for (Field field : fields) {
				// Needed because the slots are private; without it, set would throw
				// IllegalAccessException.
				try{field.setAccessible(true);}catch(NullPointerException e){System.out.println(field.getName());e.printStackTrace();}
			try{
				// A null receiver works only for static fields. Every field here is static, so
				// this works; an instance field added later would throw an uncaught
				// NullPointerException. Failures are printed with the field name, and the loop
				// continues with the next field.
				field.set(null, null);
			}catch (IllegalAccessException e){System.out.println(field.getName());e.printStackTrace();}

		}

	}

}
