/**
 * Paces an animation loop: sync() returns once a frame period, the 30 ms of GameCanvas's own loop,
 * has passed since the previous call.
 */
public class FrameTimer {
    public static final long FRAME_PERIOD = 30L;
    private long lastSync;

    public void sync() {
        long wait = lastSync + FRAME_PERIOD - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lastSync = System.currentTimeMillis();
    }
}
