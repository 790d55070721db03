package ca.quarilor.common.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Classpath class holds a collection of code entries (zip files, 
 * directories and in-memory entries) from which resources and classes 
 * can be looked up. 
 */
public class Classpath {
	/**
	 * AbstractPathEntry must be extended to handle various resource types.
	 * 
	 */
    public abstract class AbstractPathEntry {
    	/**
    	 * Retrieves the resource with the given name.
    	 * 
    	 * @param name
    	 * @return The InputStream associated with the resource with the given name
    	 * @throws IOException
    	 */
        public abstract InputStream getResource(String name) throws IOException;
        /**
         * Returns a list of the classes in the classpath.
         * 
         * @return a list of the classes in the classpath 
         */
        public abstract String[] getClasses(); 
    }
    
    /**
     * The AbstractFilePathEntry represents a File-based entry.
     * 
     * It keeps a File and provides a method to tell if
     * the file exists.
     * 
     */
    abstract class AbstractFilePathEntry extends AbstractPathEntry {
    	public final File file;
    	
    	/**
    	 * Constructs an AbstractFilePathEntry from the given File.
    	 * 
    	 * @param file - The File for this entry
    	 */
    	public AbstractFilePathEntry(File file) {
    		// Checked here so every file-based entry can use file without null checks.
    		if( file == null ) throw new NullPointerException("Can't have null entries in a classpath.");
    		this.file = file;
    	}
    	
    	/**
    	 * Reports whether the file corresponding to this entry exists.
    	 * 
    	 * @return whether the file corresponding to this entry exists
    	 */
    	public boolean exists() {return file.exists();}
    }
    
    /**
     * The ZipPath class represents a ZIP/JAR path entry in the 
     * classpath.
     */
    class ZipPath extends AbstractFilePathEntry {
        public final ZipFile zip;
        
        /**
         * Constructs a ZipPath from the given File.
         * 
         * @param file - the file from which to construct the ZipPath
         * @throws IOException
         */
        public ZipPath(File file) throws IOException {
        	super(file);
            // The archive is opened here, so an unreadable or corrupt ZIP fails in addZipFileEntry
            // and not at lookup time.
            zip = new ZipFile(file);
        }
        
        /**
         * Looks up the resource with the given name in the zip file.
         *
         * @param name - the resource name. 
         */
        public InputStream getResource(String name) throws IOException {
            // ZipFile matches by entry name and returns null when absent. The name must already
            // use '/' separators, because no backslash conversion is done here.
            ZipEntry ze = new ZipEntry(name);
            return zip.getInputStream(ze);
        }
        
        /**
         * Chains through all of the entries in this ZipPath and returns all
         * of the entries that have a '.class' extension.
         */
		@Override
		public String[] getClasses() {
			List<String> list = new ArrayList<String>();
			Enumeration<? extends ZipEntry> enumeration = zip.entries();
			
			while(enumeration.hasMoreElements()) {
				ZipEntry entry = enumeration.nextElement();
				String name = entry.getName();
				
				if( name.endsWith(".class") ) {
					// Strips ".class" and uses '/' separators, e.g. "com/x/Y.class" gives
					// "com/x/Y".
					list.add(name.substring(0, name.length() - ".class".length()).replace('\\', '/'));
				}
			}
			
			return list.toArray(new String[list.size()]);
		}
    }
    
    /**
     * DirectoryPath can be used to point at a resource subdirectory.
     */
    class DirectoryPath extends AbstractFilePathEntry {
    	
    	/**
    	 * Constructs a DirectoryPath from the given directory.
    	 * 
    	 * @param file - the directory used to construct the DirectoryPath 
    	 */
    	public DirectoryPath(File file) {
    		super(file);
    	}

