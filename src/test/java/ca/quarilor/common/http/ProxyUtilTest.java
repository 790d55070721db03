package ca.quarilor.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.deploy.net.proxy.BrowserProxyInfo;

import org.junit.After;
import org.junit.Test;

public class ProxyUtilTest {

    @After
    public void clear() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void manualProxyFromTheNetworkingProperties() {
        System.setProperty("http.proxyHost", "proxy.test");
        System.setProperty("http.proxyPort", "3128");
        System.setProperty("http.nonProxyHosts", "a|b");
        BrowserProxyInfo info = ProxyUtil.getBrowserProxyInfo();
        assertEquals(1, info.getType());
        assertEquals("proxy.test", info.getHttpHost());
        assertEquals(3128, info.getHttpPort());
        assertArrayEquals(new String[] {"a", "b"}, info.getOverrides());
        String text = ProxyUtil.toString(info);
        assertTrue(text, text.contains("http=proxy.test:3128") && text.endsWith("a,b"));
    }

    @Test
    public void noProxyWithoutTheProperties() {
        BrowserProxyInfo info = ProxyUtil.getBrowserProxyInfo();
        assertEquals(0, info.getType());
        assertTrue(ProxyUtil.toString(info).endsWith("none"));
    }
}
