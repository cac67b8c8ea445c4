/*
 * A plain holder for the details of a company or branch office, all kept as strings as sent,
 * including the coordinates lng and lat.
 */
package com.veldania.souyue.trade.model;

/**
 * A company or one of its branch offices, as the branch list sends it.
 */
public class CompanyInfo {

	/**
	 * Getters exist for name, logo, address, lng, lat and tel; the remaining fields can only be
	 * set.
	 */
	private String name, logo, address, lng, lat, postcode, tel, fax, mobile, linkname, url, email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
