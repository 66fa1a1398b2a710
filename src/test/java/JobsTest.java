// One short test for each job of ../shared/jobs.md (job 15 is in ExitJobTest), run through the
// sketch's own event handling against the robot stand-in.
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;

public class JobsTest extends Rig {

  @Test
  void job01_start() throws Exception {
    assertEquals(824, s.width);
    assertEquals(760, s.height);
    Frame frame = (Frame) SwingUtilities.getWindowAncestor((Component) s.getSurface().getNative());
    assertEquals("Move Trainer v0.0", frame.getTitle());
    assertEquals(824, s.img.width);
    assertTrue(printed().matches("(?s)(.*\n)?/dev/tty\\w+\nReady!\n.*"), printed());
    assertEquals("/dev/ttyUSB0", s.msgCOM);
    assertTrue(allSent().matches("(?s)~\n.*RP4\\.\nRP5\\.\nRP6\\.\n.*"), allSent());
  }

  @Test
  void job02_decodeRobotLines() {
    onSketch(() -> {
      s.Home1 = 0;
      s.servo2LL = 0;
      s.servo3UL = 0;
    });
    click(90, 480);                     // request home data: H0..H3, then the limits
    waitFor(() -> s.servo3UL == 2400, "no SN3UL");
    assertArrayEquals(new int[] {1500, 1450, 1600, 1200}, new int[] {s.Home0, s.Home1, s.Home2, s.Home3});
    assertEquals(600, s.servo2LL);
    click(50, 65);                      // RESET puts the robot back at its power-on positions
    rows(1000, 1000, 1000, 1000);
    click(737, 316);                    // request servos: SV0..SV3 land in the current row
    expectSent("RP3.");
    waitFor(() -> s.ArrayVal[3] == 1100, "no SV3");
    assertArrayEquals(new int[] {1400, 1350, 1700, 1100}, row(0));
    assertEquals("SV3=1100     H-100", s.msgRx);
  }

  @Test
  void job03_portControl() {
    click(144, 700, R);                 // right click closes
    assertEquals("----", s.msgCOM);
    assertEquals(0, s.comFlag);
    assertEquals(0, s.servoON);
    connect("/dev/ttyUSB0");            // left clicks open the next port
    int starts = printed().split("Ready!").length;
    hold(30, 720, L);                   // closes the port and runs setup again
    waitFor(() -> printed().split("Ready!").length > starts, "setup did not run again");
    connect("/dev/ttyUSB0");
  }

  @Test
  void job04_topPanel() {
    servosOn();                         // servos ON, then the current row
    expectSent("KE.ML0.-100,-100,100,-100,MX0.");
    assertEquals(1, s.servoON);
    click(680, 65);
    expectSent("KO.");
    assertEquals(0, s.servoON);
    boolean cal = s.CAL;
    click(785, 65);
    expectSent(cal ? "C0." : "C1.");
    assertEquals(!cal, s.CAL);
    click(680, 107);
    click(730, 107);
    click(785, 107);
    expectSent("RM.HM.MS.");
    servosOn();
    click(50, 65);                      // RESET
    expectSent("!");
    assertEquals(0, s.servoON);
    click(155, 65);
    assertEquals(1, s.ListMode);
    click(155, 65);
    assertEquals(0, s.ListMode);
  }

  @Test
  void job05_jog() {
    click(50, 65);                      // RESET: servo 1 of the robot is at 1350
    click(310, 620);                    // KW: servo 1 up
    expectSent("!KW.");
    waitFor(() -> s.ArrayVal[1] == 1360, "no SV1");
    assertEquals("SV1=1360     H-90", s.msgRx);
    click(265, 655);
    click(310, 655);
    click(355, 655);
    click(447, 655);
    click(492, 655);
    click(536, 655);
    click(492, 620);
    expectSent("KA.KS.KD.K<.Kv.K>.K^.");
    click(300, 730);                    // outside the DATA ENT box keys do not jog
    clearSent();
    codedKey(PApplet.LEFT);
    click(420, 590);                    // the DATA ENT box
    assertTrue(s.keyEnt);
    type('w');
    codedKey(PApplet.LEFT);
    shiftDown();
    keyDown('d', 68);
    keyUp('d', 68);
    codedKey(PApplet.DOWN);
    expectSent("KW.K<.KL.KD.Kv.");
    assertTrue(sent().startsWith("KW."), sent());
    type(' ');
    type(' ');
    type(' ');
    expectSent("RP0.RP1.RP2.");
    waitFor(() -> s.msgRx.equals("Goto Target"), "no goto target");
  }

