/*
 * Holds a Palm database header, plus four trailing fields specific to this program, and converts
 * it to and from bytes. SetThePalmHeader fills it in for a new file. read loads it from an
 * otByteParser and write emits it to an otByteBuilder, both walking the fields in one fixed order
 * using 68k-order word and dword calls. Record counts too large for the 16-bit count field are
 * carried in dwNumRecs2, and zero is written in the 16-bit slot instead.
 */
package core.otBook.bookDatabase;

import core.otFoundation.file.otByteBuilder;
import core.otFoundation.file.otByteParser;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

//====================================================================
// <P>This class represents a Palm Pilot database header</P>
//!	Access:  Public
//!	Description:  Implements a Palm Pilot database header
//!
//====================================================================
public class PalmPilotDb extends otObject {

    /**
     * Both name accessors return a fresh array ending in a NUL character, so callers can treat it
     * as a terminated string.
     */
    public static char[] ClassName() { return "PalmPilotDb\0".toCharArray(); }

    public char[] GetClassName() {
        return "PalmPilotDb\0".toCharArray();
    }

    public PalmPilotDb()	{ Clear(); }
    public				int		GetNumRecs()						{ return wNumRecs; }
    public				int		GetCreatorId()						{ return dwCreator; }
    public				long	GetDocId()							{ return otDocId; }


    public	void		Clear()
    {
        int count;
        for(count=0; count<32; count++)
            sPalmName[count] = '\0';
        attributes = 0;
        version = 0;
        dwTime1 = 0;
        dwNumRecs2 = 0;
        dwTime3 = 0;
        dwLastSync = 0;
        ofsSort = 0;
        ofsCatagories = 0;
        dwType = 0;
        dwCreator = 0;

        otDocId = 0;
        otCateogory = 0;
        otDBVersion = 0;
        wNumRecs = 0;
    }

    /**
     * Because Clear runs first, a null source leaves this header empty rather than unchanged;
     * otherwise every field, including each of the 32 name characters, is taken from src.
     */
    public	void		Copy(PalmPilotDb src)
    {
        Clear();
        if(src==null) return;
        for(int count=0; count<32; count++)
            sPalmName[count] = src.sPalmName[count];
        attributes = src.attributes;
        version = src.version;
        dwTime1 = src.dwTime1;
        dwNumRecs2 = src.dwNumRecs2;
        dwTime3 = src.dwTime3;
        dwLastSync = src.dwLastSync;
        ofsSort = src.ofsSort;
        ofsCatagories = src.ofsCatagories;
        dwType = src.dwType;
        dwCreator = src.dwCreator;

        otDocId = src.otDocId;
        otCateogory = src.otCateogory;
        otDBVersion = src.otDBVersion;
        wNumRecs = src.wNumRecs;
    }

    /**
     * Size in bytes of the serialized header: 32 name bytes, five 16-bit words and nine 32-bit
     * dwords, so 32+10+36 = 78, which is exactly what read consumes and write produces.
     */
    public int DBSize() {	return 32+5*2+9*4; }
    public void SetThePalmHeader( otString filename, int numRecords, long DocId, int Category, int FileCreationTime)
    {
        // The name is cut to 32 characters, and position 31 is then forced to NUL so the stored
        // name always terminates.
        filename.GetCharString( sPalmName, 32 );
        sPalmName[31] = '\0';
        attributes = 0;
        version = 1;
        dwTime1 = 0;
        dwNumRecs2 = 0;
        dwTime3 = FileCreationTime;
        dwLastSync = 0;
        ofsSort = 0;
        ofsCatagories = 0;
        dwType = 0x44415441;		// "DATA"
        dwCreator = 0x42494243;		// "BIBC"

        otDocId = DocId;
        // Only the low four bits of the category are kept, so for example 0x23 is stored as 3.
        otCateogory = Category & 0x0000000F;
        otDBVersion = 14;
        // Counts of 0xFFFF or more also go into dwNumRecs2, which makes write put zero in the
        // 16-bit count slot. For example, 70000 records are written as dwNumRecs2 = 70000 with a
        // count word of 0, and read then restores 70000 from dwNumRecs2.
        if( numRecords >= 0xFFFF )
            dwNumRecs2 = numRecords;
        wNumRecs = numRecords;
    }



    public char[]	sPalmName = new char[32];
    public int		attributes;
    public int		version;
    public int		dwTime1;
    public int		dwNumRecs2;
    public int		dwTime3;
    public int		dwLastSync;
    public int		ofsSort;
    public int		ofsCatagories;
    public int		dwType;
    public int		dwCreator;

    public long	otDocId;
    public int		otCateogory;
    public int		otDBVersion;
    public int		wNumRecs;


    /**
     * Fields are read in exactly the order write emits them, and the method returns true without
     * checking any parsed value.
     */
    public boolean read(otByteParser parser)
    {
        int count;
        for(count=0; count<32; count++)
            this.sPalmName[count] = (char) parser.NextByte();

        attributes		 = parser.NextWord_From68k();
        version			 = parser.NextWord_From68k();
        dwTime1			 = parser.NextDWord_From68k();
        dwNumRecs2		 = parser.NextDWord_From68k();
        dwTime3			 = parser.NextDWord_From68k();
        dwLastSync		 = parser.NextDWord_From68k();
        ofsSort			 = parser.NextDWord_From68k();
        ofsCatagories	 = parser.NextDWord_From68k();
        dwType			 = parser.NextDWord_From68k();
        dwCreator		 = parser.NextDWord_From68k();

        otDocId		 = parser.NextDWord_From68k();
        otCateogory		 = parser.NextWord_From68k();
        otDBVersion		 = parser.NextWord_From68k();
        wNumRecs		 = parser.NextWord_From68k();
        if( wNumRecs == 0 ) {
            wNumRecs = dwNumRecs2;		// zero here means the count is in the 2nd field
        }

        return true;
    }

    public boolean write(otByteBuilder byteBuilder)
    {
        int count;
        for(count=0; count<32; count++)
            byteBuilder.PutNextByte((byte)this.sPalmName[count]);

        byteBuilder.PutNextWord_68k(attributes);
        byteBuilder.PutNextWord_68k(version);
        byteBuilder.PutNextDWord_68k(dwTime1);
        byteBuilder.PutNextDWord_68k(dwNumRecs2);
        byteBuilder.PutNextDWord_68k(dwTime3);
        byteBuilder.PutNextDWord_68k(dwLastSync);
        byteBuilder.PutNextDWord_68k(ofsSort);
        byteBuilder.PutNextDWord_68k(ofsCatagories);
        byteBuilder.PutNextDWord_68k(dwType);
        byteBuilder.PutNextDWord_68k(dwCreator);

        // Only the low 32 bits of the document id are written, because it is cast to int.
        byteBuilder.PutNextDWord_68k((int)otDocId);
        byteBuilder.PutNextWord_68k(otCateogory);
        byteBuilder.PutNextWord_68k(otDBVersion);


        if( dwNumRecs2 > 0 )
            byteBuilder.PutNextWord_68k(0);
        else
            byteBuilder.PutNextWord_68k(wNumRecs);

        return true;
    }
}
