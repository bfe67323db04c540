package tools;

import java.util.Collections;
import java.util.Vector;

import org.apache.commons.math3.linear.EigenDecomposition;

/**
 * Data is indexed [dimension][entry]; components are kept sorted ascending by value, and
 * identifiers count from 1 for the largest.
 */
public class PrincipalComponentAnalysis
{
	/**
	 * The dimension number
	 */
	private int m_iDimNumber;
	/**
	 * The number of entries
	 */
	private int m_iEntryNumber;
	/**
	 * A reference to the data
	 */
	private float[][] m_pData;
	/**
	 * The covariance matrix
	 */
	private float[][] m_pCovarianceMatrix;
	/**
	 * The eigenvectors
	 */
	private Vector<ValueAndVector> m_pPrincipalComponents;
	/**
	 * The sum of variances
	 */
	private float m_fSumOfVariances;
	/**
	 * The means of every dimension
	 */
	private float[] m_pUsedMeans;

	/**
	 * The robustness parameter for the robust covariance measurement
	 */
	private float m_fRobustness;

	/**
	 * Constructor
	 * 
	 * @param pData the data in an array
	 * @param fRobustness the robustness parameter: it is clamped to the range
	 *          [0.5,1], if fRobustness == 1, the parameter is unused,
	 *          else, it specifies the h parameter of the algorithm
	 */
	public PrincipalComponentAnalysis(float[][] pData, float fRobustness)
	{
		// Clamps robustness to [0.5,1]; 1 selects the classic covariance, anything below uses the
		// robust one.
		if (fRobustness >= 1)
		{
			fRobustness = 1.0f;
		}
		if (fRobustness <= 0.5)
		{
			fRobustness = 0.5f;
		}
		m_fRobustness = fRobustness;
		m_pData = pData;
		m_iDimNumber = pData.length;
		// Needs at least one dimension, since the entry count is read from pData[0].
		m_iEntryNumber = pData[0].length;

		CovarianceCalculator pCalculator = new CovarianceCalculator();

		// Principal components are:
		// the eigenvectors of the covariance matrix weighted by its eigenvalues

		if (m_fRobustness == 1)
		{
			// to save computing time use the classic covariance matrix, if the
			// user does not want to use the robustness parameter
			m_pCovarianceMatrix = pCalculator.classicCovarianceMatrix(pData);
		}
		else
		{
			// if the user decides to use the robustness parameter, we use
			// the MCD covariance matrix on the data
			m_pCovarianceMatrix = pCalculator.robustCovarianceMatrix(m_fRobustness, pData);
		}

		// now store the results
		// do not forget to sort them low->high

		EigenDecomposition pDecomposition = new EigenDecomposition(
				DistanceCalculator.toMatrix(m_pCovarianceMatrix));

		m_pPrincipalComponents = new Vector<ValueAndVector>();
		m_fSumOfVariances = 0;
		// Each eigenvalue is the variance along its eigenvector, so their sum is the total
		// variance that the explained-variance ratios divide by.
		for (int i = 0; i < m_iDimNumber; i++)
		{
			float fValue = (float) pDecomposition.getRealEigenvalue(i);
			m_fSumOfVariances += fValue;
			double[] pVector = pDecomposition.getEigenvector(i).toArray();
			float[] pEigenVector = new float[m_iDimNumber];
			for (int j = 0; j < m_iDimNumber; j++)
			{
				pEigenVector[j] = (float) pVector[j];
			}
			ValueAndVector pCurrentElement = new ValueAndVector(fValue,
					pEigenVector);
			m_pPrincipalComponents.add(pCurrentElement);
		}
		// The ascending sort lets identifier k map to index size() - k.
		Collections.sort(m_pPrincipalComponents);

		// now we have to determine our dimension means
		m_pUsedMeans = new float[m_iDimNumber];
		for (int i = 0; i < m_iDimNumber; i++)
		{
			// Projections subtract these plain means, whichever covariance was chosen.
			m_pUsedMeans[i] = calculateMean(pData[i]);
		}
	}

	/**
	 * Returns the part (0<=x<=1) of explained variance of the given components
	 * 
	 * @param piComponentNumber the principal component identifiers (starting at 1)
	 * @return the summed explained variance, 0 for a null or empty array
	 */
	public float getExplainedVarianceByComponents(int[] piComponentNumber)
	{
		if (piComponentNumber == null)
		{
			return 0;
		}
		int iRange = piComponentNumber.length;
		if (iRange == 0)
		{
			return 0;
		}
		float fSum = 0;
		for (int i = 0; i < iRange; i++)
		{
			fSum += getExplainedVarianceByComponent(piComponentNumber[i]);
		}
		return fSum;
	}

