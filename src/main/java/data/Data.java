/*
 * Holds a table as an ordered list of dimensions, each one a column over the same items. It tells
 * registered listeners when a dimension is added or its values are replaced. Index-based getters
 * answer an out-of-range index with null or an infinite bound instead of throwing. Name-based
 * methods resolve a trimmed name to the first matching index, then call the index version.
 */
package data;

import java.util.Vector;

import listeners.IDataSetListener;

public class Data
{
	private Vector<DataDimension> m_pDataDimensions;
	private int m_iEntryNum;
	private Vector<IDataSetListener> m_pDataSetListeners;
	
	public Data()
	{
		m_pDataDimensions=new Vector<DataDimension>();
		m_iEntryNum=0;
		m_pDataSetListeners=new Vector<IDataSetListener>();
	}
	
	//num of dimensions
	public int getDimNumber()
	{
		return m_pDataDimensions.size();
	}
	
	public float getDimensionMinimum(int iDimIndex)
	{
		// Bad indices give negative infinity for the minimum and positive infinity for the
		// maximum.
		if(iDimIndex<0)
			return Float.NEGATIVE_INFINITY;
		if(iDimIndex>=m_pDataDimensions.size())
			return Float.NEGATIVE_INFINITY;
		return m_pDataDimensions.get(iDimIndex).getMinimumValue();
	}
	
	public float getDimensionMaximum(int iDimIndex)
	{
		if(iDimIndex<0)
			return Float.POSITIVE_INFINITY;
		if(iDimIndex>=m_pDataDimensions.size())
			return Float.POSITIVE_INFINITY;
		return m_pDataDimensions.get(iDimIndex).getMaximumValue();
	}
	
	public String getDimensionName(int iDimIndex)
	{
		if(iDimIndex<0)
			return null;
		if(iDimIndex>=m_pDataDimensions.size())
			return null;
		return m_pDataDimensions.get(iDimIndex).getName();
	}
	
	public String[] getDimensionNames()
	{
		int iSize=m_pDataDimensions.size();
		String pDimensionNames[]=new String[iSize];
		for(int i=0;i<iSize;i++)
			pDimensionNames[i]=m_pDataDimensions.get(i).getName();
		return pDimensionNames;
	}
	
	public float[] getDimensionValues(int iDimIndex)
	{
		if(iDimIndex<0)
			return null;
		if(iDimIndex>=m_pDataDimensions.size())
			return null;
		return m_pDataDimensions.get(iDimIndex).getValues();
	}
	
	public float[] getDimensionValues(String strDimensionName)
	{
		if(strDimensionName==null)
			return null;
		if(strDimensionName.trim().equals(""))
			return null;
		
		strDimensionName=strDimensionName.trim();
		int iIndex=-1;
		String pDimensionNames[]=getDimensionNames();
		int iSize=pDimensionNames.length;
		for(int i=0;i<iSize;i++)
		{
			// Both names are trimmed before comparing, and the first match wins; with no match
			// iIndex stays -1, which the index overload turns into null.
			String strCurrentDimName=pDimensionNames[i].trim();
			if(strCurrentDimName.equals(strDimensionName)==true)
			{
				iIndex=i;
				break;
			}
		}
		
		return getDimensionValues(iIndex);
	}

	public int getEntryNum()
	{
		// The count comes from the first dimension, so at least one dimension must have been
		// added; m_iEntryNum is not read here.
		return m_pDataDimensions.get(0).getEntryNum();
	}
	
	public String itemToCSVString(int iEntryIndex,String strSeparator)
	{
		// A null separator joins the fields with nothing between them.
		if(strSeparator==null)
			strSeparator="";
		
		String strLine="";
		int iDimNum=m_pDataDimensions.size();
        for(int i=0;i<iDimNum;i++)
        {
        	// A null from getStringValue, as for an out-of-range index, is appended as the text
        	// null.
        	strLine+=m_pDataDimensions.get(i).getStringValue(iEntryIndex);
            if(i<iDimNum-1)
            	strLine+=strSeparator;
        }
        return strLine;
	}
	
	public void addDimension(DataDimension pDataDimension)
	{
		if(pDataDimension==null)
			return;
		m_pDataDimensions.add(pDataDimension);
		// Only the first dimension that reports a nonzero count sets m_iEntryNum; later ones leave
		// it unchanged.
		if(m_iEntryNum==0)
			m_iEntryNum=pDataDimension.getEntryNum();
		// Listeners are told only after the dimension is in the list, so they can already read it.
		dimensionNumberChanged(pDataDimension.getName());
	}
	
	public void setDimensionValues(int iDimIndex,float pValues[])
	{
		if(iDimIndex<0)
			return;
		if(iDimIndex>=m_pDataDimensions.size())
			return;
		DataDimension pDataDimension=m_pDataDimensions.get(iDimIndex);
		pDataDimension.setValues(pValues);
		dimensionValuesChanged(pDataDimension.getName());
	}
	
	public void setDimensionValues(String strDimensionName,float pValues[])
	{
		if(strDimensionName==null)
			return;
		if(strDimensionName.trim().equals(""))
			return;
		
		strDimensionName=strDimensionName.trim();
		int iIndex=-1;
		String pDimensionNames[]=getDimensionNames();
		int iSize=pDimensionNames.length;
		for(int i=0;i<iSize;i++)
		{
			String strCurrentDimName=pDimensionNames[i].trim();
			if(strCurrentDimName.equals(strDimensionName)==true)
			{
				iIndex=i;
				break;
			}
		}
		
		// With no matching name the index is -1, so the call changes nothing and notifies nobody.
		setDimensionValues(iIndex,pValues);
	}
	
	public void addDataSetListener(IDataSetListener pDataSetListener)
	{
		if(pDataSetListener==null)
			return;
		m_pDataSetListeners.add(pDataSetListener);
	}
	
	private void dimensionValuesChanged(String strDimensionName)
	{
		int iSize=m_pDataSetListeners.size();
		// The size is read once before the loop, so a listener added during notification is not
		// called in this round.
		for(int i=0;i<iSize;i++)
			m_pDataSetListeners.get(i).dimensionValuesChanged(this, strDimensionName);
	}
	
	private void dimensionNumberChanged(String strDimensionName)
	{
		int iSize=m_pDataSetListeners.size();
		for(int i=0;i<iSize;i++)
			m_pDataSetListeners.get(i).dimensionNumberChanged(this, strDimensionName);
	}
}
