/*
 * Swing action that hides its statistics dialog when fired; the dialog uses it for the Cancel
 * button and passes it to Resources.bindCancelAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
    private StatisticsDialog dialog;
    CancelAction(StatisticsDialog dialog, String name) { super(name); this.dialog = dialog; }
    @Override public final void actionPerformed(ActionEvent e) { dialog.setVisible(false); }
}
