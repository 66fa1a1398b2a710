import processing.core.PApplet;
import processing.core.PImage;
import processing.serial.Serial;

public class Proc_Move_Trainer_00 extends PApplet {
  Serial usbPort;

  //**************************** Command Codes  ***********************************
  final int CmdBlank = 5000;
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
  String anyStr = "";
  int anyVal = 0;
  int BB;
  int BG;
  boolean Blank;
  int BlankStyle = 3;
  int BR;
  boolean CAL;
  boolean Cmd;
  int CmdCode, CmdVal0;
  int ColNum = -1;
  int comCnt = 0;
  int comFlag = 0;
  int comListLength = 0;
  String comName = "";
  int comPnt = 0;
  int CopyCnt;
  String CopyData = "";
  String CR = "\r\n";
  int cursor = 0;
  String data = "";
  int dither0 = 0;
  int dither1 = 0;
  int dither2 = 0;
  int dither3 = 0;
  int ditherCnt = 0;
  int ditherMag;
  int ditherPhase = 0;
  int drawFlag = 1;
  float halfRnge = 1500;
  String HelpLast$;
  int Home0, Home1, Home2, Home3;
  boolean HomeData;
  PImage img;
  int index = 0;
  int interval = 10;
  int keyBrdEnt = 0;
  String keyBrdLft = "";
  String keyBrdRht = "";
  int keyBrdRow;
  boolean keyESC, keyEnt;
  boolean keySHIFT;
  int keyVal = 0;
  int keyDwn = 0;
  long lastSpace;
  int ListMode;
  boolean listSldr;
  int listSldrDwn;
  int LF = 10;
  int M0, M1, M2, M3;
  int mB;
  int mDwn;
  int mON;
  int mR;
  int mTO;
  int mX;
  int mY;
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
  int nextMillis = 0;
  int Once;
  int period, period2;
  int phase = 0;
  int pingON = 1;
  int playMode;
  int PwmFreq;
  boolean PWMmode;
  int repCnt = 0;
  int rowMY = -1;
  int rowPnt;
  int Scrn;
  boolean Sel;
  int SelCnt;
  int SelLast;
  int servo0Def, servo1Def, servo2Def, servo3Def;
  int servoLast = 0;
  int servoMin;
  int servoMax;
  int servoMMD;
  int servoON;
  int servoSwp;
  int servo0Val, servo1Val, servo2Val, servo3Val;
  int servo0LL, servo0UL, servo1LL, servo1UL, servo2LL, servo2UL, servo3LL, servo3UL;
  int servoDwn, servoDwn1, servoDwn2, servoTgt;
  boolean sliderDwn;
  boolean sliderRst;
  int saw0;
  int saw1;
  int saw2;
  int saw3;
  int sawCnt;
  int sawInc;
  int sawMag;
  int spaceEnt = 0;
  int TB = 0;
  String TempTx;
  int TG = 0;
  int tick = 0;
  int timeCnt = 0;
  int timeCntDel = 0;
  long timeON = 0;
  int TR = 0;
  int upDwnFlg = 0;
  int valInc = 1;
  int WinPnt;
  float zF;

  //**************************** ARRAY VARIABLES ***************************
  int rowDepth = 500;        // number of steps
  /**
   * Last valid row index, 499.
   */
  int rowMax = rowDepth - 1;
  int rowNum = 1;
  int rowWidth = 4;            // servo count
  /**
   * 500 rows x 4 servos = 2000 slots.
   */
  int arrayMax = rowDepth * rowWidth;
  int[] Val;
  int[] VLL;
  int[] VUL;
  int[] ArrayVal;                // edit array
  String[] Text;
  int[] CopyMem;                  // copy memory
  String[] CopyText;
  int[] Mem0;                    // memory
  int[] Mem1;
  int[] Mem2;
  int[] Mem3;
  int[] MaxA;
  int[] MinA;
  boolean[] Select;
  int[] Temp;



