/*
 * A Processing sketch that edits a table of up to 500 rows of four integers and talks to a
 * controller over a serial port at 115200 baud. Each row holds either four servo pulse values or,
 * when its first value is 5000 or more, a command code and its arguments. draw() repaints the
 * whole screen only when drawFlag is set, and it runs a 10 ms timer that drives mouse auto-repeat,
 * the dither and saw oscillations, a "~" keepalive, a receive watchdog and a one-time
 * configuration request. The mouse, wheel and key handlers hit-test fixed pixel rectangles and
 * call editing methods that change ArrayVal, Text, Select, rowNum and rowPnt, then set drawFlag;
 * sendRowData and usbPortWrite push results to the port. serialEvent parses the lines that come
 * back, and the clipboard methods exchange the table as playMemLoad(...) lines whose servo values
 * are relative to Home0-Home3.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.serial.Serial;

/**
 * All state lives in fields of this one PApplet subclass, and methods pass most of their inputs
 * through fields such as mX, mY, mB, rowMY and ColNum rather than through parameters, so the order
 * in which handlers set those fields matters.
 */
public class Proc_Move_Trainer_00 extends PApplet {
  /**
   * Stays unassigned until getCOMPort opens a port; writes go through usbPortWrite, which only
   * writes while comFlag is above 0.
   */
  Serial usbPort;

  //**************************** Command Codes  ***********************************
  final int CmdBlank = 5000;
  /**
   * Any row whose first value is at least CmdBlank is a command row. Codes 5001-5016 also appear
   * as literal case labels in drawRowValues, CmdClick, checkGotoCmdDel and checkGotoCmdIns, so a
   * new value here must be matched in those switches as well.
   */
  final int CmdDelay = 5001;
  final int CmdClap = 5002;
  final int CmdSpeed = 5003;
  final int CmdGoto = 5004;
  final int CmdGosub = 5005;
  final int CmdReturn = 5006;
  final int CmdFor = 5007;
  final int CmdNext = 5008;
  final int CmdAddPnt = 5009;
  final int CmdGsbRnd = 5010;
  final int CmdGtoRnd = 5011;
  final int CmdPause = 5012;
  final int CmdDelRnd = 5013;
  final int CmdForRnd = 5014;
  final int CmdClapRnd = 5015;
  final int CmdSpdRnd = 5016;

  //**************************** VARIABLES ***************************
  int angleMode;
  /**
   * Shared scratch string, overwritten by keyPressed, serialEvent, drawRxMsg and keyBoardIp; it
   * never carries a value from one of these methods to another.
   */
  String anyStr = "";
  int anyVal = 0;
  /**
   * BR, BG and BB set the background colour the drawTxt...Field helpers paint behind text;
   * drawArrayWindow changes them per row (BB 60 for selected rows, 220 for header lines) and
   * restores 255 afterwards.
   */
  int BB;
  int BG;
  /**
   * Set by drawRowValues when a row is a blank separator (code 5000), so that drawArrayWindow
   * draws a separator line instead of values.
   */
  boolean Blank;
  /**
   * Separator style 0-7 used by insertBlank; CmdClick updates it whenever a blank row's style is
   * stepped, so the next new blank row takes the last style chosen.
   */
  int BlankStyle = 3;
  int BR;
  boolean CAL;
  /**
   * True when the row last tested is a command row. drawRowValues sets it for every row it draws,
   * and draw() and mousePressed call cmdTest afterwards so that it again describes rowPnt's row
   * before serialEvent and the sliders read it.
   */
  boolean Cmd;
  /**
   * Filled by cmdTest with the first two values of the current row when that row is a command.
   */
  int CmdCode, CmdVal0;
  /**
   * List column under the mouse as set by returnHelpMsg: 0 row number, 1-4 the four value columns,
   * 5 the R column, 6 the text column, -1 outside the list.
   */
  int ColNum = -1;
  /**
   * Receive watchdog. serialEvent sets it to 100 on every line; the timer counts it down once per
   * 10 ms tick while pingON is set, and when it reaches 1 (about 990 ms with no incoming line) the
   * port is stopped.
   */
  int comCnt = 0;
  /**
   * 1 while a port is open. usbPortWrite and most click areas test it, so with no port the editor
   * still draws but sends nothing.
   */
  int comFlag = 0;
  int comListLength = 0;
  String comName = "";
  int comPnt = 0;
  /**
   * Number of rows held in CopyMem/CopyText; 0 means nothing to paste, which also keeps the paste
   * button greyed in drawHidden.
   */
  int CopyCnt;
  String CopyData = "";
  String CR = "\r\n";
  /**
   * Caret blink counter for the text entry box, counted down from 50 to 1 once per drawn frame;
   * the caret bar is shown while it is above 25.
   */
  int cursor = 0;
  String data = "";
  int dither0 = 0;
  int dither1 = 0;
  int dither2 = 0;
  int dither3 = 0;
  /**
   * Counts timer ticks; each time it reaches 20 (every 200 ms) the dither phase advances. The
   * position commands set it to -80, which postpones the next phase step by 100 ticks.
   */
  int ditherCnt = 0;
  int ditherMag;
  /**
   * Cycles 0,1,2,3; setDither adds +mag, -mag, -mag, +mag for these phases.
   */
  int ditherPhase = 0;
  /**
   * Any value above 0 asks draw() for one full repaint; draw() clears it before repainting, so a
   * handler that sets it during the repaint causes another one.
   */
  int drawFlag = 1;
  float halfRnge = 1500;
  String HelpLast$;
  int Home0, Home1, Home2, Home3;
  boolean HomeData;
  PImage img;
  int index = 0;
  /**
   * Length of one timer tick in milliseconds; every tick-based count in this class (watchdog,
   * ping, dither, saw, mouse repeat) is scaled by it.
   */
  int interval = 10;
  /**
   * Text entry state: 0 idle, -1 after a first click on a text cell (the next click there opens
   * the editor), above 0 the number of frames left before editing ends. Each keystroke reloads
   * 2000.
   */
  int keyBrdEnt = 0;
  String keyBrdLft = "";
  String keyBrdRht = "";
  /**
   * Row whose text is being edited; keyBoardNext/Previous move it, and the edit box is drawn at
   * its offset from rowPnt.
   */
  int keyBrdRow;
  /**
   * keyEnt becomes true when the DATA ENT box is clicked and false on a click elsewhere; letter,
   * space and arrow keys only send controller codes while it is true.
   */
  boolean keyESC, keyEnt;
  boolean keySHIFT;
  int keyVal = 0;
  int keyDwn = 0;
  /**
   * timeON value at the last space press; a press within 100 ticks (1 s) of the previous one
   * advances spaceEnt.
   */
  long lastSpace;
  /**
   * 0 shows one 21-line list around rowPnt; 1 splits it into a 10-line window around rowPnt and a
   * 10-line window around WinPnt.
   */
  int ListMode;
  boolean listSldr;
  /**
   * Offset between the row picked from the slider's mouse position and rowPnt, taken at the start
   * of a slider drag so the list does not jump to the click point.
   */
  int listSldrDwn;
  int LF = 10;
  /**
   * Row counts saved in Mem0-Mem3 by storeM0-storeM3; 0 means the slot is empty and recall does
   * nothing.
   */
  int M0, M1, M2, M3;
  int mB;
  /**
   * Non-zero while a mouse button is held; the timer only calls mouseRepeat while it is above 0,
   * and handlers set it to 0 to stop further repeats or to suppress the release action.
   */
  int mDwn;
  int mON;
  /**
   * Becomes 1 once a press has lasted long enough to repeat; keyShiftCP then copies or pastes the
   * whole row instead of one value.
   */
  int mR;
  /**
   * Ticks until the next mouseRepeat call: 30 after a press (300 ms), then 4 (40 ms) between
   * repeats.
   */
  int mTO;
  int mX;
  int mY;
  /**
   * MEM_Recall does nothing until MEM_Store has set this.
   */
  boolean MEM = false;
  int MEM0 = 0;
  int MEM1 = 0;
  int MEM2 = 0 ;
  int MEM3 = 0;
  boolean MEM_Dwn = false;
  float midPnt = 1500;
  String msgCh;
  String msgCOM = "None";
  String msgHelp = "    ";
  String msgRx = "";
  String msgTx = "";
  int Mult;
  int mXD;
  int mYD;
  int mXL;
  int mYL;
  /**
   * Millisecond time of the next timer tick; advanced by interval rather than reset to millis(),
   * so ticks lost during a slow frame are made up one per frame afterwards.
   */
  int nextMillis = 0;
  /**
   * Startup countdown in ticks. Home data stays hidden while it is above 0, and when it reaches 1
   * the configuration request is sent if a port is open.
   */
  int Once;
  int period, period2;
  int phase = 0;
  /**
   * While above 0 the timer sends the keepalive, runs the watchdog and requests redraws while
   * servos are powered.
   */
  int pingON = 1;
  int playMode;
  int PwmFreq;
  /**
   * True lists absolute values; false lists servo values minus Home0-Home3.
   */
  boolean PWMmode;
  int repCnt = 0;
  /**
   * Row under the mouse, computed by returnHelpMsg from the window and mouse Y; -1 over empty
   * space or the gap between the split windows.
   */
  int rowMY = -1;
  /**
   * Current row, kept within 0..rowNum-1 by the editing methods; sendRowData sends this row when
   * it changes.
   */
  int rowPnt;
  int Scrn;
  boolean Sel;
  /**
   * Number of true entries in Select; toggleRowSelect keeps it in step with the flags it changes.
   */
  int SelCnt;
  /**
   * Anchor row for Shift range selection; -1 means no row has been clicked since the last
   * ClearSelect.
   */
  int SelLast;
  int servo0Def, servo1Def, servo2Def, servo3Def;
  int servoLast = 0;
  int servoMin;
  int servoMax;
  int servoMMD;
  /**
   * 1 after the power-on button. sendRowData and the slider methods only write while it is set,
   * and the play panel is only active then.
   */
  int servoON;
  int servoSwp;
  int servo0Val, servo1Val, servo2Val, servo3Val;
  int servo0LL, servo0UL, servo1LL, servo1UL, servo2LL, servo2UL, servo3LL, servo3UL;
  /**
   * Value of the dragged servo when the drag started; each drag step is computed from it and the
   * mouse distance from mXD/mYD, not added to the last value.
   */
  int servoDwn, servoDwn1, servoDwn2, servoTgt;
  /**
   * sliderDwn is true for the rest of a slider drag; sliderRst asks the slider to take a new start
   * value and start point, used when Shift changes the drag scale mid-drag.
   */
  boolean sliderDwn;
  boolean sliderRst;
  /**
   * Saw state per servo: 0 off, 2 armed (starts at the next zero crossing), 1 running, 3 stopping
   * (ends at the next zero crossing).
   */
  int saw0;
  int saw1;
  int saw2;
  int saw3;
  /**
   * Current saw offset, stepped by sawInc (+2 or -2) every third tick and reversed when it reaches
   * sawMag or -sawMag; with sawMag 20 it runs 0,2..20,18..-20,-18..
   */
  int sawCnt;
  int sawInc;
  /**
   * Saw amplitude; setSawMag keeps it even (20 ± 2 between 2 and 150) so sawCnt, which moves in
   * steps of 2 from 0, always lands exactly on 0 when crossing it.
   */
  int sawMag;
  int spaceEnt = 0;
  /**
   * TR, TG and TB are the text colour used by the drawTxt helpers; callers that set a colour reset
   * it to black afterwards.
   */
  int TB = 0;
  /**
   * Copy of a row's text, taken when editing starts or by Shift+right-click, and written back by
   * ESC or Shift+left-click.
   */
  String TempTx;
  int TG = 0;
  /**
   * Keepalive counter from 20 down to 1; at 0 it reloads 20 and sends "~". The ping lamp shows
   * while it is 3 or less, i.e. 30 ms of every 200 ms.
   */
  int tick = 0;
  /**
   * Divides the tick so the saw steps every third tick (values 2, 1, 0).
   */
  int timeCnt = 0;
  int timeCntDel = 0;
  /**
   * Global tick count, increased once per 10 ms timer tick.
   */
  long timeON = 0;
  int TR = 0;
  int upDwnFlg = 0;
  int valInc = 1;
  int WinPnt;
  float zF;

  //**************************** ARRAY VARIABLES ***************************
  int rowDepth = 500;        // number of steps
  int rowMax = rowDepth - 1;
  /**
   * Number of rows in use; never below 1, since clearing resets it to one row of defaults.
   */
  int rowNum = 1;
  int rowWidth = 4;            // servo count
  /**
   * 500 rows × 4 values = 2000. Value s of row r is at index r*rowWidth+s in ArrayVal, CopyMem and
   * Mem0-Mem3.
   */
  int arrayMax = rowDepth * rowWidth;
  int[] Val;
  /**
   * Per-servo lower and upper limits used by the sliders (exclusive) and ServoClick (inclusive).
   */
  int[] VLL;
  int[] VUL;
  /**
   * Row values laid out four per row; index r*4 is servo 0 or the command code, r*4+1 to r*4+3 are
   * servo 1-3 or the command arguments.
   */
  int[] ArrayVal;                // edit array
  String[] Text;
  /**
   * Rows gathered by copyRows, packed from index 0 in the same four-per-row layout, with their
   * texts in CopyText.
   */
  int[] CopyMem;                  // copy memory
  String[] CopyText;
  /**
   * Memory slots filled by storeM0-storeM3; only values are kept, row texts are not.
   */
  int[] Mem0;                    // memory
  int[] Mem1;
  int[] Mem2;
  int[] Mem3;
  int[] MaxA;
  int[] MinA;
  /**
   * Selection flag per row, indexed by row number though sized arrayMax.
   */
  boolean[] Select;
  /**
   * One row of values for Shift-click copy and paste (keyShiftCP), seeded with the defaults by
   * ClearArray.
   */
  int[] Temp;



  /**
   * Arrays are built here because their sizes come from field initialisers (rowDepth, arrayMax),
   * which have run by the time the constructor body starts.
   */
  public Proc_Move_Trainer_00() {
    Val = new int[]{0, 0, 90, 0};
    VLL = new int[]{500, 500, 500, 500};
    VUL = new int[]{2400, 2400, 2400, 2400};
    ArrayVal = new int[arrayMax];
    Text = new String[rowDepth];
    CopyMem = new int[arrayMax];
    CopyText = new String[rowDepth];
    Mem0 = new int[arrayMax];
    Mem1 = new int[arrayMax];
    Mem2 = new int[arrayMax];
    Mem3 = new int[arrayMax];
    MaxA = new int[rowWidth];
    MinA = new int[rowWidth];
    Select = new boolean[arrayMax];
    Temp = new int[rowWidth];
  }

  /**
   * setDefaults must run before ClearArray, because ClearArray fills every row from
   * servo0Def-servo3Def. mouseRepeat also calls setup() again to reinitialise after closing the
   * port.
   */
  public void setup() {
    setDefaults();
    ClearArray(0);
    resetFlags();
    // The background image must load before the first repaint, since draw() starts every repaint
    // by painting it.
    loadScrn(0);
    surface.setTitle("Move Trainer v0.0");
    ////*********************** SERIAL COM PORT SETUP ***********************
    getCOMPort();
    delay(100);
    println("Ready!");
  } // end setup

