package com.renneren.entities;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Base of every entity: the id the server gives it and the time it was created. Subclasses set
 * both fields directly.
 */
public abstract class Entity implements Serializable {

	// Basic atributes.
	protected int id;
	protected Timestamp creationDate;

	public int getId() {
		return id;
	}
}
