/*
 * Holds one place record: id, name, address, coordinates and extra text fields, all kept as
 * strings. Both constructors start the remaining fields as empty strings. The setters trim their
 * input and ignore null, so a setter never makes a field null. Two checks report whether the
 * required fields are non-empty.
 */
package com.wellebex.mobile.tool;

/**
 * BUS的数据显示
 */
public class MapBusPostionList {

	private String id;
	private String name;
	private String address;
	private String latitude;
	private String longitude;
	private String DISCOUNT1;
	private String DISCOUNT2;
	private String DISCOUNT3;
	private String building;
	private String bustop;
	private String telephone;
	private String worktime;
	private String postcode;

	public MapBusPostionList() {
		super();
		this.id = "";
		this.name = "";
		this.address = "";
		this.latitude = "";
		this.longitude = "";
		this.DISCOUNT1 = "";
		this.DISCOUNT2 = "";
		this.DISCOUNT3 = "";
		this.building = "";
		this.bustop = "";
		this.telephone = "";
		this.worktime = "";
		this.postcode = "";
	}

	/**
	 * These five values are stored untrimmed and may be null. The other fields start empty.
	 */
	public MapBusPostionList(String id, String name, String address, String latitude, String longitude) {
		super();
		this.id = id;
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.DISCOUNT1 = "";
		this.DISCOUNT2 = "";
		this.DISCOUNT3 = "";
		this.building = "";
		this.bustop = "";
		this.telephone = "";
		this.worktime = "";
		this.postcode = "";
	}

	/**
	 * A null argument leaves the old value. Trimming turns an all-blank id into an empty one,
	 * which then fails checkIsOK.
	 */
	public void setId(String id) {
		if (id != null) {
			this.id = id.trim();
		}
	}

	public void setName(String name) {
		if (name != null) {
			this.name = name.trim();
		}
	}

	public void setLatitude(String latitude) {
		if (latitude != null) {
			this.latitude = latitude.trim();
		}
	}

	public void setLongitude(String longitude) {
		if (longitude != null) {
			this.longitude = longitude.trim();
		}
	}

	public void setAddress(String address) {
		if (address != null) {
			this.address = address.trim();
		}
	}

	public void setDiscount1(String disString) {
		if (null != disString) {
			this.DISCOUNT1 = disString.trim();
		}
	}

	public void setDiscount2(String disString) {
		if (null != disString) {
			this.DISCOUNT2 = disString.trim();
		}
	}

	public void setDiscount3(String disString) {
		if (null != disString) {
			this.DISCOUNT3 = disString.trim();
		}
	}

	public void setBuilding(String build) {
		if (null != build) {
			this.building = build.trim();
		}
	}

	public String getBuilding() {
		return building;
	}

	public void setPostcode(String postcode) {
		if (null != postcode) {
			this.postcode = postcode.trim();
		}
	}

	public String getPostcode() {
		return postcode;
	}

	/**
	 * The busstop value is stored in the bustop field.
	 */
	public void setBusstop(String busstop) {
		if (null != busstop) {
			this.bustop = busstop.trim();
		}
	}

	public String getBusstop() {
		return bustop;
	}

	public void setTelephone(String tele) {
		if (null != tele) {
			this.telephone = tele.trim();
		}
	}

	public String getTelephone() {
		return telephone;
	}

	public void setWorktime(String worktime) {
		if (null != worktime) {
			this.worktime = worktime.trim();
		}
	}

	public String getWorktime() {
		return worktime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getDiscount1() {
		return DISCOUNT1;
	}

	public String getDiscount2() {
		return DISCOUNT2;
	}

	public String getDiscount3() {
		return DISCOUNT3;
	}

	/**
	 * Requires id, name, latitude and longitude to each have at least one character. The
	 * coordinates are not parsed, so any text passes. A null stored by the five-argument
	 * constructor makes length() throw.
	 */
	public boolean checkIsOK() {
		if (id.length() >= 1 && name.length() >= 1 && latitude.length() >= 1 && longitude.length() >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test, but only on the two coordinate strings.
	 */
	public boolean justCheckLonLat() {
		if (latitude.length() >= 1 && longitude.length() >= 1) {
			return true;
		} else {
			return false;
		}
	}

}
