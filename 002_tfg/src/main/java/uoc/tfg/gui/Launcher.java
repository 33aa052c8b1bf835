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
	 * The JavaFX application; the main window shows itself when it is built.
	 */
	public static class TFGApplication extends Application {

		@Override
		public void start(Stage primaryStage) throws Exception {
			new MainWindow();
		}
	}
}
