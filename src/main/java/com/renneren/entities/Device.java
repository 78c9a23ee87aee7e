/*
 * Represents a phone by its GCM registration id and its ANDROID_ID. The Context constructor fills
 * both from the platform and stamps creationDate, performing GCM registration as it runs, so it
 * does network I/O; the no-argument constructor leaves every field null.
 */
package com.renneren.entities;

import android.content.Context;
import android.provider.Settings;

import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.comunication.util.Validate;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class Device extends Entity {

	// Basic atributes.
	private String gcmId;
	private String deviceId;

	public Device() {
	}

	public Device(Context context) {
		// Validation comes first because both lookups below dereference the context.
		Validate.notNull(context, "context can't be null");
		this.gcmId = getGcmRegId(context);
		this.deviceId = getDeviceId(context);
		Date date = new Date();
		this.creationDate = new Timestamp(date.getTime());
	}
	
	/**
	 * Devices are equal when their ANDROID_ID values match exactly; a device with no ANDROID_ID
	 * yet equals none.
	 */
	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		if (object != null && object instanceof Device) {
			sameSame = this.deviceId != null && this.deviceId.equals(((Device) object).getDeviceId());
		}
		return sameSame;
	}
	
	@Override
	public String toString() {
		return ObjectSerializer.toXML(this);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGcmId() {
		return gcmId;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	/**
	 * Registers with GCM and returns the registration ID, or null if the
	 * registration fails.
	 */
	private String getGcmRegId(Context context) {
		String registrationId = null;
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {
			// Only IOException is caught here; the Device is then built anyway with a null gcmId.
			registrationId = gcm.register("YOUR_GCM_SENDER_ID");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return registrationId;
	}
	
	/**
	 * Reads ANDROID_ID from Settings.Secure; this is the value equals compares.
	 */
	private String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
