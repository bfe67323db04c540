package listeners;

import data.Data;

/**
 * Is told when the values of a dimension change or a dimension is added to a data set.
 */
public interface IDataSetListener
{
	public void dimensionValuesChanged(Data pData, String strDimensionName);

	public void dimensionNumberChanged(Data pData, String strDimensionName);
}