  /**
   * Repaints only when drawFlag is set, then runs the tick-based work; the two halves are
   * independent, so a frame can run ticks without repainting.
   */
  public void draw () {
    ////********************  Redraw Screen if drawFlag is set  *************************
    if (drawFlag > 0) {
      drawFlag = 0;
      // The image covers the whole window, so every layer below must be redrawn on each repaint.
      background(img);
      drawServoON();
      drawCAL();
      drawArrayRows();
      drawSlider();
      drawHomeData();
      drawPwmFreq();
      drawKeyEnt();
      drawDitherON();
      drawSawON();
      drawMemBars();
      drawPingLamp();
      drawCOMMsg();
      drawRxMsg();
      if (keyBrdEnt < 1) {
        drawTxMsg();
      } else {
        // While a text cell is being edited the flag is set again, so the screen repaints every
        // frame and the caret blinks.
        drawKeybrdTxt();
        drawFlag = 1;
      }
      drawHelpMsg();
      drawHidden();
      if (mON > 0) drawMouseXY();
      // drawRowValues leaves Cmd describing the last row it drew; this call puts it back to the
      // current row.
      cmdTest();
    }

    ////******************** Keyboard Entry Countdown (once per frame)  ***********************
    if (keyBrdEnt  > 0) {
      // Counted in frames, so 2000 lasts about 33 s at Processing's default 60 frames per second
      // after the last keystroke.
      keyBrdEnt --;
      if (keyBrdEnt < 1) {
        drawFlag = 1;
      }
    }

    ////******************** Check for no {focused}  ***********************
    if (focused == false) {
      // Losing window focus ends text entry at once and forces a repaint.
      keyBrdEnt = 0;
      drawFlag = 1;
    }

    ////******************** Timer Updates Occur every interval milliseconds  ***********************
    if (millis() >= nextMillis) {
      // Only one tick runs per frame; with frames at about 16 ms and ticks at 10 ms, lag builds up
      // and is worked off when frames are faster.
      nextMillis += interval;
      timeON ++;               // increase global time counter


      ////******************** MOUSE Dwn Timeout handler  ***********************
      if (mDwn > 0) {
        // First repeat comes 300 ms after the press (mTO 30), later ones every 40 ms.
        mTO--;
        if (mTO < 1) {
          mouseRepeat();
          mTO = 4;
        }
      }

      ////******************** Dither Servo PW Control   ***********************
      ditherCnt++;
      // Every 20 ticks (200 ms) the phase steps and each servo with a non-zero dither state gets
      // its next offset.
      if (ditherCnt >= 20) {
        ditherCnt = 0;
        ditherPhase++;
        if (ditherPhase > 3) ditherPhase = 0;
        if (dither0 > 0) setDither(0);
        if (dither1 > 0) setDither(1);
        if (dither2 > 0) setDither(2);
        if (dither3 > 0) setDither(3);
      }

      ////******************** Saw Servo PW Control   ***********************
      if (timeCnt > 0) {
        timeCnt--;
      } else {
        // Reloading 2 gives the saw one step every third tick (30 ms).
        timeCnt = 2;                                                    // set next timeout time
        if (saw0 > 0) setSaw(0);
        if (saw1 > 0) setSaw(1);
        if (saw2 > 0) setSaw(2);
        if (saw3 > 0) setSaw(3);
        sawCnt += sawInc;
        // Direction flips once the offset reaches an end; the next step already moves back, so the
        // peak value is sent only once.
        if (sawCnt >= sawMag) sawInc = -2;
        else if (sawCnt <= -sawMag) sawInc = 2;
      }

      if (pingON > 0) {
        ////******************** Update Ping Indicators   ***********************
        tick--;
        if (tick < 1) {
          tick = 20;
          // The keepalive; incoming "~" lines are dropped in serialEvent but still reload comCnt.
          usbPortWrite("~");
        }
        // While powered, repaint every tick so the ping lamp blinks.
        if (servoON > 0) drawFlag = 1;
        if (comCnt > 0 ) {
          comCnt--;  
          if (comCnt == 1) {
            // Watchdog expired: the port is stopped directly, so no further writes are attempted
            // because comFlag is cleared.
            usbPort.stop();
            comFlag = 0;
            msgCOM = "----";
            drawFlag = 1;
          }
        }
      } 

      if (Once > 0) {                        
        ////******************** Get Servo Configuration Data   ************************
        Once--;
        // Once is set to 100 at startup, so this request goes out 99 ticks (about 1 s) later, only
        // if a port is open then.
        if (Once == 1 && comFlag > 0) {
          msgTx = "RP4.RP5.RP6."; 
          usbPortWrite(msgTx);
        }
      }
    }
  } // End Draw
  
 
  ////################################# KEY HANDLER ############################################
  public void keyPressed() {
    // keyDwn and keyVal are set before any branch, so the mouse overlay shows the last key even
    // when the key is ignored.
    keyDwn = 1;
    keyVal = key;
    if (key == ESC) {
      // Processing ends the sketch on ESC unless key is changed here; 255 is also the value
      // keyBoardIp treats as "cancel edit".
      key = 255;                     // swallow ESC so the sketch does not exit
    } else if (keyCode == SHIFT && keySHIFT == false) {
      // Pressing Shift mid-drag re-anchors the slider at the current mouse point, so the finer
      // scale starts from the value already reached.
      if (sliderDwn == true) {
        mXD = mX;
        mYD = mY;
        sliderRst = true;
      }

      println("SHIFT");
      keySHIFT = true;
    }

    // During text entry every key goes to the editor and none reaches the controller.
    if (keyBrdEnt > 0) {        // If in Keyboard Entry Mode
      keyBoardIp();
      return;
    }

    // Outside the DATA ENT box only Up and Down do anything: they move the current row and send
    // it.
    if (keyEnt == false) {
      //======================================================
      // ------    Row Adjust Keys     -------------------  
      //======================================================
      if (key == CODED) {
        switch (keyCode) {
        case UP:        //  Arrow Up
          if (rowPnt > 0) {
            rowPnt--;
            sendRowData(rowPnt, rowPnt, 1);
            drawFlag = 1;
          }
          break;
        case DOWN:        //  Arrow Down
          if (rowPnt < rowNum-1) { 
            rowPnt++;
            sendRowData(rowPnt, rowPnt, 1);
            drawFlag = 1;
          }
          break;
        }
      }
      return;
    }

    // Letters are upper-cased so 'a' and 'A' send the same code; with Shift held a "KL." is sent
    // first.
    anyStr = str(key);
    anyStr = anyStr.toUpperCase();
    ////  -----------------------------------------------------------------  ////////////////
    switch (anyStr) {      
    case "A":        // Adjust Left
      if (keySHIFT == true) {
        msgTx = "KL.KA.";
      } else { 
        msgTx = "KA.";
      }
      usbPortWrite(msgTx);
      drawFlag = 1;
      break;
    case "W":        // Adjust UP
      if (keySHIFT == true) {
        msgTx = "KL.KW.";
      } else {
        msgTx = "KW.";
      }
      usbPortWrite(msgTx);
      drawFlag = 1;
      break;
    case "D":        // Adjust Right
      if (keySHIFT == true) {
        msgTx = "KL.KD.";
      } else { 
        msgTx = "KD.";
      }
      usbPortWrite(msgTx);
      drawFlag = 1;
      break;
    case "S":        // Adjust Down
      if (keySHIFT == true) {
        msgTx = "KL.KS.";
      } else {
        msgTx = "KS.";
      }
      usbPortWrite(msgTx);
      drawFlag = 1;
      break;
      ////  -----------------------------------------------------------------  ////////////////  
    case " ":                           //  SPACE
      // Space pressed again within 1 s steps through RP0, RP1, RP2 and back; after a longer pause
      // the count it had is reused.
      if (timeON - lastSpace < 100) spaceEnt++;
      if (spaceEnt > 2) spaceEnt = 0;      
      switch ( spaceEnt ) {
      case 0 :                                // Space Key Zero
        msgTx = "RP0.";
        break;
      case 1 :                                // Space Key One
        msgTx = "RP1.";
        break;
      case 2 :                                // Space Key Two
        msgTx = "RP2.";
        break;
      }
      usbPortWrite(msgTx);
      drawFlag = 1;
      lastSpace = timeON; 
      break;
    }

    ////  -------------------------------------------------------------------------  ////////////////
    if (key == CODED) {
      // Reached only when keyEnt is true, so Up and Down here send controller codes instead of
      // moving the row.
      switch (keyCode) {
      case SHIFT:        // SHIFT
        keySHIFT = true;        
        break;
      case LEFT:        // Arrow Left
        if (keySHIFT == true) {
          msgTx = "KL.K<.";
        } else {
          msgTx = "K<.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case UP:        // Arrow Up
        if (keySHIFT == true) {
          msgTx = "KL.K^.";
        } else {
          msgTx = "K^.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case RIGHT:        // Arrow Right
        if (keySHIFT == true) {
          msgTx = "KL.K>.";
        } else {
          msgTx = "K>.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case DOWN:        // Arrow Dwn
        if (keySHIFT == true) {
          msgTx = "KL.Kv.";
        } else {
          msgTx = "Kv.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      } //End Key switch
    } // keyCode
  }// end KeyPressed



  //#######################################  KEY RELEASED  #############
  public void keyReleased() {  
    // Releasing Shift mid-drag also re-anchors the slider so the coarse scale starts from the
    // current value.
    if (keySHIFT == true && sliderDwn == true) {
      mXD = mX;
      mYD = mY;
      sliderRst = true;
    }
    // Any key release clears Shift, so holding another key while releasing Shift still leaves it
    // cleared.
    keySHIFT = false;
    keyDwn = 0;
    keyESC = false;
  }


  //#######################################  MOUSE DRAGGED  ============================
  public void mouseDragged() {
    // mX/mY are the fields every handler reads; mouseX/mouseY are copied here so the slider maths
    // uses the drag point.
    mX = mouseX;
    mY = mouseY;
    if (listSldr == true ) {
      listSlider();
    } else if (sliderDwn == true) {
      // servoTgt was set by the slider that started the drag, so the drag keeps moving the same
      // servo when the mouse leaves its area.
      if (servoTgt == 0) servo0mX();
      else if (servoTgt == 1) servo1mX();
      else if (servoTgt == 2) servo2mY();
      else if (servoTgt == 3) servo3mX();
      else if (servoTgt == 12) servo12MX();
    }
  }

  //#######################################  MOUSE MOVED  ==============================
  public void mouseMoved() {
    // returnHelpMsg recomputes ColNum and rowMY here, and the click handlers act on those values
    // from the last move.
    mX = mouseX;
    mY = mouseY;

    returnHelpMsg();
    if (mON > 0) drawFlag = 1;
  }

  ////************************************** PRESSED  *******************************
  ////***********************************************************************************
  public void mousePressed() {
    mX = mouseX;
    mY = mouseY;
    mB = mouseButton;
    mDwn = 25;
    // Drag start point; slider values are computed from the distance moved from here.
    mXD = mX;    // set Drag X start point
    mYD = mY;    // set Drag Y start point
    mDwn = 1 ;
    // 30 ticks before mouseRepeat first runs, making a 300 ms hold the threshold for long-click
    // actions.
    mTO = 30;  
    mR = 0;     
    // Brings Cmd back to the current row before the slider handlers test it.
    cmdTest();


    cursor(HAND);
    ////************************************** Click HIDDEN MOUSE
    if (mX <= 32 && mY <= 32) {
      // A click in the 32×32 top-left corner toggles the crosshair and coordinate overlay.
      toggleMouseON();
    } else {

      ////************************************** Click Top Menu Icons
      if (mY >= 49 && mY <= 84) {
        if (mX >= 15 && mX <= 85) {                   // RESET
          sendRESET();
          return;
        } else if (mX >= 141 && mX <= 170) {        // List Mode
          toggleListMode();
        }
      }

      ////************************************** Click INSIDE Program Area
      if (comFlag > 0) {    //  COM Port Opened  =  

        ////************************************** Click DATA ENT Box
        if (mX >= 237 && mX <= 586 && mY >= 574 && mY <= 682) {
          // Everything from here to the Delete/New/Blank buttons only responds while a port is
          // open; the insert buttons, memory, play and COM areas below work without one.
          keyEnt = true;
        } else {
          keyEnt = false;
        }


        ////************************************** Click Servo Calibration Switches
        if (mY >= 49 && mY <= 85) {
          if (mX >= 654 && mX < 707) {         // CALIBRATE SERVO OFF
            setServoOFF();
            return;
          } else if (mX >= 707 && mX < 760) {      // CALIBRATE SERVO ON
            setServoON();
            return;
          } else if (mX >= 760 && mX < 813) {     // CALIBRATE ON|OFF
            toggleCAL();
            return;
          }
        }
        ////************************************** Click Servo Position Commands
        if (mY >= 90 && mY <= 125) {
          if (mX >= 654 && mX < 707) {         // Servo Move Rel
            sendRPosCmd();
            return;
          } else if (mX >= 707 && mX < 760) {      // Servo Home Cmd
            sendHomeCmd();
            return;
          } else if (mX >= 760 && mX < 813) {     // Servo Start Cmd
            sendStartCmd();
            return;
          }
        }


        ////************************************** Click on Data Area   
        if (ColNum >= 0) {
          // ColNum and rowMY come from the last mouse move, so a click with no move since the list
          // scrolled acts on the row that was under the mouse before.
          if (ColNum == 0) {
            toggleRowSelect();
            return;
          } else if (ColNum == 1) {   //  servo 0 select
            ServoClick(0);
            return;
          } else if (ColNum == 2) {   //  servo 1 select
            ServoClick(1);
            return;
          } else if (ColNum == 3) {   //  servo 2 select
            ServoClick(2);
            return;
          } else if (ColNum == 4) {   //  servo 3 select
            ServoClick(3);
            return;
          } else if (ColNum == 5) {    
            return;

            ////************************************** Click on DATA comment 
          } else if (ColNum == 6) {
            enterKeyboardMode();
            return;
          }
        }


        ////************************************** Click on Row Select Slide Bar   
        if (mX >= 623 && mX <= 649) {

          ////************************************** Click Decrement Row Select
          if (mY >= 49 && mY < 68) {
            decRowPnt();
            return;
          }

          ////************************************** Click Goto 1st Array Row
          else if (mY >= 68 && mY < 90) {
            goto1stRow();
            return;
          }

          ////************************************** Click Slider Bar Area
          else if (mY >= 90 && mY < 523) {
            // The slider bar spans y 90-523; listSlider turns the click height into a row.
            listSlider();
            return;
          }

          ////************************************** Click Goto Last Array Row
          else if (mY >= 523 && mY < 546) {
            gotoLastRow();
            return;
          }

          ////************************************** Click Increment Row Select
          else if (mY >= 546 && mY <= 564) {
            incRowPnt();
            return;
          }
        }


        ////*************************** Click Servo Slider Control Panel  *****************************
        ////*******************************************************************************************


        ////*************************** Click Servo 1 Slider  *****************************
        if (mX >= 690 && mX <= 766 && mY >= 440 && mY <= 490) {
          // Each slider area starts a drag for its servo; later mouseDragged events continue it
          // through servoTgt.
          servo0mX();
          return;
        }

        ////*************************** Click Servo 2  Slider  ****************************
        else if (mX >= 669 && mX <= 711 && mY >= 349 && mY <= 397 ) {
          servo1mX();
          return;
        }

        ////*************************** Click Servo 3 & Wrist  Slider  ****************************
        else if (mX >= 707 && mX <= 762 && mY >= 351 && mY <= 408 ) {
          servo12MX();
          return;
        }

        ////*************************** Click Servo 4 Slider  ****************************
        else if (mX >= 770 && mX <= 808 && mY >= 360 && mY <= 410 ) {
          servo2mY();
          return;
        }

        ////*************************** Click Servo Gripper Slider  ****************************
        else if (mX >= 662 && mX <= 698 && mY >= 262 && mY <= 305 ) {
          servo3mX();
          return;
        }

        ////*************************** Click Grip Close Button  ****************************
        else if (mX >= 656 && mX <= 675 && mY >= 308 && mY <= 328 ) {
          setGripClose();
          return;
        }

        ////*************************** Click Grip Open Button  ****************************
        else if (mX >= 693 && mX <= 712 && mY >= 302 && mY <= 324 ) {
          setGripOpen();
          return;
        }

        ////*************************** Click Servo Request Button  ****************************
        else if (mX >= 719 && mX <= 756 && mY >= 292 && mY <= 340 ) {
          requestServos();
          return;
        }      

        ////*************************** Click PWM Frequency Set Button  ***************************
        else if (mX >= 712 && mX <= 766 && mY >= 513 && mY <= 540 ) {        
          setPwmFreq();
          return;
        }

        ////*************************** Click REQUEST  ****************************
        else if (mX >= 46 && mX <= 133 && mY >= 452 && mY <= 521 ) {
          requestData();
          return;
        }

        ////*************************** Click PWM_ON Button  ****************************        
        else if (mX >= 39 && mX <= 141 && mY >= 529 && mY <= 564 ) {
          togglePWM();
          return;
        }              

        ////*************************** Click Array Up Button  ****************************
        else if (mY >= 573 && mY <= 608  && mX >= 196 && mX <= 226) {
          moveSelUp();
          return;
        }

        ////*************************** Click Array CUT Button  ****************************
        else if (mY >= 610 && mY <= 645 ) {
          if (mX >= 132 && mX <= 161) {      // CUT   
            cutRows();
            return;
          } else if (mX >= 164 && mX <= 193) {  // COPY
            copyRows();
            return;
          } else if (mX >= 196 && mX <= 226) {  // Paste
            pasteRows();                    
            return;
          }
        }


        ////*************************** Click Array ADD PNT Button  ****************************
        else if (mY >= 647 && mY <= 683 ) {
          if (mX >= 101  && mX <= 129) {
            insertAddPnt();
            return;
          } else if (mX >= 132  && mX <= 161) {  //  Gosub Random Location Cmd            
            insertGsbRnd(); 
            return;
          } else if (mX >= 164  && mX <= 193) {  //  Goto Random Location Cmd
            insertGtoRnd();    
            return;
          } else if (mX >= 196  && mX <= 226) {  //  Down Arrow..
            moveSelDwn();
            return;
          }
        }  


        //=======================================================================
        // Click Dither / Saw Magnitude
        //=======================================================================
        if (Cmd == false) {      
          // The magnitude, dither/saw and key pad areas only respond when the current row is not a
          // command.
          if (mY >= 577  && mY < 605) {  
            if (mX >= 370 && mX <= 399 ) setDitherMag();
            if (mX >= 551 && mX <= 579 ) setSawMag();
          }
        } 

        //=======================================================================
        // Click on Dither markers  
        //=======================================================================
        if (Cmd == false) {      
          if (mY >= 605  && mY < 639) {  
            if (mX >= 289 && mX < 333 )  sendUSB("KW.");
            if (mX >= 470 && mX < 514 )  sendUSB("K^.");
            // Each marker square is split at y 622: top half toggles dither, bottom half toggles
            // saw.
            if (mX >= 333 && mX <= 355) if (mY <= 622 ) ToggleDither(1); else ToggleSaw(1);
            if (mX >= 514 && mX <= 537) if (mY <= 622 ) ToggleDither(2); else ToggleSaw(2);
          }
        }        

        //=======================================================================
        // Click on Left Right Arrow Servo Selection   
        //=======================================================================
        if (Cmd == false) {      
          // Key pad buttons send the same strings as the keyboard letters and arrows.
          if (mY >= 639  && mY <= 675) {      
            if (mX >= 244 && mX < 289 )  sendUSB("KA.");
            if (mX >= 289 && mX < 333 )  sendUSB("KS.");
            if (mX >= 333 && mX < 376 )  sendUSB("KD.");
            if (mX >= 425 && mX < 470 )  sendUSB("K<.");
            if (mX >= 470 && mX < 514 )  sendUSB("Kv.");
            if (mX >= 514 && mX < 558 )  sendUSB("K>.");
            if (mX >= 376 && mX <= 399) if (mY <= 657 ) ToggleDither(3); else ToggleSaw(3);
            if (mX >= 558 && mX <= 580) if (mY <= 657 ) ToggleDither(0); else ToggleSaw(0);
          }
        }


        //=======================================================================
        // Click Array Buttons Top Row - Delete New  Insert Blank
        //=======================================================================
        if (mY >= 573  && mY <= 608) {
          // Delete, New row and Blank row; these return so no later area is tested.
          if (mX >= 594 && mX <= 622) {
            deleteRows();
            return;
          } else if (mX >= 625 && mX <= 654) {
            newRow();
            return;
          } else if (mX >= 657 && mX <= 686) {
            insertBlank();
            return;
          }
        }  
      }

      //=======================================================================
      // Click Array Buttons SECOND Row - Delay Clap Speed 
      //=======================================================================
      if (mY >= 610  && mY <= 646) {
        // These insert buttons sit outside the port check, so commands can be added to the table
        // with no port open.
        if (mX >= 594 && mX < 622) {
          insertDelay();
          return;
        } else if (mX >= 625 && mX < 654) {
          insertClap();
          return;
        } else if (mX >= 657 && mX < 686) {
          insertSpeed();
          return;
        }
      }  

      //=======================================================================
      // Click Array Buttons THIRD Row - Goto Gosub For
      //=======================================================================
      if (mY >= 648  && mY <= 683) {
        if (mX >= 594 && mX < 622) {
          insertGoto();
          return;
        } else if (mX >= 625 && mX < 654) {
          insertGosub();
          return;
        } else if (mX >= 657 && mX < 686) {
          insertFor();
          return;
        }
      }  

      //=======================================================================
      // Click Array Buttons TOP Row Right Icons 
      //=======================================================================
      if (mY >= 573  && mY <= 608  ) {
        // The memory buttons only mark the press here; a short click recalls in mouseReleased, a
        // hold of 300 ms stores in mouseRepeat and clears mDwn so the release does not also
        // recall.
        if (mX >= 693 && mX < 720) {
          mDwn = 50;
        } else if (mX >= 720 && mX < 750) {
          mDwn = 50;
        } else if (mX >= 750 && mX < 780) {
          mDwn = 50;
        } else if (mX >= 780 && mX < 809) {
          mDwn = 50;
        }
      } 

      //=======================================================================
      // Click Play Mode Panel 
      //=======================================================================
      if (mY >= 610  && mY <= 645 && servoON > 0 ) {
        // The play panel needs servo power; without it the same area is greyed out by drawHidden.
        if (mX >= 693 && mX < 722)   {
          playOnce();      // Once
          return;
        } else if (mX >= 722 && mX < 751)  {
          playConst();    // Loop
          return;
        } else if (mX >= 751 && mX < 780)  {
          PlayPause();    // PAUSE Mode
          return;
        } else if (mX >= 780 && mX <= 808)   {
          playStop();        // Stop Mode
          return;
        }
      }

      //=======================================================================
      // Click Bottom Right Buttons 
      //=======================================================================
      if (mY >= 649  && mY <= 684) {

        // Clear and paste-from-clipboard only act on a held press (in mouseRepeat); a short click
        // just shows the wait cursor.
        if (mX >= 693 && mX < 750) {
          mDwn = 50;
          cursor(WAIT);
        } else if (mX >= 750 && mX < 779) {           //  Click Copy to Clipboard 
          copyToClipboard(); 
        } else if (mX >= 779 && mX < 809) {
          mDwn = 50;
          cursor(WAIT);
        }
      }



      ////************************************** Click COM Port Indicator (left opens, other closes)
      if (mX >= 105 && mX <= 180 && mY >= 691 && mY <= 716) {
        // Left click moves on to the next port; any other button closes the port.
        if (mouseButton == LEFT) { 
          getCOMPort();
        } else {
          closeCOMPort();
        }
      }


      ////************************************** Click TX Message
      if (mX >= 477 && mX <= 681 && mY >= 690 && mY <= 716) {
        // Resends the current row with its execute suffix.
        sendRowData(rowPnt, rowPnt, 1); 
        drawFlag = 1;
      }

      ////************************************** Click RX Message
      if (mY >= 703 && mY < 741 && mX >= 12 && mX <= 50 ) {
        mDwn = 50;
        cursor(WAIT);
      }

      // A click on an area with no help text clears the selection.
      if (SelCnt > 0 && msgHelp.equals("") ) {
        ClearSelect();
        drawFlag = 1;
      }
    }
  }// end MousePressed


// #####################################  functions #########################################

  public void mouseReleased()   //  resets mouse state on release
  {
    // Mouse position is refreshed because the release point may differ from the last drag point.
    mX = mouseX;  // update mouse X and mouse Y global variables
    mY = mouseY;
    
    // mDwn is still above 0 only if no long-hold action cleared it, so a short click on M0-M3
    // recalls and a long one does not.
    if (mDwn > 0 && mY >= 573 && mY <= 608)
    {
      if (mX >= 693 && mX < 720)      //  recall memory M0 - M3
      {
        recallM0();
      } else if (mX >= 720 && mX < 750) {
        recallM1();
      } else if (mX >= 750 && mX < 780) {
        recallM2();      
      } else if (mX >= 780 && mX <= 809) {
        recallM3();
      }
    }  

    // Ends every drag, repeat and slider state, whatever the press started.
    mDwn=0; 
    repCnt=0;
    valInc=1;
    sliderDwn=false;
    sliderRst=false;
    listSldr=false;
    mR=0;

    if (MEM_Dwn == true)
    {
      MEM_Dwn = false;
      MEM_Recall();  

    }
    returnHelpMsg();    // update text to help msg
    drawFlag=1;
    cursor(ARROW);
  }

  /**
   * Runs from the timer while a button is held. A press held long enough to reach this call acts
   * as a second click on text cells and as the store or clear action on the memory and clear
   * buttons.
   */
  public void mouseRepeat()           //  mouse held down longer than setup long click decides which button occurred.
  {
    mX = mouseX;  // update mouse X and mouse Y global variables
    mY = mouseY;
    mR=1;
    // Sliders and the list scroller act on drag events only, so repeats end here and are not
    // scheduled again.
    if (listSldr)     // if scroller clicked then just act on mouse up event
    {
      mDwn=0;
      return;
    } else if (sliderDwn) {
      mDwn=0;
      return;
    }

//==== Functional mouse repeat management =========


    if (comFlag > 0)
    {

      // Holding a value cell repeats the click, stepping the value by one every 40 ms.
      if (ColNum>=0)  //  act on the active column
      {
        if (ColNum==1) 
        {
          ServoClick(0);
          return;
        } else if (ColNum==2) {
          ServoClick(1);
          return;
        } else if (ColNum==3) {
          ServoClick(2);
          return;
        } else if (ColNum==4) {
          ServoClick(3);
          return;
        } else if (ColNum==5) 
        {
          return;
        } else if (ColNum==6) 
        {
          enterKeyboardMode();
          return;
        }
      }
      
      // Holding the small arrows above and below the scroller keeps moving the current row.
      if (mX >= 623 && mX <= 649)
      {
        if (mY >= 49 && mY < 68)       //  cursor up
        {
          decRowPnt();
        }

        if (mY >= 546 && mY <= 564)    //  cursor down
        {
          incRowPnt();
        }
      }
      
      if (mY >= 573 && mY <= 608)  //  row up
      {
        if (mX >= 196 && mX <= 226)
        {
          moveSelUp();
          return;
        }
      } else if (mY >= 647 && mY <= 683)  // row down
      {
        if (mX >= 196 && mX <= 226)
        {
          moveSelDwn();
          return;
        }
      }

      if (mY >= 577 && mY < 605)    //  if dither or SAW value
      {
        if (mX >= 370 && mX <= 399)
        {
          setDitherMag();
        }
        if (mX >= 551 && mX <= 579)
        {
          setSawMag();
        }
      }

      if (mY >= 605 && mY < 639)    //  send key codes to the controller
      {
        if (mX >= 289 && mX < 333)
        {
          sendUSB("KW.");
        }
        if (mX >= 470 && mX < 514)
        {
          sendUSB("K^.");  
        }
      }

      if (mY >= 639 && mY <= 675)    //  send key codes to the controller
      {
        if (mX >= 244 && mX < 289)
        {
          sendUSB("KA.");
        }
        if (mX >= 289 && mX < 333)
        {
          sendUSB("KS.");
        }
        if (mX >= 333 && mX < 376)
        {
          sendUSB("KD.");
        }

        if (mX >= 425 && mX < 470)
        {
          sendUSB("K<.");
        }
        if (mX >= 470 && mX < 514)
        {
          sendUSB("Kv.");
        }
        if (mX >= 514 && mX < 558)
        {
          sendUSB("K>.");
        }
      }     
      // A hold over this area stores the four current servo values for MEM_Recall.
      if (mX >= 564 && mY >=192 && mX <= 616 && mY <= 233)    //  MEM selection
      {
        MEM_Dwn = false;        
        MEM_Store();
        mDwn=0;
        return;
      }

      // Every 11 repeats valInc goes up by one; mouseReleased puts it back to 1.
      repCnt++;
      if (repCnt > 10)
      {
        repCnt=0;
        valInc++;         // set value to increase desired depending on how long mouse is down
      }
    }

    // These stores run even without a port, since the block above does not enclose them.
    if (mY >= 573 && mY <= 608)      //  long click stores memory M0 - M3
    {
      if (mX >= 693 && mX < 720)
      {
        mDwn=0; 
        storeM0();
      } else if (mX >= 720 && mX < 750) {
        mDwn=0; 
        storeM1();
      } else if (mX >= 750 && mX < 780) {
        mDwn=0; 
        storeM2();      
      } else if (mX >= 780 && mX < 809) {
        mDwn=0; 
        storeM3();
      }
    }
    
      
    if (mY >= 649 && mY <= 684)  // clear array or paste from clipboard
    {
      if (mX >= 693 && mX < 750)
      {
        // ClearArray(1) also sends "MC." to the controller; the second window is reset to rowPnt
        // in split mode or marked unset otherwise.
        ClearArray(1);
        ClearSelect();
        mDwn=0;
        cursor(ARROW);
        if (ListMode==0)
        {
          WinPnt=-1;
        } else {
          WinPnt=rowPnt;
        }
        
        return;
      } else if (mX >= 779 && mX < 809)
      {
        getTextFromClipboard();
        ClearSelect();
        mDwn=0;
        cursor(ARROW);
        return;
      }
    }

//*********************************************************

    if (mY>=703 && mY < 741)        //===== COM BUTTON
    {
      if (mX >= 12 && mX <= 49)
      { 
        mDwn=0;
        closeCOMPort();
        // Holding the bottom-left button closes the port and reruns setup, which resets defaults,
        // clears the table and opens the next port.
        setup();
      }
    }
  }

  public void mouseWheel(MouseEvent event)    //===== Mouse Wheel events
  {
    int zNew;
    
    // Only wheel events over the list columns (x 173-624) are handled.
    if (mX >= 173 && mX <= 624)
    {
      if (ListMode==0)
      {
        if (keyBrdEnt>0)
        {
          // During text entry the wheel moves the edit box to the next or previous text row.
          if (event.getCount() > 0)
          {
            keyBoardNext();
          } else {
            keyBoardPrevious();
          }
        } else {
          // With servos powered the row moves by one per event, whatever the event count, so each
          // step is sent to the controller.
          if (servoON > 0)
          {
            if (event.getCount() > 0)
            {
              zNew=rowPnt+1; 
            } else {
              zNew=rowPnt-1; 
            }
          } else {
            zNew=rowPnt+event.getCount();
          }
          
          // The row only changes if the new index is inside 0..rowNum-1; an out-of-range step is
          // ignored rather than clamped.
          if (mY >= 49 && mY <= 684 && zNew >= 0 && zNew < rowNum)
          {
            rowPnt=zNew;
            sendRowData(rowPnt, rowPnt, 1);
            drawFlag=1;
          }
        }
      } else {
         // In split mode the top window moves rowPnt and the bottom window only scrolls WinPnt,
         // sending nothing.
         if (mY >= 49 && mY <= 298)   //  edit window
        {
          if (keyBrdEnt>0)
          {
            if (event.getCount() > 0)
            {
              keyBoardNext();
            } else {
              keyBoardPrevious();
            }
          } else {
            if (servoON > 0)
            {
              if (event.getCount() > 0)
              {
                zNew=rowPnt+1; 
              } else {
                zNew=rowPnt-1; 
              }
            } else {
              zNew=rowPnt+event.getCount();
            }
            
            if (zNew >= 0 && zNew < rowNum)
            {
              rowPnt=zNew;
              sendRowData(rowPnt, rowPnt, 1);
              drawFlag=1;
            }
          }
        }
        
        if (mY >= 322 && mY <= 684)   //  scroll list area
        {

          zNew=WinPnt+event.getCount();
          
          if (zNew >= 0 && zNew < rowNum)
          {
            WinPnt=zNew;
            drawFlag=1;
          }
        }      
      }
    }
  }


  /**
   * Called by the Serial library once per LF-terminated line (bufferUntil(LF) in getCOMPort). It
   * updates the same fields the UI handlers use and ends by requesting a repaint.
   */
  public void serialEvent(Serial usbPort)     // <<<<<<<<<< decode Serial port data <<<<<<<<<<<<<<<
  {
    int zL=0;
    int zP=0;
    // Index of the current row's first value; the "[...]" and "SV" messages write into the current
    // row.
    int zRP=rowPnt*rowWidth;   // index of the first servo value in the current row
    // Any incoming line, including the ignored "~", reloads the watchdog.
    comCnt = 100;

    data = usbPort.readStringUntil(LF);  
    anyStr=trim(data);
    data="";

    if (anyStr.equals("~"))      // ~ is ignored
    {
      return;
    }

    //==========  begin decode incoming message ========= 

    msgRx=anyStr;
    println(msgRx);

    zL=msgRx.length();
    // Messages longer than 5 characters are tested for H, SN and "[" forms; a match on "[" sets zL
    // to 0 so the shorter forms below are skipped.
    if (zL>5)
    {
      // "Hn=" carries a home value, e.g. "H2=1200" sets Home2 to 1200; HomeData becomes true only
      // on Home3, so the request is repeated on reconnect until all four arrive.
      if (msgRx.substring(0, 1).equals("H"))      // home values
      {
        if (msgRx.substring(1, 3).equals("0="))
        {
          Home0=parseInt(msgRx.substring(3));
        } else if (msgRx.substring(1, 3).equals("1="))
        {
          Home1=parseInt(msgRx.substring(3));
        } else if (msgRx.substring(1, 3).equals("2="))
        {
          Home2=parseInt(msgRx.substring(3));
        } else if (msgRx.substring(1, 3).equals("3="))
        {
          Home3=parseInt(msgRx.substring(3));
          HomeData=true;
        }
      } else if (msgRx.substring(0, 2).equals("SN"))     //  decode servo Lower and Upper limits
      {
        // "SNnLL=" and "SNnUL=" set servo n's lower and upper limit fields.
        if (msgRx.substring(2, 6).equals("0LL="))
        {
          servo0LL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("0UL="))
        {
          servo0UL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("1LL="))
        {
          servo1LL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("1UL="))
        {
          servo1UL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("2LL="))
        {
          servo2LL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("2UL="))
        {
          servo2UL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("3LL="))
        {
          servo3LL=parseInt(msgRx.substring(6));
        } else if (msgRx.substring(2, 6).equals("3UL="))
        {
          servo3UL=parseInt(msgRx.substring(6));
        }

      } else if (msgRx.substring(0, 1).equals("["))   //===== Goto Target

      {
        // A "[a,b,c,d]" list overwrites the current row unless that row is a command; each value
        // is stored only if its separator comes after at least one character.
        if (!Cmd)
        {     
          msgRx=msgRx.substring(1);     //  copy servo data into current row after extracting all the braces and comma's etc.
          zP=msgRx.indexOf(",");
          if (zP>0)
          {
            ArrayVal[zRP]=parseInt(msgRx.substring(0, zP));
            servo0Val=ArrayVal[zRP];
            msgRx=msgRx.substring(zP+1);
            zRP++;
            zP=msgRx.indexOf(",");
            if (zP>0)
            {
              ArrayVal[zRP]=parseInt(msgRx.substring(0, zP));
              servo1Val=ArrayVal[zRP];
              msgRx=msgRx.substring(zP+1);
              zRP++;
              zP=msgRx.indexOf(",");
              if (zP>0)
              {
                ArrayVal[zRP]=parseInt(msgRx.substring(0, zP));
                servo2Val=ArrayVal[zRP];
                msgRx=msgRx.substring(zP+1);
                zRP++;
                zP=msgRx.indexOf("]");
                if (zP>0)
                {
                  ArrayVal[zRP]=parseInt(msgRx.substring(0, zP));
                  servo3Val=ArrayVal[zRP];
                }
              }
            }
          }
          msgRx="Goto Target";
          zL=0;
        } else {
          msgRx="Rx data ignored";
          zL=0;
        }
      }
    }

    if (zL>2)
    {
      // For "SVn" lines the value starts at the 5th character (one separator after "SVn"); it is
      // written into the current row and shown with its offset from home, e.g. 1480 with Home0
      // 1500 shows "H-20".
      if (!Cmd && msgRx.substring(0, 2).equals("SV"))      //======= individual servo values
      {
        // Ignored during a slider drag so incoming values do not fight the drag.
        if (!sliderDwn)
        {
          if (msgRx.substring(2, 3).equals("0"))
          {
            servo0Val=parseInt(msgRx.substring(4));
            ArrayVal[zRP]=servo0Val;
            anyVal=servo0Val-Home0;      // offset from home
            anyStr="H";
            if (anyVal>=0)
            {
              anyStr="H+";
            }
            msgRx=msgRx+"     "+anyStr+str(anyVal);
          } else if (msgRx.substring(2, 3).equals("1"))
          {
            servo1Val=parseInt(msgRx.substring(4));
            ArrayVal[zRP+1]=servo1Val;
            anyVal=servo1Val-Home1;
            anyStr="H";
            if (anyVal>=0)
            {
              anyStr="H+";
            }
            msgRx=msgRx+"     "+anyStr+str(anyVal);
          } else if (msgRx.substring(2, 3).equals("2"))
          {
            servo2Val=parseInt(msgRx.substring(4));
            ArrayVal[zRP+2]=servo2Val;
            anyVal=servo2Val-Home2;
            anyStr="H";
            if (anyVal>=0)
            {
              anyStr="H+";
            }
            msgRx=msgRx+"     "+anyStr+str(anyVal);
          } else if (msgRx.substring(2, 3).equals("3"))
          {
            servo3Val=parseInt(msgRx.substring(4));
            ArrayVal[zRP+3]=servo3Val;
            anyVal=servo3Val-Home3;
            anyStr="H";
            if (anyVal>=0)
            {
              anyStr="H+";
            }
            msgRx=msgRx+"     "+anyStr+str(anyVal);
          }
        }

      } else if (msgRx.substring(0, 2).equals("SR"))      //======= Reset values
      {
        // "SRn" lines set the defaults used to fill new rows; only the line for servo 3 finishes
        // the set.
        if (msgRx.substring(2, 3).equals("0"))
        {
          servo0Def=parseInt(msgRx.substring(4));
        } else if (msgRx.substring(2, 3).equals("1"))
        {
          servo1Def=parseInt(msgRx.substring(4));
        } else if (msgRx.substring(2, 3).equals("2"))
        {
          servo2Def=parseInt(msgRx.substring(4));
        } else if (msgRx.substring(2, 3).equals("3"))
        {
          servo3Def=parseInt(msgRx.substring(4));
          // A table of one row is refilled with the new defaults, which also resets rowPnt and
          // text.
          if (rowNum==1)        // update row 0 with received data
          {
            ClearArray(0);
          }
          msgRx="RESET values received";
        }  

      } else if (msgRx.substring(0, 1).equals("B"))      //======= Row Data to follow
      {
        if (msgRx.substring(0, 3).equals("B-A"))      //======= append a new row
        {
          newRow();
          // newRow with a non-left button inserts before rowPnt without moving it, so this step
          // leaves rowPnt one row further on in both cases.
          if (mB != LEFT) rowPnt++;
        }

      } else if (msgRx.substring(0, 3).equals("PWR"))      //======= power state ?
      {
        // "PWR0" and "PWR1" set the local servo power flag without sending anything back.
        if (msgRx.substring(3, 4).equals("0"))
        {
          servoON=0;
        } else if (msgRx.substring(3, 4).equals("1"))
        {
          servoON=1;
        }

      } else if (msgRx.substring(0, 2).equals("MT"))      //======= move to index (pointer)
      {
        // "MT" moves the current row to the given index.
        rowPnt=(parseInt(msgRx.substring(2)));
      }
    }

    drawFlag=1;
  }

// ============================================

  public void setDefaults()
  {
    //==== default startup display values ====

    BB=255;
    BG=255;
    Blank=false;   //  if true command rows are drawn as separator lines
    BR=255;

    // Starts in calibrated mode; toggleCAL sends the matching C0./C1. code on each change.
    CAL=true;

    Cmd=false;      // if true sending a command not data.
    CmdCode=0;
    CmdVal0=0;
    CopyCnt=0;

    ditherMag=20;

    Home0=0;
    Home1=0;
    Home2=0;
    Home3=0;
    HomeData=false;

    keyEnt=false;    // if true then the Enter key in use
    keyESC=false;
    keySHIFT=false;

    ListMode=0;      // if 0 then a single list window

    listSldr=false;  // mouse is down in the list scroller

    M0=0;
    M1=0;
    M2=0;
    M3=0;     

    mON=0;

    // Gives the startup request its one-second delay; getCOMPort reloads it when home data is
    // still missing.
    Once=100;

    playMode=0;

    PwmFreq=100;
    PWMmode=true;

    rowPnt=0;
    Scrn=0;

    SelCnt=0;
    SelLast=-1;      // last row selected or clicked

    // Servo values that ClearArray and ClearRow put into empty rows until "SR" messages replace
    // them.
    servo0Def=1000;  // default values
    servo1Def=1100;
    servo2Def=1200;
    servo3Def=1300;


    saw0=0;
    saw1=0;
    saw2=0;
    saw3=0;
    sawCnt=0;
    sawInc=2;
    sawMag=20;



    sliderDwn=false;
    sliderRst=false;
    WinPnt=-1;      // list window current position
  }

// ############################################  Draw individual screen details  ###################################################

  public void drawArrayRows()
  {
    // Rows are 24 pixels apart starting at y 58; 21 lines fit in the single list.
    int zLY=58;              // each row is 24 pixels, base is 58,
    int zNL=21;              // number of lines available
  
    // Keeps the bottom window pointer inside the table after rows are removed.
    if (WinPnt>rowNum-1)
    {
      WinPnt=rowNum-1;
    }
    
    if (ListMode==0)
    {
      drawArrayWindow(rowPnt, zLY, zNL, 0);
    } else {
      fill(255, 255, 255);
      strokeWeight(1);
      stroke(255, 255, 255);
      rect(172, 298, 445, 24);

      stroke(0, 0, 0);
      line(173, 298, 623,298);
      line(173,322, 623,322);

      // Split mode: the top 10 lines follow rowPnt and, after a separator band at y 298-322, the
      // bottom 10 lines start at y 326 and follow WinPnt.
      zNL=10;
      drawArrayWindow(rowPnt, zLY, zNL, 0);   // draw first time based on rowPnt
      
      zLY=326;
      drawArrayWindow(WinPnt, zLY, zNL, 1);
    }
  }

  // =====================================================================================================================

  public void drawArrayWindow(int zRP, int zLY, int zNL, int zCM)   // zCM is 0 for the window at rowPnt, else the list window at WinPnt
  {
    // Draws zNL lines starting at y zLY with row zRP on line zNL/2-1, plus a header line just
    // above row 0 and just below the last row when they fall in the window; zCM 0 draws a red
    // cursor, otherwise a blue one at rowPnt's position.
    int zVX;    // values x position
    int zRow;   //  row number being displayed
    int zRX;
    int zH0;
    int zHX=0;    // servo header titles x position
    int zH1;
    int zLX;
    int zCP;    // Cursor Position 
    int zPnt;
    int zLP;
    int zTX;    // text position
    String zBTx="";    // Blank Text

    if (zCM==0)
    {
      zCP=zLY-26+zNL/2*24;      // cursor at line zNL/2
    } else {
      zCP=zLY-26+zNL/2*24-(WinPnt-rowPnt)*24 ;
      // In the bottom window the cursor is placed by rowPnt's distance from WinPnt and hidden at y
      // 800 when it falls outside that window.
      if (zCP < 322 || zCP > 550)
      {
        zCP=800;      //  off screen so not seen
      }
    }
    
    zLX=178;
    zHX=zLX+56;
    zVX=zLX+92;
    zRX=zHX+170;
    zTX=zRX+22;

    zH0=zNL/2-zRP-2;      // header line before the first row
    zH1=zH0+rowNum+1;     // header line after the last row

    for (zLP=0; zLP<zNL; zLP++)
    {
      TB=0;
      TG=0;
      TR=0;
      if (zLP>zH0 && zLP<zH1)      // display row data 
      {
        zRow=zLP-zH0-1;

        // Selected rows get a yellow background (blue component 60) and drawRowValues draws their
        // values with a background.
        if (Select[zRow])
        {
          BB=60;
          BG=255;
          BR=255;
          Sel=true;
        } else {
          BB=255;
          BG=255;
          BR=255;
          Sel=false;
        }

        zPnt=zRow*rowWidth;

        drawTxtCtrField(str(zRow), zLX+16, zLY);       // write row number
        drawRowValues(zPnt, zVX, zLY);

        // Cmd here was just set by drawRowValues for this row.
        if (!Cmd)
        {
          drawTxtLftField("C", zRX, zLY);    // row is data, not command
          drawTxtLftField(" // "+Text[zRow], zTX, zLY); 
        } else {                    // this row is a command with text option acceptable
          if (Blank)
          {

            // Styles 0-7 choose the separator line; the default label shares case 0's empty line.
            switch (ArrayVal[zPnt+1])
            {
            default:
            case 0:
              zBTx="";
              break;

            case 1:
              zBTx="-----------------------------------------------------------------------------------------------";
              break;

            case 2:
              zBTx="=======================================================";
              break;

            case 3:
              zBTx="##########################################################";
              break;

            case 4:
              zBTx="";
              break;

            case 5:
              zBTx="------------------------------------------------";
              break;

            case 6:
              zBTx="===========================";
              break;

            case 7:
              zBTx="#############################";
              break;
            }
            drawTxtNF(zBTx, zVX-40, zLY);
            // Styles 4 and above also show the row text next to the separator.
            if (ArrayVal[zPnt+1]>=4)
            {
              drawTxtLftField(" // "+Text[zRow], zTX, zLY);
            }
          } else {              // not blank
            drawTxtLftField(" // "+Text[zRow], zTX, zLY);
          }
        }
        TR=0;
        TG=0;
        TB=0;
      } else if (zLP==zH0 || zLP==zH1)      // draw header lines around the rows
      {
        // Header lines use a grey background.
        BB=220;
        BG=220;
        BR=220;
        TB=0;
        drawTxtLftField(" --- ", zLX+4, zLY);
        drawTxtLftField(" SV0      SV1      SV2      SV3", zHX, zLY); 
        drawTxtLftField(" R", zRX, zLY);
        drawTxtLftField(" // Text", zTX, zLY);
      }

      // Lines outside the row range and headers are left blank but still take up their 24 pixels.
      zLY+=24;    // increase draw position down 24 pixels
    }

    noFill();
    strokeWeight(2);
    if (zCM==0)
    {
      stroke(255, 0, 0);    
    } else {
      stroke(120,120,200);
    }
    // The cursor frame is drawn last so it sits over the text backgrounds.
    rect(zLX-2, zCP, 445,20);

    BB=255;
    BG=255;
    BR=255;
  }
  
 // ===================================================================== 

 public void drawCAL()
  {
    // Red frame when uncalibrated, green when calibrated, on the same button.
    strokeWeight(3);
    noFill();
    if (CAL==false)      // show a RED outline
    {
      stroke(255, 0, 0);    
      rect(761, 50, 52,34);
    } else {                // show a green outline
      stroke(0, 255, 0); 
      rect(761, 50, 52,34);
    }
  }

  // =======================================================================

  public void drawCOMMsg()
  {
    // The port name shows in red while no port is open.
    if (comFlag<1)
    {
      TR=255;
    }
    drawTxtCtrField(msgCOM, 144, 696);
    TR=0;
  }

  public void drawDitherON()
  {
    drawTxtCtrField(str(ditherMag), 385, 582); // Amplitude
    
    strokeWeight(3);
    noFill();
    
    // State 1 (running) is framed red, state 2 (armed) blue; state 3 is not framed.
    if(dither0 == 1)
    {
      stroke(255,0,0);
      rect(558, 639, 22, 19);
    }
    
    if(dither0 == 2)
    {
      stroke(0,0,255);
      rect(558, 639, 22, 19);
    }

    if(dither1 == 1)
    {
      stroke(255,0,0);
      rect(333, 605, 23, 18);
    }
    
    if(dither1 == 2)
    {
      stroke(0,0,255);
      rect(333, 605,  23, 18);
    }
 
    if(dither2 == 1)
    {
      stroke(255,0,0);
      rect(514, 605, 23, 18);
    }
    
    if(dither2 == 2)
    {
      stroke(0,0,255);
      rect(514, 605, 23, 18);
    }

    if(dither3 == 1)
    {
      stroke(255,0,0);
      rect(376, 639, 23, 19);
    }
    
    if(dither3 == 2)
    {
      stroke(0,0,255);
      rect(376, 639, 23, 19);
    }
    
  }
  
  /**
   * Help text is drawn in blue.
   */
  public void drawHelpMsg()
  {
    TB = 255;
    drawTxtCtrField(msgHelp, 392, 729);
    TB = 0;
  }
  
  public void drawHidden()
  {
    // Semi-transparent white boxes (alpha 160) over the background image grey out buttons that do
    // nothing in the current state.
    stroke(255,255,255);
    fill(255,255,255,160);
    strokeWeight(1);
        
    rect(37,573,30,36);  // color select 1
    rect(69,573,30,36);  // color select 2
    rect(100,573,30,36);  // color select 3   "
    rect(132,573,30,36);  // color select 4   "
    rect(164,573,30,36);  // color select 5   "
    
    rect(37,610,30,36);  // color select 6  
    rect(69,610,30,36);  // color select 7
    rect(100,610,30,36);  // color select 8   "
    if(keyBrdEnt > 0) 
    {
      rect(132,610,30,36);  // color select 9   "    
      rect(164,610,30,36);  // color select 10   "
    }  
    rect(37,647,30,36);  // color select 11   "
    rect(69,647,30,36);  // color select 12   "
    if(keyBrdEnt > 0) 
    {
      rect(100,647,30,36);  // color select 13   "
      rect(132,647,30,36);  // color select 14   "
      rect(164,647,30,36);  // color select 15   "
    }
    
    
    // Play Segment
    if(CopyCnt < 1 || keyBrdEnt > 0)  rect(196,610,30,36);  // Speed Up
    
    // The move-up and move-down buttons are greyed when nothing is selected or there is only one
    // row.
    if(SelCnt < 1 || rowNum < 2|| keyBrdEnt > 0)
    {
      rect(196,573,30,36);   // PlayStop
      rect(196,648,30,36);  // Play
    }
    
    // Servo 0, 1, 2 and 3 Segment
    
    
    if(keyBrdEnt > 0)
    {
      rect(593,573,30,36);  // Servo Select 0
      rect(625,573,30,36);  // Servo Select 1
      rect(657,573,30,36);  // Servo Select 2 
    }
      
    if(keyBrdEnt > 0)
    {
      rect(593,610,30,36);  // Inc Servo 0 down
      rect(625,610,30,36);  // Inc Servo 1 down
      rect(657,610,30,36);  // Inc Servo 2 down
    }
    
    if(keyBrdEnt > 0)
    {
      rect(593,647,30,36);  // Dec Servo 0 up
      rect(625,647,30,36);  // Dec Servo 1 up
      rect(657,647,30,36);  // Dec Servo 2 up
    }
    
    // The play panel is greyed while servos are off, matching the servoON check in mousePressed.
    if(servoON < 1 || keyBrdEnt > 0)  rect(692,610,117,36);  // Servo Enter / Servo Release (Speed Up)
    
        
     
    // Restores full opacity for later drawing.
    fill(255,255,255,255);
    
  }
  
  public void drawHomeData()
  {
  
    // Home values stay hidden during the startup countdown.
    if(Once > 0) return;
    
    int zX = 30 + 16;
    int zY = 452;
    String zHome = "";
    
    zHome = "Home3 = " + str(Home3);
    drawTxtField(zHome, zX, zY);
    
    zY += 18;
    zHome = "Home2 = " + str(Home2);
    drawTxtField(zHome, zX, zY); 
    
    zY += 18;
    zHome = "Home1 = " + str(Home1);
    drawTxtField(zHome, zX, zY);
    
    zY += 18;
    zHome = "Home0 = " + str(Home0);
    drawTxtField(zHome, zX, zY);
    
  
    // Label shows the display mode the button will switch to.
    if(!PWMmode)  zHome = "PWM";
    else zHome = "Home";
    drawTxtCtrField(zHome, 90, 538);

  }
  
  // Intermitently Draws the Trainer KeyBoard Entry Text with some cursor like feedback 
  public void drawKeybrdTxt()
  {
    // The edit box sits over the text column at x 440.
    int zX = 440;   //label pointer
    int zY = 0;
    if(ListMode == 0) zY = 56 + ((9 + keyBrdRow - rowPnt)*24);
    else zY = 56 + ((4 + keyBrdRow - rowPnt)*24);
    
    // 50-frame blink cycle: the caret bar shows for 25 frames, a space for the next 25.
    cursor--;
    if(cursor < 1) cursor = 50;
    
    stroke(255,0,0);
    fill(0,0,0);
    rect(zX, zY, 180, 20);
    
    zX += 2;   // margin
    zY += 14;
    if(cursor>25)
    {
      fill(255,255,255);
      text(keyBrdLft + "|" + keyBrdRht, zX, zY);
    }
    
    else
    {
      fill(255,255,255);
      text(keyBrdLft + " " + keyBrdRht, zX, zY);
    }
    
  }
  
  public void drawKeyEnt()
  {    
  
    // The red frame marks the DATA ENT box while key commands are enabled.
    if(!keyEnt) return;
    
    strokeWeight(3);
    noFill();
    stroke(255,0,0);  
    rect(237,574,349,108);
    
  }
  
  /**
   * Draws a green lamp in one of two positions chosen by angleMode, then sets the fill to orange.
   */
  public void drawLamps()
  {
    fill(20,210,0);
    stroke(0,0,0);
    strokeWeight(1);
    
    if(angleMode < 1)  rect(649,69,9,29);
    else  rect(649,109,9,29);
    
    fill(255, 50, 0);  //reset
  
  }
  
  public void drawMemBars()
  {
    
    stroke(80,200,220);
    fill(80,200,220);
    strokeWeight(1);
  
    // A short bar over each memory button whose slot holds data.
    if(M0 > 0) rect(699,579,16,3);
    if(M1 > 0) rect(728,579,16,3);
    if(M2 > 0) rect(757,579,16,3);
    if(M3 > 0) rect(786,579,16,3);
 
  }
 
  
/**
 * Draws crosshair lines through the mouse point and a box with the mouse coordinates and last key
 * value.
 */
public void drawMouseXY() 
  {
    // ** Draw lines of data on both X or Y axis that intersects the 2D mouseX, mouseXY point
    
    stroke(255,0,0,128);  // (R,G,B,alpha)
    strokeWeight(1);
    
    line(0,mY,823,mY);
    line(mX,0,mX,759);
    
    // ** Place a mouse tracking number on screen
    
    int zX;  // Shift x,y text so it full in view on screen
    // The label moves to the left of or above the pointer past the middle of the window so it
    // stays on screen.
    if (mX >= 412)  zX = mX - 58;
    else  zX = mX + 8;
    
    int zY;
    if (mY >= 380)  zY = mY - 53;
    else zY = mY + 8;    
    
    stroke(0,0,0);
    fill(255,255,255);
    rect(zX,zY,50,45);
    
    textAlign(LEFT);
    fill( 0,0,0);  
    text("X=" + str(mX), zX+4, zY+13);
    text("Y=" + str(mY), zX+4, zY+27);
    text("K=" + str(keyVal), zX+4, zY+41);  // Check for key press value
    
    mXL = mX;
    mYL = mY;
 
  }
  
    
  public void drawPingLamp()
  {
    if(servoON > 0)
    {
      if(comFlag > 0)
      {
        // With servos powered and a port open, the lamp lights for the three ticks before each
        // keepalive.
        if(tick <= 3)  // strobe light
        {
          stroke(0,0,0);
          fill(255,0,0);
          rect(694,690,16,26);
        }
      }
    }  
  }
  
  public void drawPwmFreq()
  {
    drawTxtCtrField(str(PwmFreq), 739, 520);
  }
  
  // Draws two dimensional array for editing
  public void drawRowValues(int zPnt, int zDX, int zLY)
  {
    // Draws one row's four values at 42-pixel steps. Command rows show the command name, then the
    // first argument, then the second argument only for codes that take one, and their row text is
    // regenerated from the arguments.
    int zIncX = 42;
    String zV$ = "";
    int zV2;
    int zRow = 0;
    // Cleared for every row; a blank separator row returns below with Blank set and nothing drawn.
    Cmd = false;
    Blank = false;
    
    
    // *** Servo 0
    int zVal = ArrayVal[zPnt];    // Data 1
    zPnt++;

    // A first value of 5000 or more marks a command row; its values are shown in red.
    if(zVal >= CmdBlank)  // Movement Command
    {
      Cmd = true;
      CmdCode = zVal;
      TR = 255;
      // zPnt was already advanced past the first value, so e.g. zPnt 9 gives 9/4 = 2, still the
      // row index.
      zRow = zPnt/rowWidth;
      zVal = ArrayVal[zPnt];  // shift to command argument1
      
      if(CmdCode == CmdBlank)
      {
        Blank = true;
        TR = 0;
        return;
      }
      
      switch(CmdCode)
      {
        case 5001: zV$ = "Delay"; break;
        case 5002: zV$ = "Clap"; break;  
        case 5003: zV$ = "Speed"; break;
        case 5004: zV$ = "Goto"; break;
        case 5005: zV$ = "Gosub"; break;
        case 5006: zV$ = "Return"; break;
        case 5007: zV$ = "For"; break;
        case 5008: zV$ = "Next"; break;
        case 5009: zV$ = "AddPnt"; break; 
        case 5010: zV$ = "GsbRnd"; break; 
        case 5011: zV$ = "GtoRnd"; break;
        case 5012: zV$ = "Pause"; break;
        case 5013: zV$ = "DelRnd"; break;
        case 5014: zV$ = "ForRnd"; break;
        case 5015: zV$ = "ClapRnd"; break;
        case 5016: zV$ = "SpdRnd"; break;
        default: zV$ = "???"; break;
      }
      
    }
    
    else
    {    
      // In relative mode the value is shown as its offset from home; command rows are never
      // shifted.
      if(!PWMmode) // convert PWM absolute value to relative degree angle value
      {
        zVal -= Home0;
      }
      
      zV$ = str(zVal);  
      
    }
  
    // Selected rows get a background behind each value; unselected rows draw text only.
    if(Sel) drawTxtRhtField(zV$, zDX, zLY);   // data field positioning
    else drawTxtRhtNF(zV$, zDX, zLY);
    
    // *** Servo 1
    
    zDX += zIncX;
    zVal = ArrayVal[zPnt];  // Data 2
    zPnt++;

    if(!PWMmode && !Cmd)  // convert PWM absolute value to relative degree angle value
    {
      zVal -= Home1;
    }
    
    zV$ = str(zVal);
    
    // Command rows overwrite their text on every repaint with a description built from the
    // arguments, so text typed on a command row does not persist.
    if(Cmd)
    {
      zV2 = ArrayVal[zPnt];
      
      switch(CmdCode)
      {
        case 5001: Text[zRow] = getDelayText(zVal); break;
        case 5002: Text[zRow] = getClapText(zVal); break;
        case 5003: Text[zRow] = getSpeedText(zVal); break;
        case 5004: Text[zRow] = getGotoText(zVal); break;
        case 5005: Text[zRow] = getGosubText(zVal); break;
        case 5006: zV$ = ""; Text[zRow] = getReturnText(); break;
        case 5007: Text[zRow] = getForText(zVal); break;
        case 5008: zV$ = ""; Text[zRow] = getNextText(); break;
        case 5009: Text[zRow] = getAddPntText(zVal, zV2); break; 
        case 5010: Text[zRow] = getGsbRndText(zVal, zV2); break; 
        case 5011: Text[zRow] = getGtoRndText(zVal, zV2); break;
        case 5012: Text[zRow] = getPauseText(zVal); break;
        case 5013: Text[zRow] = getDelRndText(zVal, zV2); break;
        case 5014: Text[zRow] = getForRndText(zVal, zV2); break;
        case 5015: Text[zRow] = getClapRndText(zVal, zV2); break;
        case 5016: Text[zRow] = getSpdRndText(zVal, zV2); break;
      }
    }
      
    if(Sel) drawTxtRhtField(zV$, zDX, zLY);  // data field positioning  
    else drawTxtRhtNF(zV$, zDX, zLY);
    
   
    // *** Servo 2
    
    zDX += zIncX;
    zVal = ArrayVal[zPnt];  // Data 3
    zPnt++;
    // The third value is shown only for commands with a second argument (AddPnt, the random
    // variants and ForRnd).
    if(Cmd)
    {
      zV$ = "";
      switch(CmdCode)
      {
        case 5009: zV$ = str(zVal); break;
        case 5010: zV$ = str(zVal); break;
        case 5011: zV$ = str(zVal); break;
        case 5013: zV$ = str(zVal); break;
        case 5014: zV$ = str(zVal); break;
        case 5015: zV$ = str(zVal); break;
        case 5016: zV$ = str(zVal); break;
      }
    }
    
    else
    {    
      if(!PWMmode) // convert PWM absolute value to relative degree angle value
      {
        zVal -= Home2;
        zV$ = str(zVal);
      }
      else zV$ = str(zVal);
    }
    
    if(Sel) drawTxtRhtField(zV$, zDX, zLY);   // data field positioning
    else drawTxtRhtNF(zV$, zDX, zLY);
    
    // *** Servo 3
    
    zDX += zIncX;
    zVal = ArrayVal[zPnt];   // Data 4
 
    // The fourth value is never shown for command rows.
    if(Cmd) zV$ = "";
    else
    {
      if(!PWMmode) // convert PWM absolute value to relative degree angle value
      {
        zVal -= Home3;
        zV$ = str(zVal);
      }
      
      else zV$ = str(zVal);
    }
      
    if(Sel) drawTxtRhtField(zV$, zDX, zLY);   // data field positioning
    else drawTxtRhtNF(zV$, zDX, zLY);
    
  }
    
  public void drawRxMsg()
  {
    anyStr = msgRx;
    // Long replies are cut to 40 characters plus "...".
    if(anyStr.length() > 40) anyStr = anyStr.substring(0, 40) + "...";
    
    drawTxtField(anyStr, 223, 696);
  }
  
  /**
   * Red frame on the release button while powered, green on the enter button while not.
   */
  public void drawServoON()
  {
    strokeWeight(3);
    noFill();
    if(servoON>0)
    {
      stroke(255,0,0);      //** draw Servo Release Button
      rect(708, 50, 50, 34); 
    } 
    else
    {
      stroke(0,255,0);  
      rect(655, 50, 51, 34);     //** draw Servo Enter Button 
    }
  }
    
  public void drawSawON()
  {
    drawTxtCtrField(str(sawMag), 566, 582); // Amplitude
    
    strokeWeight(3);
    stroke(255,0,0);
    noFill();
    
    // State 1 is framed red; states 2 and 3 blue.
    if(saw0 == 1)
    {
      stroke(255,0,0);
      rect(558, 657, 22, 18); 
    }
    
    else if(saw0 > 0)
    {
      stroke(0,0,255);
      rect(558, 657, 22, 18);
    }

    if(saw1 == 1)
    {
      stroke(255,0,0);
      rect(333, 623, 23, 18); 
    }
    
    else if(saw1 > 0)
    {
      stroke(0,0,255);
      rect(333, 623,  23, 18);
    }
 
    if(saw2 == 1)
    {
      stroke(255,0,0);
      rect(514, 623, 23, 18);
    }
    
    else if(saw2 > 0)
    {
      stroke(0,0,255);
      rect(514, 623, 23, 18);
    }

    if(saw3 == 1)
    {
      stroke(255,0,0);
      rect(376, 657, 23, 19); 
    }
    
    else if(saw3 > 0)
    {
      stroke(0,0,255);
      rect(376, 657, 23, 19);
    }
    
  }
  
  public void drawSlider() // Shows draw list position as a slider bar
  {
    // With one row there is nothing to scroll, and the early return also keeps mapInt from
    // dividing by rowNum-1 = 0.
    if(rowNum == 1) return; // only drawn when there is something in the list
    
    // Thumb height shrinks from 250 pixels for 1 row to 24 for 500; e.g. 250 rows gives
    // 249*(-226)/499 = -112 (truncated), so 138 pixels.
    int zH = mapInt(rowNum, 1, rowDepth, 250, 24);
    // Thumb top goes from y 92 at row 0 to 520 minus its height at the last row.
    int zY = mapInt(rowPnt, 0, rowNum-1, 92, (520 - zH));
    // The top is capped at 496 so the thumb never covers the arrows below.
    zY = min(zY, 496);
    strokeWeight(1);
    stroke(255,255,255);
    fill(200,200,200);
    rect(624,zY,26,zH);  
  }

    
  //** gui text field functions
  public void drawTxtCtrField(String zM, int zX, int zY)  // Center justification text field with background of current background color
  {
    // Paints a background box exactly as wide as the text, centred on zX, then the text.
    textAlign(CENTER);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    rect(zX - (textWidth(zM) / 2), zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  } 
  
  /**
   * Left-aligned text with no background; the rectangle is drawn with no stroke and no fill.
   */
  public void drawTxtField(String zM, int zX, int zY)  // Left justification text field without background
  {
    noStroke();
    noFill();
    textAlign(LEFT);
    rect(zX, zY, 8 + textWidth(zM), 14);
    fill(TR,TG,TB);
    
    // All text drawn through here turns red while no port is open.
    if(comFlag < 1) 
    {
      fill(255,0,0);   // red text for com error fail
    }
    text(zM, zX+4, zY+12);
  } 

  /**
   * Left-aligned text over a box in the current background colour.
   */
  public void drawTxtLftField(String zM, int zX, int zY)  // Left justification text field with background of current background color
  {
    textAlign(LEFT);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    rect(zX, zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  } 
  

  
  /**
   * Shows the last string sent or the last status message.
   */
  public void drawTxMsg()
  {
    drawTxtField(msgTx, 482, 696);
  }
  
  /**
   * Text only, no background, shifted 4 pixels right.
   */
  public void  drawTxtNF(String zM, int zX, int zY)
  {
    textAlign(LEFT);
    fill(TR,TG,TB);
    text(zM, zX+4, zY+12);
  }
  
  /**
   * Right-aligned text ending at zX over a box in the current background colour.
   */
  public void drawTxtRhtField(String zM, int zX, int zY)  // Right justification text field with background of current background color
  {
    textAlign(RIGHT);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    rect((zX - textWidth(zM)), zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  }
  
  /**
   * Right-aligned text with no background.
   */
  public void drawTxtRhtNF(String zM, int zX, int zY)  // Same as drawTxtNF but with a right justify
  {
    textAlign(RIGHT);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  }
  
  
  //** Utilities **
  
  // When deleting a row, fix any gotos that were pointing down past the deleted item
  public void checkGotoCmdDel(int zD, int zCnt)
  {
    // Adjusts row targets after zCnt rows were removed: a Goto or Gosub target (first argument) or
    // AddPnt target (second argument) above zD is lowered by zCnt and then capped at rowNum-1;
    // e.g. zD 3, zCnt 1 turns a Goto 7 into Goto 6.
    println("checkGotoCmdDel()");
    int zR = 0;
    int zP = 0;
    while(zR < rowNum)
    {
      zP = zR * rowWidth;
      
      // Strictly greater than CmdBlank, so blank separator rows are skipped.
      if(ArrayVal[zP] > CmdBlank) // control codes
      {
        switch(ArrayVal[zP])
        {
          case 5004:  // Goto position
            if(ArrayVal[zP + 1] > zD)
            {
              ArrayVal[zP + 1] -= zCnt;
              if(ArrayVal[zP + 1] >= rowNum)
              {
                ArrayVal[zP + 1] = rowNum - 1;  // Keep goto pointer within bounds of the List
              }
              println("Goto decremented");
            }
            break;
          case 5005:  // Gosub position
            if(ArrayVal[zP + 1] > zD)
            {
              ArrayVal[zP + 1] -= zCnt;
              if(ArrayVal[zP + 1] >= rowNum)
              {
                ArrayVal[zP + 1] = rowNum - 1;  // Keep gosub pointer within bounds of the List
              }
              println("Gosub decremented");
            }
            break;
          case 5009:  // AddPoint 3rd parameter ArrayVal[zP + 2]
            if(ArrayVal[zP + 2] > zD)
            {
              ArrayVal[zP + 2] -= zCnt;
              if(ArrayVal[zP + 2] >= rowNum)
              {
                ArrayVal[zP + 2] = rowNum - 1;  // Keep AddPoing pointer within bounds of the List
              }
              println("AddPnt[" + str(ArrayVal[zP + 1]) + "] decremented");
            }
            break;
        }
        
      }
      
      zR++;  
      
    }
   } 
  
  // Increment any gotos pointing at or past the inserted rows
  public void checkGotoCmdIns(int zI, int zCnt) 
  {
    // Raises targets at or after the insertion point zI by zCnt so they keep pointing at the same
    // row; e.g. inserting one row at 4 turns Goto 4 into Goto 5. Unlike the delete case, no upper
    // cap is applied.
    int zR = 0;
    int zP = 0;
    while(zR < rowNum)
    {
      zP = zR * rowWidth;
      
      if(ArrayVal[zP] > CmdBlank) // control codes
      {
        switch(ArrayVal[zP])
        {
          case 5004:  // Goto position
            if(ArrayVal[zP + 1] >= zI)
            {
              ArrayVal[zP + 1] += zCnt;
              println("Goto incremented");
            }
            break;
            
          case 5005:  // Gosub position
            if(ArrayVal[zP + 1] >= zI)
            {
              ArrayVal[zP + 1] += zCnt;
              println("Gosub incremented");
            }
            break;
          case 5009: // AddPoint
            if(ArrayVal[zP + 2] >= zI)
            {
              ArrayVal[zP + 2] += zCnt;
              println("AddPnt[" + str(ArrayVal[zP + 1]) + "] incremented");
            }
        }
      }
      zR++;  
    }  
  }   

  // Reset every row to the servo defaults; zM > 0 also tells the controller to clear
  public void ClearArray(int zM) {
    // Fills every slot of all 500 rows, not only rows in use, then resets to a single row at index
    // 0.
    cursor(WAIT);    // Wait cursor
    int zS = 0;
    for (int zC = 0; zC < arrayMax; zC++) {
      // zS runs 1-4 and wraps, so each group of four slots gets servo0Def..servo3Def in order.
      if (++zS == 1) {
        ArrayVal[zC] = servo0Def;
      } else if (zS == 2) {
        ArrayVal[zC] = servo1Def;
      } else if (zS == 3) {
        ArrayVal[zC] = servo2Def;
      } else {
        ArrayVal[zC] = servo3Def;
        zS = 0;
      }
    }
    for (int zR = 0; zR < rowDepth; zR++) {
      Text[zR] = "";
    }
    // The Shift-paste buffer is reseeded with the defaults too.
    Temp[0] = servo0Def;
    Temp[1] = servo1Def;
    Temp[2] = servo2Def;
    Temp[3] = servo3Def;
    rowPnt = 0;
    rowNum = 1;
    drawFlag = 1;
    keyBrdEnt = 0;
    cursor(ARROW);    // Arrow cursor
    // zM 0 clears locally only; any other value also sends "MC." to the controller.
    if (zM < 1) {
      return;
    }
    msgTx = "MC.";
    usbPortWrite(msgTx);
  }

  /**
   * Resets one row to the defaults and empties its text; zR is reused as the value index.
   */
  public void ClearRow(int zR) {
    Text[zR] = "";
    zR *= rowWidth;
    ArrayVal[zR] = servo0Def;
    zR++;
    ArrayVal[zR] = servo1Def;
    zR++;
    ArrayVal[zR] = servo2Def;
    zR++;
    ArrayVal[zR] = servo3Def;
  }

  /**
   * Clears rows zF through zT inclusive; nothing happens when zT < zF.
   */
  public void ClearRowBlockFT(int zF, int zT) {
    for (int zR = zF; zR <= zT; zR++) {
      ClearRow(zR);
    }
  }

  public void ClearSelect() {
    cursor(WAIT);
    // Loops over arrayMax entries, covering every row flag.
    for (int zS = 0; zS < arrayMax; zS++) {
      Select[zS] = false;
    }
    SelCnt = 0;
    SelLast = -1;
    cursor(ARROW);
  }

  public void closeCOMPort() {
    if (comFlag > 0) {
      // Pending input is cleared before the port stops.
      usbPort.clear();
      usbPort.stop();
      comFlag = 0;
      msgCOM = "----";
      msgRx = "";
      msgTx = "";
      drawFlag = 1;
      println("COM Port Closed");
    }
    // Runs whether or not a port was open; comFlag is already 0 here, so its "KO." is not written.
    setServoOFF();
    drawFlag = 1;
  }

  // Click on a command row: column 0 changes the command type, columns 1 and 2 step its values
  public void CmdClick(int zS, int zCmd) {
    // zS is the value column clicked (0-3) and zCmd the row's command code; zPnt points at that
    // value of the hovered row.
    int zPnt = zS + rowMY * rowWidth;
    // Column 0 changes the command type: Delay → DelRnd → Pause → Delay, For → ForRnd → Next →
    // For, Clap ↔ ClapRnd, Speed ↔ SpdRnd, Gosub ↔ Return; other commands keep their type.
    if (zS == 0) {
      switch (zCmd) {
        // For a blank row, left and right clicks step its style through 0-7 with wrap-around; e.g.
        // right click on 0 gives 7.
        case 5000:
          if (mB == LEFT) {
            ArrayVal[zPnt + 1]++;
          }
          if (mB == RIGHT) {
            ArrayVal[zPnt + 1]--;
          }
          if (ArrayVal[zPnt + 1] < 0) {
            ArrayVal[zPnt + 1] = 7;
          }
          if (ArrayVal[zPnt + 1] > 7) {
            ArrayVal[zPnt + 1] = 0;
          }
          BlankStyle = ArrayVal[zPnt + 1];
          break;
        case 5001:
          ArrayVal[zPnt] = 5013;
          ArrayVal[zPnt + 1] = 10;
          ArrayVal[zPnt + 2] = 10;
          break;
        case 5002:
          ArrayVal[zPnt] = 5015;
          ArrayVal[zPnt + 1] = 1;
          ArrayVal[zPnt + 2] = 2;
          break;
        case 5003:
          ArrayVal[zPnt] = 5016;
          ArrayVal[zPnt + 1] = 100;
          ArrayVal[zPnt + 2] = 100;
          break;
        case 5005:
          ArrayVal[zPnt] = 5006;
          break;
        case 5006:
          ArrayVal[zPnt] = 5005;
          break;
        case 5007:
          ArrayVal[zPnt] = 5014;
          ArrayVal[zPnt + 1] = 1;
          ArrayVal[zPnt + 2] = 1;
          break;
        case 5008:
          ArrayVal[zPnt] = 5007;
          ArrayVal[zPnt + 1] = 1;
          break;
        case 5012:
          ArrayVal[zPnt] = 5001;
          ArrayVal[zPnt + 1] = 10;
          break;
        case 5013:
          ArrayVal[zPnt] = 5012;
          ArrayVal[zPnt + 1] = 10;
          break;
        case 5014:
          ArrayVal[zPnt] = 5008;
          break;
        case 5015:
          ArrayVal[zPnt] = 5002;
          ArrayVal[zPnt + 1] = 1;
          break;
        case 5016:
          ArrayVal[zPnt] = 5003;
          ArrayVal[zPnt + 1] = 100;
          break;
        default:
          break;
      }
    }
    // Column 1 steps the first argument: left raises and right lowers within fixed ranges, e.g.
    // Delay in 10s between 10 and 990, Speed in 5s between 10 and 300, Goto and Gosub between 0
    // and rowNum-1.
    if (zS == 1) {
      if (mB == LEFT) {
        switch (zCmd) {
          case 5001:
            if (ArrayVal[zPnt] < 990) {
              ArrayVal[zPnt] += 10;
            }
            break;
          case 5002:
            if (ArrayVal[zPnt] < 10) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5003:
            if (ArrayVal[zPnt] < 300) {
              ArrayVal[zPnt] += 5;
            }
            break;
          case 5004:
            if (ArrayVal[zPnt] < rowNum - 1) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5005:
            if (ArrayVal[zPnt] < rowNum - 1) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5007:
            if (ArrayVal[zPnt] < 1000) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5009:
            if (ArrayVal[zPnt] < 15) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5010:
            if (ArrayVal[zPnt] < 15) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5011:
            if (ArrayVal[zPnt] < 15) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5012:
            if (ArrayVal[zPnt] < 100) {
              ArrayVal[zPnt] += 10;
            }
            break;
          case 5013:
            if (ArrayVal[zPnt] < 990) {
              ArrayVal[zPnt] += 10;
            }
            break;
          case 5014:
            if (ArrayVal[zPnt] < 1000) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5015:
            if (ArrayVal[zPnt] < 10) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5016:
            if (ArrayVal[zPnt] < 300) {
              ArrayVal[zPnt] += 5;
            }
            break;
          default:
            break;
        }
        // The controller only gets the row when it is the current row; other rows are sent when
        // they become current.
        if (rowMY == rowPnt) {
          sendRowData(rowPnt, rowPnt, 0);
        }
      } else if (mB == RIGHT) {
        switch (zCmd) {
          case 5001:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 10;
            }
            break;
          case 5002:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5003:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 5;
            }
            break;
          case 5004:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5005:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5007:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5009:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5010:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5011:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          // Pause goes down by 10 while above 0, so values that are multiples of 10 stop at 0.
          case 5012:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt] -= 10;
            }
            break;
          case 5013:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 10;
            }
            break;
          case 5014:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5015:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5016:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 5;
            }
            break;
          default:
            break;
        }
      }
      if (rowMY == rowPnt) {
        sendRowData(rowPnt, rowPnt, 0);
      }
    }
    // Column 2 steps the second argument of the two-argument commands; for AddPnt it is a row
    // index limited to rowNum-1. Nothing is sent from this column.
    if (zS == 2) {
      if (mB == LEFT) {
        switch (zCmd) {
          case 5009:
            if (ArrayVal[zPnt] < rowNum - 1) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5010:
            if (ArrayVal[zPnt] < 15) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5011:
            if (ArrayVal[zPnt] < 15) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5013:
            if (ArrayVal[zPnt] < 990) {
              ArrayVal[zPnt] += 10;
            }
            break;
          case 5014:
            if (ArrayVal[zPnt] < 1000) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5015:
            if (ArrayVal[zPnt] < 10) {
              ArrayVal[zPnt]++;
            }
            break;
          case 5016:
            if (ArrayVal[zPnt] < 300) {
              ArrayVal[zPnt] += 5;
            }
            break;
          default:
            break;
        }
      } else if (mB == RIGHT) {
        switch (zCmd) {
          case 5009:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5010:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5011:
            if (ArrayVal[zPnt] > 0) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5013:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 10;
            }
            break;
          case 5014:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5015:
            if (ArrayVal[zPnt] > 1) {
              ArrayVal[zPnt]--;
            }
            break;
          case 5016:
            if (ArrayVal[zPnt] > 10) {
              ArrayVal[zPnt] -= 5;
            }
            break;
          default:
            break;
        }
      }
    }
    drawFlag = 1;
  }

  // A row whose first value is 5000 or more holds a command instead of servo angles
  public boolean cmdTest() {
    // Reads the current row's first value; for a command row also stores its code and first
    // argument in CmdCode and CmdVal0.
    if (ArrayVal[rowPnt * rowWidth] >= CmdBlank) {
      Cmd = true;
      CmdCode = ArrayVal[rowPnt * rowWidth];
      CmdVal0 = ArrayVal[rowPnt * rowWidth + 1];
      return true;
    }
    Cmd = false;
    return false;
  }

  /**
   * Writes the CopyCnt copied rows at row zR, trimming the count so it ends at rowDepth; e.g. 5
   * rows at row 498 writes only 2.
   */
  public void copyCopyTo(int zR) {
    int zT = CopyCnt;
    if (zT + zR >= rowDepth) {
      zT = rowDepth - zR;
    }
    int zP = 0;
    for (zP = 0; zP < zT; zP++) {
      Text[zR + zP] = CopyText[zP];
    }
    zR *= rowWidth;
    for (zP = 0; zP < zT * rowWidth; zP++) {
      ArrayVal[zR + zP] = CopyMem[zP];
    }
  }

  // Copy zN rows from zF to zT, in the order that keeps overlapping blocks intact
  public void copyRowBlockFT(int zF, int zT, int zN) {
    // When the block moves up, rows are copied in ascending order, otherwise in descending order,
    // so no source row is overwritten before it is copied; e.g. zF 2, zT 5, zN 3 copies 4→7, 3→6,
    // 2→5.
    if (zT < zF) {
      if (zF + zN >= rowDepth) {
        zN = rowDepth - zF - 1;
      }
      for (int zP = 0; zP < zN; zP++) {
        copyRowFT(zF + zP, zT + zP);
      }
      return;
    }
    // The block is trimmed so its last target row is at most rowDepth-2.
    if (zT + zN >= rowDepth) {
      zN = rowDepth - zT - 1;
    }
    for (int zP = zN - 1; zP >= 0; zP--) {
      copyRowFT(zF + zP, zT + zP);
    }
  }

  /**
   * Copies one row's four values and its text.
   */
  public void copyRowFT(int zF, int zT) {
    Text[zT] = Text[zF];
    zF *= rowWidth;
    zT *= rowWidth;
    for (int zP = 0; zP < rowWidth; zP++) {
      ArrayVal[zP + zT] = ArrayVal[zP + zF];
    }
  }

  public void copyRows() {
    int zP = 0;
    int zRP = rowPnt * rowWidth;
    CopyCnt = 0;
    // With no selection only the current row is copied; otherwise every selected row is copied in
    // table order and packed.
    if (SelCnt < 1) {
      for (zP = 0; zP < rowWidth; zP++) {
        CopyMem[zP] = ArrayVal[zP + zRP];
      }
      CopyText[0] = Text[rowPnt];
      CopyCnt = 1;
    } else {
      cursor(WAIT);
      for (int zR = 0; zR < rowNum; zR++) {
        if (Select[zR]) {
          zRP = zR * rowWidth;
          int zCP = CopyCnt * rowWidth;
          for (zP = 0; zP < rowWidth; zP++) {
            CopyMem[zP + zCP] = ArrayVal[zP + zRP];
          }
          CopyText[CopyCnt] = Text[zR];
          CopyCnt++;
        }
      }
    }
    msgTx = "";
    // "row" or "rows" depending on the count.
    if (CopyCnt > 1) {
      msgTx = "s";
    }
    msgTx = str(CopyCnt) + " row" + msgTx + " copied";
    drawFlag = 1;
    cursor(ARROW);
  }

  // Put the rows (all, or only the selected ones) on the clipboard as playMemLoad() source lines
  public void copyToClipboard() {
    // Builds lines in the format getTextFromClipboard reads back: a comment header with the value
    // count and home values, then one "playMemLoad(a,b,c,d);" per row padded to 34 characters and
    // followed by "// text".
    cursor(WAIT);
    String Temp = "";
    CopyData = "  // Record memory count = " + str(rowNum * rowWidth) + CR;
    CopyData += "  // Home0 = " + str(Home0) + CR;
    CopyData += "  // Home1 = " + str(Home1) + CR;
    CopyData += "  // Home2 = " + str(Home2) + CR;
    CopyData += "  // Home3 = " + str(Home3) + CR;
    for (int zRow = 0; zRow < rowNum; zRow++) {
      if (SelCnt == 0 || Select[zRow]) {
        int zP = zRow * rowWidth;
        // Blank separator rows are preceded by an empty line.
        if (ArrayVal[zP] == CmdBlank) {
          CopyData += CR;
        }
        Temp = "  playMemLoad(";
        // Servo rows are written as offsets from home, e.g. 1520 with Home0 1500 becomes 20;
        // command rows keep raw values so their codes stay at 5000 or more.
        if (ArrayVal[zP] < CmdBlank) {
          // Servo angles are written relative to the home positions
          Temp += str(ArrayVal[zP] - Home0) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home1) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home2) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home3) + ");";
        } else {
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ");";
        }
        // Pads to 34 characters so the row comments line up.
        while (Temp.length() < 34) {
          Temp += " ";
        }
        Temp += "// " + Text[zRow];
        CopyData += Temp;
        CopyData += CR;
      }
    }
    CopyData += CR;
    CopyData += "  // Recorded " + str(rowNum) + " element(s). ";
    // Integer percentage of the 500-row capacity, e.g. 50 rows gives 10%.
    CopyData += str(rowNum * 100 / rowDepth) + "% Max total = " + str(rowDepth) + CR;
    CopyData += "  // End" + CR;
    msgTx = "Memory copied";
    drawTxMsg();
    StringSelection data = new StringSelection(CopyData);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The StringSelection is both the contents and the clipboard owner.
    clipboard.setContents(data, data);
    drawFlag = 1;
    cursor(HAND);    // Hand cursor
  }

  public void cutRows() {
    if (keyBrdEnt > 0) {
      return;
    }
    // With nothing selected the current row is selected, so it is the one cut.
    if (SelCnt < 1) {
      Select[rowPnt] = true;
    }
    cursor(WAIT);
    copyRows();
    // Cutting every row leaves one row of defaults.
    if (CopyCnt == rowNum) {
      for (int zR = 0; zR < rowNum; zR++) {
        ClearRow(zR);
      }
      rowPnt = 0;
      rowNum = 1;
    } else {
      // Pack the unselected rows up over the cut ones
      int zN = 0;
      // Compaction: zT is the first row freed, zS counts cut rows since the last move, zN counts
      // kept rows. Each kept row after the first cut moves up to zT, and jump targets are lowered
      // once per run of cut rows.
      int zT = -1;
      int zS = 0;
      for (int zR = 0; zR < rowNum; zR++) {
        if (Select[zR]) {
          ClearRow(zR);
          if (zT < 0) {
            zT = zR;
          }
          zS++;
        } else {
          zN++;
          // E.g. rows 0-4 with 1 and 2 cut: row 3 moves to 1 and targets above 1 drop by 2, then
          // row 4 moves to 2, and rowNum becomes 3.
          if (zR > zT && zT >= 0) {
            copyRowFT(zR, zT);
            if (zS > 0) {
              checkGotoCmdDel(zT, zS);
            }
            zT++;
            zS = 0;
            ClearRow(zR);
          }
        }
      }
      // The new row count is the number of kept rows.
      rowNum = zN;
      if (rowPnt >= rowNum) {
        rowPnt = rowNum - 1;
      }
    }
    ClearSelect();
    sendRowData(rowPnt, rowPnt, 1);
    msgTx = "";
    if (CopyCnt > 1) {
      msgTx = "s";
    }
    msgTx = str(CopyCnt) + " row" + msgTx + " copied and cut";
    drawFlag = 1;
    cursor(ARROW);
  }

  /**
   * Moves up one row and sends it; ignored during text entry.
   */
  public void decRowPnt() {
    if (keyBrdEnt > 0) {
      return;
    }
    if (rowPnt > 0) {
      rowPnt--;
      sendRowData(rowPnt, rowPnt, 1);
      drawFlag = 1;
    }
  }

  public void deleteRows() {
    if (keyBrdEnt > 0) {
      return;
    }
    cursor(WAIT);
    // A single row cannot be removed, only reset to defaults.
    if (rowNum == 1) {
      ClearRow(rowPnt);
    } else if (SelCnt > 0) {
      // Some rows selected: each selected row is removed by moving the rows below it up one.
      if (SelCnt != rowNum) {
        int zNum = rowNum;
        int zS = 0;
        // After a removal the same index is tested again, since it now holds the next row.
        while (zS < rowNum) {
          if (Select[zS]) {
            // Shift the rows below up over the deleted one and test the same index again
            moveRowBlockFT(zS + 1, zS, zNum - zS - 1);
            // The flags move up with the rows, so the flag now at zS belongs to the row that moved
            // there.
            moveSelArrayUp();
            zNum--;
            rowNum--;
            // Targets at or after the removed row drop by one.
            checkGotoCmdDel(zS - 1, 1);
            continue;
          }
          zS++;
        }
        if (rowPnt >= rowNum) {
          rowPnt = rowNum - 1;
        }
      } else {
        // Every row selected: the whole table is cleared, which also sends "MC.".
        ClearSelect();
        ClearArray(1);
      }
    } else if (rowPnt == rowNum - 1) {
      // The last row is cleared and dropped, and the current row moves up unless it is row 0.
      ClearRow(rowPnt);
      if (rowPnt > 0) {
        rowPnt--;
        rowNum--;
        checkGotoCmdDel(rowPnt, 1);
      }
    } else {
      // A middle row is removed by moving the rows after it up one and clearing the freed last
      // row.
      moveRowBlockFT(rowPnt + 1, rowPnt, rowNum - rowPnt - 1);
      checkGotoCmdDel(rowPnt, 1);
      if (rowNum > 1) {
        rowNum--;
      }
    }
    ClearSelect();
    drawFlag = 1;
    if (servoON > 0) {
      sendRowData(rowPnt, rowPnt, 1);
    }
  }

