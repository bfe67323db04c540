/*
 * Checks how the coloring picked in the "Color properties" frame reaches the parallel coordinates,
 * scatterplot and outlier views, and checks the blending arithmetic of the colorings and
 * transitions directly. Before each GUI test a fresh main window opens, the coloring frame and the
 * scatterplot are opened through the menu, and the outlier view is looked up among the open
 * windows. After each test every window is disposed. Helpers map render colors back to data rows
 * through the render positions, because a coloring may draw rows in a different order than they
 * are stored. Clicks that open a modal color dialog are queued with later, so the test thread can
 * go on to pick the color.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Mainframe;

import data.Data;
import data.FloatDataDimension;

import java.awt.Choice;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import listeners.IViewColoring;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * View > Coloring, as the three views receive it, and the blending rules of the colorings.
 */
class ColoringTest {

	Mainframe m_pMain;
	ParCoordView m_pView;
	ScatterplotView m_pScatter;
	OutlierDetectionView m_pOutliers;
	/**
	 * The "Color properties" frame; its buttons and color panels switch and edit the coloring that
	 * all views share.
	 */
	JFrame m_pFrame;

	@BeforeEach
	void open() {
		m_pMain = Gui.start();
		m_pView = Gui.parCoordView(m_pMain);
		Gui.menu(m_pMain, "Coloring");
		m_pFrame = Gui.frame("Color properties");
		Gui.menu(m_pMain, "2D Scatterplot");
		// Gui.frame waits up to 15 seconds for the scatterplot window to show before its view is
		// searched.
		m_pScatter = Gui.call(() -> Gui.find(Gui.frame("2D Scatterplot").getContentPane(), ScatterplotView.class, v -> true));
		// the outlier frame that the main window built last
		m_pOutliers = Gui.call(() -> {
			// Every window is scanned, so when several outlier frames exist the one listed last by
			// Window.getWindows wins; the view stays null when none exists.
			OutlierDetectionView pView = null;
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof OutlierDetectionFrame)
					pView = Gui.find((OutlierDetectionFrame) w, OutlierDetectionView.class, v -> true);
			return pView;
		});
	}

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	/** The coloring that the three views were given last; they all get the same one. */
	IViewColoring coloring() {
		// The condition holds at once, so this only waits for events already queued on the event
		// dispatch thread, letting a coloring switch made by them take effect first.
		Gui.waitUntil(() -> true);
		// Fails the test as soon as the two views hold different coloring objects.
		assertSame(m_pView.m_pColoring, m_pScatter.m_pColoring);
		return m_pView.m_pColoring;
	}

	/**
	 * Render colors come in drawing order, and position i names the data row drawn i-th; a null
	 * position array means drawing order is row order. For positions {1, 3, 2, 0}, row 0 is found
	 * at index 3. Returns null if no entry maps to the row.
	 */
	Color colorOfRow(int iRow) {
		IViewColoring pColoring = coloring();
		int[] pPositions = pColoring.getRenderPositions(m_pView.m_pData);
		Color[] pColors = pColoring.getRenderColors(m_pView.m_pData);
		for (int i = 0; i < pColors.length; i++)
			if ((pPositions == null ? i : pPositions[i]) == iRow)
				return pColors[i];
		return null;
	}

	/** Picks the item as a user does, which fires the item event. */
	static void choose(Choice pChoice, String strItem) {
		// Choice.select changes the item without notifying item listeners, so the selection event
		// is dispatched by hand right after it.
		Gui.onEdt(() -> {
			pChoice.select(strItem);
			pChoice.dispatchEvent(new ItemEvent(pChoice, ItemEvent.ITEM_STATE_CHANGED, strItem, ItemEvent.SELECTED));
		});
	}

	void clickOn(java.awt.Component pComponent, int x) {
		// Queued with later because the click may open a modal color dialog, which would block a
		// waiting call until it closes; the click lands at (x, 15) with the left button.
		Gui.later(() -> pComponent.dispatchEvent(new MouseEvent(pComponent, MouseEvent.MOUSE_CLICKED,
				0, 0, x, 15, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void bySelectionColorsChangeAndSoftRowsFollowTheAdvancedTransition() {
		// petal length 5.0 to 6.9 selected, soft down to 3.0
		data.AxisSelection pSelection = MainWindowTest.brush(m_pView, 2, 6.9f, 5.0f);
		// Rows between 3.0 and 5.0 now get a partial DOI that rises toward the hard border.
		pSelection.setSoftLowerBorder(3.0f);
		float[] pLength = m_pView.m_pData.getDimensionValues(2);
		// Rows with petal length 4.0 (soft), 6.0 (inside) and 1.4 (outside); index returns the
		// first exact match.
		int iSoft = MainWindowTest.index(pLength, 4.0f), iIn = MainWindowTest.index(pLength, 6.0f);
		int iOut = MainWindowTest.index(pLength, 1.4f);
		// Length 4.0 lies halfway between 3.0 and 5.0, so its DOI is about 0.5 and its red about
		// 127 once the DOI thread has finished.
		Gui.waitUntil(() -> colorOfRow(iSoft).getRed() > 100 && colorOfRow(iSoft).getRed() < 150);

		// The panel still showing black is the color of unselected rows; clicking it opens the
		// color dialog.
		ColorPanel pNotSelected = Gui.call(() -> Gui.find(m_pFrame.getContentPane(), ColorPanel.class,
				p -> p.getColor().equals(Color.BLACK)));
		clickOn(pNotSelected, 5);
		Gui.chooseColor(Color.BLUE);
		assertEquals(Color.BLUE, colorOfRow(iOut));
		assertEquals(Color.RED, colorOfRow(iIn));
		// DOI 0.5 between blue (0, 0, 255) and red (255, 0, 0) gives 127.5 per channel, truncated
		// to 127.
		assertEquals(new Color(127, 0, 127), colorOfRow(iSoft), "half way from blue to red");
		assertSame(coloring(), m_pOutliers.m_pColoringView);

		// a green stop in the middle of the advanced transition
		Gui.onEdt(() -> Gui.button(m_pFrame, "Advanced transition").doClick());
		TransitionPanel pTransition = Gui.call(() -> Gui.find(m_pFrame.getContentPane(), TransitionPanel.class, p -> p.isShowing()));
		// A click at half the width places a stop near position 0.5, where the soft row's DOI
		// lies, so that row turns mostly green while fully selected rows stay red.
		clickOn(pTransition, pTransition.getWidth() / 2);
		Gui.chooseColor(Color.GREEN);
		Gui.waitUntil(() -> colorOfRow(iSoft).getGreen() > 200);
		assertEquals(Color.RED, colorOfRow(iIn));

		Gui.onEdt(() -> Gui.button(m_pFrame, "Linear transition").doClick());
		// Switching back to the linear transition drops the green stop and restores the straight
		// blue-to-red blend.
		assertEquals(new Color(127, 0, 127), colorOfRow(iSoft));
	}

	@Test
	void byDimensionColorsFromMinimumToMaximumAlsoForALaterDimension() {
		Gui.onEdt(() -> Gui.button(m_pFrame, "By dimension").doClick());
		Choice pChoice = Gui.call(() -> Gui.find(m_pFrame.getContentPane(), Choice.class, c -> true));
		choose(pChoice, "petal length");
		float[] pLength = m_pView.m_pData.getDimensionValues(2);
		// Blue marks the dimension's minimum (1.0) and red its maximum (6.9).
		assertEquals(Color.BLUE, colorOfRow(MainWindowTest.index(pLength, 1.0f)));
		assertEquals(Color.RED, colorOfRow(MainWindowTest.index(pLength, 6.9f)));

		// a dimension added later can be chosen
		Data pData = m_pView.m_pData;
		// All 150 rows are 0 except row 7, so row 7 is the maximum and every other row is the
		// minimum.
		float[] pIds = new float[150];
		pIds[7] = 2;
		Gui.onEdt(() -> pData.addDimension(new FloatDataDimension(pIds, "Cluster IDs")));
		choose(pChoice, "Cluster IDs");
		assertEquals(Color.RED, colorOfRow(7));
		assertEquals(Color.BLUE, colorOfRow(8));
		// new values of the chosen dimension recolor the rows
		pIds[7] = 0;
		pIds[8] = 2;
		Gui.onEdt(() -> pData.setDimensionValues("Cluster IDs", pIds));
		assertEquals(Color.BLUE, colorOfRow(7));
		assertEquals(Color.RED, colorOfRow(8));
	}

	@Test
	void switchingModesRestoresEachModesColoringAlsoAfterASecondClick() {
		Gui.onEdt(() -> Gui.button(m_pFrame, "By selection").doClick());
		IViewColoring pSelectionColoring = coloring();
		Gui.onEdt(() -> Gui.button(m_pFrame, "By dimension").doClick());
		assertTrue(coloring() instanceof DimensionColoring);
		// A second click on the mode already active keeps the coloring it had, which is why this
		// instance is the one compared later.
		Gui.onEdt(() -> Gui.button(m_pFrame, "By dimension").doClick());
		IViewColoring pDimensionColoring = coloring();
		Gui.onEdt(() -> Gui.button(m_pFrame, "By selection").doClick());
		// Each mode keeps its own coloring object, and switching back hands the views that same
		// instance again rather than a new one.
		assertSame(pSelectionColoring, coloring());
		Gui.onEdt(() -> Gui.button(m_pFrame, "By dimension").doClick());
		assertSame(pDimensionColoring, coloring());
	}

	@Test
	void selectionColoringBlendsByDOIAndDrawsTheSelectedLast() {
		Data pData = new Data();
		pData.addDimension(new FloatDataDimension(new float[4], "x"));
		// The first color is used at DOI 0 and the second at DOI 1, as the asserts below show.
		SelectionColoring pColoring = new SelectionColoring(Color.BLACK, Color.WHITE, null);
		// before any DOI, every row has the first color
		assertNull(pColoring.getRenderPositions(pData));
		assertArrayEquals(new Color[] { Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK },
				pColoring.getRenderColors(pData));

		pColoring.updateDOI(new float[] { 1, 0, 0.5f, 0 });
		// Rows are drawn by rising DOI, so the most selected row comes last: rows 1 and 3 (DOI 0),
		// then row 2 (0.5), then row 0 (1).
		assertArrayEquals(new int[] { 1, 3, 2, 0 }, pColoring.getRenderPositions(pData));
		assertArrayEquals(new Color[] { Color.BLACK, Color.BLACK, new Color(127, 127, 127), Color.WHITE },
				pColoring.getRenderColors(pData));

		ColorTransition pTransition = new ColorTransition(Color.BLACK, Color.WHITE);
		pTransition.addColor(0.5f, Color.RED);
		pColoring.setColorTransition(pTransition);
		// Index 2 in drawing order is row 2 with DOI 0.5, which hits the red stop exactly.
		assertEquals(Color.RED, pColoring.getRenderColors(pData)[2]);
		// New endpoint colors apply at once: index 0 (DOI 0) becomes blue and index 3 (DOI 1)
		// green.
		pColoring.setColoringProperties(Color.BLUE, Color.GREEN, null);
		assertEquals(Color.BLUE, pColoring.getRenderColors(pData)[0]);
		assertEquals(Color.GREEN, pColoring.getRenderColors(pData)[3]);
	}

	@Test
	void dimensionColoringBlendsFromMinimumToMaximum() {
		Data pData = new Data();
		pData.addDimension(new FloatDataDimension(new float[] { 10, 15, 30 }, "x"));
		DimensionColoring pColoring = new DimensionColoring(0, Color.BLUE, Color.RED, null);
		assertNull(pColoring.getRenderPositions(pData));
		// Values 10, 15 and 30 span 20, so 15 sits at (15 - 10) / 20 = 0.25, giving red 255 * 0.25
		// = 63 and blue 255 * 0.75 = 191.
		assertArrayEquals(new Color[] { Color.BLUE, new Color(63, 0, 191), Color.RED },
				pColoring.getRenderColors(pData));
		ColorTransition pTransition = new ColorTransition(Color.BLUE, Color.RED);
		pTransition.addColor(0.25f, Color.GREEN);
		pColoring.setColorTransition(pTransition);
		// With a stop at 0.25, row 1 falls on it exactly and becomes pure green.
		assertEquals(Color.GREEN, pColoring.getRenderColors(pData)[1]);
	}

	@Test
	void colorTransitionBlendsBetweenNeighbouringStops() {
		ColorTransition pTransition = new ColorTransition(Color.BLACK, Color.WHITE);
		assertEquals(Color.BLACK, pTransition.getColorForPos(0));
		assertEquals(Color.WHITE, pTransition.getColorForPos(1));
		// Positions past 1 are clamped to the last color.
		assertEquals(Color.WHITE, pTransition.getColorForPos(1.5f));
		assertEquals(new Color(127, 127, 127), pTransition.getColorForPos(0.5f));

		pTransition.addColor(0.75f, Color.RED);
		// The stops are added out of order, so the transition must order them by position itself.
		pTransition.addColor(0.25f, Color.BLUE);
		assertEquals(Color.BLUE, pTransition.getColorForPos(0.25f));
		// 0.5 lies halfway between blue at 0.25 and red at 0.75, so 127.5 per channel truncates to
		// (127, 0, 127).
		assertEquals(new Color(127, 0, 127), pTransition.getColorForPos(0.5f));
		assertEquals(new Color(0, 0, 127), pTransition.getColorForPos(0.125f));
		// 0.875 lies halfway between red at 0.75 and white at 1, lifting green and blue from 0 to
		// 127.
		assertEquals(new Color(255, 127, 127), pTransition.getColorForPos(0.875f));
	}
}
