package com.tortaria.logmx.util.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import unnamed.ColumnKey;
import unnamed.Resources;

/**
 * Static helpers of the windows.
 */
public final class GuiUtils {

	public static ImageIcon folderIcon = new ImageIcon(Resources.getResource("gfx_folder.png"));

	public static Toolkit toolkit = Toolkit.getDefaultToolkit();

	/** Message type of a warning, for MessageDialog */
	public static final int WARNING = JOptionPane.WARNING_MESSAGE;

	private GuiUtils() {
	}

	/** @return the image of a drag cursor made of the icon */
	public static Image getCursorImage(final ImageIcon icon) {
		return getCursorImage(icon, false);
	}

	/** @return the image of a drag cursor made of the icon, with a "+" when it copies */
	public static Image getCursorImage(final ImageIcon icon, final boolean copy) {
		final BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		if (copy) {
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(2));
			g.drawLine(20, 26, 28, 26);
			g.drawLine(24, 22, 24, 30);
		}
		g.dispose();
		return image;
	}

	public static Icon getInfoIcon() {
		return UIManager.getIcon("OptionPane.informationIcon");
	}

	/** Gives the window those bounds, moved onto the owner's screen when they lie outside it */
	public static void applyBounds(final Window window, final Rectangle bounds, final Window owner) {
		window.setBounds(bounds);
		if (!owner.getGraphicsConfiguration().getBounds().intersects(bounds))
			centerOn(window, owner);
	}

	/** Centres the window on the owner, or puts it at the owner's top left corner */
	public static void locateRelativeTo(final Window window, final Window owner, final boolean center) {
		if (center)
			window.setLocationRelativeTo(owner);
		else
			window.setLocation(owner.getLocation());
	}

	/** @return a combo box of field keys, shown by their names */
	public static JComboBox<ColumnKey> createFieldCombo() {
		final JComboBox<ColumnKey> combo = new JComboBox<>();
		combo.setRenderer(new ItemRenderer(combo));
		return combo;
	}

	/** @return a button that explains the letters of a date format */
	public static Component createDateHelpButton(final Window owner) {
		final JButton button = new JButton("?");
		button.addActionListener(e -> JOptionPane.showMessageDialog(owner,
				"Date format of the time axis, for example \"HH:mm\" or \"yyyy-MM-dd HH:mm:ss\":\n"
						+ "yyyy year, MM month, dd day, HH hour, mm minute, ss second, SSS millisecond.\n"
						+ "Empty: chosen from the time scale."));
		return button;
	}

	public static Component createSpacer(final int width) {
		return Box.createHorizontalStrut(width);
	}

	/** @return "text (count)", or the text alone when disabled */
	public static String formatEntryCountLabel(final String text, final int count, final boolean enabled) {
		return enabled ? text + " (" + count + ")" : text;
	}

	public static void centerOn(final Window window, final Window owner) {
		window.setLocationRelativeTo(owner);
	}
}
