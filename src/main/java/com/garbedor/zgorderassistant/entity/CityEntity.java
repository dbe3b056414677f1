/*
 * Plain bean for one city: name, id and a district list, each filled by its setter. The list is
 * stored as given and stays null until set.
 */
package com.garbedor.zgorderassistant.entity;

import java.util.List;

/**
 * 市: a city of address_data.xml with its districts.
 */
public class CityEntity {
	private String name;
	private String id;
	private List<DistrictEntity> districtList;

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

	public List<DistrictEntity> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictEntity> districtList) {
		this.districtList = districtList;
	}
}
