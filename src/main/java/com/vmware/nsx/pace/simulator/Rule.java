/*
 * Firewall rule made of an id, a manager UUID, a verdict, source and destination group UUID
 * strings, and a service; a literal "ANY" entry matches every VM.
 */
package com.vmware.nsx.pace.simulator;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Rule {
    private int id;
    private UUID mpUUID;
    private Action action;
    private List<String> srcGrpMpUUID;
    private List<String> dstGrpMpUUID;
    private ServiceType service;
}
