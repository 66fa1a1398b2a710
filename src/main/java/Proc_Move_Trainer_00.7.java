import processing.core.PApplet;
import processing.serial.Serial;

public class Proc_Move_Trainer_00 extends PApplet {

/* ============== Generic Robot_Move Trainer ==========
 Provides a GUI for adjusting and sending servo values to a robot over the serial port.
=====================
*/

// ==== Runtime Variables ====
Serial usbPort;
boolean CAL; 
int comFlag=0;
int cursor=0;
int dither0=0;
int dither1=0;
int dither2=0;
int dither3=0;
int ditherMag;
int ditherPhase=0;
int drawFlag=1;
int Home3;
int keyBrdEnt=0;   
boolean keySHIFT;
int ListMode;
int M0, M1, M2, M3;
int mB,mON,mX,mY; //Mouse vars
String msgTx="";
int Mult;
int mXD,mYD;  //Down pulse for mouse
int PwmFreq;
boolean PWMmode;
int rowMY=-1; //Row Mouse_Y : a neg value ignores concept of a mouse overed row.
int rowPnt; //Row pointer index 
int SelCnt; //Select Count
int SelLast;  //Select pointer previous or last set as a range end
int servoON;
int servo0Val;
int servo1Val;
int servo2Val;
int servo3Val;
int servoDwn;
int servoDwn1;
int servoDwn2;
int servoTgt;
boolean sliderDwn;
boolean sliderRst;
int saw0;  //0=off,1=running,2=start pending,3=stop pending
int saw1;
int saw2;
int saw3;
int sawCnt; 
int sawMag; 
int WinPnt; //Windowed List pointer index

float zF;

// ==== Arrays ====
int rowNum=1, rowWidth=4; //row count, values per row
int [] VLL;  //Value Lower Limit
int [] VUL;  //Value Upper Limit
int [] ArrayVal;
int [] Mem0,Mem1,Mem2,Mem3;
boolean [] Select;


public void sendUSB(String zS) {
  msgTx=zS;
  usbPortWrite( msgTx );  
  drawFlag=1;}  
  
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
   
public void servo0mX() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=rowPnt*rowWidth; //zPnt=row start pointer
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=0;  
  // The value is the start value minus the mouse travel since button down, times Mult (3, or 1
  // with Shift). For example, servoDwn=1500 with a 10 px move right gives 1470.
  int zVal=servoDwn-(mX-mXD)*Mult;  
  // Both limits are exclusive. A move outside them leaves the value where it was instead of
  // clamping it.
  if ((zVal > VLL[0]) && (zVal < VUL[0]) ){
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST0.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo0Val=ArrayVal[zPnt];
    }
} 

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
 * Drags servo1 by mouse X and servo2 by mouse Y together. Each axis keeps its own start value
 * (servoDwn1, servoDwn2), because both are needed for the whole drag.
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
  zVal=servoDwn2-(mY-mYD)*Mult;  
  if ((zVal > VLL[2]) && (zVal < VUL[2]) ) {
    ArrayVal[zPnt]=zVal;
    drawFlag=1;
    msgTx="ST2.SV"+str(ArrayVal[zPnt])+".";
    if (servoON>0) usbPortWrite(msgTx);
    servo2Val=ArrayVal[zPnt];
    }    
// sliderDwn is set only after both start values are reloaded. Setting it earlier would skip the
// servo2 reload on a new drag.
sliderDwn=true; 
  sliderRst=false;
} 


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

