/*
 * Pairs a name with a URL. Two bookmarks are equal when both fields match, nulls included, and
 * hashCode uses the same two fields, so bookmarks can serve as set members or map keys.
 */
package unnamed;

import java.util.Objects;

/**
 * A named log URL.
 */
public final class Bookmark {

	private String name;
	private String url;

	private Bookmark() {
	}

	public Bookmark(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public final String getName() {
		return name;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof Bookmark && Objects.equals(name, ((Bookmark) o).name) && Objects.equals(url, ((Bookmark) o).url);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(name, url);
	}
}
