// Job 15: exit() ends the JVM, so the sketch runs in a JVM of its own (main below), against its own
// stand-in, and its window gets the WINDOW_CLOSING event that a window manager's close button sends.
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;

public class ExitJobTest {
  static final String PORT = "/dev/ttyUSB2";

  @Test
  void job15_closingTheWindowSendsReset() throws Exception {
    File log = File.createTempFile("exit", ".log");
    Process robot = Rig.socat("pty,link=" + PORT + ",raw,echo=0", "EXEC:java stubs/RobotController.java", log);
    Rig.waitForFile(PORT);
    File output = File.createTempFile("exit", ".out");
    Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "ExitJobTest").redirectErrorStream(true).redirectOutput(output).start();
    assertTrue(child.waitFor(60, TimeUnit.SECONDS));
    // The child's merged output becomes the failure message; exit code 2 comes from main's
    // fallback, not from the sketch.
    assertEquals(0, child.exitValue(), Files.readString(output.toPath()));
    Rig.waitFor(() -> Rig.allLines(log).contains("!"), "the robot did not get !");
    robot.destroy();
  }

  public static void main(String[] args) {
    try {
      Rig.sketch = new Proc_Move_Trainer_00();
      PApplet.runSketch(new String[] {"Proc_Move_Trainer_00"}, Rig.sketch);
      // A first frame means the surface and its window exist before getNative is cast.
      Rig.waitFor(() -> Rig.sketch.frameCount > 0, "no start");
      Rig.connect(PORT);
      Window window = SwingUtilities.getWindowAncestor((Component) Rig.sketch.getSurface().getNative());
      EventQueue.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
      // Gives the sketch's exit time to end the JVM; only if it does not does main fall through to
      // exit code 2.
      Thread.sleep(20000);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    System.exit(2);
  }
}
