/*
 * Numeric column that also keeps a list of source dimension names, a principal component object
 * and its component number next to the values.
 */
package data;

import java.util.Vector;

import tools.ValueAndVector;

public class PCADataDimension extends FloatDataDimension
{
	private Vector<String> m_pDimensionNames;
	private ValueAndVector m_pPrincipalComponent;
	private int m_iComponentId;
	
	public PCADataDimension(float pValues[],String strName,
			Vector<String> pDimensionNames,ValueAndVector pPrincipalComponent,
			int iComponentId)
	{
		super(pValues,strName);
		m_pDimensionNames=pDimensionNames;
		m_pPrincipalComponent=pPrincipalComponent;
		m_iComponentId=iComponentId;
	}
}