  @Test
  void job06_robotPanel() {
    servosOn();
    drag(690, 370, 680, 370);           // servo 1 follows three times the drag
    expectSent("ST1.SV1380.");
    assertEquals(1380, s.ArrayVal[1]);
    shiftDown();
    drag(720, 465, 730, 465);           // servo 0, once the drag with SHIFT
    shiftUp();
    expectSent("ST0.SV1390.");
    drag(789, 385, 789, 395);           // servo 2
    expectSent("ST2.SV1670.");
    drag(734, 380, 724, 390);           // servos 1 and 2
    expectSent("ST1.SV1410.ST2.SV1640.");
    drag(680, 283, 690, 283);           // jaw servo 3
    expectSent("ST3.SV1130.");
    click(665, 318);                    // grip close / open
    click(702, 313);
    expectSent("ST3.SV1200.ST3.SV1700.");
    assertEquals(1700, s.ArrayVal[3]);
    click(737, 316);
    shiftDown();
    click(737, 316);
    shiftUp();
    expectSent("RP3.SW.");
    click(739, 526);                    // PWM frequency up, then down
    assertEquals(200, s.PwmFreq);
    click(739, 526, R);
    expectSent("KO.SF200.KE.KO.SF100.KE.");
    click(90, 480);
    expectSent("RP4.RP5.");
    click(90, 546);
    assertFalse(s.PWMmode);
  }

  @Test
  void job07_listAndPointer() {
    rows(1400, 1350, 1700, 1100, 5001, 50, 0, 0, 5004, 0, 0, 0, 5000, 2, 0, 0, 1500, 1450, 1600, 1200);
    onSketch(() -> s.Text[4] = "last");
    frames(3);
    assertEquals("pause for 500 ms", s.Text[1]);
    assertEquals("go to line 0 next", s.Text[2]);
    servosOn();
    clearSent();
    click(636, 555);                    // pointer down
    expectSent("ML1.5001,50,0,0,MX1.");
    click(636, 535);                    // last
    expectSent("ML4.0,0,0,0,MX4.");
    click(636, 58);                     // up
    assertEquals(3, s.rowPnt);
    click(636, 79);                     // first
    expectSent("ML3.5000,2,0,0,MX3.ML0.-100,-100,100,-100,MX0.");
    wheel(400, 300, 1);
    expectSent("ML1.5001,50,0,0,MX1.");
    codedKey(PApplet.DOWN);
    expectSent("ML2.5004,0,0,0,MX2.");
    codedKey(PApplet.UP);
    assertEquals(1, s.rowPnt);
    drag(636, 100, 636, 400);           // the slider moves the pointer by the drag
    assertEquals(4, s.rowPnt);
    move(50, 65);
    assertEquals("[Click] to RESET the ESP32 and this App", s.msgHelp);
    move(COL[1], rowY(3));
    assertEquals("List area  servo 0 value", s.msgHelp);
    click(10, 10);
    assertEquals(1, s.mON);
    click(10, 10);
    assertEquals(0, s.mON);
  }

  @Test
  void job08_editRows() {
    rows(1400, 1350, 1700, 1100, 5001, 10, 0, 0, 1500, 1450, 1600, 1200);
    servosOn();
    click(COL[1], rowY(0));             // L +1, sent for the current row
    click(COL[4], rowY(0), R);          // R -1
    expectSent("ST0.SV1401.ST3.SV1099.");
    shiftDown();
    click(COL[2], rowY(2), R);          // SHIFT+R copies to Temp
    click(COL[2], rowY(0));             // SHIFT+L pastes
    shiftUp();
    assertEquals(1450, s.ArrayVal[1]);
    click(COL[1], rowY(1));             // command row: column 0 cycles the command
    assertEquals(5013, s.ArrayVal[4]);
    click(COL[2], rowY(1));             // column 1 steps its argument
    assertEquals(20, s.ArrayVal[5]);
    click(TEXT, rowY(2));               // two clicks open text entry
    click(TEXT, rowY(2));
    assertTrue(s.keyBrdEnt > 1000);
    type('h');
    type('i');
    codedKey(PApplet.LEFT);
    type('\u0008');                     // BACKSPACE
    assertEquals("i", s.Text[2]);
    codedKey(PApplet.UP);               // the previous row that is not a command
    assertEquals(0, s.keyBrdRow);
    type('x');
    keyDown('\u001b', 27);              // ESC restores the old text
    keyUp('\u001b', 27);
    assertEquals("", s.Text[0]);
    assertEquals(0, s.keyBrdEnt);
  }

