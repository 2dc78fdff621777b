/*
 * Bridges a posted datacenter description and the simulator's data store, and builds such a
 * description back from live NSX manager config. postDatacenterConfig hands each section of a
 * DatacenterConfig to the matching SimulatorData post method in a fixed order, VMs first and
 * service entries last. getDataCenterConfig assembles a DatacenterConfig from the query service:
 * VMs with an IPv4 address inside a given subnet, NS groups, and two built-in rules. postFlows
 * looks up a FlowGenerator bean by name and runs it over a config.
 */
package com.vmware.nsx.pace.simulator;

import com.vmware.nsx.pace.nsxconfig.model.ManagerNSGroupConfig;
import com.vmware.nsx.pace.nsxconfig.model.ManagerVirtualMachineConfig;
import com.vmware.nsx.pace.nsxconfig.service.query.NsxConfigQueryService;
import com.vmware.nsx.pace.simulator.flow.FlowGenerator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

// Fully qualified because this package has its own Service class
@org.springframework.stereotype.Service
public class SimulatorService {
    private static final Logger log = LoggerFactory.getLogger(SimulatorService.class);

    @Autowired
    private SimulatorConfig simulatorConfig;
    @Autowired
    private SimulatorData simulatorData;

    /**
     * Used to look up FlowGenerator beans by bean name each time postFlows runs.
     */
    @Autowired
    ApplicationContext context;

    @Autowired
    private NsxConfigQueryService nsxConfigQueryService;

    /**
     * dcConfig itself must be non-null, but any null section is skipped because every update
     * method wraps its input with emptyIfNull.
     */
    public void postDatacenterConfig(final DatacenterConfig dcConfig) {
        updateVirtualMachines(dcConfig.getVms());
        updatePhysicalServers(dcConfig.getPhysicalServers());
        updateGroups(dcConfig.getGroups());
        updateRules(dcConfig.getRules());
        updateSecurityPolicies(dcConfig.getSecurityPolicies());
        updateServices(dcConfig.getServices());
        updateServiceEntries(dcConfig.getServiceEntries());
    }

    /**
     * Only VMs, groups and rules are filled in; physical servers, security policies, services and
     * service entries are left unset. A malformed cidrNotation makes SubnetUtils throw
     * IllegalArgumentException.
     */
    public DatacenterConfig getDataCenterConfig(final String cidrNotation) {
        return DatacenterConfig.builder()
                .vms(getVirtualMachines(cidrNotation))
                .groups(getGroupConfig())
                .rules(createDefaultRules())
                .build();
    }

    /**
     * Rule 2001 blocks ssh and rule 2002 allows any service, both from ANY to ANY. The mpUUIDs are
     * random, so each call returns rules with different ids.
     */
    private List<Rule> createDefaultRules() {
        return  Arrays.asList(
                Rule.builder().action(Action.block).id(2001).mpUUID(UUID.randomUUID()).dstGrpMpUUID(Arrays.asList("ANY")).srcGrpMpUUID(Arrays.asList("ANY")).service(ServiceType.ssh).build(),
                Rule.builder().action(Action.allow).id(2002).mpUUID(UUID.randomUUID()).dstGrpMpUUID(Arrays.asList("ANY")).srcGrpMpUUID(Arrays.asList("ANY")).service(ServiceType.any).build()
                );
    }

    private List<VirtualMachine> getVirtualMachines(final String cidrNotation) {
        final InetAddressValidator validator = InetAddressValidator.getInstance();
        final SubnetUtils subnetUtils = new SubnetUtils(cidrNotation);
        final Map<String, ManagerVirtualMachineConfig> vmConfig = nsxConfigQueryService.getCurrentManagerVirtualMachineConfigById(Collections.emptyList());
        final List<VirtualMachine> vms =  MapUtils.emptyIfNull(vmConfig)
                .entrySet().stream()
                .filter(e -> e.getValue() != null)
                .filter(e -> CollectionUtils.isNotEmpty(e.getValue().getIpAddresses()))
                .filter( e ->
                                e.getValue().getIpAddresses().stream().anyMatch( ip ->
                                                validator.isValidInet4Address(ip) && subnetUtils.getInfo().isInRange(ip)
                            ))
                .map(e -> {
                    // findFirst always finds a value here because the filter above kept only
                    // entries with a matching address; when several match, the first in list order
                    // wins.
                    final String vmIp = e.getValue().getIpAddresses().stream().filter(ip -> validator.isValidInet4Address(ip) && subnetUtils.getInfo().isInRange(ip)).findFirst().get();
                    // Discovery IPs go through the same IPv4 and subnet test, so this list may be
                    // empty even though vmIp is set.
                    final List<String> vmDiscoveryIps = e.getValue().getIpDiscoveryIps().stream()
                            .filter(ip -> validator.isValidInet4Address(ip) && subnetUtils.getInfo().isInRange(ip))
                            .collect(Collectors.toList());
                // The map key becomes mpUUID, and a key that is not in UUID form makes
                // UUID.fromString throw IllegalArgumentException.
                return VirtualMachine.builder()
                        .id(e.getValue().getDisplayName())
                        .vmName(e.getValue().getComputerName())
                        .ipAddress(vmIp)
                        .ipDiscoveryIps(vmDiscoveryIps)
                        .mpUUID(UUID.fromString(e.getKey())).build();
                             }).collect(Collectors.toList());
        log.debug("VMs found {}", GsonUtil.toJson(vms));
        return vms;
    }

