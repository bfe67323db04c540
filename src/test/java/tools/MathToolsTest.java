/*
 * Checks the numeric tools against small hand-computed cases and seeded random samples: classic
 * and robust covariance with their mean vector, Mahalanobis distances, chi-squared quantiles and
 * principal component analysis. Matrices are passed dimension first, so each inner array holds one
 * dimension across all rows, and getMeanVector reflects the last estimate the calculator computed.
 */
package tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The math that PCA, the distances and the outlier detection rest on.
 */
class MathToolsTest {

	static final float[][] DATA = { { 1, 2, 3, 4 }, { 2, 4, 6, 9 } };

	@Test
	void classicCovarianceIsTheSampleCovarianceAroundTheMean() {
		CovarianceCalculator pCalculator = new CovarianceCalculator();
		float[][] pCovariance = pCalculator.classicCovarianceMatrix(DATA);
		// Sample covariance divides by n - 1 = 3. The x deviations -1.5, -0.5, 0.5, 1.5 have
		// squares summing to 5, which gives 5/3. Their products with the y deviations -3.25,
		// -1.25, 0.75, 3.75 sum to 11.5, which gives 23/6.
		assertArrayEquals(new float[] { 5 / 3f, 23 / 6f }, pCovariance[0], 1e-5f);
		assertArrayEquals(new float[] { 23 / 6f, 107 / 12f }, pCovariance[1], 1e-5f);
		assertArrayEquals(new float[] { 2.5f, 5.25f }, pCalculator.getMeanVector(), 1e-6f);
	}

	/** 60 rows around (0, 0) and 8 far rows that pull the classic mean away. */
	static float[][] dataWithFarRows() {
		Random pRandom = new Random(5);
		float[][] pData = new float[2][68];
		for (int i = 0; i < 68; i++) {
			// Rows 60 to 67 are shifted by (40, -30); the fixed seed keeps the sample the same on
			// every run.
			pData[0][i] = (float) pRandom.nextGaussian() + (i >= 60 ? 40 : 0);
			pData[1][i] = (float) pRandom.nextGaussian() + (i >= 60 ? -30 : 0);
		}
		return pData;
	}

	@Test
	void robustCovarianceIgnoresFarRowsAndEqualsTheClassicAtHOne() {
		float[][] pData = dataWithFarRows();
		CovarianceCalculator pCalculator = new CovarianceCalculator();
		float[][] pClassic = pCalculator.classicCovarianceMatrix(pData);
		// Eight of 68 rows near 40 move the classic x mean to about 40 * 8 / 68, roughly 4.7.
		assertTrue(pCalculator.getMeanVector()[0] > 4);

		float[][] pRobust = pCalculator.robustCovarianceMatrix(0.75f, pData);
		float[] pMean = pCalculator.getMeanVector();
		assertEquals(0, pMean[0], 0.4f);
		assertEquals(0, pMean[1], 0.4f);
		assertTrue(pRobust[0][0] < 2 && pClassic[0][0] > 100);
		// the same data give the same estimate
		assertArrayEquals(pRobust[1], new CovarianceCalculator().robustCovarianceMatrix(0.75f, pData)[1]);

		// With 1 as the first argument, the robust estimate must agree with the classic one within
		// 1e-4.
		float[][] pAll = pCalculator.robustCovarianceMatrix(1, pData);
		assertArrayEquals(pClassic[0], pAll[0], 1e-4f);
		assertArrayEquals(pClassic[1], pAll[1], 1e-4f);
	}

	@Test
	void robustDistancesOfCleanNormalRowsFollowTheChiSquaredCutoff() {
		Random pRandom = new Random(3);
		float[][] pData = new float[3][600];
		for (int i = 0; i < 600; i++)
			for (int d = 0; d < 3; d++)
				pData[d][i] = (float) pRandom.nextGaussian() * (d + 1);
		CovarianceCalculator pCalculator = new CovarianceCalculator();
		float[][] pRobust = pCalculator.robustCovarianceMatrix(0.5f, pData);
		float[] pDistances = DistanceCalculator.getMahalanobisDistancesAsFloatArray(pData, pRobust,
				pCalculator.getMeanVector());
		// The distances are not squared, so the cutoff is the square root of the 97.5 % quantile
		// with 3 degrees of freedom. Clean normal rows put about 2.5 % beyond it, some 15 of 600,
		// and the test allows up to 35.
		double fCutoff = Math.sqrt(ChiSquaredDistribution.getQuantileValue(3, 0.975f));
		int iBeyond = 0;
		for (float f : pDistances)
			if (f > fCutoff)
				iBeyond++;
		assertTrue(iBeyond < 36, iBeyond + " of 600 beyond the 97.5 % cutoff");
	}

