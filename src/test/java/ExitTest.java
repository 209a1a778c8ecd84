import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitShowsTheThanksScreenThenDestroysTheMidlet() {
        Harness.menu();
        // The menu keeps a grey band along the bottom; the thanks screen is red to the edge.
        assertEquals(0xDADADA, Harness.pixel(88, 205));
        Harness.display.keyPressed(Harness.UP);
        Harness.display.keyPressed(Harness.SELECT);
        Harness.waitFor(() -> Harness.pixel(88, 205) == 0xEA0101);
        Harness.waitFor(() -> MIDletBridge.getMIDletContext(Harness.midlet) == null);
    }
}
