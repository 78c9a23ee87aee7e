package com.renneren.entities;

/**
 * Data shared by every kind of user. Client and Driver set the fields directly.
 */
public abstract class User extends Entity {

	// Basic atributes.
	protected String name;
	protected String phone;
	protected String email;
	protected String password;
	protected String document;
	protected String address;
	protected int companyId;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDocument() {
		return document;
	}
}
