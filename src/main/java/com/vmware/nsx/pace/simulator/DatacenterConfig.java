/*
 * Builder-built datacenter snapshot that is read from JSON at startup and passed to flow
 * generation; any list may be null, so readers guard with emptyIfNull.
 */
package com.vmware.nsx.pace.simulator;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DatacenterConfig {
    private List<VirtualMachine> vms;
    private List<PhysicalServer> physicalServers;
    private List<NsGroup> groups;
    private List<Rule> rules;
    private List<SecurityPolicy> securityPolicies;
    private List<Service> services;
    private List<ServiceEntry> serviceEntries;
}
