package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import listeners.IColorPanelListener;

/**
 * Shows a color; a click lets the user pick a new one, and the listeners are told of it.
 */
public class ColorPanel extends JPanel
{
	private Color m_pColor;
	private Vector<IColorPanelListener> m_pColorPanelListeners;

	public ColorPanel(Color pColor)
	{
		m_pColor = pColor;
		m_pColorPanelListeners = new Vector<IColorPanelListener>();
		setBackground(pColor);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setPreferredSize(new Dimension(40, 20));
		setToolTipText("Click to choose a color");
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				chooseColor();
			}
		});
	}

	public Color getColor()
	{
		return m_pColor;
	}

	public void addColorPanelListener(IColorPanelListener pListener)
	{
		m_pColorPanelListeners.add(pListener);
	}

	/**
	 * Opens the color chooser; a cancel keeps the color.
	 */
	private void chooseColor()
	{
		Color pColor = JColorChooser.showDialog(this, "Choose a color", m_pColor);
		if (pColor == null)
			return;
		m_pColor = pColor;
		setBackground(pColor);
		for (int i = 0; i < m_pColorPanelListeners.size(); i++)
			m_pColorPanelListeners.get(i).colorPanelChanged(this);
	}
}
