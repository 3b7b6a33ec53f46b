/*
 * Holds one feed entry's fields, all of its links and the single link it acts on. OpdsFeedParser
 * fills the package-private fields directly and sets link and ssid when the entry closes. withLink
 * makes a sibling entry that points at another link.
 */
package com.gartetor.bookstore.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an OPDS feed, acting on one of its links.
 */
public class OpdsEntry {
	/**
	 * The key set by the parser from the hash of the id, the primary link or the title.
	 */
	public String ssid;
	public int downloadState;
	String id;
	String title;
	String author;
	String summary;
	String issued;
	String publisher;
	String identifier;
	OpdsLink link;
	List<OpdsLink> links = new ArrayList<OpdsLink>();

	public OpdsLink getLink() {
		return link;
	}

	public List<OpdsLink> getLinks() {
		return links;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}

	public String getIssued() {
		return issued;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getIdentifier() {
		return identifier;
	}

	/** The same entry acting on another of its links. */
	public OpdsEntry withLink(OpdsLink other) {
		// downloadState is not copied, so the new entry starts at 0.
		OpdsEntry entry = new OpdsEntry();
		entry.ssid = ssid;
		entry.id = id;
		entry.title = title;
		entry.author = author;
		entry.summary = summary;
		entry.issued = issued;
		entry.publisher = publisher;
		entry.identifier = identifier;
		// The list is shared, not copied, so adding a link to either entry changes both.
		entry.links = links;
		entry.link = other;
		return entry;
	}
}
