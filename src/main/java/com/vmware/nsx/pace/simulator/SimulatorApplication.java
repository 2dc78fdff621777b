/*
 * Command-line entry point that starts the Spring context and loads a datacenter config from a
 * JSON file. It stores the config and generates flows through SimulatorService, then prints two
 * JSON lines: the config read back for a filter argument, and every flow recorded in
 * SimulatorData.
 */
package com.vmware.nsx.pace.simulator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;

@SpringBootApplication
public class SimulatorApplication {
    public static void main(final String[] args) throws Exception {
        final ApplicationContext context = SpringApplication.run(SimulatorApplication.class);
        final SimulatorService simulatorService = context.getBean(SimulatorService.class);
        // args[0] is the config file path; at least two arguments are required because args[1] is
        // read below.
        final DatacenterConfig config = GsonUtil.fromJson(Files.readString(Path.of(args[0])), DatacenterConfig.class);
        simulatorService.postDatacenterConfig(config);
        // An optional third argument names the flow generator, and null is passed when it is
        // absent.
        simulatorService.postFlows(config, args.length > 2 ? args[2] : null);
        System.out.println(GsonUtil.toJson(simulatorService.getDataCenterConfig(args[1])));
        System.out.println(GsonUtil.toJson(context.getBean(SimulatorData.class).getFlows()));
    }
}
