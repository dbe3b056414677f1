/*
 * Plain name-and-id bean for one district. The empty constructor leaves both null for the setters;
 * the other sets both at once.
 */
package com.garbedor.zgorderassistant.entity;

/**
 * 区/县: a district of address_data.xml.
 */
public class DistrictEntity {
	private String name;
	private String id;

	public DistrictEntity() {
	}

	public DistrictEntity(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
