/*
 * Shows a supplied OutlierDetectionView in a resizable window, with a label and a vertical slider
 * stacked on its east side. Moving the slider turns its position into a percentage for the label
 * and a fraction for the view's setOutlierPercentage, which recomputes the threshold lines the
 * view draws. Distances reach the view only through setDistances, which passes them straight on.
 * The key callbacks and most window callbacks do nothing.
 */
package view;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class OutlierDetectionFrame extends JFrame implements WindowListener, ChangeListener, KeyListener
{
	/**
	 * The same view instance is laid out in the centre and receives every slider and distance
	 * update.
	 */
	private OutlierDetectionView m_pOutlierDetectionView;
	private JSlider m_pDecisionSlider;
	private JLabel m_pDecisionLabel;
	
	public OutlierDetectionFrame(OutlierDetectionView p_pOutlierDetectionView)
	{
		super();
		setResizable(true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		setTitle("Outlier Detection");
		setSize(new Dimension(805, 700));
		addWindowListener(this);
		addKeyListener(this);
		
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		m_pOutlierDetectionView = p_pOutlierDetectionView;
		JPanel leftPanel = createOutlierPanel();
		contentPane.add(m_pOutlierDetectionView, BorderLayout.CENTER);
		contentPane.add(leftPanel, BorderLayout.EAST);
	}
	
	private JPanel createOutlierPanel()
	{
		JPanel outlierPanel = new JPanel();
		outlierPanel.setLayout(new BoxLayout(outlierPanel, BoxLayout.Y_AXIS));
		
		// This text and the slider's start value of 975 must match the 0.975 the view sets in its
		// own constructor, since no change event fires for a slider's initial value.
		m_pDecisionLabel = new JLabel("97.5 % non-outliers expected");
		m_pDecisionLabel.setHorizontalAlignment(JLabel.CENTER);
		// A range of 0 to 1000 gives percent steps of one decimal: position 975 means 97.5 %.
		m_pDecisionSlider = new JSlider(JSlider.VERTICAL, 0, 1000, 975);
		m_pDecisionSlider.addChangeListener(this);
		
		outlierPanel.add(m_pDecisionLabel);
		outlierPanel.add(m_pDecisionSlider);
		
		return outlierPanel;
	}
	
	public void setDistances(float[] p_pRobustDistances, float[] p_pMahalanobisDistances, int p_iDF)
	{
		m_pOutlierDetectionView.setDistances(p_pRobustDistances, p_pMahalanobisDistances, p_iDF);
	}
	
	/**
	 * Updates the percentage of non-outliers in the data set, which is displayed to the user.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// The cast comes before the division so the fraction is kept: position 975 becomes 97.5
		// for the label, and 0.975 is then passed to the view.
		float value = (float) m_pDecisionSlider.getValue() / 10;
		m_pDecisionLabel.setText(value + " % non-outliers expected");
		
		m_pOutlierDetectionView.setOutlierPercentage(value / 100);
	}
	
	@Override
	public void keyPressed(KeyEvent arg0) 
	{
		if(arg0.getKeyCode() == KeyEvent.VK_CONTROL)
		{
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) 
	{
	}
	
	/**
	 * Currently not used...
	 */
	@Override
	public void keyTyped(KeyEvent e) 
	{
	}
	
	@Override
	public void windowClosing(WindowEvent p_pEvent) 
	{
		// The window is hidden rather than disposed, so the frame and its view keep their state
		// and can be shown again.
		setVisible(false);
	}
	
	public void windowGainedFocus(WindowEvent e) 
	{
	}
	
	@Override
	public void windowClosed(WindowEvent e) 
	{
	}
	
	@Override
	public void windowDeactivated(WindowEvent e) 
	{
	}
	
	@Override
	public void windowActivated(WindowEvent e) 
	{
	}
	
	@Override
	public void windowDeiconified(WindowEvent e) 
	{
	}
	
	@Override
	public void windowIconified(WindowEvent e) 
	{
	}
	
	@Override
	public void windowOpened(WindowEvent e) 
	{
	}
}
