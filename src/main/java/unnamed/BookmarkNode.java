package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A node of the bookmark tree: a bookmark, or a folder of nodes. A folder's bookmark holds its name
 * and an empty URL.
 */
public final class BookmarkNode implements LabeledItem, Cloneable {

	private Bookmark bookmark;
	private boolean folder;
	private boolean expanded;
	private List<BookmarkNode> children = new ArrayList<>();

	private BookmarkNode() {
	}

	public BookmarkNode(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public BookmarkNode(String folderName) {
		this.bookmark = new Bookmark(folderName, "");
		this.folder = true;
	}

	public final Bookmark getBookmark() {
		return bookmark;
	}

	public final boolean isFolder() {
		return folder;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final String getName() {
		return bookmark.getName();
	}

	public final void setName(String name) {
		bookmark = new Bookmark(name, bookmark.getUrl());
	}

	public final String getUrl() {
		return bookmark.getUrl();
	}

	/** @return the live list of children */
	public final List<BookmarkNode> getChildren() {
		return children;
	}

	public final void setChildren(List<BookmarkNode> children) {
		this.children = children;
	}

	/** @return the text dragged out of the table: the URL, or a folder's name */
	public final Object getTransferText() {
		return folder ? getName() : getUrl();
	}

	@Override
	public final String getTitle() {
		return getName();
	}

	@Override
	public final String getDescription() {
		return getUrl();
	}

	@Override
	public final JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(this);
	}

	@Override
	public final String toString() {
		return getName();
	}

	/** @return a copy of this node and of its whole subtree */
	public final BookmarkNode copy() {
		final BookmarkNode node = new BookmarkNode();
		node.bookmark = bookmark;
		node.folder = folder;
		node.expanded = expanded;
		node.children = toNodes(children);
		return node;
	}

	@Override
	public final Object clone() {
		return copy();
	}

	/** @return a new list holding the same nodes */
	public static List<BookmarkNode> copyOf(List<BookmarkNode> nodes) {
		return new ArrayList<>(nodes);
	}

	/** @return copies of the nodes and of their subtrees */
	public static List<BookmarkNode> toNodes(List<BookmarkNode> nodes) {
		final List<BookmarkNode> copies = new ArrayList<>(nodes.size());
		for (BookmarkNode node : nodes) {
			copies.add(node.copy());
		}
		return copies;
	}

	/** @return 1 for a bookmark, the count of the bookmarks inside for a folder */
	public static int count(BookmarkNode node) {
		if (!node.folder) {
			return 1;
		}
		int count = 0;
		for (BookmarkNode child : node.children) {
			count += count(child);
		}
		return count;
	}
}
