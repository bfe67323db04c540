package tools;

import data.Data;
import data.FloatDataDimension;

import java.util.Random;

import listeners.GlobalConstants;

/**
 * Runs k-means on normalized dimension values when constructed; labels and distances are written
 * back into the data as the "Cluster IDs" and "Cluster distances" dimensions.
 */
public class KMeans implements GlobalConstants
{
	/**
	 * A reference to the data
	 */
	private Data m_pData;
	/**
	 * The number of clusters
	 */
	private int m_iClusterNum;
	/**
	 * The maximum number of iterations till the termination constraint is
	 * satisfied
	 */
	private int m_iMaxIterations;
	/**
	 * The minimum individual update of the centers, such that the algorithm
	 * continues its processing
	 */
	private float m_fMinimumUpdate;
	/**
	 * The current iteration number
	 */
	private int m_iCurrentIteration;
	/**
	 * The dimension weights
	 */
	private float[] m_pDimensionWeights;
	/**
	 * The cluster centers
	 */
	private ClusterCenters m_pClusterCenters;

	/**
	 * The cluster labels for every data item
	 */
	private float[] m_pClusterLabels;
	/**
	 * The cluster distances for every data item
	 */
	private float[] m_pClusterDistances;
	/**
	 * The number of data items for each cluster
	 */
	private int[] m_pClusterPopulations;

	public KMeans(Data pData, int iClusterNum, int iMaxIterations,
			int iMinimumUpdatePercent, float[] pDimensionWeights)
	{
		m_pData = pData;
		m_iClusterNum = iClusterNum;
		m_iMaxIterations = iMaxIterations;
		// The percent becomes a fraction, so 5 gives 0.05. Each cluster's summed squared center
		// shift is compared against it per iteration.
		m_fMinimumUpdate = (float) iMinimumUpdatePercent / 100.0f;
		m_iCurrentIteration = 0;
		m_pDimensionWeights = pDimensionWeights;

		// define the starting positions of the cluster centers
		m_pClusterCenters = defineNewClusterCenters();
		// Clustering runs entirely inside the constructor, so the data is already modified when
		// the object exists.
		cluster();
	}

	/**
	 * Defines new cluster centers
	 * 
	 * @return the cluster centers
	 */
	private ClusterCenters defineNewClusterCenters()
	{
		// Centers start at randomly chosen data items, each dimension scaled to [0,1] with (value
		// - min) / (max - min).
		int iDimNumber = m_pData.getDimNumber();
		ClusterCenters pClusterCenters = new ClusterCenters(m_iClusterNum,
				iDimNumber);

		// get the positions of m_iClusterNum (number of cluster centers)
		// random data items
		int[] pClusterCenterEntries = new int[m_iClusterNum];
		// do the choice randomly
		Random pRandomGenerator = new Random();
		int iEntryNumber = m_pData.getEntryNum();
		// Needs m_iClusterNum <= entry count, otherwise the loop looking for an unused index never
		// ends; zero entries make nextInt throw.
		for (int i = 0; i < m_iClusterNum; i++)
		{
			boolean bHasEqualDataSet = true;
			int iRand = 0;
			while (bHasEqualDataSet)
			{
				// get a random number
				iRand = pRandomGenerator.nextInt(iEntryNumber);
				bHasEqualDataSet = false;
				// the random number must not have been chosen before
				for (int j = 0; j < i; j++)
				{
					if (pClusterCenterEntries[j] == iRand)
					{
						bHasEqualDataSet = true;
						break;
					}
				}
			}
			// Indices are distinct, but two distinct items may still hold identical values and
			// give equal starting centers.
			pClusterCenterEntries[i] = iRand;
		}
		// now pClusterCenterEntries contains m_iClusterNum unique random
		// numbers in the range of [0,iEntryNumber)

		// now get the cluster values in each dimension
		for (int iDimensionIndex = 0; iDimensionIndex < iDimNumber; iDimensionIndex++)
		{
			// and set them to the cluster center

			// get the value of the current dimension
			float[] pCurrentDimValues = m_pData
					.getDimensionValues(iDimensionIndex);
			float fMinValue = m_pData.getDimensionMinimum(iDimensionIndex);
			float fDivisor = m_pData.getDimensionMaximum(iDimensionIndex)
					- fMinValue;

			// translate and normalize the value
			if (fDivisor == 0)
			{
				// constant dimension
				continue;
			}
			// Constant dimensions are skipped, so their center values keep whatever ClusterCenters
			// starts with.
			for (int i = 0; i < m_iClusterNum; i++)
			{
				float fNewValue = (pCurrentDimValues[pClusterCenterEntries[i]]
						- fMinValue) / fDivisor;
				pClusterCenters.setCenterValue(i, iDimensionIndex, fNewValue);
			}
		}
		return pClusterCenters;
	}

