package tools;

/**
 * The coordinates of the cluster centers, one value per cluster and dimension; every value starts
 * at 0.
 */
public class ClusterCenters
{
	/**
	 * The values, indexed [cluster][dimension]
	 */
	private float[][] m_pCenterValues;

	public ClusterCenters(int iClusterNum, int iDimNum)
	{
		m_pCenterValues = new float[iClusterNum][iDimNum];
	}

	public void setCenterValue(int iCluster, int iDimension, float fValue)
	{
		m_pCenterValues[iCluster][iDimension] = fValue;
	}

	public float getCenterValue(int iCluster, int iDimension)
	{
		return m_pCenterValues[iCluster][iDimension];
	}

	/**
	 * Lists every center with its values, one center a line.
	 */
	@Override
	public String toString()
	{
		String strReturn = "";
		for (int i = 0; i < m_pCenterValues.length; i++)
		{
			strReturn += "Center " + i + ": (";
			for (int j = 0; j < m_pCenterValues[i].length; j++)
			{
				strReturn += m_pCenterValues[i][j];
				if (j < m_pCenterValues[i].length - 1)
				{
					strReturn += ", ";
				}
			}
			strReturn += ")\n";
		}
		return strReturn;
	}
}
