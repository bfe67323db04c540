/*
 * Runs the main window's jobs end to end through menus, file dialogs and mouse events: startup
 * with the bundled iris data, opening and saving CSV files, brushing and soft borders on axes,
 * popup actions, image export, axis management and the scatterplot. Each test starts a fresh main
 * window and disposes every window afterwards; files go to a JUnit temporary directory. Selections
 * recompute their DOI on a thread of their own, so tests wait for the DOI values to change before
 * they assert on them or on colors. The static helpers brush, axisX, waitForDOI, count and index
 * are also used by ColoringTest.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Mainframe;

import data.AxisSelection;
import data.CSVIO;
import data.Data;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the main window, run through the menus and the mouse as a user does.
 */
class MainWindowTest {

	/**
	 * Column index of petal length in the bundled data set.
	 */
	static final int PETAL_LENGTH = 2;

	Mainframe m_pMain;
	ParCoordView m_pView;

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path m_pDir;

	@BeforeEach
	void start() {
		m_pMain = Gui.start();
		m_pView = Gui.parCoordView(m_pMain);
	}

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	/** Drags a new selection on the axis from one value to another and waits for its DOI. */
	static AxisSelection brush(ParCoordView pView, int iDimId, float fFrom, float fTo) {
		// The drag runs along the axis's center line, from the pixel of fFrom to the pixel of fTo;
		// the lower and upper borders come out sorted, whichever direction the drag goes.
		int x = axisX(pView, iDimId);
		Gui.drag(pView, x, pView.getPixelPosition(iDimId, fFrom), x, pView.getPixelPosition(iDimId, fTo));
		waitForDOI(pView);
		// The newest entry of local selection list 0 is taken as the selection just drawn.
		return (AxisSelection) pView.m_pSelectionList.getLocalSelections(0).lastElement();
	}

	static int axisX(ParCoordView pView, int iDimId) {
		// The center between the axis's left and right selection borders.
		int[] pBorders = pView.getHorizontalSelectionBorders(iDimId);
		return (pBorders[0] + pBorders[1]) / 2;
	}

	/** Waits until the selection list's update thread has given every row a DOI below 1. */
	static void waitForDOI(ParCoordView pView) {
		// Before any selection every row has DOI 1, so one value below 1 shows the update thread
		// has applied the new selection. A selection covering every row never meets this, and the
		// wait fails after 15 seconds.
		Gui.waitUntil(() -> {
			for (float f : pView.m_pSelectionList.getGlobalDOI())
				if (f < 1)
					return true;
			return false;
		});
		// Also lets repaints and coloring updates that were queued by the DOI change run before
		// the caller goes on.
		Gui.waitUntil(() -> true);
	}

	static int count(float[] pValues, java.util.function.DoublePredicate pCondition) {
		int iCount = 0;
		for (float f : pValues)
			if (pCondition.test(f))
				iCount++;
		return iCount;
	}

