/*
 * Defines a keyed tree node: its keys, subtrees looked up exactly or ignoring case, and string
 * values by key.
 */
package unnamed;

import java.util.Set;

public interface Tree extends Node2
{
    Set<Node2> getKeys();

    Tree getSubtree(String key);

    Tree getSubtreeIgnoreCase(String key);

    String getValue(final String k);
}
