/*
 * Lets the user pick a robustness percentage and a set of dimensions, then computes robust and
 * classic Mahalanobis distances for every data entry and hands both to the outlier-detection
 * frame. The constructor stacks three panels built by the create methods, and the slider and text
 * field keep each other in step through stateChanged and robustnessTextField_actionPerformed.
 * Nothing is computed until the button calls finishDistanceCalculation. That method reads the list
 * selection and slider value at that moment, passes the results to the OutlierDetectionFrame,
 * shows that frame and hides this one.
 */
package view;

import data.Data;

import java.awt.AWTEvent;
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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
 * Frame for setting the robustness parameters for robust distances.
 */
public class RobustDistanceFrame extends JFrame implements WindowListener, ActionListener, ChangeListener, ListSelectionListener, GlobalConstants
{
    /**
     * Holds the robustness percentage h, limited to 50..100; its value divided by 100 is the
     * fraction passed to the robust covariance estimate.
     */
    private JSlider m_pRobustnessSlider;
    /**
     * Mirror of the slider shown as "NN %"; typing a whole number and pressing Enter moves the
     * slider.
     */
    private JTextField m_pRobustnessTextField;

    private JButton  m_pSaveButton;

    private Data m_pData;

    /**
     * Holds the dimension names without "Degree Of Interest"; its selection decides which value
     * arrays enter the distance calculation.
     */
    private JList m_pDimensionsList;

    /**
     * Receives both distance arrays and is made visible once the calculation finishes.
     */
    private OutlierDetectionFrame m_pOutlierDetectionFrame;

    /**
     * Generates the frame.
     * @param data Handle for the data
     * @param OutlierDetectionFrame Frame that receives and shows the calculated distances
     */
    public RobustDistanceFrame(Data data, OutlierDetectionFrame OutlierDetectionFrame)
    {
        super();

        m_pData = data;
        m_pOutlierDetectionFrame = OutlierDetectionFrame;

        setResizable(true);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setSize(new Dimension(500, 400));
        this.setTitle("Outlier Detection: Robust Distance");

        // Registered so that windowClosing hides the frame.
        addWindowListener(this);

        // get container
        Container pContentPane = this.getContentPane();

        // create layout, constraints (used by add components) and set it as layout manager of container
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for all three panels; GridBagLayout.setConstraints
        // stores a copy, so changing it afterwards does not affect panels already set.
        GridBagConstraints c = new GridBagConstraints();
        pContentPane.setLayout(gridbag);

        //create robustness parameter panel
        JPanel pRobustParamsPanel = createRobustParamsPanel();

        //create distance panel
        JPanel pDistanceParamsPanel = createDistanceParamsPanel();

        //create buttons panel
        JPanel pButtonPanel = createButtonPanel();

        // add components
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.ipadx = 50;
        c.insets = new Insets(5, 5, 5, 5);  // 5px padding to all sides of component
        // REMAINDER ends the row after each panel, so the three panels stack vertically, each
        // filling the width; weighty stays 0, so extra height is not handed to them.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pRobustParamsPanel, c);
        pContentPane.add(pRobustParamsPanel);

        gridbag.setConstraints(pDistanceParamsPanel, c);
        pContentPane.add(pDistanceParamsPanel);

        gridbag.setConstraints(pButtonPanel, c);
        pContentPane.add(pButtonPanel);
    }

