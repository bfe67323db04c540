package view;

import data.Data;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import listeners.GlobalConstants;

import tools.KMeans;

/**
 * Dialog that runs k-means over the weighted dimensions of the data set; the cluster ids and
 * distances are added to the data set as new dimensions.
 */
public class ClusteringFrame extends JFrame
		implements WindowListener, ActionListener, ChangeListener, GlobalConstants {

	private Container m_pContainer;

	// dimension weights
	private JList m_pDimensionsList;
	private MyCellRenderer m_pCellRenderer;
	private JSlider m_pWeightSlider;

	// clustering parameters
	private JTextField m_pClusterNumTextField;
	private JTextField m_pMaxIterationsTextField;
	private JTextField m_pMinimumUpdateTextField;

	private Data m_pData;

	public ClusteringFrame(Data data) {
		m_pData = data;

		// initialize the frame
		setSize(new Dimension(550,450));
		setTitle("Clustering");
		setResizable(true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		addWindowListener(this);
		m_pContainer = getContentPane();
		GridBagLayout oGridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		m_pContainer.setLayout(oGridBagLayout);

		JPanel weightPanel = createWeightPanel();
		JPanel parameterPanel = createParameterPanel();
		JPanel buttonPanel = createButtonPanel();

		// each panel on its own row
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		oGridBagLayout.setConstraints(weightPanel, gridBagConstraints);
		m_pContainer.add(weightPanel);
		oGridBagLayout.setConstraints(parameterPanel, gridBagConstraints);
		m_pContainer.add(parameterPanel);
		oGridBagLayout.setConstraints(buttonPanel, gridBagConstraints);
		m_pContainer.add(buttonPanel);
	}

	/**
	 * The dimension list shows the weight of each dimension as a tint; the slider and the two
	 * buttons change the weights.
	 */
	private JPanel createWeightPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(new TitledBorder("Dimension weights"));

		String[] dimensions = m_pData.getDimensionNames();
		m_pCellRenderer = new MyCellRenderer(dimensions.length);
		m_pDimensionsList = new JList(dimensions);
		m_pDimensionsList.setCellRenderer(m_pCellRenderer);
		m_pDimensionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollpan = new JScrollPane(m_pDimensionsList);
		scrollpan.setPreferredSize(new Dimension(200,150));
		scrollpan.setMinimumSize(new Dimension(200,150));

		JPanel subPanel = new JPanel();
		subPanel.setLayout(new GridLayout(4,1,5,5));
		subPanel.add(new JLabel("Weight of selected dimensions (%):"));
		m_pWeightSlider = new JSlider(0, 100, 100);
		m_pWeightSlider.setMajorTickSpacing(25);
		m_pWeightSlider.setPaintLabels(true);
		m_pWeightSlider.addChangeListener(this);
		subPanel.add(m_pWeightSlider);
		JButton zeroButton = new JButton("Set all weights to zero");
		zeroButton.addActionListener(this);
		subPanel.add(zeroButton);
		JButton oneButton = new JButton("Set all weights to one");
		oneButton.addActionListener(this);
		subPanel.add(oneButton);

		panel.add(scrollpan);
		panel.add(new JLabel("   ")); // a space
		panel.add(subPanel);
		return panel;
	}

	private JPanel createParameterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3,2,5,5));
		panel.setBorder(new TitledBorder("Clustering parameters"));

		m_pClusterNumTextField = new JTextField("3");
		m_pMaxIterationsTextField = new JTextField("100");
		m_pMinimumUpdateTextField = new JTextField("1");

		panel.add(new JLabel("Number of clusters: "));
		panel.add(m_pClusterNumTextField);
		panel.add(new JLabel("Maximum number of iterations: "));
		panel.add(m_pMaxIterationsTextField);
		panel.add(new JLabel("Minimum update of the centers (%): "));
		panel.add(m_pMinimumUpdateTextField);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		JButton clusterButton = new JButton("Start clustering");
		clusterButton.addActionListener(this);
		panel.add(clusterButton);
		return panel;
	}

	public void actionPerformed(ActionEvent event) {
		if(event.getActionCommand().equals("Set all weights to zero"))
			m_pCellRenderer.setAllWeightsToZero();
		else if(event.getActionCommand().equals("Set all weights to one"))
			m_pCellRenderer.setAllWeightsToOne();
		else if(event.getActionCommand().equals("Start clustering"))
			startClustering();
		m_pDimensionsList.repaint();
	}

	/**
	 * The slider sets the weight of every selected dimension.
	 */
	public void stateChanged(ChangeEvent event) {
		int weight = m_pWeightSlider.getValue() * 255 / 100;
		int[] selected = m_pDimensionsList.getSelectedIndices();
		for(int i = 0; i < selected.length; i++)
			m_pCellRenderer.setWeight(selected[i], weight);
		m_pDimensionsList.repaint();
	}

	/**
	 * Refuses the parameters with an error message, running nothing, when a field is not a whole
	 * number, the number of clusters is below 1 or above the number of entries (k-means would
	 * never end), or no dimension has a weight.
	 */
	private void startClustering() {
		int clusterNum, maxIterations, minimumUpdate;
		try {
			clusterNum = Integer.parseInt(m_pClusterNumTextField.getText().trim());
			maxIterations = Integer.parseInt(m_pMaxIterationsTextField.getText().trim());
			minimumUpdate = Integer.parseInt(m_pMinimumUpdateTextField.getText().trim());
		} catch(NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The number of clusters, the maximum number of " +
										  "iterations and the minimum update have to be whole numbers.",
										  "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(clusterNum < 1 || clusterNum > m_pData.getEntryNum()) {
			JOptionPane.showMessageDialog(this, "The number of clusters has to be between 1 and " +
										  "the number of data items (" + m_pData.getEntryNum() + ").",
										  "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// dimensions added after this frame was built are not listed and get no weight
		float[] weights = new float[m_pData.getDimNumber()];
		int[] listedWeights = m_pCellRenderer.getWeights();
		boolean weighted = false;
		for(int i = 0; i < listedWeights.length; i++) {
			weights[i] = listedWeights[i] / 255f;
			if(weights[i] > 0)
				weighted = true;
		}
		if(!weighted) {
			JOptionPane.showMessageDialog(this, "At least one dimension needs a weight above zero.",
										  "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		new KMeans(m_pData, clusterNum, maxIterations, minimumUpdate, weights);

		JOptionPane.showMessageDialog(this, "The cluster IDs and cluster distances have been added " +
									  "to the dataset.", "Clustering finished.", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The frame is only hidden, so its weights are kept for the next time it is shown.
	 */
	public void windowClosing(WindowEvent event) {
		setVisible(false);
	}

	public void windowGainedFocus(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}
}
