import processing.core.PApplet;
import processing.core.PImage;

/**
 * Each row holds rowWidth values in ArrayVal plus one Text entry. A first value of 5000 or more
 * marks a command row; otherwise the four values are servo positions.
 */
public class Proc_Move_Trainer_00 extends PApplet {



int [] ArrayVal;              // flattened 2D array of values, rowWidth per row
String [] Text;              // array of strings
int [] Mem0;
int [] Mem1;
int [] Mem2;
int [] Mem3;

boolean [] Select;
int [] Temp;

PImage img;                    // screen image
boolean keySHIFT;              // shift key flag
int keyBrdEnt = 0;             // active keyboard entry

int rowNum = 1, rowWidth = 4, rowDepth = 500, rowMY = -1, rowPnt;
/**
 * 500 rows of 4 values give 2000 slots in ArrayVal and in Select.
 */
int arrayMax = rowDepth * rowWidth;
int CopyCnt, SelCnt;
boolean listSldr;
int listSldrDwn;
int drawFlag = 1;
int comFlag = 0;

int servoON;
int servoSwp;
int servoMin, servoMax, servoMMD;
int servo0LL, servo0UL, servo0Val;
int servo1LL, servo1UL, servo1Val;
int servo2LL, servo2UL, servo2Val;
int servo3LL, servo3UL, servo3Val;
int playMode;

int saw0,saw1,saw2,saw3;
float zF;

int period, period2;
int phase = 0;
int dither0 = 0, dither1 = 0, dither2 = 0, dither3 = 0;
int ditherCnt = 0;



int M0,M1,M2,M3;
int Home0,Home1,Home2,Home3;

int mR,mY,mB;
int mDwn;
int mTO;

boolean MEM = false;
int MEM0 = 0;
int MEM1 = 0;
int MEM2 = 0;
int MEM3 = 0;


int timeCnt = 0;
int comCnt = 0;
int cursor = 0;

int angleMode;


String msgCh;
String msgTx = "";
String TempTx;


/**
 * Copies between row rowMY and the Temp buffer. With mR == 0 only field zS moves. Otherwise the
 * whole row and its text move, and mR and mDwn are cleared.
 */
public void keyShiftCP(int zS) {
   int zPnt = rowMY*rowWidth;
   // 37 and 39 are the values of Processing's LEFT and RIGHT constants. Left writes Temp into the
   // row; right reads the row into Temp.
   if (mB == 37) {
    if (mR == 0) ArrayVal[zPnt+zS] = Temp[zS];
    else {
     ArrayVal[zPnt] =  Temp[0];
     ArrayVal[zPnt+1] = Temp[1];
     ArrayVal[zPnt+2] = Temp[2];
     ArrayVal[zPnt+3] = Temp[3];
     Text[rowMY] = TempTx;
     mR=mDwn=0;
     cursor(3);
    }
    // Only the row under the play pointer is re-sent, so the servos follow the edit.
    if (rowMY == rowPnt) sendRowData(rowPnt,rowPnt,1);
   }
   if (mB == 39) {
    if (mR == 0) Temp[zS] = ArrayVal[zPnt+zS];
    else {
     Temp[0] = ArrayVal[zPnt];
     Temp[1] = ArrayVal[zPnt+1];
     Temp[2] = ArrayVal[zPnt+2];
     Temp[3] = ArrayVal[zPnt+3];
     TempTx =  Text[rowMY];
     mR=mDwn=0;
     cursor(3);
    }
   }
   drawFlag = 1;
}

public void listSlider() {
  if (keyBrdEnt > 0) return;
  // Maps screen y to a row index, multiplying before dividing to keep integer precision. For
  // example, mY 306 with 100 rows gives 216*100/433 = 49.
  int zRP = (mY-90)*(rowNum)/433;
  // On the first call of a drag, the offset between the grabbed row and rowPnt is stored, so the
  // list does not jump to the pointer.
  if (!listSldr) listSldrDwn = (zRP - rowPnt);
  zRP -= listSldrDwn;
  zRP = constrain(zRP,0,rowNum-1);
  if (zRP != rowPnt) {
   rowPnt = zRP;
   drawFlag = 1;
   sendRowData(rowPnt,rowPnt,1);
  }
  listSldr = true;
}

public void loadScrn(int zMode) {
  if (zMode == 0) img = loadImage("Trainer Scrn 0.png");
  drawFlag = 1;
}

/**
 * Integer division truncates toward zero. in_max == in_min divides by zero. For example,
 * mapInt(5,0,10,0,100) = 50.
 */
public int mapInt(int x, int in_min, int in_max, int out_min, int out_max){return (x-in_min)*(out_max-out_min)/(in_max-in_min)+out_min;}

public void MEM_Recall() {
 if (!MEM) return;

 // The 20 ms wait follows "RP0." before any step is sent.
 usbPortWrite("RP0.");
 delay(20);
 
 boolean zMove = true;

 // step each servo towards the stored position until all have arrived
 while (zMove) {
  zMove = false;
  if (servo0Val != MEM0) {
   // Steps of 4 with a final snap. For example, 1500 toward 1510 goes 1504, 1508, 1510.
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

public void MEM_Store() {
 MEM0 = servo0Val;
 MEM1 = servo1Val;
 MEM2 = servo2Val;
 MEM3 = servo3Val;
 MEM = true;
 drawFlag = 1;
}

/**
 * Copies zN rows from zF to zT, then clears only the rows the copy left behind. For example, zF 10
 * and zT 13 clear rows 10 to 12.
 */
public void moveRowBlockFT(int zF, int zT, int zN) {
 copyRowBlockFT(zF,zT,zN);
   if (zT < zF) { 
    ClearRowBlockFT((zT)+zN,(zF)+zN-1);
   }
   else ClearRowBlockFT(zF,zT-1);
}
  
public void moveSelArrayUp() {
 int zT = 0;
 for (int zS = 1;zS < arrayMax;zS++) {
  Select[zT] = Select[zS];
  zT++;
 }
 Select[arrayMax-1] = false;
}

public void moveSelDwn() {
 if ((SelCnt< 1)||(rowNum < 2)) return;
 servoON = 0;
 cursor(3);
 boolean zS = false;
 // Scanning bottom-up lets a contiguous selected block move as a unit: once a row moves down, the
 // row above it sees an unselected neighbour. A block that touches the last row does not move.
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
 if (zS) {
   // The pointer follows the moved rows by one.
   if (rowPnt < rowNum-1) rowPnt++;
 }
 drawFlag = 1;
 cursor(0);
}

public void moveSelUp() {
 if ((SelCnt< 1)||(rowNum < 2)) return;
 servoON = 0;
 cursor(3);
 boolean zS = false;
 // Scanning top-down is the mirror of moveSelDwn, so blocks move up as a unit.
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
 cursor(0);
}


public void newRow() {
  if (keyBrdEnt > 0) return;
  // The shift loops write Text[rowNum], so rowNum must stay below rowDepth.
  if (rowNum == rowDepth) return;
  // Without the left button, a row is inserted at rowPnt and the old row moves down. With it, the
  // new row goes after rowPnt and the pointer moves onto it.
  if (mB != 37) {
   for(int zR=rowNum;zR > rowPnt;zR--) {
     Text[zR] = Text[zR-1];         // move text arrays
     int zT = zR*rowWidth;
     int zF = (zR-1)*rowWidth;
     for(int zP=0;zP < rowWidth;zP++) 
      ArrayVal[zT+zP] = ArrayVal[zF+zP];   // move entire block of data by row
   } 
   if (ArrayVal[rowPnt*rowWidth] >= 5000) {
    getNewRowVals(rowPnt);
   }
   else Text[rowPnt] = ""; 
   rowNum++;
   checkGotoCmdIns(rowPnt,1);
  }
  
  else {
   if (rowPnt != rowNum-1) {
   for(int zR=rowNum;zR > rowPnt;zR--) {
     Text[zR] = Text[zR-1];         // move text arrays
     int zT = zR*rowWidth;
     int zF = (zR-1)*rowWidth;
     for(int zP=0;zP < rowWidth;zP++) 
      ArrayVal[zT+zP] = ArrayVal[zF+zP];   // move entire block of data by row
   } 
   }
   if (ArrayVal[rowPnt*rowWidth] < 5000) {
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
   checkGotoCmdIns(rowPnt,1);
  } 
 drawFlag = 1;
}

public String Num3Dig(int zV) {
  String zNum = "";
  zNum += (str(zV));
 return zNum;
}

public void pasteRows() {
  if (keyBrdEnt > 0) return;
  servoON = 0;
  // Set before the check, so an early return leaves this message.
  msgTx = "No copied data";
  drawFlag = 1;
  if (CopyCnt < 1) return;
  cursor(3);

  int zF = -1;
  int zR = 0;
  int zS = 0;
  int zT = -1;

  if (SelCnt > 0) {

    // Only the first contiguous selected block is measured. zF is its start, zS its size and zT
    // the first unselected row after it. zT stays -1 when the block reaches the end.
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
      // The rows after the block shift so the block becomes exactly CopyCnt rows long.
      if (zS > CopyCnt) { // delete count
        moveRowBlockFT(zT,zF+CopyCnt,rowNum-zT);
      }
      else if (zS < CopyCnt) { // make room count
        moveRowBlockFT(zT,zT+CopyCnt-zS,rowNum-zT);
      }
    }
   // zT is reused as the paste count, clamped to the array end. For example, zF 495 with 10 copied
   // rows gives 4.
   zT = CopyCnt;
   if (zT+zF >= rowDepth) zT = rowDepth - zF - 1;
   copyCopyTo(zF); // copy the copied rows to the selection start
   if (zS > CopyCnt) checkGotoCmdDel(zT,zS-CopyCnt);
   if (zS < CopyCnt) checkGotoCmdIns(zT,CopyCnt-zS);

   rowNum = rowNum-SelCnt+CopyCnt;
  //-------------------------------------------------------
   
  } /// end if (SelCnt != rowNum)
   else {
    ClearRowBlockFT(0,rowNum-1);
    copyCopyTo(0);
    rowPnt = 0;
    rowNum = CopyCnt;
   }
   ClearSelect();
 }

// For no selections - just insert Copy below cursor and adjust
 else {
  if (rowPnt == rowNum-1) {
    copyCopyTo(rowPnt+1);
    rowNum+= CopyCnt;
    if (rowNum > rowDepth) rowNum = rowDepth;
   println("Add to end");
  }
  else {
    // When the rows do not fit, nothing is shifted and the list is set full.
    if ((rowDepth - rowNum) <= CopyCnt) {
      int i = rowDepth - rowNum; 
      copyCopyTo(rowPnt+1);
      rowNum = rowDepth;
      println("Too big!");
    }
    else { // did fit - move rows first 
      moveRowBlockFT(rowPnt+1,rowPnt+CopyCnt+1,rowNum-rowPnt);
      copyCopyTo(rowPnt+1);
      rowNum+= CopyCnt;
      if (rowNum > rowDepth) rowNum = rowDepth;
      checkGotoCmdIns(rowPnt,CopyCnt);
      println("It fits!");
    }
  }
 }
  
  msgTx = "Copied data was pasted";
  if (rowNum == rowDepth) msgTx = "Memory is consumed!";
  cursor(0);
}

public void playConst() {
  if (keyBrdEnt > 0) return;
  int zF=0;
  int zL=rowNum-1;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MC.";
   usbPortWrite(msgTx);

  // The range is the first contiguous selected block, or every row when nothing is selected.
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
  
  // Rows are only transmitted while servoON > 0, because sendRowData checks it.
  for (int zR=zF;zR<=zL;zR++) sendRowData(zR,zR,0);
  msgTx = "MF"+str(zF)+".";
  usbPortWrite(msgTx);
  msgTx = "MR.";
  usbPortWrite(msgTx);
  playMode = 1;
  msgTx = "Play continuously";
  }
}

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

public void PlayPause() {
  if (keyBrdEnt > 0) return;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MP.";
   usbPortWrite(msgTx);
  }
}

public void playStop() {
  if (keyBrdEnt > 0) return;
  if (comFlag > 0) {
   drawFlag = 1;
   msgTx = "MB.";
   usbPortWrite(msgTx);
  }
}


public void recallM0() {
  if (keyBrdEnt > 0) return;
  msgTx = "Data store M0 is empty";
  drawFlag = 1;
  if (M0 < 1) return;
   rowNum = M0;
   // M0 holds a row count, so M0*rowWidth values are copied. Text keeps its current entries.
   int zM = rowNum*rowWidth;
   for (int zP=0;zP<zM;zP++) 
    ArrayVal[zP] = Mem0[zP];
    rowPnt = 0;
    setServoOFF();
    ClearSelect();
   msgTx = "Data loaded from M0";
  
}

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

public void requestData() {
  if (comFlag < 1) return;
  msgTx = "RP4.RP5.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

public void requestServos() {
  if (comFlag < 1) return;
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

public void sendButton(String zS) {
  msgTx = zS;
  usbPortWrite(msgTx);
  drawFlag = 1;
}

public void sendHomeCmd() {
  ditherCnt = -80;
  saw0 = 0;
  saw1 = 0;
  saw2 = 0;
  saw3 = 0;
  msgTx = "HM.";
  usbPortWrite(msgTx);
  drawFlag = 1;
}

public void sendRESET() {
 // Local state is reset before "!" is sent, so the screen shows the defaults.
 keyBrdEnt = 0;
 resetFlags();
 drawFlag = 1;
 msgTx = "!";
 usbPortWrite(msgTx);
}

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
 * zR is the source row and zA the index sent. Position rows also update servo0Val..servo3Val.
 */
public void sendRowData(int zR, int zA,int zEx) {
  msgTx = "ML"+str(zA)+".";
  int zP = zR*rowWidth;
  // servo positions are sent relative to home, command rows (>= 5000) as they are
  if (ArrayVal[zP] < 5000) {
   servo0Val = ArrayVal[zP];
   // For example, Home0 1500 and a stored 1600 send "100,". Each of the four fields ends with a
   // comma.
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
   msgTx += str(ArrayVal[zP])+",";  zP++; 
   msgTx += str(ArrayVal[zP])+","; zP++;  
   msgTx += str(ArrayVal[zP])+","; zP++; 
   msgTx += str(ArrayVal[zP])+","; 
  }
  
  // zEx 1 appends "MX" with the same index.
  if (zEx == 1) msgTx += "MX"+str(zA)+".";
  // drawFlag is set even when nothing is written.
  if ((comFlag > 0)&&(servoON > 0)) usbPortWrite(msgTx);
  drawFlag = 1;
  
 
}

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
}
