package app.camera.result.core;

/**
 * The options of one capture.
 */
public interface Options {
}
