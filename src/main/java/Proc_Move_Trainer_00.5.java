import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import processing.core.PApplet;
import processing.serial.Serial;

public class Proc_Move_Trainer_00 extends PApplet {

///// Serial Port

Serial usbPort;  // Create object from Serial class
String anyStr = "";   
boolean Blank;
int BlankStyle = 3;
int comCnt = 0;
int comFlag = 0;
int comListLength = 0;
String comName = "";
int comPnt = 0;
int cursor = 0;
int drawFlag = 1;     // Flag so that MoveTrainer only draws changes on the screen.
 
int Home0;  // Motor 0 home pos
int Home1;  // Motor 1 home pos
int Home2;  // Motor 2 home pos
int Home3;  // Motor 3 home pos
boolean HomeData; 
int keyBrdEnt = 0;  // Flag high = array entry mode must be > 0
String keyBrdLft = "";
String keyBrdRht = "";
int keyBrdRow;      // Array row pointer for keyboard edit
boolean keyEnt;
boolean keySHIFT;
int ListMode;
int LF = 10;
int mB;             // Button being pressed on ctrl dial   0=none, 37=left, 39=right
int mDwn;           // Button pressed = 1    (0 after mouse interrogated)
int mTO;            // Timeout for single click to be entered
int mY;             // Vertical mouse position
String msgCOM = "None";
String msgTx = "";
int Once;
int rowMY = -1;     // MoveTrainer row mouse position
int rowPnt;         // Pointer to first row displayed
int servoON;
int TB = 0;
String TempTx;      // Hold text while editing embedded array.
int TR = 0;
  
int rowDepth = 500;          // Maximum number of process rows excl. pointer
int rowNum = 1;             // Number of stored rows (1 - rowDepth)            
int rowWidth = 4;           // ctrl + 3 values


/**
 * Row r holds ctrl then 3 values at r*rowWidth .. r*rowWidth+3; for example, row 3 uses entries 12
 * to 15.
 */
int[] ArrayVal;     // Work area.      ctrl + 3 data values
String[] Text;

 

public void enterKeyboardMode()
  {
    if (rowMY < 0) {return;}
    // Only rows with a ctrl value of 5000 or less can be edited.
    if (ArrayVal[rowMY*rowWidth] > 5000) {return;}       // Command lines exempt
    
    // SHIFT + left button puts back the saved row text. SHIFT + right button saves the current row
    // text.
    if (keySHIFT)
    { if (mB == 37)
      { Text[rowMY] = TempTx;     // Restore array row text
        drawFlag = 1;
        if (keyBrdEnt > 0 && keyBrdRow == rowMY) 
          { keyBrdLft = TempTx; keyBrdRht = ""; }    // Restore text while this row is being edited
      }
      if (mB == 39)
      { TempTx  = Text[rowMY]; }          // Save array row text
      mDwn = 0;
      return;
    }
    
    
    if (keyBrdEnt > 0)     // An entry is currently being edited. Bounce this click.
      { return;}
    
   
    if (ListMode == 1 && mY > 298) {return;}       // Prevent mouseClick trying to edit Parameters

    
    // keyBrdEnt works as a state: 0 idle, -1 waiting for a second click, 2000 editing. A second
    // click only gets here while it is still -1.
    if (keyBrdEnt == 0)    // This is the first click on the line.
    {
      keyBrdEnt = -1;      // Set single click flag
      mTO = 20;          // Wait for the next click this long
      return;
    }
    else                   // This is the second click.   Show entry box for editing. 
    {
      keyBrdRow = rowMY;
      keyBrdLft = Text[keyBrdRow];
      keyBrdRht = "";
      keyEnt = false;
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
  // Sends "!" and waits 20 ms so the byte can go out before the sketch shuts down.
  usbPortWrite("!");
  delay(20); 
  super.exit();
}     // End exit()

public String getAddPntText(int zP, int zL)
  { String zTxt = "";
    zTxt = "pointer["+str(zP)+"] is set to line "+str(zL);
    return zTxt;
  }     // End getAddPntText();

public void getCOMPort()
{
  resetFlags();
  if (comFlag > 0)
    { usbPort.stop();
      comFlag = 0;
      msgCOM = "----";
      delay(100);
    }
  comListLength = Serial.list().length;
  if (comListLength > 0)
    { comPnt ++;
      if (comPnt >= comListLength) {comPnt = 0;}
      comName = Serial.list()[comPnt];
      println(comName);
      try
        { usbPort = new Serial(this, comName, 115200);
          // serialEvent is only triggered once a whole line ending in LF has arrived.
          usbPort.bufferUntil(LF);
          comCnt = 100;
          comFlag = 1;
          msgCOM = comName;
          // Without home data, Once is set so the home positions can be asked for after
          // connecting.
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

public String getClapRndText(int zL, int zU)
  { String zLine = "random clap..."+str(zL)+" - "+str(zU)+" times";
    return zLine;
  }     // End getClapRndText()
 
public String getClapText(int zD)
  { String zTime = "";
    if (zD > 1) { zTime = "s"; }
    zTime = str(zD)+" clap"+zTime;
    return zTime;
  }     // End getClapText()
 
public String getDelayText(int zD)
  { String zTime = "pause for ";
    // Values under 100 are tens of ms and larger ones are hundredths of a second: 50 gives "500
    // ms" and 250 gives "2.5 sec".
    if (zD < 100)
    { zD = zD*10;
      zTime += str(zD)+" ms";
    }
    else
    { zTime += str(zD/100.0f)+" sec";
    }
    return zTime;
  }     // End getDelayText()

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

public String getForText(int zD)
  { String zTxt = "";
    // Counts of 0 and 1 both read as "once".
    if (zD < 2)
      { zTxt = "do the following once";}
    else
      { zTxt = "do the following "+str(zD)+" times";}
    return zTxt;
  }     // End getForText()

public String getForRndText(int zL, int zU)
  { String zLine = "random For..."+str(zL)+" - "+str(zU)+" times";
    return zLine;
  }     // End getForRndText()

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

public String getGosubText(int zD)
  { String zLine = "go to subroutine at line "+str(zD);
    return zLine;
  }     // End getGosubText()
 
public String getGotoText(int zD)
  { String zLine = "go to line "+str(zD)+" next";
    return zLine;
  }     // End getGotoText()
 
public String getGsbRndText(int zL, int zU)
  { String zLine = "gosub via random Pnt["+str(zL)+" - "+str(zU)+"]";
    return zLine;
  }     // End getGsbRndText()
 
public String getGtoRndText(int zL, int zU)
  { String zLine = "goto via random Pnt["+str(zL)+" - "+str(zU)+"]";
    return zLine;
  }     // End getGtoRndText()
 
public void getNewRowVals(int zR)
  { int zS = zR;
    // Searches back from zR, including zR itself, for the nearest row whose ctrl value is below
    // 5000. That row's values are copied into the new row; if there is none, the row is cleared.
    for (zS = zR; zS >= 0; zS--)
      { int zPnt =  zS*rowWidth;
        if (ArrayVal[zPnt] < 5000) {break;}
      }
    if (zS >= 0)
      {copyRowFT(zS,zR); Text[zR] = "";}
    else
      { ClearRow(zR);}
      
  }     // End getNewRowVals

public String getNextText()
  { String zTxt = "repeat the For...Next loop";
    return zTxt;
  }     // End getNextText()
 
public String getPauseText(int zD)
  { String zTime = "inter-move pause = ";
    // Values under 10 show as a bare "0", with no unit.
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

public String getReturnText()
  { String zTxt = "return Gosub line + 1";
    return zTxt;
  }     // End getReturnText()

public String getSpdRndText(int zL, int zU)
  { String zLine = "random "+str(zL)+" - "+str(zU)+"% speed";
    return zLine;
  }     // End getSpdRndText()
 
public String getSpeedText(int zD)
  { String zTime = str(zD)+"% of default speed";
    return zTime;
  }     // End getSpeedText()

public String getStrArrayVal(int zPnt)
  { String zS = "";
    // Once set, Blank stays on and every later value comes back as spaces until Blank is cleared
    // elsewhere.
    if (Blank)   // Blank the remaining values
      { zS = "      ";
        return zS;
      }
    int zV = ArrayVal[zPnt];
    // A negative ctrl value shows as "Cmd", and if the next value is 0 the rest of the row is
    // blanked too.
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
    // Pads small values so columns line up: 7 becomes "    7" and 42 becomes "  42".
    if (zV < 100) {zS = "  "+zS;}  // Just pad
    if (zV < 10) {zS = "  "+zS;}
    return zS;
  }     // end getStrArrayVal(n)

public void getTextFromClipboard()
{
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
  if (text.indexOf("playMemLoad") >= 0)
  // This is what we are looking for!
    { cursor(WAIT);
      int zRow = 0;     
      int zNum = 0;
      // Without SHIFT the array is cleared and the load starts at row 0. With SHIFT the rows are
      // added after the existing ones.
      if (!keySHIFT) 
        { ClearArray(1);}
      else
        { zRow = rowNum; zNum = rowNum; }   
      String zLft = ""; 
      int zEOL = 0;
      while (text.indexOf("playMemLoad(") >= 0 && !zESC)
      { text = text.substring(text.indexOf("playMemLoad("), text.length()); 
        zEOL = text.indexOf(";"); 
        // Text with no ';' after the last "playMemLoad(" stops the parse.
        if (zEOL < 0) {break;}      
        // A row ends at the next line feed, or at the end of the text if none is left.
        zEOL = text.indexOf(parseChar(10));         // LF
        if (zEOL < 0) 
        { zLft = text.substring(12);  zESC = true; }   // Last row
        else
        { zLft = text.substring(12, zEOL); }
        println(zLft);
        text = text.substring(zEOL + 1, text.length());   // Trim remainder for next loop
        // Get Array values until no closing bracket is left
        int zP = zRow*rowWidth;
        zNum ++;
        int zS = 0;     // Motor number
        boolean zCmd = false;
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
              // Anything after "//" on the row becomes that row's text.
              zEOL = zLft.indexOf("//"); 
              if (zEOL >= 0) 
                { Text[zRow] = trim(zLft.substring(zEOL+2));   }
            }
            // Values are stored relative to each motor's home position. A ctrl value of 5000 or
            // more marks a command row, so its values are stored as they stand.
            if (zS == 0)
            { if (ArrayVal[zP] >= 5000) { println("Cmd"); zCmd = true;}      // a command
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
       if (zEOL+1 >= text.length()) {break;}
      }     // End while
    rowPnt = 0;
    rowNum = zNum;
    servoON = 0;
    // After an appended load the view jumps to the last row.
    if (keySHIFT) {rowPnt = rowNum - 1;}
    cursor(ARROW);
    }     // End if File contains playMemLoad
  else
  { msgTx = "Clipboard data is invalid";
    drawTxMsg();
  }
  drawFlag = 1;
}     // End getTextFromClipboard()

public void goto1stRow()
{
  if (keyBrdEnt > 0) {return;}
  rowPnt = 0;
  drawFlag = 1;
}     // End goto1stRow()

public void gotoLastRow()
{
  if (keyBrdEnt > 0) {return;}
  rowPnt = rowNum-1;
  drawFlag = 1;
}     // End gotoLastRow()

public void incRowPnt()
{
  if (keyBrdEnt > 0) {return;}
  // Stops at the last stored row.
  if (rowPnt < rowNum - 1)
  { rowPnt ++;
    drawFlag = 1;
  }
}     // End incRowPnt()

public void  insertAddPnt()
  {
    if (keyBrdEnt > 0) {return;}
    // A full table takes no more rows. The same guard is in every insert method.
    if (rowNum == rowDepth) {return;}
    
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
  // The new jump points at the row below, or at itself when it is the last row.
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
  ArrayVal[zPnt+1] = 100;   // 100% 
  ArrayVal[zPnt+2] = 0;
  ArrayVal[zPnt+3] = 0;
  Text[rowPnt] = "";
  drawFlag = 1;
}     // End insertSpeed()

public void keyBoardIp()
{
  // Any key press keeps entry mode on.
  keyBrdEnt = 2000;
  drawFlag = 1;
  anyStr = str(key);
  // 16, 17 and 18 are the AWT key codes for Shift, Ctrl and Alt, so pressing a modifier alone
  // changes nothing.
  if (keyCode == 18) {return;}
  if (keyCode == 17) {return;}
  if (keyCode == 16) {return;}
  boolean zCoded = false;
  int zL = keyBrdLft.length();
  int zR = keyBrdRht.length();
  if (key == CODED)
  { zCoded = true;
    switch(keyCode) 
    {
    case LEFT:
      // The text is split at the caret: keyBrdLft is before it and keyBrdRht after it. Left and
      // right move one character across the split.
      if (zL > 0) { keyBrdRht = keyBrdLft.substring(zL-1) + keyBrdRht;   keyBrdLft = keyBrdLft.substring(0,zL-1); }
      break;
    case RIGHT:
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
        if (zL > 0) 
        {if (zL == 1) {keyBrdLft = "";} else {keyBrdLft = keyBrdLft.substring(0, zL-1);} }        
        break; 
      case DELETE:
        if (zR > 0) { keyBrdRht = keyBrdRht.substring(1); }
        break; 
      // This key drops the edit and puts the text back as it was before editing.
      case '\u00ff':
        Text[keyBrdRow] = TempTx;    // Restore original text 
        keyBrdEnt = 0;
        break;
      default:
        // New characters are refused once the left part is 180 pixels wide.
        if (textWidth(keyBrdLft) < 180) {keyBrdLft += anyStr;} 
      }     // End Switch(key)
    if (keyBrdEnt == 0) {TempTx = ""; return;}
  }
  Text[keyBrdRow] = keyBrdLft + keyBrdRht;  
}     // End keyBoardIp()
 
public void keyBoardNext()
{
  int zN = 0;
  do
  { keyBrdRow ++;
    zN ++;
    // Moving past the last row ends entry mode.
    if (keyBrdRow == rowNum) {zN = 0; break;} 
  }
  while (ArrayVal[keyBrdRow*rowWidth] >= 5001);
  if (zN < 1) {TempTx = ""; keyBrdEnt = 0; return;}
  // The display pointer moves by the same number of rows and is clamped to the table.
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

public void keyBoardPrevious()
{
  int zN = 0;
  do
  { keyBrdRow --;
    zN ++;
    // Moving above row 0 ends entry mode.
    if (keyBrdRow < 0) {zN = 0; break;} 
  }
  while (ArrayVal[keyBrdRow*rowWidth] >= 5001);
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
 

}
