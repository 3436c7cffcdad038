package unnamed;

/**
 * How a parser is made. Kind 0 (the one written so far) is a Java class extending LogFileParser.
 */
public final class ParserDefinition {

	private int index;
	private String className;

	private ParserDefinition() {
	}

	public ParserDefinition(String className) {
		this.className = className;
	}

	/** @return the kind of parser: 0 for a Java class */
	public final int getIndex() {
		return index;
	}

	public final String getClassName() {
		return className;
	}
}
