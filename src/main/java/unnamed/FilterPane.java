/*
 * Holds a tab's list of detailed filters, each a field and a regular expression, with buttons to
 * add and remove them and a check box for filtering. Changes go through the controller, which sets
 * the tab's filtered flag and this check box, and through MainFrame.refreshView, which redraws the
 * tab. Nothing here matches entries against the filters.
 */
package unnamed;

import com.tortaria.logmx.business.DetailedFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The detailed filters of a tab: each a regular expression that a field of an entry must match.
 * While filtering is on, only the entries that match all of them are shown.
 */
public final class FilterPane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final LogView view;
    private final DefaultListModel<DetailedFilter> filters = new DefaultListModel<DetailedFilter>();
    private final JList<DetailedFilter> list = new JList<DetailedFilter>(filters);
    /**
     * Package-private so that Controller.setFilterEnabled can keep the tick in step with the
     * current tab's filtered flag.
     */
    final JCheckBox enabled = new JCheckBox("Filter");

    FilterPane(final LogView view)
    {
        super(new BorderLayout());
        this.view = view;
        final JButton add = new JButton("Add filter...");
        add.addActionListener(e -> askFilter());
        final JButton remove = new JButton("Remove");
        // Removes every selected filter, then refreshes the tab without keeping its selection.
        remove.addActionListener(e -> {
            for (final DetailedFilter filter : list.getSelectedValuesList())
            {
                filters.removeElement(filter);
            }
            applyFilters(false, true);
        });
        // The controller acts on MainFrame's current tab and refreshes it.
        enabled.addActionListener(e -> MainFrame.getInstance().getController().setFilterEnabled(enabled.isSelected(), true));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(enabled);
        buttons.add(add);
        buttons.add(remove);
        list.setVisibleRowCount(3);
        add(buttons, BorderLayout.WEST);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    private void askFilter()
    {
        final JComboBox<ColumnKey> field = com.tortaria.logmx.util.gui.GuiUtils.createFieldCombo();
        for (final ColumnKey key : view.getFieldKeys())
        {
            field.addItem(key);
        }
        // Selects the second item, so the combo must hold at least two; otherwise setSelectedIndex
        // throws IllegalArgumentException.
        field.setSelectedIndex(1);
        final JTextField regex = new JTextField(30);
        final JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(field);
        panel.add(new javax.swing.JLabel(" matches:"));
        panel.add(regex);
        // Cancelling, or leaving the expression empty, adds nothing; the expression is not checked
        // here.
        if (JOptionPane.showConfirmDialog(this, panel, "Add filter", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && !regex.getText().isEmpty())
        {
            addFilter(new DetailedFilter((ColumnKey) field.getSelectedItem(), regex.getText()));
        }
    }

    /** Adds the filter, turns filtering on and refreshes the tab */
    final void addFilter(final DetailedFilter filter)
    {
        filters.addElement(filter);
        // Filtering is turned on without a refresh so that the next line refreshes the tab only
        // once.
        MainFrame.getInstance().getController().setFilterEnabled(true, false);
        applyFilters(false, true);
    }

    /** @return the filters, in their order */
    final List<DetailedFilter> getFilters()
    {
        // A copy, so callers cannot change the list shown.
        return new ArrayList<DetailedFilter>(java.util.Collections.list(filters.elements()));
    }

    public final void setFilters(final List<DetailedFilter> newFilters)
    {
        // Replaces the list without refreshing or changing the check box.
        filters.clear();
        for (final DetailedFilter filter : newFilters)
        {
            filters.addElement(filter);
        }
    }

    /** Shows the entries that pass the filters now, when refresh is true */
    public final void applyFilters(final boolean keepSelection, final boolean refresh)
    {
        // With refresh false this does nothing.
        if (refresh)
        {
            MainFrame.getInstance().refreshView(view, keepSelection, false);
        }
    }
}
