package app.camera.result.core;

/**
 * A device quirk.
 */
public interface Probe {
}
