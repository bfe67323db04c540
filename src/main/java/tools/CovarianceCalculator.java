package tools;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;

/**
 * Calculates covariance matrices of data given as [dimension][row]; the mean vector that belongs to
 * the last matrix is kept for the distance calculation.
 */
public class CovarianceCalculator
{
	/**
	 * The number of random starts of the robust estimate
	 */
	private static final int START_NUMBER = 500;
	/**
	 * The number of best starts that are concentrated until they converge
	 */
	private static final int BEST_START_NUMBER = 10;

	/**
	 * The mean of the rows of the last computed matrix
	 */
	private float[] m_pMeanVector;

	/**
	 * Returns the sample covariance matrix of all rows
	 * 
	 * @param pData the data, indexed [dimension][row]
	 * @return the matrix, indexed [dimension][dimension]
	 */
	public float[][] classicCovarianceMatrix(float[][] pData)
	{
		int iRowNumber = pData[0].length;
		Integer[] pRows = new Integer[iRowNumber];
		for (int i = 0; i < iRowNumber; i++)
		{
			pRows[i] = i;
		}
		return toFloat(covarianceOfRows(pData, pRows));
	}

	/**
	 * Returns the minimum covariance determinant estimate: the sample covariance of the
	 * ceil(fH * n) rows whose covariance has the smallest determinant, scaled to be consistent
	 * for normally distributed data. The rows are searched with
	 * concentration steps from random starts of a fixed seed, so the same data give the same
	 * result.
	 * 
	 * @param fH the fraction of rows to use, from 0.5 to 1
	 * @param pData the data, indexed [dimension][row]
	 * @return the matrix, indexed [dimension][dimension]
	 */
	public float[][] robustCovarianceMatrix(float fH, float[][] pData)
	{
		int iDimNumber = pData.length;
		int iRowNumber = pData[0].length;
		int iH = (int) Math.ceil(fH * iRowNumber);
		if (iH >= iRowNumber)
		{
			return classicCovarianceMatrix(pData);
		}

		Random pRandomGenerator = new Random(0);
		Integer[][] pBestRows = new Integer[BEST_START_NUMBER][];
		double[] pBestDeterminants = new double[BEST_START_NUMBER];
		Arrays.fill(pBestDeterminants, Double.POSITIVE_INFINITY);
		int iStartSize = Math.min(iDimNumber + 1, iH);

		// every start is improved by two concentration steps, the best ones are kept
		for (int iStart = 0; iStart < START_NUMBER; iStart++)
		{
			Integer[] pRows = randomRows(pRandomGenerator, iRowNumber, iStartSize);
			pRows = concentrate(pData, pRows, iH);
			pRows = concentrate(pData, pRows, iH);
			double fDeterminant = determinant(pData, pRows);

			int iWorst = 0;
			for (int i = 1; i < BEST_START_NUMBER; i++)
			{
				if (pBestDeterminants[i] > pBestDeterminants[iWorst])
				{
					iWorst = i;
				}
			}
			if (fDeterminant < pBestDeterminants[iWorst])
			{
				pBestDeterminants[iWorst] = fDeterminant;
				pBestRows[iWorst] = pRows;
			}
		}

		// the best starts are concentrated until the determinant no longer decreases
		Integer[] pMinimumRows = null;
		double fMinimumDeterminant = Double.POSITIVE_INFINITY;
		for (int i = 0; i < BEST_START_NUMBER; i++)
		{
			Integer[] pRows = pBestRows[i];
			if (pRows == null)
			{
				continue;
			}
			double fDeterminant = pBestDeterminants[i];
			while (fDeterminant > 0)
			{
				Integer[] pNextRows = concentrate(pData, pRows, iH);
				double fNextDeterminant = determinant(pData, pNextRows);
				if (fNextDeterminant >= fDeterminant)
				{
					break;
				}
				pRows = pNextRows;
				fDeterminant = fNextDeterminant;
			}
			if (pMinimumRows == null || fDeterminant < fMinimumDeterminant)
			{
				pMinimumRows = pRows;
				fMinimumDeterminant = fDeterminant;
			}
		}

		// the iH closest rows of normal data spread less than all rows: the consistency factor
		// (h/n) / P(chi2(p+2) <= chi2(p) quantile at h/n) scales their covariance up to the whole
		float fShare = (float) iH / iRowNumber;
		double fFactor = fShare / new org.apache.commons.math3.distribution.ChiSquaredDistribution(
				iDimNumber + 2).cumulativeProbability(ChiSquaredDistribution.getQuantileValue(iDimNumber, fShare));
		double[][] pCovariance = covarianceOfRows(pData, pMinimumRows);
		for (double[] pRow : pCovariance)
		{
			for (int j = 0; j < pRow.length; j++)
			{
				pRow[j] *= fFactor;
			}
		}
		return toFloat(pCovariance);
	}

