/*
 * Puts a LineSource in a canonical order and renders it as indented text: ordinary lines come
 * first in their own sorted order, then lines whose text is exactly -, ordered by the node built
 * from their children. Rendering recurses into each block-start line through a fresh view, so
 * nested levels are sorted too.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class SortedTreeView extends LineSource{

	private LineSource source;

	SortedTreeView(LineSource aSource){
		this.source = aSource;
	}

	@Override
	public final Iterator<Line> iterator() {
		Iterator<Line> it = this.source.iterator();
		List<Line> newLines = new LinkedList<Line>();

		List<Line> dashLines = new LinkedList<Line>();
		// The TreeMap keeps the child nodes sorted, each mapped to its dash line's position in
		// dashLines.
		Map<TextNode, Integer> m = new TreeMap<TextNode, Integer>();
		int j = 0;
		while(it.hasNext()){
			Line l = it.next();
			if("-".equals(l.getText())){
				LineSource children = this.childrenOf(l.getLineNumber());
				m.put(children.toNode(l), j++);
				dashLines.add(l);
			}else
				newLines.add(l);
		}
		// Sort
		Collections.sort(newLines);
		// Append "-" lines in the order of their sorted keys
		for(int idx : m.values())
			newLines.add(dashLines.get(idx));

		return newLines.iterator();
	}

	@Override
	final LineSource childrenOf(int aLineIdx) {
		return source.childrenOf(aLineIdx);
	}

	@Override
	final String render(int baseIndent) {
		StringBuilder rendered = new StringBuilder();
		Iterator<Line> it = this.iterator();
		if(it.hasNext()){
			Line line = it.next();
			// Shifts every line by the same amount so the first lands at baseIndent; with
			// baseIndent 4 and a first indentation of 8, offset is -4 and a line at 10 gets 6
			// spaces.
			int offset = baseIndent - line.getIndentation();
			rendered.append(renderLine(line, offset));
			while(it.hasNext()){
				line = it.next();
				rendered.append(renderLine(line, offset));
			}
		}
		return rendered.toString();
	}
	
	private String renderLine(Line line, int offset) {
		StringBuilder rendered = new StringBuilder();
		int indent;
		// Construct indentation
		for(indent = offset + line.getIndentation(); indent > 0; --indent)
			rendered.append(" ");
		rendered.append(line.toString()).append("\n");
		if(line.isBlockStart()){
			SortedTreeView childView = new SortedTreeView(this.source.childrenOf(line.getLineNumber()));
			rendered.append(childView.render(offset + line.getIndentation()));
		}
		return rendered.toString();
	}
}
