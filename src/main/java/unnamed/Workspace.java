/*
 * Holds a name and a list of log URLs and exposes them as a LabeledItem. The title is the name,
 * the description is the URLs joined by commas, and toJson serializes the object through the
 * shared Jackson mapper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A named set of logs, opened together.
 */
public final class Workspace implements LabeledItem {

	private String name;
	private List<String> urls = new ArrayList<>();

	private Workspace() {
	}

	public Workspace(String name, List<String> urls) {
		this.name = name;
		this.urls = urls;
	}

	public final String getName() {
		return name;
	}

	public final List<String> getUrls() {
		return urls;
	}

	@Override
	public final String getTitle() {
		return name;
	}

	@Override
	public final String getDescription() {
		return String.join(", ", urls);
	}

	@Override
	public final JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(this);
	}
}
