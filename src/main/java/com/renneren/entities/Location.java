/*
 * Carries one geographic point tied to either a taxi or a client, and posts itself to the server
 * as XML. Each argument constructor stamps creationDate with the current time in milliseconds. The
 * taxi-based constructor also snapshots the taxi's id and status and takes a service id. Both send
 * methods serialize the whole object, so whatever fields are set at call time make up the payload.
 */
package com.renneren.entities;

import android.util.Log;

import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.JSONSerializer;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.comunication.util.Validate;

import java.sql.Timestamp;
import java.util.Date;

public class Location extends Entity {
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Each argument constructor sets only one of taxiId and clientId. The other stays at 0 until a
     * setter or send(int) changes it.
     */
    private int taxiId;
    private int clientId;
    private String receiverGcmId;
    private Enums.TaxiStatus taxiStatus;
    private int serviceId;

    public Location() {
    }

    public Location(int taxiId, double latitude, double longitude){
        this.taxiId = taxiId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.creationDate = new Timestamp(new Date().getTime());
    }

    public Location(Taxi taxi, double latitude, double longitude, int serviceId){
        this.taxiId = taxi.getId();
        this.latitude = latitude;
        this.longitude = longitude;
        // Copies the taxi's status at construction, so later status changes on the Taxi object do
        // not show up here.
        this.taxiStatus = taxi.getStatus();
        this.serviceId = serviceId;
        this.creationDate = new Timestamp(new Date().getTime());
        Log.e("creationDate", "creationDate : "+creationDate+" serialized : "+ JSONSerializer.toJSONString(creationDate));
    }

    public Location(Client client, double latitude, double longitude){
        // Runs before client.getId(), so a null client is handled by Validate with this message
        // rather than reaching the dereference.
        Validate.notNull(client, "client can't be null");
        this.clientId = client.getId();
        this.latitude = latitude;
        this.longitude = longitude;
        this.creationDate = new Timestamp(new Date().getTime());
    }

    /**
     * Synchronized on this instance, so this serialization cannot interleave with another
     * synchronized send on the same object that is changing clientId.
     */
    public synchronized void send(){
        new Sender().sendRequest(Properties.SERVER_SAVE_LOCATION_URL, ObjectSerializer.toXML(this));
        Log.e("creationDate", "creationDate : "+creationDate+" - new java.util.Date() : "+new Date().getHours());
    }

    public synchronized void send(int clientId){
        // Assigned before toXML so the given client id goes into the payload posted to the
        // send-location URL. The value stays on the object after the call.
        this.clientId = clientId;
        new Sender().sendRequest(Properties.SERVER_SEND_LOCATION_URL, ObjectSerializer.toXML(this));
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTaxiId() {
        return taxiId;
    }

    public void setTaxiId(int taxiId) {
        this.taxiId = taxiId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getReceiverGcmId() {
        return receiverGcmId;
    }

    public void setReceiverGcmId(String receiverGcmId) {
        this.receiverGcmId = receiverGcmId;
    }

    public Enums.TaxiStatus getTaxiStatus() {
        return taxiStatus;
    }

    public void setTaxiStatus(Enums.TaxiStatus taxiStatus) {
        this.taxiStatus = taxiStatus;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
