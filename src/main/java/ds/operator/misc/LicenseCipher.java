/*
 * Encrypts and decrypts license data with AES in CBC mode under the constant KEY, processing whole
 * blocks itself with no library padding. encrypt adds a 4-byte big-endian length in front of the
 * data, pads to the block size, picks a random 16-byte IV and returns a tagged hex string of IV
 * plus ciphertext. decryptHex reverses that and strips the length. decrypt takes raw bytes whose
 * first 16 are the IV and returns all decrypted blocks as they are. Each method prints failures to
 * standard output and returns a fallback instead of throwing.
 */
package ds.operator.misc;

import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * AES/CBC helper for encrypting and decrypting license data.
 */
public final class LicenseCipher
{
    // placeholder for the 32-byte AES key
    private static final byte KEY[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0
    };
    
    /**
     * Feeds the cipher one block at a time into an array of the same size. The input length must
     * be a multiple of the block size, which is 16 for AES.
     */
    private static byte[] processBlocks(CBCBlockCipher cbcblockcipher, byte input[])
    {
        byte output[] = new byte[input.length];
        for(int i = 0; i < input.length; i += cbcblockcipher.getBlockSize())
            cbcblockcipher.processBlock(input, i, output, i);

        return output;
    }
    
    public static final byte[] decrypt(byte data[])
    {
        try
        {
            byte iv[] = new byte[16];
            // Input shorter than 16 bytes gives a negative array size, and the catch then returns
            // the input unchanged.
            byte payload[] = new byte[data.length - 16];
            System.arraycopy(data, 0, iv, 0, iv.length);
            System.arraycopy(data, 16, payload, 0, data.length - 16);
            KeyParameter keyparameter = new KeyParameter(KEY);
            ParametersWithIV parameterswithiv = new ParametersWithIV(keyparameter, iv);
            CBCBlockCipher cbcblockcipher;
            (cbcblockcipher = new CBCBlockCipher(new AESEngine())).init(false, parameterswithiv);
            byte[] result;
            result = processBlocks(cbcblockcipher, payload);
            return result;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuilder("Failed to Decrypt: ")).append(exception.toString()).toString());
            return data;
        }
    }

    public static byte[] decryptHex(String s)
    {
        try
        {
            // Drops the 12-character algorithm tag and separator that encrypt writes before the
            // hex digits.
            s = s.substring(12);
            s = s.trim();
            // Each byte takes two hex digits, so an odd last digit is ignored. A non-hex pair
            // makes parseInt throw, and null is returned.
            byte bytes[] = new byte[s.length() / 2];
            for(int k = 0; k < bytes.length; k++)
                bytes[k] = (byte)Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);

            KeyParameter keyparameter = new KeyParameter(KEY);
            // The first 16 decoded bytes are the IV, matching the layout that encrypt writes.
            ParametersWithIV parameterswithiv = new ParametersWithIV(keyparameter, bytes, 0, 16);
            CBCBlockCipher cbcblockcipher;
            (cbcblockcipher = new CBCBlockCipher(new AESEngine())).init(false, parameterswithiv);
            byte iv[] = new byte[16];
            byte payload[] = new byte[bytes.length - 16];
            System.arraycopy(bytes, 0, iv, 0, iv.length);
            System.arraycopy(bytes, 16, payload, 0, bytes.length - 16);
            byte plain[] = processBlocks(cbcblockcipher, payload);
            // leading 4 bytes hold the big-endian length of the payload
            int j = 0;
            for(int l = 0; l < 4; l++)
                j = (j <<= 8) | plain[l] & 0xff;

            // A negative or oversized length is clamped to everything after the prefix, so
            // arraycopy stays in bounds; for example, 32 plaintext bytes allow at most 28.
            if(j < 0 || j > plain.length - 4)
                j = plain.length - 4;
            byte result[] = new byte[j];
            System.arraycopy(plain, 4, result, 0, j);
            return result;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuilder("Failed to decode: ")).append(exception.toString()).toString());
            return null;
        }
    }
    
    public static String encrypt(byte data[])
    {
        try
        {
            SecureRandom random = new SecureRandom();
            byte iv[] = new byte[16];
            for(int i = 0; i < iv.length; i++)
                iv[i] = (byte)random.nextInt();

            KeyParameter keyparameter = new KeyParameter(KEY);
            ParametersWithIV parameterswithiv = new ParametersWithIV(keyparameter, iv);
            CBCBlockCipher cbcblockcipher;
            (cbcblockcipher = new CBCBlockCipher(new AESEngine())).init(true, parameterswithiv);
            int j = cbcblockcipher.getBlockSize();
            int k = data.length;
            int l = data.length + 4;
            // Rounds the data length plus the 4-byte prefix up to whole blocks. For example, 5
            // data bytes need 9, padded to 16, while 12 data bytes need exactly 16 and get no
            // padding.
            if(l % j != 0)
                l += j - l % j;
            byte padded[] = new byte[l];
            int i1 = 0;
            padded[i1++] = (byte)(k >>> 24);
            padded[i1++] = (byte)(k >> 16);
            padded[i1++] = (byte)(k >> 8);
            padded[i1++] = (byte)k;
            for(int j1 = 0; j1 < k; j1++)
                padded[i1++] = data[j1];

            // The pad bytes hold the low byte of the data length. decryptHex finds the end from
            // the prefix, not from these bytes.
            while(i1 % j != 0)
                padded[i1++] = (byte)k;
            data = padded;
            byte encrypted[] = processBlocks(cbcblockcipher, data);
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("aes-256-cbc$");
            for(int k1 = 0; k1 < iv.length; k1++)
            {
                // The shift sign-extends negative bytes, so masking with 0xf is what isolates the
                // high nibble; for example, byte 0xA3 is written as "a" then "3".
                stringbuffer.append(Integer.toHexString(iv[k1] >> 4 & 0xf));
                stringbuffer.append(Integer.toHexString(iv[k1] & 0xf));
            }

            for(int l1 = 0; l1 < encrypted.length; l1++)
            {
                stringbuffer.append(Integer.toHexString(encrypted[l1] >> 4 & 0xf));
                stringbuffer.append(Integer.toHexString(encrypted[l1] & 0xf));
            }

            return stringbuffer.toString().trim();
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuilder("Failed to encode: ")).append(exception.toString()).toString());
            return "";
        }
    }
}
