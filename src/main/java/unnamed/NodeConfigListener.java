package unnamed;

/**
 * Receives notice of whether node configuration data has arrived.
 */
public interface NodeConfigListener {
	/**
	 * 通知节点配置数据是否已经到达
	 * @param isNodeDataArrive 节点配置数据是否已到达
	 */
	public void notifyNodeConfigDataArrive(boolean isNodeDataArrive);
}
