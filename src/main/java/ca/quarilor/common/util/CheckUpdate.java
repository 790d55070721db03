package ca.quarilor.common.util;

import ca.quarilor.common.http.UnauthenticatedHanshakeUtil;
import ca.quarilor.common.security.ByteArrayMangler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class CheckUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class CheckUpdateThread extends Thread {
        
        long productId;
        String productVersion;
        
        Boolean local = Boolean.getBoolean("quarilor-local");
        Boolean debug = Boolean.getBoolean("quarilor-debug");
        String host = System.getProperty("quarilor-update-host", "update-service.example");

        String protocol = "http";
        String jsessionid = null;
        
        public CheckUpdateThread(long productId, String productVersion) {
			super("CheckUpdateThread");
	        this.productId = productId;
	        this.productVersion = productVersion;
        }

        HttpURLConnection createConnection() throws IOException {
			URL url = new URL(protocol + "://" + host + "/checkupdate/");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			con.setRequestProperty("type", "engage");
			if (jsessionid != null) {
				con.setRequestProperty("Cookie", "JSESSIONID=" + jsessionid);
			}
			
			con.setDoOutput(true);
			return con;
        }
        
        public void run() {
            try {
				HttpURLConnection con = createConnection();
	
	            if (debug) {
	            	System.out.println("calling getResponseCode: " + con.getURL());
	            }
	            int responseCode = con.getResponseCode();
	            if (debug) {
	            	System.out.println("getResponseCode: " + responseCode);
	            }
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	            	Map<String, List<String>> map = con.getHeaderFields();
	            	List cookieList = map.get("Set-Cookie"); 
	                for (Iterator<String> it = cookieList.listIterator(); it.hasNext();) {
	                	String cookieNameValue = it.next();
	                	if (cookieNameValue.startsWith("JSESSIONID=")) {
	                		jsessionid = cookieNameValue.substring("JSESSIONID=".length(), cookieNameValue.length());
	                		break;
	                	}
	                }
	                // the engage response carries the handshake seed and key count
	            	InputStream is = con.getInputStream();
	            	DataInputStream dis = new DataInputStream(is);
	            	Long seedLong = dis.readLong();
	            	int count = dis.readInt();
	            	if (debug) {
	            		System.out.println("seed: " + seedLong + ", count: " + count);
	            	}
	            	StringBuilder buffer = new StringBuilder();
	            	String[] keys = UnauthenticatedHanshakeUtil.getHandshakeKeys(seedLong, count);
	            	for (int i=0; i<keys.length; i++) {
	            		buffer.append(keys[i]);
	            		if (i < keys.length - 1) {
	            			buffer.append("|");
	            		}
	            	}
	            	String value = buffer.toString();
	            	
	    			if (debug) {
	    				System.out.println("keys: " + value);
	    			}
	    			
					con.disconnect();
	    			con = createConnection();
	    			con.setRequestProperty("type", "submit");
	    			con.setRequestProperty("data", value);
	    			
	    		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    		    GZIPOutputStream gos = new GZIPOutputStream(bos);
	    		    ObjectOutputStream oos = new ObjectOutputStream(gos);
	                CheckUpdate usage = new CheckUpdate(productId, productVersion);
	                usage.populate();    			
	    			if (debug) {
	    				System.out.println("sending: " + usage.map);
	    			}
	    			
	    			oos.writeObject(usage);
	    			oos.close();
	    			gos.close();
	    			
	    			con.getOutputStream().write(ByteArrayMangler.mangle(bos.toByteArray(), seedLong.longValue()));
	                responseCode = con.getResponseCode();
	                con.disconnect();
		            if (debug) {
		            	System.out.println("getResponseCode2: " + responseCode);
		            }
	            }
            } catch (Throwable t) {
            	if (debug || local) {
            		t.printStackTrace();
            	}
            	if (local) {
            		System.exit(3);
            	}
          }
        }
    };

	final public Map<Integer, Object> map = new HashMap<Integer, Object>();
	
	public CheckUpdate(long productId, String productVersion) {
		map.put(CheckUpdateConstants.productIdIndex, productId);
		map.put(CheckUpdateConstants.productVersionIndex, productVersion);
	}
	
	@SuppressWarnings("rawtypes")
	public boolean populate() {
		try {
			map.put(CheckUpdateConstants.timeIndex, (Long) Class.forName("java.lang.System").getMethod("currentTimeMillis").invoke(null));
			
			Class c = Class.forName("java.util.Locale");
			Method m = c.getMethod("getDefault");
			Object object = m.invoke(null);
			
			map.put(CheckUpdateConstants.countryIndex, (String) c.getMethod("getCountry").invoke(object));
			map.put(CheckUpdateConstants.languageIndex, (String) c.getMethod("getLanguage").invoke(object));

			c = Class.forName("java.lang.System");
			m = c.getMethod("getProperties");
			object = m.invoke(null);
			m = c.getMethod("getProperty", String.class);
			map.put(CheckUpdateConstants.javaRuntimeVersionIndex, (String) m.invoke(object, new String[] {"java.runtime.version"}));
			map.put(CheckUpdateConstants.javaVersionIndex, (String) m.invoke(object, new String[] {"java.version"}));
			map.put(CheckUpdateConstants.javaVendorIndex, (String) m.invoke(object, new String[] {"java.vendor"}));
			map.put(CheckUpdateConstants.javaVmVersionIndex, (String) m.invoke(object, new String[] {"java.vm.version"}));
			map.put(CheckUpdateConstants.javaVmVendorIndex, (String) m.invoke(object, new String[] {"java.vm.vendor"}));
			map.put(CheckUpdateConstants.javaVmNameIndex, (String) m.invoke(object, new String[] {"java.vm.name"}));
			map.put(CheckUpdateConstants.javaSpecificationVersionIndex, (String) m.invoke(object, new String[] {"java.specification.version"}));
			map.put(CheckUpdateConstants.javaSpecificationVendorIndex, (String) m.invoke(object, new String[] {"java.specification.vendor"}));
			map.put(CheckUpdateConstants.javaSpecificationNameIndex, (String) m.invoke(object, new String[] {"java.specification.name"}));
			map.put(CheckUpdateConstants.javaClassVersionIndex, (String) m.invoke(object, new String[] {"java.class.version"}));
			map.put(CheckUpdateConstants.javaClassPathIndex, (String) m.invoke(object, new String[] {"java.class.path"}));
			map.put(CheckUpdateConstants.javaCompilerIndex, (String) m.invoke(object, new String[] {"java.compiler"}));
			map.put(CheckUpdateConstants.osNameIndex, (String) m.invoke(object, new String[] {"os.name"}));
			map.put(CheckUpdateConstants.osArchIndex, (String) m.invoke(object, new String[] {"os.arch"}));
			map.put(CheckUpdateConstants.osVersionIndex, (String) m.invoke(object, new String[] {"os.version"}));
			map.put(CheckUpdateConstants.userNameIndex, (String) m.invoke(object, new String[] {"user.name"}));
			
			c = Class.forName("java.lang.management.ManagementFactory");
			object = c.getMethod("getOperatingSystemMXBean").invoke(null);
			m = Class.forName("java.lang.management.OperatingSystemMXBean").getMethod("getAvailableProcessors");
			map.put(CheckUpdateConstants.availableProcessorsIndex, (Integer) m.invoke(object));

			object = c.getMethod("getRuntimeMXBean").invoke(null);
			m = Class.forName("java.lang.management.RuntimeMXBean").getMethod("getInputArguments");
			map.put(CheckUpdateConstants.inputArgumentsIndex, ((List) m.invoke(object)).toString());
			m = Class.forName("java.lang.management.RuntimeMXBean").getMethod("getUptime");
			map.put(CheckUpdateConstants.uptimeIndex, (Long) m.invoke(object));
			
			object = c.getMethod("getMemoryMXBean").invoke(null);
			m = Class.forName("java.lang.management.MemoryMXBean").getMethod("getHeapMemoryUsage");
			Object object2 = m.invoke(object);
			m = Class.forName("java.lang.management.MemoryUsage").getMethod("getMax");
			map.put(CheckUpdateConstants.maxHeapIndex, (Long) m.invoke(object2));
			m = Class.forName("java.lang.management.MemoryMXBean").getMethod("getNonHeapMemoryUsage");
			object2 = m.invoke(object);
			m = Class.forName("java.lang.management.MemoryUsage").getMethod("getMax");
			map.put(CheckUpdateConstants.maxNonHeapIndex, (Long) m.invoke(object2));
			
			List list = (List) c.getMethod("getGarbageCollectorMXBeans").invoke(null);
			m= Class.forName("java.lang.management.GarbageCollectorMXBean").getMethod("getName");
			StringBuilder buffer = new StringBuilder();
	        for (Iterator<Object> it = list.listIterator(); it.hasNext();) {
	        	buffer.append(m.invoke(it.next()));
	        	if (it.hasNext()) {
	        		buffer.append(",");
	        	}
	        }
	        map.put(CheckUpdateConstants.garbageCollectorNamesIndex, buffer.toString());
	        
	        c = Class.forName("java.net.InetAddress");
	        m = c.getMethod("getLocalHost");
	        object = m.invoke(null);
	        m = c.getMethod("getHostName");
	        map.put(CheckUpdateConstants.hostIndex, (String) m.invoke(object));
	        m = c.getMethod("getHostAddress");
	        map.put(CheckUpdateConstants.ipIndex, (String) m.invoke(object));
		} catch (Throwable e) {
		      ByteArrayOutputStream bos = new ByteArrayOutputStream();
		      PrintStream ps = new PrintStream(bos);
		      e.printStackTrace(ps);
		      ps.flush();
		      ps.close();
		      map.put(CheckUpdateConstants.exceptionIndex, new String(bos.toByteArray()));
		      return false;
		}
		
		return true;
	}
}
