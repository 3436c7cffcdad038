/*
 * Item listener on DistributionPanel's labels box; each toggle re-enables the values box and
 * resets its selection to match.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EmitterOptionListener implements ItemListener
{
    private DistributionPanel owner = null;

    EmitterOptionListener(DistributionPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.updateValuesEnabled(true);
    }
}
