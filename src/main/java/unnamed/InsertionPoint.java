/*
 * Holds a parent node and the child index at which new nodes are inserted.
 */
package unnamed;

final class InsertionPoint {

    BookmarkNode node;

    int index;

}
