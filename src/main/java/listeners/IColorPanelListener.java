package listeners;

import view.ColorPanel;

/**
 * Is told when the user picks a new color in a color panel.
 */
public interface IColorPanelListener
{
	public void colorPanelChanged(ColorPanel pColorPanel);
}
