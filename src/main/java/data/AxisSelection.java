/*
 * Keeps a range selection on one data dimension and turns it into a degree-of-interest (DOI) value
 * for each item. Values between the hard borders get full interest. Optional soft borders outside
 * them add a linear fall-off to zero; without one the edge is sharp. Setters keep the borders in
 * order and notify listeners through the inherited selectionChanged, and getDOI reads the current
 * borders on each call.
 */
package data;

public class AxisSelection extends Selection {
	private int m_iDimId;
	private float m_fLowerBorder;
	private float m_fUpperBorder;
	/**
	 * Null means no soft border is set, which is what hasSoftLowerBorder and hasSoftUpperBorder
	 * test.
	 */
	private Float m_pSoftLowerBorder;
	private Float m_pSoftUpperBorder;

	public AxisSelection(int iDimId, float fLowerBorder, float fUpperBorder,
			int iViewId) {
		m_iDimId = iDimId;
		// Borders may be passed in either order and are swapped so the lower one never exceeds the
		// upper; equal values give a one-point range.
		if (fLowerBorder < fUpperBorder) {
			m_fLowerBorder = fLowerBorder;
			m_fUpperBorder = fUpperBorder;
		} else {
			m_fLowerBorder = fUpperBorder;
			m_fUpperBorder = fLowerBorder;
		}
		m_pSoftLowerBorder = null;
		m_pSoftUpperBorder = null;
		setViewId(iViewId);
	}

	public int getDimId() {
		return m_iDimId;
	}

	public float getLowerBorder() {
		return m_fLowerBorder;
	}

	public float getUpperBorder() {
		return m_fUpperBorder;
	}

	/**
	 * Without a soft border this falls back to the hard border, so callers always get a usable
	 * edge.
	 */
	public float getSoftLowerBorder() {
		if (m_pSoftLowerBorder == null)
			return m_fLowerBorder;
		return m_pSoftLowerBorder.floatValue();
	}

	public float getSoftUpperBorder() {
		if (m_pSoftUpperBorder == null)
			return m_fUpperBorder;
		return m_pSoftUpperBorder.floatValue();
	}

	public float[] getDOI(float pValues[]) {
		if (pValues == null)
			return null;
		int iSize = pValues.length;
		float pDOI[] = new float[iSize];

		boolean bHasSoftLowerBorder = hasSoftLowerBorder();
		float fSoftLowerBorderLowerBorderDistance = -1;
		float fSoftLowerBorder = -1;
		if (bHasSoftLowerBorder == true) {
			fSoftLowerBorder = m_pSoftLowerBorder.floatValue();
			fSoftLowerBorderLowerBorderDistance = m_fLowerBorder
					- fSoftLowerBorder;
		}
		boolean bHasSoftUpperBorder = hasSoftUpperBorder();
		float fSoftUpperBorderUpperBorderDistance = -1;
		float fSoftUpperBorder = -1;
		if (bHasSoftUpperBorder == true) {
			fSoftUpperBorder = m_pSoftUpperBorder.floatValue();
			fSoftUpperBorderUpperBorderDistance = fSoftUpperBorder
					- m_fUpperBorder;
		}

		for (int i = 0; i < iSize; i++) {
			float fValue = pValues[i];
			// Both ends are inclusive. With lower 10, upper 20 and soft lower 5, a value of 7.5
			// gets (7.5 - 5) / (10 - 5) = 0.5, and a value of 5 or below gets 0.
			if (fValue >= m_fLowerBorder && fValue <= m_fUpperBorder) {
				pDOI[i] = 1;
			} else if (fValue < m_fLowerBorder) {
				// The strict comparison keeps the division sound: when the soft border equals the
				// hard one, no value can pass, so a zero distance is never divided by.
				if (bHasSoftLowerBorder && fValue > fSoftLowerBorder) {
					pDOI[i] = (fValue - fSoftLowerBorder)
							/ fSoftLowerBorderLowerBorderDistance;
				} else {
					pDOI[i] = 0;
				}
			} else {
				if (bHasSoftUpperBorder && fValue < fSoftUpperBorder) {
					pDOI[i] = (fSoftUpperBorder - fValue)
							/ fSoftUpperBorderUpperBorderDistance;
				} else {
					pDOI[i] = 0;
				}
			}
		}

		return pDOI;
	}

	/**
	 * 
	 * @param fLowerBorder
	 * @return true == success
	 */
	public boolean setLowerBorder(float fLowerBorder) {
		// Only the opposite hard border is checked; the soft borders are not compared here.
		if (fLowerBorder <= m_fUpperBorder) {
			m_fLowerBorder = fLowerBorder;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fUpperBorder
	 * @return true == success
	 */
	public boolean setUpperBorder(float fUpperBorder) {
		if (fUpperBorder >= m_fLowerBorder) {
			m_fUpperBorder = fUpperBorder;
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fSoftLowerBorder
	 * @return true == success
	 */
	public boolean setSoftLowerBorder(float fSoftLowerBorder) {
		// A soft lower border must lie at or below the hard lower border; it is stored as a Float
		// so that null can still mean unset.
		if (fSoftLowerBorder <= m_fLowerBorder) {
			m_pSoftLowerBorder = new Float(fSoftLowerBorder);
			selectionChanged();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param fSoftUpperBorder
	 * @return true == success
	 */
	public boolean setSoftUpperBorder(float fSoftUpperBorder) {
		if (fSoftUpperBorder >= m_fUpperBorder) {
			m_pSoftUpperBorder = new Float(fSoftUpperBorder);
			selectionChanged();
			return true;
		}
		return false;
	}

	public boolean hasSoftLowerBorder() {
		return (m_pSoftLowerBorder != null);
	}

	public boolean hasSoftUpperBorder() {
		return (m_pSoftUpperBorder != null);
	}
}
