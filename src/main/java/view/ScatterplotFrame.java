/*
 * Shows a scatterplot view with a dropdown for each axis and a File menu for image export.
 * Choosing an entry in either AWT Choice passes its index to the view through setXAxis or
 * setYAxis. When the data set's dimensions change, dimensionNumberChanged refills both dropdowns,
 * keeping each selection by name and otherwise falling back to the first entry and updating the
 * view. The export menu asks for a file and, if one is chosen, opens the ImageExportFrame with
 * that file and the view and disables this frame.
 */
package view;

import data.Data;

import gui.FileDialogHelpers;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import listeners.IDataSetListener;

/**
 * Basic frame for displaying a scatterplot
 */
public class ScatterplotFrame extends JFrame implements WindowListener, ActionListener, KeyListener, IDataSetListener
{
    // Components
    private ScatterplotView m_pScatterplotView;
    /**
     * Entries are in the same order as the dimension names given to the constructor or by Data,
     * since only the selected index reaches the view.
     */
    private Choice          m_pXDimChoice;
    private Choice          m_pYDimChoice;

    // Menu
    private JMenu     m_pFileMenu;
    /**
     * Compared with the event source in actionPerformed to recognize an export request.
     */
    private JMenuItem m_pImageExportMenu;

    // Image export
    private ImageExportFrame m_pImageExportFrame;

    /**
     * Generates the frame.
     */
    public ScatterplotFrame(ScatterplotView ScatterplotView, String[] dimensions)
    {
        setResizable(true);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setSize(new Dimension(805, 700));
        this.setTitle("2D Scatterplot");

        addWindowListener(this);
        addKeyListener(this);

        // get container
        Container pContentPane = this.getContentPane();

        // we set the layout to BorderLayout
        pContentPane.setLayout(new BorderLayout());

        m_pScatterplotView = ScatterplotView;
        // Created once with the view and this frame, then reused for every export.
        m_pImageExportFrame = new ImageExportFrame(m_pScatterplotView, this);

        // create and add panel containing dropdowns for dimension
        JPanel pDimensionChoicePanel = createDimensionPanel(dimensions);

        pContentPane.add(m_pScatterplotView, BorderLayout.CENTER);
        pContentPane.add(pDimensionChoicePanel, BorderLayout.SOUTH);

        // Image export menu
        m_pFileMenu = new JMenu("File");
        m_pImageExportMenu = new JMenuItem("Export image");
        m_pImageExportMenu.addActionListener(this);
        m_pFileMenu.add(m_pImageExportMenu);

        // Menu bar
        JMenuBar pMenuBar = new JMenuBar();
        pMenuBar.add(m_pFileMenu);

        setJMenuBar(pMenuBar);
    }

    private JPanel createDimensionPanel(String[] dimensions)
    {
        JPanel pDimensionChoicePanel = new JPanel();
        pDimensionChoicePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        JLabel pXDimLabel = new JLabel("Dimension on X axis: ");
        JLabel pYDimLabel = new JLabel("Dimension on Y axis: ");
        m_pXDimChoice = new Choice();
        m_pYDimChoice = new Choice();

        // A null array leaves both dropdowns empty.
        if (dimensions != null)
        {
            int iDimensionsNum = dimensions.length;

            for (int i = 0; i < iDimensionsNum; i++)
            {
                m_pXDimChoice.add(dimensions[i]);
                m_pYDimChoice.add(dimensions[i]);
            }

            // With two or more names, X starts on the first and Y on the second dimension; with
            // one name both show it, because an AWT Choice selects its first added item.
            if (iDimensionsNum > 1)
            {
                m_pXDimChoice.select(0);
                m_pYDimChoice.select(1);
            }
        }

        // Item events come only from user selection; Choice.select sends none, so code that calls
        // select must update the view itself.
        m_pXDimChoice.addItemListener( new ItemListener()
                                       {
                                        public void itemStateChanged (ItemEvent e)
                                        {xDim_ItemListener();}
                                       }
                                      );

        m_pYDimChoice.addItemListener( new ItemListener()
                                       {
                                        public void itemStateChanged (ItemEvent e)
                                        {yDim_ItemListener();}
                                       }
                                      );

        pDimensionChoicePanel.add(pXDimLabel);
        pDimensionChoicePanel.add(m_pXDimChoice);
        pDimensionChoicePanel.add(pYDimLabel);
        pDimensionChoicePanel.add(m_pYDimChoice);

        return pDimensionChoicePanel;
    }

