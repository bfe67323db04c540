package view;

import java.awt.Color;
import java.util.Vector;

/**
 * Color stops over the positions 0 to 1, the two ends always among them; colors between two
 * neighbouring stops are blended linearly.
 */
public class ColorTransition
{
	/**
	 * The stop positions, rising
	 */
	private Vector<Float> m_pPositions;
	/**
	 * The color of each stop
	 */
	private Vector<Color> m_pColors;

	public ColorTransition(Color pStartColor, Color pEndColor)
	{
		m_pPositions = new Vector<Float>();
		m_pColors = new Vector<Color>();
		m_pPositions.add(0.0f);
		m_pColors.add(pStartColor);
		m_pPositions.add(1.0f);
		m_pColors.add(pEndColor);
	}

	/**
	 * Adds a stop between the ends; a stop at an existing position replaces its color.
	 */
	public void addColor(float fPos, Color pColor)
	{
		int iIndex = 0;
		while (m_pPositions.get(iIndex) < fPos)
		{
			iIndex++;
		}
		if (m_pPositions.get(iIndex) == fPos)
		{
			m_pColors.set(iIndex, pColor);
			return;
		}
		m_pPositions.add(iIndex, fPos);
		m_pColors.add(iIndex, pColor);
	}

	/**
	 * Returns the color at the given position; positions outside 0 to 1 get the end colors.
	 */
	public Color getColorForPos(float fPos)
	{
		if (fPos <= 0)
		{
			return m_pColors.firstElement();
		}
		if (fPos >= 1)
		{
			return m_pColors.lastElement();
		}
		int iIndex = 1;
		while (m_pPositions.get(iIndex) < fPos)
		{
			iIndex++;
		}
		float fLowerPos = m_pPositions.get(iIndex - 1);
		float fShare = (fPos - fLowerPos) / (m_pPositions.get(iIndex) - fLowerPos);
		Color pLower = m_pColors.get(iIndex - 1);
		Color pUpper = m_pColors.get(iIndex);
		return new Color(
				(int) (pUpper.getRed() * fShare + pLower.getRed() * (1 - fShare)),
				(int) (pUpper.getGreen() * fShare + pLower.getGreen() * (1 - fShare)),
				(int) (pUpper.getBlue() * fShare + pLower.getBlue() * (1 - fShare)));
	}

	/**
	 * Returns the stop positions, rising, for drawing them
	 */
	public Vector<Float> getPositions()
	{
		return m_pPositions;
	}
}
