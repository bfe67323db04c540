/*
 * Drives the Principal Component Analysis, Distances and Outlier detection windows through the
 * Swing GUI of a freshly started main frame, then checks the labels, added dimensions and cropped
 * data that result. Simple actions run through Gui.onEdt. Clicks that raise a message go through
 * Gui.later, and Gui.closeMessage then closes that message and returns its text. Expected
 * distances are recomputed with CovarianceCalculator and DistanceCalculator on the same columns
 * the window was given.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Mainframe;

import data.Data;

import java.awt.Choice;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tools.CovarianceCalculator;
import tools.DistanceCalculator;

/**
 * Tools > Principal Component Analysis, Tools > Distances and Applications > Outlier detection
 * on iris, as the program joins them.
 */
class MathFramesTest {

	/**
	 * The main frame, started anew before each test, and the data of its parallel coordinates
	 * view, read after actions to see which dimensions were added.
	 */
	Mainframe m_pMain;
	Data m_pData;

	/**
	 * A fresh start per test keeps added dimensions from leaking between tests: both adding tests
	 * expect 5 + 2 = 7 dimensions.
	 */
	@BeforeEach
	void start() {
		m_pMain = Gui.start();
		m_pData = Gui.parCoordView(m_pMain).m_pData;
	}

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	/**
	 * Takes the first JList in the frame, the dimension list of each of these windows.
	 */
	static JList<?> list(JFrame pFrame) {
		return Gui.call(() -> Gui.find(pFrame.getContentPane(), JList.class, l -> true));
	}

	/** The text field whose text is the given one. */
	static JTextField field(JFrame pFrame, String strText) {
		// The field is found by its current text, so this only matches while the field still shows
		// its default name.
		return Gui.call(() -> Gui.find(pFrame.getContentPane(), JTextField.class, f -> strText.equals(f.getText())));
	}

	@Test
	void pcaExplainsTheVarianceAndAddsTheComponents() {
		Gui.menu(m_pMain, "Principal Component Analysis");
		JFrame pFrame = Gui.frame("Principal Component Analysis");
		JLabel pLabel = Gui.call(() -> Gui.find(pFrame.getContentPane(), JLabel.class,
				l -> l.getText().startsWith("Explained")));
		// other dimensions of the same number are analysed anew
		Gui.onEdt(() -> list(pFrame).setSelectionInterval(2, 3));
		// Dimensions 2 and 3, then 0 and 1, are the same count of dimensions but must give
		// different label text, showing a recomputation on each selection.
		String strPetals = pLabel.getText();
		Gui.onEdt(() -> list(pFrame).setSelectionInterval(0, 1));
		assertNotEquals(strPetals, pLabel.getText());
		Gui.onEdt(() -> list(pFrame).setSelectionInterval(0, 3));
		// With all four dimensions 0 to 3 selected, the label shows a fixed value.
		assertEquals("Explained variance: 92.5 %", pLabel.getText());

		// robust PCA recomputes with the slider's h
		Gui.onEdt(() -> Gui.button(pFrame, "Robust PCA").doClick());
		// The text in robust mode is captured so that moving the slider to 90 must change it.
		String strRobust = pLabel.getText();
		Gui.onEdt(() -> Gui.call(() -> Gui.find(pFrame.getContentPane(), JSlider.class, s -> true)).setValue(90));
		assertNotEquals(strRobust, pLabel.getText());

		Choice pComponents = Gui.call(() -> Gui.find(pFrame.getContentPane(), Choice.class, c -> true));
		// Choice.select fires no item event by itself, so the event is dispatched by hand for the
		// window to take two components.
		Gui.onEdt(() -> {
			pComponents.select(1);
			pComponents.dispatchEvent(new ItemEvent(pComponents, ItemEvent.ITEM_STATE_CHANGED, "2", ItemEvent.SELECTED));
		});
		// Two components added to the 5 dimensions give 7, named at indices 5 and 6.
		Gui.later(() -> Gui.button(pFrame, "Add principal components to data").doClick());
		Gui.closeMessage("PCA saved.");
		assertEquals(7, m_pData.getDimNumber());
		assertEquals("Principal component 1", m_pData.getDimensionName(5));
		assertEquals("Principal component 2", m_pData.getDimensionName(6));

		// fewer than two dimensions, or no name, is refused
		Gui.onEdt(() -> field(pFrame, "Principal component").setText(""));
		Gui.later(() -> Gui.button(pFrame, "Add principal components to data").doClick());
		// An empty name is refused with an error that mentions the name.
		assertTrue(Gui.closeMessage("Error").contains("name"));
		// A single selected dimension triggers the "At least 2" error.
		Gui.onEdt(() -> list(pFrame).setSelectedIndex(0));
		Gui.later(() -> Gui.button(pFrame, "Add principal components to data").doClick());
		assertTrue(Gui.closeMessage("Error").contains("At least 2"));
		// Neither refused attempt added a dimension, so the count stays at 7.
		assertEquals(7, m_pData.getDimNumber());
	}