  @Test
  void job09_rowOperations() {
    rows(1400, 1350, 1700, 1100, 1500, 1450, 1600, 1200);
    click(608, 665);                    // Goto, after the current row
    assertEquals(1, s.rowPnt);
    assertArrayEquals(new int[] {5004, 2, 0, 0}, row(1));
    click(608, 628, R);                 // Delay, before the current row: the Goto target follows
    assertArrayEquals(new int[] {5004, 3, 0, 0}, row(2));
    assertArrayEquals(new int[] {5001, 10, 0, 0}, row(1));
    click(COL[0], rowY(0));             // select rows 0 and 1
    shiftDown();
    click(COL[0], rowY(1));
    shiftUp();
    assertEquals(2, s.SelCnt);
    click(211, 665);                    // move them down
    assertArrayEquals(new int[] {5004, 3, 0, 0}, row(0));
    click(178, 627);                    // copy, then delete: the Goto follows its row
    assertEquals(2, s.CopyCnt);
    click(608, 590);
    assertEquals(2, s.rowNum);
    assertArrayEquals(new int[] {5004, 1, 0, 0}, row(0));
    click(211, 627);                    // paste after the current row
    assertEquals(4, s.rowNum);
    assertArrayEquals(new int[] {5001, 10, 0, 0}, row(3));
    click(115, 665);
    click(146, 665);
    click(178, 665);
    click(672, 590);
    assertEquals(8, s.rowNum);
    assertEquals(5000, s.ArrayVal[s.rowPnt * 4]);
  }

  @Test
  void job10_ditherAndSaw() {
    servosOn();
    click(385, 590);                    // dither magnitude 20 -> 21 -> 20
    assertEquals(21, s.ditherMag);
    click(385, 590, R);
    click(565, 590, R);                 // saw magnitude 20 -> 18
    assertEquals(18, s.sawMag);
    click(344, 612);                    // dither servo 1 around 1350
    expectSent("ST1.SV1370.ST1.SV1330.ST1.SV1330.ST1.SV1370.");
    click(344, 612);
    waitFor(() -> s.dither1 == 0, "dither did not stop");
    click(525, 630);                    // saw servo 2 from 1700
    expectSent("ST2.SS1702.ST2.SS1704.");
    assertEquals(1, s.saw2);
    click(680, 65);                     // servos off stop it
    assertEquals(0, s.saw2);
  }

  @Test
  void job11_memories() {
    click(706, 590);
    assertEquals("Data store M0 is empty", s.msgTx);
    rows(5001, 10, 0, 0, 1500, 1450, 1600, 1200);
    hold(706, 590, L);                  // hold stores
    assertEquals("Data stored in M0", s.msgTx);
    rows(1000, 1000, 1000, 1000);
    servosOn();
    click(706, 590);                    // click recalls
    assertEquals("Data loaded from M0", s.msgTx);
    assertEquals(2, s.rowNum);
    assertArrayEquals(new int[] {1500, 1450, 1600, 1200}, row(1));
    assertEquals(0, s.servoON);
  }

  @Test
  void job12_play() {
    rows(1500, 1450, 1600, 1200, 5001, 10, 0, 0, 1400, 1350, 1700, 1100);
    servosOn();
    clearSent();
    click(707, 627);
    expectSent("MC.ML0.0,0,0,0,ML1.5001,10,0,0,ML2.-100,-100,100,-100,MF0.MO.");
    click(736, 627);
    expectSent("MR.");
    click(765, 627);
    click(794, 627);
    expectSent("MP.MB.");
    click(COL[0], rowY(1));             // a selection plays its block only
    clearSent();
    click(707, 627);
    expectSent("MC.ML1.5001,10,0,0,MF1.MO.");
  }

  @Test
  void job13_memoryAndClipboard() throws Exception {
    rows(1500, 1450, 1600, 1200, 5001, 10, 0, 0);
    onSketch(() -> s.Text[0] = "home");
    click(764, 665);                    // copy to the clipboard
    String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(copied.contains("  playMemLoad(0,0,0,0);           // home"), copied);
    hold(720, 665, L);                  // clear the list
    expectSent("MC.");
    assertEquals(1, s.rowNum);
    hold(794, 665, L);                  // read the lines back
    assertEquals(2, s.rowNum);
    assertArrayEquals(new int[] {1500, 1450, 1600, 1200, 5001, 10, 0, 0}, Arrays.copyOf(s.ArrayVal, 8));
    assertEquals("home", s.Text[0]);
  }

  @Test
  void job14_resendRow() {
    servosOn();
    onSketch(() -> s.ArrayVal[0] = 1510);
    click(580, 700);
    expectSent("ML0.10,-100,100,-100,MX0.");
  }
}
