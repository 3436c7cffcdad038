/*
 * Item listener for DistributionPanel's distribution combo; each change makes the owner recheck
 * whether the emitter-only box applies.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DistributionItemListener implements ItemListener
{
    private DistributionPanel owner = null;

    DistributionItemListener(DistributionPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.updateEmitterEnabled();
    }
}
