import processing.core.PApplet;

public class Proc_Move_Trainer_00 extends PApplet 
{
  boolean PWMmode;  // Selects editing servo data as PWM values or as angles relative to Home
  
  int ArrayVal[];   // Array stores moves
  String Text[];    // Array stores displayed text
  
  int M0,M1,M2,M3;
  int Home0;
  int Home1;
  int Home2;
  int Home3;
  int Once;  
    
  int BR;   // RGB Background Colors
  int BG;
  int BB;

  int TR = 0;    // RGB Text Colors
  int TG = 0;
  int TB = 0;
  
  String msgHelp = "    ";
  String msgRx = "";
  String msgTx = "";
  String anyStr = "";
  
  // Array storage varaibles
  int rowWidth = 4;      // Number of values per row
  int rowDepth = 500;    // Max number of rows
  /**
   * Starts at 1, and drawSlider treats 1 as an empty list.
   */
  int rowNum = 1;        // Number of rows written to date
  int rowPnt;            // Current row pointer
  int keyVal = 0;        // Value of current Key code
  
  int mXL;          //  Storage for last mouseX, mouseY  
  int mYL;
  int mX;           //  mouseX    
  int mY;           //  mouseY 
  
  int CopyCnt;      // Cut or Copy flag stores flag state for paste operation
  int SelCnt;       // Copy-Cut Counter counts number of rows Selected
  boolean Sel;
  int ListMode;     // List mode selection
  int sawMag;       // Saw wave size
  int saw0;         // Saw wave state per servo, 0 = OFF
  int saw1;
  int saw2;
  int saw3;
  boolean keyEnt;   // Lock on keyBoard row entry trigger
  
  int dither0 = 0;  // Dither state per servo, 0 = OFF
  int dither1 = 0;
  int dither2 = 0;
  int dither3 = 0;
  int ditherMag;    // Dither amplitude
  
  int PwmFreq;
 
  int comFlag = 0;
  int tick = 0;

  int cursor = 0;
  int keyBrdEnt = 0;
  int keyBrdRow;
  String keyBrdLft = "";
  String keyBrdRht = "";
  boolean Blank;
  boolean Cmd;
  int CmdCode;
  
  int angleMode;    // 1 For degree angle servo mode
  int servoON;
  
