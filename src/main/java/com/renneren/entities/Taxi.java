/*
 * Describes a taxi vehicle: its plate, company ids, documents, current position and driver, and
 * the list of driver ids associated with it. Identity is the plate, which equals and hashCode both
 * use. The driver list holds integer ids, not Driver objects. setDriverId and addRelatedDriver add
 * to it, rejecting duplicates and id 0, and removeRelatedDriver removes an entry by its id value.
 */
package com.renneren.entities;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Taxi extends Entity {
    private String plate;
    private String taxiOrder;
    private String polygon;
    private String soat;
    private String contractualInsurance;
    private String tortInsurance;
    private String mechanicalReview;
    private String preventiveReview;
    private int companyId;
    private int originCompanyId;
    private int locationId;
    private double currentLatitude;
    private double currentLongitude;
    private int currentDriverId;
    /**
     * Transient, so serializers that honour the keyword leave it out. The no-argument constructor
     * fills it with the simple name of the Driver class.
     */
    private transient String relatedDriversTable;
    private List<Integer> relatedDrivers;
    /**
     * A new taxi starts busy until setStatus changes it.
     */
    private Enums.TaxiStatus status = Enums.TaxiStatus.busy;
    private Enums.RenneRenType renneRenType;

    public Taxi(){
        this.relatedDrivers = new ArrayList<Integer>();
        this.relatedDriversTable = Driver.class.getSimpleName();
    }

    public Taxi(String plate, String taxiOrder, Company company){
        // Runs the no-argument constructor first, so relatedDrivers exists and relatedDriversTable
        // is set before the remaining fields.
        this();
        this.creationDate = new Timestamp(new Date().getTime());
        this.companyId = company.getId();
        this.plate = plate;
        this.taxiOrder = taxiOrder;
        // Called last, after the company id, plate and order are set, so the company receives a
        // populated taxi. Building a taxi this way therefore also registers it with the company.
        company.addRelatedTaxi(this);
    }

    @Override
    public boolean equals(Object obj){
        // A null obj fails instanceof and gives false. Otherwise equality compares plates only.
        boolean equals = (obj instanceof Taxi)? (obj == null)? false : this.plate.equals(((Taxi) obj).getPlate()) : false;
        return equals;
    }

    @Override
    public int hashCode(){
        // Hashes the plate to match equals, so keep the plate unchanged while the taxi sits in a
        // hash-based set or serves as a map key.
        return this.plate.hashCode();
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getTaxiOrder() {
        return this.taxiOrder;
    }

    public void setTaxiOrder(String order) {
        this.taxiOrder = order;
    }

    public String getSoat() {
        return soat;
    }

    public void setSoat(String soat) {
        this.soat = soat;
    }

    public String getContractualInsurance() {
        return contractualInsurance;
    }

    public void setContractualInsurance(String contractualInsurance) {
        this.contractualInsurance = contractualInsurance;
    }

    public String getTortInsurance() {
        return tortInsurance;
    }

    public void setTortInsurance(String tortInsurance) {
        this.tortInsurance = tortInsurance;
    }

    public String getMechanicalReview() {
        return mechanicalReview;
    }

    public void setMechanicalReview(String mechanicalReview) {
        this.mechanicalReview = mechanicalReview;
    }

    public String getPreventiveReview() {
        return preventiveReview;
    }

    public void setPreventiveReview(String preventiveReview) {
        this.preventiveReview = preventiveReview;
    }

    public Enums.TaxiStatus getStatus() {
        return status;
    }

    public void setStatus(Enums.TaxiStatus status) {
        this.status = status;
    }

    public Enums.RenneRenType getRenneRenType() {
        return renneRenType;
    }

    public void setRenneRenType(Enums.RenneRenType renneRenType) {
        this.renneRenType = renneRenType;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getOriginCompanyId() {
        return originCompanyId;
    }

    public void setOriginCompanyId(int originCompanyId) {
        this.originCompanyId = originCompanyId;
    }

    public int getDriverId() {
        return this.currentDriverId;
    }

    /**
     * Records this driver as current and also adds its id to relatedDrivers, unless that id is 0
     * or already listed.
     */
    public void setDriverId(Driver currentDriver) {
        this.currentDriverId = currentDriver.getId();
        this.addRelatedDriver(currentDriver);
    }

    public double getCurrentLatitude() {
        return this.currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return this.currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getPolygon() {
        return polygon;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }

    public List<Integer> getRelatedDrivers() {
        return relatedDrivers;
    }

    public void setRelatedDrivers(List<Integer> relatedDrivers) {
        this.relatedDrivers = relatedDrivers;
    }

    public boolean addRelatedDriver(Driver relatedDriver){
        // Returns false for a null driver, for id 0, or for an id already listed. Otherwise it
        // appends the id and returns add's true. Example: with [5], adding driver 5 gives false,
        // while driver 7 gives true and leaves [5, 7].
        boolean added = (relatedDriver == null || relatedDriver.getId() == 0)? false :
                (this.relatedDrivers.contains(relatedDriver.getId()))? false :
                        this.relatedDrivers.add(relatedDriver.getId());
        return added;
    }

    public boolean removeRelatedDriver(Driver relatedDriver){
        // Boxing the id selects List.remove(Object), which removes by value. With [5, 7], removing
        // driver 7 deletes the element 7 rather than the entry at index 7. Returns false if the id
        // is not listed.
        return relatedDrivers.remove(new Integer(relatedDriver.getId()));
    }
}
