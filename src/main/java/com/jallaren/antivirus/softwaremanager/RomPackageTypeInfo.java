/*
 * Serializable record pairing a package name with an integer type and an info string.
 */
package com.jallaren.antivirus.softwaremanager;

import java.io.Serializable;

public class RomPackageTypeInfo implements Serializable {
    private static final long serialVersionUID = 132132143231321L;


    public int type;

    public String PackageName;
    public String info;
}
