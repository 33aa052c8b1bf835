/*
 * Main window: construction loads the menu panel FXML into a 400x75 white scene, moves to screen
 * coordinates 0,0 and shows itself.
 */
package uoc.tfg.gui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class MainWindow extends Stage {
	
	private Parent root;
	private Scene scene;

	/**
	 * Must run on the JavaFX Application Thread like any Stage; a failed panel load surfaces as
	 * IOException.
	 */
	public MainWindow() throws IOException {
		setTitle("TFG Application");
		initComponents();
	}
	
	private synchronized void initComponents() throws IOException {
		root = FXMLLoader.load(getClass().getResource("/uoc/tfg/gui/MainPanel.fxml"));
		scene = new Scene(root, 400, 75, Color.WHITE);
		
		setScene(scene);
		setX(0);
		setY(0);
	    show();
	}
}
