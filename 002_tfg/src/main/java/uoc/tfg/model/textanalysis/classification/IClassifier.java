package uoc.tfg.model.textanalysis.classification;

import org.apache.lucene.document.Document;

/**
 * Interfaz específica para clasificadores de textos.
 */
public interface IClassifier {
	/**
	 * Builds the model from a training set, apart from classify.
	 */
	public ClassificationModel buildModel(TrainingSet trainingSet);
	
	/**
	 * Método que es utilizado para la clasificación de un documento.
	 */
	public Category classify(Document document);
}
