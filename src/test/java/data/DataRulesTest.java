package data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that brushing, cropping and saving rest on.
 */
class DataRulesTest {

	@TempDir
	Path m_pDir;

	static Data data(float[]... pColumns) {
		Data pData = new Data();
		for (int i = 0; i < pColumns.length; i++)
			pData.addDimension(new FloatDataDimension(pColumns[i], "d" + i));
		return pData;
	}

	/** Waits for the update thread that every selection change starts. */
	static float[] globalDOIWhen(SelectionList pList, float[] pExpected) throws InterruptedException {
		for (int i = 0; i < 300 && !java.util.Arrays.equals(pList.getGlobalDOI(), pExpected); i++)
			Thread.sleep(10);
		return pList.getGlobalDOI();
	}

	@Test
	void selectionListTakesMaximumWithinADimensionAndMinimumAcrossDimensionsAndViews() throws Exception {
		Data pData = data(new float[] { 1, 2, 3, 4 }, new float[] { 10, 20, 30, 40 });
		SelectionList pList = new SelectionList(pData);
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, pList.getGlobalDOI());

		// two brushes on one dimension are joined
		pList.addSelection(new AxisSelection(0, 1, 1, 0));
		pList.addSelection(new AxisSelection(0, 3, 4, 0));
		assertArrayEquals(new float[] { 1, 0, 1, 1 }, globalDOIWhen(pList, new float[] { 1, 0, 1, 1 }));
		// a brush on another dimension intersects
		pList.addSelection(new AxisSelection(1, 0, 35, 0));
		assertArrayEquals(new float[] { 1, 0, 1, 0 }, globalDOIWhen(pList, new float[] { 1, 0, 1, 0 }));
		// a scatterplot selection intersects with the parallel coordinates
		ScatterplotSelection pRectangle = new ScatterplotSelection(0, 1, 2, 4, 0, 100, 1);
		pList.addSelection(pRectangle);
		assertArrayEquals(new float[] { 0, 0, 1, 0 }, globalDOIWhen(pList, new float[] { 0, 0, 1, 0 }));
		assertArrayEquals(new float[] { 1, 0, 1, 0 }, pList.getLocalDOI(0));

		pList.deleteAllLocalSelections(0);
		assertArrayEquals(new float[] { 0, 1, 1, 1 }, pList.getGlobalDOI());
		pList.deleteSelection(pRectangle, true);
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, globalDOIWhen(pList, new float[] { 1, 1, 1, 1 }));

		// a change in the scatterplot right after one in parallel coordinates keeps both
		pList.addSelection(new AxisSelection(0, 2, 4, 0));
		pList.addSelection(new ScatterplotSelection(0, 1, 0, 3, 0, 100, 1));
		assertArrayEquals(new float[] { 0, 1, 1, 0 }, globalDOIWhen(pList, new float[] { 0, 1, 1, 0 }));
	}

	@Test
	void axisSelectionFadesLinearlyThroughItsSoftBorders() {
		AxisSelection pSelection = new AxisSelection(0, 20, 10, 0);
		assertEquals(10, pSelection.getLowerBorder());
		assertEquals(10, pSelection.getSoftLowerBorder());
		assertArrayEquals(new float[] { 0, 1, 1, 0 }, pSelection.getDOI(new float[] { 8, 10, 20, 22 }));

		assertTrue(pSelection.setSoftLowerBorder(6));
		assertTrue(pSelection.setSoftUpperBorder(30));
		assertArrayEquals(new float[] { 0, 0.5f, 1, 0.5f, 0 },
				pSelection.getDOI(new float[] { 6, 8, 15, 25, 30 }));

		// borders that would cross are refused
		assertFalse(pSelection.setSoftLowerBorder(11));
		assertFalse(pSelection.setLowerBorder(21));
		assertFalse(pSelection.setUpperBorder(9));
		assertEquals(6, pSelection.getSoftLowerBorder());
	}

	@Test
	void csvReadsNumberAndTextColumnsAndWritesTheRowsOfNonzeroDOI() throws Exception {
		File pFile = m_pDir.resolve("in.csv").toFile();
		Files.writeString(pFile.toPath(), "x;name;y\n1.5;b;2\n2;a;oops\n3;b;4\n");
		Data pData = CSVIO.readCSVFile(pFile);
		assertEquals(3, pData.getDimNumber());
		assertArrayEquals(new float[] { 1.5f, 2, 3 }, pData.getDimensionValues("x"));
		// text is coded by the order of first appearance
		assertArrayEquals(new float[] { 0, 1, 0 }, pData.getDimensionValues("name"));
		// a later value that is no number becomes NaN
		assertTrue(Float.isNaN(pData.getDimensionValues("y")[1]));
		assertNull(CSVIO.readCSVFile(m_pDir.resolve("missing.csv").toFile()));
		// empty or missing fields at the end of a row read as empty
		Files.writeString(pFile.toPath(), "x;y;z\n1;2;3\n4;5;\n7\n");
		assertArrayEquals(new float[] { 3, Float.NaN, Float.NaN }, CSVIO.readCSVFile(pFile).getDimensionValues("z"));

		File pOut = m_pDir.resolve("out.csv").toFile();
		CSVIO.writeCSVFileByDOI(pOut, pData, new float[] { 0.5f, 0, 1 });
		assertEquals("x;name;y\n1.5;b;2.0\n3.0;b;4.0\n", Files.readString(pOut.toPath()).replace("\r", ""));
	}
}