	/**
	 * Clustering method
	 */
	private void cluster()
	{
		// reset the population list
		m_pClusterPopulations = new int[m_iClusterNum];
		// One assignment step, one center update, then a recursive call; recursion depth grows
		// with the iteration count, bounded by m_iMaxIterations.
		for (int i = 0; i < m_iClusterNum; i++)
		{
			m_pClusterPopulations[i] = 0;
		}

		// calculate the distances of each entry to each cluster center
		float[][] pDistanceTable = calculateDistanceTable();

		// now determine for each entry the closest cluster center by comparing
		// them in the distance table
		int iEntryNumber = m_pData.getEntryNum();
		m_pClusterLabels = new float[iEntryNumber];
		m_pClusterDistances = new float[iEntryNumber];
		for (int i = 0; i < iEntryNumber; i++)
		{
			// found the smallest value in the column of the i. entry
			float fMinDistance = pDistanceTable[0][i];
			// Ties go to the lowest cluster index because only a strictly smaller distance
			// replaces the current minimum.
			int iIndex = 0;
			for (int j = 1; j < m_iClusterNum; j++)
			{
				float fCurrentDistance = pDistanceTable[j][i];
				if (fCurrentDistance < fMinDistance)
				{
					fMinDistance = fCurrentDistance;
					iIndex = j;
				}
			}
			// Labels are stored as floats so they can become a float data dimension; they are cast
			// back to int when used as indices.
			m_pClusterLabels[i] = iIndex;
			m_pClusterDistances[i] = fMinDistance;
			// increment number
			m_pClusterPopulations[iIndex]++;
		}

		// update all center entries
		ClusterCenters pUpdatedClusterCenters = calculateUsedDimensionsOfClusterCenters();

		// now we need to compare the two previous cluster centers to the
		// new ones to decide, if we are finished
		float[] fAverageDistances = new float[m_iClusterNum];
		for (int i = 0; i < m_iClusterNum; i++)
		{
			fAverageDistances[i] = 0;
		}
		int iDimNumber = m_pData.getDimNumber();
		// The shift is measured only over used, non-constant dimensions. Example: a move of 0.3 in
		// one dimension adds 0.09 to that cluster's total.
		for (int i = 0; i < iDimNumber; i++)
		{
			if (m_pDimensionWeights[i] <= 0)
			{
				// a not used dimension
				continue;
			}
			float fMinValue = m_pData.getDimensionMinimum(i);
			float fMaxValue = m_pData.getDimensionMaximum(i);
			float fDivisor = fMaxValue - fMinValue;
			if (fDivisor == 0)
			{
				continue;
			}
			// in the current dimension, increment the square of the
			// difference between two cluster centers
			for (int j = 0; j < m_iClusterNum; j++)
			{
				float fOldValue = pUpdatedClusterCenters.getCenterValue(j, i);
				float fCurrValue = m_pClusterCenters.getCenterValue(j, i);
				float fDiff = fOldValue - fCurrValue;
				fDiff *= fDiff;
				fAverageDistances[j] += fDiff;
			}
		}
		// check, if all distances are below the minimum distance value
		// if yes -> finish
		boolean bBreak = true;
		for (int i = 0; i < m_iClusterNum; i++)
		{
			// Stopping requires every cluster's squared shift to be at most the threshold.
			if (fAverageDistances[i] > m_fMinimumUpdate)
			{
				// there is at least one still not small enough
				bBreak = false;
				break;
			}
		}

		// update the cluster centers to their new value
		m_pClusterCenters = pUpdatedClusterCenters;

		// print out the new cluster center values
		System.out.println("============================================");
		System.out.println("Iteration: " + m_iCurrentIteration);
		System.out.println("============================================");
		System.out.println(m_pClusterCenters.toString());

		// The stop test compares against the centers before this update, while the new centers are
		// already stored, so finishClustering sees the latest ones.
		if (bBreak)
		{
			finishClustering();
			return;
		}
		m_iCurrentIteration++;
		// m_iMaxIterations of 0 or 1 both end after a single pass.
		if (m_iCurrentIteration >= m_iMaxIterations)
		{
			finishClustering();
			return;
		}
		cluster();
	}