public void servo3mX() {  
  if (cmdTest())return;//compCmd

  if (keySHIFT) Mult=1;  else Mult= 3;
  int zPnt=3+rowPnt*rowWidth; //zPnt=row start pointer...add 3 to get servo3
  if ( (!sliderDwn)||sliderRst) servoDwn=ArrayVal[zPnt]; //Reload start value on a new drag.
  sliderDwn=true; 
  sliderRst=false;
  servoTgt=3;  
  // servo3 adds the travel, so its direction is the reverse of servo0 and servo1.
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
 * ArrayVal is row-major, rowWidth values per row, so index = servo + row*rowWidth. With
 * rowWidth=4, servo 3 of row 2 is at 11.
 */
public void ServoClick(int zS){
  if (rowMY<0){ return;} //mouse not over a row
 
  int zPnt=rowMY*rowWidth;
  int zCmd=ArrayVal[zPnt]; //Run the compCmd test here.
  // A row whose first value is 5000 or more is a command row, and its clicks go to CmdClick.
  if (zCmd>=5000){
    CmdClick(zS,zCmd);return;}
  if (keySHIFT){keyShiftCP(zS);return;} //clip and paste

  zPnt=zS+rowMY*rowWidth;
  // 37 and 39 are the Processing codes for the LEFT and RIGHT buttons. Here the limit can be
  // reached, unlike in a drag.
  if (mB==37) { //left
    if (ArrayVal[zPnt]<VUL[zS]){ 
      ArrayVal[zPnt]++;
      // Only the current row (rowPnt) is sent to the robot. Other rows are edited in the list
      // only.
      if (rowMY==rowPnt) msgTx="ST"+str(zS)+".SV"+str(ArrayVal[zPnt])+".";
      }
  } else if (mB==39) { //Rgt
    if (ArrayVal[zPnt]>VLL[zS]){ 
      ArrayVal[zPnt]--; 
      if (rowMY==rowPnt) msgTx="ST"+str(zS)+".SV"+str(ArrayVal[zPnt])+".";
      }
    }  

      if (( servoON>0)&&(rowMY==rowPnt)) usbPortWrite(msgTx);  //send servo change

   drawFlag=1;
  }


/**
 * Per-channel dither state: 0 off, 1 running, 2 start pending, 3 stop pending. A start takes
 * effect only at ditherPhase 0 and a stop only at phase 3, so each cycle begins and ends on the
 * same phase.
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
  // Offsets go +mag, -mag, -mag, +mag around the stored servo value and never change it. With
  // servo0Val=1500 and ditherMag=4 the values sent are 1504, 1496, 1496, 1504.
  if (zRun>0){
    switch(ditherPhase){
      case 0: sendVal(zD,ditherMag); break;
      case 1: sendVal(zD,-ditherMag); break;
      case 2: sendVal(zD,-ditherMag); break;
      case 3: sendVal(zD,ditherMag); break;
      }
    }
  }

/**
 * ditherMag stays within 1..32.
 */
public void setDitherMag(){
  if (mB==37) { //left
    if (ditherMag<32){ ditherMag++; drawFlag=1;}
  } else if (mB==39) { //Rgt
    if (ditherMag>1){ ditherMag--; drawFlag=1;}
    }
  }

public void setGripClose(){
  int zPnt=3+rowPnt*rowWidth; //row pnt + servo id
  ArrayVal[zPnt]=Home3;
  drawFlag=1;
  msgTx="ST3.SV"+str(ArrayVal[zPnt])+".";
  if (servoON>0) usbPortWrite(msgTx);
  servo3Val=ArrayVal[zPnt];
  }
  
public void setGripOpen(){
  int zPnt=3+rowPnt*rowWidth;
  ArrayVal[zPnt]=Home3+500;
  drawFlag=1;
  msgTx="ST3.SV"+str(ArrayVal[zPnt])+".";
  if (servoON>0) usbPortWrite(msgTx);
  servo3Val=ArrayVal[zPnt];
  }
  
/**
 * The frequency steps 50, 100, 200 and stays put at either end. The servos are switched off around
 * the change, and the frequency is sent even when it is unchanged.
 */
public void setPwmFreq(){ //For Servo-Pulse-Width-Modulation
  if (mB==37) { //left
    if (PwmFreq==50) { PwmFreq=100;
    } else if (PwmFreq==100) { PwmFreq=200;}
  }
  if (mB==39) { //Rgt
    if (PwmFreq==100) { PwmFreq=50;
    } else if (PwmFreq==200) { PwmFreq=100;}
  }  
  if (servoON>0) { //Send the new PWM freq
    msgTx="KO.SF"+str(PwmFreq)+".KE.";  //KO:off, KE:on, SF:setFreq
    usbPortWrite(msgTx);
  }
  drawFlag=1;
 }

/**
 * Saw follows the dither states, but it is gated by sawCnt instead of a phase. A start waits for
 * sawCnt==0. A stop keeps sending until sawCnt is back at 0, then sends a plain SV with the base
 * value.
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
 * sawMag moves in steps of 2 within 2..150, so it keeps the parity it started with.
 */
public void setSawMag(){
  if (mB==37) { //left
    if (sawMag<150){ sawMag+=2;drawFlag=1;}
  } else if (mB==39) { //Rgt
    if (sawMag>2){ sawMag-=2;drawFlag=1;}
  }  
  }

/**
 * All dither and saw states are cleared so none of them resumes when the servos are switched on
 * again.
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
  // The guard keeps a second ON from resending KE and the row data.
  if (servoON==1) return;
    servoON=1;
    msgTx="KE.";
    usbPortWrite( msgTx );
    // Sends the current row so the servos take its values.
    sendRowData(rowPnt,rowPnt,1);
    drawFlag=1;}
  
public void storeM0() {
  cursor(3);
  // M0 keeps the row count so the copy length is known later. Mem0 must hold at least
  // rowNum*rowWidth values.
  M0=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++ ) {  //memory store
    Mem0[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M0";} 
  
public void storeM1() {
  cursor(3);
  M1=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++){  //memory store
    Mem1[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M1";} 

public void storeM2() {
  cursor(3);
  M2=rowNum;
  int zM=rowNum*rowWidth;
  for ( int zP=0 ; zP<zM; zP++ ) {  //memory store
    Mem2[zP]=ArrayVal[zP];
    }
  drawFlag=1;
  msgTx="Data stored in M2";}

public void storeM3() {
  cursor(3);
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

public void toggleListMode() {
  if (ListMode==0){ ListMode=1;
    // A negative WinPnt means no window start has been set yet.
    if ((WinPnt<0)||(keySHIFT)) WinPnt=rowPnt; //Default or Set
  } else {
    if (keySHIFT) { WinPnt=rowPnt; //Default or Set
    } else ListMode=0;  //Exit Mode List
   }
  drawFlag=1;  
 } 

public void toggleMouseON() {
  if (mON>0){ mON=0;
  } else  mON=1;
  drawFlag=1;
  }  
  
public void togglePWM() {
  if (PWMmode){ PWMmode=false;
  } else  PWMmode=true;
  drawFlag=1;}
  
public void toggleRowSelect() {
  if (rowMY<0)return; //mouse not over a row
  if (keyBrdEnt>0) return; // Data field is active.
  int zR=rowMY; 
  if (zR<0||zR>=rowNum) return;
   
//CASEs: Shift & Alone * Select Off & On  
  if (SelLast<0){ //Alone, first use.  Scenario: Select one row.
      Select[zR]=true;SelCnt++;
  } else {
      int zF,zT;
      if ( zR>SelLast ){  zF=SelLast; zT=zR;} 
      else { zF=zR; zT=SelLast;}

      // The clicked row's state decides the mode. With Shift, the whole range from SelLast to zR,
      // inclusive, is cleared if the clicked row is selected and set if it is not.
      if (Select[zR]==true){ 
        if (keySHIFT) {
          for( int zI=zF;zI<zT+1;zI++){ 
            // SelCnt changes only for rows whose state actually flips, so it stays equal to the
            // number of true entries.
            if (Select[zI]==true){ 
              Select[zI]=false; SelCnt--;
            }
          }
        } else {
           Select[zR]=false;SelCnt--;} //neg mode
        } else {
        if (keySHIFT) {
          for( int zI=zF;zI<zT+1;zI++){ 
              if (Select[zI]==false) {
            Select[zI]=true;SelCnt++;} //pos mode
        } } else {
          Select[zR]=true;SelCnt++;
        }
     } }
  SelLast=zR; 
  drawFlag=1;} 
 
public void ToggleSaw(int zS){
    if (servoON>0){
    switch (zS) {
    case 0:
      // Any active or pending saw goes to stop pending, including one that has not started yet.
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
  
 public void usbPortWrite(String zmsg){ //Writes only while comms are on.
   // While comFlag is 0, callers still set msgTx but nothing is written to the port.
   if (comFlag>0){      usbPort.write(zmsg); 
}}

}
