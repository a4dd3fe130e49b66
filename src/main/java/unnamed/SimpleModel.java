/*
 * Shared BaseModel that adds no data, keeping a single instance through getInstance.
 */
package unnamed;

public final class SimpleModel extends BaseModel {

	private static SimpleModel instance;
	public static int counter = 0;
	
	private SimpleModel() {
		instance = this;
	}
	
	public static SimpleModel getInstance() {
		if(instance == null) {
			return new SimpleModel();
		} else {
			return instance;
		}
	}
}
