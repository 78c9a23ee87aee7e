/*
 * Extends User with a driver's licence, card, social-security enums, photo and card file data, the
 * current device and taxi, and the ids of taxis the driver has used. Enum fields start at N_A
 * rather than null. Choosing a current taxi also records it in relatedTaxis, and the full
 * constructor registers the driver with its company.
 */
package com.renneren.entities;

import com.renneren.entities.Enums.AFP;
import com.renneren.entities.Enums.ARL;
import com.renneren.entities.Enums.BloodType;
import com.renneren.entities.Enums.EPS;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Driver extends User {

	// Basic atributes.
	private String licence;
	private String card;
	/**
	 * Each enum defaults to N_A, so its getter returns null only after a setter has passed null.
	 */
	private EPS eps = EPS.N_A;
	private ARL arl = ARL.N_A;
	private AFP afp = AFP.N_A;
	private BloodType bloodType = BloodType.N_A;
	private String currentDeviceId;
	private String urlPhoto;
	/**
	 * Holds a taxi id; it is 0 until setCurrentTaxiId runs.
	 */
	private int currentTaxiId;

	// Files.
	private String filesUrl;
	private String cardImage;
	private long cardDueDate;

	// Related entities.
	private final transient String relatedTaxisTable = Taxi.class
			.getSimpleName();
	private List<Integer> relatedTaxis = new ArrayList<Integer>();

	public Driver() {
	}

	/**
	 * company must be non-null. The document doubles as the initial password, and the driver is
	 * added to the company's drivers only if getId() is already non-zero here, since
	 * addRelatedDriver rejects id 0.
	 */
	public Driver(String document, String name,
			String phone, String email, String address, Company company) {
		Date date = new Date();
		this.creationDate = new Timestamp(date.getTime());
		this.companyId = company.getId();
		this.document = document;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.password = document;
		this.urlPhoto = "../files/defaultLogo.png";
		company.addRelatedDriver(this);
	}
	
	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		if (object != null && object instanceof Driver) {
			// Compares documents exactly, case included; this driver's document must be set.
			sameSame = this.document.equals(((Driver) object).getDocument());
		}
		return sameSame;
	}

	/**
	 * @return the licence
	 */
	public String getLicence() {
		return licence;
	}

	/**
	 * @param licence
	 *            the licence to set
	 */
	public void setLicence(String licence) {
		this.licence = licence;
	}

	/**
	 * @return the card
	 */
	public String getCard() {
		return card;
	}

	/**
	 * @param card
	 *            the card to set
	 */
	public void setCard(String card) {
		this.card = card;
	}

	/**
	 * @return the eps
	 */
	public EPS getEps() {
		return eps;
	}

	/**
	 * @param eps
	 *            the eps to set
	 */
	public void setEps(EPS eps) {
		this.eps = eps;
	}

	/**
	 * @return the arl
	 */
	public ARL getArl() {
		return arl;
	}

	/**
	 * @param arl
	 *            the arl to set
	 */
	public void setArl(ARL arl) {
		this.arl = arl;
	}

	/**
	 * @return the afp
	 */
	public AFP getAfp() {
		return afp;
	}

	/**
	 * @param afp
	 *            the afp to set
	 */
	public void setAfp(AFP afp) {
		this.afp = afp;
	}

	/**
	 * @return the bloodType
	 */
	public BloodType getBloodType() {
		return bloodType;
	}

	/**
	 * @param bloodType
	 *            the bloodType to set
	 */
	public void setBloodType(BloodType bloodType) {
		this.bloodType = bloodType;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}
	
	

	public String getCurrentDeviceId() {
		return currentDeviceId;
	}

	public void setCurrentDeviceId(String currentDeviceId) {
		this.currentDeviceId = currentDeviceId;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.urlPhoto = urlPhoto;
	}

	/**
	 * @return the currentTaxiId
	 */
	public int getCurrentTaxiId() {
		return currentTaxiId;
	}

	/**
	 * @param taxi
	 *            the taxi to set as current; it is also added to the
	 *            related taxis
	 */
	public void setCurrentTaxiId(Taxi taxi) {
		// taxi must be non-null, as getId() is called before any check; the current id is set even
		// when addRelatedTaxi declines an id of 0 or a repeat.
		this.currentTaxiId = taxi.getId();
		addRelatedTaxi(taxi);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Integer> getRelatedTaxis() {
		return relatedTaxis;
	}

	public void setRelatedTaxis(List<Integer> relatedTaxis) {
		this.relatedTaxis = relatedTaxis;
	}

	/**
	 * Returns false for a null taxi, id 0 or an id already listed; otherwise it appends the id and
	 * returns true.
	 */
	public boolean addRelatedTaxi(Taxi relatedTaxi) {
		return (relatedTaxi != null
				&& relatedTaxi.getId() != 0 && !this.relatedTaxis.contains(relatedTaxi
							.getId()))
			? this.relatedTaxis.add(relatedTaxi.getId()) : false;
	}

	public boolean removeRelatedTaxi(Taxi relatedTaxi) {
		// Boxing selects remove(Object), so it deletes the id value 3 rather than the element at
		// index 3.
		return this.relatedTaxis.remove(new Integer(relatedTaxi.getId()));
	}

	public String getFilesUrl() {
		return filesUrl;
	}

	public void setFilesUrl(String filesUrl) {
		this.filesUrl = filesUrl;
	}

	public String getCardImage() {
		return cardImage;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public long getCardDueDate() {
		return cardDueDate;
	}

	public void setCardDueDate(long cardDueDate) {
		this.cardDueDate = cardDueDate;
	}

}
