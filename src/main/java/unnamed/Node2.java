/*
 * Defines a tree node that can list its children and be ordered against other nodes.
 */
package unnamed;

import java.util.Collection;

public interface Node2 extends Comparable<Node2>
{
    Collection<Node2> getChildren();
}