	@Test
	void mahalanobisDistancesWithTheIdentityAreEuclideanAndASingularMatrixStillGivesDistances() {
		float[][] pIdentity = { { 1, 0 }, { 0, 1 } };
		float[] pDistances = DistanceCalculator.getMahalanobisDistancesAsFloatArray(DATA, pIdentity,
				new float[] { 1, 2 });
		// Around (1, 2), the rows (2, 4), (3, 6) and (4, 9) differ by (1, 2), (2, 4) and (3, 7),
		// which gives the square roots of 5, 20 and 58.
		assertArrayEquals(new float[] { 0, (float) Math.sqrt(5), (float) Math.sqrt(20), (float) Math.sqrt(58) },
				pDistances, 1e-5f);

		float[][] pScaled = { { 4, 0 }, { 0, 1 } };
		// The inverse of diag(4, 1) is diag(1/4, 1), so the difference (1, 2) gives 1/4 + 4 under
		// the root.
		assertEquals(Math.sqrt(1 / 4f + 4), DistanceCalculator.getMahalanobisDistancesAsFloatArray(DATA, pScaled,
				new float[] { 1, 2 })[1], 1e-5f);

		// the second dimension is constant: only the first one counts
		float[][] pConstant = { { 1, 2, 3 }, { 5, 5, 5 } };
		// The first dimension has variance 1 and the second has variance 0, so the matrix is
		// singular; the expected distances are the plain x deviations from 2.
		float[][] pCovariance = new CovarianceCalculator().classicCovarianceMatrix(pConstant);
		assertArrayEquals(new float[] { 1, 0, 1 },
				DistanceCalculator.getMahalanobisDistancesAsFloatArray(pConstant, pCovariance, new float[] { 2, 5 }),
				1e-4f);
	}

	@Test
	void chiSquaredQuantiles() {
		assertEquals(7.378f, ChiSquaredDistribution.getQuantileValue(2, 0.975f), 0.001f);
		assertEquals(11.143f, ChiSquaredDistribution.getQuantileValue(4, 0.975f), 0.001f);
		assertEquals(0, ChiSquaredDistribution.getQuantileValue(3, 0), 0);
	}

	@Test
	void principalComponentsAreOrderedByVarianceAndExplainAllOfIt() {
		// along the diagonal the data spread far, across it little
		float[][] pData = { { 0, 10, 20, 30, 1 }, { 1, 10, 21, 30, 0 } };
		PrincipalComponentAnalysis pPCA = new PrincipalComponentAnalysis(pData, 1);
		assertEquals(2, pPCA.getPrincipalComponentNumber());
		assertTrue(pPCA.getPrincipalComponent(1).getValue() > pPCA.getPrincipalComponent(2).getValue());
		assertEquals(1, pPCA.getExplainedVarianceByComponents(new int[] { 1, 2 }), 1e-5f);
		assertTrue(pPCA.getExplainedVarianceByComponent(1) > 0.99f);
		float[] pVector = pPCA.getPrincipalComponent(1).getVector();
		assertEquals(Math.abs(pVector[0]), Math.abs(pVector[1]), 0.01f);
		assertEquals(Math.sqrt(0.5), Math.abs(pVector[0]), 0.01f);
		// the first coordinates spread along the diagonal, centered on the mean
		float[] pCoordinates = pPCA.getComponentCoordinatesForData(1);
		// Rows 1 and 3 are (10, 10) and (30, 30), so their projections onto the diagonal lie 20 *
		// sqrt(2) apart. The coordinates sum to zero because the data are centered first.
		assertEquals(20 * Math.sqrt(2), Math.abs(pCoordinates[3] - pCoordinates[1]), 0.1f);
		assertEquals(0, pCoordinates[0] + pCoordinates[1] + pCoordinates[2] + pCoordinates[3] + pCoordinates[4], 1e-3f);
	}
}
