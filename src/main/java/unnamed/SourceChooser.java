/*
 * Builds an OK/Cancel dialog with a text area and option controls, and turns the text into
 * trimmed, non-blank lines. Afterwards the getters read the merge type, current-first and tail
 * choices from the same controls, so chooseSources must run first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.tortaria.logmx.Config;

/**
 * Asks the paths or URLs to merge, one per line, how to merge them, whether the current tab goes
 * first and whether to tail.
 */
public final class SourceChooser
{
    final JTextArea paths = new JTextArea(8, 50);
    /**
     * Both radio buttons start from Config.interlaceMerge, so exactly one starts selected; the
     * group made in chooseSources keeps at most one selected after that.
     */
    final JRadioButton appended = new JRadioButton("Appended", !Config.interlaceMerge);
    final JRadioButton interlaced = new JRadioButton("Interlaced by date", Config.interlaceMerge);
    final JCheckBox currentFirst = new JCheckBox("Current tab first");
    final JCheckBox tail = new JCheckBox("Tail");

    /** @return the paths or URLs given, or null when cancelled */
    public final List<String> chooseSources()
    {
        final ButtonGroup group = new ButtonGroup();
        group.add(appended);
        group.add(interlaced);
        // Current tab first can only be ticked while a view is open.
        currentFirst.setEnabled(MainFrame.getInstance().getCurrentView() != null);
        final JPanel options = new JPanel(new GridLayout(2, 2));
        options.add(appended);
        options.add(interlaced);
        options.add(currentFirst);
        options.add(tail);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel("Paths or URLs, one per line:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(paths), BorderLayout.CENTER);
        panel.add(options, BorderLayout.SOUTH);
        if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), panel, "Merge files", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return null;
        }
        final List<String> sources = new ArrayList<String>();
        // Splitting on '\n' and then trimming also drops a '\r' left at a line end; for example
        // "a.log\r\n\n  b.log" gives [a.log, b.log].
        for (final String line : paths.getText().split("\n"))
        {
            if (!line.trim().isEmpty())
            {
                sources.add(line.trim());
            }
        }
        // An empty list comes back as null, so OK with no paths acts like Cancel.
        return sources.isEmpty() ? null : sources;
    }

    public final MergeType getMergeType()
    {
        return interlaced.isSelected() ? MergeType.MERGE_TYPE_INTERLACED : MergeType.MERGE_TYPE_APPENDED;
    }

    public final boolean isCurrentFirst()
    {
        return currentFirst.isSelected();
    }

    public final boolean isTailMode()
    {
        return tail.isSelected();
    }
}
