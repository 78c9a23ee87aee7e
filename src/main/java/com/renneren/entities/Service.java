/*
 * Models a taxi service request and the server calls that move it through its lifecycle. A new
 * request is built from a Location, stored in attachedObjects under the key "Location", and marked
 * as an app request. take, start, arrivalNotification, cancel and complete each serialize the
 * whole object to XML and post it to a distinct URL. take and the cancel that takes a reason first
 * write fields, so those values travel in that payload. take, cancel and complete give their
 * Sender an activity, a handler and a dialog message resource, while start and arrivalNotification
 * use the no-argument Sender.
 */
package com.renneren.entities;

import android.app.Activity;

import com.renneren.comunication.R;
import com.renneren.comunication.Sender;
import com.renneren.comunication.settings.Configuration;
import com.renneren.comunication.settings.Properties;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.util.DigiHandler;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class Service extends Entity {
    private Timestamp startTime;
    private Timestamp endTime;
    private long centralClientPhone;
    private int incomingLine;
    private int verificationCode;
    private int locationId;
    private int taxiId;
    private int driverId;
    private int companyId;
    private String tip;
    private Enums.ServiceType type;
    private String cancellationReason;
    private Enums.ServiceStatus status;
    private Enums.RenneRenType renneRenType;
    /**
     * Both fields are transient, so serialization that honours the keyword leaves them out of the
     * payload.
     */
    private transient long life;
    /**
     * Initialized at declaration so constructors can put into it at once. setAttachedObjects may
     * replace it, even with null, and addAttachedObject would then fail on the put.
     */
    private transient Map<String, Object> attachedObjects = new HashMap<String, Object>();
    private int arrivalTime;

    public Service(){
    }

    public Service(Location location, Enums.RenneRenType renneRenType){
        this.creationDate = new Timestamp(new java.util.Date().getTime());
        // The location is keyed by the literal "Location", so code reading it back must use the
        // same key.
        this.attachedObjects.put("Location", location);
        this.type = Enums.ServiceType.app;
        this.renneRenType = renneRenType;
    }

    /**
     * Equality is by id alone, so two services with the same id are equal whatever their status or
     * times. hashCode returns that id to stay consistent with it.
     */
    @Override
    public boolean equals(Object obj){
        boolean equals = false;
        if (obj instanceof Service){
            Service c = (Service)obj;
            equals = id == c.getId();
        }
        return equals;
    }

    @Override
    public int hashCode(){
        return id;
    }

    public void take(final Activity context, final Taxi requestingTaxi, final DigiHandler handler){
        // Both ids are written before serialization, so the take request carries the requesting
        // taxi and the currently configured user as driver. They remain set on this object
        // afterwards.
        this.taxiId = requestingTaxi.getId();
        this.driverId = Configuration.currentValues.user.getId();
        Sender sender = new Sender(context, handler, R.string.service_taking_dialog_msg);
        sender.sendRequest(Properties.SERVER_TAKE_SERVICE_URL, ObjectSerializer.toXML(this));
    }

    /**
     * Uses the no-argument Sender, so unlike take, cancel and complete no activity, handler or
     * dialog message is supplied.
     */
    public void start(){
        new Sender().sendRequest(Properties.SERVER_START_SERVICE_URL, ObjectSerializer.toXML(this));
    }

    public void arrivalNotification(){
        new Sender().sendRequest(Properties.SERVER_ARRIVAL_NOTIFICATION_URL, ObjectSerializer.toXML(this));
    }

    public void cancel(final Activity context, final DigiHandler handler){
        Sender sender = new Sender(context, handler, R.string.service_cancelling_service_dialog_msg);
        sender.sendRequest(Properties.SERVER_CANCEL_SERVICE_URL, ObjectSerializer.toXML(this));
    }

    /**
     * Stores the reason first so it goes into the serialized cancel request. The reason stays on
     * the object, so a later cancel without a reason still sends it.
     */
    public void cancel(final Activity context, final DigiHandler handler, String cancellationReason){
        this.cancellationReason = cancellationReason;
        Sender sender = new Sender(context, handler, R.string.service_cancelling_service_dialog_msg);
        sender.sendRequest(Properties.SERVER_CANCEL_SERVICE_URL, ObjectSerializer.toXML(this));
    }

    public void complete(final Activity context, final DigiHandler handler){
        Sender sender = new Sender(context, handler, R.string.service_completing_service_dialog_msg);
        sender.sendRequest(Properties.SERVER_COMPLETE_SERVICE_URL, ObjectSerializer.toXML(this));
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public int getIncomingLine() {
        return incomingLine;
    }

    public void setIncomingLine(int incomingLine) {
        this.incomingLine = incomingLine;
    }

    public int getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(int verificationCode) {
        this.verificationCode = verificationCode;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getLife() {
        return life;
    }

    public void setLife(long life) {
        this.life = life;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public Enums.ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(Enums.ServiceStatus status) {
        this.status = status;
    }

    public Enums.ServiceType getType() {
        return type;
    }

    public void setType(Enums.ServiceType type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Enums.RenneRenType getRenneRenType() {
        return renneRenType;
    }

    public void setRenneRenType(Enums.RenneRenType renneRenType) {
        this.renneRenType = renneRenType;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public long getCentralClientPhone() {
        return centralClientPhone;
    }

    /**
     * Takes a CentralClient rather than a number and stores only its phone.
     */
    public void setCentralClientPhone(CentralClient centralClient) {
        this.centralClientPhone = centralClient.getPhone();
    }

    public int getTaxiId() {
        return taxiId;
    }

    public void setTaxiId(int taxiId) {
        this.taxiId = taxiId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(int arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Map<String, Object> getAttachedObjects() {
        return attachedObjects;
    }

    /**
     * Keyed by the caller's string; an existing entry under the same key is overwritten.
     */
    public void addAttachedObject(String className, Object attachedObject) {
        this.attachedObjects.put(className, attachedObject);
    }

    public void setAttachedObjects(Map<String, Object> attachedObjects) {
        this.attachedObjects = attachedObjects;
    }
}
