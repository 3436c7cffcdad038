/*
 * Shows a root, one node per package and one leaf per emitter, built from full names given to
 * addEmitters. A click flips a row through toggle, which updates the hidden emitter names kept
 * here and the unticked packages kept in the model, then repaints and refreshes the tab. The
 * renderer reads those same two stores.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The emitters of a tab by package, each with a check box: unticking an emitter hides its entries,
 * unticking a package hides all of its emitters.
 */
public final class EmitterTree extends JTree
{
    private static final long serialVersionUID = 1L;

    private final LogView view;
    private final Model model;
    /**
     * Full names such as "pkg.Simple", or just the simple name for an emitter with no package.
     */
    private final Set<String> hiddenEmitters = new HashSet<String>();

    /** The tree's data: the packages unticked, by name */
    public static final class Model extends DefaultTreeModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Only the keys count: isTicked treats a package as unticked when its name is a key,
         * whatever the value.
         */
        final Map<String, Boolean> unticked = new HashMap<String, Boolean>();

        Model()
        {
            super(new DefaultMutableTreeNode("Emitters"));
        }

        public final Map<String, Boolean> getData()
        {
            return unticked;
        }
    }

    EmitterTree(final LogView view)
    {
        this(view, new Model());
    }

    private EmitterTree(final LogView view, final Model model)
    {
        super(model);
        this.view = view;
        this.model = model;
        // One check box paints every cell; the renderer resets its text and tick for each row.
        final JCheckBox box = new JCheckBox();
        box.setOpaque(false);
        setCellRenderer(new TreeCellRenderer()
        {
            @Override
            public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
                    final boolean expanded, final boolean leaf, final int row, final boolean focus)
            {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                box.setText(String.valueOf(node.getUserObject()));
                // The root is always drawn ticked, and toggle ignores it.
                box.setSelected(node.isRoot() || isTicked(node));
                return box;
            }
        });
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                final TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null)
                {
                    toggle((DefaultMutableTreeNode) path.getLastPathComponent());
                }
            }
        });
    }

    public final Model getModelData()
    {
        return model;
    }

    private boolean isTicked(final DefaultMutableTreeNode node)
    {
        final String name = (String) node.getUserObject();
        // Leaves are the nodes made with allowsChildren false in addEmitters; any other node is a
        // package looked up by name.
        return !node.getAllowsChildren() ? !hiddenEmitters.contains(emitterOf(node)) : !model.unticked.containsKey(name);
    }

    private static String emitterOf(final DefaultMutableTreeNode leaf)
    {
        final String pkg = (String) ((DefaultMutableTreeNode) leaf.getParent()).getUserObject();
        // "com.acme" and "Foo" give "com.acme.Foo"; the empty package and "Foo" give "Foo".
        return pkg.isEmpty() ? (String) leaf.getUserObject() : pkg + "." + leaf.getUserObject();
    }

    /** Ticks or unticks an emitter, or a package with all its emitters, then refreshes the tab */
    final void toggle(final DefaultMutableTreeNode node)
    {
        if (node.isRoot())
        {
            return;
        }
        final boolean hide = isTicked(node);
        if (!node.getAllowsChildren())
        {
            if (hide)
            {
                hiddenEmitters.add(emitterOf(node));
            }
            else
            {
                hiddenEmitters.remove(emitterOf(node));
            }
        }
        else
        {
            if (hide)
            {
                model.unticked.put((String) node.getUserObject(), Boolean.FALSE);
            }
            else
            {
                model.unticked.remove(node.getUserObject());
            }
            // The package's new state is pushed to every emitter under it, so ticking a package
            // also shows emitters unticked on their own.
            for (final Enumeration<?> e = node.children(); e.hasMoreElements();)
            {
                final String emitter = emitterOf((DefaultMutableTreeNode) e.nextElement());
                if (hide)
                {
                    hiddenEmitters.add(emitter);
                }
                else
                {
                    hiddenEmitters.remove(emitter);
                }
            }
        }
        repaint();
        MainFrame.getInstance().refreshView(view, true, false);
    }

    /** Adds the emitters not in the tree yet, under their packages */
    final void addEmitters(final Collection<String> emitters)
    {
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        boolean added = false;
        for (final String emitter : emitters)
        {
            final int dot = emitter.lastIndexOf('.');
            // Splits at the last dot: "com.acme.Foo" goes under "com.acme" as "Foo"; a name with
            // no dot goes under the empty-named package.
            final String pkg = dot < 0 ? "" : emitter.substring(0, dot);
            DefaultMutableTreeNode pkgNode = null;
            for (final Enumeration<?> e = root.children(); e.hasMoreElements();)
            {
                final DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                if (pkg.equals(child.getUserObject()))
                {
                    pkgNode = child;
                }
            }
            if (pkgNode == null)
            {
                pkgNode = new DefaultMutableTreeNode(pkg);
                root.add(pkgNode);
                added = true;
            }
            boolean known = false;
            for (final Enumeration<?> e = pkgNode.children(); e.hasMoreElements();)
            {
                // A leaf giving the same full name makes the emitter known, so repeated names add
                // nothing.
                known |= emitter.equals(emitterOf((DefaultMutableTreeNode) e.nextElement()));
            }
            if (!known)
            {
                pkgNode.add(new DefaultMutableTreeNode(emitter.substring(dot + 1), false));
                added = true;
            }
        }
        if (added)
        {
            // Nodes were added directly rather than through the model, so reload tells the JTree
            // the structure changed.
            model.reload();
            // getRowCount grows as rows open, so the loop also reaches rows revealed by earlier
            // expansions.
            for (int i = 0; i < getRowCount(); i++)
            {
                expandRow(i);
            }
        }
    }

    /**
     * Returns the live set itself, not a copy.
     */
    public final Set<String> getHiddenEmitters()
    {
        return hiddenEmitters;
    }

    /**
     * Replaces the hidden names; unlike toggle, it neither repaints nor refreshes the tab.
     */
    public final void setHiddenEmitters(final Collection<String> emitters)
    {
        hiddenEmitters.clear();
        hiddenEmitters.addAll(emitters);
    }

    /**
     * Replaces the unticked packages without touching hiddenEmitters, so each emitter keeps its
     * own state.
     */
    public final void setListData(final Map<String, Boolean> data)
    {
        model.unticked.clear();
        model.unticked.putAll(data);
    }
}
