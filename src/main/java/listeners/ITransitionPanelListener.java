package listeners;

import view.TransitionPanel;

/**
 * Is told when the user changes the color transition of a transition panel.
 */
public interface ITransitionPanelListener
{
	public void transitionPanelChanged(TransitionPanel pTransitionPanel);
}