  /**
   * Field initializers run first, so arrayMax (2000) and rowDepth (500) are already set when these
   * arrays are sized. Val starts as {0, 0, 90, 0}.
   */
  public Proc_Move_Trainer_00() {
    int[] initVal = new int[4];
    initVal[2] = 90;
    Val = initVal;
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

  public void setup() {
    setDefaults();
    ClearArray(0);
    resetFlags();
    loadScrn(0);
    surface.setTitle("Move Trainer v0.0");
    ////*********************** SERIAL COM PORT SETUP ***********************
    getCOMPort();
    delay(100);
    println("Ready!");
  } // end setup

  public void draw () {
    ////********************  Redraw Screen if drawFlag is set  *************************
    if (drawFlag > 0) {
      drawFlag = 0;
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
        drawKeybrdTxt();
        drawFlag = 1;
      }
      drawHelpMsg();
      drawHidden();
      if (mON > 0) drawMouseXY();
      cmdTest();
    }

    ////******************** Keyboard Entry Countdown (once per frame)  ***********************
    if (keyBrdEnt  > 0) {
      keyBrdEnt --;
      if (keyBrdEnt < 1) {
        drawFlag = 1;
      }
    }

    ////******************** Check for no {focused}  ***********************
    if (focused == false) {
      keyBrdEnt = 0;
      drawFlag = 1;
    }

    ////******************** Timer Updates Occur every interval milliseconds  ***********************
    if (millis() >= nextMillis) {
      nextMillis += interval;
      timeON ++;               // increase global time counter


      ////******************** MOUSE Dwn Timeout handler  ***********************
      if (mDwn > 0) {
        // mousePressed loads mTO = 30, so the first repeat comes after 30 ticks (about 300 ms at
        // interval 10). Later repeats come every 4 ticks (about 40 ms) while mDwn > 0.
        mTO--;
        if (mTO < 1) {
          mouseRepeat();
          mTO = 4;
        }
      }

      ////******************** Dither Servo PW Control   ***********************
      ditherCnt++;
      // Every 20 ticks (about 200 ms), ditherPhase steps through 0..3 and each enabled channel is
      // updated.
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
        // A reload of 2 means the saw runs every third tick (2, 1, 0). Each run moves sawCnt by 2.
        timeCnt = 2;                                                    // set next timeout time
        if (saw0 > 0) setSaw(0);
        if (saw1 > 0) setSaw(1);
        if (saw2 > 0) setSaw(2);
        if (saw3 > 0) setSaw(3);
        sawCnt += sawInc;
        // Uses >= and <= rather than equality, so an odd or changed sawMag still reverses
        // direction instead of running past it.
        if (sawCnt >= sawMag) sawInc = -2;
        else if (sawCnt <= -sawMag) sawInc = 2;
      }

      if (pingON > 0) {
        ////******************** Update Ping Indicators   ***********************
        tick--;
        // Sends a ping every 20 ticks while pinging is enabled.
        if (tick < 1) {
          tick = 20;
          usbPortWrite("~");
        }
        // With servos on, the screen is redrawn every tick.
        if (servoON > 0) drawFlag = 1;
        if (comCnt > 0 ) {
          comCnt--;  
          // The port closes when the count is decremented to 1, not 0. A caller must set comCnt to
          // 2 or more, because a value of 1 just drops to 0 without closing. This countdown only
          // runs while pingON > 0.
          if (comCnt == 1) {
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
        // Same rule as comCnt: the request goes out when Once is decremented to 1, and only if the
        // port is open. Once = 1 expires silently.
        if (Once == 1 && comFlag > 0) {
          msgTx = "RP4.RP5.RP6."; 
          usbPortWrite(msgTx);
        }
      }
    }
  } // End Draw
  
 
  ////################################# KEY HANDLER ############################################
  public void keyPressed() {
    keyDwn = 1;
    keyVal = key;
    if (key == 27) {
      key = 255;                     // swallow ESC so the sketch does not exit
    } else if (keyCode == 16 && keySHIFT == false) {
      if (sliderDwn == true) {
        mXD = mX;
        mYD = mY;
        sliderRst = true;
      }

      println("SHIFT");
      keySHIFT = true;
    }

    // While keyboard entry is active, every key goes to keyBoardIp and no other shortcut runs.
    if (keyBrdEnt > 0) {        // If in Keyboard Entry Mode
      keyBoardIp();
      return;
    }

    // Until the DATA ENT box is clicked, only Up and Down act: they move rowPnt within 0..rowNum-1
    // and resend that row.
    if (keyEnt == false) {
      //======================================================
      // ------    Row Adjust Keys     -------------------  
      //======================================================
      if (key == 65535) {
        switch (keyCode) {
        case 38:        //  Arrow Up
          if (rowPnt > 0) {
            rowPnt--;
            sendRowData(rowPnt, rowPnt, 1);
            drawFlag = 1;
          }
          break;
        case 40:        //  Arrow Down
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

    anyStr = str(key);
    // Upper-casing lets lower and upper case letters hit the same case.
    anyStr = anyStr.toUpperCase();
    ////  -----------------------------------------------------------------  ////////////////
    switch (anyStr) {      
    case "A":        // Adjust Left
      // With SHIFT held, "KL." is sent ahead of the command in the same write.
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
      // timeON counts ticks of interval ms, so 100 ticks is about one second at interval 10. Quick
      // presses step 0 -> 1 -> 2 -> 0. A slower press keeps the previous step rather than
      // resetting it.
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
    if (key == 65535) {
      switch (keyCode) {
      case 16:        // SHIFT
        keySHIFT = true;        
        break;
      case 37:        // Arrow Left
        if (keySHIFT == true) {
          msgTx = "KL.K<.";
        } else {
          msgTx = "K<.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case 38:        // Arrow Up
        if (keySHIFT == true) {
          msgTx = "KL.K^.";
        } else {
          msgTx = "K^.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case 39:        // Arrow Right
        if (keySHIFT == true) {
          msgTx = "KL.K>.";
        } else {
          msgTx = "K>.";
        }
        usbPortWrite(msgTx);
        drawFlag = 1;
        break;
      case 40:        // Arrow Dwn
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
    // Mirrors the SHIFT press: releasing SHIFT during a slider drag restarts the drag from the
    // current point.
    if (keySHIFT == true && sliderDwn == true) {
      mXD = mX;
      mYD = mY;
      sliderRst = true;
    }
    // Any key release clears keySHIFT and keyDwn, not just SHIFT.
    keySHIFT = false;
    keyDwn = 0;
    keyESC = false;
  }


  //#######################################  MOUSE DRAGGED  ============================
  public void mouseDragged() {
    mX = mouseX;
    mY = mouseY;
    // The list slider has priority over the servo sliders while both could be active.
    if (listSldr == true ) {
      listSlider();
    } else if (sliderDwn == true) {
      if (servoTgt == 0) servo0mX();
      else if (servoTgt == 1) servo1mX();
      else if (servoTgt == 2) servo2mY();
      else if (servoTgt == 3) servo3mX();
      else if (servoTgt == 12) servo12MX();
    }
  }

  //#######################################  MOUSE MOVED  ==============================
  public void mouseMoved() {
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
    mXD = mX;    // set Drag X start point
    mYD = mY;    // set Drag Y start point
    mDwn = 1 ;
    // First auto-repeat delay in ticks; the timer reloads it to 4 after each repeat.
    mTO = 30;  
    mR = 0;     
    // Runs before any hit test, so its result (e.g. Cmd) is current for the checks below.
    cmdTest();


    cursor(12);
    ////************************************** Click HIDDEN MOUSE
    if (mX <= 32 && mY <= 32) {
      toggleMouseON();
    } else {

      ////************************************** Click Top Menu Icons
      if (mY >= 49 && mY <= 84) {
        // RESET returns at once; a List Mode click falls through to the checks below.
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
            // The else binds to the inner if, so the x range must match first. The upper half of
            // the marker (y up to 622) toggles dither and the lower half toggles saw.
            if (mX >= 333 && mX <= 355) if (mY <= 622 ) ToggleDither(1); else ToggleSaw(1);
            if (mX >= 514 && mX <= 537) if (mY <= 622 ) ToggleDither(2); else ToggleSaw(2);
          }
        }        

        //=======================================================================
        // Click on Left Right Arrow Servo Selection   
        //=======================================================================
        if (Cmd == false) {      
          if (mY >= 639  && mY <= 675) {      
            if (mX >= 244 && mX < 289 )  sendUSB("KA.");
            if (mX >= 289 && mX < 333 )  sendUSB("KS.");
            if (mX >= 333 && mX < 376 )  sendUSB("KD.");
            if (mX >= 425 && mX < 470 )  sendUSB("K<.");
            if (mX >= 470 && mX < 514 )  sendUSB("Kv.");
            if (mX >= 514 && mX < 558 )  sendUSB("K>.");
            // Same split at y = 657 for this row. Note that this row drives channels 3 and 0,
            // while the row above drives 1 and 2.
            if (mX >= 376 && mX <= 399) if (mY <= 657 ) ToggleDither(3); else ToggleSaw(3);
            if (mX >= 558 && mX <= 580) if (mY <= 657 ) ToggleDither(0); else ToggleSaw(0);
          }
        }


        //=======================================================================
        // Click Array Buttons Top Row - Delete New  Insert Blank
        //=======================================================================
        if (mY >= 573  && mY <= 608) {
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

        if (mX >= 693 && mX < 750) {
          mDwn = 50;
          cursor(3);
        } else if (mX >= 750 && mX < 779) {           //  Click Copy to Clipboard 
          copyToClipboard(); 
        } else if (mX >= 779 && mX < 809) {
          mDwn = 50;
          cursor(3);
        }
      }



      ////************************************** Click COM Port Indicator (left opens, other closes)
      if (mX >= 105 && mX <= 180 && mY >= 691 && mY <= 716) {
        if (mouseButton == LEFT) { 
          getCOMPort();
        } else {
          closeCOMPort();
        }
      }


      ////************************************** Click TX Message
      if (mX >= 477 && mX <= 681 && mY >= 690 && mY <= 716) {
        sendRowData(rowPnt, rowPnt, 1); 
        drawFlag = 1;
      }

      ////************************************** Click RX Message
      if (mY >= 703 && mY < 741 && mX >= 12 && mX <= 50 ) {
        mDwn = 50;
        cursor(3);
      }

      // Reached only by clicks that no branch above returned from; these clear the selection when
      // msgHelp is empty.
      if (SelCnt > 0 && msgHelp.equals("") ) {
        ClearSelect();
        drawFlag = 1;
      }
    }
  }// end MousePressed

}// End of All