	@Test
	void distancesAddTheMahalanobisOrTheRobustDistance() {
		Gui.menu(m_pMain, "Distances");
		JFrame pFrame = Gui.frame("Distances");
		Gui.onEdt(() -> list(pFrame).setSelectionInterval(0, 1));
		Gui.later(() -> Gui.button(pFrame, "Add mahalanobis distance to data").doClick());
		Gui.closeMessage("Distances saved.");
		// The expectation uses the same two columns. getMeanVector is read after the covariance
		// call, which sets the mean it returns.
		float[][] pMeasurements = { m_pData.getDimensionValues(0), m_pData.getDimensionValues(1) };
		CovarianceCalculator pCalculator = new CovarianceCalculator();
		float[][] pCovariance = pCalculator.classicCovarianceMatrix(pMeasurements);
		assertArrayEquals(DistanceCalculator.getMahalanobisDistancesAsFloatArray(pMeasurements, pCovariance,
				pCalculator.getMeanVector()), m_pData.getDimensionValues("Mahalanobis distance"));

		Gui.onEdt(() -> Gui.button(pFrame, "Robust distance").doClick());
		Gui.later(() -> Gui.button(pFrame, "Add robust distance to data").doClick());
		Gui.closeMessage("Distances saved.");
		// The robust matrix uses 0.5 and resets the calculator's mean, so the mean vector is read
		// again after it.
		pCovariance = pCalculator.robustCovarianceMatrix(0.5f, pMeasurements);
		assertArrayEquals(DistanceCalculator.getMahalanobisDistancesAsFloatArray(pMeasurements, pCovariance,
				pCalculator.getMeanVector()), m_pData.getDimensionValues("Robust distance"));

		Gui.onEdt(() -> field(pFrame, "Robust distance").setText(""));
		Gui.later(() -> Gui.button(pFrame, "Add robust distance to data").doClick());
		assertTrue(Gui.closeMessage("Error").contains("name"));
		Gui.onEdt(() -> list(pFrame).setSelectedIndex(0));
		Gui.later(() -> Gui.button(pFrame, "Add robust distance to data").doClick());
		assertTrue(Gui.closeMessage("Error").contains("At least 2"));
		// One Mahalanobis and one robust distance give 5 + 2 = 7 dimensions. The refused attempts
		// added none.
		assertEquals(7, m_pData.getDimNumber());
	}

