/*
 * Reads the browser proxy settings through the deployment toolkit's service layer and renders them
 * as text. getService installs a service chosen by OS and Java version when none, or only the
 * default one, is set. getBrowserProxyInfo goes through that service to the proxy config. toString
 * turns the result into a labelled multi-line description whose labels come from the deployment
 * resource bundle, and main prints it for the current machine.
 */
package ca.quarilor.common.http;

import com.sun.deploy.config.Config;
import com.sun.deploy.net.proxy.BrowserProxyConfig;
import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.resources.ResourceManager;
import com.sun.deploy.services.DefaultService;
import com.sun.deploy.services.Service;
import com.sun.deploy.services.ServiceManager;

public class ProxyUtil {
    public static Service getService() {
        Service service = ServiceManager.getService();
        // A DefaultService counts as no service, so initialize also runs when only the fallback is
        // installed.
        if (service == null || service instanceof DefaultService) {
            initialize();
        }
        return ServiceManager.getService();
    }

    public static void initialize() {
        // Two tests pick one of the four setService codes: whether the OS name contains Windows,
        // and whether the Java version check passes.
        boolean isWindows = Config.getOSName().indexOf("Windows") != -1;
        boolean atLeast15 = Config.isJavaVersionAtLeast15();
        if (isWindows) {
            if (atLeast15) {
                ServiceManager.setService(33024);
            } else {
                ServiceManager.setService(16640);
            }
        } else if (atLeast15) {
            ServiceManager.setService(36864);
        } else {
            ServiceManager.setService(20480);
        }

    }
        
    public static BrowserProxyInfo getBrowserProxyInfo() {
        Service service = getService();
        BrowserProxyConfig proxyConfig = service.getProxyConfig();
        return proxyConfig.getBrowserProxyInfo();
    }
    
    public static void main(String [] args ) {
    	try{
    		BrowserProxyInfo info = getBrowserProxyInfo();
    		
    		System.out.println(toString(info));
    		
    	}catch(Exception e ){
    		e.printStackTrace();
    	}
    }
    
    public static String toString(BrowserProxyInfo info){
        StringBuffer _sb = new StringBuffer();
        _sb.append(ResourceManager.getMessage("net.proxy.configuration.text"));
        // Type codes 0 to 3 map to none, manual, auto-config and browser; any other value gets
        // fixed fallback text instead of an exception.
        switch(info.getType()){
        case 0:
            _sb.append(ResourceManager.getMessage("net.proxy.type.none"));
            break;

        case 1:
            _sb.append(ResourceManager.getMessage("net.proxy.type.manual"));
            _sb.append("\n");
            _sb.append("     " + ResourceManager.getMessage("net.proxy.text"));
            String _httpHost = info.getHttpHost();
            int _httpPort = info.getHttpPort();
            if(_httpHost != null){
            	_sb.append("http="+_httpHost);
                // A port of -1 means none is set, so the line shows http=proxy rather than
                // http=proxy:8080.
                if(_httpPort != -1)
                	_sb.append(":"+_httpPort);
            }
            _sb.append("\n");
            _sb.append("     " + ResourceManager.getMessage("net.proxy.override.text"));
            String _overrides[] = info.getOverrides();
            if(_overrides != null){
                boolean first = true;
                for(int idx = 0; idx < _overrides.length; idx++){
                	// Overrides are joined with commas and no spaces; a null array leaves the
                	// override label with nothing after it.
                	if(idx != 0)
                		_sb.append(",");
                	_sb.append(_overrides[idx]);
                }
            }
            
            break;

        case 2:
            _sb.append(ResourceManager.getMessage("net.proxy.type.auto"));
            _sb.append("\n");
            _sb.append("     URL: " + info.getAutoConfigURL());
            break;

        case 3:
            _sb.append(ResourceManager.getMessage("net.proxy.type.browser"));
            break;

        default:
            _sb.append("<Unrecognized Proxy Type>");
            break;
        }
        return _sb.toString();
    }
    

}
