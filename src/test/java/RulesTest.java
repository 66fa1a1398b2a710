// The rules that the jobs rest on: serialEvent's decoding (with the test playing the robot), the
// port's life, Goto/Gosub/AddPnt renumbering, cut and paste packing, the clipboard round trip,
// CmdClick's cycles and limits, value limits, and dither and saw stops.
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class RulesTest extends Rig {
  static final String PLAYED = "/dev/ttyUSB1";
  static OutputStream toSketch;
  static volatile boolean answerPings = true;

  /** A robot that the test plays on its own port: it answers pings and says what the test gives it. */
  static void playRobot() throws IOException {
    if (toSketch != null) return;
    Process robot = socat("pty,link=" + PLAYED + ",raw,echo=0", "-", null);
    toSketch = robot.getOutputStream();
    InputStream fromSketch = robot.getInputStream();
    Thread pings = new Thread(() -> {
      try {
        for (int b; (b = fromSketch.read()) >= 0; ) {
          if (b == '~' && answerPings) write("~");
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    });
    pings.setDaemon(true);
    pings.start();
    waitForFile(PLAYED);
  }

  static synchronized void write(String line) {
    try {
      toSketch.write((line + "\n").getBytes());
      toSketch.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** Sends the line as the robot and waits until the sketch has had it and redrawn. */
  static void say(String line) {
    write(line);
    sleep(100);
    frames(2);
  }

  @Test
  void serialEventDecodesEachKindOfLine() throws Exception {
    playRobot();
    connect(PLAYED);
    rows(1000, 1000, 1000, 1000, 5001, 10, 0, 0, 1500, 1450, 1600, 1200);
    say("[1010,1020,1030,1040]");
    assertEquals("Goto Target", s.msgRx);
    assertArrayEquals(new int[] {1010, 1020, 1030, 1040}, row(0));
    say("SV2=1650");
    assertEquals("SV2=1650     H+50", s.msgRx);
    assertEquals(1650, s.ArrayVal[2]);
    say("MT1");                         // the pointer onto the command row
    assertEquals(1, s.rowPnt);
    say("[1,2,3,4]");
    assertEquals("Rx data ignored", s.msgRx);
    say("SV0=1234");
    assertArrayEquals(new int[] {5001, 10, 0, 0}, row(1));
    say("~");
    assertEquals("SV0=1234", s.msgRx);
    say("PWR1");
    assertEquals(1, s.servoON);
    say("PWR0");
    assertEquals(0, s.servoON);
    click(100, 300);                    // a left click on no button, then "B-A" below row 1
    say("B-A");
    assertEquals(4, s.rowNum);
    assertEquals(2, s.rowPnt);
    onSketch(() -> {
      s.Home1 = 0;
      s.servo3Def = 0;
      s.servo2LL = 0;
    });
    say("H1=1450");
    say("SN2LL=600");
    say("SR3=1100");                    // with several rows, row 0 is not rebuilt
    assertEquals(1450, s.Home1);
    assertEquals(600, s.servo2LL);
    assertEquals(1100, s.servo3Def);
    assertEquals("RESET values received", s.msgRx);
    assertArrayEquals(new int[] {1010, 1020, 1650, 1040}, row(0));
    rows(1000, 1000, 1000, 1000);
    say("SR3=1100");                    // with one row, row 0 is rebuilt from the reset values
    assertArrayEquals(new int[] {1400, 1350, 1700, 1100}, row(0));
  }

  @Test
  void portStaysOpenWhileTheRobotAnswersAndClosesWhenItIsSilent() throws Exception {
    playRobot();
    connect(PLAYED);
    sleep(2500);
    assertEquals(PLAYED, s.msgCOM);
    answerPings = false;
    try {
      waitFor(() -> s.msgCOM.equals("----"), "the port stayed open");
      assertEquals(0, s.comFlag);
    } finally {
      answerPings = true;
    }
    Path missing = Path.of("/dev/ttyUSB9");
    Files.createSymbolicLink(missing, Path.of("/dev/no-such-port"));
    try {
      for (int i = 0; i < 8 && !s.msgCOM.equals("-Error-"); i++) click(144, 700);
      assertEquals("-Error-", s.msgCOM);
      assertEquals(0, s.comFlag);
    } finally {
      Files.delete(missing);
    }
  }

  @Test
  void gotoGosubAndAddPntTargetsFollowInsertsAndDeletes() {
    int[] list = {1400, 1350, 1700, 1100, 5004, 4, 0, 0, 5005, 2, 0, 0, 1500, 1450, 1600, 1200,
        5009, 1, 3, 0, 1510, 1460, 1610, 1210};
    rows(list);
    onSketch(() -> s.rowPnt = 3);
    click(640, 590, R);                 // a new row before row 3
    assertEquals(7, s.rowNum);
    assertArrayEquals(new int[] {5004, 5, 0, 0}, row(1));
    assertArrayEquals(new int[] {5005, 2, 0, 0}, row(2));
    assertArrayEquals(new int[] {5009, 1, 4, 0}, row(5));
    click(608, 590);                    // delete it again
    assertArrayEquals(list, Arrays.copyOf(s.ArrayVal, list.length));
    click(640, 590);                    // a new row after row 3
    assertEquals(4, s.rowPnt);
    assertArrayEquals(new int[] {5004, 5, 0, 0}, row(1));
    assertArrayEquals(new int[] {5009, 1, 3, 0}, row(5));
    click(COL[0], rowY(3));             // a selected row deleted
    click(608, 590);
    assertArrayEquals(new int[] {5004, 4, 0, 0}, row(1));
    assertArrayEquals(new int[] {5009, 1, 2, 0}, row(4));
    onSketch(() -> s.rowPnt = 5);       // the last row deleted: targets past it are pulled back
    click(608, 590);
    assertEquals(5, s.rowNum);
    assertArrayEquals(new int[] {5004, 4, 0, 0}, row(1));
  }

  @Test
  void cutPacksTheRowsAndPasteReplacesTheSelectedBlock() {
    rows(1000, 1000, 1000, 1000, 1010, 1010, 1010, 1010, 1020, 1020, 1020, 1020, 1030, 1030, 1030, 1030,
        1040, 1040, 1040, 1040);
    onSketch(() -> {
      for (int r = 0; r < 5; r++) s.Text[r] = "r" + r;
    });
    click(211, 627);                    // nothing copied yet
    assertEquals("No copied data", s.msgTx);
    assertEquals(5, s.rowNum);
    click(COL[0], rowY(1));
    click(COL[0], rowY(3));
    click(146, 627);                    // cut rows 1 and 3
    assertEquals("2 rows copied and cut", s.msgTx);
    assertEquals(3, s.rowNum);
    assertArrayEquals(new int[] {1000, 1000, 1000, 1000, 1020, 1020, 1020, 1020, 1040, 1040, 1040, 1040},
        Arrays.copyOf(s.ArrayVal, 12));
    assertArrayEquals(new String[] {"r0", "r2", "r4"}, Arrays.copyOf(s.Text, 3));
    click(COL[0], rowY(1));             // paste the two over the selected row 1
    click(211, 627);
    assertEquals(4, s.rowNum);
    assertArrayEquals(new String[] {"r0", "r1", "r3", "r4"}, Arrays.copyOf(s.Text, 4));
    assertArrayEquals(new int[] {1030, 1030, 1030, 1030, 1040, 1040, 1040, 1040}, Arrays.copyOfRange(s.ArrayVal, 8, 16));
    int[] list = {1000, 1000, 1000, 1000, 1010, 1010, 1010, 1010, 1020, 1020, 1020, 1020, 5004, 2, 0, 0,
        1040, 1040, 1040, 1040};
    rows(list);
    click(COL[0], rowY(0));             // copy row 0 and paste it below row 2: the Goto 2 stays
    click(178, 627);
    click(COL[0], rowY(0));
    onSketch(() -> s.rowPnt = 2);
    click(211, 627);
    assertArrayEquals(new int[] {5004, 2, 0, 0}, row(4));
    rows(list);
    click(COL[0], rowY(0));             // copy rows 0 and 1 and paste them over row 4: the Goto stays
    click(COL[0], rowY(1));
    click(178, 627);
    click(COL[0], rowY(0));
    click(COL[0], rowY(1));
    click(COL[0], rowY(4));
    click(211, 627);
    assertEquals(6, s.rowNum);
    assertArrayEquals(new int[] {5004, 2, 0, 0, 1000, 1000, 1000, 1000}, Arrays.copyOfRange(s.ArrayVal, 12, 20));
    rows(list);
    onSketch(() -> s.rowNum = 500);     // the two pasted over row 1 of a full list: it stays 500 rows
    click(COL[0], rowY(1));
    click(211, 627);
    assertEquals(500, s.rowNum);
    rows(list);
    click(COL[0], rowY(0));             // copy row 0 and paste it over rows 1 and 3: only row 1 is replaced
    click(178, 627);
    click(COL[0], rowY(0));
    click(COL[0], rowY(1));
    click(COL[0], rowY(3));
    click(211, 627);
    assertEquals(5, s.rowNum);
    assertArrayEquals(new int[] {1000, 1000, 1000, 1000, 1020, 1020, 1020, 1020, 5004, 2, 0, 0},
        Arrays.copyOfRange(s.ArrayVal, 4, 16));
  }

  @Test
  void clipboardLinesReadBackAsTheList() {
    int[] list = {1510, 1440, 1620, 1190, 5001, 30, 0, 0, 5000, 3, 0, 0, 1400, 1350, 1700, 1100};
    rows(list);
    onSketch(() -> {
      s.Text[0] = "a";
      s.Text[3] = "b";
    });
    frames(3);
    click(764, 665);
    onSketch(() -> s.ClearArray(0));
    hold(794, 665, L);
    assertEquals(4, s.rowNum);
    assertArrayEquals(list, Arrays.copyOf(s.ArrayVal, 16));
    assertArrayEquals(new String[] {"a", "pause for 300 ms", "", "b"}, Arrays.copyOf(s.Text, 4));
    shiftDown();                        // SHIFT appends
    hold(794, 665, L);
    shiftUp();
    assertEquals(8, s.rowNum);
    assertEquals(7, s.rowPnt);
    assertArrayEquals(list, Arrays.copyOfRange(s.ArrayVal, 16, 32));
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("hello"), null);
    hold(794, 665, L);
    assertEquals("Clipboard data is invalid", s.msgTx);
    assertEquals(8, s.rowNum);
  }

  void assertCycle(int button, int column, int[]... rowsAfterEachClick) {
    for (int[] expected : rowsAfterEachClick) {
      click(COL[column + 1], rowY(1), button);
      assertArrayEquals(expected, row(1));
    }
  }

  @Test
  void cmdClickCyclesCommandsAndKeepsArgumentsWithinLimits() {
    rows(1400, 1350, 1700, 1100, 5001, 10, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5013, 10, 10, 0}, new int[] {5012, 10, 10, 0}, new int[] {5001, 10, 10, 0});
    assertCycle(R, 1, new int[] {5001, 10, 10, 0});
    onSketch(() -> s.ArrayVal[5] = 980);
    assertCycle(L, 1, new int[] {5001, 990, 10, 0}, new int[] {5001, 990, 10, 0});
    rows(1400, 1350, 1700, 1100, 5002, 1, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5015, 1, 2, 0}, new int[] {5002, 1, 2, 0});
    rows(1400, 1350, 1700, 1100, 5003, 100, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5016, 100, 100, 0}, new int[] {5003, 100, 100, 0});
    rows(1400, 1350, 1700, 1100, 5005, 1, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5006, 1, 0, 0}, new int[] {5005, 1, 0, 0});
    assertCycle(L, 1, new int[] {5005, 2, 0, 0}, new int[] {5005, 2, 0, 0});
    rows(1400, 1350, 1700, 1100, 5007, 5, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5014, 1, 1, 0}, new int[] {5008, 1, 1, 0}, new int[] {5007, 1, 1, 0});
    rows(1400, 1350, 1700, 1100, 5009, 0, 1, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 2, new int[] {5009, 0, 2, 0}, new int[] {5009, 0, 2, 0});
    rows(1400, 1350, 1700, 1100, 5000, 7, 0, 0, 1500, 1450, 1600, 1200);
    assertCycle(L, 0, new int[] {5000, 0, 0, 0});
    assertCycle(R, 0, new int[] {5000, 7, 0, 0});
    assertEquals(7, s.BlankStyle);
  }

  @Test
  void servoValuesStayWithinTheirLimits() {
    rows(2400, 500, 2390, 1100);
    click(COL[1], rowY(0));
    click(COL[2], rowY(0), R);
    assertArrayEquals(new int[] {2400, 500, 2390, 1100}, row(0));
    drag(789, 385, 789, 380);           // servo 2 past 2400 stays where it was
    assertEquals(2390, s.ArrayVal[2]);
    drag(789, 385, 789, 388);
    assertEquals(2381, s.ArrayVal[2]);
  }

  @Test
  void ditherAndSawStopOnTheirOwnPhase() {
    servosOn();
    click(388, 648);                    // dither servo 3 on, then off
    waitFor(() -> s.dither3 == 1, "dither did not start");
    click(388, 648);
    assertEquals(3, s.dither3);
    waitFor(() -> s.dither3 == 0, "dither did not stop");
    assertEquals(3, s.ditherPhase);
    click(569, 666);                    // saw servo 0 on, then off: it ends on the servo value
    waitFor(() -> s.saw0 == 1, "saw did not start");
    sleep(300);
    click(569, 666);
    waitFor(() -> s.saw0 == 0, "saw did not stop");
    expectSent("ST0.SV1400.");
  }
}
