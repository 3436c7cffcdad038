/*
 * Marks a Node2 as selectable while adding no members of its own.
 */
package unnamed;

public interface SelectableNode extends Node2
{
}
