// Stand-in for the robot arm's ESP32 controller (a device, not rebuilt here): it reads the program's
// commands on standard input, answers on standard output from its own plain state, and prints each
// command it receives to standard error. socat joins it to a pseudo serial port (see README.md).
import java.io.IOException;

public class RobotController {
  static final int[] HOME = {1500, 1450, 1600, 1200};
  static final int[] LOWER = {600, 600, 600, 600};
  static final int[] UPPER = {2400, 2400, 2400, 2400};
  static final int[] RESET = {1400, 1350, 1700, 1100};
  static final int STEP = 10;

  static int[] servo = new int[4];
  static int power, pwmFreq, target;

  public static void main(String[] args) throws IOException {
    powerOn();
    StringBuilder cmd = new StringBuilder();
    int c;
    while ((c = System.in.read()) >= 0) {
      if (cmd.length() == 0 && (c == '~' || c == '!')) {
        command(String.valueOf((char) c));
      } else if (c == '.' || c == ',') {
        // "ML<i>." is followed by its values, each ending in a comma.
        command(cmd.toString() + (char) c);
        cmd.setLength(0);
      } else {
        cmd.append((char) c);
      }
    }
  }

  static void powerOn() {
    servo = RESET.clone();
    power = 0;
    pwmFreq = 50;
    target = 0;
  }

  static void answer(String line) {
    System.out.print(line + "\n");
    System.out.flush();
  }

  static void jog(int n, int step) {
    servo[n] = Math.max(LOWER[n], Math.min(UPPER[n], servo[n] + step));
    answer("SV" + n + "=" + servo[n]);
  }

  static void command(String cmd) {
    System.err.println(cmd);
    switch (cmd) {
      case "~": answer("~"); return;
      case "!": powerOn(); return;
      case "RP0.": case "RP1.": case "RP2.":
        answer("[" + servo[0] + "," + servo[1] + "," + servo[2] + "," + servo[3] + "]");
        return;
      case "RP3.": for (int n = 0; n < 4; n++) answer("SV" + n + "=" + servo[n]); return;
      case "RP4.": for (int n = 0; n < 4; n++) answer("H" + n + "=" + HOME[n]); return;
      case "RP5.":
        for (int n = 0; n < 4; n++) {
          answer("SN" + n + "LL=" + LOWER[n]);
          answer("SN" + n + "UL=" + UPPER[n]);
        }
        return;
      case "RP6.": for (int n = 0; n < 4; n++) answer("SR" + n + "=" + RESET[n]); return;
      case "KE.": power = 1; answer("PWR1"); return;
      case "KO.": power = 0; answer("PWR0"); return;
      // The keys move the servos that the program's help text names for them.
      case "KW.": jog(1, STEP); return;
      case "KS.": jog(1, -STEP); return;
      case "KA.": jog(3, STEP); return;
      case "KD.": jog(3, -STEP); return;
      case "K<.": jog(0, STEP); return;
      case "K>.": jog(0, -STEP); return;
      case "K^.": jog(2, STEP); return;
      case "Kv.": jog(2, -STEP); return;
      case "HM.": servo = HOME.clone(); return;
    }
    if (cmd.length() < 4) return;
    String value = cmd.substring(2, cmd.length() - 1);
    if (cmd.startsWith("SF")) {
      pwmFreq = Integer.parseInt(value);
    } else if (cmd.startsWith("ST")) {
      target = Integer.parseInt(value);
    } else if (cmd.startsWith("SV") || cmd.startsWith("SS")) {
      // Set without an answer: the program sends these many times a second for dither and saw.
      servo[target] = Integer.parseInt(value);
    }
  }
}
