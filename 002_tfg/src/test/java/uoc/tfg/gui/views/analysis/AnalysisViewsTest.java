package uoc.tfg.gui.views.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXMLLoader;
import uoc.tfg.gui.Fx;

public class AnalysisViewsTest {

	@Test
	public void everyAnalysisViewLoadsWithItsController() throws Exception {
		Fx.start();
		Class<?>[] controllers = { ClassSetViewController.class, ClassViewController.class,
				TokenCollectionViewController.class, SelectClassSetViewController.class,
				SelectClassViewController.class, SelectTokenCollectionViewController.class };
		for (Class<?> controller : controllers) {
			String view = "/uoc/tfg/gui/views/analysis/" + controller.getSimpleName().replace("Controller", ".fxml");
			assertEquals(controller, Fx.call(() -> {
				FXMLLoader loader = new FXMLLoader(getClass().getResource(view));
				loader.load();
				return loader.getController().getClass();
			}), view);
		}
	}
}
