package ca.quarilor.common.util;

public interface CheckUpdateConstants {

	public static final int exceptionIndex = 0;
	
	public static final int productIdIndex = 1;
	public static final int productVersionIndex = 2;
	public static final int timeIndex = 3;
	public static final int serverTimeIndex = 4;
	
	public static final int countryIndex = 5;
	public static final int languageIndex = 6;
	
	public static final int javaRuntimeVersionIndex = 7;
	public static final int javaVersionIndex = 8;
	public static final int javaVendorIndex = 9;
	public static final int javaVmVersionIndex = 10;
	public static final int javaVmVendorIndex = 11;
	public static final int javaVmNameIndex = 12;
	public static final int javaSpecificationVersionIndex = 13;
	public static final int javaSpecificationVendorIndex = 14;
	public static final int javaSpecificationNameIndex = 15;
	public static final int javaClassVersionIndex = 16;
	public static final int javaClassPathIndex = 17;
	public static final int javaCompilerIndex = 18;
	
	public static final int osNameIndex = 19;
	public static final int osArchIndex = 20;
	public static final int osVersionIndex = 21;
	public static final int userNameIndex = 22;
	
	public static final int availableProcessorsIndex = 23;
	public static final int inputArgumentsIndex = 24;
	public static final int uptimeIndex = 25;
	public static final int maxHeapIndex = 26;
	public static final int maxNonHeapIndex = 27;
	public static final int garbageCollectorNamesIndex = 28;

	public static final int hostIndex = 29;
	public static final int ipIndex = 30;
}
