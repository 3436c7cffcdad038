/*
 * Kinds of exportable settings, each with a keyword and a display name, returned by toString, that
 * is the constant's name in lower case.
 */
package unnamed;

public enum ExportKind {

	PARSERS("parser"),
	BOOKMARKS("bookmark"),
	WORKSPACES("workspace"),
	ACCOUNTS("account"),
	LEVELS("level"),
	STATISTICS("statistics");

	private final String keyword;
	private final String displayName;

	private ExportKind(String keyword) {
		this.keyword = keyword;
		this.displayName = super.toString().toLowerCase();
	}

	public final String getKeyword() {
		return this.keyword;
	}

	@Override
	public final String toString() {
		return this.displayName;
	}
}
