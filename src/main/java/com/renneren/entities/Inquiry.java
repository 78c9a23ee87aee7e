/*
 * Builds a rating with comments for a client, a central client or a driver, stamps it with the
 * current time, and sends it to the server as XML. send picks the endpoint from whichever id is
 * non-zero.
 */
package com.renneren.entities;

import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;

import java.sql.Timestamp;
import java.util.Date;

public class Inquiry extends Entity{

	private float rating;
	private String comments;
	private int clientId;
	private int centralClientId;
	private int driverId;
	/**
	 * No constructor sets this, so it stays 0 unless setReasonId is called before send.
	 */
	private int reasonId;

	public Inquiry() {
	}
	
	/**
	 * Each of these constructors sets creationDate to now and fills exactly one owner id; the
	 * other ids stay 0, which send reads as not set.
	 */
	public Inquiry(Client client,float rating, String comments){
		creationDate = new Timestamp(new Date().getTime());
		clientId = client.getId();
		this.rating = rating;
		this.comments = comments;
	}

	public Inquiry(CentralClient client, float rating, String comments){
		creationDate = new Timestamp(new Date().getTime());
		this.centralClientId = client.getId();
		this.rating = rating;
		this.comments = comments;
	}
	
	public Inquiry(int driverId, float rating, String comments){
		creationDate = new Timestamp(new Date().getTime());
		this.driverId = driverId;
		this.rating = rating;
		this.comments = comments;
	}
	
	/**
	 * The ids are checked in order: client, then central client, then driver, so if several are
	 * non-zero only the first one wins. Example: clientId 0, centralClientId 0, driverId 9 posts
	 * to the driver endpoint. An id of 0 always counts as absent.
	 */
	public void send() {
		if(clientId != 0){
			new Sender().sendRequest(Properties.SERVER_SAVE_CLIENT_INQUIRY_URL, 
					ObjectSerializer.toXML(this));
		}else if(centralClientId != 0){
			new Sender().sendRequest(Properties.SERVER_SAVE_CENTRAL_CLIENT_INQUIRY_URL,
					ObjectSerializer.toXML(this));
		}else if(driverId != 0){
			new Sender().sendRequest(Properties.SERVER_SAVE_DRIVER_INQUIRY_URL,
					ObjectSerializer.toXML(this));
		}else
			throw new RuntimeException("There isn't a client or a driver attached to the inquiry");
	}
	
	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getCentralClientId() {
		return centralClientId;
	}

	public void setCentralClientId(int centralClientId) {
		this.centralClientId = centralClientId;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public int getReasonId() {
		return reasonId;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}
}
