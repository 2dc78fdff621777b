/*
 * Value object for one simulated flow between two IP addresses, with service, rule id and action.
 */
package com.vmware.nsx.pace.simulator.flow;

import com.vmware.nsx.pace.simulator.Action;
import com.vmware.nsx.pace.simulator.ServiceType;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Flow {
    private String srcIp;
    private String dstIp;
    private ServiceType service;
    /**
     * Left unset in the builder, this primitive defaults to 0.
     */
    private int ruleId;
    private Action action;
}
