package uoc.tfg.gui;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Starts the program: launches the JavaFX application, whose start opens the main window.
 */
public class Launcher {

	public static void main(String[] args) {
		Application.launch(TFGApplication.class, args);
	}

	/**
	 * The JavaFX application; the main window shows itself when it is built. When JavaFX stops it
	 * (its last window closed), the process ends, with the threads that the streaming quotes, feed
	 * readers and crawlers left running, and H2 closes its file through its close-on-exit hook.
	 */
	public static class TFGApplication extends Application {

		@Override
		public void start(Stage primaryStage) throws Exception {
			new MainWindow();
		}

		@Override
		public void stop() {
			System.exit(0);
		}
	}
}
