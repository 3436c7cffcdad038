/*
 * Gives key/child trees value semantics: the hash sums every key's and child's hash, and equality
 * and ordering compare key count, then keys and children pairwise in iteration order.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

abstract class ItemSetBase implements Tree {

	@Override
	public abstract Set<Node2> getKeys();
	
	@Override
	public int hashCode() {
		int acc = 0;
		for(Node2 child : this.getKeys())
			acc += child.hashCode();
		for(Node2 child : this.getChildren())
			acc += child.hashCode();
		return acc;
	}
	
	@Override
	public boolean equals(Object o) {
		return o != null && (o instanceof Tree) ? (this == o ? true : this.compareWith((Tree)o) == 0) : false;
	}

	private int compareWith(Node2 o) {
		int r = 0;
		// Null and any non-Tree node rank below this tree.
		if(o == null || !(o instanceof Tree))
			r = 1;
		else if(this == o)
			r = 0;
		else{
			ItemSetBase tree = (ItemSetBase)o;
			// Compare key size
			Set<Node2> thisKeys = this.getKeys();
			Set<Node2> otherKeys = tree.getKeys();
			// Example: a tree with 2 keys against one with 3 yields -1 without comparing any key.
			if(thisKeys.size() > otherKeys.size())
				r = 1;
			else if(thisKeys.size() < otherKeys.size())
				r = -1;
			else{
				// Compare keys
				Iterator<Node2> this_keys_it = thisKeys.iterator();
				Iterator<Node2> other_keys_it = otherKeys.iterator();
				// Then values 
				Iterator<Node2> this_values_it = this.getChildren().iterator();
				Iterator<Node2> other_values_it = tree.getChildren().iterator();
				// iterate
				while(this_values_it.hasNext()){
					// Compare keys
					Node2 k1 = this_keys_it.next();
					Node2 k2 = other_keys_it.next();
					int cK = k1.compareTo(k2);
					// Compare subtrees
					Node2 v1 = this_values_it.next();
					Node2 v2 = other_values_it.next();
					int cV = v1.compareTo(v2); 
					// Return at first difference
					if(cK != 0){
						r = cK;
						break;
					}
					if(cV != 0){
						r = cV;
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
