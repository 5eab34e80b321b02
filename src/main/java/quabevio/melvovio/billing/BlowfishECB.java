/*
 * Implements a 64-bit block cipher in Blowfish's layout: 16 Feistel rounds using an 18-word P
 * array and four 256-word S tables, applied to each full 8-byte block on its own. Construction
 * first fills the shared static starting tables from a fixed-seed linear congruential generator. A
 * keyed constructor then calls initialize, which copies those tables, mixes the key into the P
 * array and rebuilds every table by repeatedly encrypting a zero block. encrypt and decrypt read
 * the finished tables, and performEncrypt and performDecrypt wrap them with zero padding to whole
 * blocks and conversion to and from String.
 */
package quabevio.melvovio.billing;

public class BlowfishECB {
	public static final int MAXKEYLENGTH = 56;
	/**
	 * Both cipher loops and getOutputSize work in whole blocks of this many bytes.
	 */
	public static final int BLOCKSIZE    = 8;
    
	/**
	 * Sixteen round words plus one whitening word before the first round and one after the last.
	 */
	final static int PBOX_ENTRIES= 18;
	final static int SBOX_ENTRIES= 256;
 
    private static final long initialSeed = 242992L;

	/**
	 * Working tables owned by this instance, rewritten by initialize and only read by encryptPrv
	 * and decrypt.
	 */
	final int[] pbox;
	final int[] sbox1;
	final int[] sbox2;
	final int[] sbox3;
	final int[] sbox4;
	
	/**
	 * Starting tables shared by all instances; generateSBOX refills them on every construction,
	 * and initialize copies them into the instance tables.
	 */
	static int[] PBOX_INIT = new int[PBOX_ENTRIES];
	static int[] SBOX1_INIT = new int[SBOX_ENTRIES];
	static int[] SBOX2_INIT = new int[SBOX_ENTRIES];
	static int[] SBOX3_INIT = new int[SBOX_ENTRIES];
	static int[] SBOX4_INIT = new int[SBOX_ENTRIES];

	/**
	 * Scratch block that initialize encrypts in place over and over to derive the final tables.
	 */
	byte[] block_buf = new byte[8];
    
    private String file = "/blocks.bin";
    /**
     * State of the 48-bit generator in nextInt; every new instance starts from this same value, so
     * each construction writes identical starting tables.
     */
    private long seed = 25215062877L;	//seed for next random number
    
	/**
	 * Without a key, initialize is never run, so the working tables keep the zeros of freshly
	 * allocated arrays until initialize is called.
	 */
	public BlowfishECB(){
		
		pbox = new int[PBOX_ENTRIES];
		sbox1 = new int[SBOX_ENTRIES];
		sbox2 = new int[SBOX_ENTRIES];
		sbox3 = new int[SBOX_ENTRIES];
		sbox4 = new int[SBOX_ENTRIES];
        generateSBOX();

	}
	
	/**
	 * The key string is turned into bytes with the platform default charset, and its char count is
	 * passed as the byte length.
	 */
	public BlowfishECB(String key){
		pbox = new int[PBOX_ENTRIES];
		sbox1 = new int[SBOX_ENTRIES];
		sbox2 = new int[SBOX_ENTRIES];
		sbox3 = new int[SBOX_ENTRIES];
		sbox4 = new int[SBOX_ENTRIES];
        generateSBOX();
		initialize(key.getBytes(), 0, key.length()); 
	}

	public BlowfishECB(byte[] key, int ofs, int len){
		pbox = new int[PBOX_ENTRIES];
		sbox1 = new int[SBOX_ENTRIES];
		sbox2 = new int[SBOX_ENTRIES];
		sbox3 = new int[SBOX_ENTRIES];
		sbox4 = new int[SBOX_ENTRIES];
        generateSBOX();
		initialize(key, ofs, len);
	}

