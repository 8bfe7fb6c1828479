/*
 * Exposes a java.io.File to the script runtime as a QBObject whose shared QBStruct, filled once in
 * the static block, maps method names to QBFunction objects. Each function takes the receiving
 * QBFile from the last slot of its argument array and any script arguments from the front slots.
 * Those arguments are unwrapped with getWrapped and cast to the Java type the File method expects.
 * The instance methods forward to the private internal File, rethrow checked IOExceptions as
 * RuntimeExceptions, and wrap File results in new QBFile objects. Results go back to the script
 * through QBWrappedObject.wrap, except getInStream, which hands reading of file contents to
 * QBInputStream.
 */
package com.cyvelin.qbar.io;

import com.cyvelin.qbar.core.QBFunction;
import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.core.QBStruct;
import com.cyvelin.qbar.core.primitive.QBInt;
import com.cyvelin.qbar.integration.QBWrappedObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;

public class QBFile extends QBObject {
    
    private static final long serialVersionUID = -2806832939091413069L;

    /**
     * Shared by every QBFile through the QBObject constructor in all four constructors; the static
     * block below fills it during class initialisation, before any constructor can run, so each
     * instance sees every registered function.
     */
    public static final QBStruct struct = new QBStruct("QBFile");
    
    /**
     * The File every instance method forwards to; set in a constructor and not reassigned anywhere
     * else in this class.
     */
    private File internal;
    