	@Test
	void outlierDetectionShowsTheDistancesAndCropsToTheOutliers() {
		Gui.menu(m_pMain, "Outlier detection");
		JFrame pFrame = Gui.frame("Outlier Detection: Robust Distance");
		// One dimension is too few, so the error appears before any outlier window opens.
		Gui.onEdt(() -> list(pFrame).setSelectedIndex(0));
		Gui.later(() -> Gui.button(pFrame, "Calculate distance").doClick());
		assertTrue(Gui.closeMessage("Error").contains("At least 2"));

		Gui.onEdt(() -> list(pFrame).setSelectionInterval(0, 3));
		// A valid calculation hides the settings window and opens a separate outlier window.
		Gui.onEdt(() -> Gui.button(pFrame, "Calculate distance").doClick());
		JFrame pOutlierFrame = Gui.frame("Outlier Detection");
		assertFalse(pFrame.isShowing());
		OutlierDetectionView pView = Gui.call(() -> Gui.find(pOutlierFrame.getContentPane(), OutlierDetectionView.class, v -> true));
		float[] pOutliers = pView.getDOIofOutliers();
		// A DOI of 1 marks an outlier. The count must be neither zero nor all 150 rows.
		int iOutliers = MainWindowTest.count(pOutliers, f -> f == 1);
		assertTrue(iOutliers > 0 && iOutliers < 150);

		// the slider moves the cutoff: fewer expected outliers, fewer found
		JSlider pSlider = Gui.call(() -> Gui.find(pOutlierFrame.getContentPane(), JSlider.class, s -> true));
		Gui.onEdt(() -> pSlider.setValue(999));
		assertTrue(MainWindowTest.count(pView.getDOIofOutliers(), f -> f == 1) < iOutliers);
		// Setting 975 must restore the count first measured, since the crop below is checked
		// against it.
		Gui.onEdt(() -> pSlider.setValue(975));

		// Clicking the view opens a popup whose "Work with outliers" entry crops the data to the
		// outlier rows and closes the outlier window.
		Gui.mouse(pView, java.awt.event.MouseEvent.MOUSE_CLICKED, 100, 100, java.awt.event.MouseEvent.BUTTON1);
		Gui.popup("Work with outliers");
		// The row count is read from the view's current data, not from m_pData.
		assertEquals(iOutliers, Gui.parCoordView(m_pMain).m_pData.getEntryNum());
		assertFalse(pOutlierFrame.isShowing());
	}

	@Test
	void workWithSelectedDataClosesTheOutlierWindowOfTheOldData() {
		Gui.menu(m_pMain, "Outlier detection");
		JFrame pFrame = Gui.frame("Outlier Detection: Robust Distance");
		Gui.onEdt(() -> list(pFrame).setSelectionInterval(0, 3));
		Gui.onEdt(() -> Gui.button(pFrame, "Calculate distance").doClick());
		JFrame pOutlierFrame = Gui.frame("Outlier Detection");
		ParCoordView pView = Gui.parCoordView(m_pMain);
		// Brushes axis 2 between 5.0 and 6.9. The right-click at 6.0 falls inside that range.
		MainWindowTest.brush(pView, 2, 6.9f, 5.0f);
		Gui.rightClick(pView, MainWindowTest.axisX(pView, 2), pView.getPixelPosition(2, 6.0f));
		// Working with the selected data replaces the data, and the outlier window built for the
		// old data must then close.
		Gui.popup("Work with selected data");
		assertFalse(pOutlierFrame.isShowing());
	}

	@Test
	void outlierViewDrawsEachRowInTheColorOfItsRenderPosition() {
		// The view has one dimension with two rows, both 0, so only the distances place the
		// points.
		OutlierDetectionView pView = new OutlierDetectionView(400, 400);
		Data pData = new Data();
		pData.addDimension(new data.FloatDataDimension(new float[2], "x"));
		pView.setData(pData);
		// Both distance arrays are 1 and 2, so row 0 sits at position 1 and row 1 at position 2.
		pView.setDistances(new float[] { 1, 2 }, new float[] { 1, 2 }, 2);
		SelectionColoring pColoring = new SelectionColoring(java.awt.Color.BLACK, java.awt.Color.RED, null);
		// row 0 is selected, so it is drawn last, in red
		pColoring.updateDOI(new float[] { 1, 0 });
		pView.coloringChanged(pColoring);
		java.awt.image.BufferedImage pImage = new java.awt.image.BufferedImage(400, 400,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> pView.renderImage(pImage));
		// TYPE_INT_RGB reads back with full alpha, so opaque Color RGB values compare equal: row 0
		// is red and row 1 black.
		assertEquals(java.awt.Color.RED.getRGB(), pImage.getRGB(pView.getXPixelPosition(1), pView.getYPixelPosition(1)));
		assertEquals(java.awt.Color.BLACK.getRGB(), pImage.getRGB(pView.getXPixelPosition(2), pView.getYPixelPosition(2)));
	}
}
