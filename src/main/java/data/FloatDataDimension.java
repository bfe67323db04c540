/*
 * Numeric column that copies its input and finds the minimum, the maximum, their positions and the
 * mean in one pass.
 */
package data;

public class FloatDataDimension extends DataDimension
{
	private float m_pValues[];
	
	private String m_pName;
	private float m_fDimMin;
	private float m_fDimMax;
	private int m_iDimMinPos;
	private int m_iDimMaxPos;
	private float m_fDimMean;
	
	public FloatDataDimension(float pValues[],String strName)
	{
		super();
		if(pValues==null)
		{
			// A null input becomes a single zero value.
			pValues=new float[1];
			pValues[0]=0.0f;
		}
		
		// The name must be set before setValues, because setValues passes m_pName on to
		// setDimensionInfo.
		m_pName=strName;
		setValues(pValues);
	}
	
	public void setValues(float pValues[])
	{
		if(pValues==null)
			return;
		int iEntryNum=pValues.length;
		
		m_pValues=new float[iEntryNum];
		
		m_fDimMin=Float.POSITIVE_INFINITY;
		m_fDimMax=Float.NEGATIVE_INFINITY;
		m_iDimMinPos=0;
		m_iDimMaxPos=0;
		float fAverage=0.0f;
		float fVariance=0.0f;
		for(int i=0;i<iEntryNum;i++)
		{
			float fValue=pValues[i];
			m_pValues[i]=fValue;
			fAverage+=fValue;
			// NaN fails both comparisons, so it never becomes the minimum or maximum; if every
			// value is NaN, they stay at positive and negative infinity.
			if(fValue<m_fDimMin)
			{
				m_fDimMin=fValue;
				m_iDimMinPos=i;
			}
			if(fValue>m_fDimMax)
			{
				m_fDimMax=fValue;
				m_iDimMaxPos=i;
			}
		}
		
		// An empty array gives 0/0, so the mean is NaN.
		m_fDimMean=fAverage/iEntryNum;
		
		setDimensionInfo(m_pName,iEntryNum,m_fDimMin,m_fDimMax,m_iDimMinPos,
				m_iDimMaxPos,m_fDimMean);
	}
	
	public float[] getValues()
	{
		return m_pValues;
	}
	
	public String getStringValue(int iEntryIndex)
	{
		if(iEntryIndex<0)
			return null;
		if(iEntryIndex>=m_pValues.length)
			return null;
		return Float.toString(m_pValues[iEntryIndex]);
	}
}
