/*
 * Holds one app release record parsed from JSON: ids, name, type, platform, numeric code, version,
 * release date, update address, erweimaurl, content, file size, download count, model and a
 * force-update value. The factory also keeps the whole source object as text in the json field, so
 * the raw record is available as a string alongside the mapped fields.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class SystemVersion {
	
    private String appId;
    private String appName;
    private String appType;
    private String platform;
    private int appCode;
    private String version;
    private String releaseDate;
    private String updateAddress;
	/**
	 * Returns the full JSON text captured by getSystemVersion; it is null when the object was
	 * built by the constructor and setJson was never called.
	 */
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	private String erweimaurl;
    private String content;
    private String fileSize;
    private String downloadNum;
    private String model;
    /**
     * Set last in the factory, after all mapped fields.
     */
    private String json;
    private int forceUpdate;
    /**
     * Reads every field with optString or optInt, so absent keys give empty strings or 0; a record
     * without "forceUpdate" reads as 0, and one without "appCode" as code 0. Values other than
     * appCode and forceUpdate stay strings, including fileSize and downloadNum, so comparing them
     * as numbers needs parsing.
     */
    public static SystemVersion getSystemVersion(JSONObject json){
    	SystemVersion systemVersion = new SystemVersion();
    	systemVersion.setAppId(json.optString("appId"));
    	systemVersion.setAppName(json.optString("appName"));
    	systemVersion.setAppType(json.optString("appType"));
    	systemVersion.setPlatform(json.optString("platform"));
    	systemVersion.setAppCode(json.optInt("appCode"));
    	systemVersion.setVersion(json.optString("version"));
    	systemVersion.setReleaseDate(json.optString("releaseDate"));
    	systemVersion.setUpdateAddress(json.optString("updateAddress"));
    	systemVersion.setErweimaurl(json.optString("erweimaurl"));
    	systemVersion.setContent(json.optString("content"));
    	systemVersion.setFileSize(json.optString("fileSize"));
    	systemVersion.setDownloadNum(json.optString("downloadNum"));
    	systemVersion.setModel(json.optString("model"));
    	
    	systemVersion.setForceUpdate(json.optInt("forceUpdate"));
    	// toString() produces compact JSON of the object passed in, including keys this class does
    	// not map.
    	systemVersion.setJson(json.toString());
    	return systemVersion;
    	
    }
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public int getAppCode() {
		return appCode;
	}
	public void setAppCode(int appCode) {
		this.appCode = appCode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public String getUpdateAddress() {
		return updateAddress;
	}
	public void setUpdateAddress(String updateAddress) {
		this.updateAddress = updateAddress;
	}
	public String getErweimaurl() {
		return erweimaurl;
	}
	public void setErweimaurl(String erweimaurl) {
		this.erweimaurl = erweimaurl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getDownloadNum() {
		return downloadNum;
	}
	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public int getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
