package view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Mainframe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Drives the program's windows in tests the way a user does: menus, buttons, dialogs and mouse
 * drags, on the event dispatch thread.
 */
public final class Gui {

	private Gui() {
	}

	/** Runs the action on the event dispatch thread and waits for it. */
	public static void onEdt(Runnable pAction) {
		if (SwingUtilities.isEventDispatchThread()) {
			pAction.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(pAction);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T call(Supplier<T> pAction) {
		Object[] pResult = new Object[1];
		onEdt(() -> pResult[0] = pAction.get());
		@SuppressWarnings("unchecked")
		T pValue = (T) pResult[0];
		return pValue;
	}

	/** Runs the action later, for actions that open a modal dialog. */
	public static void later(Runnable pAction) {
		SwingUtilities.invokeLater(pAction);
	}

	public static void waitUntil(BooleanSupplier pCondition) {
		long lEnd = System.currentTimeMillis() + 15000;
		while (!pCondition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < lEnd, "timed out");
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		onEdt(() -> {
		});
	}

	/** Opens the main window as the program does and shows it. */
	public static Mainframe start() {
		// MouseEvent's class initialization takes the toolkit's lock: done before a window shows,
		// it cannot deadlock with the toolkit thread's first mouse crossing event
		MouseEvent.getMouseModifiersText(0);
		Mainframe pFrame = call(() -> new Mainframe());
		onEdt(() -> pFrame.setVisible(true));
		return pFrame;
	}

	public static void closeAll() {
		onEdt(() -> {
			for (Window pWindow : Window.getWindows())
				pWindow.dispose();
		});
	}

	public static ParCoordView parCoordView(Mainframe pFrame) {
		return call(() -> find(pFrame.getContentPane(), ParCoordView.class, c -> true));
	}

	public static <T extends Component> T find(Container pRoot, Class<T> pType, Predicate<T> pCondition) {
		for (Component pChild : pRoot.getComponents()) {
			if (pType.isInstance(pChild) && pCondition.test(pType.cast(pChild)))
				return pType.cast(pChild);
			if (pChild instanceof Container) {
				T pFound = find((Container) pChild, pType, pCondition);
				if (pFound != null)
					return pFound;
			}
		}
		if (pRoot instanceof JFrame && ((JFrame) pRoot).getJMenuBar() != null)
			return find(((JFrame) pRoot).getJMenuBar(), pType, pCondition);
		return null;
	}

	/** The button, check box or menu item with the given text. */
	public static AbstractButton button(Container pRoot, String strText) {
		return call(() -> {
			AbstractButton pButton = find(pRoot, AbstractButton.class, b -> strText.equals(b.getText()));
			if (pButton == null && pRoot instanceof JFrame)
				pButton = find(((JFrame) pRoot).getContentPane(), AbstractButton.class,
						b -> strText.equals(b.getText()));
			return pButton;
		});
	}

	/** Clicks a menu item of the frame's menu bar. */
	public static void menu(JFrame pFrame, String strItem) {
		JMenuItem pItem = call(() -> findMenuItem(pFrame.getJMenuBar(), strItem));
		later(pItem::doClick);
		onEdt(() -> {
		});
	}

	private static JMenuItem findMenuItem(MenuElement pElement, String strItem) {
		for (MenuElement pChild : pElement.getSubElements()) {
			if (pChild instanceof JMenuItem && strItem.equals(((JMenuItem) pChild).getText()))
				return (JMenuItem) pChild;
			JMenuItem pFound = findMenuItem(pChild, strItem);
			if (pFound != null)
				return pFound;
		}
		return null;
	}

	/** Clicks an item of the popup menu that is shown. */
	public static void popup(String strItem) {
		JMenuItem pItem = call(() -> {
			for (MenuElement pElement : MenuSelectionManager.defaultManager().getSelectedPath())
				if (pElement instanceof JPopupMenu)
					return findMenuItem(pElement, strItem);
			return null;
		});
		onEdt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			pItem.doClick();
		});
	}

	/** The showing window with the given title. */
	public static Window window(String strTitle) {
		Window[] pFound = new Window[1];
		waitUntil(() -> (pFound[0] = call(() -> {
			for (Window pWindow : Window.getWindows()) {
				String strWindowTitle = pWindow instanceof JFrame ? ((JFrame) pWindow).getTitle()
						: pWindow instanceof JDialog ? ((JDialog) pWindow).getTitle() : null;
				if (pWindow.isShowing() && strTitle.equals(strWindowTitle))
					return pWindow;
			}
			return null;
		})) != null);
		return pFound[0];
	}

	public static JFrame frame(String strTitle) {
		return (JFrame) window(strTitle);
	}

	/** Picks the file in the file dialog that is shown. */
	public static void chooseFile(File pFile) {
		JFileChooser[] pChooser = new JFileChooser[1];
		waitUntil(() -> (pChooser[0] = call(() -> {
			for (Window pWindow : Window.getWindows())
				if (pWindow.isShowing() && pWindow instanceof JDialog)
					return find((JDialog) pWindow, JFileChooser.class, c -> true);
			return null;
		})) != null);
		onEdt(() -> {
			pChooser[0].setSelectedFile(pFile);
			pChooser[0].approveSelection();
		});
	}

	/** Closes the message dialog with the given title and returns its message. */
	public static String closeMessage(String strTitle) {
		JDialog pDialog = (JDialog) window(strTitle);
		return call(() -> {
			JOptionPane pPane = find(pDialog, JOptionPane.class, c -> true);
			pPane.setValue(JOptionPane.OK_OPTION);
			return String.valueOf(pPane.getMessage());
		});
	}

	/** Picks the color in the color dialog that is shown. */
	public static void chooseColor(java.awt.Color pColor) {
		JDialog pDialog = (JDialog) window("Choose a color");
		onEdt(() -> {
			find(pDialog, JColorChooser.class, c -> true).setColor(pColor);
			String strOk = UIManager.getString("ColorChooser.okText");
			find(pDialog, AbstractButton.class, b -> strOk.equals(b.getText())).doClick();
		});
	}

	/**
	 * Moves the mouse to the start, then drags with the left button to the end, at the pace of a
	 * hand: every change of a selection is recalculated on a thread of its own.
	 */
	public static void drag(Component pView, int x1, int y1, int x2, int y2) {
		mouse(pView, MouseEvent.MOUSE_MOVED, x1, y1, 0);
		mouse(pView, MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1);
		pause();
		mouse(pView, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, MouseEvent.BUTTON1);
		pause();
		mouse(pView, MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1);
		pause();
		mouse(pView, MouseEvent.MOUSE_MOVED, x2, y2, 0);
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Moves the mouse there and clicks with the right button. */
	public static void rightClick(Component pView, int x, int y) {
		mouse(pView, MouseEvent.MOUSE_MOVED, x, y, 0);
		mouse(pView, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3);
	}

	public static void mouse(Component pView, int iId, int x, int y, int iButton) {
		int iModifiers = iButton == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
				: iButton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		onEdt(() -> pView.dispatchEvent(new MouseEvent(pView, iId, System.currentTimeMillis(),
				iModifiers, x, y, 1, false, iButton)));
	}
}
