/*
 * Mutable builder-built value pairing a group display name with its compute member ids.
 */
package com.vmware.nsx.pace.nsxconfig.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ManagerNSGroupConfig {
    private String displayName;
    private List<String> effectiveAndRelatedComputeMembers;
}
