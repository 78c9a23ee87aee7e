/*
 * Describes a named permission with a Spanish display name, a description and the user type it
 * applies to. Identity rests only on the permission name, which equals and hashCode both use.
 */
package com.renneren.entities;

import java.sql.Timestamp;
import java.util.Date;

public class Permission extends Entity {
    private Enums.PermissionName name;
    private String spanishName;
    private String description;
    private Enums.UserType userType;

    public Permission(){ }

    public Permission(int permissionId, Enums.PermissionName permissionName, String description, String spanishName,
                      Enums.UserType userType){
        this.id = permissionId;
        this.creationDate = new Timestamp(new Date().getTime());
        this.name = permissionName;
        this.description = description;
        this.spanishName = spanishName;
        this.userType = userType;
    }

    @Override
    public boolean equals(Object obj){
        // A null obj fails instanceof and yields false. Otherwise two permissions are equal when
        // their names match, whatever their id, description or user type.
        boolean equals = obj instanceof Permission? (obj == null)? false : name.equals(((Permission) obj).getName()) : false;
        return equals;
    }

    @Override
    public int hashCode(){
        // Hashes the same field that equals compares, and returns 0 for a null name, so equal
        // permissions share a hash.
        return name == null ? 0 : name.hashCode();
    }

    public Enums.PermissionName getName() {
        return name;
    }

    public String getSpanishName() {
        return spanishName;
    }

    public Enums.UserType getUserType() {
        return userType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