    private List<NsGroup> getGroupConfig() {
        final Map<String,Collection<String>> queryFieldMap = new HashMap<>();
        queryFieldMap.put("dummy", Arrays.asList("dummy"));
        final Map<String, ManagerNSGroupConfig> groupConfigMap =  nsxConfigQueryService.getCurrentManagerNSGroupConfigByFilter(queryFieldMap);
        // A group whose member list is null or empty gets an empty computeIds list, so NsGroup
        // never receives null there.
        final List<NsGroup> groups = MapUtils.emptyIfNull(groupConfigMap).entrySet().stream()
                .map(e -> NsGroup.builder().mpUUID(UUID.fromString(e.getKey())).computeIds( CollectionUtils.isNotEmpty( e.getValue().getEffectiveAndRelatedComputeMembers()) ? e.getValue().getEffectiveAndRelatedComputeMembers() : Collections.emptyList() ).id(e.getValue().getDisplayName()).build())
                .collect(Collectors.toList());
        log.debug("Groups found {}", GsonUtil.toJson(groups));
        return groups;
    }

    /**
     * Runs in two passes: every group's config is posted before any group's membership. Merging
     * these into one loop would interleave the two kinds of post.
     */
    public void updateGroups(final Collection<NsGroup> groups) {
        CollectionUtils.emptyIfNull(groups).stream().forEach(group -> simulatorData.postGroupConfig(group));
        CollectionUtils.emptyIfNull(groups).stream().forEach(group -> simulatorData.postGroupMembershipConfig(group));
    }

    public void updateRules(final Collection<Rule> rules) {
        // Each rule is posted to both the manager and the policy DFW rule stores.
        CollectionUtils.emptyIfNull(rules).stream().forEach(rule -> {
            simulatorData.postManagerDFWRuleConfig(rule);
            simulatorData.postPolicyDFWRuleConfig(rule);
        });
    }

    public void updateSecurityPolicies(final Collection<SecurityPolicy> policies) {
        CollectionUtils.emptyIfNull(policies).stream().forEach(policy -> simulatorData.postManagerSecurityPolicyConfig(policy));
    }

    public void updateServices(final Collection<Service> services) {
        CollectionUtils.emptyIfNull(services).stream().forEach(service -> simulatorData.postPolicyService(service));
    }

    public void updateServiceEntries(final Collection<ServiceEntry> serviceEntries) {
        CollectionUtils.emptyIfNull(serviceEntries).stream().forEach(serviceEntry -> simulatorData.postPolicyServiceEntry(serviceEntry));
    }

    private void updatePhysicalServers(final Collection<PhysicalServer> physicalServers) {
        CollectionUtils.emptyIfNull(physicalServers).stream().forEach(physicalServer -> simulatorData.postPhysicalServerConfig(physicalServer));
    }

    public void updateVirtualMachines(final Collection<VirtualMachine> vms) {
        CollectionUtils.emptyIfNull(vms).stream().forEach(vm -> simulatorData.postVMConfig(vm));
    }

    public void postFlows(final DatacenterConfig config, final String flowGenerationType) {
        // A null, empty or whitespace-only type falls back to the configured default generator
        // name.
        final String generator = StringUtils.defaultIfBlank(flowGenerationType, simulatorConfig.getDefaultFlowGenerator());
        final Map<String, FlowGenerator> flowGenerators = context.getBeansOfType(FlowGenerator.class);

        // The name must match a Spring bean name of a FlowGenerator, because getBeansOfType keys
        // its map by bean name.
        if (flowGenerators.containsKey(generator)) {
            flowGenerators.get(generator).generateFlows(config);
        } else {
            // The message quotes the argument as it was passed, so when the default was used it
            // shows the blank input rather than the resolved name.
            throw new ServiceException("Flow generator of type " + flowGenerationType + " does not exist.");
        }
    }

}