    /**
     * Creates the robustness parameters panel
     */
    private JPanel createRobustParamsPanel()
    {
        // robustness parameters
        JPanel pRobustParamsPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        pRobustParamsPanel.setLayout(gridbag);
        pRobustParamsPanel.setBorder(new TitledBorder("Robustness parameter"));

        JLabel pRobustnessLabel = new JLabel("Percentage of data (h) for robust estimate");
        JLabel pRobustnessLabelMin = new JLabel("50 %");
        JLabel pRobustnessLabelMax = new JLabel("100 %");
        pRobustnessLabelMax.setHorizontalAlignment(SwingConstants.RIGHT);

        // Range 50 to 100 with initial value 50, matching the text field's initial "50 %" and the
        // min and max labels.
        m_pRobustnessSlider = new JSlider(50, 100, 50);
        m_pRobustnessSlider.setEnabled(true);
        m_pRobustnessSlider.addChangeListener(this);

        m_pRobustnessTextField = new JTextField("50 %");
        m_pRobustnessTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        m_pRobustnessTextField.setEnabled(true);
        // Two listeners get Enter from this field: this frame's actionPerformed, which does
        // nothing, and the anonymous one below, which does the parsing.
        m_pRobustnessTextField.addActionListener(this);
        m_pRobustnessTextField.addActionListener(new ActionListener()
                                                      {
                                                          public void actionPerformed(java.awt.event.ActionEvent e)
                                                          {
                                                              robustnessTextField_actionPerformed(e);
                                                          }
                                                      }
                                                     );

        // Insert components
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.ipadx = 50;
        c.insets = new Insets(5, 5, 5, 5);  // 5px padding to all sides of component
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pRobustnessLabel, c);
        pRobustParamsPanel.add(pRobustnessLabel);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(m_pRobustnessSlider, c);
        pRobustParamsPanel.add(m_pRobustnessSlider);

        // Third row holds the min label, text field and max label; only the text field has weightx
        // 0, so the two labels share the extra width and the field keeps its preferred width plus
        // ipadx.
        c.gridwidth = 1;
        c.weightx = 1.0;
        gridbag.setConstraints(pRobustnessLabelMin, c);
        pRobustParamsPanel.add(pRobustnessLabelMin);

