// Stand-in for the Getui push SDK's tag (not served by any registry here): a named tag kept in memory.
package com.igexin.sdk;

public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