/**
 * Starts text entry on the hovered row after two clicks, or with Shift saves (right) or restores
 * (left) its text.
 */
public void enterKeyboardMode()
  {
    if (rowMY < 0) {return;}
    // Rows with a code above CmdBlank cannot be edited; blank separator rows can.
    if (ArrayVal[rowMY*rowWidth] > CmdBlank) {return;}       // Command lines exempt
    
    // Shift+right copies the row text to TempTx, Shift+left writes TempTx back, also into an edit
    // already open on that row.
    if (keySHIFT)
    { if (mB == LEFT)
      { Text[rowMY] = TempTx;     // Restore array row text
        drawFlag = 1;
        if (keyBrdEnt > 0 && keyBrdRow == rowMY) 
          { keyBrdLft = TempTx; keyBrdRht = ""; }    // Restore text while this row is being edited
      }
      if (mB == RIGHT)
      { TempTx  = Text[rowMY]; }          // Save array row text
      mDwn = 0;
      return;
    }
    
    
    // Clicks during an open edit are ignored.
    if (keyBrdEnt > 0)     // An entry is currently being edited. Bounce this click.
      { return;}
    
   
    // In split mode text cells in the bottom window are not editable.
    if (ListMode == 1 && mY > 298) {return;}       // Prevent mouseClick trying to edit Parameters

    
    if (keyBrdEnt == 0)    // This is the first click on the line.
    {
      // First click: mark it and shorten the repeat wait to 200 ms, so holding the press opens the
      // editor through mouseRepeat, which calls this method again.
      keyBrdEnt = -1;      // Set single click flag
      mTO = 20;          // Wait for the next click this long
      return;
    }
    else                   // This is the second click.   Show entry box for editing. 
    {
      // Second click (keyBrdEnt -1): the editor opens with the caret at the end of the row text.
      keyBrdRow = rowMY;
      keyBrdLft = Text[keyBrdRow];
      keyBrdRht = "";
      keyEnt = false;
      // Frames the editor stays open without a keystroke.
      keyBrdEnt = 2000;  // Start entry mode.
      cursor = 50;
      TempTx = Text[keyBrdRow];          // Backup array row text.
    }
    mDwn = 0;
    drawFlag = 1;
  }     // END enterKeyboardMode()