	/**
	 * Returns the mean vector of the last computed matrix
	 * 
	 * @return the mean of every dimension over the used rows
	 */
	public float[] getMeanVector()
	{
		return m_pMeanVector;
	}

	/**
	 * Chooses iSize different rows at random
	 */
	private Integer[] randomRows(Random pRandomGenerator, int iRowNumber, int iSize)
	{
		Integer[] pAllRows = new Integer[iRowNumber];
		for (int i = 0; i < iRowNumber; i++)
		{
			pAllRows[i] = i;
		}
		for (int i = 0; i < iSize; i++)
		{
			int iSwap = i + pRandomGenerator.nextInt(iRowNumber - i);
			Integer iTemp = pAllRows[i];
			pAllRows[i] = pAllRows[iSwap];
			pAllRows[iSwap] = iTemp;
		}
		return Arrays.copyOf(pAllRows, iSize);
	}

	/**
	 * A concentration step: the iH rows closest to the mean and covariance of the given rows
	 */
	private Integer[] concentrate(float[][] pData, Integer[] pRows, int iH)
	{
		float[][] pCovariance = toFloat(covarianceOfRows(pData, pRows));
		final float[] pDistances = DistanceCalculator.getMahalanobisDistancesAsFloatArray(pData,
				pCovariance, m_pMeanVector);
		Integer[] pAllRows = new Integer[pDistances.length];
		for (int i = 0; i < pAllRows.length; i++)
		{
			pAllRows[i] = i;
		}
		Arrays.sort(pAllRows, new Comparator<Integer>()
		{
			public int compare(Integer pFirst, Integer pSecond)
			{
				return Float.compare(pDistances[pFirst], pDistances[pSecond]);
			}
		});
		return Arrays.copyOf(pAllRows, iH);
	}

	private double determinant(float[][] pData, Integer[] pRows)
	{
		return new LUDecomposition(new Array2DRowRealMatrix(covarianceOfRows(pData, pRows)))
				.getDeterminant();
	}

	/**
	 * Returns the sample covariance of the given rows and keeps their mean
	 */
	private double[][] covarianceOfRows(float[][] pData, Integer[] pRows)
	{
		int iDimNumber = pData.length;
		int iRowNumber = pRows.length;
		double[] pMeans = new double[iDimNumber];
		m_pMeanVector = new float[iDimNumber];
		for (int i = 0; i < iDimNumber; i++)
		{
			for (Integer iRow : pRows)
			{
				pMeans[i] += pData[i][iRow];
			}
			pMeans[i] /= iRowNumber;
			m_pMeanVector[i] = (float) pMeans[i];
		}

		double[][] pCovariance = new double[iDimNumber][iDimNumber];
		for (int i = 0; i < iDimNumber; i++)
		{
			for (int j = i; j < iDimNumber; j++)
			{
				double fSum = 0;
				for (Integer iRow : pRows)
				{
					fSum += (pData[i][iRow] - pMeans[i]) * (pData[j][iRow] - pMeans[j]);
				}
				pCovariance[i][j] = fSum / (iRowNumber - 1);
				pCovariance[j][i] = pCovariance[i][j];
			}
		}
		return pCovariance;
	}

	private float[][] toFloat(double[][] pMatrix)
	{
		float[][] pResult = new float[pMatrix.length][pMatrix.length];
		for (int i = 0; i < pMatrix.length; i++)
		{
			for (int j = 0; j < pMatrix.length; j++)
			{
				pResult[i][j] = (float) pMatrix[i][j];
			}
		}
		return pResult;
	}
}
