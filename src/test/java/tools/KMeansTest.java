package tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import data.Data;
import data.FloatDataDimension;

import org.junit.jupiter.api.Test;

/**
 * The rules of k-means: rows go to the nearest weighted center, a zero weight or a constant value
 * leaves a dimension out, and a rerun overwrites its dimensions.
 */
class KMeansTest {

	// two groups in x, and a y that splits the rows the other way
	static Data data() {
		Data pData = new Data();
		pData.addDimension(new FloatDataDimension(new float[] { 0, 1, 2, 20, 21, 22 }, "x"));
		pData.addDimension(new FloatDataDimension(new float[] { 0, 100, 2, 98, 1, 101 }, "y"));
		pData.addDimension(new FloatDataDimension(new float[] { 7, 7, 7, 7, 7, 7 }, "constant"));
		return pData;
	}

	static float[] ids(Data pData) {
		return pData.getDimensionValues("Cluster IDs");
	}

	@Test
	void rowsGoToTheNearestCenterOfTheWeightedDimensions() {
		for (int iRun = 0; iRun < 20; iRun++) {
			Data pData = data();
			// y has no weight and the constant dimension adds nothing
			new KMeans(pData, 2, 100, 0, new float[] { 1, 0, 1 });
			float[] pIds = ids(pData);
			assertEquals(pIds[0], pIds[1]);
			assertEquals(pIds[0], pIds[2]);
			assertArrayEquals(new float[] { pIds[3], pIds[3] }, new float[] { pIds[4], pIds[5] });
			assertNotEquals(pIds[0], pIds[3]);
			// the distance is the squared normalized distance to the center (0 + 1 + 2) / 3
			float fNormalized = 1 / 22f;
			assertEquals(fNormalized * fNormalized, pData.getDimensionValues("Cluster distances")[0], 1e-5f);
		}
	}

	@Test
	void aRerunOverwritesInsteadOfAdding() {
		Data pData = data();
		new KMeans(pData, 2, 100, 0, new float[] { 1, 0, 1 });
		new KMeans(pData, 2, 100, 0, new float[] { 0, 1, 0, 0, 0 });
		assertEquals(5, pData.getDimNumber());
		float[] pIds = ids(pData);
		// now by y alone
		assertArrayEquals(new float[] { pIds[0], pIds[0] }, new float[] { pIds[2], pIds[4] });
		assertArrayEquals(new float[] { pIds[1], pIds[1] }, new float[] { pIds[3], pIds[5] });
		assertNotEquals(pIds[0], pIds[1]);
	}
}
