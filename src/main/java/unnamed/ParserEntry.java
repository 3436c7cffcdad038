/*
 * Pairs a display name with a parser definition and shows it as a labelled item, whose title is
 * the name and whose description is the parser's class name.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A parser of the settings, by name.
 */
public final class ParserEntry implements LabeledItem {

	public String name;
	public ParserDefinition parser;

	private ParserEntry() {
	}

	public ParserEntry(String name, ParserDefinition parser) {
		this.name = name;
		this.parser = parser;
	}

	@Override
	public final String getTitle() {
		return name;
	}

	@Override
	public final String getDescription() {
		return parser.getClassName();
	}

	@Override
	public final JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(this);
	}
}
