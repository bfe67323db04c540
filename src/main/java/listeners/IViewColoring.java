package listeners;

import data.Data;

import java.awt.Color;

import view.ColorTransition;

/**
 * Coloring scheme of the views: the order in which the items are drawn and the color of each
 * position in that order.
 */
public interface IViewColoring
{
	/**
	 * @return the item drawn at each position, later positions on top; null draws item i at
	 *         position i
	 */
	public int[] getRenderPositions(Data pData);

	/**
	 * @return the color of each position of getRenderPositions
	 */
	public Color[] getRenderColors(Data pData);

	/**
	 * Takes one degree of interest (0 to 1) per item.
	 */
	public void updateDOI(float[] pDOIs);

	/**
	 * A null transition blends the two colors linearly.
	 */
	public void setColorTransition(ColorTransition pColorTransition);

	public void setColoringProperties(Color pFirstColor, Color pSecondColor,
			ColorTransition pColorTransition);
}
