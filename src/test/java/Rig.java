// Test helper: runs the sketch as the program joins it (PApplet.runSketch) against the robot stand-in
// on /dev/ttyUSB0, posts the window's mouse and key events to it, and reads what the stand-in received.
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;

import processing.core.PApplet;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class Rig {
  static final int L = PApplet.LEFT, R = PApplet.RIGHT;
  /** Window x of the list's columns: row select, servo 0..3, text. */
  static final int[] COL = {200, 250, 292, 335, 376};
  static final int TEXT = 500;
  static Proc_Move_Trainer_00 sketch;
  static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  static File robotLog;
  static int logMark;
  static final List<Runnable> tasks = new ArrayList<>();

  /** Starts socat with its ends as given; it is ended when the tests' JVM ends. */
  static Process socat(String left, String right, File errors) throws IOException {
    ProcessBuilder pb = new ProcessBuilder("socat", left, right);
    if (errors != null) pb.redirectError(errors);
    Process p = pb.start();
    Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    return p;
  }

  static void waitForFile(String path) {
    waitFor(() -> new File(path).exists(), "no " + path);
  }

  /** The running sketch, started once with the stand-in on /dev/ttyUSB0. */
  static synchronized Proc_Move_Trainer_00 sketch() throws IOException {
    if (sketch == null) {
      robotLog = File.createTempFile("robot", ".log");
      socat("pty,link=/dev/ttyUSB0,raw,echo=0", "EXEC:java stubs/RobotController.java", robotLog);
      waitForFile("/dev/ttyUSB0");
      PrintStream console = System.out;
      System.setOut(new PrintStream(new java.io.OutputStream() {
        public void write(int b) {
          console.write(b);
          synchronized (printed) { printed.write(b); }
        }
      }, true));
      sketch = new Proc_Move_Trainer_00();
      PApplet.runSketch(new String[] {"Proc_Move_Trainer_00"}, sketch);
      sketch.registerMethod("pre", new Rig());
      waitFor(() -> sketch.comFlag > 0, "no start");
      if (!sketch.focused) {
        // Without a window manager the window may lack the focus: click it as a user would.
        Point at = ((Component) sketch.getSurface().getNative()).getLocationOnScreen();
        try {
          Robot user = new Robot();
          user.mouseMove(at.x + 400, at.y + 20);
          user.mousePress(InputEvent.BUTTON1_DOWN_MASK);
          user.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        } catch (AWTException e) {
          throw new RuntimeException(e);
        }
        waitFor(() -> sketch.focused, "the window has no focus");
      }
    }
    return sketch;
  }

  /** Clicks the COM field until the sketch has opened the port. */
  static void connect(String port) {
    for (int i = 0; i < 8 && !(sketch.comFlag > 0 && sketch.msgCOM.equals(port)); i++) click(144, 700);
    waitFor(() -> sketch.comFlag > 0 && sketch.msgCOM.equals(port), "not connected to " + port);
  }

  Proc_Move_Trainer_00 s;

  @BeforeEach
  void start() throws IOException {
    s = reset();
  }

  static int[] row(int r) {
    return Arrays.copyOfRange(sketch.ArrayVal, r * 4, r * 4 + 4);
  }

  /** Connected to the stand-in, servos off, a list of one row of the reset values, nothing selected. */
  static Proc_Move_Trainer_00 reset() throws IOException {
    sketch();
    connect("/dev/ttyUSB0");
    waitFor(() -> sketch.HomeData && sketch.servo3Def == 1100, "no home and reset values");
    onSketch(() -> {
      sketch.servoON = 0;
      sketch.keyBrdEnt = 0;
      sketch.keyEnt = false;
      sketch.keySHIFT = false;
      sketch.ListMode = 0;
      sketch.PWMmode = true;
      sketch.CopyCnt = 0;
      sketch.msgRx = "";
      sketch.ClearSelect();
      sketch.ClearArray(0);
    });
    clearSent();
    return sketch;
  }

  /** Clicks servos ON and waits for the robot's answer, so that it comes before what follows. */
  static void servosOn() {
    click(730, 65);
    waitFor(() -> sketch.msgRx.equals("PWR1"), "no PWR1");
  }

  /** Sets rows from the given values, four a row, and points at row 0. */
  static void rows(int... values) {
    onSketch(() -> {
      System.arraycopy(values, 0, sketch.ArrayVal, 0, values.length);
      sketch.rowNum = values.length / 4;
      sketch.rowPnt = 0;
      sketch.drawFlag = 1;
    });
  }

  /** Window y of a row in the single list. */
  static int rowY(int row) {
    return 66 + (9 + row - sketch.rowPnt) * 24;
  }

  // Runs on the sketch's own thread before each draw().
  public void pre() {
    synchronized (tasks) {
      try {
        tasks.forEach(Runnable::run);
      } finally {
        tasks.clear();
        tasks.notifyAll();
      }
    }
  }

  /** Runs the code on the sketch's thread, between two frames, and waits for it. */
  static void onSketch(Runnable code) {
    synchronized (tasks) {
      tasks.add(code);
      while (tasks.contains(code)) {
        try {
          tasks.wait();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  static void waitFor(BooleanSupplier condition, String failure) {
    long end = System.currentTimeMillis() + 8000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail(failure);
      sleep(10);
    }
  }

  static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void frames(int n) {
    int end = sketch.frameCount + n;
    waitFor(() -> sketch.frameCount >= end, "no frames");
  }

  static String printed() {
    synchronized (printed) { return printed.toString(); }
  }

  static List<String> allLines(File log) {
    try {
      return Files.readAllLines(log.toPath());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  static List<String> robotLines() {
    return allLines(robotLog);
  }

  /** Forgets what the stand-in has received so far. */
  static void clearSent() {
    logMark = robotLines().size();
  }

  /** Everything the stand-in received, one command a line. */
  static String allSent() {
    return String.join("\n", robotLines()) + "\n";
  }

  /** The commands that the stand-in received since clearSent, pings left out, as one string. */
  static String sent() {
    List<String> lines = robotLines();
    StringBuilder sb = new StringBuilder();
    for (String line : lines.subList(Math.min(logMark, lines.size()), lines.size())) {
      if (!line.equals("~")) sb.append(line);
    }
    return sb.toString();
  }

  static void expectSent(String commands) {
    waitFor(() -> sent().contains(commands), "the robot did not get " + commands + " but " + sent());
  }

  static void post(Event e) {
    sketch.postEvent(e);
  }

  static void mouse(int action, int x, int y, int button) {
    post(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, button, 1));
  }

  static void move(int x, int y) {
    mouse(MouseEvent.MOVE, x, y, 0);
    frames(2);
  }

  static void click(int x, int y, int button) {
    mouse(MouseEvent.MOVE, x, y, 0);
    mouse(MouseEvent.PRESS, x, y, button);
    mouse(MouseEvent.RELEASE, x, y, button);
    frames(2);
  }

  static void click(int x, int y) {
    click(x, y, L);
  }

  /** Holds the button down long enough for the long-click repeat (mouseRepeat). */
  static void hold(int x, int y, int button) {
    mouse(MouseEvent.MOVE, x, y, 0);
    mouse(MouseEvent.PRESS, x, y, button);
    frames(45);
    mouse(MouseEvent.RELEASE, x, y, button);
    frames(2);
  }

  static void drag(int x, int y, int toX, int toY) {
    mouse(MouseEvent.MOVE, x, y, 0);
    mouse(MouseEvent.PRESS, x, y, L);
    mouse(MouseEvent.DRAG, toX, toY, L);
    mouse(MouseEvent.RELEASE, toX, toY, L);
    frames(2);
  }

  static void wheel(int x, int y, int count) {
    mouse(MouseEvent.MOVE, x, y, 0);
    post(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.WHEEL, 0, x, y, 0, count));
    frames(2);
  }

  static void keyDown(char key, int keyCode) {
    post(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
    frames(2);
  }

  static void keyUp(char key, int keyCode) {
    post(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, key, keyCode));
    frames(2);
  }

  static void type(char key) {
    keyDown(key, 0);
    keyUp(key, 0);
  }

  static void codedKey(int keyCode) {
    keyDown((char) PApplet.CODED, keyCode);
    keyUp((char) PApplet.CODED, keyCode);
  }

  static void shiftDown() {
    keyDown((char) PApplet.CODED, PApplet.SHIFT);
  }

  static void shiftUp() {
    keyUp((char) PApplet.CODED, PApplet.SHIFT);
  }
}
