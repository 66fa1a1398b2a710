import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import processing.core.PApplet;
import processing.serial.Serial;

public class Proc_Move_Trainer_00 extends PApplet {
  Serial usbPort;
  int BlankStyle = 3;
  boolean Cmd;
  int CmdCode;
  int CmdVal0;
  int comFlag = 0;
  int CopyCnt;
  String CopyData = "";
  String CR = "\r\n";
  int cursor = 0;
  int drawFlag = 1;
  int Home0;
  int Home1;
  int Home2;
  int Home3;
  int keyBrdEnt = 0;
  int mB;                  // Mouse button: 37 = left, 39 = right
  String msgCOM = "None";
  String msgRx = "";
  String msgTx = "";
  int rowMY = -1;
  int rowPnt;
  int SelCnt;
  int SelLast;
  int servo0Def;
  int servo1Def;
  int servo2Def;
  int servo3Def;
  int servoON;
  int rowDepth = 500;
  int rowNum = 1;
  int rowWidth = 4;
  /**
   * Both sizes are declared above, so this is 500 * 4 = 2000 slots, four per row.
   */
  int arrayMax = rowDepth * rowWidth;
  int[] ArrayVal;
  String[] Text;
  int[] CopyMem;
  String[] CopyText;
  boolean[] Select;
  int[] Temp;

