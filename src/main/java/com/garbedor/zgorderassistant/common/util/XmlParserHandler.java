/*
 * A SAX handler that builds a province, city and district tree from the parsed XML. Each start tag
 * creates a fresh entity that holds the last-started node at its level. The end tag then attaches
 * it to the current parent, so elements must nest province, city, district. Read the finished list
 * from getDataList after parsing completes.
 */
package com.garbedor.zgorderassistant.common.util;

import com.garbedor.zgorderassistant.entity.CityEntity;
import com.garbedor.zgorderassistant.entity.DistrictEntity;
import com.garbedor.zgorderassistant.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();

	public XmlParserHandler() {

	}

	public List<ProvinceEntity> getDataList() {
		return provinceList;
	}

	/**
	 * These hold the most recently started entity at each level; endElement links through them.
	 */
	ProvinceEntity ProvinceEntity = new ProvinceEntity();
	CityEntity CityEntity = new CityEntity();
	DistrictEntity DistrictEntity = new DistrictEntity();

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			ProvinceEntity = new ProvinceEntity();
			// Attributes are read by position, not by name: the first is the name and the second
			// is the id, so attribute order in the XML matters.
			ProvinceEntity.setName(attributes.getValue(0));
			ProvinceEntity.setId(attributes.getValue(1));
			ProvinceEntity.setCityList(new ArrayList<CityEntity>());
		} else if (qName.equals("city")) {
			CityEntity = new CityEntity();
			CityEntity.setName(attributes.getValue(0));
			CityEntity.setId(attributes.getValue(1));
			CityEntity.setDistrictList(new ArrayList<DistrictEntity>());
		} else if (qName.equals("district")) {
			DistrictEntity = new DistrictEntity();
			DistrictEntity.setName(attributes.getValue(0));
			DistrictEntity.setId(attributes.getValue(1));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("district")) {
			// A district joins whichever city started last, and a city joins the last province.
			CityEntity.getDistrictList().add(DistrictEntity);
		} else if (qName.equals("city")) {
			ProvinceEntity.getCityList().add(CityEntity);
		} else if (qName.equals("province")) {
			provinceList.add(ProvinceEntity);
		}
	}

	/**
	 * Text content is ignored; only attributes carry data.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

}
