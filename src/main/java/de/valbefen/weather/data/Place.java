/*
 * Describes one place a provider found for a query. In equals and hashCode, two places count as
 * the same when their ids match, whatever their names or queries, so Favorites treats them as one
 * entry. The id must not be null, or both methods throw.
 */
package de.valbefen.weather.data;

import java.io.Serializable;

/**
 * A place found by a provider for a query, e.g. "Paris" gives Paris, FR and Paris, US.
 */
public class Place implements Serializable {

	private static final long serialVersionUID = 5108402474322612346L;

	private String originalQuery;
	private String placeName;
	private String country;
	private String id;

	public Place(String originalQuery, String placeName, String country, String id) {
		this.originalQuery = originalQuery;
		this.placeName = placeName;
		this.country = country;
		this.id = id;
	}

	public String getOriginalQuery() {
		return originalQuery;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Place && id.equals(((Place) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return placeName + ", " + country;
	}
}
