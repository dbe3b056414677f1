/*
 * Plain bean for one province: name, id and a city list set through setters. The list is stored as
 * given and is null until set.
 */
package com.garbedor.zgorderassistant.entity;

import java.util.List;

/**
 * 省: a province of address_data.xml with its cities.
 */
public class ProvinceEntity {
	private String name;
	private String id;
	private List<CityEntity> cityList;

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

	public List<CityEntity> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityEntity> cityList) {
		this.cityList = cityList;
	}
}
