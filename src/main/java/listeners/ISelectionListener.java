package listeners;

import data.Selection;

/**
 * Is told when the borders of a selection change.
 */
public interface ISelectionListener
{
	public void selectionChanged(Selection pSelection);
}
