package view;

import data.Data;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import listeners.IAxisManagementListener;
import listeners.IDataSetListener;

/**
 * Axis settings window for parallel coordinates. m_pFlip, m_pVisible and m_pOrder all hold one
 * entry per row of the dimension list, in display order, and are kept the same length.
 */
public class AxisManagementFrame extends JFrame implements WindowListener,ActionListener,ListSelectionListener,IDataSetListener {

	/**
	 * The main container
	 */
	private Container m_pContainer;
	
	/**
	 * The axis management listeners
	 */
	private Vector<IAxisManagementListener> m_pAxisManagementListeners;
	
	/**
	 * The model
	 */
	private Data m_pData;
	
	/**
	 * The number of dimensions
	 */
	private int m_iDimNum;
	
	/**
	 * The dimensions list
	 */
	private JList m_pDimensionsList;
	
	/**
	 * The visibility checkbox
	 */
	private JCheckBox m_pVisibleCheckbox;
	
	/**
	 * The flip checkbox
	 */
	private JCheckBox m_pFlipCheckbox;
	
	/**
	 * The show dimension names checkbox
	 */
	private JCheckBox m_pShowDimNamesCheckbox;
	
	/**
	 * The show dimensions values checkbox
	 */
	private JCheckBox m_pShowDimValuesCheckbox;
	
	
	
	/**
	 * The flip list
	 */
	private boolean[] m_pFlip;

	/**
	 * The visible list
	 */
	private boolean[] m_pVisible;
	
	/**
	 * The order list
	 */
	private int[] m_pOrder;
	
	
		
	/**
	 * Created a new AxisManagement view
	 * @param pData
	 */
	public AxisManagementFrame(Data pData) {

		// Set the properties of this frame
		setResizable(true);
		// The frame only hides on close (see windowClosing), so it can be shown again with its
		// settings kept.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		addWindowListener(this);		
		setSize(new Dimension(400,300));
		setTitle("Axis management of parallel coordinates");
		
			
		// Get the main container
		m_pContainer = getContentPane();
		BoxLayout pLayout = new BoxLayout(m_pContainer,BoxLayout.Y_AXIS);
		m_pContainer.setLayout(pLayout);
		
		
		
		// Store the data
		m_pData = pData;
		// Taken once, and afterwards kept up to date by dimensionNumberChanged rather than read
		// again from the data.
		m_iDimNum = m_pData.getDimNumber();
		
		
		// Create the listener vector
		m_pAxisManagementListeners = new Vector<IAxisManagementListener>();
		
		
		// Create the lists
		m_pFlip = new boolean[m_iDimNum];
		m_pVisible = new boolean[m_iDimNum];
		m_pOrder = new int[m_iDimNum];
		for (int iAxis=0;iAxis<m_iDimNum;iAxis++) {
			m_pFlip[iAxis] = false;
			m_pVisible[iAxis] = true;
			m_pOrder[iAxis] = iAxis;
		}
		
		
		
		
		// Create a new GUI
		JPanel pGeneral = createGeneralPropertiesPanel();
		JPanel pAxis = createAxisPropertiesPanel();
		
		
			
		// Add the components
		m_pContainer.add(pGeneral);
		m_pContainer.add(pAxis);
		
		
	}
	
	/**
	 * Indicates if the dimension names are visible
	 * @return if the dimension names are visible
	 */
	public boolean areDimensionNamesVisible() {
		// Returns false while the checkbox does not exist yet, as can happen while the frame is
		// still being built.
		if (m_pShowDimNamesCheckbox==null)
			return(false);
		return(m_pShowDimNamesCheckbox.isSelected());
	}
	
	/**
	 * Indicates if the extrema value should be visible
	 * @return if the extrema values are visible
	 */
	public boolean areExtremaVisible() {
		if (m_pShowDimValuesCheckbox==null)
			return(false);
		return(m_pShowDimValuesCheckbox.isSelected());
	}
	
	/**
	 * Returns the visible order
	 * @return the visible order
	 */
	public int[] getVisibleAxisOrder() {
		int iCount = 0;
		for (int i=0;i<m_iDimNum;i++)
			if (m_pVisible[i])
				iCount++;
			
		int[] iOrder = new int[iCount];
		int iIndex = 0;
		for (int i=0;i<m_iDimNum;i++) {
			if (m_pVisible[i]) {
				// The result maps each visible row, top to bottom, to its dimension index. For
				// example, order {2,0,1} with visibility {true,false,true} gives {2,1}.
				iOrder[iIndex] = m_pOrder[i];
				iIndex++;
			}
		}
		return(iOrder);
	}

