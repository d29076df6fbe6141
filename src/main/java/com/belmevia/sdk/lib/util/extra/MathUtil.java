/*
 * Number helpers that round a long up to a power of two and clamp an int or float into a range.
 */
package com.belmevia.sdk.lib.util.extra;

public class MathUtil {

    //---------------------------------------------------------------------------------------------
    public static long nextPowerOfTwo(long value)
    {
        // Values below 2, including zero and negatives, give 1.
        if(value < 2){
            return 1;
        }

        long res = 1;
        // Doubles res until it reaches value: 5 steps through 1, 2, 4, 8 and gives 8, and an exact
        // power such as 8 returns itself.
        for (res = 1; res < value; res <<= 1);

        return res;
    }

    //---------------------------------------------------------------------------------------------
    public static int clamp(int value, int min, int max){
        return value < min ? min : value > max ? max : value;
    }

    //---------------------------------------------------------------------------------------------
    public static float clamp(float value, float min, float max){
        return value < min ? min : value > max ? max : value;
    }

}
