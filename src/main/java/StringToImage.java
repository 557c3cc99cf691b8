import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a short text, such as a part of a price, on a small square image for a tray icon.
 */
public class StringToImage {

	private static final int SIZE = 32;

	/** Color 1 draws the text in red, -1 in green and 0 in gray, as TrayUpdate.getColor gives. */
	public Image StrToImg(String text, int color) {
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(color == 1 ? Color.red : color == -1 ? Color.green : Color.gray);
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 24);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		// Longer texts, such as an index's whole part, get a smaller font so that they fit.
		if (fm.stringWidth(text) > SIZE) {
			g.setFont(font.deriveFont(24f * SIZE / fm.stringWidth(text)));
			fm = g.getFontMetrics();
		}
		g.drawString(text, (SIZE - fm.stringWidth(text)) / 2, (SIZE - fm.getHeight()) / 2 + fm.getAscent());
		g.dispose();
		return img;
	}
}
