/*
 * Holds vendor, product, version and any other key=value strings, either set directly or loaded
 * from a classpath resource. getProductInfo caches one instance per resource name in a static map,
 * so later calls with the same name return that object without reading the resource again.
 */
package ca.quarilor.common.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * ProductInfo is a generic and simple way to store and query product 
 * specific information.
 */
public class ProductInfo {
	public final static String VENDOR_NAME = "vendor-name";
	public final static String PRODUCT_NAME = "product-name";
	public final static String VERSION = "product-version";
	
	Map map;	
	static Map infoMap;
	
	static {
		infoMap = new HashMap();
	}

	private ProductInfo(){
		map = new HashMap();
	}
	
	public ProductInfo( String vendorName, String productName, String productVersion ){
		this();
		map.put( VENDOR_NAME, vendorName );
		map.put( PRODUCT_NAME, productName );
		map.put( VERSION, productVersion );
	}
	
	public String getVendorName() {
		return getValue( VENDOR_NAME );
	}
	
	public String getProductName() {
		return (String) map.get( PRODUCT_NAME );
	}
	
	public String getVersion() {
		return (String) map.get( VERSION );
	}
	
	public String getValue( String key ) {
		return (String) map.get( key );
	}
	
	public static ProductInfo getProductInfo( String file ) throws IOException{
		ProductInfo info = (ProductInfo) infoMap.get( file );
		if( info == null ) {
			// The resource is looked up through the current thread's context class loader.
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream( file );
			String line = null;
			info = new ProductInfo();
			try( BufferedReader br = new BufferedReader( new InputStreamReader( is ) ) ) {
				while( (line = br.readLine()) != null ) {
					// only the first '=' splits; a line without one holds no value
					String [] keyValue = line.split( "=", 2 );
					if( keyValue.length == 2 ) {
						// For example, the line product-version=1.0=beta stores product-version
						// with the value 1.0=beta.
						info.map.put( keyValue[0], keyValue[1] );
					}
				}
			}
			// An info is cached only after the whole resource has been read; if reading throws,
			// nothing is cached and the next call tries again.
			infoMap.put( file, info );
		}
		return info;
	}
		
}
