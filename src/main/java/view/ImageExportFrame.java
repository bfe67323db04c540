/*
 * Lets the user export an IExportable view as an image file, either at the view's current size or
 * at a typed width and height. The constructor lays out radio buttons, two size fields and OK and
 * Abort buttons at fixed pixel positions. setExportable and setOutputFile supply the source and
 * the target. On OK, actionPerformed validates the size, has the exportable render into a new RGB
 * BufferedImage, picks the ImageIO format from the file name and writes the file. It then hides
 * the frame and re-enables the owner frame, as Abort and closing the window also do.
 */
package view;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import listeners.IExportable;

/**
 * One instance is both the window listener and the action listener for all four buttons.
 */
public class ImageExportFrame extends JFrame implements WindowListener,
														 ActionListener
{
//	-------------------------------------------------------------------------------------
	private IExportable m_pExportable;
	/**
	 * May be null; when set, it is re-enabled each time this frame is hidden by OK, Abort or
	 * closing.
	 */
	private JFrame		m_pOwnerFrame;
	/**
	 * Null until setOutputFile is called.
	 */
	private File		m_pOutputFile;
	
	/**
	 * The two size radio buttons share a ButtonGroup, and the width and height fields are enabled
	 * only while the user-defined one is selected.
	 */
	JRadioButton	m_pCurrentSizeRadioButton;
	JRadioButton	m_pUserDefinedSizeRadioButton;
	JTextField		m_pWidthTextfield;
	JTextField		m_pHeightTextfield;
//	-------------------------------------------------------------------------------------
	public ImageExportFrame(IExportable pExportable, JFrame owner)
	{
		JLabel			tmpLabel;
		JLabel			tmpHeightLabel;
		JButton			tmpButton;
		JButton			tmpAbortButton;
		ButtonGroup		radioButtonGroup;
		
		this.setResizable(true);
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.setSize(new Dimension(290,180));
		this.setTitle("Image export");	
		this.addWindowListener(this);
		Container contentPane = this.getContentPane();
		// A null layout means every component needs the explicit setSize and setLocation calls
		// below, and nothing resizes with the frame.
		contentPane.setLayout(null);
		
		m_pExportable 	= pExportable;
		m_pOwnerFrame 	= owner;
		m_pOutputFile	= null;
				
		// radio buttons
		m_pCurrentSizeRadioButton = new JRadioButton("Current size (" + 
														m_pExportable.getWidth() + " x " +
														m_pExportable.getHeight() + ")");
		// Current size is the default, so the width and height fields start disabled with 800 and
		// 600 already filled in.
		m_pCurrentSizeRadioButton.setSelected(true);
		m_pCurrentSizeRadioButton.setSize(200,20);
		m_pCurrentSizeRadioButton.setLocation(20,20);
		m_pCurrentSizeRadioButton.addActionListener(this);
		
		m_pUserDefinedSizeRadioButton = new JRadioButton("User defined size");
		m_pUserDefinedSizeRadioButton.setSize(200,20);
		m_pUserDefinedSizeRadioButton.setLocation(20,50);
		m_pUserDefinedSizeRadioButton.addActionListener(this);
		radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(m_pCurrentSizeRadioButton);
		radioButtonGroup.add(m_pUserDefinedSizeRadioButton);
		
		tmpLabel = new JLabel("Width: ");
		tmpLabel.setSize(50,20);
		tmpLabel.setLocation(50,80);
		m_pWidthTextfield = new JTextField("800");
		m_pWidthTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
		m_pWidthTextfield.setSize(50,20);
		m_pWidthTextfield.setLocation(100,80);
		m_pWidthTextfield.setEnabled(false);
		tmpHeightLabel = new JLabel("Height:");
		tmpHeightLabel.setSize(50,20);
		tmpHeightLabel.setLocation(170,80);		
		m_pHeightTextfield = new JTextField("600");
		m_pHeightTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
		m_pHeightTextfield.setSize(50,20);
		m_pHeightTextfield.setLocation(220,80);
		m_pHeightTextfield.setEnabled(false);
		
		// buttons
		tmpButton = new JButton("OK");
		tmpButton.setSize(100,25);
		tmpButton.setLocation(20, 120);
		tmpButton.addActionListener(this);
		tmpAbortButton = new JButton("Abort");
		tmpAbortButton.setSize(100,25);
		tmpAbortButton.setLocation(170,120);
		tmpAbortButton.addActionListener(this);
		
		// add all elements
		contentPane.add(m_pCurrentSizeRadioButton);
		contentPane.add(m_pUserDefinedSizeRadioButton);
		contentPane.add(tmpLabel);
		contentPane.add(m_pWidthTextfield);
		contentPane.add(tmpHeightLabel);
		contentPane.add(m_pHeightTextfield);
		contentPane.add(tmpButton);
		contentPane.add(tmpAbortButton);
	}
//	-------------------------------------------------------------------------------------
	public void setExportable(IExportable pExportable)
	{
		// A null exportable is ignored and the previous one kept; otherwise the radio label is
		// rebuilt to show the new view's width and height.
		if (pExportable == null) return;
		
		m_pExportable = pExportable;
		
		m_pCurrentSizeRadioButton.setText("Current size (" + 
												m_pExportable.getWidth() + " x " +
												m_pExportable.getHeight() + ")");
	}
//	-------------------------------------------------------------------------------------
	public void setOutputFile(File pOutputFile)
	{
		m_pOutputFile = pOutputFile;
	}
//	-------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		// which button has been pressed? from the string
		//    "C..urrent size" is the current size button
		//    "U..ser defined size" is the user define size button
		//    "OK" is the OK button and "Abort" is the abort button
		char firstCharacter = event.getActionCommand().charAt(0);
		// The switch uses only the first character of the action command, which is the button
		// text: 'C' and 'U' are the radio buttons. "OK" and "Abort" fall to the default branch,
		// where only an exact "OK" exports.
		switch (firstCharacter)
		{
			case 'C':
			case 'U':
				// The field state follows the selected button, not the clicked one, so both radio
				// buttons share this branch.
				if (m_pCurrentSizeRadioButton.isSelected())
				{
					m_pWidthTextfield.setEnabled(false);
					m_pHeightTextfield.setEnabled(false);
				}
				else
				{
					m_pWidthTextfield.setEnabled(true);
					m_pHeightTextfield.setEnabled(true);
				}
				break;
			default:
				if (event.getActionCommand().equals("OK"))
				{
					int width, height;					
					// Current size uses the exportable's dimensions at the moment OK is pressed.
					if (m_pCurrentSizeRadioButton.isSelected())
					{
						width 	= m_pExportable.getWidth();
						height 	= m_pExportable.getHeight();						
					}
					else
					{
						try
						{
							width = Integer.parseInt(m_pWidthTextfield.getText());
							height = Integer.parseInt(m_pHeightTextfield.getText());
						}
						catch (Exception e)
						{
							// Unparsable text becomes -1, so it fails the size check below and
							// gets the same dialog.
							width 	= -1;
							height 	= -1;
						}
					}
					
					// Both sides must be at least 200. For example, 800 by 150 is rejected, and
					// the early return keeps the frame open so the values can be corrected.
					if (width < 200 || height < 200)
					{
						JOptionPane.showMessageDialog(this, "The width and the height of the " +
															"exported image have to be bigger " +
															"than 199 Pixels.", "Invalid width or " +
																				"height", 
														JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
					// add the pcp to the buffered image!
					m_pExportable.renderImage(image);
					
					try 
					{
						// m_pOutputFile must be set with setOutputFile before OK; a null file or a
						// failed write is reported in an error dialog.
						String strOutputFileName = m_pOutputFile.getName();
						String imageFormat = "png"; //default
						// The format comes from the last three characters of names longer than
						// four characters. "view.jpg" yields jpg, while "view.jpeg", "view.JPG" or
						// a name with no known ending stays png.
						if (strOutputFileName.length() > 4)
						{
							String fileEnding = strOutputFileName.substring(strOutputFileName.length() - 3);
							if (fileEnding.equals("jpg"))
							{
								imageFormat = "jpg";
							}
							else if (fileEnding.equals("gif"))
							{
								imageFormat = "gif";
							}
							else if (fileEnding.equals("bmp"))
							{
								imageFormat = "bmp";
							}
						}
						ImageIO.write(image,imageFormat,m_pOutputFile);
					} 
					catch (Exception e) {
						JOptionPane.showMessageDialog(this, "The image could not be written.", "Error",
													  JOptionPane.ERROR_MESSAGE);
					}
					
				}
				// in both cases, if it is the OK and the abort button:
				this.setVisible(false);
				// Reached after an export attempt, whether or not the write succeeded, and after
				// Abort; the size-check return above is the only OK path that keeps the frame
				// shown.
				if (m_pOwnerFrame != null) m_pOwnerFrame.setEnabled(true);
		}
	}
//	-------------------------------------------------------------------------------------
	public void windowClosing(WindowEvent event)
	{
		// Closing the window has the same effect as Abort.
		this.setVisible(false);
		if (m_pOwnerFrame != null) m_pOwnerFrame.setEnabled(true);
	}
//	-------------------------------------------------------------------------------------
	public void windowGainedFocus(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowClosed(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowDeactivated(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowActivated(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowDeiconified(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowIconified(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
	public void windowOpened(WindowEvent event) { return; }
//	-------------------------------------------------------------------------------------
}
