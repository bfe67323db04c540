package view;

import java.awt.event.MouseEvent;
import java.util.Vector;

import listeners.IDataSubsetListener;

/**
 * this interaction class will be an abstract class for all the different kinds of 
 * 		interactions (and their selection).
 */
public abstract class Interaction
{

	//	-------------------------------------------------------------------------------------
	private Vector<IDataSubsetListener> m_pListeners;
	//	-------------------------------------------------------------------------------------
	/**
	 * will initialize the class with the listeners for the change of the interaction.
	 */
	Interaction(Vector<IDataSubsetListener> pListeners)
	{
		// The vector is kept by reference, so listeners added to it later also receive the calls
		// below.
		m_pListeners = pListeners;
	}
//	-------------------------------------------------------------------------------------
	/**
	 * will send the "setSelectedDataAsData()" call to all listeners.
	 */
	protected void setSelectedDataAsData()
	{
		// The size is read once before the loop, so listeners added while the calls run are not
		// called this round.
		int size = m_pListeners.size();
		for (int i = 0; i < size; ++i)
		{
			m_pListeners.get(i).setSelectedDataAsData();
		}
	}
//	-------------------------------------------------------------------------------------
	/**
	 * will send the "setSelectedDataAsData(..)" call to all listeners.
	 */
	protected void setSelectedDataAsData(float[] selectedValues)
	{
		int size = m_pListeners.size();
		for (int i = 0; i < size; ++i)
		{
			m_pListeners.get(i).setSelectedDataAsData(selectedValues);
		}
	}
//	-------------------------------------------------------------------------------------
	/**
	 * will send the "resetWholeDatasetAsData()" call to all listeners.
	 */
	protected void resetWholeDatasetAsData()
	{
		int size = m_pListeners.size();
		for (int i = 0; i < size; ++i)
		{
			m_pListeners.get(i).resetWholeDatasetAsData();
		}
	}
//	-------------------------------------------------------------------------------------
	public abstract void setControlPressed(boolean controlPressed);
//	-------------------------------------------------------------------------------------
	public abstract void mouseClicked(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mouseEntered(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mouseExited(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mousePressed(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mouseReleased(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mouseDragged(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	public abstract void mouseMoved(MouseEvent arg0);
//	-------------------------------------------------------------------------------------
	
	
	
	
	
}
