package com.tortaria.logmx.util.gui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A clickable icon: a click runs the task while the label is enabled, and the icon grows by the
 * given factor under the mouse.
 */
public class IconButton extends JLabel {

	private static final long serialVersionUID = 1L;

	public IconButton(final Icon icon, final String tooltip, final Runnable task, final float hoverScale) {
		super(icon);
		setToolTipText(tooltip);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		final Icon hoverIcon = icon instanceof ImageIcon
				? new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(Math.round(icon.getIconWidth() * hoverScale),
						Math.round(icon.getIconHeight() * hoverScale), Image.SCALE_SMOOTH))
				: icon;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (isEnabled())
					task.run();
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				setIcon(hoverIcon);
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				setIcon(icon);
			}
		});
	}
}
