package listeners;

import java.awt.image.BufferedImage;

/**
 * A view that can be written to an image file.
 */
public interface IExportable
{
	public int getWidth();

	public int getHeight();

	/**
	 * Draws the view into the whole image.
	 */
	public void renderImage(BufferedImage pImage);
}