	/**
	 * Returns the flip array contents
	 * @return the flip array contents
	 */
	public boolean[] getFlippedAxis() {
		int iNum = 0;
		for (int i=0;i<m_iDimNum;i++)
			if (m_pVisible[i])
				iNum++;
		
		// Has the same length and row order as getVisibleAxisOrder, so entry k tells whether the
		// k-th drawn axis is flipped.
		boolean[] bFlipped = new boolean[iNum];		
		int iIndex = 0;
		for (int i=0;i<m_iDimNum;i++) {
			if (m_pVisible[i]) {
				bFlipped[iIndex] = m_pFlip[i];
				iIndex++;
			}
		}
		return(bFlipped);
	}
	
	
	/**
	 * Creates the general properties panel
	 * @return the general panel
	 */
	private JPanel createGeneralPropertiesPanel() {
		
		// Create the panel
		JPanel pPanel = new JPanel();
		
		// Set the layout
		pPanel.setLayout(new GridLayout(2,1));
		
		// Set the border
		TitledBorder pBorder = new TitledBorder("General axis properties");
		pPanel.setBorder(pBorder);
		
		// Create the two checkboxes
		m_pShowDimNamesCheckbox = new JCheckBox("Show dimension names");
		m_pShowDimNamesCheckbox.setSelected(true);
		m_pShowDimNamesCheckbox.addActionListener(this);
		
		m_pShowDimValuesCheckbox = new JCheckBox("Show dimension minima and maxima");
		m_pShowDimValuesCheckbox.setSelected(true);
		m_pShowDimValuesCheckbox.addActionListener(this);
		
		pPanel.add(m_pShowDimNamesCheckbox);
		pPanel.add(m_pShowDimValuesCheckbox);
		
		return(pPanel);
	}
	
	
	/**
	 * Creates the axis properties panel
	 * @return the axis properties panel
	 */
	private JPanel createAxisPropertiesPanel() {
		
		// Create a new panel
		JPanel pPanel = new JPanel();
		
		// Set the layout
		pPanel.setLayout(new GridLayout(1,2,10,10));
		
		// Set the border
		TitledBorder pBorder = new TitledBorder("Axis specific properties");		
		pPanel.setBorder(pBorder);
		
		
		
		// Create the dimension list and the scrollpane
		String[] sDimensionNames = m_pData.getDimensionNames();
		m_pDimensionsList = new JList(sDimensionNames);
		m_pDimensionsList.addListSelectionListener(this);
		m_pDimensionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane pScrollPane = new JScrollPane(m_pDimensionsList);
		pScrollPane.setPreferredSize(new Dimension(200,100));
		pScrollPane.setMinimumSize(new Dimension(200,100));
		
		
		// Create a new sub panel
		JPanel pSubPanel = createAxisPropertiesSubPanel();
		
		
		
		// Add the components
		pPanel.add(pScrollPane);
		pPanel.add(pSubPanel);
		
		
		return(pPanel);
	}

	
	/**
	 * Creates the panel with the per-axis checkboxes and buttons
	 * @return the axis properties sub panel
	 */
	private JPanel createAxisPropertiesSubPanel() {

		JPanel pPanel  = new JPanel();
		pPanel.setLayout(new GridLayout(5,1,10,10));
		
		m_pVisibleCheckbox = new JCheckBox("Show selected axis");
		m_pVisibleCheckbox.setSelected(true);
		// Stays disabled until a row is selected; see valueChanged.
		m_pVisibleCheckbox.setEnabled(false);
		m_pVisibleCheckbox.addActionListener(this);
		
		m_pFlipCheckbox = new JCheckBox("Flip selected axis");
		m_pFlipCheckbox.setSelected(true);
		m_pFlipCheckbox.setEnabled(false);
		m_pFlipCheckbox.addActionListener(this);
		
		
		JButton pMoveUpButton = new JButton("Move selected axis up");
		pMoveUpButton.addActionListener(this);
		JButton pMoveDownButton = new JButton("Move selected axis down");
		pMoveDownButton.addActionListener(this);
				
		JButton pAllVisible = new JButton("Show all axis");
		pAllVisible.addActionListener(this);
		
		
		pPanel.add(m_pVisibleCheckbox);
		pPanel.add(m_pFlipCheckbox);
		pPanel.add(pMoveUpButton);
		pPanel.add(pMoveDownButton);
		pPanel.add(pAllVisible);
		
		return(pPanel);
	}
	
	
	/**
	 * Adds a new IAxisManagementListener
	 */
	public void addAxisManagementListener(IAxisManagementListener pListener) {
		// Null listeners are ignored, so the notify loop never has to check for null.
		if (pListener==null)
			return;
		
		m_pAxisManagementListeners.add(pListener);
	}
	