    static {
        // The number given to QBFunction matches the receiver plus the script arguments read, here
        // one argument at args[0] and the receiver at args[1]. The argument is unwrapped first
        // because File.equals is true only for a File with an equal path, so a QBFile argument
        // compares through its internal File.
        struct.set("equals", new QBFunction(2) {
            private static final long serialVersionUID = -4768942851297876629L;
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).equals(args[0].getWrapped()));
            }
        });
        struct.set("toString", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Gives the path as it was constructed, the same text as getPath, not an absolute
                // or canonical form.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).toString());
            }
        });
        struct.set("hashCode", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).hashCode());
            }
        });
        // The argument must unwrap to a File or the cast throws ClassCastException; a QBFile
        // argument works since its getWrapped returns its File. The result is negative, zero or
        // positive by lexicographic path order.
        struct.set("compareTo", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).compareTo((File) args[0].getWrapped()));
            }
        });
        struct.set("getName", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Only the last path component, e.g. c.txt for a/b/c.txt, or an empty string when
                // the path has no name part.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getName());
            }
        });
        struct.set("length", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).length());
            }
        });
        struct.set("getParent", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The parent as a plain string, null when the path has none; unlike getParentFile
                // it is not wrapped in a QBFile.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getParent());
            }
        });
        struct.set("isAbsolute", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Checks only the form of the path, e.g. /tmp on Unix, without touching the
                // filesystem.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).isAbsolute());
            }
        });
        struct.set("exists", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Queries the filesystem on each call, so the answer can change between calls.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).exists());
            }
        });
        // Resolving the canonical path can fail with an I/O error; getCanonicalPath below rethrows
        // it unchecked, so it propagates out of execute.
        struct.set("getCanonicalPath", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getCanonicalPath());
            }
        });
        struct.set("setReadOnly", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setReadOnly());
            }
        });
        // File.list gives null rather than an empty array when the path is not a directory or
        // cannot be read.
        struct.set("list", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).list());
            }
        });
        struct.set("list", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The argument must unwrap to a FilenameFilter, which is called with the directory
                // and each entry name.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).list((FilenameFilter) args[0].getWrapped()));
            }
        });
        struct.set("delete", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).delete());
            }
        });
        struct.set("getPath", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getPath());
            }
        });
        struct.set("getParentFile", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The receiver method wraps the parent in a new QBFile, or gives null when the
                // path has no parent, e.g. a bare name such as a.txt.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getParentFile());
            }
        });
        struct.set("getAbsolutePath", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getAbsolutePath());
            }
        });
        struct.set("getAbsoluteFile", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getAbsoluteFile());
            }
        });
        struct.set("getCanonicalFile", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getCanonicalFile());
            }
        });
        struct.set("isDirectory", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).isDirectory());
            }
        });
        struct.set("toURI", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // A file: URI built from the absolute path, ending in a slash when the path is an
                // existing directory.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).toURI());
            }
        });
        struct.set("canRead", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).canRead());
            }
        });
        struct.set("canWrite", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).canWrite());
            }
        });
        struct.set("isFile", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).isFile());
            }
        });
        struct.set("isHidden", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The rule depends on the platform: a leading dot on Unix, the hidden attribute on
                // Windows.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).isHidden());
            }
        });
        struct.set("lastModified", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Milliseconds since the epoch, or 0 when the file does not exist or an I/O error
                // occurs.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).lastModified());
            }
        });
        struct.set("createNewFile", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Creates the file atomically only when it is absent: true when created, false
                // when it already existed.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).createNewFile());
            }
        });
        // File.deleteOnExit has no result, so a QBInt 0 gives the script a value; the deletion
        // happens only on normal JVM termination.
        struct.set("deleteOnExit", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBFile) args[args.length - 1]).deleteOnExit();
                return new QBInt(0);
            }
        });
        struct.set("listFiles", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).listFiles());
            }
        });
        struct.set("listFiles", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The argument must unwrap to a FileFilter, which receives each entry as a File.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).listFiles((FileFilter) args[0].getWrapped()));
            }
        });
        struct.set("listFiles", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Same slot count as the FileFilter entry above, but the argument is cast to
                // FilenameFilter, so it must unwrap to that type.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).listFiles((FilenameFilter) args[0].getWrapped()));
            }
        });
        struct.set("mkdir", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Creates only the last path component; false when its parent is missing or the
                // directory already exists.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).mkdir());
            }
        });
        struct.set("mkdirs", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Creates missing parent directories as well; false can come back after some of
                // the parents were already made.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).mkdirs());
            }
        });
        struct.set("renameTo", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The destination must unwrap to a File; success depends on the platform, and a
                // move across filesystems may give false.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).renameTo((File) args[0].getWrapped()));
            }
        });
        struct.set("setLastModified", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The argument must unwrap to a Long, not an Integer, or the cast throws
                // ClassCastException.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setLastModified((Long) args[0].getWrapped()));
            }
        });
        struct.set("setWritable", new QBFunction(3) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Three slots: args[0] is the permission flag, args[1] the owner-only flag and
                // args[2] the receiver; both flags must unwrap to Boolean. The setReadable and
                // setExecutable entries below follow the same layout.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setWritable((Boolean) args[0].getWrapped(), (Boolean) args[1].getWrapped()));
            }
        });
        struct.set("setWritable", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The two-slot form changes the permission for the owner only, as
                // setWritable(writable, true) would.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setWritable((Boolean) args[0].getWrapped()));
            }
        });
        struct.set("setReadable", new QBFunction(3) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setReadable((Boolean) args[0].getWrapped(), (Boolean) args[1].getWrapped()));
            }
        });
        struct.set("setReadable", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setReadable((Boolean) args[0].getWrapped()));
            }
        });
        struct.set("setExecutable", new QBFunction(3) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setExecutable((Boolean) args[0].getWrapped(), (Boolean) args[1].getWrapped()));
            }
        });
        struct.set("setExecutable", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).setExecutable((Boolean) args[0].getWrapped()));
            }
        });
        struct.set("canExecute", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).canExecute());
            }
        });
        struct.set("getTotalSpace", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Size in bytes of the partition holding the path, or 0 when the path names no
                // partition.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getTotalSpace());
            }
        });
        struct.set("getFreeSpace", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getFreeSpace());
            }
        });
        struct.set("getUsableSpace", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Unlike getFreeSpace, this accounts for the restrictions that apply to this JVM,
                // so it is usually closer to what can really be written; it remains an estimate.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getUsableSpace());
            }
        });
        struct.set("getClass", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Reports the QBFile class, not java.io.File, because getClass is called on the
                // wrapper.
                return QBWrappedObject.wrap(((QBFile) args[args.length - 1]).getClass());
            }
        });
        // Object.notify throws IllegalMonitorStateException unless the calling thread holds this
        // QBFile's monitor; QBInt 0 is returned because notify has no result. The notifyAll entry
        // below works the same way.
        struct.set("notify", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBFile) args[args.length - 1]).notify();
                return new QBInt(0);
            }
        });
        struct.set("notifyAll", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBFile) args[args.length - 1]).notifyAll();
                return new QBInt(0);
            }
        });
        struct.set("getInStream", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Returned without QBWrappedObject.wrap because QBInputStream is itself a QBObject
                // with its own struct of stream functions.
                return ((QBFile) args[args.length - 1]).getInStream();
            }
        });
    }
    
    /**
     * new File(null) throws NullPointerException; the path is stored as given, without resolving
     * it or checking that it exists.
     */
    public QBFile(String file) {
        super(struct);
        internal = new File(file);
    }
    
    /**
     * A null parent makes File use the child alone as the path; a null child throws
     * NullPointerException.
     */
    public QBFile(String parent, String child) {
        super(struct);
        this.internal = new File(parent, child);
    }
    
    public QBFile(QBFile parent, String child) {
        super(struct);
        // Reads the parent's internal File directly, so a null parent throws NullPointerException
        // here.
        internal = new File(parent.internal, child);
    }

    /**
     * Wraps an already built File with no further path handling; getAbsoluteFile, getCanonicalFile
     * and getParentFile use it to return their results as QBFile objects.
     */
    private QBFile(File file) {
        super(struct);        
        internal = file;
    }

    @Override
    public File getWrapped() {
        return internal;
    }
    
    public boolean canExecute() {
        return internal.canExecute();
    }

    public boolean canRead() {
        return internal.canRead();
    }

    public boolean canWrite() {
        return internal.canWrite();
    }

    public int compareTo(File pathname) {
        return internal.compareTo(pathname);
    }

    public boolean createNewFile() {
        try {
            return internal.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean delete() {
        return internal.delete();
    }

    public void deleteOnExit() {
        internal.deleteOnExit();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to File.equals, so only a File with an equal path matches; a QBFile passed
        // here is not a File and so never matches.
        return internal.equals(obj);
    }

    public boolean exists() {
        return internal.exists();
    }

    public QBFile getAbsoluteFile() {
        // A relative path is resolved against the user.dir system property.
        return new QBFile(internal.getAbsoluteFile());
    }

    public String getAbsolutePath() {
        return internal.getAbsolutePath();
    }

    public QBFile getCanonicalFile() {
        try {
            // Resolves . and .. and, on most platforms, symbolic links; this needs filesystem
            // access and may throw IOException, which is rethrown unchecked.
            return new QBFile(internal.getCanonicalFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getCanonicalPath() {
        try {
            return internal.getCanonicalPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public long getFreeSpace() {
        return internal.getFreeSpace();
    }

    public String getName() {
        return internal.getName();
    }

    public String getParent() {
        return internal.getParent();
    }

    public QBFile getParentFile() {
        // Null when the path has no parent, e.g. for new QBFile("a.txt"); the check keeps a QBFile
        // from being built around a null File.
        File parent = internal.getParentFile();
        return parent == null ? null : new QBFile(parent);
    }

    public String getPath() {
        return internal.getPath();
    }

    public long getTotalSpace() {
        return internal.getTotalSpace();
    }

    public long getUsableSpace() {
        return internal.getUsableSpace();
    }

    public boolean isAbsolute() {
        return internal.isAbsolute();
    }

    public boolean isDirectory() {
        return internal.isDirectory();
    }

    public boolean isFile() {
        return internal.isFile();
    }

    public boolean isHidden() {
        return internal.isHidden();
    }

    public long lastModified() {
        return internal.lastModified();
    }

    public long length() {
        // 0 for a missing file; for a directory, File leaves the value unspecified.
        return internal.length();
    }

    public String[] list() {
        // Null, not an empty array, when the path is not a directory or an I/O error occurs.
        return internal.list();
    }

    public String[] list(FilenameFilter filter) {
        return internal.list(filter);
    }

    public File[] listFiles() {
        // Entries come back as plain File objects, unlike getParentFile and getAbsoluteFile, which
        // return QBFile.
        return internal.listFiles();
    }

    public File[] listFiles(FileFilter filter) {
        return internal.listFiles(filter);
    }

    public File[] listFiles(FilenameFilter filter) {
        return internal.listFiles(filter);
    }

    public boolean mkdir() {
        return internal.mkdir();
    }

    public boolean mkdirs() {
        return internal.mkdirs();
    }

    public boolean renameTo(File dest) {
        return internal.renameTo(dest);
    }

    public boolean setExecutable(boolean executable, boolean ownerOnly) {
        return internal.setExecutable(executable, ownerOnly);
    }

    public boolean setExecutable(boolean executable) {
        return internal.setExecutable(executable);
    }

    /**
     * A negative time makes File.setLastModified throw IllegalArgumentException.
     */
    public boolean setLastModified(long time) {
        return internal.setLastModified(time);
    }

    public boolean setReadOnly() {
        // After success the file may still be deleted, or made writable again with setWritable.
        return internal.setReadOnly();
    }

    public boolean setReadable(boolean readable, boolean ownerOnly) {
        return internal.setReadable(readable, ownerOnly);
    }

    public boolean setReadable(boolean readable) {
        return internal.setReadable(readable);
    }

    public boolean setWritable(boolean writable, boolean ownerOnly) {
        return internal.setWritable(writable, ownerOnly);
    }

    public boolean setWritable(boolean writable) {
        return internal.setWritable(writable);
    }

    @Override
    public String toString() {
        return internal.toString();
    }

    public URI toURI() {
        return internal.toURI();
    }
    
    public QBInputStream getInStream() {
        try {
            // Opens the file at once; a missing path, a directory or an unreadable file raises
            // FileNotFoundException, which is rethrown unchecked. The caller owns the stream and
            // releases it through QBInputStream.close.
            return new QBInputStream(new FileInputStream(internal));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
   
}
