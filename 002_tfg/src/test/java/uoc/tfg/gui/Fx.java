package uoc.tfg.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Window;
import uoc.tfg.gui.views.MessageDialog;

/**
 * Test helper: starts the program once through its own launcher and runs code on the JavaFX
 * application thread.
 */
public class Fx {

	private static MainWindow mainWindow;

	/**
	 * Starts the program (once per test run) and returns its main window.
	 */
	public static synchronized MainWindow start() throws Exception {
		if (mainWindow == null) {
			Thread launcher = new Thread(() -> Launcher.main(new String[0]));
			launcher.setDaemon(true);
			launcher.start();
			long end = System.currentTimeMillis() + 30000;
			while (mainWindow == null && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				try {
					mainWindow = call(() -> (MainWindow) Window.getWindows().stream()
							.filter(w -> w instanceof MainWindow).findFirst().orElse(null));
				} catch (IllegalStateException notStarted) {
					// the toolkit is not up yet
				}
			}
			call(() -> {
				Platform.setImplicitExit(false);
				return null;
			});
		}
		return mainWindow;
	}

	/**
	 * Runs the code on the JavaFX application thread and waits for its result.
	 */
	public static <T> T call(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Closes the message dialog that the last action showed and gives its message. Runs on the
	 * JavaFX application thread.
	 */
	public static String lastMessage() {
		MessageDialog dialog = (MessageDialog) Window.getWindows().get(Window.getWindows().size() - 1);
		dialog.close();
		return dialog.getMessage();
	}
}
