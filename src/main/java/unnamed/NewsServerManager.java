/*
 * Keeps the candidate news server addresses and hands them out one at a time by index. Entries are
 * read from address_news.xml into per-operator and special lists, and domain hosts are resolved
 * with a bounded wait into vipDnsList. refreshServerList or switchNetType then combine these into
 * serverList according to the user-selected line, the VIP status of the local sid and the network
 * info. Callers read the current entry with getCurrentServer and move on with advanceIndex, which
 * keeps lastServerIndex for getLastServer and isCurrentSpecial. CBAS entries sit apart in cbasList
 * with their own index.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *<pre>
 * 新闻服务器地址管理器
 *</pre>
 *
 */
public final class NewsServerManager implements Named
{
	/** 日志标签 */
	public static final String TAG = "NewsServerManager";

	/** 中国联通类型 */
	public static final int UNICOM_TYPE = 2;

	/** 中国电信类型 */
	public static final int TELECOM_TYPE = 3;

	/** 通过DNS获取服务器地址类型 */
	public static final int DNS_TYPE = 4;

	/** 特殊地址类型6 */
	public static final int SPECIAL_TYPE_SIX = 6;

	/** 特殊地址类型7 */
	public static final int SPECIAL_TYPE_SEVEN = 7;

	/** VIP类型 */
	public static final int VIP_DNS_TYPE = 8;

	/** 未知网络类型 */
	public static final int UNKNOWN_TYPE = 0;

	/** 重置类型 */
	public static final int RESET_TYPE = 100;

	/** 中国移动类型 */
	public static final int CMCC_TYPE = 1;

	/** DNS解析时间(4秒) */
	public static final long DNS_TIMEOUT_MS = 4000;

	/** dns解析失败 */
	public static final int DNS_FAILED_STATE = 12;

	/** dns未使用 */
	public static final int DNS_UNUSED_STATE = 13;

	/** dns解析成功 */
	public static final int DNS_RESOLVED_STATE = 14;

	/** 缺省个数 */
	public static final int DEFAULT_COUNT = 2;

	/** 服务器地址索引初始值 */
	public static final int DEFAULT_INDEX = 0;

	/**
	 * 服务器地址列表 <br>
	 * 根据网络类型和是否VIP来动态调整
	 */
	private DataSeries serverList = new DataSeries();
	/**
	 * 中国移动地址列表
	 */
	private DataSeries cmccList = new DataSeries();

	/**
	 * 中国联通地址列表
	 */
	private DataSeries unicomList = new DataSeries();

	/**
	 * 中国电信地址列表
	 */
	private DataSeries telecomList = new DataSeries();

	/** DNS地址列表 */
	private DataSeries dnsList = new DataSeries();

	/** 未知运营商类型地址列表 */
	private DataSeries unknownList = new DataSeries();

	/** CBAS服务器地址列表 */
	private DataSeries cbasList = new DataSeries();

	/** 特殊服务器通道列表 */
	private DataSeries specialSixList = new DataSeries();

	/** 特殊服务器通道列表 */
	private DataSeries specialSevenList = new DataSeries();

	/** VIP用户用的域名动态解析服务器列表 */
	private DataSeries vipDnsList = new DataSeries();

	/** 保存XML列表中的普通前置服务器地址(包括移动、联通、电信的服务器) */
	private DataSeries staticServerList = new DataSeries();

	/** 前一次使用的服务器索引，与serverIndex联合使用 */
	private int lastServerIndex;

	/** 服务器索引 始终指向，指向待试用的的服务器索引 */
	private int serverIndex = DEFAULT_INDEX;

	/** CBAS服务器索引，指向待试用的CBAS服务器 */
	private int cbasIndex = DEFAULT_INDEX;

	/**
	 * The constructor only logs; every list starts empty and is filled later by loadConfig, or
	 * lazily by addServersToList.
	 */
	public NewsServerManager()
	{
		AmLog.logError(TAG, TAG + " constructor " + this);
	}

	/**
	 * 将列表中的元素重新排序
	 * 
	 * @param dlist
	 *            需要排序操作的列表
	 * 
	 */
	private static void shuffle(DataSeries dlist)
	{
		// Lists of zero or one entry are left as they are.
		if (dlist == null || dlist.size() <= 1)
		{
			return;
		}
		int size = dlist.size();
		// Each position in turn is swapped with a uniformly drawn index in [0, size), which may be
		// itself; for size 3 and a draw of 0.7 the partner index is (int)(3 * 0.7) = 2.
		for (int i = 0; i < size; i++)
		{
			swap(dlist, i, (int) (size * Math.random()));
		}
	}