	/**
	 * Key schedule: resets the working tables to the starting tables, XORs the key into the P
	 * array, then replaces the P array and each S table in turn with the outputs of a chain of
	 * zero-block encryptions.
	 */
	public void initialize(byte[] key, int ofs, int len) {

		// initialize the pbox and sboxes statically
		System.arraycopy(PBOX_INIT, 0, pbox, 0, PBOX_ENTRIES);
		System.arraycopy(SBOX1_INIT, 0, sbox1, 0, SBOX_ENTRIES);
		System.arraycopy(SBOX2_INIT, 0, sbox2, 0, SBOX_ENTRIES);
		System.arraycopy(SBOX3_INIT, 0, sbox3, 0, SBOX_ENTRIES);
		System.arraycopy(SBOX4_INIT, 0, sbox4, 0, SBOX_ENTRIES);

		// With an empty key the working tables end up as exact copies of the starting tables.
		if (len == 0) { // the key cannot have a zero length for this algorithm
						// just keep the initial pbox and sboxes unchanged
			return;
		}
		int curpos = ofs, data = 0;
		int ofs_bak = ofs; // remember where the key buffer started
		int end_ofs = ofs + len; // remember where it ends
		for (int i = 0; i < PBOX_ENTRIES; i++) { // do xor with each pbox entry
			for (int j = 0; j < 4; j++) { // take four times to make an int
				// data is never reset between entries because four 8-bit shifts push all 32
				// earlier bits out of the int.
				data = (data << 8) | (key[curpos] & 0xff);
				curpos++;
				// The key is read cyclically; with the 15-byte key "notification_id", P entry 3
				// takes key bytes 12, 13, 14 and then byte 0.
				if (curpos == end_ofs) // circular buffer
					curpos = ofs_bak; // start again from the begin of the key
										// buffer
			}
			pbox[i] ^= data; // do xor with current pbox entry
		}

		for (int i = 0; i < 8; i++) // encrypt all-zero block to initiate
									// pbox and sboxes
			block_buf[i] = 0;
		// Each encryption uses the tables as updated so far and feeds on the previous output, so
		// order matters; the P array takes 9 encryptions and each S table 128, and stepping by two
		// never overruns because 18 and 256 are even.
		for (int i = 0; i < PBOX_ENTRIES;) {
			// use only this encryption method, do not call
			// custom overridden encrypt()
			encryptPrv(block_buf, 0, block_buf, 0, 8);
			pbox[i++] = byteArrayToInt(block_buf, 0);
			pbox[i++] = byteArrayToInt(block_buf, 4);
		}
		for (int i = 0; i < SBOX_ENTRIES;) {
			// use only this encryption method, do not call
			// custom overridden encrypt()
			encryptPrv(block_buf, 0, block_buf, 0, 8);
			sbox1[i++] = byteArrayToInt(block_buf, 0);
			sbox1[i++] = byteArrayToInt(block_buf, 4);
		}
		for (int i = 0; i < SBOX_ENTRIES;) {
			// use only this encryption method, do not call
			// custom overridden encrypt()
			encryptPrv(block_buf, 0, block_buf, 0, 8);
			sbox2[i++] = byteArrayToInt(block_buf, 0);
			sbox2[i++] = byteArrayToInt(block_buf, 4);
		}
		for (int i = 0; i < SBOX_ENTRIES;) {
			// use only this encryption method, do not call
			// custom overridden encrypt()
			encryptPrv(block_buf, 0, block_buf, 0, 8);
			sbox3[i++] = byteArrayToInt(block_buf, 0);
			sbox3[i++] = byteArrayToInt(block_buf, 4);
		}
		for (int i = 0; i < SBOX_ENTRIES;) {
			// use only this encryption method, do not call
			// custom overridden encrypt()
			encryptPrv(block_buf, 0, block_buf, 0, 8);
			sbox4[i++] = byteArrayToInt(block_buf, 0);
			sbox4[i++] = byteArrayToInt(block_buf, 4);
		}

	}