  public void drawDitherON()
  {
    drawTxtCtrField(str(ditherMag), 385, 582); // Amplitude
    
    strokeWeight(3);
    noFill();
    
    // 1 draws a red frame, 2 a blue one; any other value draws nothing for that servo.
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
  
  public void drawHelpMsg()
  {
    // Help text is drawn in blue, then TB is set back to 0, so it assumes black text was current.
    TB = 255;
    drawTxtCtrField(msgHelp, 392, 729);
    TB = 0;
  }
  
  public void drawHidden()
  {
    // Translucent white overlay (alpha 160) greys out buttons that do nothing in the current
    // state; most are covered while keyboard entry is active.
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
    
    if(servoON < 1 || keyBrdEnt > 0)  rect(692,610,117,36);  // Servo Enter / Servo Release (Speed Up)
    
        
     
    // Restores opaque fill so later drawing is not translucent.
    fill(255,255,255,255);
    
  }
  
  public void drawHomeData()
  {
  
    // Home values are not redrawn while Once is above 0.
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
    
  
    // The label shows the mode opposite to the current one.
    if(!PWMmode)  zHome = "PWM";
    else zHome = "Home";
    drawTxtCtrField(zHome, 90, 538);

  }
  
  // Intermitently Draws the Trainer KeyBoard Entry Text with some cursor like feedback 
  public void drawKeybrdTxt()
  {
    int zX = 440;   //label pointer
    int zY = 0;
    // In ListMode 0 the current row sits in display slot 9, otherwise slot 4; rows are 24 px apart
    // from y = 56, so keyBrdRow == rowPnt in mode 0 gives y = 272.
    if(ListMode == 0) zY = 56 + ((9 + keyBrdRow - rowPnt)*24);
    else zY = 56 + ((4 + keyBrdRow - rowPnt)*24);
    
    // cursor counts 50 down to 1, one step per call; values 26..50 show the bar and 1..25 a space,
    // giving an even blink.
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
  
    if(!keyEnt) return;
    
    strokeWeight(3);
    noFill();
    stroke(255,0,0);  
    rect(237,574,349,108);
    
  }
  
  public void drawLamps()
  {
    fill(20,210,0);
    stroke(0,0,0);
    strokeWeight(1);
    
    // angleMode below 1 lights the upper lamp, otherwise the lower one.
    if(angleMode < 1)  rect(649,69,9,29);
    else  rect(649,109,9,29);
    
    // Leaves an orange fill current for later drawing.
    fill(255, 50, 0);  //reset
  
  }
  
  public void drawMemBars()
  {
    
    stroke(80,200,220);
    fill(80,200,220);
    strokeWeight(1);
  
    // A short bar appears under each memory slot whose flag is above 0.
    if(M0 > 0) rect(699,579,16,3);
    if(M1 > 0) rect(728,579,16,3);
    if(M2 > 0) rect(757,579,16,3);
    if(M3 > 0) rect(786,579,16,3);
 
  }
 
  
public void drawMouseXY() 
  {
    // ** Draw lines of data on both X or Y axis that intersects the 2D mouseX, mouseXY point
    
    stroke(255,0,0,128);  // (R,G,B,alpha)
    strokeWeight(1);
    
    line(0,mY,823,mY);
    line(mX,0,mX,759);
    
    // ** Place a mouse tracking number on screen
    
    int zX;  // Shift x,y text so it full in view on screen
    // Past the middle of the window the readout box flips to the left/up side so it stays on
    // screen.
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
    
    // Remembers the last drawn position in mXL/mYL.
    mXL = mX;
    mYL = mY;
 
  }
  
    
  public void drawPingLamp()
  {
    if(servoON > 0)
    {
      if(comFlag > 0)
      {
        // Lamp is lit only while tick is 0..3, so it flashes as tick advances; drawn only when
        // servos are on and comFlag is set.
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
    int zIncX = 42;
    String zV$ = "";
    int zV2;
    int zRow = 0;
    Cmd = false;
    Blank = false;
    
    
    // *** Servo 0
    int zVal = ArrayVal[zPnt];    // Data 1
    zPnt++;

    if(zVal >= 5000)  // Movement Command
    {
      Cmd = true;
      CmdCode = zVal;
      // Command rows are drawn in red text; only the blank-row path resets TR here.
      TR = 255;
      // zPnt was already incremented, so with zPnt = r*4 on entry this gives (r*4+1)/4 = r, the
      // row index used for Text.
      zRow = zPnt/rowWidth;
      zVal = ArrayVal[zPnt];  // shift to command argument1
      
      // 5000 is a blank row: nothing is drawn and the text colour is put back to black before
      // returning.
      if(CmdCode == 5000)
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
      // In angle mode values are shown relative to Home, e.g. a stored 1500 with Home0 = 1400
      // displays as 100.
      if(!PWMmode) // convert PWM absolute value to relative degree angle value
      {
        zVal -= Home0;
      }
      
      zV$ = str(zVal);  
      
    }
  
    if(Sel) drawTxtRhtField(zV$, zDX, zLY);   // data field positioning
    else drawTxtRhtNF(zV$, zDX, zLY);
    
    // *** Servo 1
    
    zDX += zIncX;
    zVal = ArrayVal[zPnt];  // Data 2
    zPnt++;

    // Command arguments are never offset by Home, only servo positions.
    if(!PWMmode && !Cmd)  // convert PWM absolute value to relative degree angle value
    {
      zVal -= Home1;
    }
    
    zV$ = str(zVal);
    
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
    // The third column shows an argument only for the two-argument commands; all other commands
    // leave it empty.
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
 
    // The fourth column is always empty for command rows.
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
    // Long messages are cut to 40 characters plus "..." to fit the field.
    if(anyStr.length() > 40) anyStr = anyStr.substring(0, 40) + "...";
    
    drawTxtField(anyStr, 223, 696);
  }
  
  public void drawServoON()
  {
    strokeWeight(3);
    noFill();
    // Outlines whichever of the two buttons applies: Release while servos are on, Enter while off.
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
    
    // 1 draws a red frame, any other positive value a blue one; 0 or less draws nothing.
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
    // With one row the position range 0..rowNum-1 would be empty.
    if(rowNum == 1) return; // only drawn when there is something in the list
    
    // Bar height shrinks from 250 px at one row to 24 px at rowDepth rows.
    int zH = mapInt(rowNum, 1, rowDepth, 250, 24);
    int zY = mapInt(rowPnt, 0, rowNum-1, 92, (520 - zH));
    // 496 is 520 minus the smallest bar height, keeping the bar top inside the track.
    zY = min(zY, 496);
    strokeWeight(1);
    stroke(255,255,255);
    fill(200,200,200);
    rect(624,zY,26,zH);  
  }

    
  //** gui text field functions
  public void drawTxtCtrField(String zM, int zX, int zY)  // Center justification text field with background of current background color
  {
    textAlign(CENTER);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    // The background-coloured box erases old text, but only as wide as the new string.
    rect(zX - (textWidth(zM) / 2), zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  } 
  
  public void drawTxtField(String zM, int zX, int zY)  // Left justification text field without background
  {
    noStroke();
    noFill();
    textAlign(LEFT);
    // With noStroke and noFill this rectangle leaves nothing visible.
    rect(zX, zY, 8 + textWidth(zM), 14);
    fill(TR,TG,TB);
    
    // comFlag below 1 turns every field drawn here red.
    if(comFlag < 1) 
    {
      fill(255,0,0);   // red text for com error fail
    }
    text(zM, zX+4, zY+12);
  } 

  public void drawTxtLftField(String zM, int zX, int zY)  // Left justification text field with background of current background color
  {
    textAlign(LEFT);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    rect(zX, zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  } 
  

  
  public void drawTxMsg()
  {
    drawTxtField(msgTx, 482, 696);
  }
  
  public void  drawTxtNF(String zM, int zX, int zY)
  {
    textAlign(LEFT);
    fill(TR,TG,TB);
    text(zM, zX+4, zY+12);
  }
  
  public void drawTxtRhtField(String zM, int zX, int zY)  // Right justification text field with background of current background color
  {
    textAlign(RIGHT);
    stroke(BR,BG,BB);
    fill(BR,BG,BB);
    // Box is placed to the left of zX because the text is right-aligned at zX.
    rect((zX - textWidth(zM)), zY, textWidth(zM), 15);
    fill(TR,TG,TB);
    text(zM, zX, zY+12);
  }
  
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
    println("checkGotoCmdDel()");
    int zR = 0;
    int zP = 0;
    while(zR < rowNum)
    {
      zP = zR * rowWidth;
      
      if(ArrayVal[zP] > 5000) // control codes
      {
        switch(ArrayVal[zP])
        {
          case 5004:  // Goto position
            // Only targets strictly past zD move up by zCnt, e.g. deleting 2 rows at 10 turns a
            // Goto 15 into Goto 13; a target equal to zD is left as is.
            if(ArrayVal[zP + 1] > zD)
            {
              ArrayVal[zP + 1] -= zCnt;
              // The clamp uses the current rowNum, so a target past the end is pulled back to the
              // last row.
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
    int zR = 0;
    int zP = 0;
    while(zR < rowNum)
    {
      zP = zR * rowWidth;
      
      if(ArrayVal[zP] > 5000) // control codes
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



}
