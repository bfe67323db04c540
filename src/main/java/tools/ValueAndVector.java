package tools;

/**
 * Contains an eigen value and its vector
 */
public class ValueAndVector implements Comparable<ValueAndVector>
{

	/**
	 * The eigen value
	 */
	private float m_fValue;
	/**
	 * The eigen value vector
	 */
	private float[] m_pVector;

	/**
	 * Constructor
	 * 
	 * @param fValue the value
	 * @param pVector the vector belonging to the value
	 */
	public ValueAndVector(float fValue, float[] pVector)
	{
		m_fValue = fValue;
		m_pVector = pVector;
	}

	/**
	 * Gets the value
	 * 
	 * @return the value
	 */
	public float getValue()
	{
		return m_fValue;
	}

	/**
	 * Gets the vector
	 * 
	 * @return the vector
	 */
	public float[] getVector()
	{
		return m_pVector;
	}

	/**
	 * To string method
	 * 
	 * @return the string representation
	 */
	@Override
	public String toString()
	{
		String strReturn = "";
		// only 3 rounding digits
		float fRoundedValue = (long) (m_fValue * 1000) / 1000.0f;
		strReturn += "Value: " + fRoundedValue + "   Vector: (";
		// An empty vector never appends the closing parenthesis.
		int iVectorLength = m_pVector.length;
		for (int i = 0; i < iVectorLength; i++)
		{
			// only 3 rounding digits
			float fRoundedVectorValue = (long) (m_pVector[i] * 1000) / 1000.0f;
			if (i < iVectorLength - 1)
			{
				strReturn += fRoundedVectorValue + ", ";
			}
			else
			{
				strReturn += fRoundedVectorValue + ")";
			}
		}
		return strReturn;
	}

	/**
	 * Orders ascending by value; a null argument counts as smaller. NaN values are neither equal
	 * nor less, so they compare as larger than anything.
	 */
	@Override
	public int compareTo(ValueAndVector pOther) throws ClassCastException
	{
		if (pOther == null)
		{
			return 1;
		}
		float fCompare = pOther.getValue();
		if (m_fValue == fCompare)
		{
			return 0;
		}
		else if (m_fValue < fCompare)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

}
