/*
 * Marker interface extending Probe, with no members of its own.
 */
package app.camera.result.internal.compat.probes;

import app.camera.result.core.Probe;

public interface FallbackProbe extends Probe {
}
