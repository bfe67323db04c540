package listeners;

/**
 * Replaces the data set by a subset of its items, or restores the whole data set.
 */
public interface IDataSubsetListener
{
	/**
	 * Uses the items with a global degree of interest above 0 as the new data set.
	 */
	public void setSelectedDataAsData();

	/**
	 * Uses the items whose entry in pBoolToUse is above 0 as the new data set.
	 */
	public void setSelectedDataAsData(float[] pBoolToUse);

	public void resetWholeDatasetAsData();
}
