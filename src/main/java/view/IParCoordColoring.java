package view;

import data.Data;

import java.awt.Color;

/**
 * Coloring scheme for parallel coordinates: decides the drawing order of the entries and the color
 * of each position in that order.
 */
public interface IParCoordColoring
{

	/**
	 * will return the positions of rendering for the parallel coordinates.
	 * 
	 * @param data will be the current parcoord data
	 * @return will be an array with the positions of rendering, the first entry ([0]) 
	 * 		will be highest -- the last entry will be lowest rendered. 
	 */
	public int[] getRenderPositions(Data data);
	
	/**
	 * will return the mapping of colors. The index of the color indicates to the 
	 *    rendering position -- so the colors[index] has to be used for the position
	 *    from the <code>getRenderPositions(..)</code> call.
	 *    
	 * @param data will be the current parcoord data and has to be used for the DOI function
	 * @return will be an array with the colors
	 * @see getRenderPositions
	 */
	public Color[] getRenderColors(Data data);

	/**
	 * will be called when the doi value has been changed and has to be used for the rendering parameters.
	 */
	public void doiUpdated();
	
	/**
	 * will be an "in-between" function to set the mapping function and color information.
	 * 
	 * @param defaultColor will be the default color for this scheme
	 * @param focusColor will be the color of the focus
	 * @param pTransition will be the color transition
	 */
	public void setColoringProperties(Color defaultColor, Color focusColor, ColorTransition pTransition);

	/**
	 * will be used to set the specific properties of the coloring scheme. <br>
	 * For example: for binary coloring the first parameter will be a Float and specify the edge 
	 * for the DOI function.
	 */
	public void setSpecificProperties(Object firstProperty, Object secondProperty, Object thirdProperty);

	
}
