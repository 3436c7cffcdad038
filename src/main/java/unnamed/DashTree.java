/*
 * Exposes the lines of a dash list as tree children, turning each line the source yields into one
 * node.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

final class DashTree extends ItemCollectionBase
{
    private LineSource lines;

    DashTree(LineSource lines)
    {
        this.lines = lines;
    }

    @Override
    public final Collection<Node2> getChildren()
    {
        List<Node2> nodes = new LinkedList<Node2>();
        for (Line line : lines)
        {
            // A bare "-" opens a nested item built from the lines indented under it. Any other
            // line becomes the text after its first '-', so "- foo" gives "foo"; a line without
            // '-' is kept whole because indexOf gives -1.
            if ("-".equals(line.getText()))
            {
                nodes.add(this.lines.childrenOf(line.getLineNumber()).toNode(line));
            }
            else
            {
                String text = line.getText();
                nodes.add(new TextNode(text.substring(text.indexOf('-') + 1).trim()));
            }
        }
        return nodes;
    }

    @Override
    public final String toString()
    {
        return this.lines.render(0);
    }
}
