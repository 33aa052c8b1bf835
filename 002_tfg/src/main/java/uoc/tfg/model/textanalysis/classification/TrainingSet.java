/*
 * IClassifier.buildModel takes this type; it has no fields yet.
 */
package uoc.tfg.model.textanalysis.classification;

public class TrainingSet {

	public TrainingSet() {
	}
}