  // Reset every row to the servo defaults; zM > 0 also tells the controller to clear
  public void ClearArray(int zM) {
    cursor(3);    // Wait cursor
    int zS = 0;
    for (int zC = 0; zC < arrayMax; zC++) {
      // zS cycles 1..4 to give each of a row's four slots its own servo default. Slot 6 is the
      // third value of row 1, so it gets servo2Def.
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
    Temp[0] = servo0Def;
    Temp[1] = servo1Def;
    Temp[2] = servo2Def;
    Temp[3] = servo3Def;
    rowPnt = 0;
    rowNum = 1;
    drawFlag = 1;
    keyBrdEnt = 0;
    cursor(0);    // Arrow cursor
    // With zM of 0 or less, only local memory is reset and nothing is sent to the controller.
    if (zM < 1) {
      return;
    }
    msgTx = "MC.";
    usbPortWrite(msgTx);
  }

  public void ClearRow(int zR) {
    Text[zR] = "";
    // Row index becomes its first slot: row 3 starts at slot 12.
    zR *= rowWidth;
    ArrayVal[zR] = servo0Def;
    zR++;
    ArrayVal[zR] = servo1Def;
    zR++;
    ArrayVal[zR] = servo2Def;
    zR++;
    ArrayVal[zR] = servo3Def;
  }

  public void ClearRowBlockFT(int zF, int zT) {
    for (int zR = zF; zR <= zT; zR++) {
      ClearRow(zR);
    }
  }

  public void ClearSelect() {
    cursor(3);
    for (int zS = 0; zS < arrayMax; zS++) {
      Select[zS] = false;
    }
    SelCnt = 0;
    SelLast = -1;
    cursor(0);
  }

  public void closeCOMPort() {
    // The port is touched only while open, but servos are always switched off afterwards.
    if (comFlag > 0) {
      usbPort.clear();
      usbPort.stop();
      comFlag = 0;
      msgCOM = "----";
      msgRx = "";
      msgTx = "";
      drawFlag = 1;
      println("COM Port Closed");
    }
    setServoOFF();
    drawFlag = 1;
  }

  // Click on a command row: column 0 changes the command type, columns 1 and 2 step its values
  public void CmdClick(int zS, int zCmd) {
    // Slot of the clicked column in the row under the mouse: rowMY 2, column 1 gives slot 9.
    int zPnt = zS + rowMY * rowWidth;
    if (zS == 0) {
      // Column 0 steps through command variants, and each change resets the values to the new
      // command's defaults. The chains are 5001>5013>5012>5001, 5002>5015>5002, 5003>5016>5003,
      // 5005<>5006 and 5007>5014>5008>5007. Other codes stay unchanged.
      switch (zCmd) {
        case 5000:
          if (mB == 37) {
            ArrayVal[zPnt + 1]++;
          }
          if (mB == 39) {
            ArrayVal[zPnt + 1]--;
          }
          // The 5000 value wraps within 0..7 in both directions, and BlankStyle follows it.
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
    // Column 1 steps the value by a fixed amount per command and stops at the limits shown. For
    // 5004, 5005 and 5009 the upper limit is the last existing row index, rowNum - 1.
    if (zS == 1) {
      if (mB == 37) {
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
        if (rowMY == rowPnt) {
          sendRowData(rowPnt, rowPnt, 0);
        }
      } else if (mB == 39) {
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
      // When the edited row is the current row, it is resent so the controller follows the change.
      if (rowMY == rowPnt) {
        sendRowData(rowPnt, rowPnt, 0);
      }
    }
    // Column 2 has its own steps and limits. Only the commands listed here react to it.
    if (zS == 2) {
      if (mB == 37) {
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
      } else if (mB == 39) {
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
    // Only the row's first slot decides whether it is a command.
    if (ArrayVal[rowPnt * rowWidth] >= 5000) {
      Cmd = true;
      CmdCode = ArrayVal[rowPnt * rowWidth];
      CmdVal0 = ArrayVal[rowPnt * rowWidth + 1];
      return true;
    }
    Cmd = false;
    return false;
  }

  public void copyCopyTo(int zR) {
    int zT = CopyCnt;
    // Pasting is cut off at the end of memory: 5 copied rows pasted at row 498 keep only 2.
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
    // Moving up copies forward and moving down copies backward, so each source row is read before
    // it is overwritten.
    if (zT < zF) {
      if (zF + zN >= rowDepth) {
        // Count is clamped so the block ends before the last row: zF 495 with zN 10 gives 4.
        zN = rowDepth - zF - 1;
      }
      for (int zP = 0; zP < zN; zP++) {
        copyRowFT(zF + zP, zT + zP);
      }
      return;
    }
    if (zT + zN >= rowDepth) {
      zN = rowDepth - zT - 1;
    }
    for (int zP = zN - 1; zP >= 0; zP--) {
      copyRowFT(zF + zP, zT + zP);
    }
  }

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
    // With no selection only the current row is copied. Otherwise the selected rows are packed
    // together in row order.
    if (SelCnt < 1) {
      for (zP = 0; zP < rowWidth; zP++) {
        CopyMem[zP] = ArrayVal[zP + zRP];
      }
      CopyText[0] = Text[rowPnt];
      CopyCnt = 1;
    } else {
      cursor(3);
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
    if (CopyCnt > 1) {
      msgTx = "s";
    }
    msgTx = str(CopyCnt) + " row" + msgTx + " copied";
    drawFlag = 1;
    cursor(0);
  }

  // Put the rows (all, or only the selected ones) on the clipboard as playMemLoad() source lines
  public void copyToClipboard() {
    cursor(3);
    String Temp = "";
    // The header count is always rowNum * 4, even when only selected rows follow.
    CopyData = "  // Record memory count = " + str(rowNum * 4) + CR;
    CopyData += "  // Home0 = " + str(Home0) + CR;
    CopyData += "  // Home1 = " + str(Home1) + CR;
    CopyData += "  // Home2 = " + str(Home2) + CR;
    CopyData += "  // Home3 = " + str(Home3) + CR;
    for (int zRow = 0; zRow < rowNum; zRow++) {
      if (SelCnt == 0 || Select[zRow]) {
        int zP = zRow * rowWidth;
        // A blank line is added before each 5000 row.
        if (ArrayVal[zP] == 5000) {
          CopyData += CR;
        }
        Temp = "  playMemLoad(";
        if (ArrayVal[zP] < 5000) {
          // Servo angles are written relative to the home positions
          Temp += str(ArrayVal[zP] - Home0) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home1) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home2) + ",";
          zP++;
          Temp += str(ArrayVal[zP] - Home3) + ");";
        } else {
          // Command rows are written as raw values, not relative to home.
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ",";
          zP++;
          Temp += str(ArrayVal[zP]) + ");";
        }
        // Padding to 34 characters lines up the trailing row comments.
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
    // Integer percentage: 123 rows gives 12300 / 500 = 24%.
    CopyData += str(PApplet.parseInt(rowNum * 100 / rowDepth)) + "% Max total = " + str(rowDepth) + CR;
    CopyData += "  // End" + CR;
    msgTx = "Memory copied";
    drawTxMsg();
    StringSelection data = new StringSelection(CopyData);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipboard.setContents(data, data);
    drawFlag = 1;
    cursor(12);    // Hand cursor
  }

  public void cutRows() {
    // Editing is blocked while keyboard entry is in progress.
    if (keyBrdEnt > 0) {
      return;
    }
    // This marks the current row for the packing loop. SelCnt stays 0, so copyRows still takes its
    // single-row path.
    if (SelCnt < 1) {
      Select[rowPnt] = true;
    }
    cursor(3);
    copyRows();
    // When every row is cut, memory falls back to one default row at the top.
    if (CopyCnt == rowNum) {
      for (int zR = 0; zR < rowNum; zR++) {
        ClearRow(zR);
      }
      rowPnt = 0;
      rowNum = 1;
    } else {
      // Pack the unselected rows up over the cut ones
      int zN = 0;
      // zT is the first freed slot, and zS counts the rows cut since the last kept row. zN counts
      // kept rows and becomes the new rowNum.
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
          if (zR > zT && zT >= 0) {
            copyRowFT(zR, zT);
            if (zS > 0) {
              // Passes the landing row and the number of rows removed just before it.
              checkGotoCmdDel(zT, zS);
            }
            zT++;
            zS = 0;
            ClearRow(zR);
          }
        }
      }
      rowNum = zN;
      // Keeps the current row within the shortened list.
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
    cursor(0);
  }

  public void decRowPnt() {
    if (keyBrdEnt > 0) {
      return;
    }
    if (rowPnt > 0) {
      rowPnt--;
      drawFlag = 1;
    }
  }

  public void deleteRows() {
    if (keyBrdEnt > 0) {
      return;
    }
    cursor(3);
    // A single row is only reset, so memory always keeps at least one row.
    if (rowNum == 1) {
      ClearRow(rowPnt);
    } else if (SelCnt > 0) {
      if (SelCnt != rowNum) {
        int zNum = rowNum;
        int zS = 0;
        while (zS < rowNum) {
          if (Select[zS]) {
            // Shift the rows below up over the deleted one and test the same index again
            moveRowBlockFT(zS + 1, zS, zNum - zS - 1);
            moveSelArrayUp();
            zNum--;
            rowNum--;
            checkGotoCmdDel(zS - 1, 1);
            continue;
          }
          zS++;
        }
        if (rowPnt >= rowNum) {
          rowPnt = rowNum - 1;
        }
      } else {
        // Deleting every selected row when all rows are selected clears everything and tells the
        // controller too.
        ClearSelect();
        ClearArray(1);
      }
    } else if (rowPnt == rowNum - 1) {
      ClearRow(rowPnt);
      if (rowPnt > 0) {
        rowPnt--;
        rowNum--;
        checkGotoCmdDel(rowPnt, 1);
      }
    } else {
      // Rows below move up one place over the current row.
      moveRowBlockFT(rowPnt + 1, rowPnt, rowNum - rowPnt - 1);
      checkGotoCmdDel(rowPnt, 1);
      if (rowNum > 1) {
        rowNum--;
      }
    }
    ClearSelect();
    drawFlag = 1;
    // The new current row is sent only while servos are on.
    if (servoON > 0) {
      sendRowData(rowPnt, rowPnt, 1);
    }
  }
}