@Override
public void exit()
{
  // "!" is sent before quitting; the 20 ms wait gives the port time to send it.
  usbPortWrite("!");
  delay(20); 
  super.exit();
}     // End exit()

/**
 * Text shown for an AddPnt row: the pointer slot and the row it is set to.
 */
public String getAddPntText(int zP, int zL)
  { String zTxt = "";
    zTxt = "pointer["+str(zP)+"] is set to line "+str(zL);
    return zTxt;
  }     // End getAddPntText();

public void getCOMPort()
{
  // resetFlags runs before the port changes, so servo power, dither and saw are all off on any
  // reconnect.
  resetFlags();
  // An already open port is closed first so the same port can be reopened.
  if (comFlag > 0)
    { usbPort.stop();
      comFlag = 0;
      msgCOM = "----";
      delay(100);
    }
  comListLength = Serial.list().length;
  if (comListLength > 0)
    { comPnt ++;
      // Each call moves to the next port in the list, starting at index 1 on the first call; e.g.
      // with three ports the calls use 1, 2, 0, 1... and with one port always 0.
      if (comPnt >= comListLength) {comPnt = 0;}
      comName = Serial.list()[comPnt];
      println(comName);
      try
        { usbPort = new Serial(this, comName, 115200);
          // Makes the library call serialEvent once per LF-terminated line.
          usbPort.bufferUntil(LF);
          comCnt = 100;
          comFlag = 1;
          msgCOM = comName;
          // The startup request is repeated only while the four home values have not all arrived.
          if (!HomeData) {Once = 100;}
        }
      catch(Exception me)
        { comFlag = 0;
          msgCOM = "-Error-";
        }
    }
    else
    { comFlag = 0;
      msgCOM = "-NA-";
    }
}     // end getCOMPort()