	/**
	 * 交换列表中 两个元素的位置
	 * 
	 * @param dlist
	 *            需要操作的列表
	 * @param index1
	 *            元素位置标识
	 * @param index2
	 *            元素位置标识
	 */
	private static void swap(DataSeries dlist, int index1, int index2)
	{
		// Equal indices, an empty list or an index past the end make the call a no-op; negative
		// indices are not checked, and shuffle only passes values in range.
		if (dlist == null || index1 == index2 || dlist.size() == 0 || index1 >= dlist.size() || index2 >= dlist.size())
		{
			return;
		}
		Object serverInfo1 = dlist.get(index1);
		Object serverInfo2 = dlist.get(index2);
		// The swap is done by removing and re-inserting at each index rather than setting slots. The
		// second element is removed only after serverInfo2 has been placed at index1, so the
		// remaining indices stay aligned for the final insert at index2.
		dlist.removeAt(index1);
		dlist.insert(serverInfo2, index1);
		dlist.removeAt(index2);
		dlist.insert(serverInfo1, index2);
	}

	/**
	 * 添加普通前置服务器地址列表
	 * 
	 * @param list
	 *            需要添加到的服务器地址列表
	 * @param netType
	 *            要检索的网络类型
	 */
	private void fillServerList(DataSeries list, int netType)
	{
		// Entries are gathered into a scratch list so that only this group is shuffled before it
		// is appended after whatever the target list already holds.
		DataSeries tmpList = new DataSeries();
		// 未知网络运营商
		if (netType == UNKNOWN_TYPE)
		{
			// An unknown operator takes the telecom group.
			addServersToList(tmpList, TELECOM_TYPE);
		}
		else
		{
			addServersToList(tmpList, netType);
		}
		// 定好每组之后，打乱此组地址的顺序
		shuffle(tmpList);

		// 将此组地址复制到到新列表中
		copyServers(tmpList, list);
	}

	/**
	 * 添加普通前置服务器地址列表
	 * 
	 * @param list
	 *            需要添加到的服务器地址列表
	 * @param netType
	 *            要检索的网络类型
	 */
	private void addServersToList(DataSeries list, int netType)
	{
		// Without the communication service there is no context to open the config with, so
		// nothing is added.
		CommunicationService cs = CommunicationService.getInstance();
		if (null == cs)
		{
			return;
		}
		// The XML is parsed here only when the CMCC, unicom, telecom and DNS lists are all empty,
		// so once any of them holds an entry the file is not read again.
		if (cmccList.size() == 0 && unicomList.size() == 0 && telecomList.size() == 0 &&

		dnsList.size() == 0)
		{
			InputStream in = CacheFileHelper.openInternalOrAssetInput(cs, "address_news.xml");
			parseServerConfig(in);
		}
		// listForType gives null for types it does not map, which leads to the error branch below
		// with nothing added.
		DataSeries tmpList = listForType(netType);

		if (null != tmpList && tmpList.size() > 0)
		{
			// Entries are appended in file order; both callers shuffle them afterwards.
			int tmpCount = tmpList.size();
			for (int i = 0; i < tmpCount; i++)
			{
				list.add(tmpList.get(i));
			}
			AmLog.logInfo(TAG, "addServerToServerList netType=" + netType + ", count=" + tmpCount + "\n" + list.toString());
		}
		else
		{
			AmLog.logError(TAG, "addServerToServerList list empty netType=" + netType);
			AmLog.logError(TAG, "cmccList=" + cmccList.toString() + "\ntelecomList=" + telecomList.toString() + "\nunicomList="
					+ unicomList.toString() + "\ndnsList=" + dnsList.toString() + "\nunknownList=" + unknownList.toString() + "\nserverList="
					+ list.toString());
		}
	}

