package view;

import data.Data;
import data.ScatterplotSelection;
import data.SelectionList;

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
import listeners.IExportable;
import listeners.IViewColoring;

public class ScatterplotView extends JPanel implements MouseListener,
		MouseMotionListener, GlobalConstants, IExportable, IColoringListener, 
		Runnable {

	Data m_pData; // container for data

	// images
	private BufferedImage m_pEmptyAxisImage; // image that contains only the
												// axis
	private BufferedImage m_pDataImage; // image that contains the points

	// flags / counter
	private boolean m_bRedrawAll; // if true then the background image will be
									// redrawn
	private boolean m_bRedrawData; // if true then the data image will be
									// redrawn
	private boolean m_bRedrawSelections;

	// keeps track of selected dimensions
	private int m_iXDimID; // ID of currently selected x dimension
	private int m_iYDimID;// ID of currently selected y dimension

	// keeps track of min, max and span of currently selected dimensions
	private float m_fXMin; // minimum value of the x dimension
	private float m_fXMax; // maximum value of the x dimension
	private float m_fXSpan;
	private float m_fYMin; // minimum value of the y dimension
	private float m_fYMax; // maximum value of the y dimension
	private float m_fYSpan;

	private String m_pXDimName; // name of the x dimension
	private String m_pYDimName; // name of the y dimension

	private int m_iDrawingWidth; // width of the actual drawing area, excluding
									// the axis and space between axis and
									// boundaries
	private int m_iDrawingHeight; // height of the actual drawing area,
									// excluding the axis and space between axis
									// and boundaries
	private int m_iWidth;
	private int m_iHeight;

	IViewColoring m_pColoring; // object which decides how to render the data
	Interaction m_pInteraction; // object, which handles interactions like
								// clicking etc
	SelectionList m_pSelectionList;
	
	Thread m_pRedrawDataThread;
	
	boolean m_bRedrawDataDone; 
	
	private Timer m_pTimer;

	/**
	 * Creates a scatterplot view with the given width and height.
	 * 
	 * @param width
	 * @param height
	 */
	public ScatterplotView(int width, int height, SelectionList pSelectionList) {
		setSize(width, height);
		addMouseListener(this);
		addMouseMotionListener(this);
		m_pEmptyAxisImage = null;
		m_pData = null;
		m_pColoring = new SelectionColoring(Color.BLACK, Color.RED, null);
		m_pSelectionList = pSelectionList;
		m_pInteraction = new ScatterplotSelectionInteraction(new Vector<>(), this, pSelectionList);
		m_bRedrawDataDone = true;
	}


	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		update(g);	
	}
	
	/**
	 * draws the axis and the points that represent the data
	 */
	@Override 
	public void update(Graphics g) {
		// return if there is no data object
		if (m_pData == null)
			return;

		Graphics2D g2;
		// create graphics context
		g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);

		// check if we have to redraw the axis (user could have resized
		// component)
		if (m_pEmptyAxisImage == null
				|| m_pEmptyAxisImage.getWidth() != getWidth()
				|| m_pEmptyAxisImage.getHeight() != getHeight()) {
			m_bRedrawAll = true;
			m_pDataImage = null;
		}

		// the background image contains only the axis and no data points, only
		// necessary if
		// we switched the dimension or resized the component
		if (m_bRedrawAll) {
			redrawBackgroundImage();
		}

		// redraw the data image only if necessary
		if (m_pDataImage == null) {
			// this is only done if we resize the component etc
			redrawDataImage();

			// reset the flags
			m_bRedrawData = false;
			m_bRedrawAll = false;
		}

		// draw the background and data image to the screen
		g2.drawImage(m_pDataImage, 0, 0, this);

		// we need to redraw the selection image all the time so we always draw
		// the foreground image on top of the data image
		redrawSelections(g2);

		// The synchronous redraw above already cleared both flags when the data image was missing,
		// so a background thread is started only for explicit repaintData/repaintAll requests or a
		// dimension change.
		if (m_bRedrawAll || m_bRedrawData ) {
			// since the data image is redrawn in its own thread we make sure that we 
			// we do not start a new thread for redrawing the data image while the
			// last one is still redrawing
			if (m_bRedrawDataDone) {
				// The thread runs redrawDataImage and paints the result directly via getGraphics,
				// so the current paint keeps showing the previous data image until the new one is
				// ready.
				// Cleared before the start and set back to true at the end of redrawDataImage;
				// while false, further requests fall through to the delayed timer instead of
				// starting another thread.
				m_bRedrawDataDone = false;
				m_pRedrawDataThread = new Thread((Runnable) this);
				m_pRedrawDataThread.start();
			} else {
				// A delayed redraw is scheduled (replacing any pending one) so that even
				// many changes in quick succession still trigger a redraw of the data image.
		        if(m_pTimer != null){
		            // Cancelling the previous timer means a burst of requests within 200 ms leaves
		            // only the last scheduled redraw pending.
		            m_pTimer.cancel();
		        }
		        m_pTimer = new Timer(true);
		        m_pTimer.schedule( new RedrawTask(this), 200L);			
			}
		}
		
		// after drawing we reset the flags
		m_bRedrawAll = false;
		m_bRedrawData = false;
	}

	/**
	 * Redraws the axis on the background image.
	 */
	private void redrawBackgroundImage() {
		int width = getWidth();
		int height = getHeight();
		BufferedImage bufferImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D gc = bufferImage.createGraphics();

		gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		gc.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);

		// clear the image
		gc.setColor(Color.WHITE);
		gc.fillRect(0, 0, width, height);
		int x = 20;
		int y = height - 20 - 10;

		// draw the x axis
		gc.setColor(new Color(0, 155, 0));
		gc.fillRect(x, y, width - x - 50, 10);
		
		// x axis label
		gc.setFont(new Font("Arial", Font.BOLD, 15));
		FontMetrics fm = gc.getFontMetrics();
		
		// Centres the x label between the 20-pixel left offset and the 50 pixels reserved on the
		// right for the arrow.
		int diff = width - 20 - 50;
		diff -= fm.stringWidth(m_pXDimName);
		diff /= 2;
		diff += 20;
		gc.drawString(m_pXDimName, diff, height - 5);

		float f = m_fXMin;
		// Truncates to one decimal place for the label, e.g. 3.47 becomes 3.4 and -3.47 becomes
		// -3.4 because the int cast rounds toward zero.
		int temp = (int) (f * 10);
		f = temp / 10f;
		gc.drawString(f + "", 50, height - 5);

		f = m_fXMax;
		temp = (int) (f * 10);
		f = temp / 10f;
		temp = fm.stringWidth(f + "");
		gc.drawString(f + "", width - 50 - temp, height - 5);

		// draw the arrow
		Polygon p = new Polygon();
		p.addPoint(x + (width - x - 50), height - 10);
		p.addPoint(x + (width - x - 50), height - 10 - 30);
		p.addPoint(width - 1, height - 25);
		gc.fill(p);

		// draw the y axis
		gc.setColor(new Color(0, 0, 155));
		int dist = 50;
		gc.fillRect(20, dist, 10, height - 20 - dist);

		// draw the arrow
		p = new Polygon();
		p.addPoint(10, dist);
		p.addPoint(40, dist);
		p.addPoint(25, 0);
		gc.fill(p);

		// the y axis text is bound to the axis, so that when resizing it is
		// always inside the spread of the axis
		gc.rotate(Math.PI / 2d);

		
		// Centres the y label along the axis between its top at 50 and its bottom 20 pixels above
		// the lower edge.
		diff = height - 20 - 50;
		diff -= fm.stringWidth(m_pYDimName);
		diff /= 2;
		diff += 50;

		// write the name of the axis
		gc.drawString(m_pYDimName, diff, -5);

		// draw the min and max values
		f = m_fYMax;
		temp = (int) (f * 10);
		f = temp / 10f;
		gc.drawString(f + "", 50, -5);

		f = m_fYMin;
		temp = (int) (f * 10);
		f = temp / 10f;
		gc.drawString(f + "", height - 50 - fm.stringWidth(f + ""), -5);

		m_pEmptyAxisImage = bufferImage;
	}

	/**
	 * Draws all the points on the data image depending on the current renderer
	 * setting.
	 */
	// synchronized, so redraws on the worker, the timer and the event thread write one after another
	private synchronized void redrawDataImage() {

		// update the size of the drawing area
		m_iWidth = getWidth();
		// The drawing area leaves a 50-pixel margin on each side; a component narrower or lower
		// than 100 pixels gives a negative drawing size.
		m_iDrawingWidth = m_iWidth - 50 - 50;
		m_iHeight = getHeight();
		m_iDrawingHeight = m_iHeight - 50 - 50;

		// get the selected dimension
		float[] fValuesX = m_pData.getDimensionValues(m_iXDimID);
		// On a missing dimension the method returns without resetting m_bRedrawDataDone, so later
		// threaded redraws stay blocked and only the timer path runs.
		if (fValuesX == null)
			return;
		float[] fValuesY = m_pData.getDimensionValues(m_iYDimID);
		if (fValuesY == null)
			return;
		// Both dimensions are assumed to hold the same number of values; only the x length bounds
		// the loop.
		int n = fValuesX.length;

		BufferedImage bufferImage = new BufferedImage(m_iWidth, m_iHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D gc = bufferImage.createGraphics();

		gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		gc.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);

		// The data image is composed on top of the axis image, so the background must be redrawn
		// before this whenever the size or dimensions change.
		gc.drawImage(m_pEmptyAxisImage, 0, 0, null);

		// get a local handle on the renderer so that it cannot be interchanged
		// while we are rendering
		Color[] renderColors = m_pColoring.getRenderColors(m_pData);
		int[] renderPositions = m_pColoring.getRenderPositions(m_pData);
		float x, y;

		// no reordering, is simply drawn in order of dimension
		if (renderPositions == null) {
			for (int i = 0; i < n; i++) {
				gc.setColor(renderColors[i]);
				// Maps a value into the drawing area that starts 50 pixels from the left edge;
				// with min 0, span 10 and drawing width 300, value 5 lands at 5/10*300+50 = 200. A
				// span of zero yields NaN or infinity here.
				x = (fValuesX[i] - m_fXMin) / m_fXSpan * m_iDrawingWidth + 50;
				y = (fValuesY[i] - m_fYMin) / m_fYSpan;
				// Y grows downward on screen, so the normalized value is subtracted from the
				// bottom margin; the oval is 4x4 and shifted by 2 to centre it on the point.
				gc.fillOval((int) x - 2, (int) (m_iHeight - 50 - y
						* m_iDrawingHeight) - 2, 4, 4);
			}
		} else {
			for (int i = 0; i < n; i++) {
				// renderPositions gives the drawing order, so points later in the array are
				// painted on top; the colour is indexed by i, not by pos, so both arrays must be
				// in the same order.
				int pos = renderPositions[i];
				x = (fValuesX[pos] - m_fXMin) / m_fXSpan * m_iDrawingWidth + 50;
				y = (fValuesY[pos] - m_fYMin) / m_fYSpan;
				y = m_iHeight - 50 - y * m_iDrawingHeight;
				gc.setColor(renderColors[i]);
				gc.fillOval((int) x - 2, (int) y - 2, 4, 4);
			}
		}

		m_pDataImage = bufferImage;
		m_bRedrawDataDone = true;
	}

	/**
	 * Draws all the selected positions to the foreground image.
	 */
	private void redrawSelections(Graphics2D g) {
		int selectedLocal = 1;
		g.setColor(Color.GREEN);
		g.setStroke(new BasicStroke(2.0f));
		// get all selections from the selection list
		Vector list = m_pSelectionList.getLocalSelections(selectedLocal);
				
		int size = list.size();
		for (int i = 0; i < size; i++) {
			
			ScatterplotSelection pSelection = (ScatterplotSelection) list.get(i);
			// check if the selection is on the current dimension, just skip if
			// not
			int selectXDim = pSelection.m_iXdimID;
			int selectYDim = pSelection.m_iYdimID;

			// we determine how our rendered dimensions mach the selection
			// dimensions
			// independent of the actual true X and Y axis. This is important
			// for the
			// distance selection.
			// defines, how the selection fits in the current view in terms of
			// dimension i.e. topological axis which might not show up as the
			// real X or Y axis
			int topoXAxis = 0;
			int topoYAxis = 0;

			// Codes per selection dimension: 1 means it is shown on the view's x axis, 2 on the y
			// axis, 3 on both, 0 on neither.
			if (selectXDim == m_iXDimID) {
				// selection Xpos is on X axis
				if (selectXDim == m_iYDimID)
					// selection Xpos is on Y-axis
					topoXAxis = 3;
				else
					topoXAxis = 1;
			} else {
				// selection Xpos is on Y axis
				if (selectXDim == m_iYDimID)
					// selection Xpos is on Y-axis
					topoXAxis = 2;
				else
					topoXAxis = 0;
			}

			// selection Y pos is on X axis
			if (selectYDim == m_iXDimID) {
				// selection Y pos is on Y axis
				if (selectYDim == m_iYDimID)
					topoYAxis = 3;
				else
					topoYAxis = 1;
			} else {
				// selection Xpos is on Y axis
				if (selectYDim == m_iYDimID)
					topoYAxis = 2;
				else
					topoYAxis = 0;
			}

			// check if we can render the selection
			if (topoXAxis == 0 && topoYAxis == 0)
				continue;

			// a) both axis are actual true dimensions
			if (topoXAxis == 3) {
				// both view axes show the selection's x dimension, so its
				// x borders define the rectangle in both directions
				int x1 = getXPixelPosition(pSelection.getLowerXBorder());
				// Both view axes show the same dimension here, so the selection's x borders bound
				// the rectangle horizontally and vertically.
				int x2 = getXPixelPosition(pSelection.getUpperXBorder());
				int y1 = getYPixelPosition(pSelection.getLowerXBorder());
				int y2 = getYPixelPosition(pSelection.getUpperXBorder());

				// Pixel y runs opposite to value y, so the borders are sorted after mapping to
				// keep drawRect's width and height non-negative.
				if (x1 > x2) {
					int temp = x1;
					x1 = x2;
					x2 = temp;
				}
				if (y1 > y2) {
					int temp = y1;
					y1 = y2;
					y2 = temp;
				}
				g.drawRect(x1, y1, x2 - x1, y2 - y1);
			} else if (topoYAxis == 3) {
				int x1 = getXPixelPosition(pSelection.getLowerYBorder());
				int x2 = getXPixelPosition(pSelection.getUpperYBorder());

				int y1 = getYPixelPosition(pSelection.getLowerYBorder());
				int y2 = getYPixelPosition(pSelection.getUpperYBorder());

				if (x1 > x2) {
					int temp = x1;
					x1 = x2;
					x2 = temp;
				}
				if (y1 > y2) {
					int temp = y1;
					y1 = y2;
					y2 = temp;
				}
				g.drawRect(x1, y1, x2 - x1, y2 - y1);
			} else {
				// at least one of the axis is a continuous variable
				// (topological axis)
				int x1, x2, y1, y2;
				if (topoXAxis == 1) {
					x1 = getXPixelPosition(pSelection.getLowerXBorder());
					x2 = getXPixelPosition(pSelection.getUpperXBorder());
				} else if (topoYAxis == 1) {
					x1 = getXPixelPosition(pSelection.getLowerYBorder());
					x2 = getXPixelPosition(pSelection.getUpperYBorder());
				} else {
					// When no selection dimension lies on the view's x axis, the rectangle spans
					// the whole drawing width, i.e. it is unconstrained in that direction.
					x1 = 50;
					x2 = 50 + m_iDrawingWidth;
				}

				if (topoYAxis == 2) {
					y1 = getYPixelPosition(pSelection.getLowerYBorder());
					y2 = getYPixelPosition(pSelection.getUpperYBorder());
				} else if (topoXAxis == 2) {
					y1 = getYPixelPosition(pSelection.getLowerXBorder());
					y2 = getYPixelPosition(pSelection.getUpperXBorder());
				} else {
					// Same for the y direction: the full drawing height from the 50-pixel top
					// margin.
					y1 = 50;
					y2 = 50 + m_iDrawingHeight;
				}

				if (x1 > x2) {
					int temp = x1;
					x1 = x2;
					x2 = temp;
				}
				if (y1 > y2) {
					int temp = y1;
					y1 = y2;
					y2 = temp;
				}
				g.drawRect(x1, y1, x2 - x1, y2 - y1);

			}
		}
	}

	/**
	 * Calculates the true X position that corresponds to the given value.
	 * 
	 * @param value
	 *            the value, for which we want the corresponding x pixel
	 *            position, must always be between the minimum and maximum value
	 *            of the current dimension
	 * @return the X position
	 */
	public int getXPixelPosition(float value) {
		// Inverse of getCorrespondingXValue; with min 0, span 10 and drawing width 300, value 10
		// maps to pixel 350.
		return (int) ((value - m_fXMin) / m_fXSpan * m_iDrawingWidth + 50);
	}

	/**
	 * Calculates the true Y position that corresponds to the given value.
	 * 
	 * @param value
	 *            the value, for which we want the corresponding y pixel
	 *            position, must always be between the minimum and maximum value
	 *            of the current dimension
	 * @return the Y position
	 */
	public int getYPixelPosition(float value) {
		float temp = (value - m_fYMin) / m_fYSpan;
		// Measured from the bottom margin because screen y grows downward; value m_fYMin maps to
		// m_iHeight - 50.
		return (int) (m_iHeight - 50 - temp * m_iDrawingHeight);
	}

	/**
	 * Returns the corresponding x value for the given x pixel position.
	 */
	public float getCorrespondingXValue(int pixPosX) {
		return ((float) (pixPosX - 50) / m_iDrawingWidth) * m_fXSpan + m_fXMin;
	}

	/**
	 * Returns the corresponding y value for the given y pixel position.
	 */
	public float getCorrespondingYValue(int pixPosY) {
		// Inverse of getYPixelPosition; the minus sign undoes the downward screen axis, so pixel
		// m_iHeight - 50 gives m_fYMin.
		return -(float) (pixPosY - m_iHeight + 50) / m_iDrawingHeight
				* m_fYSpan + m_fYMin;
	}

	/**
	 * Returns the corresponding (!) value for the difference between two x
	 * pixel positions. For example you might need this if you want to know much
	 * a small pixel distance corresponds to in the data domain
	 */
	public float calculateCorrespondingXDistanceValue(int pixPosX) {
		return (float) pixPosX / m_iDrawingWidth * m_fXSpan;
	}

	/**
	 * Returns the corresponding (!) value for the difference between two y
	 * pixel positions. For example you might need this if you want to know much
	 * a small pixel distance corresponds to in the data domain
	 */
	public float calculateCorrespondingYDistanceValue(int pixPosY) {
		// Negative because a downward pixel distance corresponds to a decrease in the y value.
		return -(float) pixPosY / m_iDrawingHeight * m_fYSpan;
	}

	// ##########################################################################
	// ################################ Mouse Event Stuff
	// ##########################################################################
	@Override
	public void mouseClicked(MouseEvent e) {
		m_pInteraction.mouseClicked(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		m_pInteraction.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		m_pInteraction.mouseExited(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		m_pInteraction.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		m_pInteraction.mouseReleased(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		m_pInteraction.mouseDragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		m_pInteraction.mouseMoved(e);
	}

	public void setControlPressed(boolean pressed) {
		m_pInteraction.setControlPressed(pressed);
	}

	public float[] getDOI() {
		return m_pSelectionList.getLocalDOI(0);
	}

	// ##########################################################################
	// ################################ External API
	// ##########################################################################

	/**
	 * Renders the view into the given image.
	 * 
	 * @param bufferImage
	 */
	@Override
	public void renderImage(BufferedImage bufferImage) {
		if (bufferImage == null)
			return;
		int w = getWidth();
		int h = getHeight();
		Graphics2D gc = bufferImage.createGraphics();
		// The component is resized temporarily so the layout is computed for the target image
		// size, then restored; the differing size also forces the axis image to be rebuilt during
		// paint.
		setSize(bufferImage.getWidth(), bufferImage.getHeight());
		m_bRedrawAll = true;

		paint(gc);
		setSize(w, h);
	}

	// ##########################################################################
	// ################################ Getter and Setter
	// ##########################################################################

	public int getXDimID() {
		return m_iXDimID;
	}

	public int getYDimID() {
		return m_iYDimID;
	}

	public int getDrawingWidth() {
		return m_iDrawingWidth;
	}

	public int getDrawingHeight() {
		return m_iDrawingHeight;
	}

	public void setXAxis(int dimID) {
		m_iXDimID = dimID;

		// get the new minimum and maximum
		m_fXMin = m_pData.getDimensionMinimum(m_iXDimID);
		m_fXMax = m_pData.getDimensionMaximum(m_iXDimID);
		m_fXSpan = m_fXMax - m_fXMin;
		// get the new dimension name
		m_pXDimName = m_pData.getDimensionName(m_iXDimID);

		// repaint the background image
		repaintAll();
	}

	public void setYAxis(int dimID) {
		m_iYDimID = dimID;

		// get the new minimum and maximum
		m_fYMin = m_pData.getDimensionMinimum(m_iYDimID);
		m_fYMax = m_pData.getDimensionMaximum(m_iYDimID);
		m_fYSpan = m_fYMax - m_fYMin;

		// get the new dimension name
		m_pYDimName = m_pData.getDimensionName(m_iYDimID);

		// repaint the background image
		repaintAll();
	}

	public void setData(Data data) {
		if (data == null)
			return;
		m_pData = data;
		// get the new minimum and maximum
		setXAxis(0);
		setYAxis(1);

		m_bRedrawAll = true;
		repaint();
	}

	public void setInteraction(Interaction interaction) {
		if (interaction == null)
			return;
		m_pInteraction = interaction;
	}

	/**
	 * Repaints the view; the selections are redrawn on every paint.
	 */
	public void repaintSelections() {
		// call repaint(), since this call is asynchronous and result in
		// only one redraw even if we instruct for example repaintData()
		// immediately and directly after repaintSelections()
		repaint();
	}

	public void repaintData() {
		m_bRedrawData = true;
		repaint();
	}

	public void repaintAll() {
		m_bRedrawAll = true;
		repaint();
	}

	/*
	 * ############################### LISTENER stuff
	 * #######################################
	 */

	@Override
	public void coloringChanged(IViewColoring coloring) {
		if (coloring == null)
			return;
		m_pColoring = coloring;
		repaintData();
	}
	
	
    @Override
    public void run() {    
        redrawDataImage();
    
		// Painting outside paintComponent on the worker thread; getGraphics returns null while the
		// component is not displayable, and then there is nothing to show.
		Graphics2D g = (Graphics2D) getGraphics();
		if (g == null)
			return;
		// draw the background and data image to the screen
		g.drawImage(m_pDataImage, 0, 0, this);
		// we need to redraw the selection image all the time so we always draw
		// the foreground image on top of the data image
		redrawSelections(g);   
		g.dispose();
    }

}
