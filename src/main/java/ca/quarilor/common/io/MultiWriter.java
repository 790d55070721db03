/*
 * Writer that passes every write and flush to each writer in its list, in the order they were
 * added. Writers can be added or removed at any time. With synced set, each write call holds this
 * object's lock, so concurrent writes reach all targets whole.
 */
package ca.quarilor.common.io;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiWriter extends Writer {

    protected List writerList;
    boolean synced = false;
    
    public MultiWriter(){
        this(false);
    }
    
    public MultiWriter(boolean synced){
        this.synced = synced;
        writerList = new ArrayList();
    }

    public MultiWriter( Writer writer ){
        this();
        addWriter( writer );
    }

    public void addWriter( Writer writer ){
        writerList.add( writer );
    }

    public void removeWriter( Writer writer ){
        writerList.remove( writer );
    }

    public void removeAll(){
        // Removing the list from itself empties it.
        writerList.removeAll( writerList );
    }

    public void flush() throws IOException {
        Iterator it = writerList.listIterator();
        while( it.hasNext() ){
            ((Writer)it.next()).flush();
        }
    }

    /**
     * Only write takes the lock; flush, add and remove do not.
     */
    public void write( char[] cbuf, int off, int len) throws IOException{
        if(synced){
            synchronized(this){
                privateWrite(
                    cbuf, off, len);
            }
        }else{
            privateWrite(
                cbuf, off, len);
        }
    }

    private void privateWrite( char[] cbuf, int off, int len) throws IOException{
        Iterator it = writerList.listIterator();
        while( it.hasNext() ){
            ((Writer)it.next()).write(cbuf, off, len);
        }
    }

    public void close() throws IOException {
        // close always throws UnsupportedOperationException, so try-with-resources around this
        // writer fails on exit; the target writers must be closed directly.
        throw new UnsupportedOperationException();
    }


}
