/*
 * Holds a taxi company's details and the integer ids of its administrators, taxis and drivers,
 * kept as three lists of ids rather than object references. The add methods guard each list
 * against null entities, id 0 and duplicates. The remove methods delete by id value. Equality and
 * hashing both go by the NIT, ignoring case, so two companies with the same NIT in different case
 * compare equal and hash alike.
 */
package com.renneren.entities;

import com.renneren.comunication.util.ObjectSerializer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Company extends Entity {
	private static final long serialVersionUID = -1051745748732071844L;

	// Basic atributes.
	private String name;
	private String nit;
	private String administratorName;
	private String address;
	private String phone;
	private String urlLogo;

	// Related entities.
	private final transient String relatedAdministratorsTable = Administrator.class
			.getSimpleName();
	/**
	 * Ids of linked administrators; the list starts empty so add and remove work on a new Company
	 * without setup.
	 */
	private List<Integer> relatedAdministrators = new ArrayList<Integer>();

	private transient String relatedTaxisTable = Taxi.class.getSimpleName();
	private List<Integer> relatedTaxis = new ArrayList<Integer>();

	private transient String relatedDriversTable = Driver.class.getSimpleName();
	private List<Integer> relatedDrivers = new ArrayList<Integer>();

	public Company() {
	}

	/**
	 * Stamps creationDate with the current time and sets urlLogo to the default logo path; the
	 * related-id lists stay empty.
	 */
	public Company(String name, String nit, String administratorName,
			String address, String phone) {
		Date date = new Date();
		this.creationDate = new Timestamp(date.getTime());
		this.name = name;
		this.nit = nit;
		this.administratorName = administratorName;
		this.address = address;
		this.phone = phone;
		this.urlLogo = "../files/defaultLogo.png";
	}

	/**
	 * Compares NITs ignoring case, so "ABC" and "abc" match; an argument whose NIT is null gives
	 * false, while this object's NIT must be set.
	 */
	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		if (object != null && object instanceof Company) {
			sameSame = this.nit.equalsIgnoreCase(((Company) object).getNit());
		}
		return sameSame;
	}

	/**
	 * Equal companies give the same hash: the NIT's case is left out of it.
	 */
	@Override
	public int hashCode() {
		// Locale.ROOT keeps the lowercased hash the same whatever the device's default locale is.
		return nit == null ? 0 : nit.toLowerCase(Locale.ROOT).hashCode();
	}
	
	@Override
	public String toString() {
		return ObjectSerializer.toXML(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNit() {
		return nit;
	}

	public void setNit(String nit) {
		this.nit = nit;
	}

	public String getAdministratorName() {
		return administratorName;
	}

	public void setAdministratorName(String administratorName) {
		this.administratorName = administratorName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrlLogo() {
		return urlLogo;
	}

	public void setUrlLogo(String urlLogo) {
		this.urlLogo = urlLogo;
	}

	/**
	 * Returns the live list, so changes made through it change this company's links.
	 */
	public List<Integer> getRelatedAdministrators() {
		return relatedAdministrators;
	}

	public void setRelatedAdministrators(List<Integer> relatedAdministrators) {
		this.relatedAdministrators = relatedAdministrators;
	}

	/**
	 * Adds the id only for a non-null administrator with a non-zero id not yet listed; for
	 * example, adding id 7 twice returns true, then false.
	 */
	public boolean addRelatedAdministrator(Administrator relatedAdministrator) {
		return (relatedAdministrator != null
				&& relatedAdministrator.getId() != 0 && !this.relatedAdministrators
					.contains(relatedAdministrator.getId()))
						? this.relatedAdministrators.add(relatedAdministrator
								.getId()) : false;
	}

	public boolean removeRelatedAdministrator(Administrator relatedAdministrator) {
		// Boxing the id picks List.remove(Object), which removes by value; a plain int would call
		// remove(int) and delete by position instead. The argument must be non-null.
		return this.relatedAdministrators.remove(new Integer(
				relatedAdministrator.getId()));
	}

	public List<Integer> getRelatedTaxis() {
		return relatedTaxis;
	}

	public void setRelatedTaxis(List<Integer> relatedTaxis) {
		this.relatedTaxis = relatedTaxis;
	}

	/**
	 * Same rules as addRelatedAdministrator: null, id 0 or a repeat returns false and leaves the
	 * list unchanged.
	 */
	public boolean addRelatedTaxi(Taxi relatedTaxi) {
		return (relatedTaxi != null
				&& relatedTaxi.getId() != 0 && !this.relatedTaxis
					.contains(relatedTaxi.getId()))
						? this.relatedTaxis.add(relatedTaxi.getId()) : false;
	}

	public boolean removeRelatedTaxi(Taxi relatedTaxi) {
		return this.relatedTaxis.remove(new Integer(relatedTaxi.getId()));
	}

	public List<Integer> getRelatedDrivers() {
		return relatedDrivers;
	}

	public void setRelatedDrivers(List<Integer> relatedDrivers) {
		this.relatedDrivers = relatedDrivers;
	}

	public boolean addRelatedDriver(Driver relatedDriver) {
		return (relatedDriver != null && relatedDriver.getId() != 0 && !this.relatedDrivers
				.contains(relatedDriver.getId()))
					? this.relatedDrivers.add(relatedDriver.getId()) : false;
	}

	public boolean removeRelatedDriver(Driver relatedDriver) {
		return this.relatedDrivers.remove(new Integer(relatedDriver.getId()));
	}
}
