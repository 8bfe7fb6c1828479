/*
 * Wraps a java.io.InputStream as a script object, with a static block that fills a shared QBStruct
 * named InStream with QBFunction entries. Each entry takes the receiving QBInputStream from the
 * last argument slot and forwards to an instance method. Those methods call the wrapped stream and
 * rethrow IOException unchecked. readBytes returns a fixed-size array and marks a short read with
 * -1. Instances come from the constructor, e.g. QBFile.getInStream over a FileInputStream, and
 * closing is left to the script through close.
 */
package com.cyvelin.qbar.io;

import com.cyvelin.qbar.core.QBFunction;
import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.core.QBStruct;
import com.cyvelin.qbar.core.primitive.QBInt;
import com.cyvelin.qbar.integration.QBWrappedObject;

import java.io.IOException;
import java.io.InputStream;

public class QBInputStream extends QBObject {
    
    /**
     * The stream every method works on; this class closes it only when close is called.
     */
    private InputStream wrapped;
    
    /**
     * Filled during class initialisation, before the constructor can run, so every instance shares
     * the same functions.
     */
    public static final QBStruct struct = new QBStruct("InStream");
    
    static {
        struct.set("equals", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).equals(args[0].getWrapped()));
            }
        });
        struct.set("hashCode", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).hashCode());
            }
        });
        // close has no result, so QBInt 0 is returned; reading a closed FileInputStream afterwards
        // throws IOException, which surfaces as a RuntimeException.
        struct.set("close", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBInputStream) args[args.length - 1]).close();
                return new QBInt(0);
            }
        });
        // args[0] must unwrap to an Integer or the cast throws ClassCastException.
        struct.set("mark", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBInputStream) args[args.length - 1]).mark((Integer) args[0].getWrapped());
                return new QBInt(0);
            }
        });
        struct.set("reset", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBInputStream) args[args.length - 1]).reset();
                return new QBInt(0);
            }
        });
        struct.set("read", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).read());
            }
        });
        struct.set("readBytes", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // The length must unwrap to an Integer; the returned array is always that long,
                // however many bytes were read.
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).readBytes((Integer) args[0].getWrapped()));
            }
        });
        struct.set("skip", new QBFunction(2) {
            @Override
            public QBObject execute(QBObject[] args) {
                // Takes a Long, unlike readBytes and mark, which take an Integer.
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).skip((Long) args[0].getWrapped()));
            }
        });
        struct.set("available", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).available());
            }
        });
        struct.set("markSupported", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).markSupported());
            }
        });
        struct.set("toString", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).toString());
            }
        });
        struct.set("getClass", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                return QBWrappedObject.wrap(((QBInputStream) args[args.length - 1]).getClass());
            }
        });
        struct.set("notify", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBInputStream) args[args.length - 1]).notify();
                return new QBInt(0);
            }
        });
        struct.set("notifyAll", new QBFunction(1) {
            @Override
            public QBObject execute(QBObject[] args) {
                ((QBInputStream) args[args.length - 1]).notifyAll();
                return new QBInt(0);
            }
        });
    }
    
    public QBInputStream(InputStream in) {
        super(struct);
        wrapped = in;
    }

    @Override
    public InputStream getWrapped() {
        return wrapped;
    }
    
    /**
     * An estimate of the bytes readable without blocking, not in general the remaining length.
     */
    public int available() {
        try {
            return wrapped.available();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void close() {
        try {
            wrapped.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // For streams that keep Object.equals, such as FileInputStream, this is true only for the
        // very same stream object, which the struct entry gets by unwrapping its argument.
        return wrapped.equals(obj);
    }

    public void mark(int readLimit) {
        // Does nothing on streams without mark support, such as FileInputStream; check
        // markSupported before relying on reset.
        wrapped.mark(readLimit);
    }

    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public int read() {
        try {
            // One byte as a value from 0 to 255, or -1 at end of stream; blocks until data is
            // available.
            return wrapped.read();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] readBytes(int len) {
        // A negative len throws NegativeArraySizeException; len 0 reads nothing and returns an
        // empty array, since read then returns 0.
        byte[] out = new byte[len];
        try {
            // A single read may return fewer than len bytes before the end of the stream, and
            // returns -1 at the end.
            int didRead = wrapped.read(out);
            // a short read is marked with -1 right after the last byte read
            if (didRead < len) {
                // Math.max turns the -1 end-of-stream result into index 0. For example, len 4 with
                // 2 bytes read sets out[2] to -1 and leaves out[3] at 0; len 4 at end of stream
                // sets out[0] to -1.
                out[Math.max(didRead, 0)] = -1;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    public void reset() {
        try {
            // For a FileInputStream this always throws IOException, rethrown unchecked, because it
            // has no mark support.
            wrapped.reset();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public long skip(long n) {
        try {
            // May skip fewer than n bytes, even 0; the return value is the count actually skipped.
            return wrapped.skip(n);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
}
