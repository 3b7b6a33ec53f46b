/*
 * A plain holder for a link's href, rel and type; OpdsFeedParser builds one per link tag it reads.
 */
package com.gartetor.bookstore.util;

/**
 * An Atom link of an OPDS feed or entry; href is absolute.
 */
public class OpdsLink {
	public String linkhref;
	public String rel;
	public String type;

	public OpdsLink(String linkhref, String rel, String type) {
		this.linkhref = linkhref;
		this.rel = rel;
		this.type = type;
	}

	public String getLinkhref() {
		return linkhref;
	}

	public String getRel() {
		return rel;
	}

	public String getType() {
		return type;
	}
}