/**
 * Text for ClapRnd: the lower and upper clap counts.
 */
public String getClapRndText(int zL, int zU)
  { String zLine = "random clap..."+str(zL)+" - "+str(zU)+" times";
    return zLine;
  }     // End getClapRndText()
 
/**
 * "1 clap", "2 claps" and so on.
 */
public String getClapText(int zD)
  { String zTime = "";
    if (zD > 1) { zTime = "s"; }
    zTime = str(zD)+" clap"+zTime;
    return zTime;
  }     // End getClapText()
 
/**
 * Values below 100 are shown in milliseconds (×10), others in seconds (÷100); e.g. 10 gives "pause
 * for 100 ms" and 250 gives "pause for 2.5 sec".
 */
public String getDelayText(int zD)
  { String zTime = "pause for ";
    if (zD < 100)
    { zD = zD*10;
      zTime += str(zD)+" ms";
    }
    else
    { zTime += str(zD/100.0f)+" sec";
    }
    return zTime;
  }     // End getDelayText()

/**
 * Same units as getDelayText, applied to each bound, e.g. 10 and 150 give "rnd pause 100 ms - 1.5
 * sec".
 */
public String getDelRndText(int zL, int zU)
  { String zTime = "rnd pause ";
    if (zL < 100)
    { zL = zL*10;
      zTime += str(zL)+" ms";
    }
    else
    { zTime += str(zL/100.0f)+" sec";
    }
    zTime += " - ";
    if (zU < 100)
    { zU = zU*10;
      zTime += str(zU)+" ms";
    }
    else
    { zTime += str(zU/100.0f)+" sec";
    }
    return zTime;
  }     // End getDelRndText()

/**
 * Counts below 2 read as "once".
 */
public String getForText(int zD)
  { String zTxt = "";
    if (zD < 2)
      { zTxt = "do the following once";}
    else
      { zTxt = "do the following "+str(zD)+" times";}
    return zTxt;
  }     // End getForText()

/**
 * Text for ForRnd: the lower and upper repeat counts.
 */
public String getForRndText(int zL, int zU)
  { String zLine = "random For..."+str(zL)+" - "+str(zU)+" times";
    return zLine;
  }     // End getForRndText()

/**
 * Returns the clipboard contents in the given flavour, or null when the clipboard is empty, holds
 * another flavour or the transfer fails.
 */
public Object getFromClipboard (DataFlavor flavor)
{
  Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  Transferable contents = clipboard.getContents(null);
  Object object = null;
  if (contents != null && contents.isDataFlavorSupported(flavor))
    {
      try
        {
          object = contents.getTransferData(flavor);
          println("Clipboard.getFromClipboard() >> Object transferred from clipboard.");
        }
      catch (UnsupportedFlavorException e1)
        {
          // Unsupported flavor
          println("Clipboard.getFromClipboard() >> Unsupported flavor: " + e1);
        }
      catch (IOException e2)
        {
          // Data is no longer available in the requested flavor.
          println("Clipboard.getFromClipboard() >> Unavailable data: " + e2);
        }
    }
  return object;
}     // End getFromClipboard()

/**
 * Text for a Gosub row with its target row.
 */
public String getGosubText(int zD)
  { String zLine = "go to subroutine at line "+str(zD);
    return zLine;
  }     // End getGosubText()
 
/**
 * Text for a Goto row with its target row.
 */
public String getGotoText(int zD)
  { String zLine = "go to line "+str(zD)+" next";
    return zLine;
  }     // End getGotoText()
 
/**
 * Text for GsbRnd: the range of AddPnt slots it picks from.
 */
public String getGsbRndText(int zL, int zU)
  { String zLine = "gosub via random Pnt["+str(zL)+" - "+str(zU)+"]";
    return zLine;
  }     // End getGsbRndText()
 
/**
 * Text for GtoRnd: the range of AddPnt slots it picks from.
 */
public String getGtoRndText(int zL, int zU)
  { String zLine = "goto via random Pnt["+str(zL)+" - "+str(zU)+"]";
    return zLine;
  }     // End getGtoRndText()
 
/**
 * Fills row zR with the nearest servo row at or above it, so a new row starts at the last
 * programmed position; with no servo row above, defaults are used.
 */
public void getNewRowVals(int zR)
  { int zS = zR;
    // Scans upward from zR until a row with a first value below CmdBlank is found; zS ends at -1
    // if none.
    for (zS = zR; zS >= 0; zS--)
      { int zPnt =  zS*rowWidth;
        if (ArrayVal[zPnt] < CmdBlank) {break;}
      }
    if (zS >= 0)
      {copyRowFT(zS,zR); Text[zR] = "";}
    else
      { ClearRow(zR);}
      
  }     // End getNewRowVals

/**
 * Fixed text for a Next row.
 */
public String getNextText()
  { String zTxt = "repeat the For...Next loop";
    return zTxt;
  }     // End getNextText()
 
/**
 * Values below 10 show "0"; 10-99 are in milliseconds (×10), e.g. 50 gives "500 ms"; 100 and above
 * in seconds.
 */
public String getPauseText(int zD)
  { String zTime = "inter-move pause = ";
    if (zD < 10)
    { zTime += "0";
    }
    else if (zD < 100)
    { zD = zD*10;
      zTime += str(zD)+" ms";
    }
    else
    { zTime += str(zD/100.0f)+" sec";
    }
    return zTime;
  }     // End getPauseText()

/**
 * Fixed text for a Return row.
 */
public String getReturnText()
  { String zTxt = "return Gosub line + 1";
    return zTxt;
  }     // End getReturnText()

/**
 * Text for SpdRnd: the speed percentage range.
 */
public String getSpdRndText(int zL, int zU)
  { String zLine = "random "+str(zL)+" - "+str(zU)+"% speed";
    return zLine;
  }     // End getSpdRndText()
 
