package com.elratia.common.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

// A SwingWorker-style helper whose worker thread runs construct() through a
// generated class named after the creating caller, so the caller can be
// recognised in thread stack traces.
public abstract class HSSwingWorker {
    /**
     * The logger is keyed on javax.swing.SwingWorker, not on this class, so its output appears
     * under that category.
     */
    private static final Logger logger = Logger.getLogger(SwingWorker.class);

    private Object value; // see getValue(), setValue()
    private String myCaller;
    /**
     * Bytes of the IdentifierClass class file, read once and shared by every worker; null until
     * the first worker is constructed.
     */
    static byte[] innerClass;
    /**
     * Offset in innerClass where the IdentifierClass name bytes begin; the byte before it is
     * overwritten with the new name length.
     */
    static int classnameIndex;
    static String INNER_CLASS_NAME = "com/elratia/common/client/util/IdentifierClass";
    static IdClassLoader myclassloader = new IdClassLoader();
    /**
     * Caches one generated class per caller name so each caller is defined only once in
     * myclassloader.
     */
    static HashMap<String, Class> callerMap = new HashMap<String, Class>();

    boolean haveIdentified;
    /**
     * Set once any class generation fails, after which every worker runs construct() directly
     * without a wrapper class.
     */
    static boolean cannotIdentify;
    private ThreadVar threadVar;

    /**
     * Thread Variable
     */
    private static class ThreadVar {
        private Thread thread;

        ThreadVar(Thread t) {
            thread = t;
        }

        synchronized Thread get() {
            return thread;
        }

        synchronized void clear() {
            thread = null;
        }
    }

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    /**
     * Compute the value to be returned by the <code>get</code> method.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatching thread (not on the worker thread) after
     * the <code>construct</code> method has returned.
     */
    public void finished() {
    }

    /**
     * Interrupts the worker thread. Call this method to force the worker to abort the
     * construct method. Clients must clear out the reference to this swingworker so that
     * it can be gc'ed later.
     */
    public void interrupt() {
        // Clearing after the interrupt makes get() stop waiting and return the current value,
        // which may still be null.
        Thread t = threadVar.get();
        if (t != null) {
            t.interrupt();
        }
        threadVar.clear();
    }

