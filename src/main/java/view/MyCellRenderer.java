package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List renderer that tints each row by a weight from 0 to 255: white to red when unselected, blue
 * to cyan when selected, with a higher weight giving a stronger tint.
 */
public class MyCellRenderer extends JLabel implements ListCellRenderer
{
	/** weighting values that are mapped to red for each element in the list */
	private int[] m_pWeightingValues;
	
	/** initializes the class with max red for each entry in the list */
	public MyCellRenderer(int nListSize)
	{
		// init the array of weighting values
		m_pWeightingValues = new int[nListSize];
		for(int i = 0; i < nListSize; i++)
			m_pWeightingValues[i] = 255;
	}
	
	/** sets each weighting value to zero */
	public void setAllWeightsToZero() {
		int len = m_pWeightingValues.length;
		for(int i = 0; i < len; i++)
			m_pWeightingValues[i] = 0;
	}
	
	/** sets each weighting value to the maximum (255) */
	public void setAllWeightsToOne() {
		int len = m_pWeightingValues.length;
		for(int i = 0; i < len; i++)
			m_pWeightingValues[i] = 255;
	}
	
	/** sets a weight at a specific position. Anticipates, that the weighting
	 *  values are in the range [0,255] */
	public void setWeight(int position, int weight) {
		if(position < 0 || position >= m_pWeightingValues.length)
			return;
		
		if(weight < 0)
			weight = 0;
		if(weight > 255)
			weight = 255;
		
		m_pWeightingValues[position] = weight;
	}
	
	/** returns a weight */
	public int getWeight(int position) {
		if(position < 0)
			return 0;
		if(position >= m_pWeightingValues.length)
			return 0;
		
		return m_pWeightingValues[position];
	}
	
	/** returns all weights in an array */
	public int[] getWeights() {
		// Returns the internal array itself, so writes to it change the rendering without going
		// through the clamping in setWeight.
		return m_pWeightingValues;
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		// the label shows the string representation of the list value
		setText(value.toString());
		
		// the background color is derived from the weight on an exponential scale
		if (isSelected) {
			Color c;
			if(index >= 0 && index < m_pWeightingValues.length) {
				double expRange = Math.exp(2.0) - 1;
				double x = m_pWeightingValues[index];
				// Exponential mapping from weight to the green (and blue) channel: weight 0 gives
				// 255, weight 255 gives 0, and weight 127.5 gives about (1 - 1.718/6.389)*255 =
				// 186, so most of the tint appears near the top of the range.
				int val = (int) ((1 - (Math.exp(2*x / 255.0) - 1)/expRange)*255);
				c = new Color(0, val, 255);
			} else
				c = Color.BLUE;
			setBackground(c);
			setForeground(list.getSelectionForeground());
		} else {
			Color c;
			if(index >= 0 && index < m_pWeightingValues.length) {
				double expRange = Math.exp(2.0) - 1;
				double x = m_pWeightingValues[index];
				int val = (int) ((1 - (Math.exp(2*x / 255.0) - 1)/expRange)*255);
				c = new Color(255, val, val);
			} else
				c = Color.WHITE;
			setBackground(c);
			setForeground(list.getForeground());
		}

		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setOpaque(true);

		return this;
	}
}
