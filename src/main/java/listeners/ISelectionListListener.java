package listeners;

import data.SelectionList;

/**
 * Is told when the degrees of interest of a selection list have been recalculated.
 */
public interface ISelectionListListener
{
	public void selectionListChanged(SelectionList pSelectionList);
}
