package tools;

/**
 * Quantiles of the chi-squared distribution, used as cutoffs for squared Mahalanobis distances.
 */
public class ChiSquaredDistribution
{
	/**
	 * Returns the value below which the given share of a chi-squared distributed variable lies.
	 * 
	 * @param iDF the degrees of freedom
	 * @param fProbability the share, from 0 to 1
	 * @return the quantile, e.g. about 7.38 for 2 degrees of freedom at 0.975
	 */
	public static float getQuantileValue(int iDF, float fProbability)
	{
		org.apache.commons.math3.distribution.ChiSquaredDistribution pDistribution =
				new org.apache.commons.math3.distribution.ChiSquaredDistribution(iDF);
		return (float) pDistribution.inverseCumulativeProbability(fProbability);
	}
}
