package listeners;

import view.AxisManagementFrame;

/**
 * Is told when the order, flipping or visibility of the axes changes.
 */
public interface IAxisManagementListener
{
	public void axisManagementChanged(AxisManagementFrame pAxisManagementFrame);
}
