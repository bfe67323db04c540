/*
 * Drives the clustering window of the running program on the iris data, which starts with five
 * dimensions. A run adds two dimensions, cluster IDs at index 5 and cluster distances at index 6,
 * which the coloring, scatterplot and axis management windows must then list. A rerun replaces
 * them, and refused input leaves the data at five dimensions. Each test starts a fresh program in
 * open() and closes every window in close().
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Mainframe;

import data.Data;

import java.awt.Choice;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tools > Clustering on iris, as the program joins it.
 */
class ClusteringTest {

	Mainframe m_pMain;
	Data m_pData;
	JFrame m_pFrame;

	@BeforeEach
	void open() {
		m_pMain = Gui.start();
		m_pData = Gui.parCoordView(m_pMain).m_pData;
		Gui.menu(m_pMain, "Clustering");
		m_pFrame = Gui.frame("Clustering");
	}

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	/** Gives the species no weight, so the four measurements are clustered. */
	void weighMeasurementsOnly() {
		Gui.onEdt(() -> {
			// The slider sets the weight of the dimension selected in the list, here the one at
			// index 4.
			Gui.find(m_pFrame.getContentPane(), JList.class, l -> true).setSelectedIndex(4);
			Gui.find(m_pFrame.getContentPane(), JSlider.class, s -> true).setValue(0);
		});
	}

	JTextField field(int iIndex) {
		return Gui.call(() -> {
			JTextField[] pFields = new JTextField[3];
			// A one-element array serves as the counter because a lambda can only capture
			// effectively final locals; the search order decides which field each index names.
			int[] pCount = { 0 };
			Gui.find(m_pFrame.getContentPane(), JTextField.class, f -> {
				pFields[pCount[0]++] = f;
				return pCount[0] == 3;
			});
			return pFields[iIndex];
		});
	}

	@Test
	void clusteringAddsIdsAndDistancesThatTheOtherToolsOffer() {
		weighMeasurementsOnly();
		// The click goes through Gui.later, and the finishing message is then read and closed by
		// Gui.closeMessage.
		Gui.later(() -> Gui.button(m_pFrame, "Start clustering").doClick());
		assertTrue(Gui.closeMessage("Clustering finished.").contains("added"));

		assertEquals(7, m_pData.getDimNumber());
		float[] pIds = m_pData.getDimensionValues("Cluster IDs");
		assertEquals(150, pIds.length);
		// The IDs lie in 0 to 2, and at least one row has ID 0.
		assertEquals(0, m_pData.getDimensionMinimum(5));
		assertEquals("Cluster distances", m_pData.getDimensionName(6));
		for (float f : pIds)
			assertTrue(f == 0 || f == 1 || f == 2);
		for (float f : m_pData.getDimensionValues(6))
			assertTrue(f >= 0);

		// coloring, axis management and the scatterplot offer the new dimensions
		Gui.menu(m_pMain, "Coloring");
		JFrame pColoringFrame = Gui.frame("Color properties");
		Gui.onEdt(() -> Gui.button(pColoringFrame, "By dimension").doClick());
		Choice pColoring = Gui.call(() -> Gui.find(pColoringFrame, Choice.class, c -> true));
		Gui.menu(m_pMain, "2D Scatterplot");
		Choice pScatter = Gui.call(() -> Gui.find(Gui.frame("2D Scatterplot"), Choice.class, c -> true));
		Gui.menu(m_pMain, "Axis management");
		JList<?> pAxes = Gui.call(() -> Gui.find(Gui.frame("Axis management of parallel coordinates"), JList.class, l -> true));
		Gui.onEdt(() -> {
			assertEquals("Cluster IDs", pColoring.getItem(5));
			assertEquals("Cluster IDs", pScatter.getItem(5));
			assertEquals("Cluster distances", pAxes.getModel().getElementAt(6));
		});
	}

	@Test
	void aSecondRunOverwritesTheTwoDimensions() {
		weighMeasurementsOnly();
		Gui.later(() -> Gui.button(m_pFrame, "Start clustering").doClick());
		Gui.closeMessage("Clustering finished.");
		// The first field holds the cluster count. With two clusters every ID must be at most 1,
		// while the number of dimensions stays at 7.
		Gui.onEdt(() -> field(0).setText("2"));
		Gui.later(() -> Gui.button(m_pFrame, "Start clustering").doClick());
		Gui.closeMessage("Clustering finished.");
		assertEquals(7, m_pData.getDimNumber());
		assertTrue(m_pData.getDimensionMaximum(5) <= 1);
	}

	@Test
	void wrongInputIsRefusedAndChangesNothing() {
		// Each of these inputs is refused: text, a fraction in the second field, zero clusters,
		// and 151 clusters for only 150 rows.
		String[][] pInputs = { { "x", "100", "1" }, { "3", "1.5", "1" }, { "0", "100", "1" }, { "151", "100", "1" } };
		for (String[] pInput : pInputs) {
			Gui.onEdt(() -> {
				for (int i = 0; i < 3; i++)
					field(i).setText(pInput[i]);
			});
			Gui.later(() -> Gui.button(m_pFrame, "Start clustering").doClick());
			Gui.closeMessage("Error");
			assertEquals(5, m_pData.getDimNumber());
		}
		Gui.onEdt(() -> {
			field(0).setText("3");
			field(1).setText("100");
			// Valid numbers with no weight at all must still be refused, with a message that names
			// the weight.
			Gui.button(m_pFrame, "Set all weights to zero").doClick();
		});
		Gui.later(() -> Gui.button(m_pFrame, "Start clustering").doClick());
		assertTrue(Gui.closeMessage("Error").contains("weight"));
		assertEquals(5, m_pData.getDimNumber());
	}
}
