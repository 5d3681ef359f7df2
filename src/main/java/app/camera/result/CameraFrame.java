package app.camera.result;

/**
 * One captured frame; 256 is the JPEG format.
 */
public interface CameraFrame {
    /**
     * Format code of this frame; 256 marks a JPEG frame.
     */
    int getFormat();
}
