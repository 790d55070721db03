/*
 * Checks that ByteArrayMangler.mangle only reorders bytes under a seed, and that unmangle with the
 * same seed restores the input while a different seed does not.
 */
package ca.quarilor.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class ByteArrayManglerTest {

    @Test
    public void mangleReordersAndUnmangleRestoresWithTheSameSeed() {
        byte[] input = "the quick brown fox jumps".getBytes();
        byte[] mangled = ByteArrayMangler.mangle(input, 234234);
        assertFalse(Arrays.equals(input, mangled));
        // Sorting both copies shows the mangled array is a permutation: the same bytes with the
        // same counts, in a different order.
        byte[] sorted = mangled.clone();
        byte[] expected = input.clone();
        Arrays.sort(sorted);
        Arrays.sort(expected);
        assertArrayEquals(expected, sorted);
        assertArrayEquals(input, ByteArrayMangler.unmangle(mangled, 234234));
        assertFalse(Arrays.equals(input, ByteArrayMangler.unmangle(mangled, 1)));
    }
}
