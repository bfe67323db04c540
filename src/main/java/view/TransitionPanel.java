package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

import listeners.ITransitionPanelListener;

/**
 * Shows a color transition as a horizontal bar with three texts beneath it. While the advanced
 * part is shown, a click on the bar adds a color stop at that position.
 */
public class TransitionPanel extends JPanel
{
	// distance of the bar from the left and right border
	private static final int BORDER = 10;
	// height of the bar
	private static final int BAR_HEIGHT = 25;

	private ColorTransition m_pTransition;
	private boolean m_bAdvancedTransitionVisible;
	private String m_pLeftText;
	private String m_pCenterText;
	private String m_pRightText;
	private Vector<ITransitionPanelListener> m_pTransitionPanelListeners;

	public TransitionPanel(Color pStartColor, Color pEndColor)
	{
		m_pTransition = new ColorTransition(pStartColor, pEndColor);
		m_bAdvancedTransitionVisible = false;
		m_pLeftText = "";
		m_pCenterText = "";
		m_pRightText = "";
		m_pTransitionPanelListeners = new Vector<ITransitionPanelListener>();
		setPreferredSize(new Dimension(300, 70));
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				addColorStop(e.getX(), e.getY());
			}
		});
	}

	public void setText(String pLeftText, String pCenterText, String pRightText)
	{
		m_pLeftText = pLeftText;
		m_pCenterText = pCenterText;
		m_pRightText = pRightText;
		repaint();
	}

	/**
	 * Sets the transition back to a linear one between the two colors.
	 */
	public void setLinearTransition(Color pStartColor, Color pEndColor)
	{
		m_pTransition = new ColorTransition(pStartColor, pEndColor);
		repaint();
	}

	public void setAdvancedTransitionVisible(boolean bVisible)
	{
		m_bAdvancedTransitionVisible = bVisible;
		setToolTipText(bVisible ? "Click on the bar to add a color" : null);
		repaint();
	}

	/**
	 * @return the transition with its stops, null while the advanced part is hidden
	 */
	public ColorTransition getAdvancedTransition()
	{
		if (!m_bAdvancedTransitionVisible)
			return null;
		return m_pTransition;
	}

	public void addTransitionPanelListener(ITransitionPanelListener pListener)
	{
		m_pTransitionPanelListeners.add(pListener);
	}

	/**
	 * Asks for the color of a new stop at the clicked position of the bar; a cancel adds none.
	 */
	private void addColorStop(int iX, int iY)
	{
		if (!m_bAdvancedTransitionVisible)
			return;
		int iBarWidth = getWidth() - 2 * BORDER;
		if (iX <= BORDER || iX >= BORDER + iBarWidth || iY > BORDER + BAR_HEIGHT)
			return;
		float fPos = (float) (iX - BORDER) / iBarWidth;
		Color pColor = JColorChooser.showDialog(this, "Choose a color",
				m_pTransition.getColorForPos(fPos));
		if (pColor == null)
			return;
		m_pTransition.addColor(fPos, pColor);
		repaint();
		for (int i = 0; i < m_pTransitionPanelListeners.size(); i++)
			m_pTransitionPanelListeners.get(i).transitionPanelChanged(this);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int iBarWidth = getWidth() - 2 * BORDER;
		for (int i = 0; i < iBarWidth; i++)
		{
			g.setColor(m_pTransition.getColorForPos((float) i / (iBarWidth - 1)));
			g.drawLine(BORDER + i, BORDER, BORDER + i, BORDER + BAR_HEIGHT);
		}
		g.setColor(Color.BLACK);
		g.drawRect(BORDER, BORDER, iBarWidth, BAR_HEIGHT);

		// the advanced part marks every stop beneath the bar
		if (m_bAdvancedTransitionVisible)
		{
			Vector<Float> pPositions = m_pTransition.getPositions();
			for (int i = 0; i < pPositions.size(); i++)
			{
				int iX = BORDER + (int) (pPositions.get(i) * iBarWidth);
				g.fillPolygon(new int[] { iX, iX - 4, iX + 4 },
						new int[] { BORDER + BAR_HEIGHT, BORDER + BAR_HEIGHT + 6,
								BORDER + BAR_HEIGHT + 6 }, 3);
			}
		}

		FontMetrics fm = g.getFontMetrics();
		int iY = BORDER + BAR_HEIGHT + 8 + fm.getAscent();
		g.drawString(m_pLeftText, BORDER, iY);
		g.drawString(m_pCenterText, (getWidth() - fm.stringWidth(m_pCenterText)) / 2, iY);
		g.drawString(m_pRightText, getWidth() - BORDER - fm.stringWidth(m_pRightText), iY);
	}
}
