/*
 * Produces at most one flow per ordered pair of distinct VMs and per service type, taken from the
 * first rule in list order whose service and source and destination groups all match. A pair with
 * no matching rule yields nothing. Flows are posted to the shared SimulatorData rather than
 * returned, so they add to whatever is already stored there.
 */
package com.vmware.nsx.pace.simulator.flow;

import com.vmware.nsx.pace.simulator.DatacenterConfig;
import com.vmware.nsx.pace.simulator.ServiceType;
import com.vmware.nsx.pace.simulator.SimulatorData;
import com.vmware.nsx.pace.simulator.VirtualMachine;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RuleBasedFlowGenerator implements FlowGenerator {
    @Autowired
    private SimulatorData simulatorData;

    @Override
    public void generateFlows(final DatacenterConfig config) {
        for (final VirtualMachine src : CollectionUtils.emptyIfNull(config.getVms())) {
            // The source is excluded by Lombok equals, so two VMs with identical fields are never
            // paired. getVms() cannot be null here, because the outer loop only runs when the list
            // is non-null.
            for (final VirtualMachine dst : CollectionUtils.select(config.getVms(), vm -> !vm.equals(src))) {
                // Each ServiceType is tried, including any itself: a rule with service any matches
                // both passes, while an ssh rule matches only the ssh pass.
                for (final ServiceType service : ServiceType.values()) {
                    // Because of findFirst, list order decides the rule: an earlier match shadows
                    // later ones for that pair and service.
                    CollectionUtils.emptyIfNull(config.getRules()).stream()
                            .filter(rule -> (rule.getService() == service || rule.getService() == ServiceType.any)
                                    && isMember(config, rule.getSrcGrpMpUUID(), src) && isMember(config, rule.getDstGrpMpUUID(), dst))
                            .findFirst()
                            .ifPresent(rule -> simulatorData.postFlow(Flow.builder().srcIp(src.getIpAddress()).dstIp(dst.getIpAddress())
                                    .service(service).ruleId(rule.getId()).action(rule.getAction()).build()));
                }
            }
        }
    }

    /**
     * A list containing the literal "ANY" matches every VM. Otherwise, some group must both appear
     * in the list by UUID string and hold the VM's id in computeIds. Groups whose computeIds is
     * null never match, and the UUID list must be non-null.
     */
    private boolean isMember(final DatacenterConfig config, final List<String> groupMpUUIDs, final VirtualMachine vm) {
        return groupMpUUIDs.contains("ANY") || CollectionUtils.emptyIfNull(config.getGroups()).stream()
                .anyMatch(group -> groupMpUUIDs.contains(group.getMpUUID().toString())
                        && CollectionUtils.emptyIfNull(group.getComputeIds()).contains(vm.getId()));
    }
}
