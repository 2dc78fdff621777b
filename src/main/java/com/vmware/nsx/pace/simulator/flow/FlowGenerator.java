/*
 * Contract for generating flows from a datacenter configuration; it returns nothing to the caller.
 */
package com.vmware.nsx.pace.simulator.flow;

import com.vmware.nsx.pace.simulator.DatacenterConfig;

public interface FlowGenerator {
    void generateFlows(DatacenterConfig config);
}