    /**
     * Return the value created by the <code>construct</code> method.
     * Returns null if either the constructing thread or the current
     * thread was interrupted before a value was produced.
     * 
     * @return the value created by the <code>construct</code> method
     */
    public Object get() {
        // Loops because the thread may be replaced or cleared while joined; it ends only once
        // threadVar holds null.
        while (true) {
            Thread t = threadVar.get();
            if (t == null) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // propagate
                return null;
            }
        }
    }

    /**
     * Start a thread that will call the <code>construct</code> method and then exit.
     */
    public HSSwingWorker() {
        // Walks the stack to find the first frame outside SwingWorker classes and suspendAndRun
        // methods; that frame names the caller.
        StackTraceElement[] e = (new Throwable()).getStackTrace();
        int skip = 0;
        // The check reads e[skip + 1], so a stack made only of matching frames would run past the
        // end of the array.
        while (skip < e.length
                && (e[skip + 1].getClassName().endsWith("SwingWorker") || e[skip + 1].getMethodName()
                        .endsWith("suspendAndRun"))) {
            skip++;
        }
        skip++;
      
        // Example: caller com.x.Foo, method load, line 42 gives "com.x.Foo_load_42", which then
        // becomes "com_x_Foo_load_42".
        myCaller = e[skip].getClassName() + "_" + e[skip].getMethodName() + "_" + e[skip].getLineNumber();
        // It's going to become a class name that some linker will care about...
        StringBuffer sb = new StringBuffer();
        // Any character not legal in a class name, such as '.', '<' or '>', becomes '_'.
        for (int i = 0; i < myCaller.length(); ++i) {
            char c = myCaller.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '_')
                    || (c == '$')) {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        myCaller = sb.toString();
        loadInnerClass();

        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        final Runnable identifyRunner = new Runnable() {
            public void run() {
                // The first pass wraps this runnable in the generated class and runs it through
                // that class, so the stack shows the caller name; the second pass arrives here
                // again through r.run() and takes the else branch.
                if (!haveIdentified && !cannotIdentify) {
                    haveIdentified = true;
                    NestedRunnable r = null;
                    try {
                        r = (NestedRunnable) myclassloader.buildClass(myCaller).newInstance();
                    } catch (Throwable e) {
                        logger.debug("Unable to create an identifier instance.", e);
                        cannotIdentify = true;
                        // After a failure it runs again with cannotIdentify set, so construct()
                        // still runs, just without the named frame.
                        this.run();
                        return;
                    }
                    r.setRunnable(this);
                    r.run();
                } else {
                    try {
                        setValue(construct());
                    } finally {
                        // Clearing in finally lets get() return even if construct() throws;
                        // finished() is skipped in that case.
                        threadVar.clear();
                    }
                    SwingUtilities.invokeLater(doFinished);
                }
            }
        };

        // The thread is only created here; nothing runs until start() is called.
        Thread t = new Thread(identifyRunner);
        t.setPriority(Thread.NORM_PRIORITY);
        threadVar = new ThreadVar(t);
    }

    /**
     * Start the worker thread.
     */
    public void start() {
        Thread t = threadVar.get();
        if (t != null) {
            t.start();
        }
    }

    private void loadInnerClass() {
        if (innerClass != null) {
            return;
        }
        // If the resource is missing, is stays null and the read below throws NullPointerException
        // despite the log message.
        InputStream is = getClass().getClassLoader().getResourceAsStream(INNER_CLASS_NAME + ".class");
        if (is == null) {
            logger.debug("Inner class file not found."); // Call this an 'unlikely' problem.
        }
        // The whole class file must fit in 10000 bytes; after that the read length is 0 and the
        // loop never ends.
        byte[] buf = new byte[10000];
        int offset = 0;
        try {
            while (true) {
                int len = is.read(buf, offset, buf.length - offset);
                if (len == -1) {
                    break;
                }
                offset += len;
            }
        } catch (IOException ioe) { /* */
        }
        innerClass = new byte[offset];
        System.arraycopy(buf, 0, innerClass, 0, offset);

        byte[] ins = INNER_CLASS_NAME.getBytes();
        // Keeps the last match of the name; i + j can run past the array end if a partial match
        // sits near the end.
        outer: for (int i = 0; i < innerClass.length; ++i) {
            for (int j = 0; j < ins.length; ++j) {
                if (innerClass[i + j] != ins[j]) {
                    continue outer;
                }
            }
            classnameIndex = i;
        }
    }

    static class IdClassLoader extends ClassLoader {
        // Converts the byte representation of the class into a java class.
        synchronized Class buildClass(String caller) {
            Class prevKnownC = callerMap.get(caller);
            if (prevKnownC != null) {
                return prevKnownC;
            }
            // Example: a 40-character caller replacing a 51-character name gives a class file 11
            // bytes shorter.
            int sizeChange = caller.length() - INNER_CLASS_NAME.length();
            byte[] clazz = new byte[innerClass.length + sizeChange];
            byte[] cls = caller.getBytes();
            System.arraycopy(innerClass, 0, clazz, 0, classnameIndex);
            // Only the low byte of the length is written, so caller names must stay at or below
            // 255 characters.
            clazz[classnameIndex - 1] = (byte) caller.length();
            // We'll do a name length up to 255... good enough.
            System.arraycopy(cls, 0, clazz, classnameIndex, cls.length);
            int start = classnameIndex + INNER_CLASS_NAME.length();
            int len = innerClass.length - start;
            System.arraycopy(innerClass, start, clazz, classnameIndex + caller.length(), len);

            // A null name lets defineClass take the class name from the bytes, which is now the
            // caller string.
            Class newClazz = defineClass(null, clazz, 0, clazz.length);
            callerMap.put(caller, newClazz);
            return newClazz;
        }
    }
}
