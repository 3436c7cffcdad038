/*
 * Forwards every selection event from ActivityPanel's numeric field list, including adjusting
 * ones, to updateEnabledState, so validity tracks whether any field is selected.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FieldSelectionListener implements ListSelectionListener
{
    private ActivityPanel owner = null;

    FieldSelectionListener(ActivityPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        owner.updateEnabledState();
    }
}
