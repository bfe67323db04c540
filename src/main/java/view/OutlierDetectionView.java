package view;

import data.Data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JPanel;

import listeners.GlobalConstants;
import listeners.IColoringListener;
import listeners.IDataSubsetListener;
import listeners.IExportable;
import listeners.IViewColoring;

import tools.ChiSquaredDistribution;

/**
 * Displays an Outlier Detection Scatterplot that depicts the Robust Distances on the y-axis and the Mahalanobis 
 * Distances on the x-axis for every point. Every point is colored by the current coloring. Additionally a 
 * horizontal line marks the threshold for the Robust Distances and a vertical line marks the threshold for the 
 * Mahalanobis Distances of every X% of the points (X is seen in the OutlierDetectionFrame). 
 */
@SuppressWarnings("serial")
public class OutlierDetectionView extends JPanel implements MouseListener, MouseMotionListener, GlobalConstants,
IExportable, IColoringListener, Runnable
{
	private float[] m_pRobustDistances;
	private float[] m_pMahalanobisDistances;
	private float m_fMaxRobDist;
	private float m_fMaxMahDist;
	private Data m_pData;
	private float m_fQuantile;
	private float m_fChiSqQuantile;
	private int m_iDF;
	
	private BufferedImage m_pEmptyAxisImage;
	private BufferedImage m_pDataImage;
	
	/**
	 * Redraw flags are read and cleared in update(). RedrawAll also rebuilds the axis background,
	 * while RedrawData only replots the points.
	 */
	private boolean m_bRedrawAll;
	private boolean m_bRedrawData;
	private boolean m_bRedrawSelections;
	
	private int m_iDrawingWidth;
	private int m_iDrawingHeight;
	private int m_iWidth;
	private int m_iHeight;
	
	IViewColoring m_pColoringView;
	Interaction m_pInteraction;
	
	/**
	 * Redrawing the points can run on a background thread. m_bRedrawDataDone is false while that
	 * thread is running.
	 */
	Thread m_pRedrawDataThread;
	boolean m_bRedrawDataDone;
	private Timer m_pTimer;
	
	/**
	 * Creates a new, empty Outlier Detection Scatterplot.
	 * 
	 * @param p_iWidth Width of View
	 * @param p_iHeight Height of View
	 */
	public OutlierDetectionView(int p_iWidth, int p_iHeight)
	{
		super();
		
		setSize(p_iWidth, p_iHeight);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// no axis image and no distances yet
		m_pEmptyAxisImage = null;
		m_pRobustDistances = null;
		m_pMahalanobisDistances = null;
		
		// initialize coloring
		m_pColoringView = new SelectionColoring(Color.BLACK, Color.RED, null);
		
		// initialize interaction
		m_pInteraction = new OutlierDetectionInteraction(new Vector<IDataSubsetListener>(), this);
		
		m_bRedrawDataDone = true;
		m_pData = null;
		m_iDF = 2;
		// Runs after m_iDF is set, because the chi-squared cutoff depends on the degrees of
		// freedom.
		this.setOutlierPercentage(0.975f);
	}
	
	@Override
	public void paintComponent(Graphics p_pGraphics)
	{
		super.paintComponent(p_pGraphics);
		update(p_pGraphics);
	}
	
	/**
	 * Redraws the background and data images if needed and draws the outlier borders.
	 * @param p_pGraphics
	 */
	public void update(Graphics p_pGraphics)
	{
		// Nothing is drawn until setDistances has given both arrays.
		if(m_pRobustDistances == null)
			return;
		if(m_pMahalanobisDistances == null)
			return;
		
		Graphics2D g = (Graphics2D)p_pGraphics;
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		
		// A resize makes the cached images invalid. Clearing m_pDataImage forces the synchronous
		// redraw below, so the size and image stay in step.
		if(m_pEmptyAxisImage == null || m_pEmptyAxisImage.getWidth() != getWidth() || m_pEmptyAxisImage.getHeight() != getHeight())
		{
			m_bRedrawAll = true;
			m_pDataImage = null;
		}
		
		// redraw background if something has changes (size or data)
		if(m_bRedrawAll)
			redrawBackgroundImage();
		
		// redraw data if something on background has changed or
		// if data has changed
		if(m_bRedrawAll || m_bRedrawData)
		{
			// On the first redraw, or after a resize, the points are drawn at once. Otherwise a
			// worker thread draws them while the old image is shown. If a worker is already busy,
			// a retry is scheduled 200 ms later, and a newer request replaces any pending one.
			if(m_pDataImage == null)
				redrawDataImage();
			else if(m_bRedrawDataDone)
			{
				// cleared before the start, since the thread sets it back when it is done
				m_bRedrawDataDone = false;
				m_pRedrawDataThread = new Thread(this);
				m_pRedrawDataThread.start();
			}
			else 
			{
				if(m_pTimer != null)
					m_pTimer.cancel();
				
				m_pTimer = new Timer(true);
				m_pTimer.schedule(new RedrawTask(this), 200);
			}
		}
		
		m_bRedrawAll = false;
		m_bRedrawData = false;
		
		// Points are drawn from the cached image, but the threshold lines are drawn fresh each
		// time, so moving the slider needs no redraw of the data.
		g.drawImage(m_pDataImage, 0, 0, this);
		
		redrawOutlierBorder(g);
	}
	
	private void redrawBackgroundImage()
	{
		int width = getWidth();
		int height = getHeight();
		
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		
		// draw green diagonal where both distances are equal
		int x1 = 50;
		int y1 = height - 50;
		int x2;
		int y2;
		
		// The diagonal marks where the two distances are equal. It ends on whichever edge the
		// larger maximum reaches. For example, with max robust distance 10 and max Mahalanobis
		// distance 5, it ends at the right edge, halfway up.
		if(m_fMaxRobDist > m_fMaxMahDist)
		{
			x2 = width - 50;
			y2 = (int)(height - 50 - m_fMaxMahDist / m_fMaxRobDist * ((height - 50) - 50));
		}
		else
		{
			y2 = 50;
			x2 = (int)(50 + m_fMaxRobDist / m_fMaxMahDist * ((width - 50) - 50));
		}
		
		g.setStroke(new BasicStroke(2));
		g.setColor(Color.GREEN);
		g.drawLine(x1, y1, x2, y2);
				
		// draw x-axis
		g.setColor(new Color(0, 155, 0));
		int xPos = 20;
		int yPos = height - 20 - 10;
		int rWidth = width - xPos - 50;
		g.fillRect(xPos, yPos, rWidth, 10);
		
		// write name on x-axis
		g.setFont(new Font("Arial", Font.BOLD, 15));
		FontMetrics fm = g.getFontMetrics();
		
		g.drawString("Mahalanobis distance", ((rWidth - fm.stringWidth("Mahalanobis distance")) / 2) + 20, height - 5);
		
		g.drawString("0", 50, height - 5);
		// Cuts the axis label down to two decimals. For example, 7.4567 becomes 7.45.
		float x = (int)(m_fMaxMahDist * 100) / 100.0f;
		g.drawString(x + "", width - 50 - fm.stringWidth(x + ""), height - 5);
		
		// draw arrow for x-axis
		Polygon p = new Polygon();
		int offset = xPos + rWidth;
		p.addPoint(offset, height - 10);
		p.addPoint(offset, height - 10 - 30);
		p.addPoint(width - 1, height - 25);
		g.fill(p);
				
		// draw y-axis
		g.setColor(new Color(0, 0, 155));
		xPos = 20;
		yPos = 50;
		int length = height - 20 - 50;
		g.fillRect(xPos, yPos, 10, length);
		
		// draw arrow for y-axis
		p = new Polygon();
		xPos = 10;
		yPos = 50;
		p.addPoint(xPos, yPos);
		p.addPoint(xPos + 30, yPos);
		p.addPoint(xPos + 15, yPos - 50);
		g.fill(p);
				
		// write "distances" on y-axis
		g.rotate(Math.PI / 2.0f);
		g.drawString("Distances", 50 + ((length - fm.stringWidth("Distances")) / 2), -5);
		
		x = (int)(m_fMaxRobDist * 100) / 100.0f;
		g.drawString(x + "", 50, -5);
		
		g.drawString("0", height - 50 - fm.stringWidth("0"), -5);
		
		m_pEmptyAxisImage = bImage;
	}
	
	/**
	 * Synchronized with setDistances and coloringChanged, so a redraw on another thread never
	 * mixes old and new distances or colors, and redraws write the image one after another.
	 */
	private synchronized void redrawDataImage()
	{
		m_iWidth = getWidth();
		m_iDrawingWidth = m_iWidth - 50 - 50;
		m_iHeight = getHeight();
		m_iDrawingHeight = m_iHeight - 50 - 50;
		
		BufferedImage bImage = new BufferedImage(m_iWidth, m_iHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		
		// draw empty axis scatter plot
		g.drawImage(m_pEmptyAxisImage, 0, 0, null);
		
		// draw data points
		Color[] colors = m_pColoringView.getRenderColors(m_pData);
		int[] positions = m_pColoringView.getRenderPositions(m_pData);
		// The colors and distance arrays must all be the same length. In the positions branch, the
		// point drawn in color i is the row positions[i].
		int length = m_pRobustDistances.length;
		if(positions == null)
		{
			for(int i = 0; i < length; i++)
			{
				g.setColor(colors[i]);
				
				// A point with a maximum of zero gives a division by zero. The result is NaN or
				// infinity, and casting it to int puts the point off the plot or at 0.
				float x = 50 + ((m_pMahalanobisDistances[i] / m_fMaxMahDist) * m_iDrawingWidth);
				float yPer = m_pRobustDistances[i] / m_fMaxRobDist;
				
				// The 4x4 oval is moved by 2 px so it is centred on the data point.
				g.fillOval((int)x - 2, (int)(m_iHeight - 50 - (yPer * m_iDrawingHeight)) - 2, 4, 4);
			}
		}
		else
		{
			for(int i = 0; i < length; i++)
			{
				g.setColor(colors[i]);
				
				// get the right position
				int p = positions[i];
				
				float x = 50 + ((m_pMahalanobisDistances[p] / m_fMaxMahDist) * m_iDrawingWidth);
				float yPer = m_pRobustDistances[p] / m_fMaxRobDist;
				
				g.fillOval((int)x - 2, (int)(m_iHeight - 50 - (yPer * m_iDrawingHeight)) - 2, 4, 4);
			}
		}
		
		m_pDataImage = bImage;
		m_bRedrawDataDone = true;
	}
	
	private void redrawOutlierBorder(Graphics2D p_pGraphics)
	{
		if(p_pGraphics == null)
			return;
		
		p_pGraphics.setColor(new Color(0, 150, 150));
		p_pGraphics.setStroke(new BasicStroke(4));
		
		int x1 = 50;
		int x2 = 50 + m_iDrawingWidth;
		// The same cutoff value is drawn as a horizontal line on the robust axis and a vertical
		// line on the Mahalanobis axis, each scaled by its own axis maximum.
		int y = getYPixelPosition(m_fChiSqQuantile);
		p_pGraphics.drawLine(x1, y, x2, y);
		
		// write the quantile value next to this line
		float value = ((int)(m_fChiSqQuantile * 1000)) / 1000.0f;
		
		p_pGraphics.setFont(new Font("Arial", Font.BOLD, 15));
		p_pGraphics.drawString(value + "", x1, y - 2);
		p_pGraphics.drawString("DF = " + m_iDF, x1, y - 17);
		
		int y1 = m_iHeight - 50;
		int y2 = 50;
		int x = getXPixelPosition(m_fChiSqQuantile);
		p_pGraphics.drawLine(x, y1, x, y2);
	}
	
	/**
	 * Relies on m_iDrawingWidth/Height from the last redrawDataImage, so it is only valid after
	 * the data image has been drawn once.
	 */
	public int getXPixelPosition(float value)
	{
		return (int)(50 + ((value / m_fMaxMahDist) * m_iDrawingWidth));
	}
	
	public int getYPixelPosition(float value)
	{
		float yPer = value / m_fMaxRobDist;
		int y = (int)(m_iHeight - 50 - (yPer * m_iDrawingHeight));
		
		return y;
	}
	
	//===========================================================================
	//= MouseListener and MouseMotionListener.
	//===========================================================================
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		m_pInteraction.mouseClicked(e);
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		m_pInteraction.mouseEntered(e);
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
		m_pInteraction.mouseExited(e);
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
		m_pInteraction.mousePressed(e);
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		m_pInteraction.mouseReleased(e);
	}
	
	@Override
	public void mouseDragged(MouseEvent e)
	{
		m_pInteraction.mouseDragged(e);
	}
	
	@Override
	public void mouseMoved(MouseEvent e)
	{
		m_pInteraction.mouseMoved(e);
	}
	
	public void setControlPressed(boolean p_bControlPressed) 
	{
		m_pInteraction.setControlPressed(p_bControlPressed);
	}
	
	//===========================================================================
	//= IExportable.
	//===========================================================================
	
	@Override
	public void renderImage(BufferedImage p_pImage) 
	{
		if(p_pImage == null)
			return;
		
		int width = getWidth();
		int height = getHeight();
		
		Graphics2D g = p_pImage.createGraphics();
		// The view is resized to the export image for a moment and a full redraw is forced, so the
		// axes and points fit the image. The size is restored afterwards.
		setSize(p_pImage.getWidth(), p_pImage.getHeight());
		m_bRedrawAll = true;
		paint(g);
		setSize(width, height);
	}
	
	
	//===========================================================================
	//= Data setup and data of interest handling
	//===========================================================================
	
	public float[] getDOIofOutliers()
	{
		// A point counts as an outlier only if its robust distance is strictly above the cutoff.
		// The Mahalanobis distance plays no part here. Calling this before setDistances gives a
		// NullPointerException.
		int length = m_pRobustDistances.length;
		float[] doi = new float[length];
		
		for(int i = 0; i < length; i++)
		{
			if(m_pRobustDistances[i] > m_fChiSqQuantile)
				doi[i] = 1.0f;
			else
				doi[i] = 0.0f;
		}
		
		return doi;
	}
	
	public float[] getDOIofNonOutliers()
	{
		int length = m_pRobustDistances.length;
		float[] doi = new float[length];
		
		for(int i = 0; i < length; i++)
		{
			if(m_pRobustDistances[i] > m_fChiSqQuantile)
				doi[i] = 0.0f;
			else
				doi[i] = 1.0f;
		}
		
		return doi;
	}
	
	public synchronized void setDistances(float[] p_pRobDistances, float[] p_pMahalanobisDistances, int p_iDF)
	{
		// Null arrays or arrays of different lengths are ignored quietly, and the previous
		// distances stay in place.
		if(p_pRobDistances == null) return;
		if(p_pMahalanobisDistances == null) return;
		if(p_pRobDistances.length != p_pMahalanobisDistances.length) return;
		
		m_pRobustDistances = p_pRobDistances;
		m_pMahalanobisDistances = p_pMahalanobisDistances;
		m_iDF = p_iDF;
		
		// get maximum robust and Mahalanobis distances
		int length = m_pRobustDistances.length;
		// The maxima start at 0, so negative distances never raise them. If all distances are
		// zero, both maxima stay 0 and the scaling divides by zero.
		m_fMaxRobDist = 0;
		m_fMaxMahDist = 0;
		for(int i = 0; i < length; i++)
		{
			if(m_pRobustDistances[i] > m_fMaxRobDist)
				m_fMaxRobDist = m_pRobustDistances[i];
			if(m_pMahalanobisDistances[i] > m_fMaxMahDist)
				m_fMaxMahDist = m_pMahalanobisDistances[i];
		}
		
		// Recomputes the cutoff, because the degrees of freedom may have changed, while keeping
		// the percentage already chosen.
		setOutlierPercentage(m_fQuantile);
		
		m_bRedrawAll = true;
		repaint();
	}
	
	public void setData(Data p_pData)
	{
		// set input data set
		m_pData = p_pData;
	}
	
	public void setInteraction(Interaction p_pInteraction)
	{
		m_pInteraction = p_pInteraction;
	}
	
	public void setOutlierPercentage(float p_fQuantile)
	{
		m_fQuantile = p_fQuantile;
		// The chi-squared quantile is for squared distances, so its square root is compared with
		// the distances themselves. For example, with DF 2 at 0.975 the quantile is about 7.38,
		// giving a cutoff of about 2.72.
		m_fChiSqQuantile = (float)Math.sqrt(ChiSquaredDistribution.getQuantileValue(m_iDF, p_fQuantile));
		repaintBorder();
	}
	
	public void repaintBorder()
	{
		repaint();
	}
	
	public void repaintData()
	{
		m_bRedrawData = true;
		repaint();
	}
	
	public void repaintAll()
	{
		m_bRedrawAll = true;
		repaint();
	}
	
	/**
	 *Changes to a different drawing/coloring mode.
	 */
	@Override
	public synchronized void coloringChanged(IViewColoring p_pColoringView) 
	{
		if(p_pColoringView == null)
			return;
		
		m_pColoringView = p_pColoringView;
		
		// Cancels any pending delayed redraw and schedules a new one 200 ms later. This is in
		// addition to the immediate repaint request.
		if(m_pTimer != null)
			m_pTimer.cancel();
		
		m_pTimer = new Timer(true);
		m_pTimer.schedule(new RedrawTask(this), 200);
		
		repaintData();
	}

	@Override
	public void run() 
	{
		redrawDataImage();
		// show the redrawn image, the paint that started this thread showed the old one
		repaint();
	}
}
