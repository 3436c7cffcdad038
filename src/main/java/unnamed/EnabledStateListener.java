/*
 * Shared item listener for ActivityPanel's three Y-axis radio buttons; each event re-runs
 * updateEnabledState to refresh the controls and the validity.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledStateListener implements ItemListener
{
    private ActivityPanel owner = null;

    EnabledStateListener(ActivityPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        owner.updateEnabledState();
    }
}