		/**
		 * Chains through the files in the directory for this entry and returns 
		 * a FileInputStream for the child resource if it exists below directory. 
		 * 
		 * Otherwise a IOException is thrown.
		 */
		@Override
		public InputStream getResource(String name) throws IOException {
			// Either separator is accepted and surrounding whitespace is dropped, e.g.
			// "a\\b/C.class" resolves to file/a/b/C.class.
			String trimmed = name.trim().replace('\\', '/');
			
			String[] chunks = trimmed.split("/");
			
			File target = this.file;
			for( int i = 0; i < chunks.length; i++) {
				target = new File(target, chunks[i]);
			}
			
			if( target.exists() ) {
				return new FileInputStream(target);
			}
			
			// A miss throws instead of returning null. Classpath.getResource treats the exception
			// as "not here" and moves on.
			throw new IOException("Resource not found: " + name);
		}

		/**
		 * Obtains all of the classes in the directory structure starting at 
		 * this entry's root directory. 
		 * 
		 * Only the classes relative to the root directory are returned.
		 */
		@Override
		public String[] getClasses() {
			List<String> list = new ArrayList<String>();
			getAllClasses(file, file, list);
			return list.toArray(new String[list.size()]);
		}
		
		/**
		 * Recurses depth-first and adds names relative to root with '/' separators, e.g.
		 * root/com/x/Y.class gives "com/x/Y". sb is reset for each file.
		 */
		void getAllClasses(File root, File dir, List<String> list) {
			StringBuilder sb = new StringBuilder();
			
			File[] files = dir.listFiles();
			// A missing or unreadable directory lists nothing.
			if( files == null ) return;
			for( int i = 0; i < files.length; i++) {
				if( files[i].isDirectory() ) {
					getAllClasses(root, files[i], list);
				} else if( files[i].isFile() && files[i].getName().endsWith(".class") ){
					sb.setLength(0);
			        String name = files[i].getName();
			        sb.append(name.substring(0, name.length() - ".class".length()));
			        
			        File parent = files[i];
			        
			        // Walks up until reaching root. The files come from root's listFiles, so their
			        // paths keep root's path as a prefix and the equals test matches.
			        while(!(parent = parent.getParentFile()).equals(root)) {
			        	sb.insert(0,  parent.getName() + '/');
			        }
					
					list.add(sb.toString());
				}
			}
		}
    }
    
    /**
     * The GenericPathEntry can be used to keep a collection of bytes 
     * associated with names in memory.
     */
    class GenericPathEntry extends AbstractPathEntry {
        /**
         * Searched linearly, so with duplicate names the entry added first is returned.
         */
        List<GenericEntry> entryList = new ArrayList<GenericEntry>();
 
        /**
        * Constructor the GenericPathEntry from the given list of names 
        * and the bytes associated with the names.
        *   
        * @param names - a String array containing the names of resources
        * @param entries - an array of bytes corresponding to the names
        */
       public GenericPathEntry(String[] names, byte[][] entries) {
           // names and entries are parallel. entries must be at least as long as names, and any
           // extra byte arrays are ignored.
           for( int i = 0; i < names.length; i++) {
               addEntry(names[i], entries[i]);
           }
       }
       
       /**
        * Adds a byte array and associated name to the entry list.
        * 
        * @param name - the name of the resource
        * @param entry - The byte array associated with the resource
        */
       public void addEntry(String name, byte[] entry) {
    	   entryList.add(new GenericEntry(name, entry));
       }
       
       /**
        * Gets the resource having the given name in the array of resource
        * byte arrays associated with this entry.
        * 
        * @param name - the name of the resource
     * @throws IOException 
        */
       @Override
       public InputStream getResource(String name) throws IOException {
    	   // Only the requested name is normalized; stored names are compared exactly as given.
    	   String fixedName = name.replace('\\', '/');
           Iterator<GenericEntry> lit = entryList.listIterator();
           
           while(lit.hasNext()) {
        	   GenericEntry entry = lit.next();
        	   
        	   if( entry.name.equals(fixedName) ) {
        	       return new ByteArrayInputStream(entry.bytes);
        	   }
           }
           // A miss returns null, unlike DirectoryPath, which throws.
           return null;
       }
       