	/**
	 * Informs the listeners that the management has updated
	 */
	private void axisManagementChanged() {
		// Listeners are called in the order they were added.
		int iSize = m_pAxisManagementListeners.size();
		for (int i=0;i<iSize;i++)
			m_pAxisManagementListeners.get(i).axisManagementChanged(this);
	}

	
	// ########################################################################
	// ####################### IMPLEMENTATION OF IDataSetListener #############
	// ########################################################################
	
	/**
	 * A dimension value has been changed
	 */
	public void dimensionValuesChanged(Data pData,String sMessage) {
		
	}
	
	/**
	 * A dimension has been added
	 */
	public void dimensionNumberChanged(Data pData,String sMessage) {
		
		// First, adapt the flipped list
		int iSize = m_pFlip.length;
		// Each call grows the arrays by exactly one entry, so it assumes a single dimension was
		// added per call.
		boolean[] pFlip = new boolean[iSize+1];
		for (int i=0;i<iSize+1;i++) {
			if (i<iSize)
				pFlip[i] = m_pFlip[i];
			else
				pFlip[i] = false;
		}
		m_pFlip = pFlip;
		
		// Then adapt the visibleList
		iSize = m_pVisible.length;
		boolean[] pVisible = new boolean[iSize+1];
		for (int i=0;i<iSize+1;i++) {
			if (i<iSize)
				pVisible[i] = m_pVisible[i];
			else
				pVisible[i] = false;
		}
		m_pVisible = pVisible;

		
		// At last, adapt the list
		iSize = m_pOrder.length;
		int[] iOrder = new int[iSize+1];
		for (int i=0;i<iSize+1;i++) {
			if (i<iSize)
				iOrder[i] = m_pOrder[i];
			else
				iOrder[i] = i;
		}
		m_pOrder = iOrder;
		
		
		// Get the dimension names
		String[] sNames = m_pData.getDimensionNames();
		int iLength = sNames.length;
		String[] sOrderedNames = new String[iLength];
		for (int i=0;i<iLength;i++) {
			// Names are shown in display order. Row i shows the name of dimension m_pOrder[i].
			sOrderedNames[i] = sNames[m_pOrder[i]];
		}
		
		// Get the selection, before new list data clears it
		int[] iSelected = m_pDimensionsList.getSelectedIndices();

		// Update the List
		m_pDimensionsList.setListData(sOrderedNames);
		m_pDimensionsList.setSelectedIndices(iSelected);
		
		
		// Adapt the number of Axis
		m_iDimNum++;
	}
	
	
	
	// ########################################################################
	// ####################### IMPLEMENTATION OF THE WindowListener ###########
	// ########################################################################

	/**
	 * Hides the window
	 */
	public void windowClosing(WindowEvent e) {
		// Hiding instead of disposing keeps the arrays and listeners in place.
		this.setVisible(false);
	}
	
