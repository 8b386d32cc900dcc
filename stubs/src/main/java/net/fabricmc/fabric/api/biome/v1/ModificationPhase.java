// Stand-in for Fabric API's ModificationPhase, written for this project: modifications run phase by phase.
package net.fabricmc.fabric.api.biome.v1;

public enum ModificationPhase {
    ADDITIONS, REMOVALS, REPLACEMENTS, POST_PROCESSING
}
