/*
 * A serializable address record: address text, id, contact, number, pcd, and two int fields,
 * defualt and useAddress. Its fields are public and also have plain getters and setters, so
 * callers can change them either way without any validation.
 */
package com.garbedor.zgorderassistant.entity;

import java.io.Serializable;

public class mAddressEntity implements Serializable {
	public String address;
	public String address_id;
	public String contacts;
	/**
	 * Stored as an int with no range check. The same holds for useAddress.
	 */
	public int defualt;
	public String number;
	public String pcd;
	public int useAddress;
	
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
  
    public String getAddress_id() {
        return address_id;
    }
    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
    public String getContacts() {
        return contacts;
    }
    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
    public int getDefualt() {
        return defualt;
    }
    public void setDefualt(int defualt) {
        this.defualt = defualt;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getPcd() {
        return pcd;
    }
    public void setPcd(String pcd) {
        this.pcd = pcd;
    }
    public int getUseAddress() {
        return useAddress;
    }
    public void setUseAddress(int useAddress) {
        this.useAddress = useAddress;
    }

}