/**
 * Text for Speed: the percentage.
 */
public String getSpeedText(int zD)
  { String zTime = str(zD)+"% of default speed";
    return zTime;
  }     // End getSpeedText()

/**
 * Formats one value as padded text, returns spaces once Blank is set and, for a negative value,
 * "Cmd" in red text.
 */
public String getStrArrayVal(int zPnt)
  { String zS = "";
    if (Blank)   // Blank the remaining values
      { zS = "      ";
        return zS;
      }
    int zV = ArrayVal[zPnt];
    if (zV < 0) 
    { zS = "Cmd";
      TR = 255; 
      TB = 0;
      if (ArrayVal[zPnt+1] == 0)
        { Blank = true;
          zS = "   ";
        }
      return zS;
    }
    zS = str(zV);
    if (zV < 100) {zS = "  "+zS;}  // Just pad
    if (zV < 10) {zS = "  "+zS;}
    return zS;
  }     // end getStrArrayVal(n)

public void getTextFromClipboard()
{
  // Null means no text on the clipboard; the table is left unchanged.
  String text = (String) getFromClipboard(DataFlavor.stringFlavor);
  if (text == null)
    { msgTx = "Clipboard is empty!";
      drawTxMsg();
      return;
    }
  msgTx = "Reading Clipboard data";
  drawTxMsg();
  text = trim(text);
  boolean zESC = false;
  // Only text containing "playMemLoad" is read; any other text leaves the table alone.
  if (text.indexOf("playMemLoad") >= 0)
  // This is what we are looking for!
    { cursor(WAIT);
      int zRow = 0;     
      int zNum = 0;
      // Without Shift the table is cleared first (also sending "MC."); with Shift the rows are
      // appended after the last one.
      if (!keySHIFT) 
        { ClearArray(1);}
      else
        { zRow = rowNum; zNum = rowNum; }   
      String zLft = ""; 
      int zEOL = 0;
      // Stops at the last "playMemLoad(", at a line without ";", or when the table is full.
      while (text.indexOf("playMemLoad(") >= 0 && !zESC && zRow < rowDepth)
      { text = text.substring(text.indexOf("playMemLoad("), text.length()); 
        zEOL = text.indexOf(";"); 
        if (zEOL < 0) {break;}      
        // Each row runs from just after "playMemLoad(" (12 characters) to the line feed, or to the
        // end of the text for the last row.
        zEOL = text.indexOf(LF);
        if (zEOL < 0) 
        { zLft = text.substring(12);  zESC = true; }   // Last row
        else
        { zLft = text.substring(12, zEOL); }
        println(zLft);
        // The handled line is removed, so the next search starts after it.
        text = text.substring(zEOL + 1, text.length());   // Trim remainder for next loop
        // Get Array values until no closing bracket is left
        int zP = zRow*rowWidth;
        zNum ++;
        int zS = 0;     // Motor number
        boolean zCmd = false;
        // Values are split on commas; the last one ends at ")" and the text after "//" becomes the
        // row text.
        do
          { zEOL = zLft.indexOf(",");
            if (zEOL >= 0) 
            { ArrayVal[zP] = parseInt(trim(zLft.substring(0,zEOL)));   // Will trim white space from both ends of string. 
              zLft = zLft.substring(zEOL+1);
            }
            else 
            { zEOL = zLft.indexOf(")"); 
              if (zEOL < 0) {break;}
              ArrayVal[zP] = parseInt(trim(zLft.substring(0,zEOL)));  
              zLft = zLft.substring(zEOL+1);
              zEOL = zLft.indexOf("//"); 
              if (zEOL >= 0) 
                { Text[zRow] = trim(zLft.substring(zEOL+2));   }
            }
            // A first value of 5000 or more marks a command, whose values stay as written; servo
            // values get their home value added back, undoing copyToClipboard, e.g. 20 with Home0
            // 1500 gives 1520.
            if (zS == 0)
            { if (ArrayVal[zP] >= CmdBlank) { println("Cmd"); zCmd = true;}      // a command
              else {ArrayVal[zP] = ArrayVal[zP] + Home0;}     
            }
            else if (zS == 1)
            { if (!zCmd) {ArrayVal[zP] = ArrayVal[zP] + Home1;}} 
            else if (zS == 2)
            { if (!zCmd) {ArrayVal[zP] = ArrayVal[zP] + Home2;}}
            else if (zS == 3)
            { if (!zCmd) {ArrayVal[zP] = ArrayVal[zP] + Home3;}}
            zS ++;
            zP ++;
          }
          while (true);
       zRow ++;
       // Ends the loop when nothing follows the line just read.
       if (zEOL+1 >= text.length()) {break;}
      }     // End while
    rowPnt = 0;
    rowNum = zNum;
    // Servo power is marked off, so the loaded rows are not sent until power is switched on again.
    servoON = 0;
    if (keySHIFT) {rowPnt = rowNum - 1;}
    cursor(ARROW);
    }     // End if File contains playMemLoad
  else
  { msgTx = "Clipboard data is invalid";
    drawTxMsg();
  }
  drawFlag = 1;
}     // End getTextFromClipboard()

/**
 * Jumps to row 0 and sends it; ignored during text entry.
 */
public void goto1stRow()
{
  if (keyBrdEnt > 0) {return;}
  rowPnt = 0;
  sendRowData(rowPnt, rowPnt, 1);
  drawFlag = 1;
}     // End goto1stRow()

/**
 * Jumps to the last row and sends it; ignored during text entry.
 */
public void gotoLastRow()
{
  if (keyBrdEnt > 0) {return;}
  rowPnt = rowNum-1;
  sendRowData(rowPnt, rowPnt, 1);
  drawFlag = 1;
}     // End gotoLastRow()

/**
 * Moves down one row and sends it; ignored during text entry.
 */
public void incRowPnt()
{
  if (keyBrdEnt > 0) {return;}
  if (rowPnt < rowNum - 1)
  { rowPnt ++;
    sendRowData(rowPnt, rowPnt, 1);
    drawFlag = 1;
  }
}     // End incRowPnt()

/**
 * The insert methods all add a row with newRow (after the current row with a left click, at it
 * otherwise) and overwrite it with a command and its default arguments.
 */
public void  insertAddPnt()
  {
    if (keyBrdEnt > 0) {return;}
    // Checked here as well as in newRow so a full table is not changed.
    if (rowNum == rowDepth) {return;}
    
    // newRow leaves rowPnt on the inserted row in both click cases, so the writes below land
    // there.
    newRow();
    int zPnt =  rowPnt*rowWidth;  
    ArrayVal[zPnt] = 5009;
    ArrayVal[zPnt+1] = 0;
    ArrayVal[zPnt+2] = 0;
    ArrayVal[zPnt+3] = 0;
    Text[rowPnt] = "";
    drawFlag = 1;
  }     // End insertAddPnt()

public void insertBlank()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();   
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5000;
  // The new separator takes the last style chosen.
  ArrayVal[zPnt+1] = BlankStyle;
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertBlank()

public void insertClap()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5002;
  ArrayVal[zPnt+1] = 1;
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertClap()

public void insertDelay()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5001;
  // 10 displays as 100 ms in getDelayText.
  ArrayVal[zPnt+1] = 10;   // 100 ms
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertDelay()

public void insertFor()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5007;
  ArrayVal[zPnt+1] = 1;
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertFor()

public void insertGosub()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5005;
  // The Gosub target starts at the next row, or at itself when the command is the last row.
  if (rowPnt < rowNum-1)
    { ArrayVal[zPnt+1] = rowPnt+1; }
  else
    { ArrayVal[zPnt+1] = rowPnt; }
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertGosub()

public void insertGoto()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5004;
  // The Goto target starts at the next row, or at itself when the command is the last row.
  if (rowPnt < rowNum-1)
    { ArrayVal[zPnt+1] = rowPnt+1; }
  else
    { ArrayVal[zPnt+1] = rowPnt; }
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertGoto()

public void insertGsbRnd()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;
  ArrayVal[zPnt] = 5010;
  ArrayVal[zPnt+1] = 0;
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertGsbRnd()

public void insertGtoRnd()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;
  ArrayVal[zPnt] = 5011;
  ArrayVal[zPnt+1] = 0;
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertGtoRnd()

public void insertSpeed()
{
  if (keyBrdEnt > 0) {return;}
  if (rowNum == rowDepth) {return;}
  
  newRow();
  int zPnt =  rowPnt*rowWidth;  
  ArrayVal[zPnt] = 5003;
  // 100 displays as "100% of default speed".
  ArrayVal[zPnt+1] = 100;   // 100% 
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertSpeed()

/**
 * Edits the text split at the caret into keyBrdLft (left of it) and keyBrdRht (right of it) and
 * writes the joined text into the row after each key.
 */
public void keyBoardIp()
{
  // Any key, even a modifier, restarts the 2000-frame timeout.
  keyBrdEnt = 2000;
  drawFlag = 1;
  anyStr = str(key);
  // Pressing a modifier (Shift, Ctrl or Alt) alone changes nothing.
  if (keyCode == ALT) {return;}
  // Modifier keys alone change nothing.
  if (keyCode == CONTROL) {return;}
  if (keyCode == SHIFT) {return;}
  boolean zCoded = false;
  int zL = keyBrdLft.length();
  int zR = keyBrdRht.length();
  if (key == CODED)
  { zCoded = true;
    switch(keyCode) 
    {
    case LEFT:
      // Left moves the last character of the left part to the front of the right part.
      if (zL > 0) { keyBrdRht = keyBrdLft.substring(zL-1) + keyBrdRht;   keyBrdLft = keyBrdLft.substring(0,zL-1); }
      break;
    case RIGHT:
      // Right moves the first character of the right part to the end of the left part.
      if (zR > 0) { keyBrdLft += keyBrdRht.substring(0,1);  keyBrdRht = keyBrdRht.substring(1); }
      break;
    case UP:
      keyBoardPrevious(); 
      return;
    case DOWN:
      keyBoardNext(); 
      return;
    } 
  }
  if (!zCoded)
  { switch(key)
      {
      case ENTER:
        keyBoardNext();
        return;  
      case RETURN:
        keyBoardNext();
        return;
      case BACKSPACE:
        // Backspace removes the character left of the caret, Delete the one right of it.
        if (zL > 0) 
        {if (zL == 1) {keyBrdLft = "";} else {keyBrdLft = keyBrdLft.substring(0, zL-1);} }        
        break; 
      case DELETE:
        if (zR > 0) { keyBrdRht = keyBrdRht.substring(1); }
        break; 
      // 255 is what keyPressed turns ESC into: the row text is restored and editing ends.
      case '\u00ff':
        Text[keyBrdRow] = TempTx;    // Restore original text 
        keyBrdEnt = 0;
        break;
      default:
        // Typing stops once the left part is 180 pixels wide, the width of the edit box.
        if (textWidth(keyBrdLft) < 180) {keyBrdLft += anyStr;} 
      }     // End Switch(key)
    // After ESC the backup is dropped and the restored text is not overwritten.
    if (keyBrdEnt == 0) {TempTx = ""; return;}
  }
  Text[keyBrdRow] = keyBrdLft + keyBrdRht;  
}     // End keyBoardIp()
 
/**
 * Moves the editor to the next row whose code is not above CmdBlank and moves rowPnt by the same
 * count so the box stays in view; past the last row editing ends.
 */
public void keyBoardNext()
{
  int zN = 0;
  do
  { keyBrdRow ++;
    zN ++;
    // Reaching rowNum ends the search with no row to edit.
    if (keyBrdRow == rowNum) {zN = 0; break;} 
  }
  while (ArrayVal[keyBrdRow*rowWidth] > CmdBlank);
  if (zN < 1) {TempTx = ""; keyBrdEnt = 0; return;}
  // rowPnt follows keyBrdRow by the same step, keeping their distance and so the box's screen
  // position.
  rowPnt += zN;
  if (rowPnt >= rowNum) {rowPnt = rowNum - 1;}
  sendRowData(rowPnt, rowPnt, 1);
  drawFlag = 1;
  keyBrdLft = Text[keyBrdRow];
  keyBrdRht = "";
  keyEnt = false;
  keyBrdEnt = 2000;
  cursor = 50;
  TempTx = Text[keyBrdRow];
}     // End keyBoardNext()

/**
 * Mirror of keyBoardNext upward; before row 0 editing ends.
 */
public void keyBoardPrevious()
{
  int zN = 0;
  do
  { keyBrdRow --;
    zN ++;
    if (keyBrdRow < 0) {zN = 0; break;} 
  }
  while (ArrayVal[keyBrdRow*rowWidth] > CmdBlank);
  if (zN < 1) {TempTx = ""; keyBrdEnt = 0; return;}
  rowPnt -= zN;
  if (rowPnt < 0) {rowPnt = 0;}
  sendRowData(rowPnt, rowPnt, 1);
  drawFlag = 1;
  keyBrdLft = Text[keyBrdRow];
  keyBrdRht = "";
  keyEnt = false;
  keyBrdEnt = 2000;
  cursor = 50;
  TempTx = Text[keyBrdRow];
}     // End keyBoardPrevious()

/**
 * Shift-click on a value: left pastes from Temp, right copies into Temp, one value per click or
 * the whole row with its text once the press repeats.
 */
public void keyShiftCP(int zS) {
   int zPnt = rowMY*rowWidth;
   // Left writes Temp into the row; right reads the row into Temp.
   if (mB == LEFT) {
    if (mR == 0) ArrayVal[zPnt+zS] = Temp[zS];
    else {
     ArrayVal[zPnt] =  Temp[0];
     ArrayVal[zPnt+1] = Temp[1];
     ArrayVal[zPnt+2] = Temp[2];
     ArrayVal[zPnt+3] = Temp[3];
     Text[rowMY] = TempTx;
     mR=mDwn=0;
     cursor(WAIT);
    }
    // A paste into the current row is sent at once.
    if (rowMY == rowPnt) sendRowData(rowPnt,rowPnt,1);
   }
   if (mB == RIGHT) {
    // A held right press stores all four values and the text, then ends the repeat.
    if (mR == 0) Temp[zS] = ArrayVal[zPnt+zS];
    else {
     Temp[0] = ArrayVal[zPnt];
     Temp[1] = ArrayVal[zPnt+1];
     Temp[2] = ArrayVal[zPnt+2];
     Temp[3] = ArrayVal[zPnt+3];
     TempTx =  Text[rowMY];
     mR=mDwn=0;
     cursor(WAIT);
    }
   }
   drawFlag = 1;
}

/**
 * Maps the mouse height over the 433-pixel bar to a row and moves rowPnt there, keeping the offset
 * found at the start of the drag.
 */
public void listSlider() {
  if (keyBrdEnt > 0) return;
  // E.g. 100 rows and mY 306 give (306-90)*100/433 = 49.
  int zRP = (mY-90)*(rowNum)/433;
  // On the first call the offset between that row and rowPnt is stored, so the drag moves relative
  // to the current row instead of jumping.
  if (!listSldr) listSldrDwn = (zRP - rowPnt);
  zRP -= listSldrDwn;
  // Keeps the result within the table.
  zRP = constrain(zRP,0,rowNum-1);
  if (zRP != rowPnt) {
   rowPnt = zRP;
   drawFlag = 1;
   sendRowData(rowPnt,rowPnt,1);
  }
  // Marks the scroller as dragged so mouseDragged keeps routing here.
  listSldr = true;
}

public void loadScrn(int zMode) {
  // Mode 0 loads the main screen image used as the background on every repaint.
  if (zMode == 0) img = loadImage("Trainer Scrn 0.png");
  drawFlag = 1;
}

/**
 * Integer linear mapping of x from one range to another; the division truncates and needs in_max
 * != in_min.
 */
public int mapInt(int x, int in_min, int in_max, int out_min, int out_max){return (x-in_min)*(out_max-out_min)/(in_max-in_min)+out_min;}

/**
 * Moves the four servos toward the stored MEM values in steps of 4 with a 4 ms wait per step,
 * blocking until all arrive; e.g. 1500 to 1510 goes 1504, 1508, 1510.
 */
public void MEM_Recall() {
 if (!MEM) return;

 // Sends "RP0." first, then the step commands.
 usbPortWrite("RP0.");
 delay(20);
 
 boolean zMove = true;

 // step each servo towards the stored position until all have arrived
 while (zMove) {
  zMove = false;
  if (servo0Val != MEM0) {
   if (servo0Val > (MEM0+4)) servo0Val -= 4;
   else if (servo0Val < (MEM0-4)) servo0Val += 4;
   else servo0Val = MEM0; 
   msgTx = "SN0.SV"+str(servo0Val)+".";
   usbPortWrite(msgTx);
   zMove = true;
   delay(4);
  }
  if (servo1Val != MEM1) {
   if (servo1Val > (MEM1+4)) servo1Val -= 4;
   else if (servo1Val < (MEM1-4)) servo1Val += 4;
   else servo1Val = MEM1; 
   msgTx = "SN1.SV"+str(servo1Val)+".";
   usbPortWrite(msgTx);
   zMove = true;
   delay(4);
  }
  if (servo2Val != MEM2) {
   if (servo2Val > (MEM2+4)) servo2Val -= 4;
   else if (servo2Val < (MEM2-4)) servo2Val += 4;
   else servo2Val = MEM2; 
   msgTx = "SN2.SV"+str(servo2Val)+".";
   usbPortWrite(msgTx);
   zMove = true;
   delay(4);
  }
  if (servo3Val != MEM3) {
   if (servo3Val > (MEM3+4)) servo3Val -= 4;
   else if (servo3Val < (MEM3-4)) servo3Val += 4;
   else servo3Val = MEM3; 
   msgTx = "SN3.SV"+str(servo3Val)+".";
   usbPortWrite(msgTx);
   zMove = true;
   delay(4);
  }
 }
}

/**
 * Saves the four current servo values and enables MEM_Recall.
 */
public void MEM_Store() {
 MEM0 = servo0Val;
 MEM1 = servo1Val;
 MEM2 = servo2Val;
 MEM3 = servo3Val;
 MEM = true;
 drawFlag = 1;
}

/**
 * Moves zN rows from zF to zT, then clears the rows the block left behind.
 */
public void moveRowBlockFT(int zF, int zT, int zN) {
 copyRowBlockFT(zF,zT,zN);
   // Moving up clears the rows after the new block's end, e.g. 5-8 moved to 3-6 clears 7-8; moving
   // down clears zF..zT-1.
   if (zT < zF) { 
    ClearRowBlockFT((zT)+zN,(zF)+zN-1);
   }
   else ClearRowBlockFT(zF,zT-1);
}
  
/**
 * Shifts every selection flag down one index and clears the last one.
 */
public void moveSelArrayUp() {
 int zT = 0;
 for (int zS = 1;zS < arrayMax;zS++) {
  Select[zT] = Select[zS];
  zT++;
 }
 Select[arrayMax-1] = false;
}

public void moveSelDwn() {
 // Works only with a selection and at least two rows; servo power is marked off, so the moves are
 // not sent.
 if ((SelCnt< 1)||(rowNum < 2)) return;
 servoON = 0;
 cursor(WAIT);
 boolean zS = false;
 // Scans from the bottom and swaps each selected row with an unselected row below it; working
 // bottom-up moves a whole block, e.g. rows 2-3 selected over row 4 become rows 3-4.
 for (int zR=rowNum-2;zR>=0;zR--) {
  if ((Select[zR])&&(!Select[zR+1])) {
   int zF = zR*rowWidth;
   int zT = (zR+1)*rowWidth;
   for (int zP=0;zP<rowWidth;zP++) {
    int zV = ArrayVal[zT+zP];
    ArrayVal[zT+zP] = ArrayVal[zF+zP];
    ArrayVal[zF+zP] = zV;
   }
   String zTxt = Text[zR];
   Text[zR] = Text[zR+1];
   Text[zR+1] = zTxt;
   Select[zR+1] = true;
   Select[zR] = false;
   zS = true;
  }
 }  
 // The current row follows the block down one step if anything moved.
 if (zS) {
   if (rowPnt < rowNum-1) rowPnt++;
 }
 drawFlag = 1;
 cursor(ARROW);
}

/**
 * Mirror of moveSelDwn: scans from the top and swaps each selected row with an unselected row
 * above it, then moves the current row up one.
 */
public void moveSelUp() {
 if ((SelCnt< 1)||(rowNum < 2)) return;
 servoON = 0;
 cursor(WAIT);
 boolean zS = false;
 for (int zR=1;zR<rowNum;zR++) {
  if ((Select[zR])&&(!Select[zR-1])) {
   int zF = zR*rowWidth;
   int zT = (zR-1)*rowWidth;
   for (int zP=0;zP<rowWidth;zP++) {
    int zV = ArrayVal[zT+zP];
    ArrayVal[zT+zP] = ArrayVal[zF+zP];
    ArrayVal[zF+zP] = zV;
   }
   String zTxt = Text[zR];
   Text[zR] = Text[zR-1];
   Text[zR-1] = zTxt;
   Select[zR-1] = true;
   Select[zR] = false;
   zS = true;
  }
 }  
 if (zS) {
   if (rowPnt > 0) rowPnt--;
 }
 drawFlag = 1;
 cursor(ARROW);
}


/**
 * Inserts a row: a non-left click inserts at rowPnt, a left click after it and moves rowPnt onto
 * it. The new row copies the nearest servo row, and jump targets at or past it are raised by one.
 */
public void newRow() {
  if (keyBrdEnt > 0) return;
  if (rowNum == rowDepth) return;
  // Non-left click: rows rowPnt.. move down one, so row rowPnt holds a duplicate of itself.
  if (mB != LEFT) {
   for(int zR=rowNum;zR > rowPnt;zR--) {
     Text[zR] = Text[zR-1];         // move text arrays
     int zT = zR*rowWidth;
     int zF = (zR-1)*rowWidth;
     for(int zP=0;zP < rowWidth;zP++) 
      ArrayVal[zT+zP] = ArrayVal[zF+zP];   // move entire block of data by row
   } 
   // If the duplicated row is a command, it is replaced by the nearest servo row above it.
   if (ArrayVal[rowPnt*rowWidth] >= CmdBlank) {
    getNewRowVals(rowPnt);
   }
   else Text[rowPnt] = ""; 
   rowNum++;
   checkGotoCmdIns(rowPnt,1);
  }
  
  else {
   // At the last row nothing needs moving, since the row after it is free.
   if (rowPnt != rowNum-1) {
   for(int zR=rowNum;zR > rowPnt;zR--) {
     Text[zR] = Text[zR-1];         // move text arrays
     int zT = zR*rowWidth;
     int zF = (zR-1)*rowWidth;
     for(int zP=0;zP < rowWidth;zP++) 
      ArrayVal[zT+zP] = ArrayVal[zF+zP];   // move entire block of data by row
   } 
   }
   // A servo row is copied into the new row below it with empty text; a command row is not copied,
   // and the new row takes the nearest servo row instead.
   if (ArrayVal[rowPnt*rowWidth] < CmdBlank) {
    int zT = (rowPnt+1)*rowWidth;
    int zF = rowPnt*rowWidth;
    for(int zP=0;zP < rowWidth;zP++) 
     ArrayVal[zT+zP] = ArrayVal[zF+zP];   // move entire block of data by row
    Text[rowPnt+1] = ""; 
   }
   else {
    getNewRowVals(rowPnt+1);
   }
   rowNum++;
   rowPnt++; 
   // Called after rowPnt moved, so targets pointing at or past the new row go up by one.
   checkGotoCmdIns(rowPnt,1);
  } 
 drawFlag = 1;
}

/**
 * Returns the value as plain decimal text with no padding.
 */
public String Num3Dig(int zV) {
  String zNum = "";
  zNum += (str(zV));
 return zNum;
}

/**
 * Pastes CopyMem: over the first block of selected rows when some are selected, over the whole
 * table when all are, otherwise after the current row.
 */
public void pasteRows() {
  if (keyBrdEnt > 0) return;
  // Servo power is marked off, so pasted rows are not sent.
  servoON = 0;
  msgTx = "No copied data";
  drawFlag = 1;
  // The "No copied data" message stays when nothing was copied.
  if (CopyCnt < 1) return;
  cursor(WAIT);

  int zF = -1;
  int zR = 0;
  int zS = 0;
  int zT = -1;

  if (SelCnt > 0) {

    // Finds the first block of selected rows: zF its first row, zS its size and zT the first
    // unselected row after it (-1 if the block reaches the end).
    if (SelCnt != rowNum) {
    // first calc from and to range to determine number of rows moved

    for (zR=0;zR<rowNum;zR++)
    {
     if (Select[zR]) 
     {
      zS++;
      if (zF < 0) zF = zR;
     }
     
     else if (zF >= 0) {
                          if (zT < 0)  {
                            zT = zR;
                            break;
                          }
                        }
    }

   // -- MOVE CODE ---------------------------------------

    if (zT >= 0) {  // block found to move
      if (zS > CopyCnt) { // delete count
        // More rows selected than copied: the rows after the block move up to end right after the
        // pasted rows.
        moveRowBlockFT(zT,zF+CopyCnt,rowNum-zT);
      }
      else if (zS < CopyCnt) { // make room count
        // Fewer rows selected than copied: the rows after the block move down to make room.
        moveRowBlockFT(zT,zT+CopyCnt-zS,rowNum-zT);
      }
    }
   zT = CopyCnt;
   if (zT+zF >= rowDepth) zT = rowDepth - zF - 1;
   // The copied rows are written starting at the block's first row.
   copyCopyTo(zF); // copy the copied rows to the selection start
   // Targets are shifted by the difference between copied and replaced rows.
   if (zS > CopyCnt) checkGotoCmdDel(zF+zS-1,zS-CopyCnt);
   if (zS < CopyCnt) checkGotoCmdIns(zF+zS,CopyCnt-zS);

   rowNum = rowNum-zS+CopyCnt;
   if (rowNum > rowDepth) rowNum = rowDepth;
  //-------------------------------------------------------
   
  } /// end if (SelCnt != rowNum)
   else {
    // All rows selected: the table becomes exactly the copied rows.
    ClearRowBlockFT(0,rowNum-1);
    copyCopyTo(0);
    rowPnt = 0;
    rowNum = CopyCnt;
   }
   ClearSelect();
 }

// For no selections - just insert Copy below cursor and adjust
 else {
  // At the last row the copy is appended, trimmed at rowDepth by copyCopyTo.
  if (rowPnt == rowNum-1) {
    copyCopyTo(rowPnt+1);
    rowNum+= CopyCnt;
    if (rowNum > rowDepth) rowNum = rowDepth;
   println("Add to end");
  }
  else {
    // When the copy does not fit below, it overwrites the rows after the current one up to the end
    // of the table.
    if ((rowDepth - rowNum) <= CopyCnt) {
      copyCopyTo(rowPnt+1);
      rowNum = rowDepth;
      println("Too big!");
    }
    else { // did fit - move rows first 
      // E.g. rowNum 10, rowPnt 3, 2 copied rows: rows 4-10 move to 6-12, the copy goes to 4-5,
      // rowNum becomes 12, and targets at or past 4 rise by 2.
      moveRowBlockFT(rowPnt+1,rowPnt+CopyCnt+1,rowNum-rowPnt);
      copyCopyTo(rowPnt+1);
      rowNum+= CopyCnt;
      if (rowNum > rowDepth) rowNum = rowDepth;
      checkGotoCmdIns(rowPnt+1,CopyCnt);
      println("It fits!");
    }
  }
 }
  
  msgTx = "Copied data was pasted";
  // A full table replaces the success message.
  if (rowNum == rowDepth) msgTx = "Memory is consumed!";
  cursor(ARROW);
}

/**
 * Clears the controller list with "MC.", loads the rows to play with "ML" lines (without "MX"),
 * sets the start with "MF<row>." and starts continuous play with "MR."; needs an open port.
 */
public void playConst() {
  if (keyBrdEnt > 0) return;
  int zF=0;
  int zL=rowNum-1;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MC.";
   usbPortWrite(msgTx);

  // With a selection only the first contiguous block of selected rows is loaded and played.
  if (SelCnt > 0) {
    zF = -1;
    for (int zR=0;zR<rowNum;zR++) 
    {
     if (Select[zR])
     {
      if (zF < 0) zF = zR;
      zL = zR;
     }
     else if (zF >= 0) break;
    }
  }
  
  // Rows are sent under their own indexes, so jump targets still match; sendRowData only writes
  // while servos are powered.
  for (int zR=zF;zR<=zL;zR++) sendRowData(zR,zR,0);
  msgTx = "MF"+str(zF)+".";
  usbPortWrite(msgTx);
  msgTx = "MR.";
  usbPortWrite(msgTx);
  playMode = 1;
  msgTx = "Play continuously";
  }
}

