/*
 * Orders servers by measured delay. Servers matched by the delay rules come first, in order of the
 * fastest rule, followed by the remaining servers in their original order. The model also keeps
 * the longest validity among the rules, in hours, and an expiry timestamp derived from it.
 * Instances come only from create, which copies both input lists.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerLoadBalanceModel {

    /**
     * One hour in milliseconds; duration is multiplied by this value.
     */
    private static final int HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * 有效时长
     */
    private long duration;

    /**
     * Absolute expiry in epoch milliseconds: creation time plus duration hours.
     */
    private long validTime;

    /**
     * 所有站点
     */
    private List<ServerInfo> serverList;

    /**
     * Each server appears at most once: matched servers in rule order, then the rest.
     */
    private List<ServerInfo> balancedServers;

    /**
     * 按照时延排序后的规则
     */
    private List<MobiConfig> rules;

    private ServerLoadBalanceModel() {
    }


    /**
     * 创建模型
     *
     * @param serverInfos   原始配置
     * @param delayModeList 测速数据
     * @return 均衡模型
     */
    public static ServerLoadBalanceModel create(List<ServerInfo> serverInfos, List<MobiConfig> delayModeList) {
        // If either input list is null, create returns null rather than a model.
        if (serverInfos == null) {
            return null;
        }
        List<ServerInfo> allServers = new ArrayList<>(serverInfos);
        if (delayModeList == null) {
            return null;
        }
        List<MobiConfig> rules = new ArrayList<>(delayModeList);
        // Sorts in ascending order of total delay, so the lowest-delay rule claims the first slot.
        Collections.sort(rules, (o1, o2) -> o1.getTotalDelay() - o2.getTotalDelay());
        List<ServerInfo> balancedServers = new ArrayList<>();
        // Starts at -1, so with no rules validTime = now + (-1 × 3,600,000), which is one hour in
        // the past.
        long duration = -1;
        for (int i = 0; i < rules.size(); i++) {
            MobiConfig configModel = rules.get(i);
            duration = Math.max(configModel.getValid(), duration);
            // Matches against the original list by name or alias plus an equal count. A server
            // already placed by an earlier rule is not added again.
            ServerInfo serverInfo = findServer(serverInfos, configModel.getName(), configModel.getCount());
            if (serverInfo != null && !balancedServers.contains(serverInfo)) {
                balancedServers.add(serverInfo);
            }
        }
        // Appends the servers no rule matched, keeping their input order. For example, servers A,
        // B, C with rules matching C then A give C, A, B.
        for (int i = 0; i < allServers.size(); i++) {
            ServerInfo serverInfo = allServers.get(i);
            if (!balancedServers.contains(serverInfo)) {
                balancedServers.add(serverInfo);
            }
        }
        ServerLoadBalanceModel model = new ServerLoadBalanceModel();
        model.serverList = allServers;
        model.balancedServers = balancedServers;
        model.duration = duration;
        // With a duration of 2, the model expires 7,200,000 ms after creation.
        model.validTime = System.currentTimeMillis() + model.duration * HOUR_MILLIS;
        model.rules = rules;
        return model;
    }

    /**
     * Returns the first server whose name or alias equals name and whose count equals count, or
     * null if none matches. TextUtils.equals treats two nulls as equal.
     */
    private static ServerInfo findServer(List<ServerInfo> infos, String name, int count) {
        if (infos == null) {
            return null;
        }
        for (ServerInfo info : infos) {
            if (((TextUtils.equals(info.getName(), name) || TextUtils.equals(info.getAlias(), name)) && count == info.getCount())) {
                return info;
            }
        }
        return null;
    }

    public long getDuration() {
        return duration;
    }

    public List<ServerInfo> getBalancedServers() {
        return balancedServers;
    }

    public List<ServerInfo> getServerList() {
        return serverList;
    }

    public List<MobiConfig> getRules() {
        return rules;
    }

    public long getValidTime() {
        return validTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "\r\nServerLoadBalanceModel{" +
                "\r\nmDuration:" + duration +
                "\r\nmValidTime:" + validTime +
                "\r\nsize:" + serverList.size() +
                "\r\nserverList:" + serverList +
                "\r\n}";
    }
}
