/*
 * A Swing window that lets the user pick dimensions of a Data set, choose classic or robust
 * principal component analysis, see the variance explained by the first k components and append
 * those components to the data as new dimensions. The constructor stacks four panels, and the
 * frame itself listens to the radio buttons, slider, text field, dimension list, component Choice
 * and save button. Selection and parameter changes lead into calculatePCA, which rebuilds the
 * cached m_pPCA when asked and then refreshes the explained-variance label. savePCAtoData reads
 * that cached analysis rather than computing a new one, so it reflects the last recalculation.
 */
package view;

import data.Data;
import data.PCADataDimension;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import listeners.GlobalConstants;

import tools.PrincipalComponentAnalysis;
import tools.ValueAndVector;

/**
 * actionPerformed tells its events apart by action command, which for the radio buttons and the
 * save button equals their visible text, so renaming a button also changes the command it must
 * match.
 */
public class PCAFrame extends JFrame
	implements
		WindowListener,
		ActionListener,
		ItemListener,
	    ChangeListener,
	    ListSelectionListener,
		GlobalConstants {

	private JRadioButton m_pClassicRadioButton;
	private JRadioButton m_pRobustRadioButton;
	private JSlider m_pRobustnessSlider;
	private JTextField m_pRobustnessTextField;
	private JTextField m_pSaveNameTextField;
		
	private JLabel m_pExplainedVarianceLabel;
	private Choice m_pUsedPCsChoice;

	private Data m_pData;
	private JList m_pDimensionsList;
	/**
	 * Null until the first calculation; afterwards the handlers compare its robustness parameter
	 * with the current setting to decide whether a rebuild is needed.
	 */
	private PrincipalComponentAnalysis m_pPCA;

	public PCAFrame(Data pData) {
		m_pData = pData;
		m_pPCA = null;
		
		setResizable(true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setSize(new Dimension(650,500));
		setTitle("Principal Component Analysis");
		addWindowListener(this);

		Container contentPane = getContentPane();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		contentPane.setLayout (gridbag);
		
		JPanel pcaTypePanel = createPCATypePanel();
		JPanel robustParamsPanel = createRobustParamsPanel();
		JPanel pcaParamsPanel = createPCAParamsPanel();
		JPanel buttonPanel = createButtonPanel();


		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.ipadx = 50; 
		c.insets = new Insets(5,5,5,5);

		// REMAINDER ends the row after each panel, so the four panels stack vertically in the
		// order they are added.
		c.gridwidth = GridBagConstraints.REMAINDER; 
		gridbag.setConstraints (pcaTypePanel, c);
		contentPane.add (pcaTypePanel);
		gridbag.setConstraints (robustParamsPanel, c);
		contentPane.add (robustParamsPanel);
		gridbag.setConstraints (pcaParamsPanel, c);
		contentPane.add (pcaParamsPanel);
		gridbag.setConstraints (buttonPanel, c);
		contentPane.add(buttonPanel);
	}
	
	private JPanel createPCATypePanel(){
		JPanel pcaTypePanel = new JPanel();
		pcaTypePanel.setLayout(new FlowLayout());
		pcaTypePanel.setBorder(new TitledBorder("Type of pca"));
		
		m_pClassicRadioButton = new JRadioButton("Classic PCA");
		// Classic starts selected, which is why the slider and text field below start disabled.
		m_pClassicRadioButton.setSelected(true);
		m_pClassicRadioButton.addActionListener(this);
		m_pRobustRadioButton = new JRadioButton("Robust PCA");
		m_pRobustRadioButton.addActionListener(this);
		
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(m_pClassicRadioButton);
		bGroup.add(m_pRobustRadioButton);

		pcaTypePanel.add(m_pClassicRadioButton);
		pcaTypePanel.add(m_pRobustRadioButton);
		
		return pcaTypePanel;
	}

	private JPanel createRobustParamsPanel(){
		JPanel robustParamsPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		robustParamsPanel.setLayout(gridbag);
		robustParamsPanel.setBorder(new TitledBorder("Robustness parameter"));
		
		JLabel robustLabel = new JLabel("Percentage of data (h) for robust estimate");
		JLabel robustLabel1 = new JLabel("50 %");
		JLabel robustLabel2 = new JLabel("100 %");
		robustLabel2.setHorizontalAlignment(JLabel.RIGHT);
		// The range 50 to 100 is a percentage; dividing by 100 gives the robustness parameter 0.5
		// to 1.0, and classic mode uses 1.0.
		m_pRobustnessSlider = new JSlider(50,100,50);
		m_pRobustnessSlider.setEnabled(false);
		m_pRobustnessSlider.addChangeListener(this);
		m_pRobustnessTextField = new JTextField("50 %");
		m_pRobustnessTextField.setHorizontalAlignment(JTextField.RIGHT);
		m_pRobustnessTextField.setEnabled(false);
		m_pRobustnessTextField.addActionListener(this);
		// The frame is also registered above, but this listener is the one that parses the typed
		// value.
		m_pRobustnessTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				robustnessTextField_actionPerformed(e);

			}
		});
		
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.ipadx = 50; 
		c.insets = new Insets(5,5,5,5);

		c.gridwidth = GridBagConstraints.REMAINDER; 
		gridbag.setConstraints (robustLabel, c);
		robustParamsPanel.add (robustLabel);
		c.gridwidth = GridBagConstraints.REMAINDER; 
		gridbag.setConstraints (m_pRobustnessSlider, c);
		robustParamsPanel.add (m_pRobustnessSlider);
		// The bottom row holds the "50 %" label, the text field and the "100 %" label; the field's
		// zero weight lets the two labels take the spare width.
		c.gridwidth = 1; 
		c.weightx = 1.0;
		gridbag.setConstraints (robustLabel1, c);
		robustParamsPanel.add (robustLabel1);
		c.weightx = 0.0;
		gridbag.setConstraints (m_pRobustnessTextField, c);
		robustParamsPanel.add (m_pRobustnessTextField);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
		gridbag.setConstraints (robustLabel2, c);
		robustParamsPanel.add (robustLabel2);
		
		return robustParamsPanel;
	}

	
	private JPanel createPCAParamsPanel(){
		JPanel pcaParamsPanel = new JPanel();
		pcaParamsPanel.setLayout(new BoxLayout(pcaParamsPanel,BoxLayout.X_AXIS));
		pcaParamsPanel.setBorder(new TitledBorder("PCA parameters"));

		String[] dimsList = m_pData.getDimensionNames();
		// Remove DOI channel (if existent) from list of dimensions to which PCA should be applied.
		int num = dimsList.length;
		// Only the first match is dropped. Example: {A, Degree Of Interest, B} gives i = 1 and a
		// copy of length 2; j = 0 takes A, and from j = 1 the offset skips one, so j = 1 takes B.
		for(int i=0; i<num; i++){
			if(dimsList[i].equals("Degree Of Interest")) {
				String[] tmpList = new String[num-1];
				int offset = 0;
				for(int j=0; j<tmpList.length; j++){
					if(j==i) offset = 1;
					tmpList[j] = dimsList[j+offset];
				}
				dimsList = tmpList;
				break;
			}

		}
		
		// The list is shown in the order of the filtered names, and every selection change goes to
		// valueChanged.
		m_pDimensionsList = new JList(dimsList);
		m_pDimensionsList.addListSelectionListener(this);
		
		JScrollPane dimsScrollPane = new JScrollPane(m_pDimensionsList);
		dimsScrollPane.setPreferredSize(new Dimension(200,100));
		dimsScrollPane.setMinimumSize(new Dimension(200,100));
		dimsScrollPane.setMaximumSize(new Dimension(200,100));
		
		JPanel pcaParamsSubPanel = createPCAParamsSubPanel();
		pcaParamsSubPanel.setPreferredSize(new Dimension(40,100));
		pcaParamsSubPanel.setMinimumSize(new Dimension(40,100));
		
	    
		pcaParamsPanel.add(dimsScrollPane);
		pcaParamsPanel.add(new JLabel("       "));
		pcaParamsPanel.add(pcaParamsSubPanel);
		return pcaParamsPanel;
	}

	private JPanel createPCAParamsSubPanel(){
		JPanel pcaParamsSubPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		pcaParamsSubPanel.setLayout(gridbag);
		
		JLabel pcaParamsLabel1 = new JLabel("Number of principal components: ");
		m_pExplainedVarianceLabel = new JLabel("Explained Variance: NA");
		JLabel pcaParamsLabel3 = new JLabel("Name for PCA channels: ");
		// Items "1" to "n" are filled in by valueChanged; the selected index plus one is the
		// number of components used for explained variance and for saving.
		m_pUsedPCsChoice = new Choice();
		m_pUsedPCsChoice.addItemListener(this);
		m_pSaveNameTextField = new JTextField("Principal component");
		
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.ipadx = 50; 
		c.insets = new Insets(5,5,5,5);
		
		c.gridwidth = 1; 
		gridbag.setConstraints (pcaParamsLabel1, c);
		pcaParamsSubPanel.add (pcaParamsLabel1);
		c.gridwidth = GridBagConstraints.REMAINDER; 
		gridbag.setConstraints (m_pUsedPCsChoice, c);
		pcaParamsSubPanel.add (m_pUsedPCsChoice);
		
		gridbag.setConstraints (m_pExplainedVarianceLabel, c);
		pcaParamsSubPanel.add (m_pExplainedVarianceLabel);
		
		c.gridwidth = 1; 
		c.weightx = 0.0;
		gridbag.setConstraints (pcaParamsLabel3, c);
		pcaParamsSubPanel.add (pcaParamsLabel3);
		c.gridwidth = GridBagConstraints.REMAINDER; 
		c.weightx = 1.0;
		gridbag.setConstraints (m_pSaveNameTextField, c);
		pcaParamsSubPanel.add (m_pSaveNameTextField);

		return pcaParamsSubPanel;
	}

	private JPanel createButtonPanel(){
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		JButton calculatePCAButton = new JButton("Add principal components to data");
		calculatePCAButton.addActionListener(this);
		buttonPanel.add(calculatePCAButton);
		return buttonPanel;
	}

	
	public void actionPerformed(ActionEvent e) {

		// When changed between robust and classic pca, set slider properties accordingly and
		// recalculate if necessary
		if(e.getActionCommand().equals("Robust PCA") || e.getActionCommand().equals("Classic PCA")){
			// Switching mode compares the new parameter with the cached one; with a robust
			// analysis at 0.7, switching to classic gives 1 and rebuilds, and switching back with
			// the slider at 70 gives 0.7 and rebuilds again.
			if(m_pRobustRadioButton.isSelected()){
				m_pRobustnessSlider.setEnabled(true);
				m_pRobustnessTextField.setEnabled(true);
				// Both this value and the one stored at calculation time come from an integer
				// divided by 100f, so equal settings compare exactly equal.
				float newRobParam = m_pRobustnessSlider.getValue() / 100f;
				if(m_pPCA != null){
					if(m_pPCA.getRobustnessParameter() != newRobParam){
						// If parameter has changed recalculate PCA
						calculatePCA(true);
					}
				}
			}
			else{
				m_pRobustnessSlider.setEnabled(false);
				m_pRobustnessTextField.setEnabled(false);
				if(m_pPCA != null){
					if(m_pPCA.getRobustnessParameter() != 1f){
						calculatePCA(true);
					}
				}
			}
		}
		else if(e.getActionCommand().equals("Add principal components to data")){
			savePCAtoData();
		}
	}
	
	/**
	 * Parsing takes an integer such as "70", with or without the " %" the field shows; other text
	 * fails to parse and the slider's current value is written back. Values outside 50 to 100 are
	 * clamped to the nearest bound before reaching the slider.
	 */
	private void robustnessTextField_actionPerformed(ActionEvent e){
		try{
			// "70 %" becomes "70 " and then 70; text such as "abc" throws NumberFormatException
			// and ends in the catch block.
			int newValue = Integer.parseInt(m_pRobustnessTextField.getText().replace("%", "").trim());
			if(newValue < 50){
				newValue = 50;
				m_pRobustnessTextField.setText("50 %");
			}
			if(newValue > 100){
				newValue = 100;
				m_pRobustnessTextField.setText("100 %");
			}
			// setValue notifies stateChanged when the value differs, which updates the field and
			// may recalculate before this method's own comparison runs.
			m_pRobustnessSlider.setValue(newValue);
			float newRobParam = m_pRobustnessSlider.getValue() / 100f;
				
			if(m_pPCA != null){
				if(m_pPCA.getRobustnessParameter() != newRobParam){
					// If parameter has changed recalculate PCA
					calculatePCA(true);
				}
			}
		}
		catch(Exception nfe){
			// If no sensible value was put in the textfield write back the old value.
			m_pRobustnessTextField.setText(m_pRobustnessSlider.getValue() + " %");	
		};
	}
	
	public void stateChanged(ChangeEvent e){
		// While the slider is dragged this runs for each intermediate value, and each value that
		// differs from the cached one rebuilds the analysis.
		m_pRobustnessTextField.setText(m_pRobustnessSlider.getValue() + " %");
		float newRobParam = m_pRobustnessSlider.getValue() / 100f;
		if(m_pPCA != null){
			if(m_pPCA.getRobustnessParameter() != newRobParam){
				// If parameter has changed recalculate PCA
				calculatePCA(true);
			}
		}
	}

	public void valueChanged(ListSelectionEvent e){
		int[] selectedIndices = m_pDimensionsList.getSelectedIndices();

		int num = selectedIndices.length;
		//Update no. of principal components
		int selectedComponents = m_pUsedPCsChoice.getSelectedIndex();
		
		// With no dimensions selected the Choice stays empty, so its selected index is -1 and
		// calculatePCA asks for explained variance over zero components.
		m_pUsedPCsChoice.removeAll();
		if(num > 0) {
		    for(int i=0 ; i < num ; i++){
		    	m_pUsedPCsChoice.add(i+1 + "");
		    }
		    if(selectedComponents == -1){
		    	m_pUsedPCsChoice.select(0);
		    }
		    else{
		    	if(selectedComponents > m_pUsedPCsChoice.getItemCount()-1){
		    		selectedComponents = m_pUsedPCsChoice.getItemCount()-1;
		    	}
		    	m_pUsedPCsChoice.select(selectedComponents);
		    }
		}
		// With one dimension that single component explains everything, so no analysis is run;
		// with none selected the analysis is still run, on an empty subset. Any other change of
		// the selected dimensions runs it again, also when their number stays the same.
		if(num == 1){
		    m_pExplainedVarianceLabel.setText("Explained variance: 100 %");
		}
		else{
			calculatePCA(true);
		}
	}

	/**
	 * A new component count only recomputes explained variance from the cached analysis; a rebuild
	 * happens here only if none exists yet.
	 */
	public void itemStateChanged(ItemEvent e){
		calculatePCA(false);
	}
	
	/**
	 * The window is only hidden, so its selections and cached analysis remain for the next time it
	 * is shown.
	 */
	public void windowClosing(WindowEvent e){
		this.setVisible(false);
	}
	
    public void windowGainedFocus(java.awt.event.WindowEvent e) {
    }
    
	public void windowClosed(WindowEvent e) {				
	}

	public void windowDeactivated(WindowEvent e) {		
	}
	
	public void windowActivated(WindowEvent e) {
	}


	public void windowDeiconified(WindowEvent e) {
	}
	

	public void windowIconified(WindowEvent e) {
		
	}

	public void windowOpened(WindowEvent e) {
			
	}
	
	private void calculatePCA(boolean recalculate){
		// A rebuild happens when requested or when there is no cached analysis yet.
		if(recalculate || m_pPCA == null){
			System.out.println("recalculate pca");
			float robParam;
			if(m_pClassicRadioButton.isSelected()){
				robParam = 1f;
			}
			else{
				// Example: slider at 75 gives a parameter of 0.75.
				robParam = m_pRobustnessSlider.getValue() / 100f;
			}
			Object[] subsetNames = m_pDimensionsList.getSelectedValues();
			int subsetSize = subsetNames.length;
			
			// One row per selected dimension in list order, each holding that dimension's values
			// over all entries.
			float[][] data = new float[subsetSize][m_pData.getEntryNum()];
			for(int i=0; i<subsetSize; i++){
				String curName = (String)(subsetNames[i]);
				data[i] = m_pData.getDimensionValues(curName);
			}
			m_pPCA = new PrincipalComponentAnalysis(data, robParam);
		}
		//calculate explained variance
		int[] selectedComponents = new int[m_pUsedPCsChoice.getSelectedIndex()+1];
		int selectedNum = selectedComponents.length;
		for(int i=0; i<selectedNum; i++){
			selectedComponents[i] = i+1;
		}
		
		// Converts the fraction to a percentage with one decimal: 0.87654 × 1000 = 876.54, rounded
		// to 877, divided by 10 gives 87.7.
		float explVar = Math.round(m_pPCA.getExplainedVarianceByComponents(selectedComponents) * 1000f) / 10f;
		m_pExplainedVarianceLabel.setText("Explained variance: " + explVar + " %");
	}

	
	private void savePCAtoData(){
		Object[] selectedValues = m_pDimensionsList.getSelectedValues();
		// The checks run in order and stop at the first failure, each with its own error dialog;
		// nothing is added to the data unless all pass.
		if(m_pDimensionsList.getSelectedIndices().length <= 1){
			JOptionPane.showMessageDialog(this, "At least 2 dimensions for creating the PCA have to be selected.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if(m_pPCA == null){
			JOptionPane.showMessageDialog(this, "No dimension for creating the PCA is selected.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if(m_pSaveNameTextField.getText().equals("")){
			JOptionPane.showMessageDialog(this, "No name for the principal component dimensions is specified.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else{
			// The names of the selected source dimensions go into each new dimension, so every
			// component records which dimensions it was built from.
			Vector selectedDimensions = new Vector();
			for(Object val : selectedValues){
				selectedDimensions.add(val); 
			}	
			//add new dimensions
			int selectedComponentsNum = m_pUsedPCsChoice.getSelectedIndex()+1;
			int[] selectedComponents = new int[selectedComponentsNum];
			int selectedNum = selectedComponents.length;
			for(int i=0; i<selectedNum; i++){
				// Component numbers start at 1; with the default name, the new dimensions are
				// "Principal component 1", "Principal component 2" and so on.
				float[] pcaCoordinates = m_pPCA.getComponentCoordinatesForData(i+1);
				ValueAndVector pcaComponent = m_pPCA.getPrincipalComponent(i+1);
				PCADataDimension pcaDimension = new PCADataDimension(pcaCoordinates, m_pSaveNameTextField.getText() + " " + (i+1), selectedDimensions, pcaComponent, (i+1));
				// Each dimension is added as soon as it is built, so the data grows by the chosen
				// number of components in component order.
				m_pData.addDimension(pcaDimension);
			}
			JOptionPane.showMessageDialog(this, "The principal component dimensions have been added to the dataset.", "PCA saved.", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
