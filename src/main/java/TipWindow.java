import java.awt.Rectangle;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;

/**
 * A small notice window of the given size that shows itself at the bottom-right corner of the
 * screen.
 */
public class TipWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	public TipWindow(int width, int height) {
		setSize(width, height);
		// Placed before it is shown too, since a move right after showing can be lost.
		run();
	}

	/** Moves the window to the bottom-right corner of the screen's usable area. */
	public void run() {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setLocation(screen.x + screen.width - getWidth(), screen.y + screen.height - getHeight());
	}

	public void close() {
		dispose();
	}
}