	public void windowGainedFocus(WindowEvent e) {
				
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

	
	// ########################################################################
	// ####################### IMPLEMENTATION OF ActionListener###############
	// ########################################################################
	public void actionPerformed(ActionEvent e) {

		// Check visible axis
		if (e.getActionCommand().equals("Show selected axis")) {
			
			// Get the selected and azis
			int[] iSelected = m_pDimensionsList.getSelectedIndices();
			int iLen = iSelected.length;
			
			// Set the visible property using the order
			for (int i=0;i<iLen;i++) {
				// Selected indices are list rows, not dimension numbers. Because the arrays are
				// indexed by row, this row index can be used directly.
				m_pVisible[iSelected[i]] = m_pVisibleCheckbox.isSelected();
			}
		}
		
		// Check flip axis 
		if (e.getActionCommand().equals("Flip selected axis")) {

			// Get the selected and azis
			int[] iSelected = m_pDimensionsList.getSelectedIndices();
			int iLen = iSelected.length;
			
			// Set the flip property using the order
			for (int i=0;i<iLen;i++) {
				m_pFlip[iSelected[i]] = m_pFlipCheckbox.isSelected();
			}			
		}
		
		// Check the move up stuff
		if (e.getActionCommand().equals("Move selected axis up")) {
			int[] iSelected = m_pDimensionsList.getSelectedIndices();
			
			// Exit if empty
			int iLen = iSelected.length;
			if (iLen==0)
				return;
			// Exit if the first selected entry equals "0"
			if (iSelected[0]==0)
				return;
			
			// Otherwhise...
			for (int i=0;i<iLen;i++) {
				// First swap the order
				int iIndex = iSelected[i];
				// Moving up runs from the first selected row down the list. With rows 2 and 3
				// selected, row 2 swaps with row 1, then row 3 swaps with the new row 2, so the
				// block keeps its internal order.
				int iOrder = m_pOrder[iIndex];				
				m_pOrder[iIndex] = m_pOrder[iIndex-1];
				m_pOrder[iIndex-1] = iOrder;
				
				// But next
				boolean bVisible = m_pVisible[iIndex];
				// Visibility and flip travel with the axis they belong to. They are swapped
				// together with the order entry so the three arrays stay aligned by row.
				m_pVisible[iIndex] = m_pVisible[iIndex-1];
				m_pVisible[iIndex-1] = bVisible;
				
				// And fliped
				boolean bFlip = m_pFlip[iIndex];
				m_pFlip[iIndex] = m_pFlip[iIndex-1];
				m_pFlip[iIndex-1] = bFlip;
			}
			
			// Get the dimension names
			String[] sNames = m_pData.getDimensionNames();
			int iLength = sNames.length;
			String[] sOrderedNames = new String[iLength];
			for (int i=0;i<iLength;i++) {
				sOrderedNames[i] = sNames[m_pOrder[i]];
			}
			
			// Update the List
			m_pDimensionsList.setListData(sOrderedNames);
			
			// Get the selection
			for (int i=0;i<iLen;i++)
				iSelected[i]--;
			m_pDimensionsList.setSelectedIndices(iSelected);
		}
		
		// Check the move down stuff
		if (e.getActionCommand().equals("Move selected axis down")) {

			int[] iSelected = m_pDimensionsList.getSelectedIndices();
			
			// Exit if empty
			int iLen = iSelected.length;
			if (iLen==0)
				return;
			// Exit if the last selected entry equals "m_pOrder.length-1"
			if (iSelected[iLen-1]==m_pOrder.length-1)
				return;
			
			// Otherwhise... (from the last selected entry, so adjacent entries keep their order)
			for (int i=iLen-1;i>=0;i--) {
				// First swap the order
				int iIndex = iSelected[i];
				// Moving down runs from the last selected row upwards. Going the other way, a
				// selected row would be swapped into the next selected row's slot and then moved
				// again.
				int iOrder = m_pOrder[iIndex];				
				m_pOrder[iIndex] = m_pOrder[iIndex+1];
				m_pOrder[iIndex+1] = iOrder;

				// But next
				boolean bVisible = m_pVisible[iIndex];
				m_pVisible[iIndex] = m_pVisible[iIndex+1];
				m_pVisible[iIndex+1] = bVisible;
				
				// And fliped
				boolean bFlip = m_pFlip[iIndex];
				m_pFlip[iIndex] = m_pFlip[iIndex+1];
				m_pFlip[iIndex+1] = bFlip;
			}
			
			// Get the dimension names
			String[] sNames = m_pData.getDimensionNames();
			int iLength = sNames.length;
			String[] sOrderedNames = new String[iLength];
			for (int i=0;i<iLength;i++) {
				sOrderedNames[i] = sNames[m_pOrder[i]];
			}
			
			// Update the List
			m_pDimensionsList.setListData(sOrderedNames);
			
			// Get the selection
			for (int i=0;i<iLen;i++)
				iSelected[i]++;
			m_pDimensionsList.setSelectedIndices(iSelected);
		}
		
		
		// Check the show all button
		if (e.getActionCommand().equals("Show all axis")) {
			for (int i=0;i<m_iDimNum;i++)
				m_pVisible[i] = true;
		}

		
		// Call the listener stuff
		this.axisManagementChanged();
	}

	
	// ########################################################################
	// ####################### IMPLEMENTATION OF ListSelectionListener ########
	// ########################################################################
	public void valueChanged(ListSelectionEvent e) {
		int[] iSelected = m_pDimensionsList.getSelectedIndices();
		
		// With no row selected, the per-axis checkboxes are disabled, so their actions never run
		// on an empty selection.
		if (iSelected.length==0) {
			m_pFlipCheckbox.setEnabled(false);
			m_pVisibleCheckbox.setEnabled(false);
			return;
		}
		
		m_pFlipCheckbox.setEnabled(true);
		m_pVisibleCheckbox.setEnabled(true);
		
		// CHeck the first selected entry
		if (m_pFlip[iSelected[0]])
			m_pFlipCheckbox.setSelected(true);
		else
			m_pFlipCheckbox.setSelected(false);
		
		if (m_pVisible[iSelected[0]])
			m_pVisibleCheckbox.setSelected(true);
		else
			m_pVisibleCheckbox.setSelected(false);		
	}
}
