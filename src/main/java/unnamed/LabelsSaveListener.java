/*
 * Receives the selected label names when the bookmark dialog's save button is pressed.
 */
package unnamed;

import java.util.List;

public interface LabelsSaveListener {
	public void onLabelsChanged(final List<String> labels);
}
