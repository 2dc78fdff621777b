package com.vmware.nsx.pace.simulator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class SimulatorServiceTest {
    private static final String CIDR = "10.0.0.0/24";
    private static final NsGroup GROUP = NsGroup.builder().id("g1").mpUUID(UUID.fromString("0-0-0-0-a")).computeIds(List.of("vm1")).build();
    private static final Rule RULE = Rule.builder().id(1).action(Action.allow).service(ServiceType.ssh)
            .srcGrpMpUUID(List.of(GROUP.getMpUUID().toString())).dstGrpMpUUID(List.of("ANY")).build();

    @Autowired
    private SimulatorService simulatorService;
    @Autowired
    private SimulatorData simulatorData;

    private static VirtualMachine vm(final String id, final String ip, final List<String> discoveryIps) {
        return VirtualMachine.builder().id(id).vmName(id).ipAddress(ip).ipDiscoveryIps(discoveryIps)
                .mpUUID(UUID.fromString("0-0-0-0-" + id.substring(2))).build();
    }

    @Test
    void postsConfigAndReadsBackTheCidr() {
        simulatorService.postDatacenterConfig(DatacenterConfig.builder()
                .vms(List.of(vm("vm1", "10.0.0.1", List.of("10.0.0.5", "10.1.0.5")), vm("vm2", "10.0.0.2", null),
                        vm("vm3", "10.1.0.3", null), vm("vm4", null, null)))
                .groups(List.of(GROUP)).rules(List.of(RULE)).build());

        final DatacenterConfig config = simulatorService.getDataCenterConfig(CIDR);

        assertThat(config.getVms()).containsExactlyInAnyOrder(vm("vm1", "10.0.0.1", List.of("10.0.0.5")), vm("vm2", "10.0.0.2", List.of()));
        assertThat(config.getGroups()).containsExactly(GROUP);
        assertThat(config.getRules()).extracting(Rule::getId, Rule::getAction, Rule::getService)
                .containsExactly(tuple(2001, Action.block, ServiceType.ssh), tuple(2002, Action.allow, ServiceType.any));
        assertThat(simulatorData.getManagerRules()).contains(RULE);
        assertThat(simulatorData.getPolicyRules()).contains(RULE);
    }
}