    /**
     * Selects a specific DimName in the ChoiceXDim to draw
     */
    private void xDim_ItemListener()
    {
        // Passes the index, not the name, so the view's axis numbering must match the order of
        // entries in the dropdown.
        m_pScatterplotView.setXAxis(m_pXDimChoice.getSelectedIndex());
    }

    /**
     * Selects a specific DimName in the ChoiceYDim to draw
     */
    private void yDim_ItemListener()
    {
        m_pScatterplotView.setYAxis(m_pYDimChoice.getSelectedIndex());
    }

    /**
     * ActionListener
     */
    public void actionPerformed(ActionEvent e)
    {
        // export image
        if (e.getSource().equals(m_pImageExportMenu))
        {
            // A null result, such as a cancelled dialog, leaves everything unchanged.
            File file = FileDialogHelpers.showSaveFileDialog(FileDialogHelpers.getImageFileChooser(), this);
            
            if (file!=null)
            {
                m_pImageExportFrame.setVisible(true);
                m_pImageExportFrame.setOutputFile(file);
                m_pImageExportFrame.setExportable(m_pScatterplotView);
                // Input to this frame is blocked once the export frame has the output file and the
                // view.
                this.setEnabled(false);
            }
        }
    }

    /**
     * KeyListener
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_CONTROL)
        {

        }
    }

    public void keyReleased(KeyEvent k){}
    public void keyTyped   (KeyEvent k){}

    /**
     * WindowListener
     */
    public void windowClosing(WindowEvent e)
    {
        // Hides instead of disposing, so the view and dropdown state stay for reuse.
        setVisible(false);
    }
    public void windowGainedFocus(WindowEvent e){}
    public void windowClosed(WindowEvent e)     {}
    public void windowDeactivated(WindowEvent e){}
    public void windowActivated(WindowEvent e)  {}
    public void windowDeiconified(WindowEvent e){}
    public void windowIconified(WindowEvent e)  {}
    public void windowOpened(WindowEvent e)     {}

    /**
     * IDataSetListener
     */
    public void dimensionValuesChanged(Data pData, String sDimensionName)
    {
        // nothing to do here
    }

    public void dimensionNumberChanged(Data pData, String sDimensionName)
    {
        // A null data set is ignored and the dropdowns keep their entries.
        if (pData == null)
            return;

        String[] sDimensions = pData.getDimensionNames();
        int iDimensionsNum = sDimensions.length;

        // Names are saved before removeAll clears the dropdowns, so the selection can be restored
        // by name even if indices shift.
        String sXDimItem   = m_pXDimChoice.getSelectedItem();
        String sYDimItem   = m_pYDimChoice.getSelectedItem();

        m_pXDimChoice.removeAll();
        m_pYDimChoice.removeAll();

        // add the current dimension names to the choice dropdowns
        for (int i = 0; i < iDimensionsNum; i++)
        {
            m_pXDimChoice.add(sDimensions[i]);
            m_pYDimChoice.add(sDimensions[i]);
        }

        // reselect the previously selected item
        m_pXDimChoice.select(sXDimItem);

        // if item no more in list, set to first one
        if (!m_pXDimChoice.getSelectedItem().equals(sXDimItem))
        {
            // After refilling, the Choice already selects its first added entry, so a name that no
            // longer exists shows up as a mismatch. Example: X was "C" and the new names are [A,
            // B]; select("C") changes nothing, "A" stays selected, so X is set to index 0 and the
            // view is told explicitly, since select sends no item event.
            m_pXDimChoice.select(0);

            // call it
            xDim_ItemListener();
        }

        // same for y
        m_pYDimChoice.select(sYDimItem);

        if (!m_pYDimChoice.getSelectedItem().equals(sYDimItem))
        {
            // Same fallback for Y, which may then end on the same dimension as X.
            m_pYDimChoice.select(0);

            // call it
            yDim_ItemListener();
        }
    }
}
