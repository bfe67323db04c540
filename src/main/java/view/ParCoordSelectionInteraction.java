package view;

import data.AxisSelection;
import data.SelectionList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import listeners.GlobalConstants;
import listeners.IDataSubsetListener;

/**
 * Interaction for axes selection and deselection in parallel coordinates view.
 */
public class ParCoordSelectionInteraction extends Interaction implements
        GlobalConstants,
        ActionListener // for popup menu interaction
{
    private JPopupMenu m_pAxisSelectionPopupMenu;
    
    // view where this interaction belongs to
    private ParCoordView m_pParCoordView;
    
    // current state (stuff changing while mouse dragging)
    // mouse status: 0 = nothing, 1 = on selection border, 3 = on selection body
    int m_iMouseStatus;
    // drag status: 0 = nothing, 1 = reposition, 2 = resize, 4 = create selection
    int m_iMouseDragStatus;
    
    float m_fStartBorder;
    
    // Y-position of mouse, needed for repositioning and resizing of selections
    int m_iRepositionY;
    
    //whether we are currently resizing an upper border
    boolean m_bResizeUpperBorder;
    boolean m_bResizeSoftBorder;
    
    //whether a soft border should be created instead of changing a hard one
    boolean m_bCreateSoftBorder;
    //whether axis is flipped (influences the direction of y-changes)
    boolean m_bFlippedAxis;
    //whether the Ctrl key is pressed
    boolean m_bCtrlPressed;
    
    
    
    // pointer to current axis selection (only for repositioning etc.), null when nothing selected
    AxisSelection m_pCurrentAxisSelection;
    
    // reference to selection list
    SelectionList m_pSelectionList;
    
    
    /**
     * Constructor creating the popup menu.
     * 
     * @param parCoordView Reference to parallel coordinates view.
     */
    public ParCoordSelectionInteraction (Vector<IDataSubsetListener> dataSubsetListeners,
            ParCoordView parCoordView,
            SelectionList selectionList) {
        
        super(dataSubsetListeners);
        m_pParCoordView = parCoordView;
        m_pSelectionList = selectionList;
        createAxisSelectionPopupMenu();
        
        // initialize
        m_iMouseStatus = 0;
        // Status values follow the field comments: mouse status 0, 1 and 3, and drag status 0, 1,
        // 2 and 4.
        m_iMouseDragStatus = 0;
        m_bCreateSoftBorder = false;
        m_bCtrlPressed = false;
        m_pCurrentAxisSelection = null;
        m_bFlippedAxis = false;

    }
    
    
    /**
     * MouseListener
     * @param event MouseEvent
     */
    public void mouseClicked(MouseEvent event) {
        
        // popup menu?
        if (event.getButton() != MouseEvent.BUTTON3)
            return;
        
        // The menu is shown only while the pointer is over a selection, so "Delete selection" has
        // a current selection to act on. "Delete all" and the dataset actions are also reachable
        // only from there.
        if (m_iMouseStatus == 3 || 
                m_iMouseStatus == 1) 
            m_pAxisSelectionPopupMenu.show(m_pParCoordView, event.getX(), event.getY());
     }
    
    
    /**
     * MouseListener
     * @param event MouseEvent
     */
    public void mouseEntered(MouseEvent event) {
    }
    
    
    /**
     * MouseListener
     * @param event MouseEvent
     */
    public void mouseExited(MouseEvent event) {
    }
    
    
    /**
     * MouseListener
     * @param event MouseEvent
     */
    public void mousePressed(MouseEvent event) {
        
        // excluding popup menu
        if (event.getButton() == MouseEvent.BUTTON3)
            return;
        
        // selection stuff over selection rectangle in progress?
        if (m_iMouseStatus == 3 && m_pCurrentAxisSelection != null) {
            // The press position becomes the anchor, and dragging applies deltas relative to it
            // rather than absolute positions.
            m_iMouseDragStatus = 1;
            m_iRepositionY = event.getY();
            return;
        }
        
        // selection stuff over a selection rectangle's dragger in progress?
        if (m_iMouseStatus == 1 && m_pCurrentAxisSelection != null) {
            m_iMouseDragStatus = 2;
            m_iRepositionY = event.getY();
            
            //calculate distance between pointer and four active field:
            //upper soft border, upper hard border, lower hard border, lower soft border
            int iDimId = m_pCurrentAxisSelection.getDimId();
            // Distances are in pixels from the pointer, so a selection on a flipped axis still
            // resolves to whichever border is visually nearest. Only the sign of the later drag
            // delta needs flipping.
            int iDistanceUpperBorder = m_iRepositionY -
                   m_pParCoordView.getPixelPosition(iDimId, m_pCurrentAxisSelection.getUpperBorder());
            int iDistanceLowerBorder = m_iRepositionY -
                   m_pParCoordView.getPixelPosition(iDimId, m_pCurrentAxisSelection.getLowerBorder());
            
            
            // Ties go to the lower border, because the upper one is picked only when strictly
            // closer. For example, a pointer 4 px from both resizes the lower border.
            m_bResizeUpperBorder = (Math.abs(iDistanceUpperBorder) < Math.abs(iDistanceLowerBorder));
            m_bResizeSoftBorder = false;
            int iMinimalDistance = Math.min(Math.abs(iDistanceUpperBorder),
                    Math.abs(iDistanceLowerBorder));
            
            //is there a soft upper border?
            if (m_pCurrentAxisSelection.hasSoftUpperBorder()) {
                int iDistanceSoftUpperBorder = m_iRepositionY -
                    m_pParCoordView.getPixelPosition(iDimId, m_pCurrentAxisSelection.getSoftUpperBorder());
                
                //is the new distance smaller?
                if (Math.abs(iDistanceSoftUpperBorder) < iMinimalDistance) {
                    iMinimalDistance = Math.abs(iDistanceSoftUpperBorder);
                    m_bResizeUpperBorder = true;
                    m_bResizeSoftBorder = true;
                }
            }
            
            //is there a soft lower border?
            if (m_pCurrentAxisSelection.hasSoftLowerBorder()) {
                int iDistanceSoftLowerBorder = m_iRepositionY -
                    m_pParCoordView.getPixelPosition(iDimId, m_pCurrentAxisSelection.getSoftLowerBorder());
                
                //is the new distance smaller?
                if (Math.abs(iDistanceSoftLowerBorder) < iMinimalDistance) {
                    // Unlike the soft upper check, the minimum is not updated here because nothing
                    // is compared after it. A soft lower border wins only when strictly closer
                    // than both hard borders and any soft upper border.
                    m_bResizeUpperBorder = false;
                    m_bResizeSoftBorder = true;
                }
            }
            
            //if resize upper border: create soft border when pressed with CTRL and
            //there is no soft upper border yet
            //OR if resize lower border: create soft border when pressed with CTRL
            //and there is no soft lower border yet
            if (m_bResizeUpperBorder)
                m_bCreateSoftBorder = (m_bCtrlPressed && !m_pCurrentAxisSelection.hasSoftUpperBorder());
            else
                m_bCreateSoftBorder = (m_bCtrlPressed && !m_pCurrentAxisSelection.hasSoftLowerBorder());
            
            return;
        }
        
        // start of new selection over an axis?
        if (m_iMouseStatus == 0 && m_pCurrentAxisSelection == null) {
            
            // get mouse position
            int iX = event.getX();
            int iY = event.getY();
            
            // calculate dimension of axis under mouse position
            int iDimId = m_pParCoordView.calculateDimID(iX);
            
            // A negative id means the pointer is not over any axis, and then no selection drag is
            // started.
            if (iDimId < 0)
                return;
            
            // initialize selection drag
            m_iMouseDragStatus = 4;
            
            //get value for y-position
            m_fStartBorder = m_pParCoordView.getCorrespondingValue(iDimId,iY);
            
            // create initial new axis selection to work with
            m_pCurrentAxisSelection = new AxisSelection(iDimId, m_fStartBorder, 
                    m_fStartBorder, 0);
            
            // add new selection to selection list
            m_pSelectionList.addSelection(m_pCurrentAxisSelection);
            
            return;
        }
    }
    
    
    /**
     * MouseListener
     * @param event MouseEvent
     */
    public void mouseReleased(MouseEvent event) {
        
        // do we need from-to calculation?
        if (m_iMouseDragStatus != 0) {
            // The final pointer position is applied once more before the drag status is cleared.
            // Without it, movement between the last drag event and the release would be lost.
            mouseDragged(event);
            
            // reset drag status
            m_iMouseDragStatus = 0;
            
            // repaint parallel coordinates
            m_pParCoordView.repaintSelections();
        }
    }
    
    
    /**
     * MouseMotionListener
     * @param event MouseEvent
     */
    public void mouseDragged(MouseEvent event) 
    {
        //if there is no current selection, ignore the call
        if (m_pCurrentAxisSelection == null) return;
        
        // selection stuff over selection rectangle in progress?
        if (m_iMouseDragStatus == 1)
        {
            int iY = event.getY();
            
            //get dragging range
            int iDraggingRange = iY - m_iRepositionY;
            // On a flipped axis, pixel y grows with the value, so the pixel delta is negated
            // before it is turned into a value delta. Otherwise dragging down would move the
            // selection up in screen space.
            if (m_bFlippedAxis) iDraggingRange = -iDraggingRange;
            
            //get dimension ID and calculate range difference related to mouse
            //position
            int iDimId = m_pCurrentAxisSelection.getDimId();
            float fDraggingRange = m_pParCoordView.calculateCorrespondingDistanceValue(
                    iDimId, iDraggingRange);
            
            //move upper and lower selection border in mouse direction
            m_pCurrentAxisSelection.setUpperBorder(fDraggingRange +
                    m_pCurrentAxisSelection.getUpperBorder());
            // Both hard borders and any existing soft borders shift by the same value delta. This
            // keeps the width and the soft margins unchanged while moving.
            m_pCurrentAxisSelection.setLowerBorder(fDraggingRange +
                    m_pCurrentAxisSelection.getLowerBorder());
            //also move soft borders
            if (m_pCurrentAxisSelection.hasSoftUpperBorder())
                m_pCurrentAxisSelection.setSoftUpperBorder(fDraggingRange +
                        m_pCurrentAxisSelection.getSoftUpperBorder());
            
            if (m_pCurrentAxisSelection.hasSoftLowerBorder())
                m_pCurrentAxisSelection.setSoftLowerBorder(fDraggingRange +
                        m_pCurrentAxisSelection.getSoftLowerBorder());
            
            
            // notify parent view for repaint of selections
            m_pParCoordView.repaintSelections();
            
            // The anchor always advances, so each event applies only the delta since the previous
            // one. Leaving it unchanged would add the same offset again on every event and make
            // the selection run away.
            m_iRepositionY = iY;
            return;
        }
        
        // selection stuff over a selection rectangle's dragger in progress?
        if (m_iMouseDragStatus == 2) {
            int iY = event.getY();
            
            //get dragging range
            int iDraggingRange = iY - m_iRepositionY;
            if (m_bFlippedAxis) iDraggingRange = -iDraggingRange;
            
            //get dimension ID and calculate range difference related to mouse
            //position
            int iDimId = m_pCurrentAxisSelection.getDimId();
            float fDraggingRange = m_pParCoordView.calculateCorrespondingDistanceValue(
                    iDimId, iDraggingRange);
            
            //if there is a soft border change or the creation of a soft border
            //should take place, switch to soft border change
            
            boolean bPaintUpdateNeeded;
            
            // Ctrl on press over a border with no soft border on that side routes the drag to the
            // soft border, so the first drag creates it starting from the hard border's position.
            // A drag without Ctrl, or with a soft border already present, changes the hard border.
            if (m_bCreateSoftBorder || m_bResizeSoftBorder) {
                if (m_bResizeUpperBorder)
                    bPaintUpdateNeeded = m_pCurrentAxisSelection.setSoftUpperBorder(
                            fDraggingRange + m_pCurrentAxisSelection.getSoftUpperBorder());
                else 
                    bPaintUpdateNeeded = m_pCurrentAxisSelection.setSoftLowerBorder(
                            fDraggingRange + m_pCurrentAxisSelection.getSoftLowerBorder());
            }
            else {
                if (m_bResizeUpperBorder)
                    bPaintUpdateNeeded = m_pCurrentAxisSelection.setUpperBorder(
                            fDraggingRange + m_pCurrentAxisSelection.getUpperBorder());
                else 
                    bPaintUpdateNeeded = m_pCurrentAxisSelection.setLowerBorder(
                            fDraggingRange + m_pCurrentAxisSelection.getLowerBorder());
            }
            
            // repaint parallel coordinates
            m_pParCoordView.repaintSelections();
            
            // Without this guard the anchor stays put while the setter refuses the move, so the
            // next event measures the full offset from the old anchor again. The border then jumps
            // back to where the setter allows it, which gives the "magnet" feel instead of the
            // border sliding with the pointer.
            if (bPaintUpdateNeeded) {
                //only when the PaintUpdateNeeded-flag is on (magnet effect) the 
                //mouse move needs to be added to the "repositionY"-value.
                //otherwise, the "magnet" "bounce back" to its original position
                m_iRepositionY = iY;
            }
            return;
        }
        
        // note: dragging of soft borders is done in the code for hard borders
        
        // creating new axis selection rectangle?
        if (m_iMouseDragStatus == 4) {
            int iY = event.getY();
            
            //get dimension ID
            int iDimId = m_pCurrentAxisSelection.getDimId();
            
            //get value for y-position
            float fEndBorder = m_pParCoordView.getCorrespondingValue(iDimId,iY);
            
            //remove current selection and create new one (range size changed!)
            m_pSelectionList.deleteSelection(m_pCurrentAxisSelection, false);
            
            // create new axis selection to work with
            m_pCurrentAxisSelection = new AxisSelection(iDimId, m_fStartBorder, 
                    fEndBorder, 0);
            
            // add new selection to selection list
            m_pSelectionList.addSelection(m_pCurrentAxisSelection);
            
            
            // notify parent view for repaint of selections
            m_pParCoordView.repaintSelections();
            return;
        }
    }
    
    
    /**
     * MouseMotionListener
     * @param event MouseEvent
     */
    public void mouseMoved(MouseEvent event) {
        
        // ignore while dragging
        if (m_iMouseDragStatus != 0)
            return;
        
        // determine current mouse stati
        recalculateMouseStatus(event.getX(), event.getY());
        
        // polish looks
        switch (m_iMouseStatus) {
        case 0:
            m_pParCoordView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            break;
            
        case 1:
            m_pParCoordView.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
            break;
            
        case 3:
            m_pParCoordView.setCursor(new Cursor(Cursor.MOVE_CURSOR));
            break;
        }
    }
    
    /**
     * Notifies the interaction of pressed control key (for soft border handling).
     */
    public void setControlPressed (boolean bControlPressed) {
        m_bCtrlPressed = bControlPressed;
    }
    
    /**
     * Analyzes the current mouse status.
     */
    public void recalculateMouseStatus (int iX, int iY) {
        
        //get dimension id
        int iDimId = m_pParCoordView.calculateDimID(iX);
        // Off every axis nothing can be grabbed, so the status and current selection are cleared.
        if (iDimId < 0) {
            m_iMouseStatus = 0;
            m_pCurrentAxisSelection = null;
            return;
        }
        
        // check whether x-position is at an axis
        int[] piAxisIntersectionPoints = m_pParCoordView.getHorizontalSelectionBorders(iDimId);
        if (piAxisIntersectionPoints == null)
            return;
        
        int iLeftDimensionBorder = piAxisIntersectionPoints[0];
        int iRightDimensionBorder = piAxisIntersectionPoints[1];
        
        // Outside the axis' horizontal hit band nothing can be grabbed, so the status and current
        // selection are cleared.
        if (iX < iLeftDimensionBorder) {
            m_iMouseStatus = 0;
            m_pCurrentAxisSelection = null;
            return;
        }
        
        if (iX > iRightDimensionBorder) {
            m_iMouseStatus = 0;
            m_pCurrentAxisSelection = null;
            return;
        }
        
        //check whether axis is flipped
        m_bFlippedAxis = m_pParCoordView.isAxisFlipped(iDimId);
        
        // get all local axis selections; the first one on this axis under the
        // mouse is used
        Vector<?> vpSelections = m_pSelectionList.getLocalSelections(0);
        int iCardinality = vpSelections.size();
        
        for (int iIndex=0; iIndex<iCardinality; iIndex++) {
            AxisSelection pCandidate = (AxisSelection) vpSelections.get(iIndex);
            
            if (pCandidate.getDimId() != iDimId)
                continue;
            
            int iSoftUpperBorder = m_pParCoordView.getPixelPosition(iDimId, pCandidate.getSoftUpperBorder());
            int iSoftLowerBorder = m_pParCoordView.getPixelPosition(iDimId, pCandidate.getSoftLowerBorder());
            
            //swap if axis is flipped
            if (m_bFlippedAxis) {
                int iHelp = iSoftLowerBorder;
                iSoftLowerBorder = iSoftUpperBorder;
                iSoftUpperBorder = iHelp;
            }
            
            // is y-position within the selection?
            //include some fields before and after soft borders for a good mouse
            //handling
            if (iY > iSoftUpperBorder - 5 && iY < iSoftLowerBorder + 5) {
                
                // is y-position below the upper dragger?
                if (iY > iSoftUpperBorder + 5 && iY < iSoftLowerBorder - 5) {
                    
                    // is y-position within the upper or lower dragger?
                    int iUpperBorder = m_pParCoordView.getPixelPosition(iDimId, pCandidate.getUpperBorder());
                    int iLowerBorder = m_pParCoordView.getPixelPosition(iDimId, pCandidate.getLowerBorder());
                    
                    if (iY > iUpperBorder - 5 && iY < iUpperBorder + 5
                            || iY > iLowerBorder - 5 && iY < iLowerBorder + 5) {
                        m_iMouseStatus = 1;
                        m_pCurrentAxisSelection = pCandidate;
                        return;
                    }
                    else {
                        m_iMouseStatus = 3;
                        m_pCurrentAxisSelection = pCandidate;
                        return;
                    }
                }
                else {
                    m_iMouseStatus = 1;
                    m_pCurrentAxisSelection = pCandidate;
                    return;
                }
            }
        }
        
        // mouse is over an axis, but not a selection's dragger
        m_iMouseStatus = 0;
        m_pCurrentAxisSelection = null;
        
    }
    
    
    /**
     * Initializes the parallel coordinates' selection interaction's popup menu.
     */
    private void createAxisSelectionPopupMenu() {
        
        // create menu and entries
        m_pAxisSelectionPopupMenu = new JPopupMenu();
        
        JMenuItem pDeleteSelection = new JMenuItem("Delete selection");
        pDeleteSelection.addActionListener(this);
        m_pAxisSelectionPopupMenu.add(pDeleteSelection);
        
        JMenuItem pDeleteAllSelections = new JMenuItem("Delete all selections");
        pDeleteAllSelections.addActionListener(this);
        m_pAxisSelectionPopupMenu.add(pDeleteAllSelections);
        
        JMenuItem pWorkWithSelectedData = new JMenuItem("Work with selected data");
        pWorkWithSelectedData.addActionListener(this);
        m_pAxisSelectionPopupMenu.add(pWorkWithSelectedData);
        
        JMenuItem pWorkWholeDataSet = new JMenuItem("Work with whole dataset");
        pWorkWholeDataSet.addActionListener(this);
        m_pAxisSelectionPopupMenu.add(pWorkWholeDataSet);
    }
    
    
    /**
     * Implementation of ActionListener (popup menu).
     * 
     * @param event ActionEvent of the popup menu.
     */
    public void actionPerformed(ActionEvent event) {
        
        // delete selection
        if (event.getActionCommand().equals("Delete selection")) {
            if (m_pCurrentAxisSelection != null) {
                m_pSelectionList.deleteSelection(m_pCurrentAxisSelection, true);
                m_pCurrentAxisSelection = null;
                m_pParCoordView.repaintSelections();
            }
            return;
        }
        
        // delete all selections
        if (event.getActionCommand().equals("Delete all selections")) {
            // Only local selections at index 0 are cleared, the same list that hover detection
            // searches.
            m_pSelectionList.deleteAllLocalSelections(0);
            m_pCurrentAxisSelection = null;
            m_pParCoordView.repaintSelections();
            return;
        }
        
        // work selected data
        if (event.getActionCommand().equals("Work with selected data")) {
            setSelectedDataAsData();
            return;
        }
        
        // work with whole dataset
        if (event.getActionCommand().equals("Work with whole dataset")) {
            resetWholeDatasetAsData();
            return;
        }
    }
}