/**
 * Same as playConst but ends with "MO." for a single run.
 */
public void playOnce() {
  if (keyBrdEnt > 0) return;
  int zF=0;
  int zL=rowNum-1;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MC.";
   usbPortWrite(msgTx);

  if (SelCnt > 0) {

    zF = -1;
    for (int zR=0;zR<rowNum;zR++) 
    {
     if (Select[zR])
     {
      if (zF < 0)
      {
       zF = zR;
      }
      zL = zR;
     }
      else if (zF >= 0) break;
    }
  }

  for (int zR=zF;zR<=zL;zR++) sendRowData(zR,zR,0);
  msgTx = "MF"+str(zF)+".";
  usbPortWrite(msgTx);
  msgTx = "MO.";
  usbPortWrite(msgTx);
  playMode = 1;
  msgTx = "Play once";
 }
}

/**
 * Sends "MP." when a port is open.
 */
public void PlayPause() {
  if (keyBrdEnt > 0) return;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MP.";
   usbPortWrite(msgTx);
  }
}

/**
 * Sends "MB." when a port is open.
 */
public void playStop() {
  if (keyBrdEnt > 0) return;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MB.";
   usbPortWrite(msgTx);
  }
}


/**
 * Restores the row count and values saved in M0; texts are not restored, and servo power is turned
 * off.
 */
public void recallM0() {
  if (keyBrdEnt > 0) return;
  msgTx = "Data store M0 is empty";
  drawFlag = 1;
  // An empty slot only shows its message.
  if (M0 < 1) return;
   rowNum = M0;
   int zM = rowNum*rowWidth;
   for (int zP=0;zP<zM;zP++) 
    ArrayVal[zP] = Mem0[zP];
    rowPnt = 0;
    setServoOFF();
    ClearSelect();
   msgTx = "Data loaded from M0";
  
}

/**
 * Same as recallM0 for slot M1.
 */
public void recallM1() {
  if (keyBrdEnt > 0) return;
  msgTx = "Data store M1 is empty";
  drawFlag = 1;
  if (M1 < 1) return;
   rowNum = M1;
   int zM = rowNum*rowWidth;
   for (int zP=0;zP<zM;zP++) 
    ArrayVal[zP] = Mem1[zP];
    rowPnt = 0;
    setServoOFF();
    ClearSelect();
   drawFlag = 1;
   msgTx = "Data loaded from M1";
  
}


/**
 * Same as recallM0 for slot M2.
 */
public void recallM2() {
  if (keyBrdEnt > 0) return;
  msgTx = "Data store M2 is empty";
  drawFlag = 1;
  if (M2 < 1) return;
   rowNum = M2;
   int zM = rowNum*rowWidth;
   for (int zP=0;zP<zM;zP++) 
    ArrayVal[zP] = Mem2[zP];
    rowPnt = 0;
    setServoOFF();
    ClearSelect();
   drawFlag = 1;
   msgTx = "Data loaded from M2";
  
}

/**
 * Same as recallM0 for slot M3.
 */
public void recallM3() {
  if (keyBrdEnt > 0) return;
  msgTx = "Data store M3 is empty";
  drawFlag = 1;
  if (M3 < 1) return;
   rowNum = M3;
   int zM = rowNum*rowWidth;
   for (int zP=0;zP<zM;zP++) 
    ArrayVal[zP] = Mem3[zP];
    rowPnt = 0;
    setServoOFF();
    ClearSelect();
   drawFlag = 1;
   msgTx = "Data loaded from M3";
  
}

/**
 * Sends "RP4.RP5." when a port is open.
 */
public void requestData() {
  if (comFlag < 1) return;
  msgTx = "RP4.RP5.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

public void requestServos() {
  if (comFlag < 1) return;
  // Sends "RP3." normally, "SW." with Shift.
  if (!keySHIFT) {
   msgTx = "RP3.";
   usbPortWrite(msgTx);
   drawFlag = 1;
  }
  else {
   msgTx = "SW.";
   usbPortWrite(msgTx);
   drawFlag = 1;
  }

}

/**
 * Resets servo state: power off, dither and saw off, servo values and limits to their startup
 * values; used by setup, getCOMPort and sendRESET.
 */
public void resetFlags() {
angleMode = 1;
comCnt = 0;
dither0 = 0;
dither1 = 0;
dither2 = 0;
dither3 = 0;
drawFlag = 1;
msgCh = "---";
mTO = 0;
period = 100;
period2 = period / 2;
phase = 0;
servoMin = 500;
servoMax = 2600;
// Width of the servo range, 2600 - 500 = 2100.
servoMMD = servoMax - servoMin;
servoON = 0;
servoSwp = 0;
servo0Val = 1500;
servo1Val = 1500;
servo2Val = 1900;
servo3Val = 1300;
servo0LL = servoMin;
servo0UL = servoMax;
servo1LL = servoMin;
servo1UL = servoMax;
servo2LL = servoMin;
servo2UL = servoMax;
servo3LL = servoMin;
servo3UL = servoMax;
saw0 = 0;
saw1 = 0;
saw2 = 0;
saw3 = 0;
timeCnt = 0;
}

/**
 * Sends a string as-is and shows it as the last sent message.
 */
public void sendButton(String zS) {
  msgTx = zS;
  usbPortWrite(msgTx);
  drawFlag = 1;
}

public void sendHomeCmd() {
  // -80 delays the next dither step by 100 ticks (1 s), and saws stop at once, so the move is not
  // mixed with oscillation.
  ditherCnt = -80;
  saw0 = 0;
  saw1 = 0;
  saw2 = 0;
  saw3 = 0;
  msgTx = "HM.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

/**
 * Local state is reset first, then "!" goes to the controller.
 */
public void sendRESET() {
 keyBrdEnt = 0;
 resetFlags();
 drawFlag = 1;
 msgTx = "!";
 usbPortWrite(msgTx);
}

/**
 * Like sendHomeCmd but sends "RM.".
 */
public void sendRPosCmd() {
  ditherCnt = -80;
  saw0 = 0;
  saw1 = 0;
  saw2 = 0;
  saw3 = 0;
  msgTx = "RM.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

/**
 * Builds "ML<zA>." plus the four values of row zR, each followed by a comma, and adds "MX<zA>."
 * when zEx is 1; it is sent only with a port open and servos powered.
 */
public void sendRowData(int zR, int zA,int zEx) {
  msgTx = "ML"+str(zA)+".";
  int zP = zR*rowWidth;
  // servo positions are sent relative to home, command rows (>= 5000) as they are
  if (ArrayVal[zP] < CmdBlank) {
   // Servo rows also update servo0Val-servo3Val, which dither, saw and MEM use as the base
   // position, and are sent as offsets from home; e.g. 1520,1400,1300,1200 with homes
   // 1500,1500,1200,1300 at address 3 gives "ML3.20,-100,100,-100,".
   servo0Val = ArrayVal[zP];
   msgTx += str(ArrayVal[zP] - Home0)+",";
   zP++; 
   servo1Val = ArrayVal[zP];
   msgTx += str(ArrayVal[zP] - Home1)+","; 
   zP++; 
   servo2Val = ArrayVal[zP];
   msgTx += str(ArrayVal[zP] - Home2)+","; 
   zP++; 
   servo3Val = ArrayVal[zP];
   msgTx += str(ArrayVal[zP] - Home3)+","; 
  }
  else {
   // Command rows are sent unchanged.
   msgTx += str(ArrayVal[zP])+",";  zP++; 
   msgTx += str(ArrayVal[zP])+","; zP++;  
   msgTx += str(ArrayVal[zP])+","; zP++; 
   msgTx += str(ArrayVal[zP])+","; 
  }
  
  if (zEx == 1) msgTx += "MX"+str(zA)+".";
  if ((comFlag > 0)&&(servoON > 0)) usbPortWrite(msgTx);
  drawFlag = 1;
  
 
}

/**
 * Like sendHomeCmd but sends "MS.".
 */
public void sendStartCmd() {
  ditherCnt = -80;
  saw0 = 0;
  saw1 = 0;
  saw2 = 0;
  saw3 = 0;
  msgTx = "MS.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

/* ============== Generic Robot_Move Trainer ==========
 Provides a GUI for adjusting and sending servo values to a robot over the serial port.
=====================
*/

public void sendUSB(String zS) {
  // Sends a string as-is and shows it as the last sent message.
  msgTx=zS;
  usbPortWrite( msgTx );  
  drawFlag=1;}  
  
  /**
   * Sends servo zD its current value plus offset zI without changing the stored value; used by
   * dither.
   */
  public void sendVal(int zD, int zI) {
    switch (zD) {
    case 0: 
      msgTx="ST0.SV"+str(servo0Val+zI)+".";
      break;
    case 1: 
      msgTx="ST1.SV"+str(servo1Val+zI)+".";
      break;
    case 2: 
      msgTx="ST2.SV"+str(servo2Val+zI)+".";
      break;
    case 3: 
      msgTx="ST3.SV"+str(servo3Val+zI)+".";
      break;
    }
  usbPortWrite( msgTx );  
  drawFlag=1;} 
   
/**
 * Horizontal drag on servo 0: the new value is the drag-start value minus 3 per pixel moved right
 * (1 with Shift), e.g. 1500 dragged 10 pixels right gives 1470.
 */
public void servo0mX() {  
  // Command rows are never changed by a slider.
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=rowPnt*rowWidth; //zPnt=row start pointer
  // A new drag or a Shift change takes a fresh start value from the row.
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=0;  
  int zVal=servoDwn-(mX-mXD)*Mult;  
  // Values must stay strictly between the limits, so a drag never reaches 500 or 2400; a value
  // outside is skipped, not clamped.
  if ((zVal > VLL[0]) && (zVal < VUL[0]) ){
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST0.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo0Val=ArrayVal[zPnt];
    }
} 

/**
 * Same as servo0mX for servo 1.
 */
public void servo1mX() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=1+rowPnt*rowWidth; //zPnt=row start pointer...add 1 to get servo1
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=1;  
  int zVal=servoDwn-(mX-mXD)*Mult;  
  if ((zVal > VLL[1]) && (zVal < VUL[1]) ) {
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST1.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo1Val=ArrayVal[zPnt];
    }
} 

/**
 * One drag moves two servos: horizontal distance sets servo 1, vertical distance servo 2, each
 * from its own start value.
 */
public void servo12MX() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=1+rowPnt*rowWidth; //zPnt=row start pointer...add 1 to get servo1
  if ( (!sliderDwn)||sliderRst) servoDwn1=ArrayVal[zPnt]; //Reload start value on a new drag.
servoTgt=12;  
  int zVal=servoDwn1-(mX-mXD)*Mult;  
  if ((zVal > VLL[1]) && (zVal < VUL[1]) ){
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST1.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo1Val=ArrayVal[zPnt];
    }
 zPnt++; //servo2 here
  if ( (!sliderDwn)||sliderRst) servoDwn2=ArrayVal[zPnt]; //Reload start value on a new drag.
  // Dragging down lowers servo 2.
  zVal=servoDwn2-(mY-mYD)*Mult;  
  if ((zVal > VLL[2]) && (zVal < VUL[2]) ) {
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST2.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo2Val=ArrayVal[zPnt];
    }    
// The drag flags are set only after both start values are read, so both see the same new-drag
// state.
sliderDwn=true; 
  sliderRst=false;
} 


/**
 * Vertical drag on servo 2; dragging down lowers it.
 */
public void servo2mY() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=2+rowPnt*rowWidth; //zPnt=row start pointer...add 2 to get servo2
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=2;  
  int zVal=servoDwn-(mY-mYD)*Mult;  
  if ((zVal > VLL[2]) && (zVal < VUL[2]) ) {
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST2.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo2Val=ArrayVal[zPnt];
    }
} 

/**
 * Horizontal drag on servo 3, but with the opposite sign: dragging right raises the value.
 */
public void servo3mX() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=3+rowPnt*rowWidth; //zPnt=row start pointer...add 3 to get servo3
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=3;  
  int zVal=servoDwn+(mX-mXD)*Mult;  
  if ((zVal > VLL[3]) && (zVal < VUL[3]) ) {
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST3.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo3Val=ArrayVal[zPnt];
    }
} 

/**
 * Click on a value cell of the hovered row: command rows go to CmdClick, Shift goes to keyShiftCP,
 * otherwise left adds 1 and right subtracts 1.
 */
public void ServoClick(int zS){
  // rowMY is -1 when no row is under the mouse.
  if (rowMY<0){ return;} //mouse not over a row
 
  int zPnt=rowMY*rowWidth;
  int zCmd=ArrayVal[zPnt]; //Run the compCmd test here.
  if (zCmd>=CmdBlank){
    CmdClick(zS,zCmd);return;}
  if (keySHIFT){keyShiftCP(zS);return;} //clip and paste

  zPnt=zS+rowMY*rowWidth;
  // Here the limit can be reached, unlike in a drag.
  if (mB==LEFT) { //left
    // Single steps may reach the limits exactly, unlike a drag.
    if (ArrayVal[zPnt]<VUL[zS]){ 
      ArrayVal[zPnt]++;
      if (rowMY==rowPnt) msgTx="ST"+str(zS)+".SV"+str(ArrayVal[zPnt])+".";
      }
  } else if (mB==RIGHT) { //Rgt
    if (ArrayVal[zPnt]>VLL[zS]){ 
      ArrayVal[zPnt]--; 
      if (rowMY==rowPnt) msgTx="ST"+str(zS)+".SV"+str(ArrayVal[zPnt])+".";
      }
    }  

      // Only a change to the current row is sent, and only with servos powered.
      if (( servoON>0)&&(rowMY==rowPnt)) usbPortWrite(msgTx);  //send servo change

   drawFlag=1;
  }


/**
 * Called every 200 ms per dithering servo. State 2 waits for phase 0 and becomes 1; state 1 sends
 * every phase; state 3 sends until phase 3 and then turns off.
 */
public void setDither(int zD) {
  int zRun=0;
  
  switch (zD) {
    case 0: 
    if ((dither0==1)||(dither0==3)) zRun=1;
    if ( dither0==3 && ditherPhase==3){ dither0=0;
    } else if ( dither0==2 && ditherPhase==0){ dither0=1; zRun=1;}
 
   break;

    case 1: 
    if ((dither1==1)||(dither1==3)) zRun=1;
    if ( dither1==3 && ditherPhase==3){ dither1=0;
    } else if ( dither1==2 && ditherPhase==0){ dither1=1; zRun=1;}
 
   break;

    case 2: 
    if ((dither2==1)||(dither2==3)) zRun=1;
    if ( dither2==3 && ditherPhase==3){ dither2=0;
    } else if ( dither2==2 && ditherPhase==0){ dither2=1; zRun=1;}
 
   break;

    case 3: 
    if ((dither3==1)||(dither3==3)) zRun=1;
    if ( dither3==3 && ditherPhase==3){ dither3=0;
    } else if ( dither3==2 && ditherPhase==0){ dither3=1; zRun=1;}
 
    break;
    }
  if (zRun>0){
    // Phases 0-3 send +mag, -mag, -mag, +mag around the servo value, e.g. 1520, 1480, 1480, 1520
    // for 1500 and magnitude 20.
    switch(ditherPhase){
      case 0: sendVal(zD,ditherMag); break;
      case 1: sendVal(zD,-ditherMag); break;
      case 2: sendVal(zD,-ditherMag); break;
      case 3: sendVal(zD,ditherMag); break;
      }
    }
  }

/**
 * Left raises and right lowers the dither magnitude within 1-32.
 */
public void setDitherMag(){
  if (mB==LEFT) { //left
    if (ditherMag<32){ ditherMag++; drawFlag=1;}
  } else if (mB==RIGHT) { //Rgt
    if (ditherMag>1){ ditherMag--; drawFlag=1;}
    }
  }

public void setGripClose(){
  int zPnt=3+rowPnt*rowWidth; //row pnt + servo id
  // Closing sets the gripper to its home value.
  ArrayVal[zPnt]=Home3;
  drawFlag=1;
  msgTx="ST3.SV"+str(ArrayVal[zPnt])+".";
  if (servoON>0) usbPortWrite(msgTx);
  servo3Val=ArrayVal[zPnt];
  }
  
public void setGripOpen(){
  int zPnt=3+rowPnt*rowWidth;
  // Opening sets the gripper to 500 above its home value.
  ArrayVal[zPnt]=Home3+500;
  drawFlag=1;
  msgTx="ST3.SV"+str(ArrayVal[zPnt])+".";
  if (servoON>0) usbPortWrite(msgTx);
  servo3Val=ArrayVal[zPnt];
  }
  
/**
 * Left steps the frequency 50 → 100 → 200, right steps it back; other values are left unchanged.
 */
public void setPwmFreq(){ //For Servo-Pulse-Width-Modulation
  if (mB==LEFT) { //left
    if (PwmFreq==50) { PwmFreq=100;
    } else if (PwmFreq==100) { PwmFreq=200;}
  }
  if (mB==RIGHT) { //Rgt
    if (PwmFreq==100) { PwmFreq=50;
    } else if (PwmFreq==200) { PwmFreq=100;}
  }  
  // With servos powered the new frequency is sent between a power-off and a power-on code.
  if (servoON>0) { //Send the new PWM freq
    msgTx="KO.SF"+str(PwmFreq)+".KE.";  //KO:off, KE:on, SF:setFreq
    usbPortWrite(msgTx);
  }
  drawFlag=1;
 }

/**
 * Called every 30 ms per active saw. State 1 sends base + offset, state 2 starts at the next zero
 * offset, and state 3 keeps running until the offset is zero, then sends the plain base value and
 * turns off.
 */
