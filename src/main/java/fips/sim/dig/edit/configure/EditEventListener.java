package fips.sim.dig.edit.configure;

/**
 * Trivial listener interface class for editing events that may generate by
 * either the editor that belongs to a parameter or the parameter itself.
 */
public interface EditEventListener {

	/**
	 * Called in case that edit mode has been started for the parameter passed.
	 * See <code>EditableParameter</code> for details about edit events.
	 */
	public void editStarted(EditableParameter param);

	/**
	 * Called in case that edit mode has been stopped for the parameter passed.
	 * See <code>EditableParameter</code> for details about edit events.
	 */
	public void editStopped(EditableParameter param);
}
