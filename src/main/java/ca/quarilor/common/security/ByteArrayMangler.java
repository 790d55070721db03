/*
 * Reorders the bytes of an array by a permutation derived from a seed, so the same seed and length
 * both scramble and restore it. getCipher builds the permutation, mangle gathers bytes through it
 * and unmangle scatters them back.
 */
package ca.quarilor.common.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ByteArrayMangler {

    /**
     * Starts from the list 0..size-1 and 1000 times moves a randomly chosen entry to the end; a
     * size of 0 makes nextInt throw IllegalArgumentException.
     */
    public static List<Integer> getCipher(int size, long seed) {
        List<Integer> inputList = new ArrayList<Integer>();
        for (int i = 0 ; i < size ; i++) {
            inputList.add(i);
        }

        Random rand = new Random(seed);

        // Shuffle the indices deterministically from the seed
        for (int i = 0 ; i < 1000 ; i++) {
            inputList.add(inputList.remove(rand.nextInt(size)));
        }

        return inputList;
    }

    public static byte[] mangle(byte[] input, long seed) {
        List<Integer> outputList = getCipher(input.length, seed);
        byte[] output = new byte[input.length];
        for (int i = 0 ; i < input.length ; i++) {
            output[i] = input[outputList.get(i)];
        }
        return output;
    }

    public static byte[] unmangle(byte[] input, long seed) {
        List<Integer> outputList = getCipher(input.length, seed);

        byte[] output = new byte[input.length];
        for (int i = 0 ; i < input.length ; i++) {
            // With permutation [2,0,1], mangle turns abc into cab; this scatter writes c to index
            // 2, a to 0 and b to 1, restoring abc.
            output[outputList.get(i)] = input[i];
        }
        return output;
    }

    public static void main(String[] args) {
        String input = "hello";
        long seed = 234234;
        byte[] mangledInput = mangle(input.getBytes(), seed);
        System.out.println(new String(unmangle(mangledInput, seed)));
    }
}