public void setSaw(int zS){
    switch (zS) {
    case 0: 
    if (saw0==1) {
      sendUSB("ST"+str(zS)+".SS"+str(servo0Val+sawCnt)+".");
    } else if (saw0==2&&sawCnt==0) {
        saw0=1;
    } else if (saw0==3) {
      if (sawCnt==0) {
        saw0=0;
        sendUSB("ST"+str(zS)+".SV"+str(servo0Val)+".");
      } else {
        sendUSB("ST"+str(zS)+".SS"+str(servo0Val+sawCnt)+".");}
      }
    break;
    case 1: 
    if (saw1==1) {
      sendUSB("ST"+str(zS)+".SS"+str(servo1Val+sawCnt)+".");
    } else if (saw1==2&&sawCnt==0) {
        saw1=1;
    } else if (saw1==3) {
      if (sawCnt==0) {
        saw1=0;
        sendUSB("ST"+str(zS)+".SV"+str(servo1Val)+".");
      } else {
        sendUSB("ST"+str(zS)+".SS"+str(servo1Val+sawCnt)+".");}
      }
    break;
    case 2: 
    if (saw2==1) {
      sendUSB("ST"+str(zS)+".SS"+str(servo2Val+sawCnt)+".");
    } else if (saw2==2&&sawCnt==0) {
        saw2=1;
    } else if (saw2==3) {
      if (sawCnt==0) {
        saw2=0;
        sendUSB("ST"+str(zS)+".SV"+str(servo2Val)+".");
      } else {
        sendUSB("ST"+str(zS)+".SS"+str(servo2Val+sawCnt)+".");}
      }
    break;
    case 3: 
    if (saw3==1) {
      sendUSB("ST"+str(zS)+".SS"+str(servo3Val+sawCnt)+".");
    } else if (saw3==2&&sawCnt==0) {
        saw3=1;
    } else if (saw3==3) {
      if (sawCnt==0) {
        saw3=0;
        sendUSB("ST"+str(zS)+".SV"+str(servo3Val)+".");
      } else {
        sendUSB("ST"+str(zS)+".SS"+str(servo3Val+sawCnt)+".");}
      }
    break;
    }
}

/**
 * Left raises and right lowers the saw magnitude by 2 within 2-150, keeping it even.
 */
public void setSawMag(){
  if (mB==LEFT) { //left
    if (sawMag<150){ sawMag+=2;drawFlag=1;}
  } else if (mB==RIGHT) { //Rgt
    if (sawMag>2){ sawMag-=2;drawFlag=1;}
  }  
  }

/**
 * Marks servos off, sends "KO." and stops all dither and saw, since they only make sense while
 * powered.
 */
public void setServoOFF() {
  servoON=0;
    msgTx="KO.";
    usbPortWrite( msgTx );
   dither0=0;
   dither1=0;
   dither2=0;
   dither3=0;
   saw0=0;
   saw1=0;
   saw2=0;
   saw3=0;  
   drawFlag=1;
  }   

public void setServoON() {
  // A second power-on click does nothing.
  if (servoON==1) return;
    servoON=1;
    msgTx="KE.";
    usbPortWrite( msgTx );
    // The current row is sent right away so the servos start at its position.
    sendRowData(rowPnt,rowPnt,1);
    drawFlag=1;}
  
/**
 * Saves the row count and values into slot M0; texts are not saved.
 */
public void storeM0() {
  cursor(WAIT);
  M0=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++ ) {  //memory store
    Mem0[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M0";} 
  
/**
 * Same as storeM0 for slot M1.
 */
public void storeM1() {
  cursor(WAIT);
  M1=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++){  //memory store
    Mem1[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M1";} 

/**
 * Same as storeM0 for slot M2.
 */
public void storeM2() {
  cursor(WAIT);
  M2=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++ ) {  //memory store
    Mem2[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M2";}

/**
 * Same as storeM0 for slot M3.
 */
public void storeM3() {
  cursor(WAIT);
  M3=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++){  //memory store
    Mem3[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M3";}   
//=====================
public void TBD() {  
  } 
//===================== 
public void toggleCAL() {
  // Flips calibration and sends "C0." or "C1.".
  if (CAL) {
    CAL=false;
    msgTx="C0.";
  } else {
    CAL=true;
    msgTx="C1.";
  }
  usbPortWrite( msgTx ); //Send calibration mode
  drawFlag=1;  
 } 
//===================== 
public void ToggleDither(int zS){
      // Only while powered: off becomes armed (2), running becomes stopping (3); armed or stopping
      // is left as it is. Any saw on that servo is switched off.
      if (servoON>0){

    switch (zS) {
    case 0: 
          if (dither0==1) dither0=3;
          if (dither0==0) dither0=2;
          saw0=0;
          break;
    case 1: 
          if (dither1==1) dither1=3;
          if (dither1==0) dither1=2;
          saw1=0;
          break;
    case 2: 
          if (dither2==1) dither2=3;
          if (dither2==0) dither2=2;
          saw2=0;
          break;
    case 3: 
          if (dither3==1) dither3=3;
          if (dither3==0) dither3=2;
          saw3=0;
          break;
    }
  }
  drawFlag=1;
  }

/**
 * Entering split mode starts the second window at rowPnt the first time or with Shift; in split
 * mode Shift re-syncs it instead of leaving.
 */
public void toggleListMode() {
  if (ListMode==0){ ListMode=1;
    if ((WinPnt<0)||(keySHIFT)) WinPnt=rowPnt; //Default or Set
  } else {
    if (keySHIFT) { WinPnt=rowPnt; //Default or Set
    } else ListMode=0;  //Exit Mode List
   }
  drawFlag=1;  
 } 

/**
 * Shows or hides the crosshair overlay.
 */
public void toggleMouseON() {
  if (mON>0){ mON=0;
  } else  mON=1;
  drawFlag=1;
  }  
  
/**
 * Switches the list between absolute and home-relative values.
 */
public void togglePWM() {
  if (PWMmode){ PWMmode=false;
  } else  PWMmode=true;
  drawFlag=1;}
  
/**
 * Plain click toggles one row; Shift-click sets the rows from SelLast to the clicked row to the
 * opposite of the clicked row's current state.
 */
public void toggleRowSelect() {
  // rowMY is -1 when no row is under the mouse.
  if (rowMY<0)return; //mouse not over a row
  if (keyBrdEnt>0) return; // Data field is active.
  int zR=rowMY; 
  if (zR<0||zR>=rowNum) return;
   
//CASEs: Shift & Alone * Select Off & On  
  if (SelLast<0){ //Alone, first use.  Scenario: Select one row.
      // The first click after a clear always selects.
      Select[zR]=true;SelCnt++;
  } else {
      int zF,zT;
      if ( zR>SelLast ){  zF=SelLast; zT=zR;} 
      else { zF=zR; zT=SelLast;}

      if (Select[zR]==true){ 
        if (keySHIFT) {
          // Shift on a selected row clears the whole range, e.g. SelLast 2 and click on selected 5
          // clears rows 2-5.
          for( int zI=zF;zI<zT+1;zI++){ 
            if (Select[zI]==true){ 
              Select[zI]=false; SelCnt--;
            }
          }
        } else {
           Select[zR]=false;SelCnt--;} //neg mode
        } else {
        // Shift on an unselected row selects the whole range; only changed rows adjust SelCnt.
        if (keySHIFT) {
          for( int zI=zF;zI<zT+1;zI++){ 
              if (Select[zI]==false) {
            Select[zI]=true;SelCnt++;} //pos mode
        } } else {
          Select[zR]=true;SelCnt++;
        }
     } }
  // The clicked row becomes the anchor for the next Shift-click.
  SelLast=zR; 
  drawFlag=1;} 
 
/**
 * Only while powered: an active saw (any state) is set to stop, an inactive one is armed; dither
 * on that servo is turned off.
 */
public void ToggleSaw(int zS){
    if (servoON>0){
    switch (zS) {
    case 0:
      if (saw0>0) saw0=3; else saw0=2; dither0=0; break;
    case 1: 
      if (saw1>0) saw1=3; else saw1=2; dither1=0; break;
    case 2: 
      if (saw2>0) saw2=3; else saw2=2; dither2=0; break;
    case 3: 
      if (saw3>0) saw3=3; else saw3=2; dither3=0; break;
    }
   }
  drawFlag=1;}
  
 /**
  * Writes only while a port is open, so every caller can call it without checking.
  */
 public void usbPortWrite(String zmsg){ //Writes only while comms are on.
   if (comFlag>0){      usbPort.write(zmsg); 
}}

  /**
   * Sets msgHelp for the area under the mouse and, over the list, ColNum and rowMY, which the
   * click and repeat handlers use.
   */
  public void returnHelpMsg() { //Generate tool tip helps;

    msgHelp = ""; //Empty message
    // Reset first so that areas outside the list leave no stale column.
    ColNum = -1; //Reset column

    if ((mY>=49)&&(mY<=84)) { //Area
      if ( (mX>=15)&&(mX<=85)) msgHelp = "[Click] to RESET the ESP32 and this App";
      if ( (mX>=141)&&(mX<=170)) { //Area
        msgHelp = "[Click] to toggle list window mode";
      }
    }

    if ((mY>=49)&&(mY<=85)) { //Area
      if ( (mX>=654)&&(mX<707)) msgHelp = "[Click] to turn All Servo PWM OFF";
      if ( (mX>=707)&&(mX<760)) msgHelp = "[Click] to turn All Servo PWM ON";
      if ( (mX>=760)&&(mX<813)) {
        msgHelp = "[Click] to toggle CALIBRATED flag";
        if (CAL==true) msgHelp += " - CALIBRATED min/max";
        else msgHelp += " - UNCALIBRATED 500/2400";
      }
    }

    if ((mY>=90)&&(mY<=125)) { //Area
      if ( (mX>=654)&&(mX<707)) msgHelp = "[Click] to send a 'REST' Position Command - Wii SELECT";
      if ( (mX>=707)&&(mX<760)) msgHelp = "[Click] to send a 'READY' Position Command - Wii HOME";
      if ( (mX>=760)&&(mX<813)) msgHelp = "[Click] to send a 'START' Position Command - Wii START";
    }

    if ((mX>=173)&&(mY>=49)&&(mX<=623)&&(mY<=564)) {

      // Column edges by mouse X: row number up to 233, then the four values up to 397, the R
      // column to 420, text beyond.
      if (mX<233)ColNum = 0;
      else if (mX<272)ColNum = 1;      
      else if (mX<314)ColNum = 2;
      else if (mX<356)ColNum = 3;
      else if (mX<397)ColNum = 4;
      else if (mX<420)ColNum = 5;
      else ColNum = 6;
      
      if (ListMode==0) rowMY = (rowPnt-9 + constrain((mY-58)/24, 0, 20));
      else {
        if (mY<=298) rowMY = (rowPnt-4 + constrain((mY-58)/24, 0, 14));  //Top window
        else if ((mY>298)&&(mY<322)) {ColNum = -1; rowMY = -1;} // Spacer between windows
        else if ((mY>=322)&&(mY<=564)) rowMY = (WinPnt-4 + constrain((mY-331)/24, 0, 14)); // Bottom window
      }

      // Positions above row 0 or past the last row give -1 below, so a click there acts on no row.
      if ((rowMY>=0)&&(rowMY<=(rowNum-1))) { //Mouse is over an existing row
        
        msgHelp = "List area ";

        switch(ColNum) {
        case 0:
          msgHelp += " line number " + str(rowMY) + " - click to select";
          break;
        case 1:
          msgHelp += " servo 0 value";
          break;
        case 2:
          msgHelp += " servo 1 value";
          break;
        case 3:
          msgHelp += " servo 2 value";
          break;
        case 4:
          msgHelp += " servo 3 value";
          break;
        case 5:
          msgHelp += " rate profile";
          break;
        case 6:
          msgHelp += " text field";
          break;
        }
      } else { //Mouse is over the grey background
        rowMY = -1;
        msgHelp = "List area - ";

        switch(ColNum) {
        case 0:
          msgHelp += " line number column";
          break;
        case 1:
          msgHelp += " servo 0 column";
          break;
        case 2:
          msgHelp += " servo 1 column";
          break;
        case 3:
          msgHelp += " servo 2 column";
          break;
        case 4:
          msgHelp += " servo 3 column";
          break;
        case 5:
          msgHelp += " rate profile column - not yet implemented";
          break;
        case 6:
          msgHelp += " text field column";
          break;
        }
      }
    }

    if ((mX>=690)&&(mX<=766)&&(mY>=440)&&(mY<=490)) msgHelp = "[Click + drag] to adjust turntable servo 0";
    if ((mX>=669)&&(mX<=711)&&(mY>=349)&&(mY<=397)) msgHelp = "[Click + drag] to adjust arm servo 1";
    if ((mX>=707)&&(mX<=762)&&(mY>=351)&&(mY<=408)) msgHelp = "[Click + drag] to adjust servos 1 and 2";
    if ((mX>=770)&&(mX<=808)&&(mY>=360)&&(mY<=410)) msgHelp = "[Click + drag] to adjust up/down servo 2";
    if ((mX>=662)&&(mX<=698)&&(mY>=262)&&(mY<=305)) msgHelp = "[Click + drag] to open/close jaw servo 3";

    if ((mX>=656)&&(mX<=675)&&(mY>=308)&&(mY<=328)) msgHelp = "[Click] to fully close jaws, servo 3";
    if ((mX>=693)&&(mX<=712)&&(mY>=302)&&(mY<=324)) msgHelp = "[Click] to open jaws, servo 3";

    if ((mX>=719)&&(mX<=756)&&(mY>=295)&&(mY<=352)) msgHelp = "[Click] to request current servo values";

    if ((mX>=712)&&(mX<=766)&&(mY>=513)&&(mY<=540)) msgHelp = "[Click] to adjust servo PWM Frequence.";

    if ((mY>= 577) && (mY<605)) { //Dither/Saw offset range
      if ((mX>369)&&(mX<=399)) msgHelp = "[Click] to set Dither offset range between 1 - 32";
      if ((mX>550)&&(mX<=579)) msgHelp = "[Click] to set Saw offset range between 2 - 150";
    }

    if ((mY>= 605) && (mY<639)) { //Dither/Sinewave toggles
      if ((mX>332)&&(mX<=355)) {
        if (mY<=622) msgHelp = "[Click] to toggle Servo 1 Dither ON/OFF";
        else msgHelp = "[Click] to toggle Servo 1 Sinewave ON/OFF";
      }

      if ((mX>=514)&&(mX<=537)) {
        if (mY<=622) msgHelp = "[Click] to toggle Servo 2 Dither ON/OFF";
        else msgHelp = "[Click] to toggle Servo 2 Sinewave ON/OFF";
      }
    } else if ( (mY >= 639) && (mY<=675) ) {
      if ((mX>=376)&&(mX<=399)) {
        if (mY<=657) msgHelp = "[Click] to toggle Servo 3 Dither ON/OFF";
        else msgHelp = "[Click] to toggle Servo 3 Sinewave ON/OFF";
      }

      if ((mX>=558)&&(mX<=580)) {
        if (mY<=657) msgHelp = "[Click] to toggle Servo 0 Dither ON/OFF";
        else msgHelp = "[Click] to toggle Servo 0 Sinewave ON/OFF";
      }
    }

    if ((mX>=46)&&(mX<=133)&&(mY>=452)&&(mY<=521)) msgHelp = "[Click] to request Home data from robot";

    if ((mX>=39)&&(mX<=141)&&(mY>=529)&&(mY<=564)) {
      if (PWMmode) msgHelp = "[Click] or to list values in Home mode";
      else msgHelp = "[Click] or to list values in PWM mode";
    }

    if ((mY>= 573) && (mY<=608)) { //Move lines up
      if ((mX>=196)&&(mX<=226)&&(SelCnt>0)){
        msgHelp = "[Click] to move selected lines up";
      }
    }

    if ((mY >= 610) && (mY<=645)) { //Cut/copy/paste
      if ((mX>=132)&&(mX<=161)) {
        msgHelp = "[Click] to copy and cut ";
        if (SelCnt>0) msgHelp += "selected lines";
        else msgHelp += "current line";
      }
      if ((mX>=164)&&(mX<=193)) {
        msgHelp = "[Click] to copy ";
        if (SelCnt>0) msgHelp += "selected lines";
        else msgHelp += "current line";
      }
      if ((mX>=196)&&(mX<=226)&&(CopyCnt >0)){
        msgHelp = "[Click] to paste " + str(CopyCnt) + " lines after current row";
      }
    }

    if ((mY >= 647) && (mY<=683)) { 
      if ((mX>=101)&&(mX<=129)) msgHelp = "insert an AddPnt[] command to pre-load branches";
      if ((mX>=132)&&(mX<=161)) msgHelp = "insert a random Gosub command using AddPnt[] vectors";
      if ((mX>=164)&&(mX<=193)) msgHelp = "insert a random Goto command using AddPnt[] vectors";
      if ((mX>=196)&&(mX<=226)&&(SelCnt>0)) msgHelp = "[Click] to move selected lines down";
    }

    if ((mY >= 605) && (mY<639)) {
      if ((mX>=289)&&(mX<333)) msgHelp = "[Click] or press 'W' to Increase Servo 1 Value";
      if ((mX>=470)&&(mX<514)) msgHelp = "[Click] or press 'Up Arrow' to Increase Servo 2 Value";
    } else if ( (mY >= 639) && (mY<=675) ) {
      if ((mX>=244)&&(mX<289)) msgHelp = "[Click] or press 'A' to Increase Servo 3 Value";
      if ((mX>=289)&&(mX<333)) msgHelp = "[Click] or press 'S' to Decrease Servo 1 Value";
      if ((mX>=333)&&(mX<376)) msgHelp = "[Click] or press 'D' to Decrease Servo 3 Value";

      if ((mX>=425)&&(mX<470)) msgHelp = "[Click] or press 'Left Arrow' to Increase Servo 0 Value";
      if ((mX>=470)&&(mX<514)) msgHelp = "[Click] or press 'Down Arrow' to Decrease Servo 2 Value";
      if ((mX>=514)&&(mX<558)) msgHelp = "[Click] or press 'Right Arrow' to Decrease Servo 0 Value";
    }

    if ((mY >= 573) && (mY<=608)) { //Delete/Insert
      if ((mX>=594)&&(mX<=622)) {
        if (SelCnt<1) msgHelp = "Delete current row.";
        else msgHelp = "Delete all selected rows.";
      } else if ((mX>=625)&&(mX<=654)) msgHelp = "Insert a new row. L-click after. R-click before.";
      else if ((mX>=657)&&(mX<=686)) msgHelp = "Insert a blank row. L-click after. R-click before.";
    }

    if ((mY >= 610) && (mY<=646)) { //Delay/Clap/Speed row
      if ((mX>=594)&&(mX<622)) msgHelp = "Insert a 'Delay' command. L-click after. R-click before.";
      else if ((mX>=625)&&(mX<654)) msgHelp = "Insert a 'Clap' command. L-click after. R-click before.";
      else if ((mX>=657)&&(mX<686)) msgHelp = "Insert a 'Speed' command. L-click after. R-click before.";
    }
    if ((mY >= 648) && (mY<=683)) { //Goto/Gosub/For row
      if ((mX>=594)&&(mX<622)) msgHelp = "Insert a 'Goto' command. L-click after. R-click before.";
      else if ((mX>=625)&&(mX<654)) msgHelp = "Insert a 'Gosub' command. L-click after. R-click before.";
      else if ((mX>=657)&&(mX<686)) msgHelp = "Insert a 'For..Next' command. L-click after. R-click before.";
    }

    if ((mY >= 573) && (mY<=608)) { //Store position in memory;
      if ((mX>=693)&&(mX<722)) msgHelp = "M0 store. Click to recall. Click-hold to store data.";
      else if ((mX>=722)&&(mX<750)) msgHelp = "M1 store. Click to recall. Click-hold to store data.";
      else if ((mX>=750)&&(mX<780)) msgHelp = "M2 store. Click to recall. Click-hold to store data.";
      else if ((mX>=780)&&(mX<=809)) msgHelp = "M3 store. Click to recall. Click-hold to store data.";
    }

    if ((mY >= 610) && (mY<=645)) { //Play controls
      if (servoON > 0) {
        if ((mX>=693)&&(mX<722)) msgHelp = "[Click] to play once";
        else if ((mX>=722)&&(mX<751)) msgHelp = "[Click] to play continuously";
        else if ((mX>=751)&&(mX<780)) msgHelp = "[Click] to pause/start play";
        else if ((mX>=780)&&(mX<=808)) msgHelp = "[Click] to STOP play movement and return to REST";
      }
    }

    if ((mY >= 649) && (mY<=684)) { //Clear mem
      if ((mX>=693)&&(mX<750)) msgHelp = "[Click + hold] to clear memory contents.";
      else if ((mX>=750)&&(mX<779)) msgHelp = "[Click] to copy memory contents to clipboard.";
      else if ((mX>=779)&&(mX<809)) msgHelp = "[Click + hold] to paste clipboard contents into memory.";
    }

    if ((mX>=693)&&(mY>=690)&&(mX<=711)&&(mY<=717)) {
      if ((servoON > 0)&&(comFlag > 0)) msgHelp = "Sustain servo power lamp is ACTIVE";
      else msgHelp = "Sustain servo power lamp is INACTIVE";
    }

    if ((mX>=11)&&(mY>=704)&&(mX<=51)&&(mY<=743)) 
      msgHelp = "Reach Robot Mk1 App written in 'Processing' C++";

    if ((mX>=105)&&(mY>=691)&&(mX<=180)&&(mY<=716)) {
      if (comFlag < 1) msgHelp = "[Click] To Reinitialise USB COM Port";
      else msgHelp = "USB COM Port connected at 115200 baud.           [Click] to Reinitialise";
    }
    if ((mX>=217)&&(mY>=691)&&(mX<=441)&&(mY<=716)) 
      msgHelp = "Latest text message received from the Robot.   [Click] to copy";

    if ((mX>=476)&&(mY>=691)&&(mX<=681)&&(mY<=716)) 
      msgHelp = "Latest text command sent to the Robot.   [Click] to resend values";

    if ((mX>=105)&&(mY>=723)&&(mX<=682)&&(mY<=749)) 
      msgHelp = "        Hello" ;

    if ((mX>=708)&&(mY>=729)&&(mX<=806)&&(mY<=745)) 
      msgHelp = "Developed by: Alex Morgan" ;


    // HelpLast$ starts null, so the first call always asks for a repaint; later calls repaint only
    // when the text changes.
    if (!msgHelp.equals(HelpLast$)) {
      HelpLast$ = msgHelp;
      drawFlag = 1; //request a page redraw if help string has changed.
    }
  }

  @Override
  public void settings() {
    // Processing needs size() inside settings() when the sketch runs outside its editor, as it
    // does through main().
    size(824, 760);
  }  

  /**
   * Starts the sketch by class name and passes on any command-line arguments.
   */
  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "Proc_Move_Trainer_00" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }

}// End of All
