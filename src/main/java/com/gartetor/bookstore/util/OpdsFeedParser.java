/*
 * Pulls an Atom feed one entry at a time. The constructor resets the listener; after that, the
 * caller calls next with the same XmlPullParser until it returns null. Tags before the first entry
 * fill the listener's feed-level fields. Tags inside an entry fill that OpdsEntry. The entry's
 * closing tag picks its primary link, sets its ssid and returns it.
 */
package com.gartetor.bookstore.util;

import org.xmlpull.v1.XmlPullParser;

import java.net.URI;

import com.gartetor.util.HashUtils;

/**
 * Reads an Atom feed into an OpdsLoadListener (title, subtitle, search and next links) and its
 * entries, hrefs made absolute against the feed's URL.
 */
public class OpdsFeedParser {

	private final OpdsLoadListener listener;
	private final URI base;

	public OpdsFeedParser(OpdsLoadListener listener, String url) {
		this.listener = listener;
		// URI.create throws IllegalArgumentException on a malformed URL, so construction fails
		// before the listener is reset.
		this.base = URI.create(url);
		listener.onStart(url);
	}

	public void setStatus(int status) {
		listener.status = status;
	}

	/** The next entry of the feed, or null at its end. */
	public OpdsEntry next(XmlPullParser xml) throws Exception {
		OpdsEntry entry = null;
		// Only name tags met while inside author set the entry's author.
		boolean inAuthor = false;
		for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			String name = xml.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("entry".equals(name)) {
					entry = new OpdsEntry();
				} else if ("author".equals(name)) {
					inAuthor = true;
				} else if ("link".equals(name)) {
					OpdsLink link = new OpdsLink(resolve(xml.getAttributeValue(null, "href")),
							xml.getAttributeValue(null, "rel"), xml.getAttributeValue(null, "type"));
					// entry is null before the first entry. Because each call starts afresh, it is
					// also null between entries, so links there count as feed links. Of those,
					// only next and search are kept.
					if (entry != null) {
						entry.links.add(link);
					} else if ("next".equals(link.rel)) {
						listener.nextLink = link;
					} else if ("search".equals(link.rel)) {
						listener.searchUrl = link.linkhref;
					}
				} else if (entry == null) {
					if ("title".equals(name)) {
						listener.title = xml.nextText();
					} else if ("subtitle".equals(name)) {
						listener.subtitle = xml.nextText();
					}
				} else if ("title".equals(name)) {
					entry.title = xml.nextText();
				} else if ("id".equals(name)) {
					entry.id = xml.nextText();
				} else if ("name".equals(name) && inAuthor) {
					entry.author = xml.nextText();
				} else if ("summary".equals(name) || ("content".equals(name) && entry.summary == null)) {
					entry.summary = xml.nextText();
				} else if ("issued".equals(name) || "published".equals(name)) {
					entry.issued = xml.nextText();
				} else if ("publisher".equals(name)) {
					entry.publisher = xml.nextText();
				} else if ("identifier".equals(name)) {
					entry.identifier = xml.nextText();
				}
			} else if (event == XmlPullParser.END_TAG) {
				if ("author".equals(name)) {
					inAuthor = false;
				} else if ("entry".equals(name) && entry != null) {
					entry.link = primaryLink(entry);
					// The ssid key falls back from id to the primary link's href to the title. If
					// all three are null, String.valueOf gives "null", so such entries share one
					// ssid.
					String key = entry.id != null ? entry.id : entry.link != null ? entry.link.linkhref : entry.title;
					entry.ssid = HashUtils.hash(String.valueOf(key));
					return entry;
				}
			}
		}
		return null;
	}

	/** The acquisition link if any, else the first link that isn't an image. */
	private static OpdsLink primaryLink(OpdsEntry entry) {
		OpdsLink first = null;
		for (OpdsLink link : entry.links) {
			// The first acquisition link wins even if other links come before it. An image link
			// never becomes the fallback.
			if (link.rel != null && link.rel.startsWith("http://opds-spec.org/acquisition")) {
				return link;
			}
			if (first == null && (link.rel == null || !link.rel.startsWith("http://opds-spec.org/image"))) {
				first = link;
			}
		}
		return first;
	}

	private String resolve(String href) {
		if (href == null) {
			return null;
		}
		try {
			return base.resolve(href.replace("{", "%7B").replace("}", "%7D")).toString().replace("%7B", "{").replace("%7D", "}");
		} catch (IllegalArgumentException e) {
			return href;
		}
	}
}
