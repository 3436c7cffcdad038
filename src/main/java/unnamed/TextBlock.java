/*
 * Treats a LineSource as one leaf text value: it has no children, and its text is the lines joined
 * with newlines.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;

final class TextBlock implements Node2 {

	private LineSource lines;

	TextBlock(LineSource aSource) {
		this.lines = aSource;
	}

	@Override
	public final Collection<Node2> getChildren() {
		return new LinkedList<Node2>();
	}

	public final String joinText() {
		StringBuilder sb = new StringBuilder();
		for(Line line : this.lines){
			sb.append(line.getText());
			sb.append('\n');
		}
		// Drops the final newline; Math.max keeps an empty source at the empty string.
		sb.delete(Math.max(0, sb.length() - 1), sb.length());
		return sb.toString();
	}

	@Override
	public final String toString() {
		return this.joinText();
	}

	@Override
	public final int compareTo(Node2 o) {
		// Orders by joined text against TextNode values and other blocks; any other node type
		// keeps -1.
		int r = -1;
		if(this == o)
			r = 0;
		else if(o == null)
			r = 1;
		else if(o instanceof TextNode)
			r = this.joinText().compareTo(((TextNode)o).getValue());
		else if(o instanceof TextBlock)
			r = this.joinText().compareTo(((TextBlock)o).joinText());
		return r;
	}
}
