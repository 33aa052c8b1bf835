/*
 * IClassifier.buildModel returns this type; it has no fields yet.
 */
package uoc.tfg.model.textanalysis.classification;

public class ClassificationModel {

	public ClassificationModel() {
	}

}