	static BufferedImage render(ParCoordView pView, int iWidth, int iHeight) {
		// An opaque RGB image, so every pixel the view leaves unpainted keeps a definite color for
		// the pixel checks.
		BufferedImage pImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> pView.renderImage(pImage));
		return pImage;
	}

	@Test
	void startShowsIrisWithAnAxisPerDimensionAndAPolylinePerRow() {
		assertEquals(5, m_pView.m_pData.getDimNumber());
		assertEquals(150, m_pView.m_pData.getEntryNum());
		BufferedImage pImage = render(m_pView, 800, 400);
		int iRed = 0, iBlue = 0;
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 400; y++) {
				Color c = new Color(pImage.getRGB(x, y));
				// Counts strongly red pixels as polyline pixels and strongly blue ones as text
				// pixels.
				if (c.getRed() > 200 && c.getGreen() < 80)
					iRed++;
				if (c.getBlue() > 200 && c.getRed() < 80)
					iBlue++;
			}
		// no selection yet: every row has DOI 1 and is drawn in the selected color
		assertTrue(iRed > 5000, "polylines drawn: " + iRed);
		assertTrue(iBlue > 100, "names and extrema written");
		// the five axes lie evenly from left to right
		for (int i = 0; i < 5; i++) {
			// Five axes on 800 pixels with 50-pixel margins lie at 50, 225, 400, 575 and 750.
			int x = 50 + i * 700 / 4;
			// The axis line itself is drawn in dark gray (64, 64, 64).
			assertEquals(new Color(64, 64, 64), new Color(pImage.getRGB(x, 60)), "axis " + i);
		}
	}

	@Test
	void openReplacesTheDataAndAnUnreadableFileKeepsIt() throws Exception {
		File pFile = m_pDir.resolve("small.csv").toFile();
		// Semicolon-separated with a header row: two numeric columns, one text column and three
		// data rows.
		Files.writeString(pFile.toPath(), "a;b;label\n1;2.5;x\n3;4;y\n5;0;x\n");
		Gui.menu(m_pMain, "Open");
		Gui.chooseFile(pFile);
		// Loading a file replaces the view with a new one, so waiting for a different instance
		// shows the load has finished.
		Gui.waitUntil(() -> Gui.parCoordView(m_pMain) != m_pView);
		Data pData = Gui.parCoordView(m_pMain).m_pData;
		assertEquals(3, pData.getDimNumber());
		assertEquals(3, pData.getEntryNum());
		assertEquals(2.5f, pData.getDimensionValues("b")[0]);

		ParCoordView pView = Gui.parCoordView(m_pMain);
		Gui.menu(m_pMain, "Open");
		// Opening a file that does not exist must leave the current view and its data in place.
		Gui.chooseFile(m_pDir.resolve("missing.csv").toFile());
		assertSame(pView, Gui.parCoordView(m_pMain));
	}

	@Test
	void brushingSelectsMovesAndResizes() {
		// Dragged from 6.5 down to 4.0; the tolerance of 0.1 absorbs rounding to whole pixels.
		AxisSelection pSelection = brush(m_pView, PETAL_LENGTH, 6.5f, 4.0f);
		assertEquals(4.0f, pSelection.getLowerBorder(), 0.1f);
		assertEquals(6.5f, pSelection.getUpperBorder(), 0.1f);
		float[] pLength = m_pView.m_pData.getDimensionValues(PETAL_LENGTH);
		float[] pDOI = m_pView.m_pSelectionList.getGlobalDOI();
		for (int i = 0; i < 150; i++) {
			// Margins of 0.2 around each border keep rows near the pixel-rounded edges out of both
			// checks.
			if (pLength[i] > 4.2f && pLength[i] < 6.3f)
				assertEquals(1, pDOI[i]);
			if (pLength[i] < 3.8f)
				assertEquals(0, pDOI[i]);
		}
		// the selected rows are drawn last, in the selected color
		Color[] pColors = m_pView.m_pColoring.getRenderColors(m_pView.m_pData);
		// Selected rows are drawn last, so the last drawing slot is red and the first, an
		// unselected row, is black.
		assertEquals(Color.RED, pColors[149]);
		assertEquals(Color.BLACK, pColors[0]);

		// dragging inside moves the selection, both borders alike
		int x = axisX(m_pView, PETAL_LENGTH);
		// 5.25 is the middle of 4.0 and 6.5, well inside the selection, so the drag moves it
		// instead of resizing it.
		int yMiddle = m_pView.getPixelPosition(PETAL_LENGTH, 5.25f);
		Gui.drag(m_pView, x, yMiddle, x, yMiddle + 50);
		// Converts the 50-pixel drag into data units, so both borders are expected to shift by
		// this value.
		float fShift = m_pView.calculateCorrespondingDistanceValue(PETAL_LENGTH, 50);
		assertEquals(4.0f + fShift, pSelection.getLowerBorder(), 0.15f);
		assertEquals(6.5f + fShift, pSelection.getUpperBorder(), 0.15f);

		// dragging the upper border resizes it alone
		float fLower = pSelection.getLowerBorder();
		float fUpper = pSelection.getUpperBorder();
		int yUpper = m_pView.getPixelPosition(PETAL_LENGTH, fUpper);
		// Dragging up by 30 pixels from the upper border moves only that border; the lower one
		// must stay exactly the same.
		Gui.drag(m_pView, x, yUpper, x, yUpper - 30);
		assertEquals(fLower, pSelection.getLowerBorder());
		assertEquals(fUpper + m_pView.calculateCorrespondingDistanceValue(PETAL_LENGTH, -30),
				pSelection.getUpperBorder(), 0.05f);

		// a drag with the right button on the border leaves it
		float fResized = pSelection.getUpperBorder();
		int yResized = m_pView.getPixelPosition(PETAL_LENGTH, fResized);
		// Only the press and drag are sent, with the right button, and the border must not move.
		Gui.mouse(m_pView, MouseEvent.MOUSE_PRESSED, x, yResized, MouseEvent.BUTTON3);
		Gui.mouse(m_pView, MouseEvent.MOUSE_DRAGGED, x, yResized - 40, MouseEvent.BUTTON3);
		assertEquals(fResized, pSelection.getUpperBorder());
	}

	@Test
	void withoutTheBundledFileOnlyOpenActsUntilAFileIsOpened() throws Exception {
		// Closes the window opened before the test, so the next start sees no data file.
		Gui.closeAll();
		Path pIris = Path.of("data/iris.csv");
		Path pAside = Path.of("data/iris.csv.aside");
		// With the bundled file moved aside, start finds no data; finally puts the file back even
		// if start throws.
		Files.move(pIris, pAside);
		try {
			m_pMain = Gui.start();
		} finally {
			Files.move(pAside, pIris);
		}
		// No data means no parallel coordinates view in the window.
		assertNull(Gui.parCoordView(m_pMain));
		Gui.onEdt(() -> {
			// The Coloring command and a Ctrl key press, sent before any data exist, must run
			// without an exception.
			m_pMain.actionPerformed(new ActionEvent(m_pMain, 0, "Coloring"));
			m_pMain.keyPressed(new KeyEvent(m_pMain, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		});
		Gui.menu(m_pMain, "Open");
		Gui.chooseFile(pIris.toAbsolutePath().toFile());
		Gui.waitUntil(() -> Gui.parCoordView(m_pMain) != null);
	}

	@Test
	void aDragOrRightClickInEmptySpaceLeavesTheHoveredSelection() {
		AxisSelection pSelection = brush(m_pView, PETAL_LENGTH, 6.5f, 4.0f);
		int x = axisX(m_pView, PETAL_LENGTH);
		int y = m_pView.getPixelPosition(PETAL_LENGTH, 5.25f);
		// hover the selection, then drag between two axes
		Gui.mouse(m_pView, java.awt.event.MouseEvent.MOUSE_MOVED, x, y, 0);
		// Halfway between the petal length axis and the next one, where no axis or selection lies.
		int xEmpty = (x + axisX(m_pView, PETAL_LENGTH + 1)) / 2;
		Gui.drag(m_pView, xEmpty, y, xEmpty, y + 80);
		assertEquals(4.0f, pSelection.getLowerBorder(), 0.1f);
		assertEquals(6.5f, pSelection.getUpperBorder(), 0.1f);

		Gui.rightClick(m_pView, xEmpty, y);
		// A right click in empty space opens no popup, so the selected menu path stays empty.
		assertEquals(0, Gui.call(() -> javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length));
	}

	@Test
	void ctrlDragOnABorderCreatesASoftBorderWithBlendedRows() {
		AxisSelection pSelection = brush(m_pView, PETAL_LENGTH, 6.9f, 5.0f);
		int x = axisX(m_pView, PETAL_LENGTH);
		int yLower = m_pView.getPixelPosition(PETAL_LENGTH, 5.0f);
		// Ctrl is held through the window's key handler, so the drag from the lower border creates
		// a soft border instead of resizing.
		Gui.onEdt(() -> m_pMain.keyPressed(new KeyEvent(m_pMain, KeyEvent.KEY_PRESSED, 0,
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED)));
		Gui.drag(m_pView, x, yLower, x, m_pView.getPixelPosition(PETAL_LENGTH, 3.0f));
		Gui.onEdt(() -> m_pMain.keyReleased(new KeyEvent(m_pMain, KeyEvent.KEY_RELEASED, 0, 0,
				KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED)));

		assertTrue(pSelection.hasSoftLowerBorder());
		assertEquals(5.0f, pSelection.getLowerBorder(), 0.1f);
		assertEquals(3.0f, pSelection.getSoftLowerBorder(), 0.1f);
		float[] pLength = m_pView.m_pData.getDimensionValues(PETAL_LENGTH);
		Gui.waitUntil(() -> m_pView.m_pSelectionList.getGlobalDOI()[index(pLength, 4.0f)] < 1);
		float fDOI = m_pView.m_pSelectionList.getGlobalDOI()[index(pLength, 4.0f)];
		// Length 4.0 lies halfway between the soft border 3.0 and the hard border 5.0, so its DOI
		// is about 0.5.
		assertEquals(0.5f, fDOI, 0.1f);

		// the soft rows are blended between black and red
		Color[] pColors = m_pView.m_pColoring.getRenderColors(m_pView.m_pData);
		int iBlended = 0;
		for (Color c : pColors)
			if (c.getRed() > 60 && c.getRed() < 200 && c.getGreen() == 0)
				iBlended++;
		assertTrue(iBlended > 0);
	}

	/**
	 * Exact float comparison works here because the wanted values are read from the same data;
	 * returns -1 when no row matches.
	 */
	static int index(float[] pValues, float fValue) {
		for (int i = 0; i < pValues.length; i++)
			if (pValues[i] == fValue)
				return i;
		return -1;
	}

	@Test
	void popupCropsToTheSelectionGoesBackAndDeletes() {
		brush(m_pView, PETAL_LENGTH, 6.9f, 5.0f);
		// Rows with any DOI above 0 are the ones that cropping keeps.
		int iSelected = count(m_pView.m_pSelectionList.getGlobalDOI(), f -> f > 0);
		int x = axisX(m_pView, PETAL_LENGTH);
		// A right click at 6.0 lies inside the selection, so the popup refers to it.
		Gui.rightClick(m_pView, x, m_pView.getPixelPosition(PETAL_LENGTH, 6.0f));
		Gui.popup("Work with selected data");
		ParCoordView pCropped = Gui.parCoordView(m_pMain);
		assertEquals(iSelected, pCropped.m_pData.getEntryNum());
		// Every kept row lies at or above the lower border 5.0; 4.9 leaves room for pixel
		// rounding.
		assertTrue(pCropped.m_pData.getDimensionMinimum(PETAL_LENGTH) >= 4.9f);

		// back to the whole data set, with the selection made on the cropped one
		brush(pCropped, PETAL_LENGTH, 6.9f, 6.0f);
		// The x of the whole view is reused, assuming the cropped view lays out the axes at the
		// same places.
		Gui.rightClick(pCropped, x, pCropped.getPixelPosition(PETAL_LENGTH, 6.5f));
		Gui.popup("Work with whole dataset");
		ParCoordView pWhole = Gui.parCoordView(m_pMain);
		assertEquals(150, pWhole.m_pData.getEntryNum());
		float[] pLength = pWhole.m_pData.getDimensionValues(PETAL_LENGTH);
		float[] pDOI = pWhole.m_pSelectionList.getGlobalDOI();
		for (int i = 0; i < 150; i++)
			assertEquals(pLength[i] >= 6.1f ? 1 : pLength[i] < 5.9f ? 0 : pDOI[i], pDOI[i]);

		Gui.rightClick(pWhole, x, pWhole.getPixelPosition(PETAL_LENGTH, 6.5f));
		Gui.popup("Delete selection");
		assertTrue(pWhole.m_pSelectionList.getLocalSelections(0).isEmpty());
		// With the only selection deleted, every row returns to DOI 1 once the update thread has
		// run.
		Gui.waitUntil(() -> count(pWhole.m_pSelectionList.getGlobalDOI(), f -> f == 1) == 150);
	}

	@Test
	void saveWritesTheRowsOfNonzeroDOI() {
		brush(m_pView, PETAL_LENGTH, 6.9f, 5.0f);
		// Saving writes the rows of nonzero DOI in local list 0, so that count is the expected row
		// count.
		int iSelected = count(m_pView.m_pSelectionList.getLocalDOI(0), f -> f != 0);
		File pFile = m_pDir.resolve("selected.csv").toFile();
		Gui.menu(m_pMain, "Save selected items");
		Gui.chooseFile(pFile);
		// The file is written after the dialog closes, so the test waits for it to exist.
		Gui.waitUntil(pFile::exists);

		Data pSaved = CSVIO.readCSVFile(pFile);
		assertEquals(iSelected, pSaved.getEntryNum());
		// The text column keeps its header name at index 4 after the round trip.
		assertEquals("species", pSaved.getDimensionName(4));
		for (float f : pSaved.getDimensionValues(PETAL_LENGTH))
			assertTrue(f >= 4.9f);
	}

	@Test
	void exportWritesTheViewAtItsOrATypedSize() throws Exception {
		File pPng = m_pDir.resolve("view.png").toFile();
		Gui.menu(m_pMain, "Export image");
		Gui.chooseFile(pPng);
		JFrame pExport = Gui.frame("Image export");
		// Accepting the default size writes an image exactly as large as the view.
		Gui.onEdt(() -> Gui.button(pExport, "OK").doClick());
		BufferedImage pImage = ImageIO.read(pPng);
		assertEquals(m_pView.getWidth(), pImage.getWidth());
		assertEquals(m_pView.getHeight(), pImage.getHeight());
		// The main window must be enabled again once the export is done.
		assertTrue(m_pMain.isEnabled());

		// a typed size under 200 is refused
		File pJpg = m_pDir.resolve("view.jpg").toFile();
		Gui.menu(m_pMain, "Export image");
		Gui.chooseFile(pJpg);
		Gui.onEdt(() -> {
			Gui.button(pExport, "User defined size").doClick();
			Gui.find(pExport.getContentPane(), JTextField.class, f -> true).setText("150");
		});
		// Queued with later because OK opens a modal message dialog that closeMessage then finds
		// and closes.
		Gui.later(() -> Gui.button(pExport, "OK").doClick());
		assertTrue(Gui.closeMessage("Invalid width or height").contains("199"));
		// A refused size writes no file.
		assertFalse(pJpg.exists());

		Gui.onEdt(() -> Gui.find(pExport.getContentPane(), JTextField.class, f -> true).setText("300"));
		Gui.onEdt(() -> Gui.button(pExport, "OK").doClick());
		pImage = ImageIO.read(pJpg);
		assertEquals(300, pImage.getWidth());
		// A typed width of 300 yields an image of 300 by 600.
		assertEquals(600, pImage.getHeight());
		// The format is read from the file's content; the .jpg name must yield JPEG data.
		assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(pJpg)).next()
				.getFormatName().toUpperCase());
	}

	@Test
	void axisManagementFlipsMovesAndHidesAxes() {
		Gui.menu(m_pMain, "Axis management");
		JFrame pFrame = Gui.frame("Axis management of parallel coordinates");
		@SuppressWarnings("unchecked")
		JList<String> pList = Gui.call(() -> Gui.find(pFrame.getContentPane(), JList.class, l -> true));
		AbstractButton pFlip = Gui.button(pFrame, "Flip selected axis");

		// Selects petal length in the axis list, which the buttons below act on.
		Gui.onEdt(() -> pList.setSelectedIndex(PETAL_LENGTH));
		Gui.onEdt(pFlip::doClick);
		assertTrue(m_pView.isAxisFlipped(PETAL_LENGTH));
		// On the flipped axis the large value 6.9 lies lower on the screen, at a greater y, than
		// 1.0.
		assertTrue(m_pView.getPixelPosition(PETAL_LENGTH, 6.9f) > m_pView.getPixelPosition(PETAL_LENGTH, 1.0f));
		// brushing still hits the values on the flipped axis
		AxisSelection pSelection = brush(m_pView, PETAL_LENGTH, 3.0f, 5.0f);
		assertEquals(3.0f, pSelection.getLowerBorder(), 0.1f);
		assertEquals(5.0f, pSelection.getUpperBorder(), 0.1f);

		Gui.onEdt(() -> Gui.button(pFrame, "Move selected axis up").doClick());
		// After moving up, petal length sits in the second axis slot, at 50 plus a quarter of the
		// width between the 50-pixel margins.
		assertEquals(PETAL_LENGTH, m_pView.calculateDimID(50 + 1 * (m_pView.getWidth() - 100) / 4));
		assertTrue(m_pView.isAxisFlipped(PETAL_LENGTH));

		AbstractButton pVisible = Gui.button(pFrame, "Show selected axis");
		Gui.onEdt(pVisible::doClick);
		// The button toggles the axis hidden, and a hidden axis has no selection borders.
		assertNull(m_pView.getHorizontalSelectionBorders(PETAL_LENGTH));
		Gui.onEdt(() -> Gui.button(pFrame, "Show all axis").doClick());
		assertNotNull(m_pView.getHorizontalSelectionBorders(PETAL_LENGTH));

		// without names and extrema, nothing is written above the axes
		Gui.onEdt(() -> {
			// Both buttons switch their text off, so the band above the axes must stay white.
			Gui.button(pFrame, "Show dimension names").doClick();
			Gui.button(pFrame, "Show dimension minima and maxima").doClick();
		});
		BufferedImage pImage = render(m_pView, 800, 400);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 45; y++)
				assertEquals(Color.WHITE.getRGB(), pImage.getRGB(x, y));
	}

	@Test
	void scatterplotSelectsRowsInBothViewsAndExports() throws Exception {
		Gui.menu(m_pMain, "2D Scatterplot");
		JFrame pFrame = Gui.frame("2D Scatterplot");
		ScatterplotView pScatter = Gui.call(() -> Gui.find(pFrame.getContentPane(), ScatterplotView.class, v -> true));
		// The view has no drawing area until it is laid out, and pixel positions are meaningless
		// before that.
		Gui.waitUntil(() -> pScatter.getDrawingWidth() > 0);
		// x: sepal length, y: sepal width
		int x1 = pScatter.getXPixelPosition(6.0f), x2 = pScatter.getXPixelPosition(7.0f);
		int y1 = pScatter.getYPixelPosition(3.5f), y2 = pScatter.getYPixelPosition(2.5f);
		Gui.drag(pScatter, x1, y1, x2, y2);
		// Waits until the scatterplot selection has excluded at least one row.
		Gui.waitUntil(() -> count(m_pView.m_pSelectionList.getGlobalDOI(), f -> f == 1) < 150);
		float[] pX = m_pView.m_pData.getDimensionValues(0), pY = m_pView.m_pData.getDimensionValues(1);
		float[] pDOI = m_pView.m_pSelectionList.getGlobalDOI();
		int iInside = 0;
		for (int i = 0; i < 150; i++) {
			// A margin of 0.05 around each edge keeps rows near the pixel-rounded borders out of
			// both checks.
			boolean bInside = pX[i] > 6.05f && pX[i] < 6.95f && pY[i] > 2.55f && pY[i] < 3.45f;
			boolean bOutside = pX[i] < 5.95f || pX[i] > 7.05f || pY[i] < 2.45f || pY[i] > 3.55f;
			if (bInside) {
				assertEquals(1, pDOI[i]);
				iInside++;
			}
			if (bOutside)
				assertEquals(0, pDOI[i]);
		}
		// the parallel coordinates color the same rows as selected
		int iSelected = iInside;
		Gui.waitUntil(() -> count(pDOI, f -> f == 1) >= iSelected);
		Color[] pColors = m_pView.m_pColoring.getRenderColors(m_pView.m_pData);
		// Every row with DOI 1 must be drawn in red by the parallel coordinates, and no other row.
		assertEquals(count(pDOI, f -> f == 1), (int) java.util.Arrays.stream(pColors).filter(Color.RED::equals).count());

		// moved by dragging inside, deleted by the popup
		float fLeft = ((data.ScatterplotSelection) pScatter.m_pSelectionList.getLocalSelections(1).get(0)).getLowerXBorder();
		Gui.drag(pScatter, (x1 + x2) / 2, (y1 + y2) / 2, (x1 + x2) / 2 + 20, (y1 + y2) / 2);
		data.ScatterplotSelection pSelection = (data.ScatterplotSelection) pScatter.m_pSelectionList.getLocalSelections(1).get(0);
		// The drag of 20 pixels to the right moves the lower x border by that distance in data
		// units.
		assertEquals(fLeft + pScatter.calculateCorrespondingXDistanceValue(20), pSelection.getLowerXBorder(), 0.05f);
		Gui.rightClick(pScatter, (x1 + x2) / 2 + 20, (y1 + y2) / 2);
		Gui.popup("Delete selection");
		assertTrue(pScatter.m_pSelectionList.getLocalSelections(1).isEmpty());

		File pPng = m_pDir.resolve("scatter.png").toFile();
		// The scatterplot frame has its own export menu; the default size matches the scatterplot
		// view's width.
		Gui.menu(pFrame, "Export image");
		Gui.chooseFile(pPng);
		JFrame pExport = Gui.frame("Image export");
		Gui.onEdt(() -> Gui.button(pExport, "OK").doClick());
		assertEquals(pScatter.getWidth(), ImageIO.read(pPng).getWidth());
	}
}
