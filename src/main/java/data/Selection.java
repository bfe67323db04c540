/*
 * Base for selections: it records the view a selection came from and keeps the listeners that
 * subclasses notify through selectionChanged after changing their borders.
 */
package data;

import java.util.Vector;

import listeners.ISelectionListener;

public abstract class Selection {
	private Vector m_pSelectionListeners = null;
	private int m_iViewId = -1; // used to show where the selection came from:

	// axis, scatterplot etc.

	public int getViewId() {
		return m_iViewId;
	}

	protected void setViewId(int iViewId) {
		m_iViewId = iViewId;
	}

	public void addSelectionListener(ISelectionListener pSelectionListener) {
		// The listener list is created on first registration; until then, selectionChanged returns
		// at once.
		if (m_pSelectionListeners == null)
			m_pSelectionListeners = new Vector();
		m_pSelectionListeners.add(pSelectionListener);
	}

	protected void selectionChanged() {
		if (m_pSelectionListeners == null)
			return;
		for (int i = 0; i < m_pSelectionListeners.size(); i++)
			((ISelectionListener) m_pSelectionListeners.get(i))
					.selectionChanged(this);
	}
}