	/**
	 * Calculates the distance table of every cluster center to every data item
	 * 
	 * @return the distance table
	 */
	private float[][] calculateDistanceTable()
	{
		// the (i,j)th entry represents the distance of the j. entry to the i.
		// cluster
		int iEntryNumber = m_pData.getEntryNum();
		// Distances are weighted squared Euclidean without a square root; example: weight 2 and
		// normalized difference 0.5 give 0.5.
		float[][] pDistanceTable = new float[m_iClusterNum][iEntryNumber];

		// set everything to 0, add the distances later
		for (int i = 0; i < m_iClusterNum; i++)
		{
			for (int j = 0; j < iEntryNumber; j++)
			{
				pDistanceTable[i][j] = 0;
			}
		}
		int iDimNumber = m_pData.getDimNumber();
		for (int iDimIndex = 0; iDimIndex < iDimNumber; iDimIndex++)
		{
			float fWeight = m_pDimensionWeights[iDimIndex];
			// Only dimensions with positive weight contribute, so unused and constant dimensions
			// add nothing to the distance.
			if (fWeight <= 0)
			{
				// the dimension weight is smaller than 0 or equal -> this
				// dimension will not be used.
				// So we can skip it
				continue;
			}
			// now get the value of the current dimension
			float[] pCurrentDimensionValues = m_pData
					.getDimensionValues(iDimIndex);
			float fMinValue = m_pData.getDimensionMinimum(iDimIndex);
			float fDivisor = m_pData.getDimensionMaximum(iDimIndex) - fMinValue;

			// (ai-bi)^2 == 0 if one dimension is a constant dimension
			if (fDivisor == 0)
			{
				// constant dimension
				continue;
			}
			float[] pCurrentCenterValues = new float[m_iClusterNum];
			for (int i = 0; i < m_iClusterNum; i++)
			{
				pCurrentCenterValues[i] = m_pClusterCenters.getCenterValue(i,
						iDimIndex);
			}
			for (int i = 0; i < iEntryNumber; i++)
			{
				float fNewValue = (pCurrentDimensionValues[i] - fMinValue)
						/ fDivisor;
				// calculate the distance to the every clusters center
				// only for the center's current dimension
				for (int j = 0; j < m_iClusterNum; j++)
				{
					// the values are in the range of [0,1]
					// because we have translated and normalized every value of
					// any dimension
					float fDiff = fNewValue - pCurrentCenterValues[j];
					fDiff *= fDiff;
					// now add the difference to all the distances of all
					// entries to the j'th cluster
					pDistanceTable[j][i] += fWeight * fDiff;
				}
			}
		}
		return pDistanceTable;
	}

	/**
	 * Calculates the used (not 0) dimensions of the cluster centers
	 * 
	 * @return the cluster centers
	 */
	private ClusterCenters calculateUsedDimensionsOfClusterCenters()
	{
		// Recomputes centers as the mean of normalized member values, only for used dimensions;
		// unused dimensions stay at the ClusterCenters start values.
		int iDimNumber = m_pData.getDimNumber();
		ClusterCenters pNewClusterCenterPoints = new ClusterCenters(
				m_iClusterNum, iDimNumber);
		for (int iDimIndex = 0; iDimIndex < iDimNumber; iDimIndex++)
		{
			float fWeight = m_pDimensionWeights[iDimIndex];
			if (fWeight <= 0)
			{
				// the dimension weight is 0 or smaller -> the dimension will
				// not be used -> skip it
				continue;
			}
			float[] pValues = m_pData.getDimensionValues(iDimIndex);
			float fMinValue = m_pData.getDimensionMinimum(iDimIndex);
			float fDivisor = m_pData.getDimensionMaximum(iDimIndex) - fMinValue;
			if (fDivisor == 0)
			{
				// constant value
				continue;
			}

			// set the sums of all not weighted center coordinates
			float[] pSums = new float[m_iClusterNum];
			for (int i = 0; i < m_iClusterNum; i++)
			{
				pSums[i] = 0.0f;
			}

			// add up the values of all entries
			int iEntryNumber = m_pData.getEntryNum();
			for (int i = 0; i < iEntryNumber; i++)
			{
				// translate the dimensional value to origin
				float fCurrValue = (pValues[i] - fMinValue) / fDivisor;
				// inside the current cluster id add up the value
				pSums[(int) m_pClusterLabels[i]] += fCurrValue;
			}

			// do not forget to divide by the number of points of every
			// center for the current dimension
			for (int i = 0; i < m_iClusterNum; i++)
			{
				// A cluster with no members keeps its coordinate instead of 0/0.
				pSums[i] = m_pClusterPopulations[i] == 0 ? m_pClusterCenters.getCenterValue(i, iDimIndex)
						: pSums[i] / m_pClusterPopulations[i];
				pNewClusterCenterPoints.setCenterValue(i, iDimIndex, pSums[i]);
			}
		}
		return pNewClusterCenterPoints;
	}

