package view;

import data.ScatterplotSelection;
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

/** This class defines the mouse interaction needed for selections in scatterplot displays. */
	

public class ScatterplotSelectionInteraction 
	extends Interaction
	implements GlobalConstants, ActionListener{
		private JPopupMenu		m_pAxisSelectionPopupMenu;
		private ScatterplotView	m_pScatterplotView;
		
		// 0 = none, 1 = on top/bottom border, 2 = on left/right border, 3 = inside a selection
		int			m_iMouseStatus;
		// 0 = none, 1 = move selection, 4 = new selection, 5 = y resize, 6 = x resize
		int			m_iMouseDragStatus;

		float		m_fXStart;
		float		m_fYStart;	

		int			m_iXDimID;
		int			m_iYDimID;

		int			m_iCorrX;
		int			m_iCorrY;

		int			m_iRepositionX;
		int			m_iRepositionY;

		boolean		m_bResizeUpperBorder;
		boolean		m_bResizeXBorder;
		boolean		m_bResizeBothBorders;
		boolean		m_bResizeXLowerBorder;
		boolean		m_bResizeYLowerBorder;

		boolean		m_bCtrlPressed;

		ScatterplotSelection	m_pCurrentSelection;

		SelectionList			m_pSelectionList;



		/**
		* Constructor for ScatterplotSelectionInteraction
		* @param pDataSubsetListeners		The list of listeners that want to know what subset of the data 
		*									should be considered in calculations.
		* @param pScatterplotView				The pointer to the most recent open ScatterplotView instance
		* @param pSelectionList				Pointer to all already stored Selections
		*/
		public ScatterplotSelectionInteraction(Vector<IDataSubsetListener>	pDataSubsetListeners,
									 		   ScatterplotView				pScatterplotView,
									 		   SelectionList				pSelectionList)
		{
			super(pDataSubsetListeners);
			m_pScatterplotView			= pScatterplotView;
			m_pSelectionList			= pSelectionList;

			createAxisSelectionPopupMenu();

			m_iMouseStatus					= 0;
			m_iMouseDragStatus				= 0;

			m_fXStart						= -1;
			m_fYStart						= -1;

			m_iXDimID						= -1;
			m_iYDimID						= -1;

			m_bCtrlPressed					= false;

			m_pCurrentSelection				= null;
		}	

		/***** the following methods are MouseListeners */

		/** Called, when the mouse was clicked in the ScatterplotView.
			@param e The MouseEvent which contains all the information of what exactly has happened. */ 
		public void mouseClicked(MouseEvent e)
		{
			// handle popup menu request
			if (e.getButton() != MouseEvent.BUTTON3){
				return;
			}

			// put out popup menu
			if (m_iMouseStatus == 3 ||
				m_iMouseStatus == 1 || m_iMouseStatus == 2){
				m_pAxisSelectionPopupMenu.show(m_pScatterplotView,e.getX(),e.getY());
			}
		}

		/** Called when the mouse goes into the drawing area of ScatterplotView. 
			@param e The MouseEvent which contains information about what exactly has happened. */ 
		public void mouseEntered(MouseEvent e)
		{
		}

		/** Called when the mouse leaves the drawing area of ScatterplotView. 
			@param e The MouseEvent which contains information about what exactly has happened. */ 
		public void mouseExited(MouseEvent e)
		{
		}

		/** Called when the mouse is pressed and the cursor is inside the drawing area of ScatterplotView.
		    In this method, we record where the drag started.
			@param e The MouseEvent which contains all the information of what exactly has happened. */ 
		public void mousePressed(MouseEvent e)
		{
			// handle popup menu request
			if (e.getButton() == MouseEvent.BUTTON3){
				return;
			}

			// if nothing to drag, then get started
			if (m_iMouseStatus == 0 &&
				m_pCurrentSelection == null
				){
				// not pointing right at a selection, let's start a new selection...
				int	iXStart	= e.getX();
				int iYStart	= e.getY();
				
				m_iXDimID			= m_pScatterplotView.getXDimID();
				m_iYDimID			= m_pScatterplotView.getYDimID();

				m_iMouseDragStatus	= 4;

				m_fXStart	= m_pScatterplotView.getCorrespondingXValue(iXStart);
				m_fYStart	= m_pScatterplotView.getCorrespondingYValue(iYStart);

				// A new selection starts as a zero-size box at the press point; mouseDragged
				// stretches it, and it is already in the list so it is drawn while dragging.
				m_pCurrentSelection = new ScatterplotSelection(m_iXDimID,m_iYDimID,
															   m_fXStart,m_fXStart,
															   m_fYStart,m_fYStart,
															   1);
				m_pSelectionList.addSelection(m_pCurrentSelection);			
			}
			else{
				// With a status set but no current selection there is nothing to move or resize.
				if (m_pCurrentSelection == null){
					return;
				}
				if (m_iMouseStatus == 3){
					// we are inside the selection
					m_iMouseDragStatus		= 1;
					m_iRepositionX			= e.getX();
					m_iRepositionY			= e.getY();
					calculateCorrespondence(m_pCurrentSelection.m_iXdimID,m_pCurrentSelection.m_iYdimID);
				}
				else if (m_iMouseStatus == 1){
					// we are resizing the selection along the y dimension
					m_iMouseDragStatus		= 5;
					m_iRepositionY			= e.getY();
					// which plot axes show the dimensions of the selection?
					calculateCorrespondence(m_pCurrentSelection.m_iXdimID,m_pCurrentSelection.m_iYdimID);

					// When the plot shows the same dimension on both axes, the selection dimension
					// matching both (correspondence 3) is the one resized, whichever edge was
					// grabbed.
					m_bResizeBothBorders		=    m_iCorrX == 3
												  || m_iCorrY == 3;
					if (m_bResizeBothBorders){
						m_bResizeXBorder		= m_iCorrX == 3;
					}
					else{
						// Outside the diagonal case, a y-direction resize acts on the x borders
						// only when the selection's x dimension is drawn on the y axis
						// (correspondence 2); otherwise the y borders are resized.
						m_bResizeXBorder	= m_iCorrX == 2;
					}

					int distanceUpper;
					int distanceLower;
					if (m_bResizeXBorder){
						distanceUpper = m_iRepositionY -
										m_pScatterplotView.getYPixelPosition(
																			m_pCurrentSelection.getUpperXBorder());
						distanceLower = m_iRepositionY -
										m_pScatterplotView.getYPixelPosition(
																			m_pCurrentSelection.getLowerXBorder());
					}
					else{
						distanceUpper = m_iRepositionY -
										m_pScatterplotView.getYPixelPosition(
																			m_pCurrentSelection.getUpperYBorder());
						distanceLower = m_iRepositionY -
										m_pScatterplotView.getYPixelPosition(
																			m_pCurrentSelection.getLowerYBorder());
					}

					// The border nearer the press point in pixels is the one dragged; on a tie the
					// lower border is chosen.
					m_bResizeUpperBorder = Math.abs(distanceUpper) < Math.abs(distanceLower);
				}
				else if (m_iMouseStatus == 2){
					// we are resizing the selection along the x dimension
					m_iMouseDragStatus		= 6;
					m_iRepositionX			= e.getX();
					// which plot axes show the dimensions of the selection?
					calculateCorrespondence(m_pCurrentSelection.m_iXdimID,m_pCurrentSelection.m_iYdimID);

					m_bResizeBothBorders		=    m_iCorrX == 3
												  || m_iCorrY == 3;
					if (m_bResizeBothBorders){
						m_bResizeXBorder	= m_iCorrX == 3;
					}
					else{
						m_bResizeXBorder	= m_iCorrX == 1;
					}

					int distanceUpper;
					int distanceLower;
					if (m_bResizeXBorder){
						distanceUpper = m_iRepositionX -
										m_pScatterplotView.getXPixelPosition(
																			m_pCurrentSelection.getUpperXBorder());
						distanceLower = m_iRepositionX -
										m_pScatterplotView.getXPixelPosition(
																			m_pCurrentSelection.getLowerXBorder());
					}
					else{
						distanceUpper = m_iRepositionX -
										m_pScatterplotView.getXPixelPosition(
																			m_pCurrentSelection.getUpperYBorder());
						distanceLower = m_iRepositionX -
										m_pScatterplotView.getXPixelPosition(
																			m_pCurrentSelection.getLowerYBorder());
					}

					m_bResizeUpperBorder = Math.abs(distanceUpper) < Math.abs(distanceLower);
				}
			}
		}
		
		/** Called when the mouse is released and the cursor is inside the drawing area of ScatterplotView.
		    In this method, we record where the drag ended.
			@param e The MouseEvent which contains all the information of what exactly has happened. */ 
		public void mouseReleased(MouseEvent e)
		{
			if (m_iMouseDragStatus == 0){
				// there is no active drag -> nothing to release
				return;
			}
			// The release position is applied as a final drag step before the drag state is
			// cleared, so the last movement is not lost.
			mouseDragged(e);
			m_iMouseDragStatus = 0;
			// we might have started a new selection -> repaint 
			m_pScatterplotView.repaintSelections();
		}

		/** Called, if a mouse button is pressed and the mouse is dragged. Moves or resizes
		    the current selection, or stretches a newly started one.
			@param e The MouseEvent which contains all the information of what exactly has happened. */ 
		public void mouseDragged(MouseEvent e)
		{
			if (m_pCurrentSelection == null){
				// there is no selection, hence no dragging :-)
				return;
			}
			if (m_iMouseDragStatus == 1){
				// move the selection along with the rest of the dragging
				int xdrag = e.getX();
				int ydrag = e.getY();

				// Pixel offsets since the last event are turned into data-space distances, so each
				// event moves the selection by the increment only; the reference point is then
				// advanced below.
				float	fXDist = m_pScatterplotView.calculateCorrespondingXDistanceValue(xdrag - m_iRepositionX);
				float	fYDist = m_pScatterplotView.calculateCorrespondingYDistanceValue(ydrag - m_iRepositionY);

				if (m_iCorrX == 3){
					// both axes show this dimension -> move it along the x axis
					m_pCurrentSelection.setUpperXBorder(fXDist+m_pCurrentSelection.getUpperXBorder());
					m_pCurrentSelection.setLowerXBorder(fXDist+m_pCurrentSelection.getLowerXBorder());
				}
				else if (m_iCorrY == 3){
					// both axes show this dimension -> move it along the y axis
					m_pCurrentSelection.setUpperYBorder(fYDist+m_pCurrentSelection.getUpperYBorder());
					m_pCurrentSelection.setLowerYBorder(fYDist+m_pCurrentSelection.getLowerYBorder());
				}
				else{
					if (m_iCorrX == 1){
						// this corresponds to the x dimension
						m_pCurrentSelection.setUpperXBorder(fXDist+m_pCurrentSelection.getUpperXBorder());
						m_pCurrentSelection.setLowerXBorder(fXDist+m_pCurrentSelection.getLowerXBorder());
					}
					else if (m_iCorrX == 2){
						// this corresponds to the y dimension
						m_pCurrentSelection.setUpperXBorder(fYDist+m_pCurrentSelection.getUpperXBorder());
						m_pCurrentSelection.setLowerXBorder(fYDist+m_pCurrentSelection.getLowerXBorder());
					}

					if (m_iCorrY == 1){
						// this corresponds to the x dimension
						m_pCurrentSelection.setUpperYBorder(fXDist+m_pCurrentSelection.getUpperYBorder());
						m_pCurrentSelection.setLowerYBorder(fXDist+m_pCurrentSelection.getLowerYBorder());
					}
					else if (m_iCorrY == 2){
						// this corresponds to the y dimension
						m_pCurrentSelection.setUpperYBorder(fYDist+m_pCurrentSelection.getUpperYBorder());
						m_pCurrentSelection.setLowerYBorder(fYDist+m_pCurrentSelection.getLowerYBorder());
					}
				}

				// remember current position
				m_iRepositionX	= xdrag;
				m_iRepositionY	= ydrag;

				// repaint the view
				m_pScatterplotView.repaintSelections();
			}
			else if (m_iMouseDragStatus == 5){
				int ydrag = e.getY();
				float	fYDist = m_pScatterplotView.calculateCorrespondingYDistanceValue(ydrag - m_iRepositionY);

				boolean bNewSize;

				if (m_bResizeXBorder){
					if (m_bResizeUpperBorder){
						bNewSize = m_pCurrentSelection.setUpperXBorder(fYDist+m_pCurrentSelection.getUpperXBorder());
					}
					else{
						bNewSize= m_pCurrentSelection.setLowerXBorder(fYDist+m_pCurrentSelection.getLowerXBorder());
					}
				}
				else{
					if (m_bResizeUpperBorder){
						bNewSize = m_pCurrentSelection.setUpperYBorder(fYDist+m_pCurrentSelection.getUpperYBorder());
					}
					else{
						bNewSize = m_pCurrentSelection.setLowerYBorder(fYDist+m_pCurrentSelection.getLowerYBorder());
					}
				}
				if (bNewSize){
					// the new border was accepted
					m_iRepositionY	= ydrag;
				}
				// repaint the selections
				m_pScatterplotView.repaintSelections();
			}
			else if (m_iMouseDragStatus == 6){
				int xdrag = e.getX();
				float	fXDist = m_pScatterplotView.calculateCorrespondingXDistanceValue(xdrag - m_iRepositionX);

				boolean bNewSize;
				if (m_bResizeXBorder){
					if (m_bResizeUpperBorder){
						bNewSize = m_pCurrentSelection.setUpperXBorder(fXDist+m_pCurrentSelection.getUpperXBorder());
					}
					else{
						bNewSize = m_pCurrentSelection.setLowerXBorder(fXDist+m_pCurrentSelection.getLowerXBorder());
					}
				}
				else{
					if (m_bResizeUpperBorder){
						bNewSize = m_pCurrentSelection.setUpperYBorder(fXDist+m_pCurrentSelection.getUpperYBorder());
					}
					else{
						bNewSize = m_pCurrentSelection.setLowerYBorder(fXDist+m_pCurrentSelection.getLowerYBorder());
					}
				}
				
				if (bNewSize){
					// the new border was accepted
					m_iRepositionX	= xdrag;
				}
				// repaint the selections
				m_pScatterplotView.repaintSelections();
			}
			else if (m_iMouseDragStatus == 4){
				int	iXNew = e.getX();
				int iYNew = e.getY();	
				
				// calculate the corresponding xdim values
				float fXNew	= m_pScatterplotView.getCorrespondingXValue(iXNew);
				float fYNew	= m_pScatterplotView.getCorrespondingYValue(iYNew);

				// remove selection from list and generate new one
				m_pSelectionList.deleteSelection(m_pCurrentSelection,false);
				m_pCurrentSelection = new ScatterplotSelection(m_iXDimID,m_iYDimID,
							  								   m_fXStart,fXNew,
															   m_fYStart,fYNew,
				                                               1);

				m_pSelectionList.addSelection(m_pCurrentSelection);

				m_pScatterplotView.repaintSelections();

			}
		}

		/** Called, if the mouse is moved and no button is pressed. Checks if the mouse is
		    over an instance of Selection and changes the cursor accordingly.
			@param e The MouseEvent which contains all the information of what exactly has happened. */ 
		public void mouseMoved(MouseEvent e)
		{
			if (m_iMouseDragStatus != 0){
				// if we are already dragging, we won't change the 
				// over view of anything
				return;
			}
			// check for every active selection if the cursor is on top of it
			recalculateMouseStatus(e.getX(),e.getY());
			
			// change cursor accordingly
			switch (m_iMouseStatus){
				case 0:
					m_pScatterplotView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					break;
				case 1:
					m_pScatterplotView.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
					break;
				case 2:
					m_pScatterplotView.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
					break;
				case 3:
					m_pScatterplotView.setCursor(new Cursor(Cursor.MOVE_CURSOR));
					break;
				case 4:
					m_pScatterplotView.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
					break;
				case 5:
					m_pScatterplotView.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
					break;
				case 6:
					m_pScatterplotView.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
					break;
				case 7:
					m_pScatterplotView.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
					break;
				default:
					break;
			}
		}

		/** Called to tell the interaction if the control button has just been pressed or released.
			@param bPressed True if the control button has just been pressed and false if it has just been 
							released*/ 	
		public void setControlPressed(boolean bPressed)
		{
			m_bCtrlPressed	= bPressed;
		}
		
		/**
		 * Checks status based on mouse position
		 * @param x the x position of the mouse
		 * @param y the y position of the mouse
		 */

		public void recalculateMouseStatus(int x, 
										   int y)
		{
			// Plot dimensions are refreshed here because calculateCorrespondence compares
			// selection dimensions against these fields.
			m_iXDimID = m_pScatterplotView.getXDimID();
			m_iYDimID = m_pScatterplotView.getYDimID();
	
			int iDrawingWidth	= m_pScatterplotView.getDrawingWidth();
			int iDrawingHeight	= m_pScatterplotView.getDrawingHeight();

			// the drawing area starts 50 pixels from the left and top
			if (x < 50){
				return;
			}
			if (x > 50 + iDrawingWidth){
				return;
			}
			if (y < 50){
				return;
			}
			if (y > 50 + iDrawingHeight){
				return;
			}

            // Selections are tested in list order and the first hit wins, so overlapping
            // selections resolve to the earliest one.
            Vector localSelections = m_pSelectionList.getLocalSelections(1);
			ScatterplotSelection	currentSelection;

			
			int iLeft, iRight, iTop, iLower;

			int size = localSelections.size();

			int h=0;
			while (h<size){
				currentSelection = (ScatterplotSelection)localSelections.get(h);

				calculateCorrespondence(currentSelection.m_iXdimID,currentSelection.m_iYdimID);

				// first get the x dimension, lower and upper border
				if (m_iCorrX != 0 || m_iCorrY != 0){
					// we are in the right section <-> mouse is over right data dimension
					// we shall now calculate the left, right, upper and lower position on the plot
					if (m_iCorrX == 1){
						// the x dimension corresponds to the x axis
						iLeft	= m_pScatterplotView.getXPixelPosition(currentSelection.getLowerXBorder());
						iRight	= m_pScatterplotView.getXPixelPosition(currentSelection.getUpperXBorder());
					}
					else if (m_iCorrY == 1){
						// the y dimension of the selection corresponds to the x axis
						iLeft	= m_pScatterplotView.getXPixelPosition(currentSelection.getLowerYBorder());
						iRight	= m_pScatterplotView.getXPixelPosition(currentSelection.getUpperYBorder());	
					}
					else{
						// there is no x dimension involved
						iLeft	= Integer.MIN_VALUE;
						iRight	= Integer.MAX_VALUE;
					}
					if (m_iCorrX == 2){
						// the x dimension of the selection corresponds to the y axis
						iTop	= m_pScatterplotView.getYPixelPosition(currentSelection.getLowerXBorder());
						iLower	= m_pScatterplotView.getYPixelPosition(currentSelection.getUpperXBorder());
					}
					else if (m_iCorrY == 2){
						// the y dimension corresponds to the y axis
						iTop	= m_pScatterplotView.getYPixelPosition(currentSelection.getLowerYBorder());
						iLower	= m_pScatterplotView.getYPixelPosition(currentSelection.getUpperYBorder());
					}
					else{
						// there is no y dimension involved
						iTop	= Integer.MIN_VALUE;
						iLower	= Integer.MAX_VALUE;
					}
					// On a diagonal plot one dimension drives both axes and overrides the bounds
					// computed above.
					if (m_iCorrX == 3){
						iLeft	= m_pScatterplotView.getXPixelPosition(currentSelection.getLowerXBorder());
						iRight	= m_pScatterplotView.getXPixelPosition(currentSelection.getUpperXBorder());
						iTop	= m_pScatterplotView.getYPixelPosition(currentSelection.getLowerXBorder());
						iLower	= m_pScatterplotView.getYPixelPosition(currentSelection.getUpperXBorder());
					}
					if (m_iCorrY == 3){
		
						iLeft	= m_pScatterplotView.getXPixelPosition(currentSelection.getLowerYBorder());
						iRight	= m_pScatterplotView.getXPixelPosition(currentSelection.getUpperYBorder());
						iTop	= m_pScatterplotView.getYPixelPosition(currentSelection.getLowerYBorder());
						iLower	= m_pScatterplotView.getYPixelPosition(currentSelection.getUpperYBorder());
					}

					// Pixel positions can come out reversed, for example when the y axis grows
					// downward, so the bounds are ordered before the hit tests.
					if (iLeft > iRight){
						// swap these values
						int iTemp	= iLeft;
						iLeft		= iRight;
						iRight		= iTemp;
					}
					if (iTop > iLower){
						// swap these 
						int iTemp	= iTop;
						iTop		= iLower;
						iLower		= iTemp;
					}

					// we have got the boundaries. The cursor should be 5 pixels
					// from the border to be counted as on top of it.

					// check for every side individually
					if (x>=iLeft+5 && x<=iRight-5 &&
						y>= iTop+5 && y<= iLower-5){
							// we are inside the selection
							m_iMouseStatus		= 3;
							m_pCurrentSelection	= currentSelection;
							return;
					}

					// Edge bands are 10 pixels wide, centred on the border; corners are excluded
					// because each edge test needs the other coordinate strictly inside.
					if (x>=iLeft+5 && x<=iRight-5){
						// we are inside left to right
						if (y>= iTop-5 && y<= iTop+5){
							// positioned top
							m_iMouseStatus = 1;
							m_pCurrentSelection	= currentSelection;
							return;
						}
						else if (y >= iLower-5 && y <= iLower+5){
							// positioned bottom
							m_iMouseStatus = 1;
							m_pCurrentSelection	= currentSelection;
							return;
						}
					}
					
					if (y>=iTop+5 && y<=iLower-5){
						// we are inside top to bottom
						if (x >= iLeft-5 && x <= iLeft+5){
							// positioned left
							m_iMouseStatus = 2;
							m_pCurrentSelection	= currentSelection;
							return;
						}
						else if (x >= iRight-5 && x <= iRight+5){
							// positioned right
							m_iMouseStatus = 2;
							m_pCurrentSelection	= currentSelection;
							return;
						}
					}
				}
				h++;
			}
			// No hit clears the current selection, so a later press starts a new one.
			m_iMouseStatus = 0;
			m_pCurrentSelection	= null;
		}

		/**
		 * Sets m_iCorrX / m_iCorrY for the selection dimensions: 1 = shown on the x axis,
		 * 2 = shown on the y axis, 3 = shown on both axes, 0 = not shown.
		 */
		private void		calculateCorrespondence(int iXDim, int iYDim)
		{
			if (iXDim == m_iXDimID){
				if (iXDim == m_iYDimID){
					// both plot axes show this dimension
					m_iCorrX = 3;
				}
				else{
					// this corresponds to the x dimension
					m_iCorrX = 1;
				}
			}
			else if (iXDim == m_iYDimID){
				// this corresponds to the y dimension
				m_iCorrX = 2;
			}
			else{
				// return with corresponding value 0 => no fit
				m_iCorrX = 0;
			}

			if (iYDim == m_iXDimID){
				if (iYDim == m_iYDimID){
					// both plot axes show this dimension
					m_iCorrY = 3;
				}
				else{
					// this corresponds to the x dimension
					m_iCorrY = 1;
				}
			}
			else if (iYDim == m_iYDimID){
				// this corresponds to the y dimension
				m_iCorrY = 2;
			}
			else{
				// return with corresponding value 0 => no fit
				m_iCorrY = 0;
			}
		}
	
			/**
		 * Create the context menu for right at the axis
		 */

		private void createAxisSelectionPopupMenu()
		{
			// create the popup menu with its menuitems
			m_pAxisSelectionPopupMenu   = new JPopupMenu();

			JMenuItem	deleteSelection		= new JMenuItem("Delete selection");
			JMenuItem	deleteAllSelections	= new JMenuItem("Delete all selections");

			JMenuItem	setDataSubset		= new JMenuItem("Work with selected data");
			JMenuItem	resetDataSubset		= new JMenuItem("Work with whole dataset");

			deleteSelection.addActionListener(this);		
			deleteAllSelections.addActionListener(this);
			setDataSubset.addActionListener(this);
			resetDataSubset.addActionListener(this);

			m_pAxisSelectionPopupMenu.add(deleteSelection);
			m_pAxisSelectionPopupMenu.add(deleteAllSelections);
			m_pAxisSelectionPopupMenu.add(setDataSubset);
			m_pAxisSelectionPopupMenu.add(resetDataSubset);
		}


		/**
		 * Handles the entries of the popup menu.
		 */
		public void		actionPerformed(ActionEvent e)
		{
			// Commands are matched on the menu item labels set in createAxisSelectionPopupMenu, so
			// renaming an item there requires the same change here.
			if (e.getActionCommand().equals("Delete selection")){
				if (m_pCurrentSelection != null){
					m_pSelectionList.deleteSelection(m_pCurrentSelection,true);
		
					m_pCurrentSelection	= null;
		
					m_pScatterplotView.repaintSelections();
				}
			}
			else if (e.getActionCommand().equals("Delete all selections")){
				// Deletion is by the same selection kind (1) that this class creates and
				// hit-tests.
				m_pSelectionList.deleteAllLocalSelections(1);
				m_pCurrentSelection	= null;
				m_pScatterplotView.repaintSelections();
			}
			else if (e.getActionCommand().equals("Work with selected data")){
				setSelectedDataAsData();
			}
			else if (e.getActionCommand().equals("Work with whole dataset")){
				resetWholeDatasetAsData();
			}
		}

}
