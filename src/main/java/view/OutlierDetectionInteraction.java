/*
 * Handles mouse input for an OutlierDetectionView: any click opens a two-item popup at the cursor,
 * and the chosen item takes a degree-of-interest array of 1s and 0s, marking either the outlier or
 * the non-outlier points, from the view and hands it to the inherited setSelectedDataAsData. Other
 * mouse events and the control-key state are ignored.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import listeners.GlobalConstants;
import listeners.IDataSubsetListener;

@SuppressWarnings("serial")
public class OutlierDetectionInteraction extends Interaction implements GlobalConstants, ActionListener
{
	private JPopupMenu m_pAxisSelPopupMenu;
	/**
	 * This view is both the component the popup is shown on and the source of the arrays, which
	 * needs distances to have been set on it already.
	 */
	private OutlierDetectionView m_pOutlierDetectionView;
	
	/**
	 * Creates a new interaction for the Outlier Detection view.
	 */
	public OutlierDetectionInteraction(Vector<IDataSubsetListener> p_pListeners, OutlierDetectionView p_pOutlierDetectionView)
	{
		super(p_pListeners);
		m_pOutlierDetectionView = p_pOutlierDetectionView;
		
		// create popup menu
		createAxisSelectionPopupMenu();
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		m_pAxisSelPopupMenu.show(m_pOutlierDetectionView, e.getX(), e.getY());
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
	
	@Override
	public void mouseDragged(MouseEvent e)
	{
	}
	
	@Override
	public void mouseMoved(MouseEvent arg0)
	{
	}
	
	@Override
	public void setControlPressed(boolean p_bControlPressed) {
		// currently not supported
	}
	
	//===========================================================================
	//= Popup menu stuff.
	//===========================================================================
	
	private void createAxisSelectionPopupMenu()
	{
		m_pAxisSelPopupMenu = new JPopupMenu();
		
		// The labels are also the action commands that actionPerformed compares, so changing one
		// means changing both.
		JMenuItem optionalItem = new JMenuItem("Work with outliers");
		optionalItem.addActionListener(this);
		m_pAxisSelPopupMenu.add(optionalItem);
		
		optionalItem = new JMenuItem("Reject outliers");
		optionalItem.addActionListener(this);
		m_pAxisSelPopupMenu.add(optionalItem);
	}
	
	/**
	 * Sets either the outliers or the non-outliers as the new data, depending on the chosen menu item.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// With a threshold of 3.0 and robust distances 1.2, 4.0 and 3.0, the outlier array is 0,
		// 1, 0 and the non-outlier array is 1, 0, 1, because a point exactly on the threshold
		// counts as a non-outlier.
		if(e.getActionCommand().equals("Work with outliers"))
		{
			setSelectedDataAsData(m_pOutlierDetectionView.getDOIofOutliers());
			
			return;
		}		
		else if(e.getActionCommand().equals("Reject outliers"))
		{
			setSelectedDataAsData(m_pOutlierDetectionView.getDOIofNonOutliers());
			
			return;
		}
	}
}
