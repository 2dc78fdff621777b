/*
 * Singleton Spring component that holds posted datacenter state in memory and answers
 * NsxConfigQueryService queries from it. VM and group configs live in maps keyed by the manager
 * UUID string, and everything else is appended to lists that the Lombok getters expose directly.
 * Group membership is a second step: postGroupConfig must run for a group before
 * postGroupMembershipConfig. Nothing is ever removed, so posts accumulate for the bean's lifetime.
 */
package com.vmware.nsx.pace.simulator;

import com.vmware.nsx.pace.nsxconfig.model.ManagerNSGroupConfig;
import com.vmware.nsx.pace.nsxconfig.model.ManagerVirtualMachineConfig;
import com.vmware.nsx.pace.nsxconfig.service.query.NsxConfigQueryService;
import com.vmware.nsx.pace.simulator.flow.Flow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.springframework.stereotype.Component;

import lombok.Getter;

@Getter
@Component
public class SimulatorData implements NsxConfigQueryService {
    /**
     * Keyed by the VM's mpUUID string; posting a VM with the same UUID again replaces the earlier
     * entry.
     */
    private final Map<String, ManagerVirtualMachineConfig> vmConfigs = new HashMap<>();
    /**
     * Keyed by the group's mpUUID string; re-posting a group replaces the entry and drops any
     * members set earlier.
     */
    private final Map<String, ManagerNSGroupConfig> groupConfigs = new HashMap<>();
    private final List<PhysicalServer> physicalServers = new ArrayList<>();
    /**
     * Filled by postManagerDFWRuleConfig, while policyRules is filled by postPolicyDFWRuleConfig;
     * duplicates are kept in both.
     */
    private final List<Rule> managerRules = new ArrayList<>();
    private final List<Rule> policyRules = new ArrayList<>();
    private final List<SecurityPolicy> securityPolicies = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<ServiceEntry> serviceEntries = new ArrayList<>();
    /**
     * Flows are appended in generation order, and the entry point prints them.
     */
    private final List<Flow> flows = new ArrayList<>();

    public void postVMConfig(final VirtualMachine vm) {
        vmConfigs.put(vm.getMpUUID().toString(), ManagerVirtualMachineConfig.builder()
                .displayName(vm.getId())
                .computerName(vm.getVmName())
                .ipAddresses(vm.getIpAddress() == null ? List.of() : List.of(vm.getIpAddress()))
                .ipDiscoveryIps(ListUtils.emptyIfNull(vm.getIpDiscoveryIps()))
                .build());
    }

    /**
     * Stores only the display name; members stay null until postGroupMembershipConfig runs.
     */
    public void postGroupConfig(final NsGroup group) {
        groupConfigs.put(group.getMpUUID().toString(), ManagerNSGroupConfig.builder().displayName(group.getId()).build());
    }

    /**
     * Needs an earlier postGroupConfig for the same UUID, since otherwise get returns null and
     * this throws NullPointerException.
     */
    public void postGroupMembershipConfig(final NsGroup group) {
        groupConfigs.get(group.getMpUUID().toString()).setEffectiveAndRelatedComputeMembers(group.getComputeIds());
    }

    public void postPhysicalServerConfig(final PhysicalServer physicalServer) {
        physicalServers.add(physicalServer);
    }

    public void postManagerDFWRuleConfig(final Rule rule) {
        managerRules.add(rule);
    }

    public void postPolicyDFWRuleConfig(final Rule rule) {
        policyRules.add(rule);
    }

    public void postManagerSecurityPolicyConfig(final SecurityPolicy policy) {
        securityPolicies.add(policy);
    }

    public void postPolicyService(final Service service) {
        services.add(service);
    }

    public void postPolicyServiceEntry(final ServiceEntry serviceEntry) {
        serviceEntries.add(serviceEntry);
    }

    public void postFlow(final Flow flow) {
        flows.add(flow);
    }

    /**
     * An empty ids collection returns every VM config, and otherwise only the keys listed. The
     * result is a new map whose values are the stored objects themselves.
     */
    @Override
    public Map<String, ManagerVirtualMachineConfig> getCurrentManagerVirtualMachineConfigById(final Collection<String> ids) {
        return vmConfigs.entrySet().stream()
                .filter(e -> ids.isEmpty() || ids.contains(e.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Only the displayName key is read, and other keys are ignored. If that key is absent, every
     * group is returned. If it is present, only groups whose displayName it lists are kept, so an
     * empty collection returns none, unlike an empty ids collection above.
     */
    @Override
    public Map<String, ManagerNSGroupConfig> getCurrentManagerNSGroupConfigByFilter(final Map<String, Collection<String>> queryFieldMap) {
        final Collection<String> displayNames = queryFieldMap.get("displayName");
        return groupConfigs.entrySet().stream()
                .filter(e -> displayNames == null || displayNames.contains(e.getValue().getDisplayName()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
}
