package ca.quarilor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnauthenticatedHanshakeUtilTest {

    @Test
    public void twoEndsWithOneSeedDeriveMatchingLuhnKeys() {
        String[] client = UnauthenticatedHanshakeUtil.getHandshakeKeys(42L, 5);
        String[] server = UnauthenticatedHanshakeUtil.getHandshakeKeys(42L, 5);
        assertTrue(UnauthenticatedHanshakeUtil.matchKeys(client, server));
        for (String key : client) {
            assertEquals(10, key.length());
            assertTrue(key.startsWith("123"));
            assertEquals(0, luhnSum(key) % 10);
        }
        assertFalse(UnauthenticatedHanshakeUtil.matchKeys(client, UnauthenticatedHanshakeUtil.getHandshakeKeys(43L, 5)));
        assertFalse(UnauthenticatedHanshakeUtil.matchKeys(client, UnauthenticatedHanshakeUtil.getHandshakeKeys(42L, 4)));
    }

    private static int luhnSum(String key) {
        int sum = 0;
        for (int i = 0; i < key.length(); i++) {
            int digit = key.charAt(key.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum;
    }
}
