/*
 * Static factories giving script code a QBFile built from a path, from a parent and child path, or
 * from a parent QBFile and child name.
 */
package com.cyvelin.qbar.io;

public class IOTools {
    
    public static QBFile makeFile(String name) {
        return new QBFile(name);
    }
    
    public static QBFile makeFile1(String parent, String child) {
        return new QBFile(parent, child);
    }
    
    public static QBFile makeFile2(QBFile parent, String child) {
        return new QBFile(parent, child);
    }
    
}
