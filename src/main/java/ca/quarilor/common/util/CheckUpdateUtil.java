package ca.quarilor.common.util;

public class CheckUpdateUtil {

    public static String toString(CheckUpdate checkUpdate) {
    	StringBuilder buffer = new StringBuilder();
    	
    	buffer.append("product id: " + checkUpdate.map.get(CheckUpdateConstants.productIdIndex) + ", ");
    	buffer.append("product version: " + checkUpdate.map.get(CheckUpdateConstants.productVersionIndex) + ", ");

    	buffer.append("time: " + checkUpdate.map.get(CheckUpdateConstants.timeIndex) + ", ");
    	buffer.append("server time: " + checkUpdate.map.get(CheckUpdateConstants.serverTimeIndex) + ", ");

    	buffer.append("country: " + checkUpdate.map.get(CheckUpdateConstants.countryIndex) + ", ");
    	buffer.append("language: " + checkUpdate.map.get(CheckUpdateConstants.languageIndex) + ", ");
    	
    	buffer.append("java runtime version: " + checkUpdate.map.get(CheckUpdateConstants.javaRuntimeVersionIndex) + ", ");
    	buffer.append("java version: " + checkUpdate.map.get(CheckUpdateConstants.javaVersionIndex) + ", ");
    	buffer.append("java vendor: " + checkUpdate.map.get(CheckUpdateConstants.javaVendorIndex) + ", ");
    	buffer.append("java vm version: " + checkUpdate.map.get(CheckUpdateConstants.javaVmVersionIndex) + ", ");
    	buffer.append("java vm vendor: " + checkUpdate.map.get(CheckUpdateConstants.javaVmVendorIndex) + ", ");
    	buffer.append("java vm name: " + checkUpdate.map.get(CheckUpdateConstants.javaVmNameIndex) + ", ");

    	buffer.append("java specification vendor: " + checkUpdate.map.get(CheckUpdateConstants.javaSpecificationVendorIndex) + ", ");
    	buffer.append("java specification name: " + checkUpdate.map.get(CheckUpdateConstants.javaSpecificationNameIndex) + ", ");
    	
    	buffer.append("java class version: " + checkUpdate.map.get(CheckUpdateConstants.javaClassVersionIndex) + ", ");
    	buffer.append("java classpath: " + checkUpdate.map.get(CheckUpdateConstants.javaClassPathIndex) + ", ");
    	buffer.append("java compiler: " + checkUpdate.map.get(CheckUpdateConstants.javaCompilerIndex) + ", ");
    	
    	buffer.append("os name: " + checkUpdate.map.get(CheckUpdateConstants.osNameIndex) + ", ");
    	buffer.append("os arch: " + checkUpdate.map.get(CheckUpdateConstants.osArchIndex) + ", ");
    	buffer.append("os version: " + checkUpdate.map.get(CheckUpdateConstants.osVersionIndex) + ", ");
    	buffer.append("user name: " + checkUpdate.map.get(CheckUpdateConstants.userNameIndex) + ", ");
    
    	buffer.append("availabe processsors: " + checkUpdate.map.get(CheckUpdateConstants.availableProcessorsIndex) + ", ");
     	buffer.append("input arguments: " + checkUpdate.map.get(CheckUpdateConstants.inputArgumentsIndex) + ", ");
     	buffer.append("uptime: " + checkUpdate.map.get(CheckUpdateConstants.uptimeIndex) + ", ");
     	buffer.append("max heap: " + checkUpdate.map.get(CheckUpdateConstants.maxHeapIndex) + ", ");
     	buffer.append("max non heap: " + checkUpdate.map.get(CheckUpdateConstants.maxNonHeapIndex) + ", ");
     	buffer.append("garbage collector names: " + checkUpdate.map.get(CheckUpdateConstants.garbageCollectorNamesIndex) + ", ");
     	
     	buffer.append("host: " + checkUpdate.map.get(CheckUpdateConstants.hostIndex) + ", ");
     	buffer.append("ip: " + checkUpdate.map.get(CheckUpdateConstants.ipIndex) + ", ");
     	
    	buffer.append("exception: " + checkUpdate.map.get(CheckUpdateConstants.exceptionIndex) + ", ");
    	
    	return buffer.toString();
    }
}
