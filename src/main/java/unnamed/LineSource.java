package unnamed;

import java.util.Iterator;

/**
 * A block of parsed lines. Subclasses give either childrenOf or getChild, and either format or
 * render; each default hands on to the other.
 */
abstract class LineSource implements Iterable<Line>
{
    @Override
    public abstract Iterator<Line> iterator();

    /** @return the lines nested under the given line */
    LineSource childrenOf(final int lineNumber)
    {
        return getChild(lineNumber);
    }

    /** @return the lines nested under the given line */
    LineSource getChild(final int lineNumber)
    {
        return childrenOf(lineNumber);
    }

    /** @return the lines as text, the first one at the given indentation */
    String format(final int indent)
    {
        return render(indent);
    }

    /** @return the lines as text, the first one at the given indentation */
    String render(final int indent)
    {
        return format(indent);
    }

    /** @return the node of this block, the lines under the given line: their texts, one per line */
    TextNode toNode(final Line line)
    {
        return new TextNode(new TextBlock(this).joinText());
    }
}
