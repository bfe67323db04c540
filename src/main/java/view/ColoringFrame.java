/*
 * Presents a window where the user chooses how views are colored: either by selection state and
 * degree of interest, or by the values of one dimension. It publishes the resulting IViewColoring
 * to every registered IColoringListener. Swing events from the mode buttons, color panels,
 * transition panels and dimension Choice, together with data and selection-list notifications, all
 * rebuild or mutate m_pCurrentColoring and then call colorPropertiesChanged. Switching modes parks
 * the outgoing coloring in a slot for its mode, so returning to that mode restores it. The last
 * global DOI array is kept so that any selection coloring made later can be primed with it.
 */
package view;

import data.Data;
import data.SelectionList;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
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

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import listeners.IColorPanelListener;
import listeners.IColoringListener;
import listeners.IDataSetListener;
import listeners.ISelectionListListener;
import listeners.ITransitionPanelListener;
import listeners.IViewColoring;

public class ColoringFrame extends JFrame 
    implements  WindowListener,
                ActionListener,
                ItemListener,
                IColorPanelListener,
                ITransitionPanelListener,
                IDataSetListener,
                ISelectionListListener
{
    /**
     * The coloring handed to listeners. It starts as a selection coloring that matches the initial
     * panel colors, and every user change either replaces it or mutates it.
     */
    private IViewColoring m_pCurrentColoring;
    /**
     * Selection coloring parked while dimension mode is shown and restored on switching back. It
     * stays null until the first switch to dimension mode.
     */
    private IViewColoring m_pLatestSelectionColoring;
    /**
     * Dimension coloring parked while selection mode is shown. It is null until the user first
     * leaves dimension mode, so the first switch into that mode builds one from the panels.
     */
    private IViewColoring m_pLatestDimensionColoring;
    /**
     * The global degrees of interest last received, handed on to every new selection coloring.
     */
    private float[] m_pLatestDOI;
    
    // Color selection
    private JPanel                  m_pColorSelectionPanel ;
    /**
     * Built in the constructor but placed in the content pane only when "By dimension" swaps it in
     * for the selection panel.
     */
    private JPanel                  m_pColorDimensionPanel ;
    private ColorPanel              m_pSelectedColorPanel;
    private ColorPanel              m_pNotSelectedColorPanel ;
    private ColorPanel              m_pMinColorPanel;
    private ColorPanel              m_pMaxColorPanel ;
    private TransitionPanel         m_pSelectionTransitionPanel ;
    private TransitionPanel         m_pDimensionTransitionPanel;

    /**
     * The two linear buttons share the action command "Linear transition" and the two advanced
     * ones share "Advanced transition", so actionPerformed checks isSelected on each button to
     * tell which panel a click belongs to.
     */
    private JRadioButton m_pSelectionNormTransRadioButton;
    private JRadioButton m_pDimensionNormTransRadioButton;
    private JRadioButton m_pSelectionAdvancedTransRadioButton;
    private JRadioButton m_pDimensionAdvancedTransRadioButton;
    private JRadioButton            m_pSelectionColoringRadioButton ;
    private JRadioButton            m_pDimensionColoringRadioButton ;

    private Choice                  m_pDimensionChoice ;

    /**
     * Receivers of coloringChanged, notified in registration order.
     */
    private Vector<IColoringListener>        m_pColoringListeners;

    public ColoringFrame(String[] pDimensionNames) {
        this.setResizable(true);
        this.enableEvents(WindowEvent.WINDOW_EVENT_MASK);
        this.addWindowListener(this);
        this.setSize(new Dimension(500, 350));
        this.setTitle("Color properties");

        Container pc = this.getContentPane();
        pc.setLayout(new BorderLayout());

        // Black for unselected and red for selected, the same as the two color panels built below,
        // so the first notification agrees with what the panel shows. The transition starts null
        // while the linear option is preselected.
        m_pCurrentColoring = new SelectionColoring(
            Color.BLACK,
            Color.RED,
            null);
        
        m_pLatestSelectionColoring = null;
        m_pLatestDimensionColoring = null;

        m_pColoringListeners = new Vector<IColoringListener>();

        // All three panels are built before any is shown because the event handlers read fields of
        // both modes whichever mode is active. Only the selection panel goes in at first, matching
        // the preselected "By selection" button.
        JPanel colorTypes = createColorTypesPanel();
        m_pColorSelectionPanel = createColoringBySelectionPanel();
        m_pColorDimensionPanel = createColoringByDimensionPanel(pDimensionNames);
                
        pc.add(colorTypes, BorderLayout.NORTH);
        pc.add(m_pColorSelectionPanel, BorderLayout.CENTER);
    }

    private JPanel createColorTypesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        TitledBorder tb = new TitledBorder("Coloring types");
        panel.setBorder(tb);

        m_pSelectionColoringRadioButton = new JRadioButton("By selection");
        m_pSelectionColoringRadioButton.setSelected(true);
        // A JRadioButton's default action command is its label text, which is what actionPerformed
        // compares against, so changing a label string changes dispatch.
        m_pSelectionColoringRadioButton.addActionListener(this);
        panel.add(m_pSelectionColoringRadioButton);
        m_pDimensionColoringRadioButton = new JRadioButton("By dimension");
        m_pDimensionColoringRadioButton.addActionListener(this);
        panel.add(m_pDimensionColoringRadioButton);

        // Grouping makes the two modes exclusive, so only one of them reports isSelected at a
        // time.
        ButtonGroup colorTypes = new ButtonGroup();
        colorTypes.add(m_pSelectionColoringRadioButton);
        colorTypes.add(m_pDimensionColoringRadioButton);

        return panel;
    }

    private JPanel createColoringBySelectionPanel() {
        JPanel selPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        selPanel.setLayout(gbl);
        TitledBorder tb = new TitledBorder("Coloring by selection");
        selPanel.setBorder(tb);

        // One constraints object is reused for every component. setConstraints stores a copy, so
        // later edits to c affect only the components set after those edits.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 0.1;
        c.insets = new Insets(5, 5, 5, 5);

        JLabel notSelLabel = new JLabel("Color of not selected items: ");
        gbl.setConstraints(notSelLabel, c);
        selPanel.add(notSelLabel);

        m_pNotSelectedColorPanel = new ColorPanel(Color.BLACK);
        m_pNotSelectedColorPanel.addColorPanelListener(this);
        gbl.setConstraints(m_pNotSelectedColorPanel, c);
        selPanel.add(m_pNotSelectedColorPanel);
        JLabel selLabel = new JLabel("Color of selected items: ");
        gbl.setConstraints(selLabel, c);
        selPanel.add(selLabel);
        m_pSelectedColorPanel = new ColorPanel(Color.RED);
        m_pSelectedColorPanel.addColorPanelListener(this);
        // REMAINDER ends the row, so the two labels and two color panels share one row of four
        // cells.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pSelectedColorPanel, c);
        selPanel.add(m_pSelectedColorPanel);
        JLabel linLabel = new JLabel("Color transition for soft selection:");
        c.insets = new Insets(15, 5, 5, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(linLabel, c);
        selPanel.add(linLabel);

        m_pSelectionNormTransRadioButton = new JRadioButton("Linear transition");
        m_pSelectionNormTransRadioButton.setSelected(true);
        m_pSelectionNormTransRadioButton.addActionListener(this);
        c.insets = new Insets(5, 5, 5, 5);
        // Two cells go to the linear button and the rest of the row to the advanced button.
        c.gridwidth = 2;
        gbl.setConstraints(m_pSelectionNormTransRadioButton, c);
        selPanel.add(m_pSelectionNormTransRadioButton);
        m_pSelectionAdvancedTransRadioButton = new JRadioButton("Advanced transition");
        m_pSelectionAdvancedTransRadioButton.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pSelectionAdvancedTransRadioButton, c);
        selPanel.add(m_pSelectionAdvancedTransRadioButton);
        
        ButtonGroup transTypes = new ButtonGroup();
        transTypes.add(m_pSelectionNormTransRadioButton);
        transTypes.add(m_pSelectionAdvancedTransRadioButton);

        m_pSelectionTransitionPanel = new TransitionPanel(Color.BLACK, Color.RED);
        m_pSelectionTransitionPanel.setText("0", "Degree Of Interest (DOI)", "1");
        m_pSelectionTransitionPanel.addTransitionPanelListener(this);
        // The transition preview gets five times the vertical weight of the rows above (0.5
        // against 0.1), so it takes most of any extra height.
        c.weighty = 0.5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pSelectionTransitionPanel, c);
        selPanel.add(m_pSelectionTransitionPanel);

        return selPanel;
    }

    private JPanel createColoringByDimensionPanel(String[] pDimensionNames) {
        JPanel dimPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        dimPanel.setLayout(gbl);
        TitledBorder tb = new TitledBorder("Coloring by dimension");
        dimPanel.setBorder(tb);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.insets = new Insets(5, 5, 5, 5);
        JLabel dimLabel = new JLabel("Dimensions: ");
        c.gridwidth = 2;
        gbl.setConstraints(dimLabel, c);
        dimPanel.add(dimLabel);
        m_pDimensionChoice = new Choice();
        // With null names the Choice stays empty, and getSelectedIndex then yields -1 for any
        // dimension coloring built from it.
        if (pDimensionNames != null)
        {
            int dimensionsNum = pDimensionNames.length;
            for (int i = 0; i < dimensionsNum; i++) {
                m_pDimensionChoice.add(pDimensionNames[i]);
            }
        }
        // Picking another dimension lands in itemStateChanged, which rebuilds the dimension
        // coloring.
        m_pDimensionChoice.addItemListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pDimensionChoice, c);
        dimPanel.add(m_pDimensionChoice);
        JLabel minLabel = new JLabel("Color of minimum value: ");
        c.gridwidth = 2;
        gbl.setConstraints(minLabel, c);
        dimPanel.add(minLabel);
        m_pMinColorPanel = new ColorPanel(Color.BLUE);
        m_pMinColorPanel.addColorPanelListener(this);
        gbl.setConstraints(m_pMinColorPanel, c);
        dimPanel.add(m_pMinColorPanel);
        JLabel maxLabel = new JLabel("Color of maximum value: ");
        gbl.setConstraints(maxLabel, c);
        dimPanel.add(maxLabel);
        m_pMaxColorPanel = new ColorPanel(Color.RED);
        m_pMaxColorPanel.addColorPanelListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pMaxColorPanel, c);
        dimPanel.add(m_pMaxColorPanel);
        JLabel linLabel = new JLabel("Color transition:");
        c.insets = new Insets(15, 5, 5, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(linLabel, c);
        dimPanel.add(linLabel);

        m_pDimensionNormTransRadioButton = new JRadioButton("Linear transition");
        m_pDimensionNormTransRadioButton.setSelected(true);
        m_pDimensionNormTransRadioButton.addActionListener(this);
        c.insets = new Insets(5, 5, 5, 5);
        c.gridwidth = 2;
        gbl.setConstraints(m_pDimensionNormTransRadioButton, c);
        dimPanel.add(m_pDimensionNormTransRadioButton);
        m_pDimensionAdvancedTransRadioButton = new JRadioButton("Advanced transition");
        m_pDimensionAdvancedTransRadioButton.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pDimensionAdvancedTransRadioButton, c);
        dimPanel.add(m_pDimensionAdvancedTransRadioButton);

        ButtonGroup transTypes = new ButtonGroup();
        transTypes.add(m_pDimensionNormTransRadioButton);
        transTypes.add(m_pDimensionAdvancedTransRadioButton);

        // Blue and red match the initial colors of the min and max color panels.
        m_pDimensionTransitionPanel = new TransitionPanel(Color.BLUE, Color.RED);
        m_pDimensionTransitionPanel.setText("Min", "Dimension values", "Max");
        m_pDimensionTransitionPanel.addTransitionPanelListener(this);
        c.weighty = 0.5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(m_pDimensionTransitionPanel, c);
        dimPanel.add(m_pDimensionTransitionPanel);

        return dimPanel;
    }

    /**
     * Dispatches on the action command, which is the label text of whichever radio button fired.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("By selection"))
        {
            Container cont = this.getContentPane();
            // Removing before adding keeps a single mode panel in CENTER. revalidate then lays out
            // the newly inserted panel.
            cont.remove(m_pColorDimensionPanel);
            cont.add(m_pColorSelectionPanel, BorderLayout.CENTER);
            
            m_pColorSelectionPanel.revalidate();
            m_pColorSelectionPanel.repaint();
        
            // Only a dimension coloring is kept as the latest one, so a second click on
            // "By selection" leaves that slot alone.
            if (m_pCurrentColoring instanceof DimensionColoring)
                m_pLatestDimensionColoring = m_pCurrentColoring;
            // The first visit builds a coloring from the current panel values. Later visits reuse
            // the parked object, which still carries any transition changes made before leaving.
            if( m_pLatestSelectionColoring == null )
            {
                m_pCurrentColoring = new SelectionColoring(
                    m_pNotSelectedColorPanel.getColor(), 
                    m_pSelectedColorPanel.getColor(),
                    m_pSelectionTransitionPanel.getAdvancedTransition());
            }
            else
            {
                m_pCurrentColoring = m_pLatestSelectionColoring;
            }
            // Reapplied on every entry to selection mode because DOI updates that arrive in
            // dimension mode are only stored in m_pLatestDOI and never passed to the parked
            // coloring.
            m_pCurrentColoring.updateDOI( m_pLatestDOI );

            colorPropertiesChanged();
        }
        else if(e.getActionCommand().equals("By dimension"))
        {
            Container cont = this.getContentPane();
            cont.remove(m_pColorSelectionPanel);
            cont.add(m_pColorDimensionPanel, BorderLayout.CENTER);

            m_pColorDimensionPanel.revalidate();
            m_pColorDimensionPanel.repaint();
            // Mirror of the selection branch. No DOI is applied because DimensionColoring ignores
            // updateDOI.
            if (m_pCurrentColoring instanceof SelectionColoring)
                m_pLatestSelectionColoring = m_pCurrentColoring;
            if( m_pLatestDimensionColoring == null )
            {
                m_pCurrentColoring = new DimensionColoring(
                    m_pDimensionChoice.getSelectedIndex(), 
                    m_pMinColorPanel.getColor(), 
                    m_pMaxColorPanel.getColor(),
                    m_pDimensionTransitionPanel.getAdvancedTransition());
            }
            else
            {
                m_pCurrentColoring = m_pLatestDimensionColoring;
            }

            colorPropertiesChanged();
        }
        else if(e.getActionCommand().equals("Linear transition"))
        {
            // Each panel whose linear button is selected is reset to a straight blend between its
            // two current end colors, and its advanced editor is hidden. A panel still in advanced
            // mode is left alone.
            if(m_pSelectionNormTransRadioButton.isSelected()) {
                m_pSelectionTransitionPanel.setLinearTransition(m_pNotSelectedColorPanel.getColor(), m_pSelectedColorPanel.getColor());
                m_pSelectionTransitionPanel.setAdvancedTransitionVisible(false);                    
            }
            if(m_pDimensionNormTransRadioButton.isSelected()) {
                m_pDimensionTransitionPanel.setLinearTransition(m_pMinColorPanel.getColor(), m_pMaxColorPanel.getColor());
                m_pDimensionTransitionPanel.setAdvancedTransitionVisible(false);                    
            }
            // Pushes the panel's current transition into the active coloring. The panel argument
            // is not read, so passing null is fine.
            transitionPanelChanged(null);
        }
        else if(e.getActionCommand().equals("Advanced transition"))
        {
            if(m_pSelectionAdvancedTransRadioButton.isSelected()) {
                m_pSelectionTransitionPanel.setAdvancedTransitionVisible(true);                                        
            }
            if(m_pDimensionAdvancedTransRadioButton.isSelected()) {
                m_pDimensionTransitionPanel.setAdvancedTransitionVisible(true);                    
            }
            transitionPanelChanged(null);
        }
    }

    /**
     * Always builds a new DimensionColoring from the Choice index and panel values instead of
     * mutating the current one. A fresh object has its update flag set, so render colors are
     * recomputed on next use. The event is not read, which lets dimensionValuesChanged call this
     * with null.
     */
    public void itemStateChanged(ItemEvent e) {
        m_pCurrentColoring = new DimensionColoring(
            m_pDimensionChoice.getSelectedIndex(),
            m_pMinColorPanel.getColor(),
            m_pMaxColorPanel.getColor(),
            m_pDimensionTransitionPanel.getAdvancedTransition());
        colorPropertiesChanged();
    }

    /* Methods from WindowListener */
    public void windowOpened(WindowEvent e) {
    }
    
    /**
     * Only hides the frame, so its coloring state and listeners persist and the same instance can
     * be shown again.
     */
    public void windowClosing(WindowEvent e) {
        this.setVisible(false);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowGainedFocus(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
    
    /**
     * Any color panel change rebuilds the coloring for the active mode from all of that mode's
     * panels, not just the one that changed.
     */
    public void colorPanelChanged(ColorPanel panel) {
        if(m_pSelectionColoringRadioButton.isSelected()) {
            // The preview is reset to a linear blend of the new end colors before the coloring
            // reads getAdvancedTransition back from the panel.
            m_pSelectionTransitionPanel.setLinearTransition(m_pNotSelectedColorPanel.getColor(), m_pSelectedColorPanel.getColor());
            m_pCurrentColoring = new SelectionColoring(
                m_pNotSelectedColorPanel.getColor(), 
                m_pSelectedColorPanel.getColor(),
                m_pSelectionTransitionPanel.getAdvancedTransition());
            // The stored DOI is applied to the new object before listeners see it.
            m_pCurrentColoring.updateDOI( m_pLatestDOI );
            m_pSelectionTransitionPanel.revalidate();
            m_pSelectionTransitionPanel.repaint();
            colorPropertiesChanged();            
        }
        else {
            m_pDimensionTransitionPanel.setLinearTransition(m_pMinColorPanel.getColor(), m_pMaxColorPanel.getColor());
            m_pCurrentColoring = new DimensionColoring(
                m_pDimensionChoice.getSelectedIndex(), 
                m_pMinColorPanel.getColor(),
                m_pMaxColorPanel.getColor(),
                m_pDimensionTransitionPanel.getAdvancedTransition());
            m_pDimensionTransitionPanel.revalidate();
            m_pDimensionTransitionPanel.repaint();
            colorPropertiesChanged();
        }

        // The selection panel is refreshed after either branch, even when the dimension panel is
        // the one shown.
        m_pColorSelectionPanel.revalidate();
        m_pColorSelectionPanel.repaint();
    }

    /**
     * Unlike color changes, a transition change mutates the current coloring in place, so a parked
     * slot holding the same object sees the change as well.
     */
    public void transitionPanelChanged(TransitionPanel panel) {
        if(m_pSelectionColoringRadioButton.isSelected()) {
            m_pCurrentColoring.setColorTransition( m_pSelectionTransitionPanel.getAdvancedTransition() );
            colorPropertiesChanged();
        }
        else {
            m_pCurrentColoring.setColorTransition( m_pDimensionTransitionPanel.getAdvancedTransition() );
            colorPropertiesChanged();
        }
    }

    /**
     * Only a change to the dimension currently shown in dimension mode triggers re-notification,
     * with a coloring rebuilt from the new values.
     */
    public void dimensionValuesChanged(Data data, String dimName)
    {
        // A null name gives nothing to compare against, so nothing is refreshed.
        if( dimName == null )
        {
            return;
        }
        // Values of other dimensions do not affect the shown dimension coloring, and selection
        // mode ignores dimension values entirely.
        if( m_pDimensionColoringRadioButton.isSelected() && 
            m_pDimensionChoice.getSelectedItem().equals(dimName) )
        {
            itemStateChanged(null);
        }
    }

    public void dimensionNumberChanged(Data data, String dimNameToDelete)
    {
        if( data == null )
        {
            return;
        }

        // The shown dimension's name is remembered before clearing so it can be reselected by name
        // after the rebuild, since its index may shift. Example: with A, B, C showing B, removing
        // A gives B, C and B is reselected at index 0.
        String activeDimension = m_pDimensionChoice.getSelectedItem();

        m_pDimensionChoice.removeAll();

        String[] dims = data.getDimensionNames();

        int dimsNum = dims.length;
        for (int i = 0; i < dimsNum; i++) 
        {
            m_pDimensionChoice.add(dims[i]);
            if( dims[i].equals(activeDimension) )
            {
                // If the old name is gone, no select call is made and the Choice keeps its own
                // default selection.
                m_pDimensionChoice.select(i);
            }
        }
    }

    /* Methods from ISelectionListListener */
    public void selectionListChanged(SelectionList selList)
    {
        if( selList == null )
        {
            return;
        }
        // Stored even in dimension mode, so a later switch to selection mode or a freshly built
        // selection coloring can be primed with it.
        m_pLatestDOI = selList.getGlobalDOI();
        if( m_pSelectionColoringRadioButton.isSelected() )
        {
            m_pCurrentColoring.updateDOI( selList.getGlobalDOI() );
            colorPropertiesChanged();
        }
    }

    public void addColoringListener(IColoringListener listener) {
        // Null listeners are ignored. A listener added twice is stored twice and so notified
        // twice.
        if( listener == null )
        {
            return;
        }
        m_pColoringListeners.add(listener);
    }

    private void colorPropertiesChanged()
    {
        // Every listener receives the same coloring object, in registration order.
        int listenersNum = m_pColoringListeners.size();
        for (int i = 0; i < listenersNum; i++) {
            m_pColoringListeners.get(i).coloringChanged( m_pCurrentColoring );
        }        
    }
}
