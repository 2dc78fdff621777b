/*
 * Spring Boot tests that drive SimulatorService and then inspect the autowired SimulatorData bean
 * directly. One test posts a config and reads it back filtered by a CIDR, and the other generates
 * flows from an ordered rule list.
 */
package com.vmware.nsx.pace.simulator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.groups.Tuple.tuple;

import com.vmware.nsx.pace.simulator.flow.Flow;

import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.ListUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class SimulatorServiceTest {
    /**
     * UUID.fromString accepts short hex fields, so "0-0-0-0-a" parses; the group's only member is
     * vm1.
     */
    private static final NsGroup GROUP = NsGroup.builder().id("g1").mpUUID(UUID.fromString("0-0-0-0-a")).computeIds(List.of("vm1")).build();
    /**
     * Allows ssh from GROUP members to any destination; mpUUID is left null.
     */
    private static final Rule RULE = Rule.builder().id(1).action(Action.allow).service(ServiceType.ssh)
            .srcGrpMpUUID(List.of(GROUP.getMpUUID().toString())).dstGrpMpUUID(List.of("ANY")).build();

    @Autowired
    private SimulatorService simulatorService;
    @Autowired
    private SimulatorData simulatorData;

    /**
     * Equal arguments build equal VMs, which the assertions rely on because Lombok equals compares
     * every field.
     */
    private static VirtualMachine vm(final int n, final String ip, final List<String> discoveryIps) {
        return VirtualMachine.builder().id("vm" + n).vmName("vm" + n).ipAddress(ip).ipDiscoveryIps(discoveryIps)
                .mpUUID(UUID.fromString("0-0-0-0-" + n)).build();
    }

    @Test
    void postsConfigAndReadsBackTheCidr() {
        simulatorService.postDatacenterConfig(DatacenterConfig.builder()
                .vms(List.of(vm(1, "10.0.0.1", List.of("10.0.0.5", "10.1.0.5")), vm(2, "10.0.0.2", null),
                        vm(3, "10.1.0.3", null), vm(4, null, null)))
                .groups(List.of(GROUP)).rules(List.of(RULE)).build());

        final DatacenterConfig config = simulatorService.getDataCenterConfig("10.0.0.0/24");

        assertThat(config.getVms()).containsExactlyInAnyOrder(vm(1, "10.0.0.1", List.of("10.0.0.5")), vm(2, "10.0.0.2", List.of()));
        assertThat(config.getGroups()).containsExactly(GROUP);
        // Expects two rules with ids 2001 and 2002 rather than the posted RULE.
        assertThat(config.getRules()).extracting(Rule::getId).containsExactly(2001, 2002);
        // Expects RULE among the manager rules and the policy list to hold the same contents.
        assertThat(simulatorData.getManagerRules()).contains(RULE).isEqualTo(simulatorData.getPolicyRules());
    }

    @Test
    void generatesFlowsByTheFirstMatchingRule() {
        // RULE goes before the read-back rules, so it wins wherever it matches.
        final DatacenterConfig config = DatacenterConfig.builder().groups(List.of(GROUP))
                .vms(List.of(vm(1, "10.0.0.1", null), vm(2, "10.0.0.2", null))).rules(ListUtils.union(List.of(RULE), simulatorService.getDataCenterConfig("10.0.0.0/24").getRules())).build();

        // A blank generator name is accepted here, unlike "unknown" below.
        simulatorService.postFlows(config, " ");

        // vm1 to vm2 over ssh hits RULE (id 1). vm2 is outside GROUP, so its ssh flow falls to
        // 2001. On the any pass the ssh-only RULE cannot match, and both directions take 2002.
        assertThat(simulatorData.getFlows()).extracting(Flow::getSrcIp, Flow::getService, Flow::getRuleId)
                .containsExactlyInAnyOrder(tuple("10.0.0.1", ServiceType.ssh, 1),
                        tuple("10.0.0.2", ServiceType.ssh, 2001),
                        tuple("10.0.0.1", ServiceType.any, 2002),
                        tuple("10.0.0.2", ServiceType.any, 2002));
        // Expects an unrecognized generator name to raise ServiceException.
        assertThatThrownBy(() -> simulatorService.postFlows(config, "unknown")).isInstanceOf(ServiceException.class);
    }
}
