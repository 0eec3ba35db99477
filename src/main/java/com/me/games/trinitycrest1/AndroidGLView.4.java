/*
 * Keeps the game's save state in one static byte buffer and moves it between that buffer and the
 * static game fields. Saving packs character stats, equipment, scene flags and values, items,
 * money and map position into a 6000-byte slot, low byte first, and then hands the slot to
 * _FILESaveLen. Loading unpacks the same offsets back into the fields, so the two methods must
 * always change together. Suspend fills the position fields and writes slot 3, and Resume reads
 * slot 3 back and clears its header marker. Scene setup loads a scene data pack and resets its
 * read position.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

/**
 * The buffer and the game state are static fields, so every instance shares one save buffer and
 * one set of game values.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * Holds a 1280-byte system header followed by 100*60*4 = 24000 bytes, which is exactly four
     * 6000-byte slots numbered 0 to 3. Slot n starts at n*6000+1280, so slot 3 ends on the last
     * byte of the array.
     */
    static byte[] ConfigData = new byte[1280 + 100*60*4];
    /**
     * Per-group image counts, indexed like ImageIndex; SceneImageRelease uses entry 3, whose value
     * is 2, as its loop bound.
     */
    final int[] DefaultImageFiles = {1,1,35,2,12,6,4,40,20,20,6,100,1,3,3,1};
    /**
     * SceneImageRelease reads image i of group 3 at bmp[ImageIndex[3]+i], so each entry is a start
     * offset into bmp.
     */
    static int[] ImageIndex = new int[16];                          // image index 
    static byte[] SceneFlags = new byte[200];      // Scene flags             (unit)
    static int[] SceneValue = new int[128];
    /**
     * Row 1 is a bit set over scene images: bit i&31 of word i>>5 marks image i.
     */
    static int[][] iSceneImageNo;
    
    static byte[] iAccessorieCnt;
    /**
     * Indexed [row][character] for seven characters; the save and load methods use rows 1 to 3, 5,
     * 7 to 17 and 47 to 54.
     */
    static int[][] iStatus;      // [status](unit)*7(character)
    static byte[] iRpgItem;    // Item
    static byte[] iRpgItemBack, iRpgCreast;    // backup for Item, Creast
    static int[][] iRpgPutAccessorie;  
    static int[][] iRpgPutAccessorieResume;  
    private static AndroidGLTexture[] bmp;
    static EvtSp PlayerStatus;
    static int iMapID, iMapPlayAuto, iMyPage, iMapWorldLayer, iWorldNo;
    static int iMapLocation;     //Map Location
    /**
     * The scene number is written from iSaveSceneNo but loaded back into iSetupNo.
     */
    static int iSaveSceneNo, iSaveXpos, iSaveYpos, iSaveDire;    // current map info to save 

    static boolean bRpgItemBack;
    static int[] iTelepoStatus;    // Telepo Status (for four points)
    static byte[] bItemListFlag;    // Item List

    // Suspend 
    static int iSaveSuspendXpos, iSaveSuspendYpos, iSaveSuspend;
    static int[] iBackupHP, iBackupMP, iBackupBurst;    // backup for HP, MP, Burst
    public static byte[] pSceneData;        // Scene data

    // Play Time 
    static int iStartTime, iPlayTime;

        static int iSetupNo, iRpgMoney, iSceneDataPos;

    // Save All Data to Memory 
    // no : Memory No 
    public int SaveData_SaveGame(int iDummy, int no)
    {
        // Writes the header for slot no through SaveData_SaveSystem, then packs each field at a
        // fixed offset from base = no*6000+1280 and passes the whole slot to _FILESaveLen.
        // SaveData_LoadGame reads the very same offsets, so any change to an offset or width here
        // must be mirrored there. Always returns 0.
        int		i, j, ch, iPos;

        SaveData_SaveSystem(0, no);

        iPos=no*6000+ 1280 + 0;
        for(i=0; i<7; i++) {
            // A 16-bit field keeps only its low two bytes, so 0x1234 is stored as 0x34 then 0x12.
            // Values above 32767 or below -32768 do not survive the round trip, because loading
            // sign-extends them.
            ConfigData[(i<<1)+iPos+0]= (byte)(iStatus[7][i]&0xff);
            ConfigData[(i<<1)+iPos+1]= (byte)((iStatus[7][i]>>8)&0xff);
        }
        for(ch=0; ch<7; ch++) {
            // Each character record is 310 bytes starting at base+64. Character 6 starts at
            // base+64+1860 = base+1924, and the last record ends at base+2234.
            iPos=no*6000+ 1280 + 64+ch*310;
            ConfigData[iPos+4]= (byte)(iStatus[1][ch]&0xff);
            ConfigData[iPos+4+1]= (byte)((iStatus[1][ch]>>8)&0xff);
            ConfigData[iPos+8]= (byte)(iStatus[2][ch]&0xff);
            ConfigData[iPos+8+1]= (byte)((iStatus[2][ch]>>8)&0xff);
            ConfigData[iPos+12]= (byte)(iStatus[3][ch]&0xff);
            ConfigData[iPos+12+1]= (byte)((iStatus[3][ch]>>8)&0xff);
            // Four-byte fields keep the full int, unlike the 16-bit ones above.
            ConfigData[iPos+30]= (byte)(iStatus[5][ch]&0xff);
            ConfigData[iPos+30+1]= (byte)((iStatus[5][ch]>>8)&0xff);
            ConfigData[iPos+30+2]= (byte)((iStatus[5][ch]>>16)&0xff);
            ConfigData[iPos+30+3]= (byte)((iStatus[5][ch]>>24)&0xff);

            ConfigData[iPos+34]= (byte)(iRpgPutAccessorie[ch][0]&0xff);
            ConfigData[iPos+34+1]= (byte)((iRpgPutAccessorie[ch][0]>>8)&0xff);
            ConfigData[iPos+36]= (byte)(iRpgPutAccessorie[ch][1]&0xff);
            ConfigData[iPos+36+1]= (byte)((iRpgPutAccessorie[ch][1]>>8)&0xff);
            ConfigData[iPos+38]= (byte)(iRpgPutAccessorie[ch][2]&0xff);
            ConfigData[iPos+38+1]= (byte)((iRpgPutAccessorie[ch][2]>>8)&0xff);
            ConfigData[iPos+40]= (byte)(iRpgPutAccessorie[ch][3]&0xff);
            ConfigData[iPos+40+1]= (byte)((iRpgPutAccessorie[ch][3]>>8)&0xff);
            ConfigData[iPos+42]= (byte)(iRpgPutAccessorieResume[ch][0]&0xff);
            ConfigData[iPos+42+1]= (byte)((iRpgPutAccessorieResume[ch][0]>>8)&0xff);
            ConfigData[iPos+44]= (byte)(iRpgPutAccessorieResume[ch][1]&0xff);
            ConfigData[iPos+44+1]= (byte)((iRpgPutAccessorieResume[ch][1]>>8)&0xff);
            ConfigData[iPos+46]= (byte)(iRpgPutAccessorieResume[ch][2]&0xff);
            ConfigData[iPos+46+1]= (byte)((iRpgPutAccessorieResume[ch][2]>>8)&0xff);
            ConfigData[iPos+48]= (byte)(iRpgPutAccessorieResume[ch][3]&0xff);
            ConfigData[iPos+48+1]= (byte)((iRpgPutAccessorieResume[ch][3]>>8)&0xff);

            ConfigData[iPos+50]= (byte)(iStatus[8][ch]&0xff);
            ConfigData[iPos+50+1]= (byte)((iStatus[8][ch]>>8)&0xff);
            ConfigData[iPos+50+2]= (byte)((iStatus[8][ch]>>16)&0xff);
            ConfigData[iPos+50+3]= (byte)((iStatus[8][ch]>>24)&0xff);
            // Rows 10 to 17 follow as eight 4-byte values at record offsets 54 to 85.
            iPos+=54;
            for(j=0; j<8; j++) {
                ConfigData[iPos+0]= (byte)(iStatus[j+10][ch]&0xff);
                ConfigData[iPos+1]= (byte)((iStatus[j+10][ch]>>8)&0xff);
                ConfigData[iPos+2]= (byte)((iStatus[j+10][ch]>>16)&0xff);
                ConfigData[iPos+3]= (byte)((iStatus[j+10][ch]>>24)&0xff);
                iPos+=4;
            }
            // Resets to the record start because the second block is addressed from offset 214,
            // not from where the first loop stopped.
            iPos = no*6000+ 1280 + 64+ch*310;

            ConfigData[iPos+214]= (byte)(iStatus[9][ch]&0xff);
            ConfigData[iPos+214+1]= (byte)((iStatus[9][ch]>>8)&0xff);
            iPos+=216;
            // Rows 47 to 54 are stored as 2-byte values at record offsets 216 to 231.
            for(j=0; j<8; j++) {
                ConfigData[iPos+0]= (byte)(iStatus[j+47][ch]&0xff);
                ConfigData[iPos+1]= (byte)((iStatus[j+47][ch]>>8)&0xff);
                iPos+=2;
            }
        }

        // Flags 
        iPos=no*6000+1280 + 2460;
        for(i=0; i<200; i++) {
            ConfigData[i+iPos]= (byte)(SceneFlags[i]&0xff);
        }

        // Scene Value 
        iPos=no*6000+1280 + 2492;
        for(i=0; i<128; i++) {
            // i<<2 is i*4, so SceneValue[i] fills base+2492+4i up to base+2492+4i+3.
            ConfigData[(i<<2)+iPos+0]= (byte)(SceneValue[i]&0xff);
            ConfigData[(i<<2)+iPos+1]= (byte)((SceneValue[i]>>8)&0xff);
            ConfigData[(i<<2)+iPos+2]= (byte)((SceneValue[i]>>16)&0xff);
            ConfigData[(i<<2)+iPos+3]= (byte)((SceneValue[i]>>24)&0xff);
        }

        // Item  
        iPos=no*6000+1280 + 2784;
        for(i=0; i<32; i++) {
            ConfigData[i+iPos]= (byte)(iRpgItem[i]&0xff);
        }

        // Creast 
        iPos=no*6000+1280 + 3039;
        for(i=0; i<8; i++) {
            ConfigData[i+iPos]= (byte)(iRpgCreast[i]&0xff);
        }

        iPos=no*6000+1280 + 3294;

        // Money    
        iPos=no*6000+1280 + 3550;
        ConfigData[iPos+0]= (byte)(iRpgMoney&0xff);
        ConfigData[iPos+1]= (byte)((iRpgMoney>>8)&0xff);
        ConfigData[iPos+2]= (byte)((iRpgMoney>>16)&0xff);
        ConfigData[iPos+3]= (byte)((iRpgMoney>>24)&0xff);

        // Accessorie    
        iPos=no*6000+1280 + 3555;
        for(i=0; i<150; i++) {
            ConfigData[iPos+i]= (byte)(iAccessorieCnt[i]&0xff);
        }

        // Setup map
        iPos=no*6000+1280 + 3960;		// Map Location 
        ConfigData[iPos+0]= (byte)(iMapLocation&0xff);
        ConfigData[iPos+1]= (byte)((iMapLocation>>8)&0xff);

        iPos=no*6000+1280 + 3962;		// now Scene No 
        // GameData_Suspend sets iSaveSceneNo from iSetupNo, and SaveData_LoadGame reads this field
        // back into iSetupNo.
        ConfigData[iPos+0]= (byte)(iSaveSceneNo&0xff);
        ConfigData[iPos+1]= (byte)((iSaveSceneNo>>8)&0xff);

        iPos=no*6000+1280 + 3964;
        ConfigData[iPos+0]= (byte)(iSaveXpos&0xff);
        ConfigData[iPos+1]= (byte)((iSaveXpos>>8)&0xff);

        iPos=no*6000+1280 + 3966;
        ConfigData[iPos+0]= (byte)(iSaveYpos&0xff);
        ConfigData[iPos+1]= (byte)((iSaveYpos>>8)&0xff);

        iPos=no*6000+1280 + 3968;
        // Direction and map ID are single bytes, so only 0 to 255 round-trip.
        ConfigData[iPos]= (byte)(iSaveDire&0xff);

        iPos=no*6000+1280 + 3969;
        ConfigData[iPos]= (byte)(iMapID&0xff);

        iPos=no*6000+1280 + 3970;		// now Page No 
        ConfigData[iPos+0]= (byte)(iMyPage&0xff);
        ConfigData[iPos+1]= (byte)((iMyPage>>8)&0xff);

        iPos=no*6000+1280 + 3974;		// now Layer 
        ConfigData[iPos+0]= (byte)(iMapWorldLayer&0xff);
        ConfigData[iPos+1]= (byte)((iMapWorldLayer>>8)&0xff);

        iPos=no*6000+1280 + 3976;		// TelepoStatus 
        // Four 2-byte entries fill offsets 3976 to 3983.
        for(i=0; i<4; i++) {
            ConfigData[iPos+0]= (byte)(iTelepoStatus[i]&0xff);
            ConfigData[iPos+1]= (byte)((iTelepoStatus[i]>>8)&0xff);
            iPos+=2;
        }

        iPos=no*6000+1280 + 3984;
        ConfigData[iPos+0]= (byte)(iWorldNo&0xff);
        ConfigData[iPos+1]= (byte)((iWorldNo>>8)&0xff);

        iPos=no*6000+1280 + 3989;
        for(i=0; i<30; i++) {
            ConfigData[i+iPos]= (byte)(bItemListFlag[i]&0xff);
        }

        iPos=no*6000+1280;							// File Write 
        // Writes only this slot's 6000 bytes; the header was handled by SaveData_SaveSystem above.
        _FILESaveLen(iPos, 6000);

        return 0;
    }

    // Get SaveData 
    public int SaveData_GetData(int iDummy, int sno, int pos, int type)
    {
        int  iPos, val;

        // Reads from slot sno at byte offset pos. Type 1 gives an unsigned byte (0 to 255), type 2
        // a sign-extended 16-bit value, and type 4 a full int. Any other type returns -1, which
        // cannot be told apart from a stored -1 read with type 2 or 4. Example: bytes 0xFE 0xFF
        // with type 2 give 0xFFFE, which the short cast turns into -2.
        iPos=sno*6000+1280+pos;
        val= -1;
        switch(type) {
            case 1:
                val= ConfigData[iPos]&0xff;
                break;
            case 2:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8);
                val=(short)val;
                break;
            case 4:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                break;
        }
        return val;
    }

    // Get SystemData 
    public int SaveData_GetSysData(int iDummy, int pos, int type)
    {
        int  iPos, val;

        // Decodes the same way as SaveData_GetData, but pos is an absolute ConfigData offset, so
        // this can read the header area.
        iPos=pos;
        val= -1;
        switch(type) {
            case 1:
                val= ConfigData[iPos]&0xff;
                break;
            case 2:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8);
                val=(short)val;
                break;
            case 4:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                break;
        }
        return val;
    }

    // LoadSystemData 
    public void SaveData_LoadSystem(int iDummy, int no)
    {
        int iSaveSize;

        // Header entries are 25 bytes apart. Play time is the 4-byte value at 276+no*25, so slot 3
        // reads bytes 351 to 354.
        iSaveSize= no*25;
        // The cast keeps only the low 32 bits of the millisecond clock.
        iStartTime= (int)System.currentTimeMillis(); 
        iPlayTime=(ConfigData[276+iSaveSize]&0xff)|((ConfigData[276+iSaveSize+1]&0xff)<<8)
            |((ConfigData[276+iSaveSize+2]&0xff)<<16)|((ConfigData[276+iSaveSize+3]&0xff)<<24);
    }

    // Load All Data to Memory 
    // no : Memory No 
    public int SaveData_LoadGame(int iDummy, int no)
    {
        int		i, j, ch, iPos;

        // Returns 1 without touching any field when SaveData_Check gives 0 for the slot. Otherwise
        // it only reads ConfigData, so the slot's bytes must already be in memory.
        if(SaveData_Check(0, no)==0) return 1;

        SaveData_LoadSystem(0, no);

        iPos=no*6000+  1280 + 0;
        for(i=0; i<7; i++) {
            // The short cast sign-extends, so bytes 0xFF 0xFF load as -1, not 65535.
            iStatus[7][i]=(short)((ConfigData[(i<<1)+iPos+0]&0xff)|((ConfigData[(i<<1)+iPos+1]&0xff)<<8));
        }
        for(ch=0; ch<7; ch++) {
            iPos=no*6000+  1280 + 64+ch*310;
            iStatus[1][ch]=(short)((ConfigData[iPos+4]&0xff)|((ConfigData[iPos+4+1]&0xff)<<8));
            iStatus[2][ch]=(short)((ConfigData[iPos+8]&0xff)|((ConfigData[iPos+8+1]&0xff)<<8));
            iStatus[3][ch]=(short)((ConfigData[iPos+12]&0xff)|((ConfigData[iPos+12+1]&0xff)<<8));
            // No cast here, because this 4-byte field fills the whole int.
            iStatus[5][ch]=(ConfigData[iPos+30]&0xff)|((ConfigData[iPos+30+1]&0xff)<<8)
                |((ConfigData[iPos+30+2]&0xff)<<16)|((ConfigData[iPos+30+3]&0xff)<<24);

            iRpgPutAccessorie[ch][0]=(short)((ConfigData[iPos+34]&0xff)|((ConfigData[iPos+34+1]&0xff)<<8));
            iRpgPutAccessorie[ch][1]=(short)((ConfigData[iPos+36]&0xff)|((ConfigData[iPos+36+1]&0xff)<<8));
            iRpgPutAccessorie[ch][2]=(short)((ConfigData[iPos+38]&0xff)|((ConfigData[iPos+38+1]&0xff)<<8));
            iRpgPutAccessorie[ch][3]=(short)((ConfigData[iPos+40]&0xff)|((ConfigData[iPos+40+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][0]=(short)((ConfigData[iPos+42]&0xff)|((ConfigData[iPos+42+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][1]=(short)((ConfigData[iPos+44]&0xff)|((ConfigData[iPos+44+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][2]=(short)((ConfigData[iPos+46]&0xff)|((ConfigData[iPos+46+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][3]=(short)((ConfigData[iPos+48]&0xff)|((ConfigData[iPos+48+1]&0xff)<<8));

            iStatus[8][ch]=(ConfigData[iPos+50]&0xff)|((ConfigData[iPos+50+1]&0xff)<<8)
                |((ConfigData[iPos+50+2]&0xff)<<16)|((ConfigData[iPos+50+3]&0xff)<<24);
            iPos+=54;
            for(j=0; j<8; j++) {
                iStatus[j+10][ch]=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                iPos+=4;
            }
            iPos=no*6000+  1280 + 64+ch*310;

            iStatus[9][ch]=(short)((ConfigData[iPos+214]&0xff)|((ConfigData[iPos+214+1]&0xff)<<8));
            iPos+=216;
            for(j=0; j<8; j++) {
                iStatus[j+47][ch]=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));
                iPos+=2;
            }
        }

        // Flags 
        iPos=no*6000+  1280 + 2460;
        for(i=0; i<200; i++) {
            SceneFlags[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        // Scene Value 
        iPos=no*6000+  1280 + 2492;

        for(i=0; i<128; i++) {
            SceneValue[i]=(ConfigData[(i<<2)+iPos]&0xff)|((ConfigData[(i<<2)+iPos+1]&0xff)<<8)
                |((ConfigData[(i<<2)+iPos+2]&0xff)<<16)|((ConfigData[(i<<2)+iPos+3]&0xff)<<24);
        }

        // Item  
        iPos=no*6000+  1280 + 2784;
        for(i=0; i<32; i++) {
            iRpgItem[i]=(byte)(ConfigData[i+iPos]&0xff);
        }
        // Creast 
        iPos=no*6000+  1280 + 3039;
        for(i=0; i<8; i++) {
            iRpgCreast[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        iPos=no*6000+  1280 + 3294;

        // Money    
        iPos=no*6000+  1280 + 3550;
        iRpgMoney=(ConfigData[iPos+0]&0xff)|((ConfigData[iPos+0+1]&0xff)<<8)
            |((ConfigData[iPos+0+2]&0xff)<<16)|((ConfigData[iPos+0+3]&0xff)<<24);

        // Accessorie    
        iPos=no*6000+  1280 + 3555;
        for(i=0; i<150; i++) {
            iAccessorieCnt[i]=(byte)(ConfigData[iPos+i]&0xff);
        }

        // Setup map
        iPos=no*6000+  1280 + 3960;		// Map Location 
        iMapLocation=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3962;		// now Scene No 
        // Loads into iSetupNo, not iSaveSceneNo; GameData_Suspend copies it back across before the
        // next save.
        iSetupNo=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3964;
        iSaveXpos=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3966;
        iSaveYpos=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3968;
        // Read without a cast, so these single bytes come back as 0 to 255.
        iSaveDire=(ConfigData[iPos]&0xff);

        iPos=no*6000+  1280 + 3969;
        iMapID=(ConfigData[iPos]&0xff);

        iPos=no*6000+  1280 + 3970;
        iMyPage= (short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3974;
        iMapWorldLayer=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3976;		// TelepoStatus 
        for(i=0; i<4; i++) {
            iTelepoStatus[i]=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));
            iPos+=2;
        }

        iPos=no*6000+  1280 + 3984;
        iWorldNo=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3989;
        for(i=0; i<30; i++) {				// Item List Flag 
            bItemListFlag[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        return 0;
    }

    // Clear Save Data of Current Loading Game 
    // no : Memory No 
    public void SaveData_Clear(int iDummy, int no)
    {
        int iSaveSize;

        // Zeroes the header byte at 255+no*25 (byte 330 for slot 3) and rewrites the first 1280
        // bytes. The slot's own 6000 bytes are left as they are in memory.
        iSaveSize= no*25;
        ConfigData[255+iSaveSize]= 0;
        _FILESaveLen(0, 1280);
    }

    /*********************************
    Suspend/Resume 
     *********************************/

    // Suspend
    public void GameData_Suspend(int iDummy)
    {
        int	i;

        // The pending flag is cleared at the end, so a second call does nothing until iSaveSuspend
        // is set again.
        if(iSaveSuspend==0) return;			// no suspend pending 

        iSaveXpos=0; iSaveYpos=0; iSaveDire=0;

        iSaveSceneNo= iSetupNo;

        // When iMapPlayAuto is 0, the position comes from PlayerStatus divided by 32 using integer
        // division, so an iXpos of 100 saves as 3. The direction is masked to 0 to 15. Otherwise
        // the stored suspend coordinates are used and the direction stays 0.
        if(iMapPlayAuto==0) {
            iSaveXpos=PlayerStatus.iXpos/32;
            iSaveYpos=PlayerStatus.iYpos/32;	// Scene Player Info
            iSaveDire=PlayerStatus.iDirection&15;
        } else {								// Map Player Info
            iSaveXpos= iSaveSuspendXpos;
            iSaveYpos= iSaveSuspendYpos;
        }

        // Back up (Item)
        if(bRpgItemBack) {
            // When bRpgItemBack is set, the current items are copied into iRpgItemBack. HP, MP and
            // Burst for all seven characters are then overwritten from the backup arrays before
            // saving, so both the slot and the live fields carry the backed-up values.
            for(i=0; i<32; i++) iRpgItemBack[i]=iRpgItem[i];
            for(i=0; i<7; i++) {
                iStatus[1][i]=iBackupHP[i];	
                iStatus[2][i]=iBackupMP[i]; 
                iStatus[3][i]=iBackupBurst[i];
            }
        }

        // Save Data for Temp 
        SaveData_SaveGame(0, 3);

        // Slot 3, header and body, has already been written when the pending flag is cleared.
        iSaveSuspend = 0;

        return;					// suspended 
    }

    // Resume
    public void GameData_Resume(int iDummy)
    {
        // Slot 3 is loaded only when SaveData_Check gives nonzero. Its header marker is then
        // zeroed and the header rewritten, while the live fields keep the values just loaded.
        if(SaveData_Check(0, 3)!=0) {		// Data check 
            // Load Data for Temp 
            SaveData_LoadGame(0, 3);
            // Clear Data 
            SaveData_Clear(0, 3);
        }
        return;
    }

    //***************************************
    // Scene
    //***************************************

    // Scene Release 
    public void  Scene_Release (int iDummy, int no)
    {
        // Drops the scene buffer; the no argument is not used.
        pSceneData=null;
    }

// Scene Setup
    public void  Scene_Setup (int iDummy, int no)

    {
        // Releases the previous scene data before entry no of the scndata pack is read.
        pSceneData = null;
        pSceneData = GetPack_File(0,"scndata",no);// Read Scene Data
        // Reading starts again at byte 0 of the new scene data.
        iSceneDataPos=0;
    }

// Scene Image Release
    void  SceneImageRelease (int iDummy )

    {
        int iIndex;

        // Walks the DefaultImageFiles[3] = 2 images of group 3 and tests each image's bit in
        // iSceneImageNo[1] along with GetImage() != -1. For a larger count, image 37 would test
        // word 1, bit 5.
        iIndex=ImageIndex[3];
        for(int i=0; i<DefaultImageFiles[3]; i++) {
            if (((iSceneImageNo[1][i>>5]&(1<<(i&31)))!=0) && (bmp[iIndex+i].GetImage() != -1)){
            }
        }
    }
}
