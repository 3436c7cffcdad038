/*
 * Item listener on ActivityPanel's time-scale combo; each change rebuilds the sum and average
 * tooltips to name the selected scale.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScaleItemListener implements ItemListener
{
    private ActivityPanel owner = null;

    ScaleItemListener(ActivityPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.updateTooltips();
    }
}
