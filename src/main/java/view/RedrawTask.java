package view;

import java.awt.Component;
import java.util.TimerTask;

/**
 * Redraws the data image of a view a moment later, when the redraw thread of the view was busy.
 */
public class RedrawTask extends TimerTask
{
	private Component m_pView;
	private Runnable m_pRedraw;

	/**
	 * @param pView the view, whose run() redraws its data image and shows it
	 */
	public <T extends Component & Runnable> RedrawTask(T pView)
	{
		m_pView = pView;
		m_pRedraw = pView;
	}

	@Override
	public void run()
	{
		// a view that is not on the screen has nothing to show yet
		if (m_pView.isShowing())
			m_pRedraw.run();
	}
}
