/*
 * Builds a window where the user picks numeric dimensions of a Data set, chooses classic or robust
 * covariance, and appends a Mahalanobis distance channel to that data. The constructor builds four
 * stacked panels and keeps their widgets in fields. The frame listens to the radio buttons, the
 * slider and the text fields, and keeps the slider, its percentage field, the button label and the
 * default channel name in step with the chosen distance type. Pressing the add button reads the
 * selected dimension columns and has CovarianceCalculator produce a covariance matrix. That matrix
 * and the mean vector go to DistanceCalculator, and the result is added to the data as a
 * FloatDataDimension.
 */
package view;

import data.Data;
import data.FloatDataDimension;

import java.awt.AWTEvent;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import listeners.GlobalConstants;

import tools.CovarianceCalculator;
import tools.DistanceCalculator;

/**
 * One instance is the listener for window, action, slider and list events; actionPerformed relies
 * on the radio buttons, slider, text fields and save button that the constructor's panel builders
 * create.
 */
public class DistanceFrame 
		extends JFrame
		implements WindowListener, ActionListener, ChangeListener, ListSelectionListener, GlobalConstants {
	
	private Container m_pContainer;
	
	// first panel: type of distance
	private JRadioButton m_pClassicDistance;
	/**
	 * Both radio buttons sit in one ButtonGroup, so one of them stays selected; addDistanceToData
	 * treats anything other than the classic button as the robust case.
	 */
	private JRadioButton m_pRobustDistance;
	
	// second panel: choose the value
	private JSlider m_pHValueSlider;
	/**
	 * The slider holds h as a whole percentage from 50 to 100; the text field mirrors it as text
	 * such as "75 %".
	 */
	private JTextField m_pHValueTextField;
	
	// fourth panel: specify save name of distance and save the channel
	private JButton m_pSaveDistanceButton;
	/**
	 * The button label and the default name in the text field both switch with the distance type
	 * in actionPerformed.
	 */
	private JTextField m_pSaveNameTextField;
	
	// other stuff
	private Data m_pData;
	/**
	 * Lists the data's dimension names minus the first "Degree Of Interest" entry; the selected
	 * values are looked up by name when the distance is computed.
	 */
	private JList m_pDimensionsList;
	
	/**
	 * The data reference is stored first because createDistanceParamsPanel reads its dimension
	 * names while the constructor builds the panels.
	 */
	public DistanceFrame(Data data) {
		m_pData = data;
		
		// initialize the frame
		setSize(new Dimension(650,450));
		setTitle("Distances");
		setResizable(true);
		// Window events reach this frame's own WindowListener methods, of which only windowClosing
		// acts.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		addWindowListener(this);
		m_pContainer = getContentPane();
		GridBagLayout oGridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		m_pContainer.setLayout(oGridBagLayout);
		
		// create the different panel
		JPanel typeOfDistance = createDistTypePanel();
		JPanel robustParamsPanel = createRobustParamsPanel();
		JPanel parameterChosing = createDistanceParamsPanel();
		JPanel selectExportProcess = createButtonPanel();
		
		// add the panels to the frame
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.ipadx = 50;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		
		// Gridwidth REMAINDER stays set for all four panels, so each ends its own row. The panels
		// therefore stack vertically in the order added, and fill BOTH with weightx 1 stretches
		// them to the frame width.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		oGridBagLayout.setConstraints(typeOfDistance, gridBagConstraints);
		m_pContainer.add(typeOfDistance);
			
		oGridBagLayout.setConstraints(robustParamsPanel, gridBagConstraints);
		m_pContainer.add(robustParamsPanel);
		
		oGridBagLayout.setConstraints(parameterChosing, gridBagConstraints);
		m_pContainer.add(parameterChosing);
		
		oGridBagLayout.setConstraints(selectExportProcess, gridBagConstraints);
		m_pContainer.add(selectExportProcess);
	}
	
	private JPanel createDistTypePanel() {
		// create the panel
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.setBorder(new TitledBorder("Type of distance"));
		
		// init the checkboxes 
		m_pClassicDistance = new JRadioButton("Mahalanobis distance");
		// Classic distance starts selected, which matches the disabled slider, the default channel
		// name and the button label set up by the other builders.
		m_pClassicDistance.setSelected(true);
		m_pClassicDistance.addActionListener(this);
		m_pRobustDistance = new JRadioButton("Robust distance");
		m_pRobustDistance.addActionListener(this);
		
		// group the checkbuttons
		ButtonGroup group = new ButtonGroup();
		group.add(m_pClassicDistance);
		group.add(m_pRobustDistance);
		// add the checkboxes to the panel
		panel.add(m_pClassicDistance);
		panel.add(m_pRobustDistance);
		
		// return the panel
		return panel;
	}
	
	private JPanel createRobustParamsPanel() {
		// create the panel
		JPanel panel = new JPanel();
		GridBagLayout oGridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		panel.setLayout(oGridBagLayout);
		panel.setBorder(new TitledBorder("Robustness parameter"));
		
		// create the panel's components
		JLabel label = new JLabel("Percentage of data (h) for robust estimate");
		JLabel labelLeft = new JLabel("50 %");
		JLabel labelRight = new JLabel("100 %");
		labelRight.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// init the components and add the listeners
		m_pHValueSlider = new JSlider(50, 100, 50);
		// The slider starts at 50 and disabled; actionPerformed enables it only while the robust
		// button is selected.
		m_pHValueSlider.setEnabled(false);
		m_pHValueSlider.addChangeListener(this);
		
		m_pHValueTextField = new JTextField("50 %");
		m_pHValueTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_pHValueTextField.setEnabled(false);
		// a typed value is applied to the slider when enter is pressed
		m_pHValueTextField.addActionListener(this);
		// The field gets two listeners: this frame's actionPerformed re-applies the distance-type
		// state, and the anonymous one clamps the typed number and applies it to the slider.
		m_pHValueTextField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) { hValueTextFieldActionPerformed(e); } } );
		
		// add the components to the panel
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.ipadx = 50;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		oGridBagLayout.setConstraints(label, gridBagConstraints);
		panel.add(label);
		
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		oGridBagLayout.setConstraints(m_pHValueSlider, gridBagConstraints);
		panel.add(m_pHValueSlider);
		
		// Bottom row holds the left label, the text field and the right label; the text field gets
		// weightx 0 so the spare width goes to the two labels on either side.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		oGridBagLayout.setConstraints(labelLeft, gridBagConstraints);
		panel.add(labelLeft);
		
		gridBagConstraints.weightx = 0;
		oGridBagLayout.setConstraints(m_pHValueTextField, gridBagConstraints);
		panel.add(m_pHValueTextField);
		
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		oGridBagLayout.setConstraints(labelRight, gridBagConstraints);
		panel.add(labelRight);
		
		return panel;
	}
	
	/**
	 * Puts the dimension list on the left and the channel-name sub-panel on the right, separated
	 * by a blank label, in a horizontal BoxLayout.
	 */
	private JPanel createDistanceParamsPanel() {
		// create the panel
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(new TitledBorder("PCA parameters"));
		
		// create the dimensions list
		String[] dimensions = m_pData.getDimensionNames();
		// get rid of the degree of interest channel
		int len = dimensions.length;
		// Removes only the first name equal to "Degree Of Interest" by copying the array with that
		// slot skipped. For example, [A, Degree Of Interest, B] with i 1 gives j 0 -> A and j 1 ->
		// B, because addOne shifts the read index by one from j equal to i onward.
		for(int i = 0; i < len; i++) {
			if(dimensions[i].equals("Degree Of Interest")) {
				String[] dimensions2 = new String[len-1];
				boolean addOne = false;
				for(int j = 0; j < len-1; j++) {
					if(j == i)
						addOne = true;
					dimensions2[j] = dimensions[j+((addOne)? 1 : 0)];
				}
				dimensions = dimensions2;
				break;
			}
		}
		m_pDimensionsList = new JList(dimensions);
		m_pDimensionsList.addListSelectionListener(this);
		JScrollPane scrollpan1 = new JScrollPane(m_pDimensionsList);
		// set the size
		scrollpan1.setPreferredSize(new Dimension(200,100));
		scrollpan1.setMinimumSize(new Dimension(200,100));
		// Equal preferred, minimum and maximum sizes keep the list at 200 by 100 pixels in the
		// BoxLayout.
		scrollpan1.setMaximumSize(new Dimension(200,100));
		
		// create the sub panel
		JPanel subPan = createDistanceParamsSubPanel();
		subPan.setPreferredSize(new Dimension(40,100));
		subPan.setMinimumSize(new Dimension(40,100));
		
		// add scrollpan and subPan to the panel
		panel.add(scrollpan1);
		panel.add(new JLabel("       ")); // a space
		panel.add(subPan);
		
		// return the panel
		return panel;
	}
	
	private JPanel createDistanceParamsSubPanel() {
		// create the panel
		JPanel panel = new JPanel();
		// With right-to-left orientation, GridBagLayout places the first cell at the right, so the
		// text field added first appears to the right of the label added after it.
		panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		GridBagLayout oGridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		panel.setLayout(oGridBagLayout);
		
		// create the components
		JLabel channelLabel = new JLabel("Name for distance channel: ");
		m_pSaveNameTextField = new JTextField("Mahalanobis distance");
		
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.ipadx = 50;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		
		// The text field spans two columns and takes the extra width; the label ends the row with
		// weightx 0.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1;
		oGridBagLayout.setConstraints(m_pSaveNameTextField, gridBagConstraints);
		panel.add(m_pSaveNameTextField);
		
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0;
		oGridBagLayout.setConstraints(channelLabel, gridBagConstraints);
		panel.add(channelLabel);
		
		// return the panel
		return panel;
	}
	
	private JPanel createButtonPanel() {
		// create the panel
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		
		// create the button
		m_pSaveDistanceButton = new JButton("Add mahalanobis distance to data");
		// The button calls addDistanceToData through its own anonymous listener rather than
		// through actionPerformed, so pressing it does not re-run the type switching.
		m_pSaveDistanceButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) { 
				addDistanceToData(); 
			} 
		});
		// add the button to the panel
		panel.add(m_pSaveDistanceButton);
		
		// return the panel
		return panel;
	}
	
	/**
	 * Called for both radio buttons and for enter in the h text field. It rebuilds the controls
	 * from the current selection, not from the event source. The channel name is swapped only when
	 * it still equals the other type's default, so a name the user typed survives switching.
	 */
	public void actionPerformed(ActionEvent event) {
		// if we want robust distances
		if(m_pRobustDistance.isSelected()) {
			// en(dis)able the slider and the textfield
			m_pHValueSlider.setEnabled(true);
			m_pHValueTextField.setEnabled(true);
			// other savebutton label
			m_pSaveDistanceButton.setText("Add robust distance to data");
			if(m_pSaveNameTextField.getText().equals("Mahalanobis distance"))
				m_pSaveNameTextField.setText("Robust distance");
		} else {
			// en(dis)able the slider and the textfield
			m_pHValueSlider.setEnabled(false);
			m_pHValueTextField.setEnabled(false);
			// other savebutton label
			m_pSaveDistanceButton.setText("Add mahalanobis distance to data");
			if(m_pSaveNameTextField.getText().equals("Robust distance"))
				m_pSaveNameTextField.setText("Mahalanobis distance");
		}
	}
	
	/**
	 * Parses the text as a plain integer and clamps it to the slider range, so 30 becomes 50 and
	 * the field shows "50 %". It then sets the slider, which refreshes the field through
	 * stateChanged when the value changes.
	 */
	private void hValueTextFieldActionPerformed(ActionEvent event) {
		try {
			int val = Integer.parseInt(m_pHValueTextField.getText());
			if(val < 50) {
				val = 50;
				m_pHValueTextField.setText("50 %");
			}
			if(val > 100) {
				val = 100;
				m_pHValueTextField.setText("100 %");
			}
			m_pHValueSlider.setValue(val);
		} catch(Exception e) {
			// Any non-integer text, including the field's own "50 %" form with the percent sign,
			// fails to parse and is replaced by the slider's current value.
			m_pHValueTextField.setText(m_pHValueSlider.getValue() + " %");
		}
	}
	
	/**
	 * Selection changes are ignored; the selected dimensions are read only when the add button is
	 * pressed.
	 */
	public void valueChanged(ListSelectionEvent event) {
		// nothing
		return;
	}
	
	public void stateChanged(ChangeEvent event) {
		// refresh textfield data
		m_pHValueTextField.setText(m_pHValueSlider.getValue() + " %");
	}
	
	/**
	 * Hiding rather than disposing keeps this instance's selections and entered values for the
	 * next time it is shown.
	 */
	public void windowClosing(WindowEvent event) {
		setVisible(false);
	}
	
	public void windowGainedFocus(WindowEvent event) {
		return; // nothing
	}
	
	public void windowClosed(WindowEvent event) {
		return; // nothing
	}
	
	public void windowDeactivated(WindowEvent event) {
		return; // nothing
	}
	
	public void windowActivated(WindowEvent event) {
		return; // nothing
	}
	
	public void windowDeiconified(WindowEvent event) {
		return; // nothing
	}
	
	public void windowIconified(WindowEvent event) {
		return; // nothing
	}
	
	public void windowOpened(WindowEvent event) {
		return; // nothing
	}
	
	/**
	 * Validates the inputs, then builds one row per selected dimension, computes a covariance
	 * matrix and the distances, and appends them as a new dimension. Each failed check shows an
	 * error dialog and returns without changing the data.
	 */
	private void addDistanceToData() {
		// check wether at least two dimensions have been selected
		if(m_pDimensionsList.getSelectedIndices().length <= 1) {
			JOptionPane.showMessageDialog(this, "At least 2 dimensions for calculating the location and spread " +
										  "of the data have to be selected.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// check wether there is a name specified
		if(m_pSaveNameTextField.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "No name for the distance dimension is specified.", "Error",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// get selected dimensions
		Object[] obj = m_pDimensionsList.getSelectedValues();
		int dimNum = obj.length;
		// in order to pass it to the classes we need data matrix
		float[][] x = new float[dimNum][m_pData.getEntryNum()];
		for(int i = 0; i < dimNum; i++) {
			String dimensionName = (String) obj[i];
			x[i] = m_pData.getDimensionValues(dimensionName);
		}
		
		// compute the covariance matrix and vector of means
		CovarianceCalculator cc = new CovarianceCalculator();
		float[][] cov = null;
		// The robust estimate takes h as a fraction, so a slider value of 75 gives 0.75. Either
		// branch runs on cc, and the mean vector for the distance call is read from that same
		// calculator afterwards.
		if(m_pClassicDistance.isSelected())
			cov = cc.classicCovarianceMatrix(x);
		else
			cov = cc.robustCovarianceMatrix(((float)m_pHValueSlider.getValue()) / 100, x);
		
		// compute distances
		float[] distances = DistanceCalculator.getMahalanobisDistancesAsFloatArray(
				x, cov, cc.getMeanVector());
		// Holds one distance per entry and is named by the current text of the save-name field.
		FloatDataDimension dim = new FloatDataDimension(distances, m_pSaveNameTextField.getText());
		
		// add the distance channel to the dataset
		m_pData.addDimension(dim);
		
		// The confirmation appears only after addDimension has returned.
		JOptionPane.showMessageDialog(this, "The distances have been added to the dataset.", 
				"Distances saved.", JOptionPane.INFORMATION_MESSAGE);
	}
	
}
