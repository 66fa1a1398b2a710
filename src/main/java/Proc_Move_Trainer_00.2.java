import processing.core.PApplet;
import processing.event.MouseEvent;
import processing.serial.Serial;

public class Proc_Move_Trainer_00 extends PApplet {

  int comCnt = 0;
  int comFlag = 0; 
  String msgCOM = "None";
  String msgRx = "";

//=========================================================

  boolean CAL;   // shown as a red (false) or green (true) outline

//=========================================================
//  Position array data and selections

  int[] ArrayVal;        // servo data, rowWidth values per row
  int rowNum = 1;        // number of rows in the array
  int rowPnt;            // pointer to the current row
  int Scrn;
  int rowWidth = 4;      // data width, servo0, servo1, servo2, servo3.
  int WinPnt;            // window pointer if list view mode

  String[] Text;   
  boolean[] Select;      // used to select a range of rows
  int SelCnt;
  int SelLast;           // used to identify a clicked or selected row.
  boolean Blank;
  int CopyCnt;
  boolean Cmd;
  int CmdCode;
  int CmdVal0;
  int servo0Def;         // default servo values
  int servo1Def;
  int servo2Def;
  int servo3Def;

//=========================================================
// background and text colours

  int   BB, BG, BR;      // 0-255
  int   TB=0, TG=0, TR=0;  //0-255
  boolean Sel;
  
// ============================================================

  int mX, mY;          // current valid mouse coordinates
  int mON, mDwn, mR;   // mouse button status, mDwn = first mouse down, 0 if not down.

  boolean keyESC;      // store state of ESC key
  boolean keyEnt;      // Enter is used
  boolean keySHIFT;    // true if shift key down

//=========================================================

  int servoON;         // 1 if servos are powered.

  int servo0LL;        //  Servo0 Lower Limit Value
  int servo0UL;        //  Servo0 Upper Limit Value
  int servo1LL;        //  Servo1 Lower Limit Value
  int servo1UL;        //  Servo1 Upper Limit Value
  int servo2LL;        //  Servo2 Lower Limit Value
  int servo2UL;        //  Servo2 Upper Limit Value
  int servo3LL;        //  Servo3 Lower Limit Value
  int servo3UL;        //  Servo3 Upper Limit Value


  int servo0Val;       // current servo value to be displayed.
  int servo1Val;
  int servo2Val;
  int servo3Val;
  
  
  boolean sliderDwn;   // if true mouse click in slider
  boolean listSldr;    // if true mouse click in list is held down
  boolean sliderRst;   // if true then Horizontal slider reset

  int playMode;

  int ditherMag;


// #############################################################
//  SAW functions
  int saw0;
  int saw1;
  int saw2;
  int saw3;
  int sawMag;
  int sawInc;
  int sawCnt;
// #############################################################

  int valInc = 1;        // value of increment
  int repCnt = 0;        // used to determine valInc after mouse button is held down as an increment value

// #################  MEMzx buttons  ###############################
  
  int M0;
  int M1;
  int M2;
  int M3;

  boolean MEM_Dwn = false;    //  true if pressed

// ##################################################################

//  Setup functional defaults ====

  int PwmFreq;   // PWM frequency

//=========================================================
//==== Data being received  ====

  int Once;
  boolean HomeData;    // true once all home values are received
  int Home0;
  int Home1;
  int Home2;
  int Home3;
  
  int anyVal = 0;          // to receive serial data.
  String anyStr = "";


  
// ##########################################  Key Board Section  #################################
  
  int keyBrdEnt = 0;
  String data = "";
  int ColNum = -1;     // defines the active column if > -1
  int  cursor = 0;


// ########################## PWM data-----------
  
  boolean PWMmode;   // PWM mode flag

//==========================================================================================    

  int drawFlag = 1;     //  if 1 then redraw screen
  

  /**
   * serialEvent reads each message up to this line feed.
   */
  int LF = 10;      // set ascii value of <LF>

  int ListMode;     // if 0 then a single list window, else split list view

// #####################################  functions #########################################

  public void mouseReleased()   //  resets mouse state on release
  {
    mX = mouseX;  // update mouse X and mouse Y global variables
    mY = mouseY;
    
    // mDwn is still above 0 only if no long-click handler cleared it, so a short click recalls a
    // memory and a long click, which stores one, does not also recall it.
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

    // All press-related state is reset on release, so the next press starts with a step of 1 and
    // no slider or scroller held.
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
    cursor(0);
  }

