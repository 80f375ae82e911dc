package unnamed;

/**
 * Receives network client tasks; implementers decide how each is run.
 */
public interface LoginListener {
	/**
	 * Adds a network client task.
	 * 
	 * @param netWorkTask the task to add
	 */
	public void addNetWorkClientTask(AbstractDataHandler netWorkTask);
}