	/**
	 * Returns the part (0<=x<=1) of explained variance of the given principal
	 * component
	 * 
	 * @param iComponentNumber the principal component identifier (starting at
	 *          1 for the largest component)
	 * @return the explained variance, 0 for an invalid identifier
	 */
	public float getExplainedVarianceByComponent(int iComponentNumber)
	{
		// the components are sorted low->high, so the identifier counts
		// from the end of the list
		int iPos = m_pPrincipalComponents.size() - iComponentNumber;
		if (iPos < 0)
		{
			return 0;
		}
		if (iPos >= m_pPrincipalComponents.size())
		{
			return 0;
		}

		// identifier ==1-> value = the last
		// identifier == n -> value = the first
		return m_pPrincipalComponents.get(iPos).getValue()
				/ m_fSumOfVariances;
	}

	/**
	 * Gets the coordinates of the given data in the indexed component
	 * 
	 * @param iPrincipalComponentIdentifier the principal component identifier
	 *          (starting at 1 for the largest component)
	 * @param pData the data to compute the coordinates
	 * @return the coordinates, or null for null data or an invalid identifier
	 */
	public float[] getComponentCoordinates(int iPrincipalComponentIdentifier,
			float[][] pData)
	{
		if (pData == null)
		{
			return null;
		}
		if (iPrincipalComponentIdentifier <= 0)
		{
			return null;
		}
		if (iPrincipalComponentIdentifier > m_pPrincipalComponents.size())
		{
			return null;
		}
		int iPos = m_pPrincipalComponents.size()
				- iPrincipalComponentIdentifier;
		// identifier ==1-> value = the last
		// identifier == n -> value = the first
		float[] pVector = m_pPrincipalComponents.get(iPos).getVector();

		// pData must have the fitted dimension count in the same order, because m_pUsedMeans and
		// the vector are indexed by dimension.
		int iLength = pData.length;
		int iEntryNumber = pData[0].length;
		float[] pCoordinates = new float[iEntryNumber];

		for (int iEntryIndex = 0; iEntryIndex < iEntryNumber; iEntryIndex++)
		{
			pCoordinates[iEntryIndex] = 0;
			for (int i = 0; i < iLength; i++)
			{
				// Projection is the dot product of the centered entry with the component vector.
				pCoordinates[iEntryIndex] += (pData[i][iEntryIndex] - m_pUsedMeans[i])
						* pVector[i];
			}
		}

		return pCoordinates;
	}

	/**
	 * Gets the coordinates of the data set in the indexed component
	 * 
	 * @param iPrincipalComponentIdentifier the principal component identifier
	 *          (starting at 1 for the largest component)
	 * @return the coordinates, or null for an invalid identifier
	 */
	public float[] getComponentCoordinatesForData(int iPrincipalComponentIdentifier)
	{
		if (iPrincipalComponentIdentifier <= 0)
		{
			return null;
		}
		if (iPrincipalComponentIdentifier > m_pPrincipalComponents.size())
		{
			return null;
		}
		int iPos = m_pPrincipalComponents.size()
				- iPrincipalComponentIdentifier;
		// identifier ==1-> value = the last
		// identifier == n -> value = the first
		float[] pVector = m_pPrincipalComponents.get(iPos).getVector();

		int iLength = m_pData.length;
		int iEntryNumber = m_pData[0].length;
		float[] pCoordinates = new float[iEntryNumber];

		for (int iEntryIndex = 0; iEntryIndex < iEntryNumber; iEntryIndex++)
		{
			pCoordinates[iEntryIndex] = 0;
			for (int i = 0; i < iLength; i++)
			{
				pCoordinates[iEntryIndex] += (m_pData[i][iEntryIndex] - m_pUsedMeans[i])
						* pVector[i];
			}
		}

		return pCoordinates;
	}

	/**
	 * Returns the principal component with the given identifier
	 * 
	 * @param iComponentIdentifier the identifier of the principal component
	 * @return the principal component, or null for an invalid identifier
	 */
	public ValueAndVector getPrincipalComponent(int iComponentIdentifier)
	{
		if (iComponentIdentifier <= 0)
		{
			return null;
		}
		if (iComponentIdentifier > m_pPrincipalComponents.size())
		{
			return null;
		}
		int iPos = m_pPrincipalComponents.size() - iComponentIdentifier;
		return m_pPrincipalComponents.get(iPos);
	}

	public float getRobustnessParameter()
	{
		return m_fRobustness;
	}

	/**
	 * Returns the principal component number
	 * 
	 * @return the principal component number
	 */
	public int getPrincipalComponentNumber()
	{
		return m_pPrincipalComponents.size();
	}

	/**
	 * Calculates the mean of a value array
	 * 
	 * @param pValues the values
	 * @return the mean, 0 for a null array
	 */
	private float calculateMean(float[] pValues)
	{
		if (pValues == null)
		{
			return 0.0f;
		}
		int iLength = pValues.length;
		float fSum = 0;
		for (int i = 0; i < iLength; i++)
		{
			fSum += pValues[i];
		}
		// An empty array gives 0/0, which is NaN.
		return fSum / iLength;
	}

}