  public void mouseRepeat()           //  mouse held down longer than setup long click decides which button occurred.
  {
    mX = mouseX;  // update mouse X and mouse Y global variables
    mY = mouseY;
    mR=1;
    // Clearing mDwn makes the release treat this press as a drag, not a click.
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
      if (mX >= 564 && mY >=192 && mX <= 616 && mY <= 233)    //  MEM selection
      {
        // Clearing MEM_Dwn here stops mouseReleased from running MEM_Recall after a store.
        MEM_Dwn = false;        
        MEM_Store();
        mDwn=0;
        return;
      }

      // Every 11th repeat call raises valInc by one, so after 22 repeats each step is 3.
      repCnt++;
      if (repCnt > 10)
      {
        repCnt=0;
        valInc++;         // set value to increase desired depending on how long mouse is down
      }
    }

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
        ClearArray(1);
        ClearSelect();
        mDwn=0;
        cursor(0);
        // In single list mode WinPnt goes back to -1; in split view the list window starts at the
        // current row.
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
        cursor(0);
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
        // Closes the port and runs setup again so that a new connection is made.
        setup();
      }
    }
  }

  public void mouseWheel(MouseEvent event)    //===== Mouse Wheel events
  {
    int zNew;
    
    if (mX >= 173 && mX <= 624)
    {
      if (ListMode==0)
      {
        if (keyBrdEnt>0)
        {
          if (parseInt(event.getCount()) > 0)
          {
            keyBoardNext();
          } else {
            keyBoardPrevious();
          }
        } else {
          // With servos powered the wheel moves only one row per event, whatever the count,
          // because each new row is sent with sendRowData; unpowered, it jumps by the full count.
          if (servoON > 0)
          {
            if (parseInt(event.getCount()) > 0)
            {
              zNew=rowPnt+1; 
            } else {
              zNew=rowPnt-1; 
            }
          } else {
            zNew=rowPnt+parseInt(event.getCount());
          }
          
          // Rows outside 0 to rowNum-1 are ignored, so the pointer stops at either end.
          if (mY >= 49 && mY <= 684 && zNew >= 0 && zNew < rowNum)
          {
            rowPnt=zNew;
            sendRowData(rowPnt, rowPnt, 1);
            drawFlag=1;
          }
        }
      } else {
         if (mY >= 49 && mY <= 298)   //  edit window
        {
          if (keyBrdEnt>0)
          {
            if (parseInt(event.getCount()) > 0)
            {
              keyBoardNext();
            } else {
              keyBoardPrevious();
            }
          } else {
            if (servoON > 0)
            {
              if (parseInt(event.getCount()) > 0)
              {
                zNew=rowPnt+1; 
              } else {
                zNew=rowPnt-1; 
              }
            } else {
              zNew=rowPnt+parseInt(event.getCount());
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

          // Scrolling the lower list only moves WinPnt, so it sends nothing to the controller.
          zNew=WinPnt+parseInt(event.getCount());
          
          if (zNew >= 0 && zNew < rowNum)
          {
            WinPnt=zNew;
            drawFlag=1;
          }
        }      
      }
    }
  }


  public void serialEvent(Serial usbPort)     // <<<<<<<<<< decode Serial port data <<<<<<<<<<<<<<<
  {
    int zL=0;
    int zP=0;
    // Index of servo0 in the current row, since each row holds rowWidth values; with rowWidth 4,
    // row 3 starts at index 12. SV and "[" data are written here, so rowPnt must be valid before a
    // line arrives.
    int zRP=rowPnt*rowWidth;   // index of the first servo value in the current row
    // comCnt is set to 100 on every received line.
    comCnt = 100;

    data = usbPort.readStringUntil(LF);  
    anyStr=trim(data);
    data="";

    // A line holding only "~" is dropped before msgRx changes, so the display keeps the last real
    // message.
    if (anyStr.equals("~"))      // ~ is ignored
    {
      return;
    }

    //==========  begin decode incoming message ========= 

    msgRx=anyStr;
    println(msgRx);

    zL=msgRx.length();
    // H, SN and "[" lines need at least 6 characters; shorter ones fall through to the checks that
    // need more than 2.
    if (zL>5)
    {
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
          // HomeData becomes true only on H3, so it relies on home value 3 arriving after the
          // others.
          Home3=parseInt(msgRx.substring(3));
          HomeData=true;
        }
      } else if (msgRx.substring(0, 2).equals("SN"))     //  decode servo Lower and Upper limits
      {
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
        // While Cmd is set, target data is dropped so the row being edited is not overwritten.
        if (!Cmd)
        {     
          // Parses "[a,b,c,d]" field by field; for "[1000,1100,1200,1300]" row values become 1000,
          // 1100, 1200 and 1300. A field is stored only if the one before had a comma, so a short
          // line fills only the leading servos.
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
          // zL is cleared so the shorter-message checks below skip this line.
          zL=0;
        } else {
          msgRx="Rx data ignored";
          zL=0;
        }
      }
    }

    if (zL>2)
    {
      if (!Cmd && msgRx.substring(0, 2).equals("SV"))      //======= individual servo values
      {
        // While the slider is held, incoming values are ignored so they do not fight the drag.
        if (!sliderDwn)
        {
          if (msgRx.substring(2, 3).equals("0"))
          {
            // substring(4) skips the one separator after the servo digit, so "SV0=1500" gives
            // 1500.
            servo0Val=parseInt(msgRx.substring(4));
            ArrayVal[zRP]=servo0Val;
            // Shown as an offset from home; value 1500 with home 1450 adds "H+50", and 1400 adds
            // "H-50" because str supplies the minus sign.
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
          // SR3 is the last reset value, and row 0 is rebuilt from the new defaults only while the
          // array has a single row.
          servo3Def=parseInt(msgRx.substring(4));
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
          rowPnt++;
        }

      } else if (msgRx.substring(0, 3).equals("PWR"))      //======= power state ?
      {
        if (msgRx.substring(3, 4).equals("0"))
        {
          servoON=0;
        } else if (msgRx.substring(3, 4).equals("1"))
        {
          servoON=1;
        }

      } else if (msgRx.substring(0, 2).equals("MT"))      //======= move to index (pointer)
      {
        rowPnt=(parseInt(msgRx.substring(2)));
      }
    }

    // Every handled line, including ignored data, triggers a redraw.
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
    // HomeData stays false until H3 arrives through the serial port.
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

    Once=100;

    playMode=0;

    PwmFreq=100;
    PWMmode=true;

    rowPnt=0;
    Scrn=0;

    SelCnt=0;
    SelLast=-1;      // last row selected or clicked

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
    // -1 means no list position is set yet.
    WinPnt=-1;      // list window current position
  }

// ############################################  Draw individual screen details  ###################################################

  public void drawArrayRows()
  {
    int zLY=58;              // each row is 24 pixels, base is 58,
    int zNL=21;              // number of lines available
  
    // WinPnt may be left past the end after rows are removed, so it is clamped before any window
    // is drawn.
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

      // In split view each window has 10 lines; the upper one follows rowPnt and the lower one,
      // starting at y 326, follows WinPnt.
      zNL=10;
      drawArrayWindow(rowPnt, zLY, zNL, 0);   // draw first time based on rowPnt
      
      zLY=326;
      drawArrayWindow(WinPnt, zLY, zNL, 1);
    }
  }

  // =====================================================================================================================

  public void drawArrayWindow(int zRP, int zLY, int zNL, int zCM)   // zCM is 0 for the window at rowPnt, else the list window at WinPnt
  {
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
      // The cursor box sits 2 pixels above line zNL/2-1, where row zRP is drawn; with zLY 58 and
      // 21 lines it is 58-26+240 = 272, and row zRP is at 58+9*24 = 274.
      zCP=zLY-26+zNL/2*24;      // cursor at line zNL/2
    } else {
      // The list window's cursor follows rowPnt, not WinPnt, so it shifts one line for each row of
      // difference and is moved to y 800 when it falls outside the list area between 322 and 550.
      zCP=zLY-26+zNL/2*24-(WinPnt-rowPnt)*24 ;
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

    // Screen line just above row 0, chosen so that row zRP lands on line zNL/2-1; with 21 lines
    // and zRP 0 it is line 8, row 0 on line 9 and the closing header at 8+rowNum+1.
    zH0=zNL/2-zRP-2;      // header line before the first row
    zH1=zH0+rowNum+1;     // header line after the last row

    for (zLP=0; zLP<zNL; zLP++)
    {
      TB=0;
      TG=0;
      TR=0;
      // Only lines between the two headers hold rows, so zRow always lies within 0 to rowNum-1;
      // lines outside both are left empty.
      if (zLP>zH0 && zLP<zH1)      // display row data 
      {
        zRow=zLP-zH0-1;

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

        // Cmd is a single flag, so every row in the window is drawn the same way.
        if (!Cmd)
        {
          drawTxtLftField("C", zRX, zLY);    // row is data, not command
          drawTxtLftField(" // "+Text[zRow], zTX, zLY); 
        } else {                    // this row is a command with text option acceptable
          if (Blank)
          {

            // The second servo value of the row picks the separator style; codes 4 and above also
            // show the row's text, and any other value draws an empty string.
            switch (ArrayVal[zPnt+1])
            {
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
        BB=220;
        BG=220;
        BR=220;
        TB=0;
        drawTxtLftField(" --- ", zLX+4, zLY);
        drawTxtLftField(" SV0      SV1      SV2      SV3", zHX, zLY); 
        drawTxtLftField(" R", zRX, zLY);
        drawTxtLftField(" // Text", zTX, zLY);
      }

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
    rect(zLX-2, zCP, 445,20);

    // Background goes back to white so later fields are not drawn with the last row's colour.
    BB=255;
    BG=255;
    BR=255;
  }
  
 // ===================================================================== 

 public void drawCAL()
  {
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
    // The port message turns red while comFlag is below 1; TR is reset afterwards so other text
    // stays black.
    if (comFlag<1)
    {
      TR=255;
    }
    drawTxtCtrField(msgCOM, 144, 696);
    TR=0;
  }
}
