package unnamed;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A toggle button showing its text under its icon.
 */
public final class IconToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public IconToggleButton(Icon icon, String text) {
		super(text, icon);
	}

	/** Puts the text under the icon, both centred */
	public final void applyStyle() {
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setFocusPainted(false);
	}
}
