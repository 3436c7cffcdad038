/*
 * Holds an ordered run of lines and serves them as one level of a tree. Iteration yields only the
 * lines at the first line's indentation. childrenOf carves out everything nested under one line as
 * a new LineBlock, and render writes the lines out at a chosen indentation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class LineBlock extends LineSource
{
    private Collection<Line> lines;

    LineBlock(final Collection<Line> lines)
    {
        this.lines = lines;
    }

    @Override
    public final Iterator<Line> iterator()
    {
        // Filters rather than stops: deeper lines are skipped, and later lines at the same
        // indentation are still returned. A block made by childrenOf therefore iterates as its
        // direct children.
        final Iterator<Line> iterator = lines.iterator();

        if (iterator.hasNext())
        {
            List<Line> sameLevel = new ArrayList<Line>();
            Line first = iterator.next();
            sameLevel.add(first);
            while (iterator.hasNext())
            {
                Line next = iterator.next();
                if (next.getIndentation() == first.getIndentation())
                {
                    sameLevel.add(next);
                }
            }
            return sameLevel.iterator();
        }
        return iterator;
    }

    @Override
    final LineSource childrenOf(final int lineNumber)
    {
        List<Line> children = new ArrayList<Line>();
        Line parent = null;
        for (Line line : this.lines)
        {
            if (line.getLineNumber() == lineNumber)
            {
                parent = line;
            }
            if (line.getLineNumber() <= lineNumber)
            {
                continue;
            }
            if (line.getIndentation() <= parent.getIndentation())
            {
                break;
            }
            children.add(line);
        }

        return new LineBlock(children);
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (final Line line : lines)
        {
            sb.append(line.toString())
                .append("\n");
        }

        return sb.toString();
    }

    @Override
    final String render(int indent)
    {
        StringBuilder sb = new StringBuilder();
        final Iterator<Line> iterator = lines.iterator();

        if (iterator.hasNext())
        {
            final Line top = iterator.next();
            int offset = indent - top.getIndentation();

            // At the target indentation each line's toString is copied as is. Otherwise each line
            // is shifted by offset: a block starting at 4 and rendered at 0 puts a line at 6 at
            // two spaces, and a negative count gives no spaces.
            if (offset == 0)
            {
                sb.append(top.toString()).append("\n");
                while (iterator.hasNext())
                {
                    Line line = iterator.next();
                    sb.append(line.toString()).append("\n");
                }
                return sb.toString();
            }
            else
            {

                for (Line line : this.lines)
                {
                    int indentCount = line.getIndentation() + offset;
                    while (indentCount > 0)
                    {
                        sb.append(" ");
                        --indentCount;
                    }
                    sb.append(line.getText()).append("\n");
                }
                return sb.toString();
            }
        }

        return sb.toString();
    }
}
