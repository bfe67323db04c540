package application;

import data.CSVIO;
import data.Data;
import data.FloatDataDimension;
import data.SelectionList;

import gui.FileDialogHelpers;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import listeners.IDataSubsetListener;

import view.AxisManagementFrame;
import view.ClusteringFrame;
import view.ColoringFrame;
import view.DistanceFrame;
import view.ImageExportFrame;
import view.OutlierDetectionFrame;
import view.OutlierDetectionInteraction;
import view.OutlierDetectionView;
import view.PCAFrame;
import view.ParCoordSelectionInteraction;
import view.ParCoordView;
import view.RobustDistanceFrame;
import view.ScatterplotFrame;
import view.ScatterplotSelectionInteraction;
import view.ScatterplotView;

/**
 * A Mainframe showing a parallel coordinates view.
 * The main window has a menu bar for loading, saving data and
 * showing the several views the user can select.
 * The Mainframe also controls the data set that's currently in view.
 *
 */
public class Mainframe extends JFrame implements WindowListener, ActionListener, KeyListener, IDataSubsetListener {
  //Data set the whole application is working at at that moment
  private Data m_pDataset;
  /**
   * Original data set kept while the user works on a cropped subset, so "Reset data set" can
   * restore it. Null means no crop is active and m_pDataset is already the whole set.
   */
  private Data m_pWholeDataset;

  //Parallel coordinates view currently in view
  private ParCoordView m_pParCoordView;

  //Selection list of the currently loaded data set
  private SelectionList m_pSelectionList;

  //Frame for selecting the color scheme
  private ColoringFrame m_pColoringFrame;

  //Frame for clustering
  private ClusteringFrame m_pClusteringFrame;

  //Frame for axis management
  private AxisManagementFrame m_pAxisManagementFrame;

  //Frame for exporting the parallel coordinates view as image
  private ImageExportFrame m_pImageExportFrame;

  //Frame for principal component analysis
  private PCAFrame m_pPCAFrame;

  //Frame for distance measurements
  private DistanceFrame m_pDistanceFrame;

  //Frame for showing a scatterplot
  private ScatterplotFrame m_pScatterplotFrame;

  //Frame for outlier detection
  private OutlierDetectionFrame m_pOutlierDetectionFrame;

  //Frame for the distances of the outlier detection
  private RobustDistanceFrame m_pRobustDistanceFrame;

  //Construct the frame
  public Mainframe() {
    this.setResizable(true);
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    this.setSize(new Dimension(805, 700));
    this.setTitle("Parallel Coordinates");
    this.addWindowListener(this);
    this.addKeyListener(this);
    this.getContentPane().setLayout(new BorderLayout());

    //Menu "File": Open, Save selected items, Export image
    JMenu fileMenu = new JMenu("File");

    JMenuItem loadItem = new JMenuItem("Open");
    loadItem.addActionListener(this);
    fileMenu.add(loadItem);

    JMenuItem saveSelectedItem = new JMenuItem("Save selected items");
    saveSelectedItem.addActionListener(this);
    fileMenu.add(saveSelectedItem);

    JMenuItem exportParCoord = new JMenuItem("Export image");
    exportParCoord.addActionListener(this);
    fileMenu.add(exportParCoord);

    //Menu "Applications": 2D Scatterplot, Outlier detection
    JMenu applicationsMenu = new JMenu("Applications");

    JMenuItem scatterplotMenu = new JMenuItem("2D Scatterplot");
    scatterplotMenu.addActionListener(this);
    applicationsMenu.add(scatterplotMenu);

    JMenuItem outlierDetection = new JMenuItem("Outlier detection");
    outlierDetection.addActionListener(this);
    applicationsMenu.add(outlierDetection);

    //Menu "View": Coloring, Axis management
    JMenu viewMenu = new JMenu("View");

    JMenuItem coloringMenu = new JMenuItem("Coloring");
    coloringMenu.addActionListener(this);
    viewMenu.add(coloringMenu);

    JMenuItem axismanagement = new JMenuItem("Axis management");
    axismanagement.addActionListener(this);
    viewMenu.add(axismanagement);

    //Menu "Tools": Clustering, PCA, Distances
    JMenu toolsMenu = new JMenu("Tools");

    JMenuItem clustering = new JMenuItem("Clustering");
    clustering.addActionListener(this);
    toolsMenu.add(clustering);

    JMenuItem pca = new JMenuItem("Principal Component Analysis");
    pca.addActionListener(this);
    toolsMenu.add(pca);

    JMenuItem distance = new JMenuItem("Distances");
    distance.addActionListener(this);
    toolsMenu.add(distance);

    //Add menus to the menu bar
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(applicationsMenu);
    menuBar.add(viewMenu);
    menuBar.add(toolsMenu);
    this.setJMenuBar(menuBar);

    //No Parallel coordinates view at start
    m_pParCoordView = null;
    // Must be null before the first setNewData, so the first crop records the loaded data as the
    // whole set.
    m_pWholeDataset = null;

    File irisData = new File("data/iris.csv");
    Data iris = CSVIO.readCSVFile(irisData);
    // The frame starts with the bundled iris file shown. If that file can't be read and the reader
    // returns null, setNewData returns early, and every frame field stays null until a file is
    // opened; until then only Open does something.
    setNewData(iris, null);
  }

