/*
 * Group definition holding a display id, a manager UUID and the ids of member VMs, which are
 * matched against VirtualMachine.id.
 */
package com.vmware.nsx.pace.simulator;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class NsGroup {
    private String id;
    private UUID mpUUID;
    private List<String> computeIds;
}
