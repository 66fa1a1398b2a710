import processing.core.PApplet;

public class Proc_Move_Trainer_00 extends PApplet {

  boolean CAL; //Servo Calibration flag
  int ListMode; // = 0 for a single list window, otherwise the list area is split into a top and a bottom window

  int servoON; // > 0 when servo power is ON
  /**
   * Pointer position in window pixels, tested against the hit boxes in returnHelpMsg.
   */
  int mX, mY;  
  String msgHelp = "    ";
  /**
   * Last tip shown. Compared with the new tip to decide whether a redraw is needed.
   */
  String HelpLast$;  
  /**
   * Set to 1 to request a page redraw.
   */
  int drawFlag=1;
  int comFlag = 0;      
  int WinPnt;  
  int rowPnt;
  int rowNum = 1;
  int rowMY = -1; //Current mouse row over the Home/Move list  
  int ColNum = -1; // Current X column being selected by mouse over lines
  boolean PWMmode;
  int CopyCnt; //Counts number of lines currently copied
  int SelCnt; //Counts number of lines currently selected

  /**
   * Builds the tool tip for the pointer position (mX, mY). Every test runs, and a later match
   * overwrites an earlier one, so the last matching box wins where boxes overlap (e.g. x 707-711
   * also matches servo 1 and servos 1+2). Reordering these blocks changes which hint appears.
   */
  public void returnHelpMsg() { //Generate tool tip helps;

    // Stays empty when the pointer is over no hit box, which clears the tip.
    msgHelp = ""; //Empty message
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

      // Column edges in pixels: 0 = line number, 1-4 = servos 0-3, 5 = rate profile, 6 = text
      // field (x 420-623).
      if (mX<233)ColNum = 0;
      else if (mX<272)ColNum = 1;      
      else if (mX<314)ColNum = 2;
      else if (mX<356)ColNum = 3;
      else if (mX<397)ColNum = 4;
      else if (mX<420)ColNum = 5;
      else ColNum = 6;
      
      // Single window shows 21 rows (constrain 0..20), with the pointer's top row at rowPnt-9.
      // Integer division gives 24 px per row. Example: rowPnt=20, mY=106 gives (106-58)/24=2, so
      // rowMY=13.
      if (ListMode==0) rowMY = (rowPnt-9 + constrain((mY-58)/24, 0, 20));
      else {
        // Top window is anchored at rowPnt-4. Example: mY=154 gives (154-58)/24=4, so
        // rowMY=rowPnt.
        if (mY<=298) rowMY = (rowPnt-4 + constrain((mY-58)/24, 0, 14));  //Top window
        else if ((mY>298)&&(mY<322)) ColNum = -1; // Spacer between windows
        else if ((mY>=322)&&(mY<=564)) rowMY = (WinPnt-4 + constrain((mY-331)/24, 0, 14)); // Bottom window
      }

      // Valid rows are 0..rowNum-1. Anything outside, including negative results near the list
      // start, is treated as background and rowMY becomes -1.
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
    // Overlaps the arm servo 1 box at x 707-711. Being later, this hint takes precedence there.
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
      // Without a selection no hint is set here, so the message from any earlier match (or empty)
      // remains.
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
      // Paste hint appears only when something has been copied, and reports CopyCnt.
      if ((mX>=196)&&(mX<=226)&&(CopyCnt >0)){
        msgHelp = "[Click] to paste " + str(CopyCnt) + " lines after current row";
      }
    }

    if ((mY >= 647) && (mY<=683)) { 
      if ((mX>=101)&&(mX<=129)) msgHelp = "insert an AddPnt[] command to pre-load branches";
      if ((mX>=132)&&(mX<=161)) msgHelp = "insert a random Gosub command using AddPnt[] vectors";
      if ((mX>=164)&&(mX<=193)) msgHelp = "insert a random Goto command using AddPnt[] vectors";
      // Shares y 647-683 with the AddPnt buttons, but x 196-226 does not overlap them.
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
      // Play hints are given only while servo power is on. Otherwise the pointer over these
      // buttons shows nothing from this block.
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
      // Lamp reads ACTIVE only when servo power is on and the COM link flag is set together.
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


    // HelpLast$ starts null, so the first call always differs and always requests a redraw. After
    // that, drawFlag is raised only when the text actually changes.
    if (!msgHelp.equals(HelpLast$)) {
      HelpLast$ = msgHelp;
      drawFlag = 1; //request a page redraw if help string has changed.
    }
  }

  @Override
  public void settings() {
    // All hit box coordinates in returnHelpMsg assume this 824x760 window.
    size(824, 760);
  }  

  /**
   * Sketch name goes first and any command line arguments are appended after it. A null argument
   * array launches with the name alone.
   */
  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "Proc_Move_Trainer_00" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
