/*
 * Base for one data column. It stores the name, the item count and the summary statistics that a
 * subclass computes and hands over through setDimensionInfo; the values themselves live in the
 * subclass.
 */
package data;

public abstract class DataDimension
{
	private String m_pName;
	private float m_fDimMin;
	private float m_fDimMax;
	private int m_iDimMinPos;
	private int m_iDimMaxPos;
	private float m_fDimMean;
	private int m_iEntryNum;
	
	public float getMinimumValue()
	{
		return m_fDimMin;
	}
	
	public float getMaximumValue()
	{
		return m_fDimMax;
	}
	
	public float getMean()
	{
		return m_fDimMean;
	}
	
	public abstract float[] getValues();
	
	public int getEntryNum()
	{
		return m_iEntryNum;
	}
	
	public String getName()
	{
		return m_pName;
	}
	
	public abstract String getStringValue(int iIndex);
	
	/**
	 * Until a subclass calls this, the name is null and the count and statistics are zero.
	 */
	protected void setDimensionInfo(String strName,int iEntryNum,
			float fDimMin,float fDimMax,int iDimMinPos,int iDimMaxPos,
			float fDimMean)
	{
		m_pName=strName;
		m_iEntryNum=iEntryNum;
		m_fDimMin=fDimMin;
		m_fDimMax=fDimMax;
		m_iDimMinPos=iDimMinPos;
		m_iDimMaxPos=iDimMaxPos;
		m_fDimMean=fDimMean;
	}
	
	public abstract void setValues(float pValues[]);
}