       /**
        * Gets the classes in the list of byte arrays that have have the ".class"
        * extension. 
        * 
        * Note that this method simply looks at the name of the entries in the array.
        * It does no checking to see if the associated byte array is actually a class.
        */
       @Override
       public String[] getClasses() {
    	   List<String> classList = new ArrayList<String>();
    	   Iterator<GenericEntry> lit = entryList.listIterator();
           
           while(lit.hasNext()) {
        	   GenericEntry entry = lit.next();
        	   
        	   if( entry.name.endsWith(".class") ) {
        		   classList.add(entry.name.substring(0, entry.name.length() 
        				                             - ".class".length()).replace('\\', '/'));
        	   }
           }
           return classList.toArray(new String[classList.size()]);
       }
    }   
    
    /**
     * The GenericEntry class is used by the GenericPathEntry to associate the 
     * name of a resource with bytes that represent the resource.
     * 
     *
     */
    class GenericEntry {
    	public final String name;
    	public final byte[] bytes;
    	
    	/**
    	 * Constructs a GenericEntry with the given name and associated bytes
    	 * 
    	 * @param name
    	 * @param bytes
    	 */
    	public GenericEntry(String name, byte[] bytes) {
    		this.name = name;
    		this.bytes = bytes;
    	}
    }
    
    /**
     * Entries are searched in the order they were added; the earliest one holding a name shadows
     * later ones.
     */
    List<AbstractPathEntry> pathList = new ArrayList<AbstractPathEntry>();
    
    public void addZipFileEntry(File file) throws IOException {
        pathList.add(new ZipPath(file));
    }

    public void addDirectoryEntry(File dir) {
        pathList.add(new DirectoryPath(dir));
    }
    
    public void addGenericEntry(String[] names, byte[][] entries) {
        pathList.add(new GenericPathEntry(names, entries));
    }
    
    /**
     * Obtains the resource with the given name as an InputStream.
     * 
     * @param name - the name of the resource to retrieve
     */
    public InputStream getResource(String name) {
        // An exception from an entry counts as a miss. null is returned only when no entry yields
        // a stream.
        InputStream is = null;
        
        Iterator<AbstractPathEntry> pit = pathList.iterator();
        
        while(pit.hasNext() ) {
        	AbstractPathEntry entry = pit.next();
        	
        	try {
        		is = entry.getResource(name);
        	} catch( Exception e ) {
        		// ignored; the next entry is tried
        	}
        	// Stops at the first entry that returns a stream.
        	if( is != null ) break;
        }
        return is;
    }

    /**
     * Returns a byte[] containing the bytes associated with the resource with 
     * the given name.
     * 
     * @param name
     * @return a byte[] containing the bytes associated with the resource with 
     * the given name
     * @throws IOException
     */
    public byte[] getResourceAsBytes(String name) throws IOException {
        InputStream is = getResource(name);
        // A missing resource gives null, not an exception.
        if( is == null ) return null;
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int length = 0;
        
        // Reads until read returns -1; the 1024-byte buffer only bounds each chunk, not the
        // resource size.
        try (is) {
            while((length = is.read(bytes)) > -1 ) {
                bos.write(bytes, 0, length);
            }
        }

        return bos.toByteArray();
    }
    
    /**
     * Returns the AbstractPathEntries in this Classpath into an array of 
     * AbstractPathEntry objects.
     *  
     * @return an array of AbstractPathEntry objects
     */
    public AbstractPathEntry[] getEntries() {
        return pathList.toArray(new AbstractPathEntry[pathList.size()]);
    }
    
    /**
     * Returns a list of all of the classes found in this Classpath object.
     *  
     * @return a list of all of the classes found in this Classpath object
     */
    public String[] getClasses() {
    	// Names are kept in path order, and a class present in several entries appears once per
    	// entry.
    	List<String> list = new ArrayList<String>();
    	
    	AbstractPathEntry[] entries = getEntries();
    	for( int i = 0; i < entries.length; i++) {
    		list.addAll(Arrays.asList(entries[i].getClasses()));
    	}
    	
    	return list.toArray(new String[list.size()]);
    }
}
