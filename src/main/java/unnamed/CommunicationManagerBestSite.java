package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最优站点连接管理: remembers how long each server of the list took to connect and, when the
 * connection moves on to another server, goes to the quickest one not yet tried in this round.
 * Servers never measured come after measured ones, in list order.
 */
public class CommunicationManagerBestSite extends MainCommunicationManager
{
	private final Map<ServerInfo, Long> connectDelays = new HashMap<ServerInfo, Long>();
	private final Set<ServerInfo> triedServers = new HashSet<ServerInfo>();
	private ServerInfo connectingServer;
	private long connectStartTime;

	@Override
	public void connectToServer(ServerInfo... params)
	{
		if (params != null && params.length > 0 && params[0] != null) {
			synchronized (connectDelays) {
				connectingServer = params[0];
				connectStartTime = System.currentTimeMillis();
				triedServers.add(params[0]);
			}
		}
		super.connectToServer(params);
	}

	@Override
	public void recordSessionEvent(BaseConnection session, int status)
	{
		super.recordSessionEvent(session, status);
		synchronized (connectDelays) {
			if (connectingServer == null) {
				return;
			}
			if (status == 4) {// 连接成功
				connectDelays.put(connectingServer, System.currentTimeMillis() - connectStartTime);
				triedServers.clear();
				connectingServer = null;
			} else if (status == 8 || status == 10) {// 连接失败, 连接超时
				connectDelays.remove(connectingServer);
				connectingServer = null;
			}
		}
	}

	@Override
	public void connectNextServer(ServerInfo... params)
	{
		if (params == null || params.length == 0) {
			ServerInfo best = findBestServer();
			if (best != null) {
				super.connectNextServer(best);
				return;
			}
			// every server has been tried in this round: start a new one in list order
			synchronized (connectDelays) {
				triedServers.clear();
			}
		}
		super.connectNextServer(params);
	}

	private ServerInfo findBestServer()
	{
		ServerConfig config = getServerManager();
		List<ServerInfo> servers = config == null ? null : config.getServerList();
		if (servers == null) {
			return null;
		}
		ServerInfo best = null;
		long bestDelay = Long.MAX_VALUE;
		synchronized (connectDelays) {
			for (ServerInfo server : servers) {
				if (server == null || triedServers.contains(server)) {
					continue;
				}
				Long delay = connectDelays.get(server);
				long value = delay == null ? Long.MAX_VALUE : delay;
				if (best == null || value < bestDelay) {
					best = server;
					bestDelay = value;
				}
			}
		}
		return best;
	}
}
