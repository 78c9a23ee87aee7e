package com.renneren.entities;

import com.renneren.entities.Enums.ClientStatus;

/**
 * Every constructor starts the client in the free status, including the no-argument one.
 */
public class Client extends User {

	// Basic atributes.
	private String currentDeviceId;
	private ClientStatus status;

	public Client() {
		status = ClientStatus.free;
	}

	public Client(String name, String phone, String email) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		status = ClientStatus.free;
	}

	public Client(String name, String phone, String email,
			String password) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.password = password;
		status = ClientStatus.free;
	}
	
	/**
	 * Two clients are equal when their emails match exactly, case included. Any object that is not
	 * a Client, and a client with no email yet, gives false.
	 */
	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		if (object != null && object instanceof Client) {
			sameSame = this.email != null && this.email.equals(((Client) object).getEmail());
		}
		return sameSame;
	}
	
	public ClientStatus getStatus() {
		return status;
	}

	public void setStatus(ClientStatus status) {
		this.status = status;
	}

	public String getCurrentDeviceId() {
		return currentDeviceId;
	}

	public void setCurrentDeviceId(String currentDeviceId) {
		this.currentDeviceId = currentDeviceId;
	}


}