	/**
	 * Calculates the not used (0) dimensions of the cluster centers
	 */
	private void calculateNotUsedDimensionsOfClusterCenters()
	{
		// Fills the unused dimensions of the final centers from the final labels, so they describe
		// the clusters without having influenced them.
		int iDimNumber = m_pData.getDimNumber();
		for (int iDimIndex = 0; iDimIndex < iDimNumber; iDimIndex++)
		{
			float fWeight = m_pDimensionWeights[iDimIndex];
			if (fWeight > 0)
			{
				// the dimension weight is larger than 0 -> the dimension was
				// used which we already calculated
				// -> ignore it
				continue;
			}
			float[] pValues = m_pData.getDimensionValues(iDimIndex);
			float fMinValue = m_pData.getDimensionMinimum(iDimIndex);
			float fDivisor = m_pData.getDimensionMaximum(iDimIndex) - fMinValue;
			if (fDivisor == 0)
			{
				// constant value
				continue;
			}

			// set the sums of all not weighted center coordinates
			float[] pSums = new float[m_iClusterNum];
			for (int i = 0; i < m_iClusterNum; i++)
			{
				pSums[i] = 0.0f;
			}

			// add up the values of all entries
			int iEntryNumber = m_pData.getEntryNum();
			for (int i = 0; i < iEntryNumber; i++)
			{
				// translate the dimensional value to origin
				float fCurrValue = (pValues[i] - fMinValue) / fDivisor;
				// inside the current cluster id add up the value
				pSums[(int) m_pClusterLabels[i]] += fCurrValue;
			}

			// do not forget to divide by the number of points of every
			// center for the current dimension
			for (int i = 0; i < m_iClusterNum; i++)
			{
				// Same empty-cluster rule as in the used-dimension update.
				pSums[i] = m_pClusterPopulations[i] == 0 ? m_pClusterCenters.getCenterValue(i, iDimIndex)
						: pSums[i] / m_pClusterPopulations[i];
				m_pClusterCenters.setCenterValue(i, iDimIndex, pSums[i]);
			}
		}
	}

	/**
	 * The clustering is completed: Some finishing touches to the result are
	 * necessary now!
	 */
	private void finishClustering()
	{
		// now calculate in the simplest method the labels and the distances

		float[][] pDistanceTable = calculateDistanceTable();

		// reset the population list before counting again
		m_pClusterPopulations = new int[m_iClusterNum];

		// now determine for each entry the closest cluster center by comparing
		// them in the distance table
		int iEntryNumber = m_pData.getEntryNum();
		m_pClusterLabels = new float[iEntryNumber];
		m_pClusterDistances = new float[iEntryNumber];
		for (int i = 0; i < iEntryNumber; i++)
		{
			// found the smallest value in the column of the i. entry
			float fMinDistance = pDistanceTable[0][i];
			int iIndex = 0;
			for (int j = 1; j < m_iClusterNum; j++)
			{
				float fCurrentDistance = pDistanceTable[j][i];
				if (fCurrentDistance < fMinDistance)
				{
					fMinDistance = fCurrentDistance;
					iIndex = j;
				}
			}
			m_pClusterLabels[i] = iIndex;
			m_pClusterDistances[i] = fMinDistance;
			// increment number
			m_pClusterPopulations[iIndex]++;
		}
		// now calculate the unused dimensions of our cluster centers
		calculateNotUsedDimensionsOfClusterCenters();

		// update dimensions
		String[] pDimensionNames = m_pData.getDimensionNames();
		boolean bClusterIDFound = false;
		boolean bClusterDistanceFound = false;
		int iLength = pDimensionNames.length;
		// Existing result dimensions are overwritten by name instead of added again, so repeated
		// runs do not pile up duplicate dimensions.
		for (int iDimIndex = 0; iDimIndex < iLength; iDimIndex++)
		{
			if (pDimensionNames[iDimIndex].equals("Cluster IDs"))
			{
				bClusterIDFound = true;
			}
			if (pDimensionNames[iDimIndex].equals("Cluster distances"))
			{
				bClusterDistanceFound = true;
			}

		}

		if (bClusterIDFound)
		{
			// update dimension
			m_pData.setDimensionValues("Cluster IDs", m_pClusterLabels);
		}
		else
		{
			FloatDataDimension pClusterIDs = new FloatDataDimension(
					m_pClusterLabels, "Cluster IDs");
			m_pData.addDimension(pClusterIDs);
		}
		if (bClusterDistanceFound)
		{
			// update dimension
			m_pData.setDimensionValues("Cluster distances",
					m_pClusterDistances);
		}
		else
		{
			FloatDataDimension pClusterDistances = new FloatDataDimension(
					m_pClusterDistances, "Cluster distances");
			m_pData.addDimension(pClusterDistances);
		}
	}

}
