package ollie.internal;

import ollie.Model;

/**
 * This interface defines a holder for ModelAdapters.
 */
public interface AdapterHolder {
	/**
	 * Returns the ModelAdapter of type T.
	 *
	 * @param type
	 *            The Class of the Model to get the adapter for.
	 * @return The ModelAdapter for the passed in Model class.
	 */
	<T extends Model> ModelAdapter<T> getModelAdapter(Class<? extends Model> type);
}
