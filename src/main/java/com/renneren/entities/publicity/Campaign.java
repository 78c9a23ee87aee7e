/*
 * Holds a campaign's name, provider and active window, plus the ids of related orders rather than
 * the orders themselves. As long as the list changes only through addRelatedOrder, it holds
 * distinct, nonzero ids. The table-name field is transient, so serialization skips it.
 */
package com.renneren.entities.publicity;

import com.renneren.entities.Entity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Campaign extends Entity{
	private final transient String relatedOrdersTable = Order.class.getSimpleName();

	private String name;
	private String provider;

	private Timestamp startDate;
	private Timestamp endDate;

	private List<Integer> relatedOrders = new ArrayList<>();

	public Campaign(){
		this.creationDate = new Timestamp(new Date().getTime());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public void setStartDate(int year,int month, int day, int hour, int minutes) {
		// This Timestamp constructor counts years from 1900 and months from zero, so the year is
		// offset here and month 0 means January; seconds and nanos are zeroed.
		this.startDate = new Timestamp(year-1900,month,day,hour,minutes,0,0);
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public void setEndDate(int year,int month, int day, int hour, int minutes) {
		this.endDate = new Timestamp(year-1900,month,day,hour,minutes,0,0);
	}


	public List<Integer> getRelatedOrders() {
		return relatedOrders;
	}

	public void setRelatedOrders(List<Integer> relatedOrders) {
		this.relatedOrders = relatedOrders;
	}

	public boolean addRelatedOrder(Order relatedOrder) {
		// Rejects null, an order whose id is 0, and an id already listed, returning false in each
		// case.
		if(relatedOrder==null || relatedOrder.getId()==0 || relatedOrders.contains(relatedOrder.getId())){
			return false;
		}

		return relatedOrders.add(relatedOrder.getId());
	}

	public boolean removeRelatedOrder(Order relatedOrder) {
		// Boxing the id selects remove(Object); with a bare int, id 5 would instead remove
		// whatever sits at index 5.
		return relatedOrders.remove(new Integer(relatedOrder.getId()));
	}
}
