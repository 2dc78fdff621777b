/*
 * Spring binds the simulator.defaultFlowGenerator property, with relaxed naming, into this mutable
 * configuration bean.
 */
package com.vmware.nsx.pace.simulator;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

import lombok.Data;

@Data
@Configuration
@ConfigurationProperties(prefix = "simulator")
public class SimulatorConfig {
    private String defaultFlowGenerator;
}