        c.weightx = 0;
        gridbag.setConstraints(m_pRobustnessTextField, c);
        pRobustParamsPanel.add(m_pRobustnessTextField);

        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pRobustnessLabelMax, c);
        pRobustParamsPanel.add(pRobustnessLabelMax);

        return pRobustParamsPanel;
    }

    /**
     * Creates the distance parameters panel
     */
    private JPanel createDistanceParamsPanel()
    {
        JPanel pDistanceParamsPanel = new JPanel();
        pDistanceParamsPanel.setLayout(new FlowLayout());
        pDistanceParamsPanel.setBorder(new TitledBorder("PCA parameters"));

        // The local variable is reassigned to a shorter array if the filter below finds a match;
        // the array returned by Data is not written to.
        String[] dimensions = m_pData.getDimensionNames();

        int dimCount = dimensions.length;

        // remove Degree of Interest
        for(int i=0; i<dimCount; i++)
        {
            // Only the first entry named exactly "Degree Of Interest" is removed, because of the
            // break. Example: [A, Degree Of Interest, B] with i = 1 copies position 0 from index
            // 0, then offset becomes 1, so index 2 goes to position 1, giving [A, B].
            if(dimensions[i].equals("Degree Of Interest"))
            {
                String[] newDimensions = new String[dimCount-1];
                int offset = 0;

                for(int j=0; j<dimCount-1; j++)
                {
                    if(j==i)
                        offset = 1;

                    newDimensions[j] = dimensions[j+offset];
                }

                dimensions = newDimensions;
                dimCount--;

                break;
            }
        }

        // A JList's default selection mode allows several indices, which finishDistanceCalculation
        // needs.
        m_pDimensionsList = new JList(dimensions);

        m_pDimensionsList.addListSelectionListener(this);

        // Dimension list panel
        JScrollPane pDimensionsListPanel = new JScrollPane(m_pDimensionsList);
        // Fixed at 200 by 100 pixels, so longer name lists scroll instead of growing the panel.
        pDimensionsListPanel.setPreferredSize(new Dimension(200, 100));
        pDimensionsListPanel.setMinimumSize(new Dimension(200, 100));
        pDimensionsListPanel.setMaximumSize(new Dimension(200, 100));

        pDistanceParamsPanel.add(pDimensionsListPanel);

        return pDistanceParamsPanel;
    }

    /**
     * Creates the button panel
     */
    private JPanel createButtonPanel()
    {
        JPanel pButtonPanel = new JPanel();
        pButtonPanel.setLayout(new FlowLayout());
        // Pressing it runs finishDistanceCalculation.
        m_pSaveButton = new JButton("Calculate distance");
        m_pSaveButton.addActionListener(  new ActionListener()
                                          {
                                           public void actionPerformed(java.awt.event.ActionEvent e)
                                           {finishDistanceCalculation();}
                                          });
        pButtonPanel.add(m_pSaveButton);

        return pButtonPanel;
    }

    /**
     * Also registered on the robustness text field, but takes no action; the anonymous listener on
     * that field does the work.
     */
    public void actionPerformed(ActionEvent e)
    {

    }

    private void robustnessTextField_actionPerformed(ActionEvent e)
    {
        int iRobustness = 50;

        try
        {
            // Only a bare integer parses; text with the " %" suffix or letters throws and reaches
            // the catch, which rewrites the field from the slider. Examples: "80" moves the slider
            // to 80, "30" is clamped to 50, "120" to 100.
            iRobustness = Integer.parseInt(m_pRobustnessTextField.getText());

            if(iRobustness < 50)
            {
                iRobustness = 50;
                m_pRobustnessTextField.setText("50 %");
            }

            if(iRobustness > 100)
            {
                iRobustness = 100;
                m_pRobustnessTextField.setText("100 %");
            }

            // A changed slider value fires stateChanged, which rewrites the field as "NN %"; if
            // the value is the same, no event fires and the typed text stays.
            m_pRobustnessSlider.setValue(iRobustness);
        } catch (Exception error)
        {
            m_pRobustnessTextField.setText(m_pRobustnessSlider.getValue() + " %");
        }
    }

    /**
     * Selection changes need no handling; the selection is read when the button is pressed.
     */
    public void valueChanged(ListSelectionEvent e)
    {
    }

    public void stateChanged(ChangeEvent e)
    {
        // Runs for dragging as well as for setValue from the text field handler, keeping the field
        // in step either way.
        m_pRobustnessTextField.setText(m_pRobustnessSlider.getValue() + " %");
    }

    // WindowListener
    public void windowClosing(WindowEvent e)
    {
        // hide the frame instead of disposing it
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
     * Finishes the distance calculation
     */
    private void finishDistanceCalculation()
    {
        // Fewer than two selected dimensions, including none, only shows an error dialog and
        // leaves this frame open.
        if (m_pDimensionsList.getSelectedIndices().length <= 1)
           JOptionPane.showMessageDialog(this, "At least 2 dimensions for calculating the location and spread of the data have to be selected.", "Error", JOptionPane.ERROR_MESSAGE);
        else
        {
            // *****************************************************************
            // Generate the data structures
            // *****************************************************************

            // get selected dimensions
            Object[] selected = m_pDimensionsList.getSelectedValues();

            int dimCount = selected.length;
            String thedim;

            // get values of dimensions
            float dim[][] = new float[dimCount][m_pData.getEntryNum()];

            // Each row of dim is one selected dimension and each column one data entry; every row
            // is replaced by the array Data returns for that name.
            for(int i=0; i < dimCount; i++)
            {
             // The cast holds because the list was built from a String array.
             thedim = (String)selected[i];

                // get actual dimension
                dim[i] = m_pData.getDimensionValues(thedim);
            }

            // calculate distance measure
            CovarianceCalculator covCalculator = new CovarianceCalculator();
            // Dividing by 100f gives a float fraction, e.g. slider 75 gives 0.75. Java evaluates
            // arguments left to right, so getMeanVector runs after robustCovarianceMatrix and
            // reads the mean covCalculator holds after that call.
            float fMDistArray[] = DistanceCalculator.getMahalanobisDistancesAsFloatArray(dim, covCalculator.robustCovarianceMatrix(m_pRobustnessSlider.getValue()/100f, dim), covCalculator.getMeanVector());
            // Same order for the classic estimate: the covariance is computed first, then the mean
            // vector is read from covCalculator.
            float fClassicMDistArray[] = DistanceCalculator.getMahalanobisDistancesAsFloatArray(dim, covCalculator.classicCovarianceMatrix(dim), covCalculator.getMeanVector());

            // *****************************************************************
            // Set values and show the main frame
            // *****************************************************************
                 m_pOutlierDetectionFrame.setDistances(fMDistArray, fClassicMDistArray, dimCount);
                 // Shown only after setDistances has given it both arrays and the dimension count.
                 m_pOutlierDetectionFrame.setVisible(true);

                 // Hidden rather than disposed, so the slider and selection keep their values if
                 // the frame is shown again.
                 this.setVisible(false);
        }
    }
}
