/*
 * Rectangular selection over two dimensions, giving each item a DOI of 1 inside the rectangle and
 * 0 outside. The corners may be passed in either order and are sorted per axis. The border setters
 * refuse any value that would cross the opposite border, and they notify listeners after a change.
 */
package data;

public class ScatterplotSelection extends Selection {
	public int m_iXdimID;
	public int m_iYdimID;
	private float m_fXMin;
	private float m_fYMin;

	private float m_fXMax;
	private float m_fYMax;

	public ScatterplotSelection(int id1, int id2, float fXMin, float fXMax,
			float fYMin, float fYMax, int id) {
		m_iXdimID = id1;
		m_iYdimID = id2;

		if (fXMin < fXMax) {
			m_fXMin = fXMin;
			m_fXMax = fXMax;
		} else {
			m_fXMin = fXMax;
			m_fXMax = fXMin;
		}

		if (fYMin < fYMax) {
			m_fYMin = fYMin;
			m_fYMax = fYMax;
		} else {
			m_fYMin = fYMax;
			m_fYMax = fYMin;
		}

		setViewId(id);
	}

	public float getLowerXBorder() {
		return m_fXMin;
	}

	public float getUpperXBorder() {
		return m_fXMax;
	}

	public float getLowerYBorder() {
		return m_fYMin;
	}

	public float getUpperYBorder() {
		return m_fYMax;
	}

	public float[] getDOI(float pX[], float pY[]) {
		if (pX == null)
			return null;
		if (pY == null)
			return null;
		// Both coordinate arrays must describe the same items, so differing lengths give null.
		if (pX.length != pY.length)
			return null;

		int iSize = pX.length;
		float pDOI[] = new float[iSize];

		for (int i = 0; i < iSize; i++) {
			float fXValue = pX[i];
			float fYValue = pY[i];
			// Borders are inclusive: with X from 0 to 10 and Y from 0 to 5, the point (10, 5) gets
			// 1 and (10, 5.1) gets 0.
			if (fXValue >= m_fXMin && fXValue <= m_fXMax && fYValue >= m_fYMin
					&& fYValue <= m_fYMax)
				pDOI[i] = 1;
			else
				pDOI[i] = 0;
		}

		return pDOI;
	}

	/**
	 * 
	 * @param fXMin
	 * @return true == success
	 */
	public boolean setLowerXBorder(float fXMin) {
		if (fXMin <= m_fXMax) {
			m_fXMin = fXMin;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fXMax
	 * @return true == success
	 */
	public boolean setUpperXBorder(float fXMax) {
		if (fXMax >= m_fXMin) {
			m_fXMax = fXMax;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fYMin
	 * @return true == success
	 */
	public boolean setLowerYBorder(float fYMin) {
		if (fYMin <= m_fYMax) {
			m_fYMin = fYMin;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fYMax
	 * @return true == success
	 */
	public boolean setUpperYBorder(float fYMax) {
		if (fYMax >= m_fYMin) {
			m_fYMax = fYMax;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * There are no soft borders here, so the DOI has no fall-off.
	 */
	public boolean hasSoftLowerBorder() {
		return false;
	}

	public boolean hasSoftUpperBorder() {
		return false;
	}
}
