/*
 * Writes entries to a jar file while a background thread closes the stream whenever it sits idle,
 * so the file on disk stays a complete archive between writes. The constructor deletes any
 * existing file, starts the polling thread and registers a shutdown hook that closes the stream.
 * Each putNextEntry reopens the stream if it was closed, carrying earlier entries over from the
 * file already written. close ends the polling and removes the hook.
 */
package ca.quarilor.common.zip;

import ca.quarilor.common.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarOutputStreamAutoCloser implements Runnable {

   public static final long DEFAULT_PERIOD = 1000;
   
   public final File file;
   public final Manifest manifest;
   
   private JarOutputStream jarStream = null;

   Thread thread = null;
   Thread shutDownHookThread = null;
   
   /**
    * Shared between the writer and the polling thread; it is true only while putNextEntry is
    * inside its write.
    */
   boolean jarInProgress = false;
   
   /**
    * Milliseconds the polling thread sleeps between close attempts.
    */
   private long period = DEFAULT_PERIOD;


   public JarOutputStreamAutoCloser(File file) throws IOException {
      this(file, (Manifest) null);
   }

   public JarOutputStreamAutoCloser(File file, Manifest manifest) throws IOException {
      this.file = file;
      this.manifest = manifest;

      if (file.exists()) {

         // Starts from an empty target so that later reopens copy back only entries written by
         // this instance.
         boolean success = file.delete();
         if (!success) {
            throw new IOException("Could not delete existing file: " + file.getAbsolutePath());
         }

      }

      thread = new Thread(this);
      thread.start();

      shutDownHookThread = new Thread() {
         public void run() {
            closeStream();
         }
      };
      
      // On JVM exit the hook flushes and closes a stream still open, so entries written in the
      // last period are not left in an unfinished archive.
      Runtime.getRuntime().addShutdownHook(shutDownHookThread);
   }


   private void initJarStream() throws IOException {

      if (file.exists()) {

         // The temp file only reserves a unique name; it is deleted so that renameTo moves the jar
         // onto a free path.
         File tmpJar = File.createTempFile("temp_jar", ".jar");

         boolean success = tmpJar.delete();
         if (!success) {
            throw new IOException("Unable to delete file: " + tmpJar.getAbsolutePath());
         }

         success = file.renameTo(tmpJar);
         if (!success) {
            throw new IOException("Unable to rename file: " + file.getAbsolutePath() + " to " + tmpJar.getAbsolutePath());
         }

         // The target is recreated empty, and every entry from the moved copy is written back
         // before new entries follow. The manifest is among them, so it is not written again.
         jarStream = new JarOutputStream(new FileOutputStream(file));

         JarFile jar = new JarFile(tmpJar);

         Enumeration entries = jar.entries();
         JarEntry entry = null;

         while (entries.hasMoreElements()) {
            entry = (JarEntry) entries.nextElement();

            jarStream.putNextEntry(entry);

            InputStream is = jar.getInputStream(entry);

            IOUtil.transfer(is, jarStream);

         }
         
         
         jar.close();

         // The moved copy is no longer needed once its entries are copied; deleting it keeps the
         // temp directory from filling with stale jars.
         success = tmpJar.delete();
         if (!success) {
            throw new IOException("Unable to delete file: " + tmpJar.getAbsolutePath());
         }

      } else {
          // First open for this file: the manifest, if given, is written as the archive's manifest
          // entry.
          jarStream = manifest == null ? new JarOutputStream(new FileOutputStream(file)) : new JarOutputStream(new FileOutputStream(file), manifest);
      }

   }

   
   public synchronized void putNextEntry(JarEntry entry, InputStream is) throws IOException {
      // Set before opening so the background thread does not close the stream while an entry is
      // being written; both methods hold this object's lock, so a close never runs mid-write.
      jarInProgress = true;
      
      // Null both before the first write and after the polling thread closed the stream, so a
      // write after an idle period reopens and copies back.
      if (jarStream == null) {
         initJarStream();
      }
      
      jarStream.putNextEntry(entry);

      IOUtil.transfer(is, jarStream);
   
      jarInProgress = false;
   }
   
   public void putNextEntry(JarEntry jarEntry, byte[] bytes) throws IOException {
      putNextEntry(jarEntry, new ByteArrayInputStream(bytes));
   }
   
   
   
   public void run() {
      // Runs until close clears thread; the field is checked only after each sleep, so one more
      // close attempt follows a call to close.
      while (thread != null) {

         try {
            Thread.sleep(period);
         } catch (Exception e) {
         }

         if (!jarInProgress) {
            closeStream();
         }
      }
   }

   private synchronized void closeStream() {
   
         //
         // Close the stream, ignoring any failure; it is discarded either way
         //
         if (jarStream != null) {
            try {
               jarStream.flush();

               jarStream.close();
            } catch (Exception e) {
               return;
            } finally {
               // Cleared even when close fails, so the next write reopens from the file on disk.
               jarStream = null;
            }
         }

   }
   
   
   public void close() {
      // Does not close the stream itself; the polling loop closes it after its current sleep.
      thread = null;
      
      Runtime.getRuntime().removeShutdownHook(shutDownHookThread);
   }
   
   public static void main(String[] args) { 
      try { 
         File file = new File("C:/temp/my.jar");
         
         JarOutputStreamAutoCloser jar = new JarOutputStreamAutoCloser(file);
         
         JarEntry entry;
         
         
         entry = new JarEntry("blah0");
         jar.putNextEntry(entry, "hello".getBytes());
         
         entry = new JarEntry("blah1");
         jar.putNextEntry(entry, "hello1".getBytes());
         
         Thread.sleep(2000);
         
         entry = new JarEntry("blah3");
         jar.putNextEntry(entry, "hello3".getBytes());
         
         entry = new JarEntry("blah4");
         jar.putNextEntry(entry, "hello4".getBytes());
         
         
         System.exit(0);

      } catch (Exception e) {
         e.printStackTrace(); 
      }
   }
   
}