	/**
	 * Encrypts len bytes rounded down to whole blocks, reading each 8-byte block as two big-endian
	 * ints and running 16 rounds. All 8 input bytes are read before any are written, so inbuf and
	 * outbuf may be the same array at the same offset, as initialize relies on.
	 */
	protected int encryptPrv(byte[] inbuf, int inpos,
					byte[] outbuf, int outpos, int len) {
		
		// For len 13 this gives 8, so one block is encrypted and the last 5 bytes are neither read
		// nor written.
		int len_done = len - (len % BLOCKSIZE); // only full blocks can be encrypted

		// use inXX/outXX variables for storing temporary calculations
		// and local copies of the boxes instead of object properties
		int inX1, inX2;
		int outX1, outX2;

		int end_pos = inpos + len_done; // precalculate the end position
		// Loads the table references and all 18 P words into locals once, before the block loop.
		int[] lpbox =    this.pbox;
		int   lpbox0 =   lpbox[0];
		int   lpbox1 =   lpbox[1];
		int   lpbox2 =   lpbox[2];
		int   lpbox3 =   lpbox[3];
		int   lpbox4 =   lpbox[4]; 
		int   lpbox5 =   lpbox[5];
		int   lpbox6 =   lpbox[6];
		int   lpbox7 =   lpbox[7];
		int   lpbox8 =   lpbox[8];
		int   lpbox9 =   lpbox[9];
		int   lpbox10 =  lpbox[10];
		int   lpbox11 =  lpbox[11];
		int   lpbox12 =  lpbox[12];
		int   lpbox13 =  lpbox[13];
		int   lpbox14 =  lpbox[14];
		int   lpbox15 =  lpbox[15];
		int   lpbox16 =  lpbox[16];
		int   lpbox17 =  lpbox[17];
		int[] lsbox1 =   this.sbox1;
		int[] lsbox2 =   this.sbox2;
		int[] lsbox3 =   this.sbox3;
		int[] lsbox4 =   this.sbox4;

		while (inpos < end_pos) { // run through the whole buffer
            // The first byte needs no mask because its sign-extension bits are shifted past bit
            // 31.
            inX1 = (inbuf[inpos++] << 24);
            // Later bytes are masked because a negative byte sign-extends and would set the higher
            // bits.
            inX1 |=((inbuf[inpos++] << 16) & 0x00FF0000);
            inX1 |=((inbuf[inpos++] << 8)  & 0x0000FF00);
            inX1 |=( inbuf[inpos++]        & 0x000000FF);

            inX2 =  inbuf[inpos++] << 24; 
                inX2 |= (inbuf[inpos++] << 16) & 0x00FF0000;
                inX2 |= (inbuf[inpos++] << 8) & 0x0000FF00;
                inX2 |= inbuf[inpos++] & 0x000000FF;
            
            // P word 0 whitens the left half before the first round.
            inX1 ^= lpbox0;
            
            // Round function: the four bytes of a half index the four S tables, combined as ((S1 +
            // S2) XOR S3) + S4; the unsigned shift keeps the top-byte index within 0 to 255
            // without a mask.
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		// Each round XORs the round function of one half and the next P word into the other
    		// half, so the halves alternate with no explicit swap.
    		inX2 ^= (outX1 + outX2) ^ lpbox1;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox2;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox3;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox4;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox5;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox6;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox7;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox8;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox9;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox10;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox11;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox12;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox13;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox14;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox15;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox16;
    
            
            
            // After the sixteenth round, P word 17 whitens the right half.
            inX2 ^= lpbox17;
            
            // The right half is written first, which undoes the half swap of the final round.
            outbuf[outpos++] = (byte) (inX2 >>> 24);
            outbuf[outpos++] = (byte) (inX2 >>> 16);
            outbuf[outpos++] = (byte) (inX2 >>> 8);
            outbuf[outpos++] = (byte) (inX2);
            
            outbuf[outpos++] = (byte) (inX1 >>> 24);
            outbuf[outpos++] = (byte) (inX1 >>> 16);
            outbuf[outpos++] = (byte) (inX1 >>> 8);
            outbuf[outpos++] = (byte) (inX1 );
			
		} // while
		// Returns the number of bytes processed, always a multiple of 8.
		return len_done;
	}
		
	/**
	 * Public entry point that subclasses may override; initialize calls encryptPrv directly, so
	 * the key schedule does not depend on an override.
	 */
	public int encrypt(byte[] inbuf, int inpos,
		byte[] outbuf, int outpos, int len) {
		return encryptPrv(inbuf, inpos, outbuf, outpos, len);
	}
	
