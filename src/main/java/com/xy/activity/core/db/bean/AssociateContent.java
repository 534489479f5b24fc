/*
 * Serializable holder for an associated content item's id, name and path, all Strings, set through
 * the constructor or the setters.
 */
package com.xy.activity.core.db.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and changing fields
 * makes earlier serialized instances unreadable.
 */
public class AssociateContent implements Serializable {

	private String associateContent_id;
	private String associateContent_name;
	private String associateContent_path;

	public AssociateContent() {
	}
	/**
	 * Takes id, name and path in that order; all three are Strings, so a swapped argument still
	 * compiles.
	 */
	public AssociateContent(String associateContent_id,String associateContent_name,String associateContent_path) {
		this.associateContent_id = associateContent_id;
	    this.associateContent_name = associateContent_name;
	    this.associateContent_path = associateContent_path;
	}
	public String getAssociateContent_id() {
		return associateContent_id;
	}

	public void setAssociateContent_id(String associateContentId) {
		associateContent_id = associateContentId;
	}

	public String getAssociateContent_name() {
		return associateContent_name;
	}

	public void setAssociateContent_name(String associateContentName) {
		associateContent_name = associateContentName;
	}

	public String getAssociateContent_path() {
		return associateContent_path;
	}

	public void setAssociateContent_path(String associateContentPath) {
		associateContent_path = associateContentPath;
	}

}
