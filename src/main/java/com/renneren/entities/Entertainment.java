package com.renneren.entities;

/**
 * Entertainment device of a taxi, known by the taxi's plate.
 */
public class Entertainment extends Entity {

	// Basic atributes.
	private String taxiPlate;

	public String getTaxiPlate() {
		return taxiPlate;
	}
}