	/**
	 * DNS解析
	 * 
	 * @param hostName
	 *            域名
	 * @return 解析成功后的IP地址，失败则null
	 */
	private String[] resolveDns(String hostName)
	{
		try
		{
			// The lookup runs on a pool thread so the wait can be capped. join returns after
			// DNS_TIMEOUT_MS even if the lookup is still running, and getAddresses then yields
			// null because run has not stored a result yet.
			DnsResolver resolver = new DnsResolver(hostName);
			Thread resolverThread = ThreadPool.getInstance().getThreadFactory().newThread(resolver);
			resolverThread.start();
			resolverThread.join(DNS_TIMEOUT_MS);
			return resolver.getAddresses();
		}
		catch (Exception e)
		{
			// Thread start or join failures end here and give null, which resolveDnsServers treats
			// as a failed lookup.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据运营商类型 转换成地址列表
	 * 
	 * @param type
	 *            运营商类型
	 * @return 映射的地址列表
	 */
	private DataSeries listForType(int type)
	{
		// VIP_DNS_TYPE maps to vipDnsList, which resolveDnsServers fills, not the XML; any type
		// without a case, such as RESET_TYPE, gives null.
		switch (type)
		{
		case UNKNOWN_TYPE:
			return unknownList;

		case CMCC_TYPE:
			return cmccList;

		case UNICOM_TYPE:
			return unicomList;

		case TELECOM_TYPE:
			return telecomList;

		case DNS_TYPE:
			return dnsList;

		case SPECIAL_TYPE_SIX:
			return specialSixList;

		case SPECIAL_TYPE_SEVEN:
			return specialSevenList;

		case VIP_DNS_TYPE:
			return vipDnsList;

		default:
			return null;
		}
	}

	/**
	 * 返回长度为indicesNum的索引数组，其中每一个索引值都是在范围0到indicesCount之间的整数，且没有重复值
	 * 
	 * @param indicesNum
	 *            数组长度
	 * @param indicesCount
	 *            最大索引值
	 * @return int[] 数组
	 */
	private int[] randomIndices(int indicesNum, int indicesCount)
	{
		// A non-positive range gives null. Distinct indices are drawn by rejection: a repeated
		// draw is discarded and retried. The loop ends only when indicesNum does not exceed
		// indicesCount, which selectServers ensures by calling this only when count is smaller
		// than the list size.
		if (indicesCount <= 0)
		{
			return null;
		}
		int count = indicesNum;
		boolean[] selected = new boolean[indicesCount];
		int iOut = 0;
		int[] random = new int[count];
		Random rand = new Random();
		while (count > 0)
		{
			int idx = rand.nextInt(indicesCount);
			if (!selected[idx])
			{
				// For indicesNum 2 and indicesCount 4, draws of 3, 3, 0 give [3, 0]; the selected
				// flags skip the second 3.
				random[iOut++] = idx;
				selected[idx] = true;
				--count;
			}
		}
		return random;
	}

	/**
	 * 根据网络状态添加缺省地址和打乱顺序的普通前置地址
	 * 
	 * @param list
	 *            需要添加到的服务器地址列表
	 */
	private void addFallbackServers(DataSeries list)
	{
		// The values -1 and 0 stand for missing network info, which sends the method to the
		// default branch.
		int netState = -1;
		int networkType = 0;
		LoginUtil networkInfo = this.getNetworkInfo();
		if (networkInfo != null)
		{
			netState = networkInfo.getNetState();
			networkType = networkInfo.getOperatorType();
		}

		// Only a network state of 7 with a known operator puts that operator's shuffled list
		// first. Any other case falls through to a single address drawn from the telecom list.
		if (netState == 7 && networkType != UNKNOWN_TYPE)
		{
			if (networkType != UNKNOWN_TYPE)
			{
				// 获取当前运营商对应列表
				DataSeries prepareList = listForType(networkType);
				// The operator list is copied before shuffling so the list loaded from the XML
				// keeps its order.
				DataSeries tmpList = new DataSeries(prepareList.size());
				copyServers(prepareList, tmpList);
				shuffle(tmpList);
				copyServers(tmpList, list);
				tmpList.clear();

				// All carrier entries from the file follow, reshuffled, so the current operator's
				// entries can appear twice; refreshServerList removes those repeats afterwards.
				DataSeries tmpVIP = new DataSeries(staticServerList.size());
				copyServers(staticServerList, tmpVIP);
				shuffle(tmpVIP);
				copyServers(tmpVIP, list);
				tmpVIP.clear();
			}
		}
		else
		{
			// 缺省地址列表
			DataSeries tempList = selectServers(UNKNOWN_TYPE, 1, listForType(TELECOM_TYPE));
			// selectServers with UNKNOWN_TYPE and count 1 returns one random telecom entry, or an
			// empty list when the telecom list is empty, in which case no default address is
			// added.
			if (null != tempList && tempList.size() == 1)
			{
				copyServers(tempList, list);
				tempList.clear();
			}

			DataSeries tmpVIP = new DataSeries(staticServerList.size());
			copyServers(staticServerList, tmpVIP);
			shuffle(tmpVIP);
			copyServers(tmpVIP, list);
			tmpVIP.clear();
		}
	}

	/**
	 * 重新计算服务器地址列表
	 * 
	 */
	private synchronized void refreshServerList()
	{
		// The new list is built aside and assigned to serverList only at the end, so readers of
		// serverList see either the old list or the finished one.
		DataSeries newList = new DataSeries();
		String sid = MiddlewareProxy.getSidFromLocal();

		int userSelectedServerType = MiddlewareProxy.getUserSelectedServerType();
		// 如果用户选择了线路，那么放第一个位置
		if (-1 != userSelectedServerType && RESET_TYPE != userSelectedServerType && SPECIAL_TYPE_SIX != userSelectedServerType)
		{
			// The values -1, RESET_TYPE and SPECIAL_TYPE_SIX skip this step; for CMCC_TYPE the
			// shuffled CMCC group leads the list.
			fillServerList(newList, userSelectedServerType);
		}

		// Worked order for a VIP user with no resolved addresses and a telecom line selected:
		// shuffled telecom entries, then shuffled SPECIAL_TYPE_SEVEN entries, then the
		// addFallbackServers output, with later repeats removed.
		if (HexinUtils.isUserVIP(sid))
		{
			// VIP用户且有动态解析地址
			if (vipDnsList.size() > 0)
			{
				copyServers(vipDnsList, newList);
			} // vip用户但无动态解析地址，地址列表取SPECIAL_TYPE_SEVEN类型的
			else
			{
				DataSeries tempSevens = listForType(SPECIAL_TYPE_SEVEN);
				DataSeries tmpSevens = new DataSeries(tempSevens.size());
				copyServers(tempSevens, tmpSevens);
				shuffle(tmpSevens);
				copyServers(tmpSevens, newList);
			}
			// vip用户处理
			addFallbackServers(newList);
		}
		else
		{
			// Non-VIP users also get resolved addresses first when any exist, followed by all
			// carrier entries shuffled; addFallbackServers is used only when nothing has been
			// resolved.
			if (vipDnsList.size() > 0)
			{
				// vip域名放在非vip用户的订阅列表中
				copyServers(vipDnsList, newList);

				DataSeries tmpList = new DataSeries(staticServerList.size());
				copyServers(staticServerList, tmpList);
				shuffle(tmpList);
				copyServers(tmpList, newList);
			}
			else
			{
				addFallbackServers(newList);
			}
		}

		// 过滤重复地址
		removeDuplicates(newList);
		// removeDuplicates keeps the first occurrence of each address, so the earlier,
		// higher-priority position wins.
		serverList = newList;
	}

	/**
	 * 按网络类型将服务器信息放到对应的列表中
	 * 
	 * @param netType
	 *            网络类型
	 * @param serverInfo
	 *            服务器信息
	 */
	private void addStaticServer(int netType, ServerInfo serverInfo)
	{
		// Types without a case, including VIP_DNS_TYPE and unlisted values, land in unknownList.
		switch (netType)
		{
		case CMCC_TYPE:
			cmccList.add(serverInfo);
			break;

		case UNICOM_TYPE:
			unicomList.add(serverInfo);
			break;

		case TELECOM_TYPE:
			telecomList.add(serverInfo);
			break;

		case DNS_TYPE:
			dnsList.add(serverInfo);
			break;

		case SPECIAL_TYPE_SIX:
			specialSixList.add(serverInfo);
			break;

		case SPECIAL_TYPE_SEVEN:
			specialSevenList.add(serverInfo);
			break;

		default:
			unknownList.add(serverInfo);
			break;
		}

		// Only the three carrier types are also collected into staticServerList, which supplies
		// the shuffled tail in refreshServerList and addFallbackServers.
		if (netType == CMCC_TYPE || netType == UNICOM_TYPE || netType == TELECOM_TYPE)
		{
			staticServerList.add(serverInfo);
		}
		AmLog.logVerbose(TAG, "initStaticServerlists net=" + netType + ", server=" + serverInfo.toString());

	}

	/**
	 * 将服务器信息解析放到不同的列表中
	 * 
	 * @param in
	 *            xml配置文件流
	 */
	private void parseServerConfig(InputStream in)
	{
		AmLog.logError(TAG, "parseXml in=" + in);
		try
		{
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(in, "UTF-8");
			int eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String nodeName = xmlParser.getName();
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					// Only server elements are used; other tags and text events are passed over.
					if ("server".equals(nodeName))
					{
						String serverName = xmlParser.getAttributeValue(null, "name");
						String ip = xmlParser.getAttributeValue(null, "ip");
						String ipV6 = xmlParser.getAttributeValue(null, "ipV6");
						
						String portString = xmlParser.getAttributeValue(null, "tcp_port");
						// A missing tcp_port gives 9528. A non-numeric port, net or server_type
						// throws NumberFormatException, caught below, which stops parsing while
						// keeping the entries added so far.
						int port = 9528;
						if(portString !=null){
							port = Integer.parseInt(portString);
						}
						String vipString = xmlParser.getAttributeValue(null, "vip");
						boolean vip = vipString == null ? false : Boolean.parseBoolean(vipString);
						
						String netTypeString = xmlParser.getAttributeValue(null, "net");
						int netType = netTypeString == null ? UNKNOWN_TYPE : Integer.parseInt(netTypeString);
						
						String serverTypeString = xmlParser.getAttributeValue(null, "server_type");
						int serverType = serverTypeString == null ? 0 : Integer.parseInt(serverTypeString);
						
						ServerInfo serverInfo = new ServerInfo(serverName, ip, ipV6, port, netType + "", serverType, "" + 0);
						AmLog.logInfo(TAG, "parseStaticAddr: " + serverInfo.toString());
						// A server_type of 1 marks a CBAS entry, which goes to cbasList instead of
						// the operator lists.
						if(serverType==1){
							cbasList.add(serverInfo);
						}else{
							addStaticServer(netType,serverInfo);
						}
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			// Any parse failure is logged and swallowed; the lists keep what was parsed before the
			// failure, and the caller gets no signal.
			e.printStackTrace();
			AmLog.logVerbose(TAG, "parse XmlPullParserException 1 " + e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			AmLog.logVerbose(TAG, "parse IOException 2 " + e.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AmLog.logVerbose(TAG, "parse Exception 3 " + e.getMessage());
		}
		finally
		{
			try
			{
				// The method takes ownership of the stream and closes it whether or not parsing
				// succeeded.
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				AmLog.logVerbose(TAG, "parse Exception 4 " + e.getMessage());
			}
		}
		AmLog.logError(TAG, "cmccList=" + cmccList.toString() + "\ntelecomList=" + telecomList.toString() + "\nunicomList="
				+ unicomList.toString() + "\ndnsList=" + dnsList.toString() + "\nunknownList=" + unknownList.toString() + "\nserverList="
				+ serverList.toString());
	}

	/**
	 * 简单DNS解析类
	 */
	public class DnsResolver implements Runnable
	{
		/** 域名 */
		private String host = "";

		/** 域名解析后的地址列表 */
		private String[] resolvedAddresses = null;

		/**
		 * The result stays null until run completes without an exception.
		 */
		public DnsResolver(String host)
		{
			this.host = host;
		}

		/**
		 * @return the resolvedAddresses
		 */
		public synchronized String[] getAddresses()
		{
			// The getter and setter are synchronized because run writes on the resolver thread
			// while resolveDns reads on the caller thread after join.
			return resolvedAddresses;
		}

		/**
		 * @param resolvedAddresses
		 *            the resolvedAddresses to set
		 */
		public synchronized void setAddresses(String[] resolvedAddresses)
		{
			this.resolvedAddresses = resolvedAddresses;
		}

		/**
		 * 运行入口
		 */
		@Override
		public void run()
		{
			try
			{
				// Every address for the host is turned into its textual form in the order
				// InetAddress returns them; on any exception nothing is stored, leaving null.
				InetAddress addrs[] = InetAddress.getAllByName(host);
				String[] result = null;
				if (addrs != null && addrs.length > 0)
				{
					result = new String[addrs.length];
					int idx = 0;
					for (InetAddress address : addrs)
					{
						result[idx] = address.getHostAddress();
						++idx;
					}
				}
				setAddresses(result);
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes later entries whose getAddress equals an earlier one, keeping the first. The inner
	 * loop runs from the end so a removal does not shift entries still to be checked: [A, B, A, C,
	 * B] becomes [A, B, C, B] at i=0 and [A, B, C] at i=1. Entries are cast to ServerInfo, so the
	 * list must hold only ServerInfo.
	 */
	public void removeDuplicates(DataSeries list)
	{
		if (null == list || list.size() <= 0)
		{
			return;
		}
		for (int i = 0; i <= list.size() - 2; i++)
		{
			ServerInfo replica = (ServerInfo) list.get(i);
			for (int j = list.size() - 1; j > i; j--)
			{
				ServerInfo filter = (ServerInfo) list.get(j);
				if (filter.getAddress().equals(replica.getAddress()))
				{
					list.removeAt(j);
				}
			}
		}
	}

	/**
	 * The index is zeroed before the rebuild so the next getCurrentServer starts at the head of
	 * the new list.
	 */
	public void resetServerIndexAndRefresh()
	{
		serverIndex = 0;
		refreshServerList();
		AmLog.logVerbose(TAG, "reset serverIndex=" + serverIndex + "\n" + serverList.toString());
	}

	/**
	 * Replaces cbasList with a single entry, or with an empty list for a null or empty ip.
	 * cbasIndex is not reset, so getCbasServer returns the new entry only while cbasIndex is 0.
	 */
	public void setCbasServer(String ip, int port)
	{
		DataSeries newCbas = new DataSeries();
		if (ip != null && ip.length() > 0)
		{
			ServerInfo info = new ServerInfo("cbas", ip, "", port, "0", CMCC_TYPE, "0");
			newCbas.add(info);
		}
		cbasList = newCbas;
	}

	/**
	 * 清空索引值
	 */
	public void clearServerIndex()
	{
		serverIndex = 0;
	}

	/**
	 * 清空索引值
	 */
	public void clearCbasIndex()
	{
		cbasIndex = 0;
	}

	/**
	 * 关闭DNS缓存
	 */
	public void disableDnsCache()
	{
		/**
		 * 成功解析结果的缓存时间设为0
		 */
		if (System.getProperty("networkaddress.cache.ttl") == null
				|| !System.getProperty("networkaddress.cache.ttl").equals("0"))
		{
			// Each property is written only when it is unset or different from "0";
			// resolveDnsServers calls this when the current and last network types differ.
			System.setProperty("networkaddress.cache.ttl", "0");
		}
		/**
		 * 失败解析结果的缓存时间设为0
		 */
		if (System.getProperty("networkaddress.cache.negative.ttl") == null
				|| !System.getProperty("networkaddress.cache.negative.ttl").equals("0"))
		{
			System.setProperty("networkaddress.cache.negative.ttl", "0");
		}
	}

	/**
	 * 将来源列表中的地址复制到目的列表中 在目的列表中添加了来源列表的地址后，目的列表中的地址为两个列表的地址之和
	 * 
	 * @param srcList
	 *            来源列表
	 * @param dstList
	 *            目的列表
	 * 
	 */
	public void copyServers(DataSeries srcList, DataSeries dstList)
	{
		// A null list on either side makes this a no-op; repeats are not filtered here.
		if (null == srcList || null == dstList)
		{
			return;
		}
		for (int i = 0; i < srcList.size(); i++)
		{
			dstList.add(srcList.get(i));
		}
	}

	/**
	 * 取上一次取用的服务器在服务器列表中的索引。
	 * 
	 * @return int
	 */
	public int getPreviousIndex()
	{
		// advanceIndex leaves serverIndex one past the server just used, so subtracting 1 gives
		// that server; before any advance this is -1.
		return serverIndex - 1;
	}

	/**
	 * 获取动态解析后的ip地址,如果没有就返回null
	 * 
	 * @return string[]
	 */
	public String[] getVipDnsHosts()
	{
		// Returns null when nothing has been resolved; a null entry in vipDnsList leaves a null
		// slot at the same position.
		String result[] = null;
		DataSeries vipDns = listForType(VIP_DNS_TYPE);
		if (vipDns != null && vipDns.size() > 0)
		{
			result = new String[vipDns.size()];
			for (int i = 0; i < vipDns.size(); i++)
			{
				ServerInfo si = (ServerInfo) vipDns.get(i);
				if (si != null)
				{
					result[i] = si.getAddress();
				}
			}
		}
		return result;
	}

	public LoginUtil getNetworkInfo()
	{
		// Prefers the network info of the live connection. Without the service it builds a
		// LoginUtil from the UI manager's activity, and it returns null when neither exists.
		LoginUtil lu = null;
		CommunicationService sh = CommunicationService.getInstance();
		if (sh != null)
		{
			lu = sh.getConnection().getNetworkInfo();
		}
		else
		{
			AbstractUIManager ui = MiddlewareProxy.getUiManager();
			if (ui != null)
			{
				lu = new LoginUtil(ui.getActivity());
			}
		}
		return lu;
	}

	public ServerInfo getCbasServer()
	{
		ServerInfo si = null;
		// Returns null once removeCbasServer has moved cbasIndex past the end, which tells callers
		// that no CBAS address is left.
		if (cbasList != null && cbasList.size() > 0 && cbasList.size() > cbasIndex)
		{
			si = (ServerInfo) cbasList.get(cbasIndex);
		}
		return si;
	}

	public ServerInfo getLastServer()
	{
		ServerInfo si = null;
		// lastServerIndex is set by advanceIndex and starts at 0, so before any advance this
		// returns the first entry of a non-empty list.
		if (serverList != null && lastServerIndex >= 0 && lastServerIndex < serverList.size())
		{
			si = (ServerInfo) serverList.get(lastServerIndex);
		}
		return si;
	}

	/**
	 * 获取当前的服务器地址
	 * 
	 * @return ServerInfo
	 */
	public ServerInfo getCurrentServer()
	{
		// An empty list triggers a rebuild first. The returned entry is stamped with its position
		// through setIndex. The index is not moved here, so repeated calls return the same server
		// until advanceIndex or selectServer. An index past the end gives null, which marks the
		// list as used up, and any exception is printed and also gives null.
		ServerInfo serverInfo = null;
		try
		{
			AmLog.logVerbose(TAG, "serverIndex=" + serverIndex + "\n" + serverList.toString());

			if (serverList == null || serverList.size() <= 0)
			{
				AmLog.logError(("sendlog"), TAG + " serverList empty");
				refreshServerList();
				AmLog.logError(("sendlog"), "serverIndex=" + serverIndex + "," + serverList.toString());
			}
			if (serverList != null && serverList.size() > 0)
			{
				if (serverIndex >= 0 && serverIndex < serverList.size())
				{
					serverInfo = (ServerInfo) serverList.get(serverIndex);
					if (serverInfo != null)
					{
						// 获取服务器, 存储服务器在列表中的index
						serverInfo.setIndex(serverIndex);
					}
				}
			}
			else
			{
				AmLog.logError(("sendlog"), "Error serverIndex=" + serverIndex + "," + serverList.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return serverInfo;
	}

	/**
	 * 返回当前的服务器列表。 列表中的服务器是根据用户的网络状态、VIP状态、服务器连接失败情况等动态调整的。
	 * 
	 * @return DataSeries 当前的服务器列表
	 */
	public DataSeries getServerList()
	{
		// The live list is returned and is replaced wholesale by refreshServerList and
		// switchNetType.
		return serverList;
	}

	/**
	 * 获取当前服务器所属网络类型
	 * 
	 * @param serverIp
	 * @return 0:unknown,1:CMCC,2:UNICOM,3:TELECOM
	 */
	public int getServerType(String serverIp)
	{
		// Lists are searched in CMCC, unicom, telecom order and the first match wins; a null
		// serverIp gives UNKNOWN_TYPE.
		for (int i = 0; i < this.cmccList.size(); i++)
		{
			if (serverIp != null && serverIp.equals(((ServerInfo) this.cmccList.get(i)).getAddress()))
			{
				return CMCC_TYPE;
			}
		}
		for (int i = 0; i < this.unicomList.size(); i++)
		{
			if (serverIp != null && serverIp.equals(((ServerInfo) this.unicomList.get(i)).getAddress()))
			{
				return UNICOM_TYPE;
			}
		}
		for (int i = 0; i < this.telecomList.size(); i++)
		{
			if (serverIp != null && serverIp.equals(((ServerInfo) this.telecomList.get(i)).getAddress()))
			{
				return TELECOM_TYPE;
			}
		}
		return UNKNOWN_TYPE;
	}

	/**
	 * 根据网络类型选出一组地址
	 * 
	 * @param netType
	 *            网络类型 1:CMCC,2:UNICOM,3:TELECOM
	 * @param count
	 *            选出地址的个数
	 * @param sourceList
	 *            地址来源
	 * @return DataSeries
	 */
	public DataSeries selectServers(int netType, int count, DataSeries sourceList)
	{
		// UNKNOWN_TYPE takes every source entry, while a carrier type keeps only entries whose net
		// type differs from it: netType 1 on [CMCC, telecom] keeps only the telecom entry. Any
		// other type, a count below 1 or a null source gives an empty list rather than null.
		DataSeries results = new DataSeries();
		// 参数不合法
		if (count < 1 || null == sourceList)
		{
			return results;
		}
		if (netType == UNKNOWN_TYPE)
		{
			// 将源列表中的地址全部添加到结果列表
			for (int i = 0; i < sourceList.size(); i++)
			{
				results.add(sourceList.get(i));
			}
		}
		else if (netType == CMCC_TYPE || netType == UNICOM_TYPE || netType == TELECOM_TYPE)
		{
			// 只将源列表中网络类型不同的地址过滤出来
			for (int i = 0; i < sourceList.size(); i++)
			{
				ServerInfo serverInfo = (ServerInfo) sourceList.get(i);
				if (!serverInfo.isNetType(netType))
				{
					results.add(serverInfo);
				}
			}
		}
		else
		{
			return results;
		}

		// 过滤出来的结果列表中没有方便使用的地址
		if (results.size() == 0)
		{
			return results;
		}

		// 打乱结果列表中的地址排列，以实现随机化
		shuffle(results);

		DataSeries finalList = new DataSeries(count);
		// 如果结果列表中地址的个数大于需要的地址个数
		if (count < results.size())
		{
			// With more candidates than needed, count distinct random positions are picked, so
			// count 1 from 3 shuffled entries returns one of them; otherwise the whole shuffled
			// list is returned, possibly shorter than count.
			int[] iRandom = randomIndices(count, results.size());
			for (int i = 0; i < count; i++)
			{
				finalList.add(results.get(iRandom[i]));
			}
		}
		else
		{
			finalList = results;
		}
		return finalList;
	}

	public void resetAll()
	{
		// Both indices restart at 0, and DNS is resolved before the rebuild so refreshServerList
		// can put newly resolved addresses at the front.
		serverIndex = 0;
		cbasIndex = 0;
		// 进行了dns解析，，每次都做
		resolveDnsServers();
		refreshServerList();
	}

	public synchronized void resolveDnsServers()
	{
		DataSeries newList = new DataSeries();
		DataSeries dnsHosts;
		// 根据sid判断用户类型，选择要解析的域名列表
		String sid = MiddlewareProxy.getSidFromLocal();
		// VIP users resolve the SPECIAL_TYPE_SIX hosts and others the DNS_TYPE hosts; each entry's
		// address field is used as the host name.
		if (HexinUtils.isUserVIP(sid))
		{
			dnsHosts = listForType(SPECIAL_TYPE_SIX);
		}
		else
		{
			dnsHosts = listForType(DNS_TYPE);
		}
		ServerInfo serverInfo;
		if (dnsHosts != null)
		{
			for (int i = 0; i < dnsHosts.size(); i++)
			{
				serverInfo = (ServerInfo) dnsHosts.get(i);
				String host = serverInfo.getAddress();
				CommunicationService service = CommunicationService.getInstance();
				if (service != null)
				{
					CommunicationManager cm = service.getSecondaryConnection();
					if (cm != null)
					{
						// Session state 2 is recorded before each lookup, then DNS_RESOLVED_STATE
						// or DNS_FAILED_STATE after it; the lookup caches are turned off only when
						// the secondary connection reports a change of network type.
						cm.recordSessionTime(null, 2);
						if (cm.getCurrentNetworkType() != cm.getLastNetworkType())
						{
							disableDnsCache();
						}
					}
				}
				// Each lookup may block for up to DNS_TIMEOUT_MS, so n hosts can take up to n
				// times 4 seconds while this method holds the object lock.
				String[] result = resolveDns(host);
				if (result != null && result.length > 0)
				{
					newList.clear();
					for (int j = 0; j < result.length; j++)
					{
						// Each resolved IP becomes an entry carrying the host's name, port and
						// server type, with net type "8", the value of VIP_DNS_TYPE.
						ServerInfo dnsServerInfo = new ServerInfo(serverInfo.getName(), result[j], "", serverInfo.getPort(),
								"8", serverInfo.getServerType(), "");
						newList.add(dnsServerInfo);
					}
					AmLog.logDebug(TAG, "dns=" + host + ",shuffle_before=" + newList.toString());
					shuffle(newList);
					AmLog.logDebug(TAG, "dns=" + host + ",shuffle_after=" + newList.toString());
					// vipDnsList is replaced for each host that resolves, so when several hosts
					// resolve only the last one's addresses remain; a failed host leaves the
					// previous list in place.
					vipDnsList = newList;
					if (service != null)
					{
						CommunicationManager cm = service.getSecondaryConnection();
						if (cm != null)
						{
							cm.recordSessionTime(null, DNS_RESOLVED_STATE);
						}
					}
				}
				else if (service != null)
				{
					CommunicationManager cm = service.getSecondaryConnection();
					if (cm != null)
					{
						cm.recordSessionTime(null, DNS_FAILED_STATE);
					}
				}
			}
		}
	}

	/**
	 * 判断当前地址是否是有特殊标记的地址
	 * 
	 * @return true 当前地址类型是有特殊标记
	 */
	public boolean isCurrentSpecial()
	{
		ServerInfo si = null;
		// Looks at the entry last passed by advanceIndex, not at serverIndex; out-of-range or
		// missing entries count as not special.
		if (serverList != null && lastServerIndex >= 0 && lastServerIndex < serverList.size())
		{
			si = (ServerInfo) serverList.get(lastServerIndex);
		}
		if (si == null)
		{
			return false;
		}
		return si.isNetType(SPECIAL_TYPE_SEVEN) || si.isNetType(SPECIAL_TYPE_SIX) || si.isNetType(VIP_DNS_TYPE);
	}

	public void loadConfig(Context context)
	{
		AmLog.logVerbose(TAG, "loadConfig context =" + context);
		// No list is cleared first, so each call appends the file's entries to what is already
		// held.
		InputStream in = CacheFileHelper.openInternalOrAssetInput(context, "address_news.xml");
		parseServerConfig(in);
	}

	/**
	 * 根据用户的运营商类型，切换新闻服务器类型列表
	 * 
	 * @param type
	 *            新闻服务器类型
	 */
	public synchronized void switchNetType(int type)
	{
		// Carrier types rebuild serverList from that carrier's shuffled entries only.
		// SPECIAL_TYPE_SIX uses the resolved addresses, or the SPECIAL_TYPE_SEVEN entries
		// unshuffled when none exist. The index is cleared in these cases so the next read starts
		// at the head.
		DataSeries newList = new DataSeries();
		DataSeries sourceList = null;
		DataSeries tempList = new DataSeries();
		switch (type)
		{
		// 中国移动、联通、电信
		case CMCC_TYPE:
		case UNICOM_TYPE:
		case TELECOM_TYPE:
			clearServerIndex();
			int netType = type;
			addServersToList(tempList, netType);
			shuffle(tempList);
			copyServers(tempList, newList);
			break;

		case SPECIAL_TYPE_SIX:
			clearServerIndex();
			if (vipDnsList.size() > 0)
			{
				sourceList = vipDnsList;
			}
			else
			{
				sourceList = specialSevenList;
			}
			copyServers(sourceList, newList);
			break;

		// 重置
		case RESET_TYPE:
			resetServerIndexAndRefresh();
			break;
		}

		serverList = newList;
	}

	/**
	 * 指定下一个待试用的服务器索引
	 */
	public void selectServer(int index)
	{
		// There is no bounds check here; getCurrentServer returns null for an out-of-range index.
		serverIndex = index;
	}

	/**
	 * 切换到下一个CBAS地址
	 */
	public void removeCbasServer()
	{
		AmLog.logError(TAG, "removeServer: cbasIndex=" + cbasIndex);
		// Once past the end, getCbasServer returns null until clearCbasIndex is called.
		cbasIndex++;
	}

	/**
	 * 记录当前服务器索引，并将索引自增1
	 */
	public void advanceIndex()
	{
		// Worked sequence: with serverIndex 0, getCurrentServer returns entry 0, then this sets
		// lastServerIndex to 0 and serverIndex to 1, so getLastServer and getPreviousIndex both
		// refer to entry 0.
		lastServerIndex = serverIndex;
		serverIndex++;
	}

	/**
	 * Returns TAG as the name required by Named.
	 */
	@Override
	public String getName()
	{
		return TAG;
	}

}