  /**
   * Handles the events coming from the several menu items of the
   * main window.
   */
  public void actionPerformed(ActionEvent e) {
    File outputFile = null;
    
    if (m_pDataset == null && !e.getActionCommand().equals("Open"))
      return;

    // Items are told apart by their label text, so renaming a menu item also requires changing the
    // matching string here.
    if (e.getActionCommand().equals("2D Scatterplot"))
      m_pScatterplotFrame.setVisible(true);
    
    else if (e.getActionCommand().equals("Outlier detection"))
      m_pRobustDistanceFrame.setVisible(true);

    else if (e.getActionCommand().equals("Coloring"))
      m_pColoringFrame.setVisible(true);

    else if (e.getActionCommand().equals("Axis management"))
      m_pAxisManagementFrame.setVisible(true);
    
    else if (e.getActionCommand().equals("Clustering"))
      m_pClusteringFrame.setVisible(true);
    
    else if (e.getActionCommand().equals("Principal Component Analysis"))
      m_pPCAFrame.setVisible(true);
    else if (e.getActionCommand().equals("Distances"))
      m_pDistanceFrame.setVisible(true);
    
    else if (e.getActionCommand().equals("Open")) {
      outputFile = FileDialogHelpers.showOpenFileDialog(FileDialogHelpers.getDataFileChooser(), this);

      if (outputFile != null) {
        Data pData = CSVIO.readCSVFile(outputFile);
        if (pData == null) {
          JOptionPane.showMessageDialog(this, "The file could not be read.", "Error",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        // A fresh selection list is built because the old one belongs to a different set of items.
        setNewData(pData, null);
        
        //delete whole data set
        m_pWholeDataset = null;
      }
    }

    else if (e.getActionCommand().equals("Save selected items")) {
      //Save only the selected items as CSV
      outputFile = FileDialogHelpers.showSaveFileDialog(FileDialogHelpers.getDataFileChooser(), this);

      // Writes only the items whose local DOI at index 0 marks them as selected.
      if (outputFile != null)
        CSVIO.writeCSVFileByDOI(outputFile, m_pDataset, m_pSelectionList.getLocalDOI(0));
    }

    else if (e.getActionCommand().equals("Export image")) {
      outputFile = FileDialogHelpers.showSaveFileDialog(FileDialogHelpers.getImageFileChooser(), this);

      if (outputFile != null) {
        // The main window is disabled while the export frame is open. Re-enabling it is left to
        // the export frame, which receives this frame in its constructor.
        m_pImageExportFrame.setVisible(true);
        m_pImageExportFrame.setOutputFile(outputFile);
        m_pImageExportFrame.setExportable(m_pParCoordView);
        this.setEnabled(false);
      }
    }
  }
  
  //Will be called, if a new set of data gets loaded/visualized
  private void setNewData(Data data, SelectionList pPreviousList) {
    // Null data (e.g. an unreadable file) leaves the current data set and all frames unchanged.
    if (data == null)
      return;
    
    m_pDataset = data;

    if (m_pParCoordView != null) {
      // The old view is removed first, or the new one would be added beside it in the content
      // pane.
      remove(m_pParCoordView);
    }
    
    //Creates, if necessary, a Selection list
    if(pPreviousList == null) {
    	m_pSelectionList = new SelectionList(m_pDataset);
    } else {
    	// Reusing the given list keeps the current selection and its listeners across a data set
    	// change. setData then rebinds the list to the new items.
    	m_pSelectionList = pPreviousList;
    	m_pSelectionList.setData(m_pDataset);
    }
    
    m_pParCoordView = new ParCoordView(600, 300, m_pSelectionList);
    m_pParCoordView.setLocation(20, 20);
    m_pParCoordView.setData(m_pDataset);
    
    //Sets the interaction and who should listen
    Vector<IDataSubsetListener> myListeners = new Vector<IDataSubsetListener>();
    // All three interactions report subset changes (crop/reset) back to this frame through this
    // shared list.
    myListeners.add(this);
    
    ParCoordSelectionInteraction parCoordSelection = 
    	new ParCoordSelectionInteraction(myListeners, m_pParCoordView, m_pSelectionList);
    
    m_pParCoordView.setInteraction(parCoordSelection);
    this.add(m_pParCoordView);

    //create coloring frame and connect all necessary listeners
    m_pColoringFrame = new ColoringFrame(m_pDataset.getDimensionNames());
    // Every tool frame is rebuilt on each new data set, because each one is constructed around
    // that set's dimensions. References held to earlier frames become stale.
    m_pDataset.addDataSetListener(m_pColoringFrame);
    m_pSelectionList.addSelectionListListener(m_pColoringFrame);
    m_pColoringFrame.addColoringListener(m_pParCoordView);
    
    //create clustering frame
    m_pClusteringFrame = new ClusteringFrame(m_pDataset);
    
    //create axis management frame
    m_pAxisManagementFrame =
      new AxisManagementFrame(m_pDataset);
    m_pDataset.addDataSetListener(m_pAxisManagementFrame);
    m_pAxisManagementFrame.addAxisManagementListener(m_pParCoordView);

    //create ImageExportFrame
    m_pImageExportFrame = new ImageExportFrame(m_pParCoordView, this);
    
    //create PCAFrame
    m_pPCAFrame = new PCAFrame(m_pDataset);
    
    //create DistanceFrame
    m_pDistanceFrame = new DistanceFrame(m_pDataset);
    
    //create scatterplot and outlier detection views
    ScatterplotView scatterplotView = new ScatterplotView(400, 400, m_pSelectionList);
    scatterplotView.setData(m_pDataset);
    
    ScatterplotSelectionInteraction scatterSelection = 
    	new ScatterplotSelectionInteraction(myListeners, scatterplotView, m_pSelectionList);
    
    scatterplotView.setInteraction(scatterSelection);
    
    m_pScatterplotFrame = new ScatterplotFrame(scatterplotView, m_pDataset.getDimensionNames());
    m_pDataset.addDataSetListener(m_pScatterplotFrame);
    m_pColoringFrame.addColoringListener(scatterplotView);
    
    OutlierDetectionView outlierView = new OutlierDetectionView(400, 400);
    outlierView.setData(m_pDataset);
    
    OutlierDetectionInteraction outlierSelView =
    	new OutlierDetectionInteraction(myListeners, outlierView);
    outlierView.setInteraction(outlierSelView);
    
    m_pOutlierDetectionFrame = new OutlierDetectionFrame(outlierView);
    m_pColoringFrame.addColoringListener(outlierView);
    m_pRobustDistanceFrame = new RobustDistanceFrame(m_pDataset, m_pOutlierDetectionFrame);
    
    m_pParCoordView.revalidate();
    m_pParCoordView.repaint();
    
    //always start with a "normal" selection
    m_pSelectionList.fireSelectionListChanged();
  }   
  
  /**
   * Sets the selected data as new data set.
   * 
   * Should be called through the parallel coordinates view 
   * (via an IDataSubsetListener) if the user presses the button 
   * "Crop data set" and new data is selected 
   * (that means, that CTRL was not pressed during seleciton).
   * All items with a global DOI above 0 are used in the new data set.
   */
  public void setSelectedDataAsData() {
	  //remember the whole data set if not already done
	  if (m_pWholeDataset == null)
		  m_pWholeDataset = m_pDataset;
	  
	  // DOI is used for selected or not. Values >0 are high index of interest.
	  float[] DOI = m_pSelectionList.getGlobalDOI();
	  // Items with a DOI above 0 are kept; exactly 0 counts as not selected.
	  float threshold = 0;

	  // The DOI array is taken to have one entry per item. Each dimension's value array is indexed
	  // by that same item position.
	  int newDimSize = DOI.length;
	  int newDataSize = 0;
	  
	  // The first pass counts kept items so each new dimension array can be sized exactly. With
	  // 150 items of which 50 have a DOI > 0, every new dimension holds 50 values.
	  for (float currentDOI : DOI) {
		  if (currentDOI > threshold)
			  newDataSize++;
	  }
	  // The kept items stay in their original order in every dimension, so rows stay aligned
	  // across dimensions.
	  Data newData = new Data();
	  int numDimensions = m_pDataset.getDimNumber();
	  for (int dimIndex = 0; dimIndex < numDimensions; dimIndex++) {
		  float[] olddimension = m_pDataset.getDimensionValues(dimIndex);
		  float[] newDimension = new float[newDataSize];
		  int dimCounter = 0;

		  for (int i = 0; i < newDimSize; i++) {
			  if (DOI[i] > threshold) {
				  newDimension[dimCounter] = olddimension[i];
				  dimCounter++;
			  }
		  }

		  newData.addDimension(new FloatDataDimension(newDimension, 
				  m_pDataset.getDimensionName(dimIndex)));
	  }

	  //DOI on the Outlier Dimension are now different and no
	  //longer available, so close the frame before setNewData replaces it
	  m_pOutlierDetectionFrame.setVisible(false);

	  // The selection list is not passed on, because its entries refer to positions in the old,
	  // larger set.
	  setNewData(newData, null);
  }
  
  /**
   * Sets the selected data as new data set.
   * 
   * Should be called through the parallel coordinates view 
   * (via an IDataSubsetListener) if the user presses the button 
   * "Crop data set" and new data is selected 
   * (that means, that CTRL was not pressed during seleciton).
   * 
   * @param boolToUse all items with a value above 0 are used in the new
   *        data set; if null, the global selection is used
   */
  public void setSelectedDataAsData(float[] boolToUse) {

	  //delegate to no-parameter version
	  if (boolToUse == null) {
		  // A null mask falls back to the global selection, which closes the outlier frame too.
		  setSelectedDataAsData();
		  return;
	  }
	  
	  //remember the whole data set if not already done
	  if (m_pWholeDataset == null)
		  m_pWholeDataset = m_pDataset;

	  // Same filtering as the global version, but driven by the caller's mask, which must have one
	  // entry per item.
	  int newDimSize = boolToUse.length;
	  int newDataSize = 0;
	  
	  for (float currentDOI : boolToUse) {
		  if (currentDOI > 0)
			  newDataSize++;
	  }
	  Data newData = new Data();
	  int numDimensions = m_pDataset.getDimNumber();
	  for (int dimIndex = 0; dimIndex < numDimensions; dimIndex++) {
		  float[] olddimension = m_pDataset.getDimensionValues(dimIndex);
		  float[] newDimension = new float[newDataSize];
		  int dimCounter = 0;

		  for (int i = 0; i < newDimSize; i++) {
			  if (boolToUse[i] > 0) {
				  newDimension[dimCounter] = olddimension[i];
				  dimCounter++;
			  }
		  }

		  newData.addDimension(new FloatDataDimension(newDimension, 
				  m_pDataset.getDimensionName(dimIndex)));
	  }

	  //DOI on the Outlier Dimension are now different and no
	  //longer available, so close the frame before setNewData replaces it
      m_pOutlierDetectionFrame.setVisible(false);

	  // Once the selection has been applied, an empty mask gives a data set with zero items in
	  // every dimension.
	  setNewData(newData, null);
  }

  /**
   * Resets the whole data set.
   * 
   * Should be called through the parallel coordinates view 
   * (via an IDataSubsetListener) if the user presses the button 
   * "Reset data set".
   */
  public void resetWholeDatasetAsData() {
	  //exchange data sets if necessary
	  if (m_pWholeDataset != null)
		  setNewData(m_pWholeDataset, m_pSelectionList);

	  //there's no data for now, force new selection
	  m_pWholeDataset = null;
  }

  //Will be called from the parallel coordinates view, if the user
  //presses (e.g.) CTRL. This forces the parallel coordinates view
  //to generate a new global selection, i.e. selected areas will be
  //combined with previously selected areas.
  public void keyPressed(KeyEvent e) {
    // Only CTRL turns combining on, and only releasing CTRL turns it off.
    if(e.getKeyCode() == KeyEvent.VK_CONTROL && m_pParCoordView != null) {
    	m_pParCoordView.setControlPressed(true);
    }
  }
  
  public void keyReleased(KeyEvent e) {
	  if(e.getKeyCode() == KeyEvent.VK_CONTROL && m_pParCoordView != null)
		  m_pParCoordView.setControlPressed(false);
  }

  public void keyTyped(KeyEvent e) {

  }
  
  //Overrided so we can exit when window is closed
  public void windowClosing(WindowEvent e) {
    // Ends the whole JVM, so any open tool frames close with it.
    System.exit(0);
  }

  public void windowGainedFocus(WindowEvent e) {
  }
  public void windowClosed(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
}
