/*
 * Holds one video node (id, name, address and a sharpness level) plus a list of child nodes, so
 * nested video lists can be built as a tree and serialized. Both constructors start the child list
 * empty and nothing reassigns it, so getData never yields null and addData can always append.
 */
package com.example.examda.module.newVideo.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEntity implements Serializable {
	private static final long serialVersionUID = -8670708711764185056L;
	/**
	 * 视频ID
	 */
	private String id;
	/**
	 * 视频名称
	 */
	private String name;
	/**
	 * 视频地址
	 */
	private String url;
	/**
	 * 下级列表
	 */
	private List<VideoEntity> data;
	// 清晰度
	private int sharpness;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public VideoEntity() {
		this.data = new ArrayList<VideoEntity>();
	}

	public VideoEntity(String id, String name, String url, int sharpness) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.sharpness = sharpness;
		this.data = new ArrayList<VideoEntity>();
	}

	public int getSharpness() {
		return sharpness;
	}

	public void setSharpness(int sharpness) {
		this.sharpness = sharpness;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live child list, not a copy, so changes made through it show up in this node.
	 */
	public List<VideoEntity> getData() {
		return data;
	}

	public void addData(VideoEntity data) {
		this.data.add(data);
	}

}
