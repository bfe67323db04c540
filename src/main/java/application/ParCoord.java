package application;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Main class for Interactive Parallel Coordinates data visualization application.
 * 
 * Opens the main window, which loads a .csv data set and shows it
 * in a parallel coordinates view.
 * 
 */
public class ParCoord {

  /**
   * Always false, so the frame keeps the fixed size set by Mainframe and validate() is used
   * instead of pack().
   */
  boolean m_bPackFrame = false;

  //Construct the application
  public ParCoord() {
    Mainframe pFrame = new Mainframe();
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info,
    //e.g. from their layout
    if (m_bPackFrame) {
      pFrame.pack();
    }
    else {
      pFrame.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = pFrame.getSize();
    // Clamped so a frame larger than the screen gets a 0 offset instead of a negative one. A
    // 805x700 frame on a 1280x1024 screen is placed at (237, 162).
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    pFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    pFrame.setVisible(true);
  }

  //Main method
  public static void main(String[] args) {
    try {
      // A failing look-and-feel setup is only logged, and the default look is used.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    new ParCoord();
  }
}
