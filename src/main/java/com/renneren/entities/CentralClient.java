package com.renneren.entities;

/**
 * Client that asks for services through the central, known by its phone number.
 */
public class CentralClient extends Entity {

	// Basic atributes.
	private long phone;

	public long getPhone() {
		return phone;
	}
}
