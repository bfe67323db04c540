package tools;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Calculates distances of data rows given as [dimension][row].
 */
public class DistanceCalculator
{
	/**
	 * Returns the Mahalanobis distance sqrt((x - mean)' inverse(cov) (x - mean)) of every row.
	 * The pseudo-inverse is taken, so a singular matrix still yields distances.
	 * 
	 * @param pData the data, indexed [dimension][row]
	 * @param pCovarianceMatrix the covariance matrix, indexed [dimension][dimension]
	 * @param pMeanVector the mean of every dimension
	 * @return one distance per row
	 */
	public static float[] getMahalanobisDistancesAsFloatArray(float[][] pData,
			float[][] pCovarianceMatrix, float[] pMeanVector)
	{
		int iDimNumber = pData.length;
		int iRowNumber = pData[0].length;
		double[][] pInverse = new SingularValueDecomposition(toMatrix(pCovarianceMatrix))
				.getSolver().getInverse().getData();

		float[] pDistances = new float[iRowNumber];
		double[] pDifference = new double[iDimNumber];
		for (int iRow = 0; iRow < iRowNumber; iRow++)
		{
			for (int i = 0; i < iDimNumber; i++)
			{
				pDifference[i] = pData[i][iRow] - pMeanVector[i];
			}
			double fSum = 0;
			for (int i = 0; i < iDimNumber; i++)
			{
				for (int j = 0; j < iDimNumber; j++)
				{
					fSum += pDifference[i] * pInverse[i][j] * pDifference[j];
				}
			}
			// rounding can leave a tiny negative sum for a row at the mean
			pDistances[iRow] = (float) Math.sqrt(Math.max(fSum, 0));
		}
		return pDistances;
	}

	/**
	 * Returns the square matrix for the linear algebra
	 */
	static RealMatrix toMatrix(float[][] pMatrix)
	{
		RealMatrix pResult = new Array2DRowRealMatrix(pMatrix.length, pMatrix.length);
		for (int i = 0; i < pMatrix.length; i++)
		{
			for (int j = 0; j < pMatrix.length; j++)
			{
				pResult.setEntry(i, j, pMatrix[i][j]);
			}
		}
		return pResult;
	}
}
