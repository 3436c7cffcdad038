/*
 * Item listener for ActivityPanel's value-field combo; each selection change re-runs the owner's
 * distinct-value count.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AggregateItemListener implements ItemListener
{
    private ActivityPanel owner = null;

    AggregateItemListener(ActivityPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.updateDistinctCount();
    }
}
