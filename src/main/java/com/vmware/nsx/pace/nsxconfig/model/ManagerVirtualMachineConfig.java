/*
 * Mutable builder-built value describing one virtual machine: display and computer names plus two
 * IP lists.
 */
package com.vmware.nsx.pace.nsxconfig.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ManagerVirtualMachineConfig {
    private String displayName;
    private String computerName;
    private List<String> ipAddresses;
    private List<String> ipDiscoveryIps;
}
