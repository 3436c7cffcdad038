/*
 * Gives child-only nodes value semantics: the hash is the sum of the children's hashes, and
 * equality and ordering compare children pairwise in iteration order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

abstract class ItemCollectionBase implements SelectableNode {
	
	@Override
	public int hashCode() {
		int acc = 0;
		for(Node2 child : this.getChildren())
			acc += child.hashCode();
		return acc;
	}
	
	@Override
	public boolean equals(Object o) {
		return o != null && (o instanceof SelectableNode) ? (this == o ? true : this.compareWith((SelectableNode)o) == 0) : false;
	}
	
	private int compareWith(Node2 o) {
		int r = 0;
		// Ranks any TextNode (and null) below this node and any Tree above it, before looking at
		// children.
		if(o == null || (o instanceof TextNode))
			r = 1;
		else if(o instanceof Tree)
			r = -1;
		else if(this == o)
			r = 0;
		else{
			// Compare key size
			Collection<Node2> thisKeys = this.getChildren();
			Collection<Node2> otherKeys = o.getChildren();
			// A node with more children sorts after one with fewer; only equal counts reach the
			// pairwise walk, so the other iterator cannot run out first.
			if(thisKeys.size() > otherKeys.size())
				r = 1;
			else if(thisKeys.size() < otherKeys.size())
				r = -1;
			else{
				// Compare keys
				Iterator<Node2> this_keys_it = thisKeys.iterator();
				Iterator<Node2> other_keys_it = otherKeys.iterator();
				// iterate
				while(this_keys_it.hasNext()){
					// Compare keys
					Node2 k1 = this_keys_it.next();
					Node2 k2 = other_keys_it.next();
					int cK = k1.compareTo(k2);
					// Return at first difference
					if(cK != 0){
						r = cK;
						break;
					}
				}
			}
		}
		return r;
	}

	@Override
	public int compareTo(Node2 o) {
		return this.compareWith(o);
	}
}