	/**
	 * Inverse of encryptPrv: the same rounds with the P words taken in reverse, 17 as the opening
	 * whitening and 0 as the closing one, and the same rounding down to whole blocks with in-place
	 * use allowed.
	 */
	public int decrypt(byte[] inbuf, int inpos, byte[] outbuf, int outpos, int len) {
	
		int len_done = len - (len % BLOCKSIZE); // only full blocks can be decrypted
	
		// use inXX/outXX variables for storing temporary calculations
		// and local copies of the boxes instead of object properties
		int inX1, inX2;
		int outX1, outX2;
	
		int end_pos = inpos + len_done; // precalculate the end position
		int[] lpbox =    this.pbox;
		int   lpbox0 =   lpbox[0];
		int   lpbox1 =   lpbox[1];
		int   lpbox2 =   lpbox[2];
		int   lpbox3 =   lpbox[3];
		int   lpbox4 =   lpbox[4]; 
		int   lpbox5 =   lpbox[5];
		int   lpbox6 =   lpbox[6];
		int   lpbox7 =   lpbox[7];
		int   lpbox8 =   lpbox[8];
		int   lpbox9 =   lpbox[9];
		int   lpbox10 =  lpbox[10];
		int   lpbox11 =  lpbox[11] & 0xFFFFFFFF;
		int   lpbox12 =  lpbox[12] & 0xFFFFFFFF;
		int   lpbox13 =  lpbox[13] & 0xFFFFFFFF;
		int   lpbox14 =  lpbox[14] & 0xFFFFFFFF;
		int   lpbox15 =  lpbox[15] & 0xFFFFFFFF;
		int   lpbox16 =  lpbox[16] & 0xFFFFFFFF;
		int   lpbox17 =  lpbox[17] & 0xFFFFFFFF;
		int[] lsbox1 =   this.sbox1;
		int[] lsbox2 =   this.sbox2;
		int[] lsbox3 =   this.sbox3;
		int[] lsbox4 =   this.sbox4;
	
		while (inpos < end_pos) { // run through the whole buffer
	
            inX1 = (inbuf[inpos++] << 24);
            inX1 |=((inbuf[inpos++] << 16) & 0x00FF0000);
            inX1 |=((inbuf[inpos++] << 8)  & 0x0000FF00);
            inX1 |=( inbuf[inpos++]        & 0x000000FF);

            inX2 =  inbuf[inpos++] << 24; 
                inX2 |= (inbuf[inpos++] << 16) & 0x00FF0000;
                inX2 |= (inbuf[inpos++] << 8) & 0x0000FF00;
                inX2 |= inbuf[inpos++] & 0x000000FF;
            
            // Undoes the final whitening applied by encryptPrv.
            inX1 ^= lpbox17;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox16;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox15;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox14;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox13;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox12;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox11;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox10;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox9;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox8;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox7;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox6;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox5;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox4;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox3;
            
            outX1 = (lsbox1[(inX1 >>> 24)] + lsbox2[(inX1 >>> 16) & 0x000000FF]) ^ lsbox3[(inX1 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX1 & 0x000000FF];
            
    		inX2 ^= (outX1 + outX2) ^ lpbox2;
    
            outX1 = (lsbox1[(inX2 >>> 24)] + lsbox2[(inX2 >>> 16) & 0x000000FF]) ^ lsbox3[(inX2 >>> 8) & 0x000000FF];
            outX2 = lsbox4[inX2 & 0x000000FF];
            
            inX1 ^= (outX1 + outX2) ^ lpbox1;
    		
            
            // Undoes the opening whitening, restoring the original right half.
            inX2 ^= lpbox0;
            
            outbuf[outpos++] = (byte) (inX2 >>> 24);
            outbuf[outpos++] = (byte) (inX2 >>> 16);
            outbuf[outpos++] = (byte) (inX2 >>> 8);
            outbuf[outpos++] = (byte) (inX2);
            
            outbuf[outpos++] = (byte) (inX1 >>> 24);
            outbuf[outpos++] = (byte) (inX1 >>> 16);
            outbuf[outpos++] = (byte) (inX1 >>> 8);
            outbuf[outpos++] = (byte) (inX1 );
			
		} // while
		
		return len_done;
	}

	/**
	 * Reads four bytes as one big-endian int, masking all but the top byte for the same
	 * sign-extension reason as in encryptPrv.
	 */
	private final static int byteArrayToInt (byte[] buf, int ofs) {
		return (buf[ofs] << 24) | ((buf[ofs+1] & 0xff) << 16) | ((buf[ofs+2] & 0xff) << 8) | (buf[ofs+3] & 0xff);
	}

    /**
     * Returns the next pseudorandom, uniformly distributed int value
     * from this random number generator's sequence, using the Java random
     * number generator
     * @return	int		32-bit pseudorandom value
     */
    protected synchronized int nextInt() {
        // Linear congruential step modulo 2^48, with the same multiplier and increment as
        // java.util.Random; the top 32 of the 48 bits are returned.
        seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
        return (int)(seed >>> (48 - 32));
    }
    
	// fills the shared initial pbox and sboxes from the fixed-seed generator
	private void generateSBOX(){
		// The P table takes the first 18 generator outputs.
		for(int i =0; i < PBOX_INIT.length; i++){
			PBOX_INIT[i] = nextInt();
		}
		// The four S tables are filled interleaved, so entry i of S tables 1 to 4 takes outputs
		// 18+4i to 21+4i.
		for(int i =0; i < SBOX1_INIT.length; i++){
			SBOX1_INIT[i] = nextInt();
			SBOX2_INIT[i] = nextInt();
			SBOX3_INIT[i] = nextInt();
			SBOX4_INIT[i] = nextInt();
			
		}
	}
	
	/**
	 * Rounds up to a whole number of blocks: 13 gives 5 rest and 13-5+8 = 16, while 16 and 0 stay
	 * unchanged.
	 */
	public int getOutputSize(int len) { // returns output size depending on input length (for padding)
		int result_len = len;
		int rest = result_len % BLOCKSIZE;
		// round it up to next blocksize
		if (rest != 0)
			result_len = result_len - rest + BLOCKSIZE;
		return result_len;
	}	
	
	/**
	 * Encodes the text with the default charset, pads it with zero bytes to whole blocks and
	 * encrypts it with the tables set up at construction; the key argument is not read.
	 */
	public final byte[] performEncrypt(byte[] key, String plainText) {
		System.out.println("Encrypting");
		// generate output stream
		byte[] cipherBytes = new byte[getOutputSize(plainText.getBytes().length)];
		byte[] ptBytes = plainText.getBytes();
		byte[] rv = new byte[getOutputSize(ptBytes.length)];

		
		// Copies the plaintext and zero-fills the tail, so a 13-byte text gets 3 zero bytes to
		// make 16.
		for(int i=0; i< cipherBytes.length; i++){
			if(i < ptBytes.length){
				cipherBytes[i] = ptBytes[i];
			} else {
				cipherBytes[i] = 0;
			}
		}
		// The length is already a multiple of 8, so every byte is encrypted.
		encrypt(cipherBytes, 0, rv, 0, cipherBytes.length);
		return rv;
	}
	
	/**
	 * Decrypts with the tables set up at construction; the key argument is not read.
	 */
	public final String performDecrypt(byte[] key, byte[] cipherText) {
		
		
		byte[] rv = new byte[getOutputSize(cipherText.length)];
		
		// A trailing partial block is not decrypted, so those bytes of rv stay zero.
		decrypt(cipherText, 0, rv, 0, cipherText.length);
		
		// trim strips the zero padding, which decodes to chars below space, but it also removes
		// any leading or trailing whitespace that was part of the plaintext.
		return new String(rv).trim();
	}
	
	/**
	 * Produces two lowercase hex digits per byte, so the result is twice the input length.
	 */
	public static String bytesToHex(byte[] b) {
		int size = b.length;
		StringBuffer h = new StringBuffer(size);
		for (int i = 0;i<size;i++) {
			// Masking with 255 maps a negative byte such as -1 to 255, which gives "ff".
			int u = b[i]&255;
			// Values below 16 get a leading zero so each byte takes exactly two digits, for
			// example 10 becomes "0a".
			if (u<16) {h.append("0"+Integer.toHexString(u));}
			else {h.append(Integer.toHexString(u));}
		}
		return h.toString();
	}
}
