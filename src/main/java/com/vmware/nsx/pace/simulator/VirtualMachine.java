/*
 * Mutable record of one simulated virtual machine; Lombok generates its builder, accessors,
 * equality and toString.
 */
package com.vmware.nsx.pace.simulator;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class VirtualMachine {
    private String id;
    private String vmName;
    private String ipAddress;
    private List<String> ipDiscoveryIps;
    private UUID mpUUID;
}
