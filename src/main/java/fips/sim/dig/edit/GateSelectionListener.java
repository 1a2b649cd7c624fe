/*
 * GateSelect calls gateSelected on each registered listener whenever a gate is chosen.
 */
package fips.sim.dig.edit;

import fips.sim.dig.base.Component;

public interface GateSelectionListener {
    public abstract void gateSelected(Component c);
}
